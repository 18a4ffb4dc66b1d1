/*
 * Shows repeated volume events as cards in a RecyclerView and handles each card's edit, delete and
 * expand icons. onCreateViewHolder inflates a card. Its holder looks up the views, sizes the three
 * volume seek bars from AudioManager and hides the detail views. onBindViewHolder then fills that
 * card, as a read-only display, from the event at the given position. Taps go to the holder's
 * onClick: edit passes the event's fields to EditRepeatedEvent as Intent extras, delete asks for
 * confirmation before removing the event from the list and the events table, and expand toggles
 * the detail views. The event list is a static field, so every adapter instance and holder reads
 * the list most recently passed to a constructor.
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
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

import sc222.ru.volumemanager.EditActivities.EditRepeatedEvent;
import sc222.ru.volumemanager.SQLite.DBHelper;

/**
 * Adapter over the shared static event list. The context field serves resources, theme checks, the
 * AudioManager, starting activities, dialogs and the database helper.
 */
public class RepeatedEventRecyclerAdapter extends RecyclerView.Adapter<RepeatedEventRecyclerAdapter.RepeatedEventViewHolder>{
    /**
     * Static, so it is shared by all instances and by every holder's click handler, and each
     * constructor call replaces it. The positions used in bind and click index into this list.
     */
    static List<RepeatedEvent> repeatedEvents;
    /**
     * Must be set before any holder is built, because the holder constructor reads it to get the
     * AudioManager. The constructor sets it before RecyclerView can ask for holders.
     */
    Context context;

    /**
     * Keeps the caller's list by reference, so removing an entry through repeatedEvents also
     * removes it from the caller's list.
     */
    RepeatedEventRecyclerAdapter(List<RepeatedEvent> repeatedEvents, Context context){
        RepeatedEventRecyclerAdapter.repeatedEvents = repeatedEvents;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Counts the static list, so the count drops by one as soon as a delete removes an entry.
        return repeatedEvents.size();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // Adds nothing to the base behavior.
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public RepeatedEventViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the item view itself. Passing parent
        // still lets the layout's parameters apply.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.repeated_event_recycler_item, parent, false);
        RepeatedEventViewHolder evh = new RepeatedEventViewHolder(v);
        return evh;
    }

