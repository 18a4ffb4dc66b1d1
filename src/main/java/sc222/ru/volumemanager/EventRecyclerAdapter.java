/*
 * Shows events as cards in a RecyclerView, binding each card from the shared static events list.
 * Each card gets read-only seek bars, volume icons chosen by level, silent flag and theme, and a
 * detail area that starts collapsed. Taps on a card's icons toggle the details or open EditEvent
 * with the event's fields as extras. A tap on the delete icon asks for confirmation, then removes
 * the event from the list and from the "events" table; if its row ID matches the running event's,
 * it is first passed to ChangeVolumeService.deleteRunningEvent. When binding the first card
 * outside a normal run, it also starts a four-step showcase tutorial and stores the app's version
 * code once the last step shows.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextView;

import java.util.List;

import sc222.ru.volumemanager.EditActivities.EditEvent;
import sc222.ru.volumemanager.SQLite.DBHelper;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

public class EventRecyclerAdapter extends RecyclerView.Adapter<EventRecyclerAdapter.EventViewHolder> {

    /**
     * Static, so every adapter instance and all view holders share one list. The constructor
     * replaces it each time an adapter is built, and confirmed deletes remove from it in place.
     */
    static List<Event> events;
    /**
     * Used for resources, theme checks, system services, dialogs and starting activities. The
     * tutorial path casts it to Activity, so it must be one there.
     */
    Context context;



    EventRecyclerAdapter(List<Event> events, Context context){
        this.events = events;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return events.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public EventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.event_recycler_item, parent, false);
        EventViewHolder eventViewHolder = new EventViewHolder(v);
        return eventViewHolder;
    }

    /**
     * Every widget is set again from the event at position, since a recycled holder still shows
     * the values of the event it held before.
     */
    @Override
    public void onBindViewHolder(final EventViewHolder eventViewHolder, final int position) {
        eventViewHolder.textViewEventName.setText(events.get(position).Name);
        eventViewHolder.textViewEventNotes.setText(context.getResources().getString(R.string.event_notes) + "\n" + events.get(position).Notes);
        eventViewHolder.textViewEventStartsAt.setText(context.getResources().getString(R.string.event_start_time)+"\n"+events.get(position).StartsAt);
        eventViewHolder.textViewEventEndsAt.setText(context.getResources().getString(R.string.event_end_time) + "\n" + events.get(position).EndsAt);

        eventViewHolder.seekBarRing.setProgress(events.get(position).RingVolume);
        // The seek bars only display the stored levels; disabling them keeps a drag from changing
        // them.
        eventViewHolder.seekBarRing.setEnabled(false);
        eventViewHolder.seekBarMedia.setProgress(events.get(position).MediaVolume);
        eventViewHolder.seekBarMedia.setEnabled(false);
        eventViewHolder.seekBarAlarm.setProgress(events.get(position).AlarmVolume);
        eventViewHolder.seekBarAlarm.setEnabled(false);

        // Not clickable, so the switch only reflects Silent and cannot be toggled here.
        eventViewHolder.switchVibrate.setClickable(false);

        // A non-zero ring level shows the "on" bell. At level zero, a non-zero Silent shows the
        // vibration icon and Silent 0 shows the "off" bell. Each icon has a black drawable for the
        // light theme and a white one otherwise.
        if (events.get(position).RingVolume !=0) {

            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
            } else {
                eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }
        }
        else if (events.get(position).RingVolume==0) {
            if (events.get(position).Silent!=0) {

                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                    eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {
                    eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            }
            else {

                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                    eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                } else eventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            }
        }
        // The media and alarm icons only tell zero from non-zero, picking black or white by theme
        // in the same way.
        if (events.get(position).MediaVolume ==0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                eventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else eventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
        }
        else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                eventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            }
            else eventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
        }
        if (events.get(position).AlarmVolume ==0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                eventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else eventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
        }
        else
        {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                eventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            }
            else eventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
        }

        // Silent values 1 and 2 leave the vibrate switch off; any other value, 0 included, turns
        // it on.
        if (events.get(position).Silent == 2 || events.get(position).Silent == 1)
        {
            eventViewHolder.switchVibrate.setChecked(false);
        }
        else eventViewHolder.switchVibrate.setChecked(true);

        // Runs on every bind of position 0 while checkFirstRun returns anything other than
        // "normalrun", so rebinding the first card builds a new sequence each time.
        if (position==0 && !SetupActivitiesAndRecyclerViews.checkFirstRun(context).equals("normalrun"))
        {

            // The target of the last step is looked up in the hosting Activity, not in the card.
            final Space spaceShowCase = (Space) ((Activity) context).findViewById(R.id.spaceShowCase);

            // "3" is the ID this sequence is registered under in the showcase library.
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence((Activity) context, "3");
            sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                @Override
                public void onShow(MaterialShowcaseView itemView, int position) {
                    // The listener's position is the step index counted from 0, so case 3 is the
                    // fourth and last step added below.
                    switch (position)
                    {
                        case 3:
                            // Stays 0 if the package lookup fails, and 0 is then what gets stored.
                            int currentVersionCode = 0;
                            try {
                                currentVersionCode = context.getPackageManager()
                                        .getPackageInfo(context.getPackageName(), 0).versionCode;
                            } catch (PackageManager.NameNotFoundException e) {
                                e.printStackTrace();
                            }

                            SharedPreferences SP = PreferenceManager
                                    .getDefaultSharedPreferences(context);
                            // apply() writes the preference asynchronously, without blocking the
                            // UI thread.
                            SP.edit().putInt("version_code", currentVersionCode).apply();
                            break;
                    }
                }
            });

            // Steps show in the order they are added: expand, delete, edit, then the closing
            // message anchored on spaceShowCase.
            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(context,0,15,false,
                    eventViewHolder.imageViewExpand,"#AA000000",context.getString(R.string.expand),
                    context.getString(R.string.click_to_expand),context.getString(R.string.got_it)));

            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(context,0,15,false,
                    eventViewHolder.imageViewDelete,"#AA000000",context.getString(R.string.delete),
                    context.getString(R.string.click_to_delete),context.getString(R.string.got_it)));

            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(context,0,15,false,
                    eventViewHolder.imageViewEdit,"#AA000000",context.getString(R.string.edit),
                    context.getString(R.string.click_to_edit),context.getString(R.string.got_it)));

            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(context,0,15,
                    false,spaceShowCase,
                    "#AA000000",context.getString(R.string.tutorial_finished),
                    context.getString(R.string.good_luck),context.getString(R.string.got_it)));

            sequence.start();

        }

    }

    /**
     * Looks up the card's widgets once, starts with the details hidden, and handles taps on the
     * delete, edit and expand icons.
     */
    public class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        /**
         * True while the details are hidden: the holder starts collapsed with this set to true.
         * The expand handler shows the details when it finds true and then sets it to false.
         */
        private boolean isExpanded = true;
        private CardView cardView;

        private SwitchCompat switchVibrate;

        private ImageView imageViewRing;
        private ImageView imageViewMedia;
        private ImageView imageViewAlarm;

        private TextView textViewEventName;
        private TextView textViewEventNotes;
        private TextView textViewEventStartsAt;
        private TextView textViewEventEndsAt;

        private TextView textViewRing;
        private TextView textViewMedia;
        private TextView textViewAlarm;

        private SeekBar seekBarMedia;
        private SeekBar seekBarRing;
        private SeekBar seekBarAlarm;

        private AudioManager audioManager;

        private ImageView imageViewDelete;
        private ImageView imageViewEdit;
        private ImageView imageViewExpand;

        public EventViewHolder(View view) {
            super(view);

            cardView = (CardView) view.findViewById(R.id.cardView);

            switchVibrate = (SwitchCompat) view.findViewById(R.id.switchVibrate);

            imageViewRing = (ImageView) view.findViewById(R.id.imageViewRing);
            imageViewMedia = (ImageView) view.findViewById(R.id.imageViewMedia);
            imageViewAlarm = (ImageView) view.findViewById(R.id.imageViewAlarm);

            textViewEventName = (TextView) view.findViewById(R.id.imageViewEventNameHeader);
            textViewEventNotes = (TextView) view.findViewById(R.id.imageViewEventNotesHeader);
            textViewEventStartsAt = (TextView) view.findViewById(R.id.imageViewEventStartsAtHeader);
            textViewEventEndsAt= (TextView) view.findViewById(R.id.imageViewEventEndsAtHeader);

            textViewRing = (TextView) view.findViewById(R.id.textViewRing);
            textViewMedia = (TextView) view.findViewById(R.id.textViewMedia);
            textViewAlarm = (TextView) view.findViewById(R.id.textViewAlarm);

            seekBarMedia = (SeekBar) view.findViewById(R.id.seekBarMedia);
            seekBarRing = (SeekBar) view.findViewById(R.id.seekBarRing);
            seekBarAlarm = (SeekBar) view.findViewById(R.id.seekBarAlarm);

            // Each seek bar's maximum is the device's maximum for its stream, so the stored level
            // passed to setProgress is clamped to that range.
            audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

            seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

            imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
            imageViewEdit = (ImageView) view.findViewById(R.id.imageViewEdit);
            imageViewExpand = (ImageView) view.findViewById(R.id.imageViewExpand);

            // This holder is the single listener for all three icons; onClick tells them apart by
            // view ID.
            imageViewDelete.setOnClickListener(this);
            imageViewEdit.setOnClickListener(this);
            imageViewExpand.setOnClickListener(this);

            // These are the same widgets the expand handler toggles, so a detail widget added here
            // must be added to both branches there too.
            textViewEventNotes.setVisibility(View.GONE);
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
            // The name stays on one line while collapsed; expanding lets it wrap.
            textViewEventName.setSingleLine(true);


        }

        @Override
        public void onClick(View v) {
            if (v.getId() == imageViewEdit.getId()) {
                // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
                // removed. events.get then throws, and the catch below only prints the stack
                // trace.
                final int Position = getAdapterPosition();
                try {
                    Intent intent = new Intent(context, EditEvent.class);
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    // CLEAR_TOP removes activities above an existing EditEvent in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The extra keys must match the ones EditEvent reads. ProfileName and RowID go
                    // in as long values; the volumes and Silent go in as int.
                    intent.putExtra("EventName", events.get(Position).Name);
                    intent.putExtra("Notes", events.get(Position).Notes);
                    intent.putExtra("StartTime", events.get(Position).StartsAt);
                    intent.putExtra("EndTime", events.get(Position).EndsAt);
                    intent.putExtra("ProfileName", events.get(Position).ProfileName);
                    intent.putExtra("RingVolume", events.get(Position).RingVolume);
                    intent.putExtra("MediaVolume", events.get(Position).MediaVolume);
                    intent.putExtra("AlarmVolume", events.get(Position).AlarmVolume);
                    intent.putExtra("Silent", events.get(Position).Silent);
                    intent.putExtra("RowID", events.get(Position).RowID);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (v.getId() == imageViewDelete.getId()) {
                // The event is captured at click time; the dialog callback looks it up again,
                // because the list may have changed before it is confirmed.
                final int Position = getAdapterPosition();
                try {
                    // Holding the object itself lets the confirm callback act on this event even
                    // if positions shift while the dialog is open.
                    final Event TappedEvent = events.get(Position);

                    // The dialog style is read from preferences, so the dialog follows the chosen
                    // theme.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(context));
                    builder.setTitle(context.getString(R.string.dialog_delete_event_title))
                            .setMessage(context.getString(R.string.dialog_delete_event_message))
                            .setCancelable(true)
                            .setPositiveButton(context.getString(R.string.dialog_delete_event_positive), new DialogInterface.OnClickListener() {
                                // Runs only when the user confirms the delete.
                                public void onClick(DialogInterface dialog, int id) {

                                    Long RowID = TappedEvent.RowID;
                                    // The boxed RowID is unboxed for this comparison with the
                                    // running event's row ID.
                                    if (RowID==ChangeVolumeService.getRunningEvent().RowID) {
                                        ChangeVolumeService.deleteRunningEvent("event",RowID,TappedEvent);
                                    }
                                    // A list reloaded since the tap no longer holds the event.
                                    int CurrentPosition = events.indexOf(TappedEvent);
                                    // indexOf relies on equals, which Event does not override, so
                                    // it only finds this same object, never an equal copy.
                                    if (CurrentPosition != -1) {
                                        events.remove(CurrentPosition);
                                        EventRecyclerAdapter.this.notifyItemRemoved(CurrentPosition);
                                        // Rows from CurrentPosition on move up by one; this
                                        // rebinds them so their holders show the events now at
                                        // those positions.
                                        EventRecyclerAdapter.this.notifyItemRangeChanged(CurrentPosition, events.size());
                                    }

                                    DBHelper dbHelper = new DBHelper(context);
                                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                                    // The row is deleted by the captured RowID even when the list
                                    // no longer holds the event, so the table row goes either way.
                                    db.delete("events","id=?",new String[]{RowID.toString()});
                                    db.close();

                                    // Called only after the row is deleted and the database is
                                    // closed.
                                    EventsActivity.initializeAdapter();

                                }
                            })
                            .setNegativeButton(context.getString(R.string.dialog_delete_event_negative), new DialogInterface.OnClickListener() {
                                // Left empty, so the dialog just closes and nothing changes.
                                public void onClick(DialogInterface dialog, int id) {
                                }
                            });
                    builder.show();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else if (v.getId() == imageViewExpand.getId()) {
                // Per isExpanded, false here means the details are showing, so this branch
                // collapses them.
                if (!isExpanded) {

                    isExpanded = true;
                    // Only white arrow drawables are used here, whatever the theme.
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));


                    textViewEventNotes.setVisibility(View.GONE);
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
                    textViewEventName.setSingleLine(true);


                } else {

                    // Expanding sets the flag to false, shows the up arrow, makes every detail
                    // widget visible and lets the name wrap.
                    isExpanded = false;
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));

                    textViewEventNotes.setVisibility(View.VISIBLE);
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
                    textViewEventName.setSingleLine(false);

                }
            }


        }

    }


}
