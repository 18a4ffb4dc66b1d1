/*
 * Displays each stored volume profile as a card in a RecyclerView and handles the card's edit,
 * delete and expand buttons. onBindViewHolder copies a profile's name, three stream volumes and
 * silent flag into disabled seek bars, a non-clickable switch and icons chosen for the current
 * theme. Each ProfileViewHolder keeps its own expand state and shows or hides the detail views
 * when tapped. Edit passes the profile's fields as extras to EditProfile; delete asks for
 * confirmation, removes the profile from the list and its row from the profiles table, then has
 * ProfilesActivity.initializeAdapter reload everything. The profile list is a static field shared
 * by every adapter instance, and ProfilesActivity passes in its own list, so both read and change
 * the same list object.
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

import sc222.ru.volumemanager.EditActivities.EditProfile;
import sc222.ru.volumemanager.SQLite.DBHelper;

/**
 * This adapter creates the View that is responsible for displaying a card with profile in the ProfilesActivity
 */
public class ProfileRecyclerAdapter extends RecyclerView.Adapter<ProfileRecyclerAdapter.ProfileViewHolder> {

    /**
     * Static, yet assigned through the constructor, so each new adapter replaces the list seen by
     * every earlier adapter and holder. ProfilesActivity passes its own static list here, so a
     * removal made in the delete dialog also changes the activity's list.
     */
    static List<Profile> profiles;

    /**
     * Used by the holders for the audio service, drawables, dialogs and starting EditProfile; the
     * holders read it from their enclosing adapter instance.
     */
    Context context;

    ProfileRecyclerAdapter(List<Profile> profiles, Context context){
        this.profiles = profiles;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the shared static list, so the count follows whichever list the most recently
        // built adapter received.
        return profiles.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

    }

