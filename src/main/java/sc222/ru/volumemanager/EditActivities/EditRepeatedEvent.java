/*
 * Edits a stored repeated volume event. onCreate fills the form from the launching intent's
 * extras. seekBarControl sizes the three volume bars to the device's stream maxima and loads the
 * stored levels. spinnerControl loads saved profiles, so picking one copies its levels onto the
 * bars and locks the volume controls. The vibrate switch, the day checkboxes and the spinner write
 * into shared fields (Silent, EventRepeatDaysCharArray, currentProfile) through listeners, and the
 * save handler reads those fields with the bars and text. A valid save rewrites the event's row in
 * the events table, refreshes the running event when it is this one, and returns to the repeated
 * events list.
 */
package sc222.ru.volumemanager.EditActivities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.ChangeVolumeService;
import sc222.ru.volumemanager.Event;
import sc222.ru.volumemanager.Pickers.RepeatedEventDatePickerCycleEnds;
import sc222.ru.volumemanager.Pickers.RepeatedEventDatePickerCycleStarts;
import sc222.ru.volumemanager.Pickers.RepeatedEventTimePickerEnds;
import sc222.ru.volumemanager.Pickers.RepeatedEventTimePickerStarts;
import sc222.ru.volumemanager.Profile;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.RepeatedEventsActivity;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

/**
 * The activity itself is the listener for the switch, the seven checkboxes and the four date and
 * time fields, so onCheckedChanged and onClick both dispatch on the view id.
 */