    @Override
    public void onBindViewHolder(RepeatedEventViewHolder repeatedEventViewHolder, int position) {
        // Each detail text is a resource label, a line break, then the value, so the value sits on
        // its own line under its label. A null value shows as the text null.
        repeatedEventViewHolder.textViewRepeatedEventName.setText(repeatedEvents.get(position).Name);
        repeatedEventViewHolder.textViewRepeatedEventNotes.setText(context.getResources().getString(R.string.event_notes) + "\n" + repeatedEvents.get(position).Notes);
        repeatedEventViewHolder.textViewRepeatedEventsCycleStartDate.setText(context.getResources().getString(R.string.repeated_event_cycle_starts_date) + "\n" + repeatedEvents.get(position).EventsCycleStartsDate);
        repeatedEventViewHolder.textViewRepeatedEventsCycleEndDate.setText(context.getResources().getString(R.string.repeated_event_cycle_ends_date) + "\n" + repeatedEvents.get(position).EventsCycleEndsDate);
        repeatedEventViewHolder.textViewRepeatedEventStartsTime.setText(context.getResources().getString(R.string.repeated_event_starts_time) + "\n" + repeatedEvents.get(position).EventStartsTime);
        repeatedEventViewHolder.textViewRepeatedEventEndsTime.setText(context.getResources().getString(R.string.repeated_event_ends_time) + "\n" + repeatedEvents.get(position).EventEndsTime);
        // Progress is measured in the stream's own steps, because the holder set each bar's max
        // from AudioManager. For example, a RingVolume of 5 on a stream whose max is 7 fills five
        // sevenths of the bar. setEnabled(false) makes the bars display-only.
        repeatedEventViewHolder.seekBarRing.setProgress(repeatedEvents.get(position).RingVolume);
        repeatedEventViewHolder.seekBarRing.setEnabled(false);
        repeatedEventViewHolder.seekBarMedia.setProgress(repeatedEvents.get(position).MediaVolume);
        repeatedEventViewHolder.seekBarMedia.setEnabled(false);
        repeatedEventViewHolder.seekBarAlarm.setProgress(repeatedEvents.get(position).AlarmVolume);
        repeatedEventViewHolder.seekBarAlarm.setEnabled(false);
        // setClickable(false) keeps the switch and day boxes showing their state while ignoring
        // taps. Their checked state is set further down.
        repeatedEventViewHolder.switchVibrate.setClickable(false);
        repeatedEventViewHolder.checkBoxMonday.setClickable(false);
        repeatedEventViewHolder.checkBoxTuesday.setClickable(false);
        repeatedEventViewHolder.checkBoxWednesday.setClickable(false);
        repeatedEventViewHolder.checkBoxThursday.setClickable(false);
        repeatedEventViewHolder.checkBoxFriday.setClickable(false);
        repeatedEventViewHolder.checkBoxSaturday.setClickable(false);
        repeatedEventViewHolder.checkBoxSunday.setClickable(false);


        // The ring icon has three cases. Any nonzero RingVolume shows the bell-on icon, RingVolume
        // 0 with a nonzero Silent shows the vibration icon, and RingVolume 0 with Silent 0 shows
        // bell-off. Each case uses the black drawable on a light theme and the white one
        // otherwise. For example, RingVolume 0 and Silent 1 gives the vibration icon.
        if (repeatedEvents.get(position).RingVolume != 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
            } else {
                repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }
        } else if (repeatedEvents.get(position).RingVolume == 0) {
            if (repeatedEvents.get(position).Silent != 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                    repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {
                    repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                    repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                } else {
                    repeatedEventViewHolder.imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                }
            }
        }
        // The media and alarm icons have two cases each: a volume of zero shows the off icon and
        // any other value shows the on icon, with the same theme colors as the ring icon.
        if (repeatedEvents.get(position).MediaVolume == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                repeatedEventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else {
                repeatedEventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                repeatedEventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            } else {
                repeatedEventViewHolder.imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }
        if (repeatedEvents.get(position).AlarmVolume == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                repeatedEventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else {
                repeatedEventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(context)) {
                repeatedEventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            } else {
                repeatedEventViewHolder.imageViewAlarm.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
        }

        // Silent values of 1 or 2 leave the vibrate switch off, and every other value, including
        // 0, turns it on.
        if (repeatedEvents.get(position).Silent == 2 || repeatedEvents.get(position).Silent == 1) {
            repeatedEventViewHolder.switchVibrate.setChecked(false);
        } else {
            repeatedEventViewHolder.switchVibrate.setChecked(true);
        }
        // EventRepeatDays holds one character per weekday, from index 0 for Monday through 6 for
        // Sunday. Only '0' unchecks a box, and any other character checks it, so 1010100 checks
        // Monday, Wednesday and Friday. The string must have at least seven characters, or charAt
        // throws while binding.
        if (repeatedEvents.get(position).EventRepeatDays.charAt(0) == '0') {
            repeatedEventViewHolder.checkBoxMonday.setChecked(false);
            } else {
            repeatedEventViewHolder.checkBoxMonday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(1) == '0') {
            repeatedEventViewHolder.checkBoxTuesday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxTuesday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(2) == '0') {
            repeatedEventViewHolder.checkBoxWednesday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxWednesday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(3) == '0') {
            repeatedEventViewHolder.checkBoxThursday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxThursday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(4) == '0') {
            repeatedEventViewHolder.checkBoxFriday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxFriday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(5) == '0') {
            repeatedEventViewHolder.checkBoxSaturday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxSaturday.setChecked(true);
        }
        if (repeatedEvents.get(position).EventRepeatDays.charAt(6) == '0') {
            repeatedEventViewHolder.checkBoxSunday.setChecked(false);
        } else {
            repeatedEventViewHolder.checkBoxSunday.setChecked(true);
        }
    }

    /**
     * An inner, non-static class, so it reaches the adapter's context and static list. It is its
     * own click listener for the three action icons.
     */
    public class RepeatedEventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private CardView cardView;
        private CheckBox checkBoxMonday;
        private CheckBox checkBoxTuesday;
        private CheckBox checkBoxWednesday;
        private CheckBox checkBoxThursday;
        private CheckBox checkBoxFriday;
        private CheckBox checkBoxSaturday;
        private CheckBox checkBoxSunday;
        private TextView textViewRepeatedEventName;
        private TextView textViewRepeatedEventNotes;
        private TextView textViewRepeatedEventsCycleStartDate;
        private TextView textViewRepeatedEventsCycleEndDate;
        private TextView textViewRepeatedEventStartsTime;
        private TextView textViewRepeatedEventEndsTime;
        private SwitchCompat switchVibrate;
        private ImageView imageViewRing;
        private ImageView imageViewMedia;
        private ImageView imageViewAlarm;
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
        /**
         * Starts true while the details start hidden, so the flag is true whenever the card is
         * collapsed and the first expand tap reveals the details. It lives in the holder, not in
         * the event, and onBindViewHolder never resets it.
         */
        private boolean isExpanded = true;

        public RepeatedEventViewHolder(View view) {
            super(view);
            cardView = (CardView) view.findViewById(R.id.cardView);
            checkBoxMonday = (CheckBox) view.findViewById(R.id.checkBoxMonday);
            checkBoxTuesday = (CheckBox) view.findViewById(R.id.checkBoxTuesday);
            checkBoxWednesday = (CheckBox) view.findViewById(R.id.checkBoxWednesday);
            checkBoxThursday = (CheckBox) view.findViewById(R.id.checkBoxThursday);
            checkBoxFriday = (CheckBox) view.findViewById(R.id.checkBoxFriday);
            checkBoxSaturday = (CheckBox) view.findViewById(R.id.checkBoxSaturday);
            checkBoxSunday = (CheckBox) view.findViewById(R.id.checkBoxSunday);
            textViewRepeatedEventName = (TextView) view.findViewById(R.id.imageViewRepeatedEventName);
            textViewRepeatedEventNotes = (TextView) view.findViewById(R.id.imageViewRepeatedEventNotes);
            textViewRepeatedEventsCycleStartDate = (TextView) view.findViewById(R.id.textViewRepeatedEventsCycleStartDate);
            textViewRepeatedEventsCycleEndDate = (TextView) view.findViewById(R.id.textViewRepeatedEventsCycleEndDate);
            textViewRepeatedEventStartsTime = (TextView) view.findViewById(R.id.textViewRepeatedEventStartsTime);
            textViewRepeatedEventEndsTime = (TextView) view.findViewById(R.id.textViewRepeatedEventEndsTime);
            switchVibrate = (SwitchCompat) view.findViewById(R.id.switchVibrate);
            imageViewRing = (ImageView) view.findViewById(R.id.imageViewRing);
            imageViewMedia = (ImageView) view.findViewById(R.id.imageViewMedia);
            imageViewAlarm = (ImageView) view.findViewById(R.id.imageViewAlarm);
            textViewRing = (TextView) view.findViewById(R.id.textViewRing);
            textViewMedia = (TextView) view.findViewById(R.id.textViewMedia);
            textViewAlarm = (TextView) view.findViewById(R.id.textViewAlarm);
            seekBarMedia = (SeekBar) view.findViewById(R.id.seekBarMedia);
            seekBarRing = (SeekBar) view.findViewById(R.id.seekBarRing);
            seekBarAlarm = (SeekBar) view.findViewById(R.id.seekBarAlarm);
            // Reads the outer adapter's context. The stream maxima set here bound the progress
            // values that onBindViewHolder sets later.
            audioManager = (AudioManager)  context.getSystemService(Context.AUDIO_SERVICE);
            seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
            seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

            imageViewDelete = (ImageView) view.findViewById(R.id.imageViewDelete);
            imageViewEdit = (ImageView) view.findViewById(R.id.imageViewEdit);
            imageViewExpand = (ImageView) view.findViewById(R.id.imageViewExpand);
            // All three icons share this holder's onClick, which tells them apart by view id.
            imageViewDelete.setOnClickListener(this);
            imageViewEdit.setOnClickListener(this);
            imageViewExpand.setOnClickListener(this);

            // Cards start collapsed: only the name, the start and end times, the day boxes and the
            // action icons stay visible, and the name is kept to one line. onBindViewHolder never
            // changes visibility, so a recycled holder keeps the expanded or collapsed look it had
            // for its earlier row.
            textViewRepeatedEventNotes.setVisibility(View.GONE);
            textViewRepeatedEventsCycleStartDate.setVisibility(View.GONE);
            textViewRepeatedEventsCycleEndDate.setVisibility(View.GONE);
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
            textViewRepeatedEventName.setSingleLine(true);
        }
        @Override
        public void onClick(View v) {
            // Branches are chosen by comparing view ids, so the three icons need distinct ids in
            // the card layout.
            if (v.getId() == imageViewEdit.getId()) {
                // getAdapterPosition returns -1 while the item is being removed. In that case
                // get(-1) throws, the catch below prints the trace, and the tap does nothing.
                int Position = getAdapterPosition();
                try {
                    Intent intent = new Intent(context, EditRepeatedEvent.class);
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    // CLEAR_TOP closes any activities above an existing EditRepeatedEvent in the
                    // task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The receiving activity must use these plain string keys exactly. The start
                    // and end times go under TimePicker keys rather than field names. RowID is the
                    // same value the delete branch uses as the events table id.
                    intent.putExtra("RepeatedEventName", repeatedEvents.get(Position).Name);
                    intent.putExtra("RepeatedEventNotes", repeatedEvents.get(Position).Notes);
                    intent.putExtra("RepeatedEventsCycleStartsDate", repeatedEvents.get(Position).EventsCycleStartsDate);
                    intent.putExtra("RepeatedEventsCycleEndsDate", repeatedEvents.get(Position).EventsCycleEndsDate);
                    intent.putExtra("RepeatedEventTimePickerStarts", repeatedEvents.get(Position).EventStartsTime);
                    intent.putExtra("RepeatedEventTimePickerEnds", repeatedEvents.get(Position).EventEndsTime);
                    intent.putExtra("ProfileName", repeatedEvents.get(Position).ProfileName);
                    intent.putExtra("RingVolume", repeatedEvents.get(Position).RingVolume);
                    intent.putExtra("MediaVolume", repeatedEvents.get(Position).MediaVolume);
                    intent.putExtra("AlarmVolume", repeatedEvents.get(Position).AlarmVolume);
                    intent.putExtra("Silent", repeatedEvents.get(Position).Silent);
                    intent.putExtra("EventRepeatDays", repeatedEvents.get(Position).EventRepeatDays);
                    intent.putExtra("RowID", repeatedEvents.get(Position).RowID);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == imageViewDelete.getId()) {
                // The position and the event are final so that the dialog's listener can still use
                // them after this method returns.
                final int Position = getAdapterPosition();
                try {
                    final RepeatedEvent TappedEvent = repeatedEvents.get(Position);
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(context));
                    // setCancelable(true) lets the back key or an outside tap dismiss the dialog
                    // without deleting anything. Only the positive button deletes.
                    builder.setTitle(context.getString(R.string.dialog_delete_event_title))
                            .setMessage(context.getString(R.string.dialog_delete_event_message))
                            .setCancelable(true)
                            .setPositiveButton(context.getString(R.string.dialog_delete_event_positive),
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // The event was captured when the delete icon was
                                            // tapped, not when the dialog is confirmed.
                                            final Long RowID = TappedEvent.RowID;
                                            // Runs only when the deleted event has the RowID of
                                            // the event ChangeVolumeService reports as running.
                                            // The event is rebuilt as an Event from its name,
                                            // notes, times, profile, volumes, Silent and RowID,
                                            // without the cycle dates or repeat days. It goes to
                                            // the service with the type string repeatedevent, and
                                            // the last launch time is set to 1, before the list or
                                            // the database changes.
                                            if (RowID == ChangeVolumeService.getRunningEvent().RowID) {
                                                Event event = new Event(TappedEvent.Name,
                                                        TappedEvent.Notes,
                                                        TappedEvent.EventStartsTime,
                                                        TappedEvent.EventEndsTime,
                                                        TappedEvent.ProfileName,
                                                        TappedEvent.RingVolume,
                                                        TappedEvent.MediaVolume,
                                                        TappedEvent.AlarmVolume,
                                                        TappedEvent.Silent,
                                                        RowID);
                                                ChangeVolumeService.deleteRunningEvent("repeatedevent", RowID, event);
                                                ChangeVolumeService.setLastLaunchTimeFormatted("1");
                                            }
                                            // The row leaves the in-memory list and the
                                            // RecyclerView before the database row is deleted.
                                            // Once the list entry is gone, only the RowID captured
                                            // above still points at the record.
                                            // A list reloaded since the tap no longer holds it.
                                            int CurrentPosition = repeatedEvents.indexOf(TappedEvent);
                                            if (CurrentPosition != -1) {
                                                repeatedEvents.remove(CurrentPosition); //removing from adapter's list
                                                notifyItemRemoved(CurrentPosition);
                                                // Rows after the removed one shift down by one.
                                                // Rebinding from there onward keeps their adapter
                                                // positions in line with the list that
                                                // getAdapterPosition indexes. For example, deleting
                                                // row 2 of 5 moves the old row 3 to position 2.
                                                notifyItemRangeChanged(CurrentPosition, repeatedEvents.size());
                                            }
                                            // Deletes from the events table by id. RowID is bound
                                            // through the placeholder rather than joined into the
                                            // SQL, and the database is closed straight after.
                                            DBHelper dbHelper = new DBHelper(context);
                                            SQLiteDatabase db =  dbHelper.getWritableDatabase();
                                            db.delete("events", "id=?", new String[] {RowID.toString()});
                                            db.close();
                                            // Called last, once the row is gone from both the list
                                            // and the table.
                                            RepeatedEventsActivity.initializeAdapter();
                                        }
                                    })
                            .setNegativeButton(context.getString(R.string.dialog_delete_event_negative),
                                    new DialogInterface.OnClickListener() {
                                        // An empty handler, so this button only dismisses the
                                        // dialog.
                                        public void onClick(DialogInterface dialog, int id) {
                                        }
                                    });
                    builder.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (v.getId() == imageViewExpand.getId()) {
                // Switches between the collapsed view set from the constructor and the full set.
                // The arrow points down when collapsed and up when expanded, and the name wraps
                // onto several lines only when expanded.
                if (isExpanded == false) {
                    isExpanded = true;
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                    textViewRepeatedEventNotes.setVisibility(View.GONE);
                    textViewRepeatedEventsCycleStartDate.setVisibility(View.GONE);
                    textViewRepeatedEventsCycleEndDate.setVisibility(View.GONE);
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
                    textViewRepeatedEventName.setSingleLine(true);
                } else {
                    // Setting the flag false here marks the details as shown, matching the
                    // constructor's convention that true means collapsed.
                    isExpanded = false;
                    imageViewExpand.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                    textViewRepeatedEventNotes.setVisibility(View.VISIBLE);
                    textViewRepeatedEventsCycleStartDate.setVisibility(View.VISIBLE);
                    textViewRepeatedEventsCycleEndDate.setVisibility(View.VISIBLE);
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
                    textViewRepeatedEventName.setSingleLine(false);
                }
            }
        }

    }
}
