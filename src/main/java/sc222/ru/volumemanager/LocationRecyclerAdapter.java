/*
 * Shows saved locations as cards in a RecyclerView and lets the user edit, delete or expand each
 * one. The adapter reads a shared static list of Location objects. onCreateViewHolder inflates a
 * card whose holder finds its views, scales the three seek bars to the device's stream maxima and
 * collapses the details. onBindViewHolder then fills in text, read-only volume bars and
 * theme-matched icons from the list entry. The holder's click handler sends the entry's fields to
 * EditLocation, removes a confirmed entry from both the list and the events table, or toggles the
 * detail views.
 */
package sc222.ru.volumemanager;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import sc222.ru.volumemanager.EditActivities.EditLocation;
import sc222.ru.volumemanager.SQLite.DBHelper;

/**
 * Binds entries of the static locations list to LocationViewHolder cards; the item count and every
 * lookup go through that list, so it must be non-null before the RecyclerView asks for items.
 */
public class LocationRecyclerAdapter extends android.support.v7.widget.RecyclerView.Adapter
        <LocationRecyclerAdapter.LocationViewHolder> {

    /**
     * Static, so every adapter instance and every holder share one list; each constructor call
     * replaces it, and the delete dialog removes entries from it directly.
     */
    static List<Location> locations;
    /**
     * Used for string and drawable resources, the theme check, the audio service, the dialog,
     * starting EditLocation and opening the database.
     */
    Context context;

    /**
     * Assigning through this writes the static field, so the most recently constructed adapter
     * decides which list all holders read.
     */
    LocationRecyclerAdapter(List<Location> locations, Context context){
        this.locations=locations;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Size of the shared list; it drops by one as soon as a delete is confirmed, before the
        // database row is removed.
        return locations.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public LocationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflating with the parent but attachToRoot false gives the card the RecyclerView's
        // layout params while leaving the attaching to the RecyclerView.
        View view = LayoutInflater.from(viewGroup.getContext()).
                inflate(R.layout.location_recycler_item, viewGroup, false);
        LocationViewHolder viewHolder = new LocationViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(LocationViewHolder locationViewHolder, int position) {
        // Each bind rewrites every displayed value of a possibly recycled holder, but it does not
        // touch the expand state, which stays as that holder last had it.
        locationViewHolder.textViewLocationName.setText(locations.get(position).Name);
        // Label and value go on separate lines: the notes string resource, a newline, then Notes;
        // a null Notes would show as the text null through string concatenation.
        locationViewHolder.textViewLocationNotes.setText(
                context.getResources().getString(R.string.event_notes) +
                        "\n" +
                        locations.get(position).Notes);
        locationViewHolder.textViewLocationCoordinates.setText(
                context.getResources().getString(R.string.location_address) +
                        "\n" +
                        locations.get(position).Address);

        //Volumes
        locationViewHolder.seekBarRing.setProgress(locations.get(position).RingVolume);
        // Disabled so the bars only display the stored level. Their max was set per stream in the
        // holder constructor, so a stored 5 on a ring scale of 7 fills about 70 percent.
        locationViewHolder.seekBarRing.setEnabled(false);
        locationViewHolder.seekBarMedia.setProgress(locations.get(position).MediaVolume);
        locationViewHolder.seekBarMedia.setEnabled(false);
        locationViewHolder.seekBarAlarm.setProgress(locations.get(position).AlarmVolume);
        locationViewHolder.seekBarAlarm.setEnabled(false);

        // The switch is likewise display-only; its checked state is set at the end of this method.
        locationViewHolder.switchVibrate.setClickable(false);
        // The ring icon has three cases: any nonzero ring volume shows the bell-on icon, zero with
        // a nonzero Silent shows the vibration icon, and zero with Silent 0 shows bell-off. Each
        // case picks the black drawable on the light theme and the white one otherwise.
        if (locations.get(position).RingVolume != 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewRing.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
            else locationViewHolder.imageViewRing.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
        }
        else if (locations.get(position).RingVolume == 0){
            // Reached only with RingVolume 0; for example RingVolume 0 with Silent 1 gives the
            // vibration icon.
            if (locations.get(position).Silent != 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                    locationViewHolder.imageViewRing.setImageDrawable(
                            context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                else locationViewHolder.imageViewRing.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            }

            else
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewRing.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            else locationViewHolder.imageViewRing.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
        }

        // The media and alarm icons have only two states: off at exactly 0, and on for any other
        // value.
        if (locations.get(position).MediaVolume == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewMedia.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            else locationViewHolder.imageViewMedia.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewMedia.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            else locationViewHolder.imageViewMedia.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
        }

        if (locations.get(position).AlarmVolume == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewAlarm.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            else locationViewHolder.imageViewAlarm.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context))
                locationViewHolder.imageViewAlarm.setImageDrawable(
                        context.getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            else locationViewHolder.imageViewAlarm.setImageDrawable(
                    context.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
        }

        // Silent values 1 and 2 leave the switch unchecked, and any other value, including 0,
        // checks it. So RingVolume 0 with Silent 0 shows bell-off and a checked switch.
        if (locations.get(position).Silent == 2 || locations.get(position).Silent == 1)
        {
            locationViewHolder.switchVibrate.setChecked(false);
        }
        else {
            locationViewHolder.switchVibrate.setChecked(true);
        }


    }


    /**
     * Holds one card's views and handles its three buttons; as an inner class it reads the
     * adapter's context and the shared list directly.
     */
    public class LocationViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * True while the detail views are hidden, which matches the collapsed state the
         * constructor sets up; each expand tap flips it together with the visibility. It belongs
         * to the holder, so a recycled holder keeps it for whatever item it shows next.
         */
        private boolean isExpanded = true;

        private CardView cardView;

        private SwitchCompat switchVibrate;

        private ImageView imageViewRing;
        private ImageView imageViewMedia;
        private ImageView imageViewAlarm;

        private TextView textViewLocationName;
        private TextView textViewLocationNotes;
        private TextView textViewLocationCoordinates;
        private TextView textViewRing;
        private TextView textViewMedia;
        private TextView textViewAlarm;

        private SeekBar seekBarMedia;
        private SeekBar seekBarRing;
        private SeekBar seekBarAlarm;

        /**
         * Only used in the constructor to size the seek bars.
         */
        private AudioManager audioManager;

        private ImageView imageViewDelete;
        private ImageView imageViewEdit;
        private ImageView imageViewExpand;

        public LocationViewHolder(View itemView) {
            super(itemView);
            cardView = (CardView) itemView.findViewById(R.id.cardView);

            switchVibrate = (SwitchCompat) itemView.findViewById(R.id.switchVibrate);

            imageViewRing = (ImageView) itemView.findViewById(R.id.imageViewRing);
            imageViewMedia = (ImageView) itemView.findViewById(R.id.imageViewMedia);
            imageViewAlarm = (ImageView) itemView.findViewById(R.id.imageViewAlarm);

            textViewLocationName = (TextView) itemView.findViewById(R.id.textViewLocationName);
            textViewLocationNotes = (TextView) itemView.findViewById(R.id.textViewLocationNotes);
            textViewLocationCoordinates= (TextView) itemView.findViewById(R.id.textViewLocationCoordinates);
            textViewRing = (TextView) itemView.findViewById(R.id.textViewRing);
            textViewMedia = (TextView) itemView.findViewById(R.id.textViewMedia);
            textViewAlarm = (TextView) itemView.findViewById(R.id.textViewAlarm);

            seekBarMedia = (SeekBar) itemView.findViewById(R.id.seekBarMedia);
            seekBarRing = (SeekBar) itemView.findViewById(R.id.seekBarRing);
            seekBarAlarm = (SeekBar) itemView.findViewById(R.id.seekBarAlarm);

            // Seek bar ranges follow the device's maximum for each stream, so stored volumes are
            // shown on that scale; for example, if the STREAM_MUSIC maximum is 15, a stored
            // MediaVolume of 15 fills the bar.
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            seekBarRing.setMax(audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_RING));
            seekBarMedia.setMax(audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_MUSIC));
            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(android.media.AudioManager.STREAM_ALARM));

            imageViewDelete = (ImageView) itemView.findViewById(R.id.imageViewDelete);
            imageViewEdit = (ImageView) itemView.findViewById(R.id.imageViewEdit);
            imageViewExpand= (ImageView) itemView.findViewById(R.id.imageViewExpand);

            // One listener, this holder, serves all three buttons, and onClick tells them apart by
            // view id.
            imageViewDelete.setOnClickListener(this);
            imageViewEdit.setOnClickListener(this);
            imageViewExpand.setOnClickListener(this);

            // Cards start collapsed, with only the name and buttons visible and the name kept to
            // one line; this set of views must stay in step with both branches of the expand
            // toggle in onClick.
            textViewLocationNotes.setVisibility(View.GONE);
            textViewLocationCoordinates.setVisibility(View.GONE);
            switchVibrate.setVisibility(View.GONE);
            textViewRing.setVisibility(View.GONE);
            textViewMedia.setVisibility(View.GONE);
            textViewAlarm.setVisibility(View.GONE);
            seekBarRing.setVisibility(View.GONE);
            seekBarMedia.setVisibility(View.GONE);
            seekBarAlarm.setVisibility(View.GONE);
            imageViewRing.setVisibility(View.GONE);
            imageViewMedia.setVisibility(View.GONE);
            imageViewAlarm.setVisibility(View.GONE);
            textViewLocationName.setSingleLine(true);

        }

        @Override
        public void onClick(View v) {
            // Edit copies the entry's fields into extras under fixed string keys, with latitude
            // and longitude split out of the LatLng; renaming a key here needs the same change
            // wherever these extras are read.
            if (v.getId() == imageViewEdit.getId()) {
                // getAdapterPosition returns RecyclerView.NO_POSITION (-1) when the holder has no
                // current position, for example during a pending layout after a removal.
                // locations.get(-1) then throws, and the catch below swallows it, so the tap does
                // nothing.
                int Position = getAdapterPosition();
                try {
                    Intent intent = new Intent(context, EditLocation.class);
                    // NEW_TASK allows the start from a context that is not an activity; CLEAR_TOP
                    // closes activities above an existing EditLocation in the task instead of
                    // stacking another one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtra("Name", locations.get(Position).Name);
                    intent.putExtra("Notes", locations.get(Position).Notes);
                    intent.putExtra("LocationAddress", locations.get(Position).Address);
                    intent.putExtra("LocationLatitude", locations.get(Position).GetLocationLatLangLocation().latitude);
                    intent.putExtra("LocationLongitude", locations.get(Position).GetLocationLatLangLocation().longitude);
                    intent.putExtra("LocationCircleRadius", locations.get(Position).CircleRadius);
                    intent.putExtra("ProfileName", locations.get(Position).ProfileName);
                    intent.putExtra("RingVolume", locations.get(Position).RingVolume);
                    intent.putExtra("MediaVolume", locations.get(Position).MediaVolume);
                    intent.putExtra("AlarmVolume", locations.get(Position).AlarmVolume);
                    intent.putExtra("Silent", locations.get(Position).Silent);
                    intent.putExtra("RowID", locations.get(Position).RowID);

                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (v.getId() == imageViewDelete.getId()) {
                // The location is captured when the dialog opens, and its index is looked up
                // again on confirm, because the list may change while the dialog is up.
                final int Position = getAdapterPosition();
                try {
                    // This captured reference gives the confirm handler both the RowID and a way
                    // to find the entry's current index; a bad Position throws here, and then no
                    // dialog opens.
                    final Location TappedLocation = locations.get(Position);
                    // The dialog style is read from the stored preferences on every delete tap.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(context));
                    builder.setTitle(context.getString(R.string.dialog_delete_event_title))
                            .setMessage(context.getString(R.string.dialog_delete_event_message))
                            .setCancelable(true)
                            .setPositiveButton(context.getString(R.string.dialog_delete_event_positive),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // Read from the captured object, so the row deleted is
                                            // the one tapped, even if positions shifted while the
                                            // dialog was open.
                                            Long RowID = TappedLocation.RowID;

                                            //Если попытались удалить текущее событие, то удаляем его И выходим из него.
                                            if (RowID == ChangeVolumeLocationService.getCurrentLocation().RowID)
                                            {
                                                ChangeVolumeLocationService.notification("delete",ChangeVolumeLocationService.getCurrentLocation());
                                                ChangeVolumeLocationService.LeaveCurrentLocation();
                                            }

                                            // The list and views are updated before the database
                                            // delete, so the row vanishes on screen even if the
                                            // delete then fails.
                                            // A list reloaded since the tap no longer holds it.
                                            int CurrentPosition = locations.indexOf(TappedLocation);
                                            if (CurrentPosition != -1) {
                                                locations.remove(CurrentPosition);
                                                LocationRecyclerAdapter.this.notifyItemRemoved(CurrentPosition);
                                                // Rebinds rows from the removed index onward so
                                                // their positions match the list again; for example,
                                                // deleting index 1 of 5 leaves 4 entries, and the
                                                // former rows 2 to 4 become 1 to 3.
                                                LocationRecyclerAdapter.this.notifyItemRangeChanged(CurrentPosition, locations.size());
                                            }

                                            // A fresh helper and writable database are opened for
                                            // each delete and closed right after; the where
                                            // argument binds RowID as a string for the id column
                                            // of the events table.
                                            DBHelper dbHelper = new DBHelper(context);
                                            SQLiteDatabase database = dbHelper.getWritableDatabase();

                                            // Removes rows whose id equals RowID; if none match,
                                            // the table is unchanged and the list removal above
                                            // still stands.
                                            database.delete("events", "id=?", new String[]{RowID.toString()});

                                            database.close();

                                            // Called only after the row is gone from the table and
                                            // the database is closed.
                                            LocationsActivity.initializeAdapter();
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.dialog_delete_event_negative),
                                    new DialogInterface.OnClickListener() {
                                        // Cancel leaves the list and the database untouched;
                                        // setCancelable(true) lets back or an outside tap do the
                                        // same.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });

                    builder.show();
                    return;

                } catch (Exception e) {
                    // Reached when Position is -1 or out of range; the dialog is then not shown.
                    e.printStackTrace();
                }

            } else if (v.getId() == imageViewExpand.getId())
            {
                // While the flag is true (collapsed), the arrow-down icon shows; once expanded,
                // the arrow-up icon shows. Only the white arrow drawables are used, whatever the
                // theme.
                if (!isExpanded)
                {
                    isExpanded=true;
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                    textViewLocationNotes.setVisibility(View.GONE);
                    textViewLocationCoordinates.setVisibility(View.GONE);
                    switchVibrate.setVisibility(View.GONE);
                    textViewRing.setVisibility(View.GONE);
                    textViewMedia.setVisibility(View.GONE);
                    textViewAlarm.setVisibility(View.GONE);
                    seekBarRing.setVisibility(View.GONE);
                    seekBarMedia.setVisibility(View.GONE);
                    seekBarAlarm.setVisibility(View.GONE);
                    imageViewRing.setVisibility(View.GONE);
                    imageViewMedia.setVisibility(View.GONE);
                    imageViewAlarm.setVisibility(View.GONE);
                    textViewLocationName.setSingleLine(true);
                }
                else
                {
                    isExpanded=false;
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                    textViewLocationNotes.setVisibility(View.VISIBLE);
                    textViewLocationCoordinates.setVisibility(View.VISIBLE);
                    switchVibrate.setVisibility(View.VISIBLE);
                    textViewRing.setVisibility(View.VISIBLE);
                    textViewMedia.setVisibility(View.VISIBLE);
                    textViewAlarm.setVisibility(View.VISIBLE);
                    seekBarRing.setVisibility(View.VISIBLE);
                    seekBarMedia.setVisibility(View.VISIBLE);
                    seekBarAlarm.setVisibility(View.VISIBLE);
                    imageViewRing.setVisibility(View.VISIBLE);
                    imageViewMedia.setVisibility(View.VISIBLE);
                    imageViewAlarm.setVisibility(View.VISIBLE);
                    // Expanded cards let a long name wrap onto several lines, and collapsing
                    // restores the single line.
                    textViewLocationName.setSingleLine(false);
                }
            }
        }
    }
}