@SuppressWarnings("ResourceType")
public class EditRepeatedEvent extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Used only to read each stream's maximum and current level for the bars; no code here changes
     * the device volume.
     */
    private AudioManager audioManager;
    private TextView toolbarTitle, cardViewTitle;
    private Toolbar toolbar;

    private AppCompatEditText editTextRepeatedEventName, editTextRepeatedEventStartsTime, editTextRepeatedEventEndsTime,
            editTextRepeatedEventsCycleStartsDate, editTextRepeatedEventsCycleEndsDate, editTextRepeatedEventNotes;

    private CheckBox checkBoxMonday, checkBoxTuesday, checkBoxWednesday, checkBoxThursday, checkBoxFriday, checkBoxSaturday, checkBoxSunday;

    private Spinner spinnerProfile;

    /**
     * The launching intent, whose extras carry the stored event; they are read again at save time
     * to get the row id.
     */
    private Intent intent;
    private SwitchCompat switchVibrate;
    private ImageView imageViewRing, imageViewMedia, imageViewAlarm;

    private SeekBar seekBarRing, seekBarMedia, seekBarAlarm;

    /**
     * Field copies used by the save handler for the events table update; the running table update
     * uses locals of the same names instead.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;

    private FloatingActionButton fabNewRepeatedEvent;

    /**
     * Silent is 2 while the vibrate switch is off and 0 while it is on; no code in this class
     * assigns it any other value. The three volume fields are zeroed when the switch turns on and
     * are reloaded from the bars at save time.
     */
    private int RingVolume, MediaVolume, AlarmVolume, Silent = 2;
    /**
     * One char per weekday, index 0 for Monday through 6 for Sunday, each '0' or '1'.
     * onCheckedChanged keeps it in step with the checkboxes, and the save handler joins it into
     * the days string, so Monday and Friday checked give "1000100".
     */
    private char[] EventRepeatDaysCharArray = new char[7];
    private long DateStarts = 0;
    /**
     * Blank profile with row id -1, matching entry 0 of the spinner list; its RowID is saved in
     * the profilename column, so saving with no profile chosen stores -1.
     */
    private Profile currentProfile = new Profile("", -1, -1, -1, -1, -1);
    /**
     * Row id of the event's profile, taken from the extra named ProfileName; spinnerControl
     * selects the matching entry and then resets this to -1.
     */
    private long ProfileID = -1;

    /**
     * Builds the form, then, only when the intent has extras, loads the stored event and wires the
     * click listeners, toolbar, bars and spinner; without extras all those steps are skipped.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The theme is applied before any layout is inflated, because views take their styling
        // when they are created.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_create_repeated_event_portrait);

        // The portrait layout is set first and then replaced by the layout for the current
        // orientation; only the landscape layout gets a card title here. An exception is printed,
        // and whichever layout was set last stays.
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_create_repeated_event_landscape);
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_edit_repeated_event);
            } else setContentView(R.layout.activity_create_repeated_event_portrait);
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        // Every day starts unchecked; when extras exist, the stored string replaces the whole
        // array.
        for (int i = 0; i < 7; i++) EventRepeatDaysCharArray[i] = '0';

        editTextRepeatedEventName = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventName);
        editTextRepeatedEventNotes = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventNotes);
        editTextRepeatedEventsCycleStartsDate = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventsCycleStartsDate);
        editTextRepeatedEventsCycleEndsDate = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventsCycleEndsDate);

        editTextRepeatedEventStartsTime = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventStartsTime);
        editTextRepeatedEventEndsTime = (AppCompatEditText) findViewById(R.id.editTextRepeatedEventEndsTime);

        checkBoxMonday = (CheckBox) findViewById(R.id.checkBoxMonday);
        checkBoxTuesday = (CheckBox) findViewById(R.id.checkBoxTuesday);
        checkBoxWednesday = (CheckBox) findViewById(R.id.checkBoxWednesday);
        checkBoxThursday = (CheckBox) findViewById(R.id.checkBoxThursday);
        checkBoxFriday = (CheckBox) findViewById(R.id.checkBoxFriday);
        checkBoxSaturday = (CheckBox) findViewById(R.id.checkBoxSaturday);
        checkBoxSunday = (CheckBox) findViewById(R.id.checkBoxSunday);

        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
        imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
        imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
        seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
        seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
        seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);

        fabNewRepeatedEvent = (FloatingActionButton) findViewById(R.id.fabNewProfile);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // Check listeners are attached before the stored values are loaded, so the setChecked
        // calls below run onCheckedChanged and update Silent, the bars and the day array as a
        // click would. setChecked calls the listener only when the state changes, so setting a box
        // to its current state does nothing.
        switchVibrate.setOnCheckedChangeListener(this);
        checkBoxMonday.setOnCheckedChangeListener(this);
        checkBoxTuesday.setOnCheckedChangeListener(this);
        checkBoxWednesday.setOnCheckedChangeListener(this);
        checkBoxThursday.setOnCheckedChangeListener(this);
        checkBoxFriday.setOnCheckedChangeListener(this);
        checkBoxSaturday.setOnCheckedChangeListener(this);
        checkBoxSunday.setOnCheckedChangeListener(this);

        intent = getIntent();

        if (intent.getExtras() != null) {

            editTextRepeatedEventName.setText(intent.getExtras().getString("RepeatedEventName"));
            editTextRepeatedEventNotes.setText(intent.getExtras().getString("RepeatedEventNotes"));
            editTextRepeatedEventsCycleStartsDate.setText(intent.getExtras().getString("RepeatedEventsCycleStartsDate"));
            editTextRepeatedEventsCycleEndsDate.setText(intent.getExtras().getString("RepeatedEventsCycleEndsDate"));

            editTextRepeatedEventStartsTime.setText(intent.getExtras().getString("RepeatedEventTimePickerStarts"));
            editTextRepeatedEventEndsTime.setText(intent.getExtras().getString("RepeatedEventTimePickerEnds"));

            // The stored days string replaces the array. Indexes 0 to 6 are read below, so it
            // needs at least seven characters, and a missing extra gives null, making toCharArray
            // throw.
            EventRepeatDaysCharArray = intent.getExtras().getString("EventRepeatDays").toCharArray();
            // The profile row id travels under the key ProfileName; getLong returns 0 when the key
            // is absent.
            ProfileID = intent.getExtras().getLong("ProfileName");

            // Any character other than '0' counts as checked.
            if (EventRepeatDaysCharArray[0] == '0') checkBoxMonday.setChecked(false);
            else checkBoxMonday.setChecked(true);

            if (EventRepeatDaysCharArray[1] == '0') checkBoxTuesday.setChecked(false);
            else checkBoxTuesday.setChecked(true);

            if (EventRepeatDaysCharArray[2] == '0') checkBoxWednesday.setChecked(false);
            else checkBoxWednesday.setChecked(true);

            if (EventRepeatDaysCharArray[3] == '0') checkBoxThursday.setChecked(false);
            else checkBoxThursday.setChecked(true);

            if (EventRepeatDaysCharArray[4] == '0') checkBoxFriday.setChecked(false);
            else checkBoxFriday.setChecked(true);

            if (EventRepeatDaysCharArray[5] == '0') checkBoxSaturday.setChecked(false);
            else checkBoxSaturday.setChecked(true);

            if (EventRepeatDaysCharArray[6] == '0') checkBoxSunday.setChecked(false);
            else checkBoxSunday.setChecked(true);

            // A silent event turns the switch on, which sets Silent and disables the ring bar;
            // seekBarControl then keeps the switch as the event has it.
            if (intent.getExtras().getInt("Silent") != 0) switchVibrate.setChecked(false);
            else switchVibrate.setChecked(true);

            // Tapping a date or time field opens the matching picker dialog through onClick.
            editTextRepeatedEventsCycleStartsDate.setOnClickListener(this);
            editTextRepeatedEventsCycleEndsDate.setOnClickListener(this);
            editTextRepeatedEventStartsTime.setOnClickListener(this);
            editTextRepeatedEventEndsTime.setOnClickListener(this);

            toolbar = (Toolbar) findViewById(R.id.tool_bar);
            setSupportActionBar(toolbar);
            toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            toolbarTitle.setText(R.string.toolbar_edit_repeated_event);

            // seekBarControl runs after the switch is set, so it sees the Silent value that call
            // produced. It runs before spinnerControl installs its listener, so a selected
            // profile's levels land on top of the stored ones.
            seekBarControl();

            spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
            // spinnerControl builds its own sorted list with a blank first entry, and its
            // selection listener indexes that list by spinner position.
            SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);
            spinnerControl();
        }
    }

    /**
     * Each of the four fields opens its own picker dialog, all shown under the same fragment tag;
     * other view ids do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editTextRepeatedEventsCycleStartsDate:
                DialogFragment dateDialogCycleStarts = new RepeatedEventDatePickerCycleStarts();
                dateDialogCycleStarts.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventsCycleEndsDate:
                DialogFragment dateDialogCycleEnds = new RepeatedEventDatePickerCycleEnds();
                dateDialogCycleEnds.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventStartsTime:
                DialogFragment timeDialogStarts = new RepeatedEventTimePickerStarts();
                timeDialogStarts.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventEndsTime:
                DialogFragment timeDialogEnds = new RepeatedEventTimePickerEnds();
                timeDialogEnds.show(getSupportFragmentManager(), "timePicker");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch sets Silent and the ring bar state; each weekday box writes '1' or '0' into
        // its slot of EventRepeatDaysCharArray.
        switch (buttonView.getId()) {
            case R.id.switchVibrate:
                // Switch on sets Silent to 0, drops all three bars and volume fields to 0, and
                // disables the ring bar. Switch off restores Silent to 2 and re-enables the ring
                // bar but leaves the bars at 0, so the levels must be raised again by hand.
                if (isChecked) {
                    Silent = 0;
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                    RingVolume = 0;
                    // The ring bar is disabled before its level is set to 0; if the level changes,
                    // its listener shows the notifications-off icon because Silent is already 0.
                    seekBarRing.setEnabled(false);
                    seekBarRing.setProgress(RingVolume);
                    MediaVolume = 0;
                    seekBarMedia.setProgress(MediaVolume);
                    AlarmVolume = 0;
                    seekBarAlarm.setProgress(AlarmVolume);
                } else {
                    Silent = 2;
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    seekBarRing.setEnabled(true);
                }
                break;
            // Slot 0 is Monday and each following day takes the next slot, up to Sunday in slot 6.
            case R.id.checkBoxMonday:
                if (isChecked) EventRepeatDaysCharArray[0] = '1';
                else EventRepeatDaysCharArray[0] = '0';
                break;
            case R.id.checkBoxTuesday:
                if (isChecked) EventRepeatDaysCharArray[1] = '1';
                else EventRepeatDaysCharArray[1] = '0';
                break;
            case R.id.checkBoxWednesday:
                if (isChecked) EventRepeatDaysCharArray[2] = '1';
                else EventRepeatDaysCharArray[2] = '0';
                break;
            case R.id.checkBoxThursday:
                if (isChecked) EventRepeatDaysCharArray[3] = '1';
                else EventRepeatDaysCharArray[3] = '0';
                break;
            case R.id.checkBoxFriday:
                if (isChecked) EventRepeatDaysCharArray[4] = '1';
                else EventRepeatDaysCharArray[4] = '0';
                break;
            case R.id.checkBoxSaturday:
                if (isChecked) EventRepeatDaysCharArray[5] = '1';
                else EventRepeatDaysCharArray[5] = '0';
                break;
            case R.id.checkBoxSunday:
                if (isChecked) EventRepeatDaysCharArray[6] = '1';
                else EventRepeatDaysCharArray[6] = '0';
                break;
        }
    }

    /**
     * Reads every row of the profiles table into Profile objects, sorts them, puts a blank entry
     * at position 0, and selects the entry whose row id equals ProfileID. It then installs the
     * listener that applies the chosen profile to the controls.
     */
    private void spinnerControl() {
        DBHelper dbHelper = new DBHelper(this);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        final List<Profile> profiles = new ArrayList<>();

        // Reads all columns of all rows, looking up the column indexes once before the loop. An
        // empty table leaves the list holding only the blank entry added below.
        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);

        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex("id");
            int profilenameColIndex = c.getColumnIndex("profilename");
            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");
            do {
                String ProfileName = c.getString(profilenameColIndex);
                int RingVolume = c.getInt(ringvolumeColIndex);
                int MediaVolume = c.getInt(mediavolumeColIndex);
                int AlarmVolume = c.getInt(alarmvolumeColIndex);
                int Silent = c.getInt(vibrateColIndex);
                long ID = c.getLong(idColIndex);
                profiles.add(new Profile(ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
            } while (c.moveToNext());
        }
        // The cursor and database are closed before the list is used; the Profile objects already
        // hold the values read from them.
        c.close();
        sqLiteDatabase.close();

        // Sorting happens before the blank entry is inserted, so the blank entry always stays at
        // index 0.
        Collections.sort(profiles, Profile.ProfileDefaultComparator);

        profiles.add(0, new Profile("", -1, -1, -1, -1, -1));

        // Skipped when no profile id is pending. On a match the id is reset to -1, so no later
        // entry can match. With ProfileID 7 and sorted ids [-1, 4, 7, 9], position 2 is selected.
        // An id of 0 from a missing extra selects nothing unless a row has id 0.
        if (ProfileID != -1)
            for (int i = 0; i < profiles.size(); i++) {
                if (ProfileID == profiles.get(i).RowID) {
                    currentProfile = profiles.get(i);
                    ProfileID = -1;
                    spinnerProfile.setSelection(i);
                }
            }


        spinnerProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("spinner", String.valueOf(position));

                // For a real profile, its stored levels are copied onto the bars, and its silent
                // flag drives Silent, the ring icon and the switch. All four controls are then
                // disabled, so the event follows the profile.
                if (position != 0) {
                    currentProfile = profiles.get(position);
                    seekBarRing.setProgress(currentProfile.RingVolume);
                    seekBarMedia.setProgress(currentProfile.MediaVolume);
                    seekBarAlarm.setProgress(currentProfile.AlarmVolume);
                    if (currentProfile.Silent == 0) {
                        Silent = 0;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                        else
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                        RingVolume = 0;
                        seekBarRing.setEnabled(false);
                        seekBarRing.setProgress(RingVolume);
                        MediaVolume = 0;
                        seekBarMedia.setProgress(MediaVolume);
                        AlarmVolume = 0;
                        seekBarAlarm.setProgress(AlarmVolume);
                        // Checking the switch also runs onCheckedChanged, which repeats this
                        // zeroing if the switch was off.
                        switchVibrate.setChecked(true);
                    } else {
                        Silent = 2;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                        else
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                        seekBarRing.setEnabled(true);
                        switchVibrate.setChecked(false);
                    }
                    // These run after both branches, so the ring bar ends disabled even where the
                    // else branch had enabled it.
                    seekBarRing.setEnabled(false);
                    seekBarMedia.setEnabled(false);
                    seekBarAlarm.setEnabled(false);
                    switchVibrate.setEnabled(false);

                } else {
                    // Choosing the blank entry unlocks the controls but keeps the levels the last
                    // profile left on the bars; the ring bar stays disabled while the switch is
                    // on.
                    currentProfile = profiles.get(0);
                    seekBarRing.setEnabled(!switchVibrate.isChecked());
                    seekBarMedia.setEnabled(true);
                    seekBarAlarm.setEnabled(true);
                    switchVibrate.setEnabled(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * For ring, media and alarm in turn, sets the bar's maximum to the stream's maximum, loads the
     * level (the stored extra, else the current device level), sets the first icon, and attaches a
     * listener that swaps the icon as the level changes. It ends by bringing the switch and ring
     * bar in line with Silent.
     */
    private void seekBarControl() {
        // A SeekBar keeps its progress within its max, so a stored level of 10 on a stream whose
        // maximum is 7 shows as 7 and is saved as 7.
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        if (intent.getExtras() != null) {
            // getInt returns 0 when the extra is missing. The ring listener is attached only after
            // this call, so the first ring icon is chosen in the block at the end of this method.
            seekBarRing.setProgress(intent.getExtras().getInt("RingVolume"));
        } else
            seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A level of 0 with Silent 2 shows the vibration icon, a level of 0 with Silent 0
                // shows notifications off, and any other level shows notifications on. Silent only
                // takes 0 or 2 in this class, so every level gets an icon.
                if (progress == 0 && Silent == 2) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                } else if (progress == 0 && Silent == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                } else if (progress != 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The media bar follows the same steps as the ring bar, using the music stream.
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        if (intent.getExtras() != null) seekBarMedia.setProgress(intent.getExtras().getInt("MediaVolume"));
        else
            seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        // The first media icon follows the loaded level.
        // Later changes to the bar update it through the listener.
        if (seekBarMedia.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            else
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            else
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
        }


        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only two icons: off at level 0, on otherwise.
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                    else
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                    else
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The alarm bar follows the same steps as the media bar, using the alarm stream.
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

        if (intent.getExtras() != null) seekBarAlarm.setProgress(intent.getExtras().getInt("AlarmVolume"));
        else
            seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        // The first alarm icon follows the loaded level.
        if (seekBarAlarm.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            else
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));

        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            else
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
        }

        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                    else
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                    else
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // The switch follows the stored event. For a silent event, all three bars are zeroed and
        // the ring bar is disabled.
        if (Silent != 0) {
            // Unchecking an already unchecked switch fires no callback, so the ring icon is chosen
            // here from the loaded level: vibration at 0, notifications on otherwise.
            switchVibrate.setChecked(false);
            if (seekBarRing.getProgress() == 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                else
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));

            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                else
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }
        } else {
            // The zeroing is repeated here because, when onCreate checked the switch, its callback
            // zeroed the bars before this method loaded the stored levels. Without it, a silent
            // event would show its stored ring, media and alarm levels.
            Silent = 0;
            switchVibrate.setChecked(true);
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(RingVolume);
            MediaVolume = 0;
            seekBarMedia.setProgress(MediaVolume);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(AlarmVolume);
        }
    }

    public long getDateStarts() {
        return DateStarts;
    }

    public void setDateStarts(long dateStarts) {
        DateStarts = dateStarts;
    }

    /**
     * Collects the form, derives the stored values, validates them and writes them. Checks run in
     * order: all text fields filled and at least one day checked, then cycle start before cycle
     * end, then event start before event end. The first failure shows a Snackbar and nothing is
     * written.
     */
    public void fabNewRepeatedEventClicked(View view) {

        String RepeatedEventName = editTextRepeatedEventName.getText().toString();
        // The appended space keeps the notes string from ever being empty, so the notes check
        // below always passes and blank notes are saved as a single space.
        String RepeatedEventNotes = editTextRepeatedEventNotes.getText().toString() + " ";
        String RepeatedEventsCycleStartsDate = editTextRepeatedEventsCycleStartsDate.getText().toString();
        String RepeatedEventsCycleEndsDate = editTextRepeatedEventsCycleEndsDate.getText().toString();
        String RepeatedEventStartsTime = editTextRepeatedEventStartsTime.getText().toString();
        String RepeatedEventEndsTime = editTextRepeatedEventEndsTime.getText().toString();
        String EventRepeatDays = "";
        // Row id of the selected profile, or -1 for the blank entry; it is stored in the
        // profilename column.
        long ProfileName = currentProfile.RowID;

        // The bars supply the saved levels, so a profile's levels are saved as they were copied
        // onto the bars, and a silent event saves zeros.
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();

        // Silent is saved as 1 only at save time, when the switch is off and the ring volume is 0. For
        // example, switch off with ring 0 stores 1, switch off with ring 3 stores 2, and switch on
        // stores 0.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != 0) SilentToSave = 1;

        // Joins the seven chars in order; Monday, Wednesday and Sunday checked give "1010001".
        for (int i = 0; i < EventRepeatDaysCharArray.length; i++) EventRepeatDays += EventRepeatDaysCharArray[i];

        // These stay 0 unless all four strings have the expected lengths. Otherwise the cycle
        // check below compares 0 with 0 and reports the cycle error even though the fields are
        // filled.
        long RepeatedEventsCycleStartsDateMillis = 0;
        long RepeatedEventsCycleEndsDateMillis = 0;

        int RepeatedEventStartsTimeSeconds = 0;
        int RepeatedEventEndsTimeSeconds = 0;

        // Each date must be 10 characters: day in characters 0-1, month in 3-4, year in 6-9. Each
        // time must be 5 characters: hours in 0-1, minutes in 3-4. Those positions must hold
        // digits, or Integer.valueOf throws NumberFormatException.
        if (RepeatedEventsCycleStartsDate.length() == 10 && RepeatedEventsCycleEndsDate.length() == 10 && RepeatedEventStartsTime.length() == 5 && RepeatedEventEndsTime.length() == 5) {

            // Calendar.getInstance keeps the current time of day, and set() changes only the date.
            // The end is a copy of the start, so their comparison depends on the dates alone.
            Calendar EventsCycleStartsCalendar = Calendar.getInstance();
            int CycleStartsDays = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(0, 2));
            // Calendar months count from zero, so the month text is reduced by 1; a month of 03
            // becomes 2.
            int CycleStartsMonths = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(3, 5)) - 1;
            int CycleStartsYears = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(6, 10));
            EventsCycleStartsCalendar.set(CycleStartsYears, CycleStartsMonths, CycleStartsDays);

            Calendar EventsCycleEndsDateCalendar = (Calendar) EventsCycleStartsCalendar.clone();
            int CycleEndsDays = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(0, 2));
            int CycleEndsMonths = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(3, 5)) - 1;
            int CycleEndsYears = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(6, 10));
            EventsCycleEndsDateCalendar.set(CycleEndsYears, CycleEndsMonths, CycleEndsDays);

            // Time of day is hours times 60 plus minutes, so 07:30 gives 7 * 60 + 30 = 450.
            RepeatedEventStartsTimeSeconds = Integer.valueOf(RepeatedEventStartsTime.substring(0, 2)) * 60 + Integer.valueOf(RepeatedEventStartsTime.substring(3, 5));
            RepeatedEventEndsTimeSeconds = Integer.valueOf(RepeatedEventEndsTime.substring(0, 2)) * 60 + Integer.valueOf(RepeatedEventEndsTime.substring(3, 5));

            RepeatedEventsCycleStartsDateMillis = EventsCycleStartsCalendar.getTimeInMillis();
            RepeatedEventsCycleEndsDateMillis = EventsCycleEndsDateCalendar.getTimeInMillis();
        }


        // The empty checks test the raw text, not the parsed values, and the day test reads the
        // checkboxes themselves rather than the char array.
        if (!RepeatedEventName.equals("") && !RepeatedEventNotes.equals("") && !RepeatedEventsCycleStartsDate.equals("") &&
                !RepeatedEventsCycleEndsDate.equals("") && !RepeatedEventStartsTime.equals("") && !RepeatedEventEndsTime.equals("") &&
                (checkBoxMonday.isChecked() || checkBoxTuesday.isChecked() || checkBoxWednesday.isChecked() || checkBoxThursday.isChecked() ||
                        checkBoxFriday.isChecked() || checkBoxSaturday.isChecked() || checkBoxSunday.isChecked())) {

            // Equal dates are rejected too, because the end calendar copies the start's time of
            // day and the two millisecond values then match.
            if (RepeatedEventsCycleStartsDateMillis >= RepeatedEventsCycleEndsDateMillis) {
                Snackbar.make(fabNewRepeatedEvent, R.string.cycle_finishes_earlier_than_starts, Snackbar.LENGTH_SHORT).show();
            } else if (RepeatedEventStartsTimeSeconds >= RepeatedEventEndsTimeSeconds) {
                // Times are compared within one day. 08:00 (480) to 07:30 (450) is rejected, equal
                // times are rejected, and a span across midnight such as 23:00 (1380) to 01:00
                // (60) is rejected as well.
                Snackbar.make(fabNewRepeatedEvent, R.string.event_finishes_earlier_than_starts, Snackbar.LENGTH_SHORT).show();
            } else {
                // Row id of the edited event, read from the launching intent's extras.
                long RowID = intent.getExtras().getLong("RowID");

                // When this event is the one ChangeVolumeService has running, the service's copy
                // and the running table are updated before the events row, so both hold the edited
                // values.
                if (RowID == ChangeVolumeService.getRunningEvent().RowID) {

                    ChangeVolumeService.setLastLaunchTimeFormatted("1");
                    ChangeVolumeService.setRunningEvent(new Event(RepeatedEventName, RepeatedEventNotes,
                            RepeatedEventStartsTime, RepeatedEventEndsTime, ProfileName, RingVolume,
                            MediaVolume, AlarmVolume, SilentToSave, RowID));

                    // The local database and values here shadow the fields of the same names.
                    SQLiteDatabase sqLiteDatabase = new DBHelper(this).getWritableDatabase();
                    ContentValues contentValues = new ContentValues();

                    contentValues.put("eventid", RowID);
                    contentValues.put("name", RepeatedEventName);
                    contentValues.put("notes", RepeatedEventNotes);
                    contentValues.put("cyclestarts", RepeatedEventsCycleStartsDate);
                    contentValues.put("cycleends", RepeatedEventsCycleEndsDate);
                    contentValues.put("eventstarts", RepeatedEventStartsTime);
                    contentValues.put("eventends", RepeatedEventEndsTime);
                    contentValues.put("days", EventRepeatDays);
                    contentValues.put("profilename", ProfileName);
                    contentValues.put("ringvolume", RingVolume);
                    contentValues.put("mediavolume", MediaVolume);
                    contentValues.put("alarmvolume", AlarmVolume);
                    contentValues.put("vibrate", SilentToSave);

                    // Writes the row with id 2 in the running table. It gets the event's id under
                    // eventid plus the same columns as the events update below, except type.
                    sqLiteDatabase.update("running", contentValues, "id=?", new String[]{String.valueOf(2)});
                    sqLiteDatabase.close();
                }

                // Each save assigns a new helper and a new values object to the fields.
                dbHelper = new DBHelper(this);
                contentValues = new ContentValues();
                sqLiteDatabase = dbHelper.getWritableDatabase();

                // type is written as repeatedevent. The date and time columns hold the text as
                // typed, not the parsed millisecond or minute values, which serve only the checks
                // above.
                contentValues.put("type", "repeatedevent");
                contentValues.put("name", RepeatedEventName);
                contentValues.put("notes", RepeatedEventNotes);
                contentValues.put("cyclestarts", RepeatedEventsCycleStartsDate);
                contentValues.put("cycleends", RepeatedEventsCycleEndsDate);
                contentValues.put("eventstarts", RepeatedEventStartsTime);
                contentValues.put("eventends", RepeatedEventEndsTime);
                contentValues.put("days", EventRepeatDays);
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                contentValues.put("vibrate", SilentToSave);

                // Updates only the row whose id equals RowID; if no row matches, update writes
                // nothing and raises no error.
                sqLiteDatabase.update("events", contentValues, "id=?", new String[]{String.valueOf(RowID)});
                sqLiteDatabase.close();

                Log.d("DBTest", "row updated, ID = " + RowID);

                // This local intent shadows the field. If a RepeatedEventsActivity is already in
                // the task, FLAG_ACTIVITY_CLEAR_TOP brings it forward and closes the activities
                // above it, including this one.
                Intent intent = new Intent(this, RepeatedEventsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else if (!checkBoxMonday.isChecked() && !checkBoxTuesday.isChecked() && !checkBoxWednesday.isChecked() && !checkBoxThursday.isChecked() &&
                !checkBoxFriday.isChecked() && !checkBoxSaturday.isChecked() && !checkBoxSunday.isChecked()) {
            // Reached when no day is checked; this message wins even when text fields are empty as
            // well.
            Snackbar.make(fabNewRepeatedEvent, R.string.select_at_least_one_day_when_event_is, Snackbar.LENGTH_SHORT).show();
        } else {
            // Reached when at least one day is checked but some text field is empty.
            Snackbar.make(fabNewRepeatedEvent, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
        }
    }
}