    /**
     * Inflates the view with the profile layout from the layout folder
     * @param parent View
     * @param viewType View
     * @return ViewHolder
     */
    @Override
    public ProfileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the card itself; passing the
        // parent still gives the card layout params from it.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_recycler_item, parent, false);
        ProfileViewHolder pvh = new ProfileViewHolder(v);
        return pvh;
    }

    /**
     * Sets all the views values with the ones stored inside Profile objects in List inside ProfilesActivity
     * @param profileViewHolder ViewHolder
     * @param position int Position of the Card in RecyclerView
     */
    @Override
    public void onBindViewHolder(ProfileViewHolder profileViewHolder, int position) {
        // Every call to this method disables the seek bars and makes the switch unclickable, so a
        // card only displays a profile and the edit button is the way to change it. The seek bar
        // maximums come from the holder constructor, and setProgress keeps a stored volume within
        // 0 to that maximum.
        profileViewHolder.textViewProfileName.setText(profiles.get(position).Name);
        profileViewHolder.seekBarRing.setProgress(profiles.get(position).RingVolume);
        profileViewHolder.seekBarRing.setEnabled(false);
        profileViewHolder.seekBarMedia.setProgress(profiles.get(position).MediaVolume);
        profileViewHolder.seekBarMedia.setEnabled(false);
        profileViewHolder.seekBarAlarm.setProgress(profiles.get(position).AlarmVolume);
        profileViewHolder.seekBarAlarm.setEnabled(false);
        profileViewHolder.switchVibrate.setClickable(false);

        //Checks ringtone state
        if (profiles.get(position).RingVolume != 0){
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)){
                profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
            } else {
                profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }

        } else if (profiles.get(position).RingVolume == 0){
            if (profiles.get(position).Silent != 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)){
                    profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {
                    profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                    profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                } else {
                    profileViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                }
            }
        }

        //Checks media state
        if (profiles.get(position).MediaVolume == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)){
                profileViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else {
                profileViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }

        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)){
                profileViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            } else {
                profileViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }

        //Checks alarm state
        if (profiles.get(position).AlarmVolume == 0){
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                profileViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else {
                profileViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }

        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                profileViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            } else {
                profileViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
        }

        //Checks silent mode
        if (profiles.get(position).Silent == 2 || profiles.get(position).Silent == 1) {
            profileViewHolder.switchVibrate.setChecked(false);
        } else {
            profileViewHolder.switchVibrate.setChecked(true);
        }


    }

    /**
     * Holds the views of one card; a single onClick serves all three buttons and tells them apart
     * by view id.
     */
    public class ProfileViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        /**
         * True means the details are hidden: a new holder starts with them gone, and the first tap
         * on the expand button shows them and sets this to false. The state belongs to the holder,
         * not the profile, and onBindViewHolder leaves visibility alone, so a recycled holder
         * keeps it when bound to another profile.
         */
        private boolean isExpanded = true;
        private CardView cardView;
        private SwitchCompat switchVibrate;
        private ImageView imageViewRing, imageViewMedia, imageViewAlarm;
        private TextView textViewProfileName;
        private TextView textViewRing, textViewMedia, textViewAlarm;
        private SeekBar seekBarMedia, seekBarRing, seekBarAlarm;
        /**
         * Used only to read the device's maximum volume for each stream.
         */
        private AudioManager audioManager;
        private ImageView imageViewDelete, imageViewEdit, imageViewExpand;

        /**
         * ViewHolder connected to layout View via layout ID's and defines onClickListeners.
         * The expand button shows more/less information about the profile,
         * the delete button displays a confirmation dialog, and the edit button opens the EditProfile activity.
         * @param v layout View
         */
        public ProfileViewHolder(View v){
            super(v);
            cardView = v.findViewById(R.id.cardView);
            switchVibrate = v.findViewById(R.id.switchVibrate);
            imageViewRing = v.findViewById(R.id.imageViewRing);
            imageViewMedia = v.findViewById(R.id.imageViewMedia);
            imageViewAlarm = v.findViewById(R.id.imageViewAlarm);
            textViewProfileName = v.findViewById(R.id.imageViewProfileNameHeader);
            textViewRing = v.findViewById(R.id.textViewRing);
            textViewMedia = v.findViewById(R.id.textViewMedia);
            textViewAlarm = v.findViewById(R.id.textViewAlarm);
            seekBarMedia = v.findViewById(R.id.seekBarMedia);
            seekBarRing = v.findViewById(R.id.seekBarRing);
            seekBarAlarm = v.findViewById(R.id.seekBarAlarm);
            // Each seek bar's maximum is the device's maximum for the matching stream, so stored
            // volumes are shown on the device's own scale.
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
            imageViewDelete = v.findViewById(R.id.imageViewDelete);
            imageViewEdit = v.findViewById(R.id.imageViewEdit);
            imageViewExpand = v.findViewById(R.id.imageViewExpand);
            // The holder itself is the listener for all three buttons.
            imageViewDelete.setOnClickListener(this);
            imageViewEdit.setOnClickListener(this);
            imageViewExpand.setOnClickListener(this);
            //Sets the default visibility of the elements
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
            // Collapsed cards keep the name on one line; expanding lets it wrap.
            textViewProfileName.setSingleLine(true);
        }

        @Override
        public void onClick(View v) {
            if (v.getId() == imageViewEdit.getId()) { //Single profile edit button clicked
                // getAdapterPosition returns -1 when the holder has no current position;
                // profiles.get then throws, and the catch below means nothing opens.
                final int Position = getAdapterPosition(); //Gets the position of the activated card
                try {
                    Intent intent = new Intent(context, EditProfile.class);
                    // NEW_TASK lets the activity start from the stored context; CLEAR_TOP closes
                    // activities above an existing EditProfile in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    //Passing the values to the intent
                    intent.putExtra("ProfileName", profiles.get(Position).Name);
                    intent.putExtra("RingVolume", profiles.get(Position).RingVolume);
                    intent.putExtra("MediaVolume", profiles.get(Position).MediaVolume);
                    intent.putExtra("AlarmVolume", profiles.get(Position).AlarmVolume);
                    intent.putExtra("Silent", profiles.get(Position).Silent);
                    // RowID is the table's id column value, the same key the delete branch uses
                    // for its row.
                    intent.putExtra("RowID", profiles.get(Position).RowID);
                    //Opening activity
                    context.startActivity(intent);
                } catch (Exception e) {
                    // Any failure here, such as an invalid position, is only printed and no screen
                    // opens.
                    e.printStackTrace();
                }

            } else if (v.getId() == imageViewDelete.getId()) { //Single profile delete button clicked
                // Captured when delete is tapped. The dialog callback looks the profile up again,
                // because the list may have changed before it is confirmed.
                final int Position = getAdapterPosition();
                try {
                    final Profile TappedProfile = profiles.get(Position);
                    //Setup of the confirmation dialog
                    AlertDialog.Builder builder = new AlertDialog.Builder(context, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(context));
                    builder.setTitle(context.getString(R.string.dialog_delete_event_title))
                            .setMessage(context.getString(R.string.dialog_delete_profile_message))
                            .setCancelable(true)
                            .setPositiveButton(context.getString(R.string.dialog_delete_event_positive),
                                    new DialogInterface.OnClickListener() {
                                        // The row id comes from the tapped profile, and its
                                        // current index is looked up again; a list reloaded since
                                        // then no longer holds it.
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Saves the rowId before deleting the list element
                                            Long RowID = TappedProfile.RowID;
                                            // Returns -1 when the list no longer holds the tapped
                                            // profile; then the list and adapter are left alone
                                            // and only the database delete and reload run.
                                            int CurrentPosition = profiles.indexOf(TappedProfile);
                                            //Deletes from the List and Adapter
                                            if (CurrentPosition != -1) {
                                                profiles.remove(CurrentPosition);
                                                // notifyItemRemoved animates the removal.
                                                // notifyItemRangeChanged then rebinds the cards
                                                // from there on, whose positions each shifted down
                                                // by one.
                                                notifyItemRemoved(CurrentPosition);
                                                notifyItemRangeChanged(CurrentPosition, profiles.size());
                                            }
                                            //Deletes from the SQLite DB
                                            DBHelper dbHelper = new DBHelper(context);
                                            SQLiteDatabase db = dbHelper.getWritableDatabase();
                                            // The row id is passed as a string argument for the
                                            // id=? placeholder.
                                            db.delete("profiles", "id=?", new String[]{RowID.toString()});
                                            db.close();
                                            // Re-creates adapter
                                            ProfilesActivity.initializeAdapter();
                                        }
                                    })

                            .setNegativeButton(context.getString(R.string.dialog_delete_event_negative),
                                    new DialogInterface.OnClickListener() {
                                        // AlertDialog buttons close the dialog after their
                                        // listener runs, so cancelling needs no code;
                                        // setCancelable(true) also lets back or an outside tap
                                        // close it.
                                        public void onClick(DialogInterface dialog, int id) {
                                            //Does nothing
                                        }
                                    });
                    //Shows the dialog
                    builder.show();

                } catch (Exception e) {
                    // Failures before the dialog is built, such as a position of -1, are only
                    // printed and no dialog appears.
                    e.printStackTrace();
                }

            } else if (v.getId() == imageViewExpand.getId()) { //The expand button was clicked
                // Tracing from a new holder: isExpanded is true and the details are gone, so the
                // first tap takes the else branch, shows them with an up arrow and sets false; the
                // next tap takes this branch, hides them again and sets true.
                if (!isExpanded) {
                    isExpanded = true;

                    //Hides the details
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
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
                    // Returns the name to one line to match the collapsed state set in the
                    // constructor.
                    textViewProfileName.setSingleLine(true);
                } else {
                    isExpanded = false;

                    //Shows the details
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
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
                    // An expanded card lets a long profile name wrap onto several lines.
                    textViewProfileName.setSingleLine(false);
                }
            }
        }
    }

}
