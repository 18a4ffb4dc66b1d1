/*
 * Runs the screen for entering a repeated event: a name, notes, a date range for the cycle, a
 * daily start and end time, the weekdays it repeats on, and ring, media and alarm volumes with a
 * vibrate switch. onCreate binds the views and wires the listeners. seekBarControl seeds the three
 * bars from the device's current stream volumes and ringer mode, and spinnerControl loads saved
 * profiles so that choosing one copies its volumes and locks those controls. The listeners share
 * the Silent flag, the weekday flag array and the selected profile, and the ring icon depends on
 * both Silent and ring progress. fabNewRepeatedEventClicked checks the inputs, returns them as
 * extras on a RESULT_OK intent and finishes; the audio manager is only read, never changed.
 */
package sc222.ru.volumemanager.CreateActivities;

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

import sc222.ru.volumemanager.HomeActivity;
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
 * Acts as its own listener for the vibrate switch and the seven weekday boxes, both through
 * onCheckedChanged, and for the four date and time fields through onClick.
 */
public class CreateRepeatedEvent extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener,
        View.OnClickListener {

    /**
     * Used only to read stream maxima, current volumes and the ringer mode; nothing in this class
     * changes device audio.
     */
    private AudioManager audioManager;
    /**
     * Copies of the bar values. They are zeroed when silent is chosen and refreshed from the bars
     * on save, so between those points they can differ from the bars.
     */
    private int RingVolume, MediaVolume, AlarmVolume;
    /**
     * Starts at 2 with the vibrate switch off, and becomes 0 when the switch is turned on or the
     * device's ringer mode is silent; a chosen profile can also put its own stored value here. The
     * ring bar's listener reads it to pick the icon for zero volume.
     */
    private int Silent = 2;
    private SeekBar seekBarMedia, seekBarRing, seekBarAlarm;
    private ImageView imageViewRing, imageViewMedia, imageViewAlarm;
    private AppCompatEditText editTextRepeatedEventName, editTextRepeatedEventNotes,
            editTextRepeatedEventsCycleStartsDate, editTextRepeatedEventsCycleEndsDate,
            editTextRepeatedEventStartsTime, editTextRepeatedEventEndsTime;
    private CheckBox checkBoxMonday, checkBoxTuesday, checkBoxWednesday, checkBoxThursday,
            checkBoxFriday, checkBoxSaturday, checkBoxSunday;
    private SwitchCompat switchVibrate;
    // One '0'/'1' flag per weekday, Monday first
    private char[] EventRepeatDaysCharArray = new char[7];
    /**
     * Holds whatever setDateStarts last stored, 0 until then; the save path below does not read
     * it.
     */
    private long DateStarts = 0;
    private FloatingActionButton fabNewRepeatedEvent;
    private Spinner spinnerProfile;
    /**
     * Placeholder with an empty name and -1 everywhere, built the same way as the blank first
     * spinner entry; it stays until a real profile is picked.
     */
    private Profile currentProfile = new Profile("", -1, -1, -1, -1, -1);
    private Toolbar toolbar;
    private TextView toolbarTitle, cardViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is applied before any setContentView so the inflated views take its styles.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_create_repeated_event_portrait);
        try {
            // Only the landscape layout has a card title, which gets the same text as the toolbar;
            // any exception in this block is only printed.
            if (getResources().getConfiguration().orientation ==
                    Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_create_repeated_event_landscape);
                cardViewTitle =  (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_new_repeated_event);
            } else {
                setContentView(R.layout.activity_create_repeated_event_portrait);
            }
        } catch (Exception e) {e.printStackTrace();}
        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(
                SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        // A new char[7] holds NUL characters, so each slot has to start as '0'; otherwise the days
        // string built on save would carry NULs for unchecked days.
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
        // Must be fetched before seekBarControl, which reads every stream through it.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The switch listener is attached before seekBarControl runs, so a setChecked there that
        // changes the switch also runs onCheckedChanged.
        switchVibrate.setOnCheckedChangeListener(this);
        seekBarControl();
        // Each box drives one slot of the day flags in onCheckedChanged.
        checkBoxMonday.setOnCheckedChangeListener(this);
        checkBoxTuesday.setOnCheckedChangeListener(this);
        checkBoxWednesday.setOnCheckedChangeListener(this);
        checkBoxThursday.setOnCheckedChangeListener(this);
        checkBoxFriday.setOnCheckedChangeListener(this);
        checkBoxSaturday.setOnCheckedChangeListener(this);
        checkBoxSunday.setOnCheckedChangeListener(this);
        // Tapping a date or time field opens the matching picker dialog through onClick.
        editTextRepeatedEventsCycleStartsDate.setOnClickListener(this);
        editTextRepeatedEventsCycleEndsDate.setOnClickListener(this);
        editTextRepeatedEventStartsTime.setOnClickListener(this);
        editTextRepeatedEventEndsTime.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_new_repeated_event);
        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);
        // spinnerControl looks up the selected profile by spinner position in its own list, so the
        // spinner's entries must be in the same order as that list, with the blank entry first.
        spinnerControl();
    }

    @Override
    public void onClick(View v) {
        // Each tap creates a new picker dialog, and all of them are shown under one fragment tag;
        // any other view id falls through with no action.
        switch (v.getId()) {
            case R.id.editTextRepeatedEventsCycleStartsDate:
                DialogFragment timeDialog = new RepeatedEventDatePickerCycleStarts();
                timeDialog.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventsCycleEndsDate:
                DialogFragment cycleEndsDialog = new RepeatedEventDatePickerCycleEnds();
                cycleEndsDialog.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventStartsTime:
                DialogFragment startsTimeDialog = new RepeatedEventTimePickerStarts();
                startsTimeDialog.show(getSupportFragmentManager(), "timePicker");
                break;
            case R.id.editTextRepeatedEventEndsTime:
                DialogFragment endsTimeDialog = new RepeatedEventTimePickerEnds();
                endsTimeDialog.show(getSupportFragmentManager(), "timePicker");
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.switchVibrate:
                // Switch on: Silent becomes 0 before the bars are zeroed, so the ring listener
                // fired by setProgress(0) picks the notifications-off icon rather than the
                // vibration one. Ring is disabled; media and alarm stay adjustable but drop to 0.
                if (isChecked) {
                    Silent = 0;
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                    }
                    RingVolume = 0;
                    seekBarRing.setEnabled(false);
                    seekBarRing.setProgress(0);
                    MediaVolume = 0;
                    seekBarMedia.setProgress(0);
                    AlarmVolume = 0;
                    seekBarAlarm.setProgress(0);
                } else {
                    Silent = 2;
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    }
                    seekBarRing.setEnabled(true);
                }
                break;
            // Index 0 is Monday through 6 for Sunday; checking Monday and Friday gives the flags
            // 1000100.
            case R.id.checkBoxMonday:
                if (isChecked) EventRepeatDaysCharArray[0] = '1'; else EventRepeatDaysCharArray[0] = '0';
                break;
            case R.id.checkBoxTuesday:
                if (isChecked) EventRepeatDaysCharArray[1] = '1'; else EventRepeatDaysCharArray[1] = '0';
                break;
            case R.id.checkBoxWednesday:
                if (isChecked) EventRepeatDaysCharArray[2] = '1'; else EventRepeatDaysCharArray[2] = '0';
                break;
            case R.id.checkBoxThursday:
                if (isChecked) EventRepeatDaysCharArray[3] = '1'; else EventRepeatDaysCharArray[3] = '0';
                break;
            case R.id.checkBoxFriday:
                if (isChecked) EventRepeatDaysCharArray[4] = '1'; else EventRepeatDaysCharArray[4] = '0';
                break;
            case R.id.checkBoxSaturday:
                if (isChecked) EventRepeatDaysCharArray[5] = '1'; else EventRepeatDaysCharArray[5] = '0';
                break;
            case R.id.checkBoxSunday:
                if (isChecked) EventRepeatDaysCharArray[6] = '1'; else EventRepeatDaysCharArray[6] = '0';
                break;
        }
    }

    private void spinnerControl() {
        // Reads every row of the profiles table through a new helper. The cursor and database are
        // closed before the listener is set, so the listener works only from the in-memory list.
        SQLiteDatabase sqLiteDatabase = new DBHelper(this).getWritableDatabase();
        final List<Profile> profiles = new ArrayList<>();
        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);
        // An empty table adds nothing here, and the list then holds only the placeholder inserted
        // below.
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
                // The vibrate column becomes the profile's Silent value.
                int Silent = c.getInt(vibrateColIndex);
                long ID = c.getLong(idColIndex);
                profiles.add(new Profile(ProfileName , RingVolume, MediaVolume, AlarmVolume, Silent, ID));
            } while (c.moveToNext());
        }
        c.close();
        sqLiteDatabase.close();
        // Sorting happens before the placeholder is inserted, so the blank entry stays at index 0
        // whatever the comparator does.
        Collections.sort(profiles, Profile.ProfileDefaultComparator);
        profiles.add(0, new Profile("", -1, -1, -1, -1, -1));
        spinnerProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {
                Log.e("spinner", String.valueOf(position));
                // A real profile copies its three volumes onto the bars, which also updates their
                // icons through the bar listeners, and then locks the bars and the switch so the
                // saved values come from the profile.
                if (position != 0) {
                    currentProfile = profiles.get(position);
                    seekBarRing.setProgress(currentProfile.RingVolume);
                    seekBarMedia.setProgress(currentProfile.MediaVolume);
                    seekBarAlarm.setProgress(currentProfile.AlarmVolume);
                    // Silent 0 repeats what turning the vibrate switch on does and then checks the
                    // switch; if that changes the switch, onCheckedChanged runs the same steps
                    // again.
                    if (currentProfile.Silent == 0) {
                        Silent = currentProfile.Silent;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                        } else {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                        }
                        RingVolume = 0;
                        seekBarRing.setEnabled(false);
                        seekBarRing.setProgress(0);
                        MediaVolume = 0;
                        seekBarMedia.setProgress(0);
                        AlarmVolume = 0;
                        seekBarAlarm.setProgress(0);
                        switchVibrate.setChecked(true);
                    } else {
                        Silent = currentProfile.Silent;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                        } else {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                        }
                        seekBarRing.setEnabled(true);
                        switchVibrate.setChecked(false);
                    }
                    // These run after both branches, so the ring bar ends up disabled even where
                    // the branch above enabled it.
                    seekBarRing.setEnabled(false);
                    seekBarMedia.setEnabled(false);
                    seekBarAlarm.setEnabled(false);
                    switchVibrate.setEnabled(false);
                } else {
                    // The blank entry restores the placeholder and unlocks the controls. The ring
                    // bar is enabled only while the vibrate switch is off, which matches
                    // onCheckedChanged.
                    currentProfile = profiles.get(0);
                    seekBarRing.setEnabled(!switchVibrate.isChecked());
                    seekBarMedia.setEnabled(true);
                    seekBarAlarm.setEnabled(true);
                    switchVibrate.setEnabled(true);
                }
            }
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void seekBarControl() {
        // Each bar's range is its stream's maximum, and it starts at the stream's current volume.
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        // The ring listener is attached after the first setProgress, so that first value sets no
        // icon; the ringer-mode block at the end of this method sets it instead.
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
            // Progress 0 with Silent 2 shows vibration, progress 0 with Silent 0 shows
            // notifications off, and any nonzero progress shows notifications on. Progress 0 with
            // any other Silent value, such as 1 from a profile, leaves the icon as it was.
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0 && Silent == 2) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    }
                } else if (progress == 0 && Silent == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                    }
                } else if (progress != 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                    }
                }
            }
        });
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The media and alarm icons are set by hand here because their first setProgress also ran
        // before their listeners were attached.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            } else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }
        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
            // The media and alarm icons depend only on whether progress is zero.
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                    } else {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                    } else {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                    }
                }
            }
        });
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM)   == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            } else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
        }
        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(final SeekBar seekBar) {
            }
            public void onStartTrackingTouch(final SeekBar seekBar) {
            }
            public void onProgressChanged(final SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                    } else {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                    } else {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                    }
                }
            }
        });
        // Ringer mode 0 is AudioManager.RINGER_MODE_SILENT. In any other mode the switch starts
        // off and the ring icon follows the ring volume: vibration at 0, notifications on above
        // it.
        if (audioManager.getRingerMode() != 0) {
            switchVibrate.setChecked(false);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                } else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }
        } else {
            // In silent mode the screen starts as if the vibrate switch had been turned on. Silent
            // is set first so the ring listener fired by setProgress(0) shows the
            // notifications-off icon.
            Silent = 0;
            switchVibrate.setChecked(true);
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(0);
            MediaVolume = 0;
            seekBarMedia.setProgress(0);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(0);
        }
    }
    
    public long getDateStarts() {
        return DateStarts;
    }

    public void setDateStarts(long dateStarts) {
        DateStarts = dateStarts;
    }

    /**
     * The View argument is not read. Inputs are checked in a fixed order: required fields and at
     * least one weekday, then the cycle dates, then the times. The first failure shows a Snackbar
     * and leaves the screen open.
     */
    public void fabNewRepeatedEventClicked(View view) {
        String RepeatedEventName = editTextRepeatedEventName.getText().toString();
        // The trailing space means the notes text is never empty, so the emptiness check below
        // never refuses on notes, and blank notes are saved as a single space.
        String RepeatedEventNotes = editTextRepeatedEventNotes.getText().toString() + " ";
        String RepeatedEventsCycleStartsDate = editTextRepeatedEventsCycleStartsDate.getText().toString();
        String RepeatedEventsCycleEndsDate = editTextRepeatedEventsCycleEndsDate.getText().toString();
        String RepeatedEventStartsTime = editTextRepeatedEventStartsTime.getText().toString();
        String RepeatedEventEndsTime = editTextRepeatedEventEndsTime.getText().toString();
        String EventRepeatDays = "";
        // The bars are read at save time, so when a profile is chosen, its values, already copied
        // onto the locked bars, are what gets saved.
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();
        // Silent leaves this screen as one of three values: 0 when the vibrate switch is on, 2
        // when it is off and the ring volume is above zero, and 1 when it is off and the ring
        // volume is zero. For example, ring 0 with Silent 2 is saved as 1; ring 0 with Silent 0
        // stays 0; ring 5 with Silent 2 stays 2. The field keeps its value, so a refused save
        // changes nothing.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != 0) SilentToSave = 1;
        // Joining the seven flags gives a string such as 0110000 for Tuesday and Wednesday.
        for (int i = 0; i < EventRepeatDaysCharArray.length; i++) {
            EventRepeatDays += EventRepeatDaysCharArray[i];
        }
        // All four stay 0 when any field has the wrong length. The cycle check below then compares
        // 0 with 0 and refuses with the cycle message, even though the fields are not empty.
        long RepeatedEventsCycleStartsDateMillis = 0, RepeatedEventsCycleEndsDateMillis = 0;
        int RepeatedEventStartsTimeMinutes = 0, RepeatedEventEndsTimeMinutes = 0;
        // Dates must be exactly 10 characters and times exactly 5 before any parsing happens.
        if (RepeatedEventsCycleStartsDate.length() == 10 && RepeatedEventsCycleEndsDate.length() == 10 &&
                RepeatedEventStartsTime.length() == 5 && RepeatedEventEndsTime.length() == 5) {
            Calendar EventsCycleStartsCalendar = Calendar.getInstance();
            // The day is read from characters 0 and 1, the month from 3 and 4 and the year from 6
            // to 9, skipping the characters at 2 and 5. Month text 03 becomes 2 because Calendar
            // months count from 0. Non-digits in those places make Integer.valueOf throw
            // NumberFormatException, which is not caught here.
            int CycleStartsDays = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(0, 2));
            int CycleStartsMonths = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(3, 5)) - 1;
            int CycleStartsYears = Integer.valueOf(RepeatedEventsCycleStartsDate.substring(6, 10));
            // set() changes only year, month and day, so both calendars keep the time of day from
            // getInstance(). The end is a copy of the start, so the two values differ by whole
            // days only.
            EventsCycleStartsCalendar.set(CycleStartsYears, CycleStartsMonths, CycleStartsDays);
            Calendar EventsCycleEndsDateCalendar = (Calendar) EventsCycleStartsCalendar.clone();
            int CycleEndsDays = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(0, 2));
            int CycleEndsMonths = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(3, 5)) - 1;
            int CycleEndsYears = Integer.valueOf(RepeatedEventsCycleEndsDate.substring(6, 10));
            EventsCycleEndsDateCalendar.set(CycleEndsYears, CycleEndsMonths, CycleEndsDays);
            // Times become minutes since midnight: 09:30 gives 9 * 60 + 30 = 570, and 17:05 gives
            // 1025.
            RepeatedEventStartsTimeMinutes = Integer.valueOf(RepeatedEventStartsTime.substring(0, 2)) * 60 +
                    Integer.valueOf(RepeatedEventStartsTime.substring(3, 5));
            RepeatedEventEndsTimeMinutes = Integer.valueOf(RepeatedEventEndsTime.substring(0, 2)) * 60 +
                    Integer.valueOf(RepeatedEventEndsTime.substring(3, 5));
            RepeatedEventsCycleStartsDateMillis = EventsCycleStartsCalendar.getTimeInMillis();
            RepeatedEventsCycleEndsDateMillis = EventsCycleEndsDateCalendar.getTimeInMillis();
        }
        // Only emptiness is tested here; format is covered by the length check and the parsing
        // above.
        if (!RepeatedEventName.equals("") && !RepeatedEventNotes.equals("") && !RepeatedEventsCycleStartsDate.equals("") &&
                !RepeatedEventsCycleEndsDate.equals("") && !RepeatedEventStartsTime.equals("") && !RepeatedEventEndsTime.equals("") &&
                (checkBoxMonday.isChecked() || checkBoxTuesday.isChecked() || checkBoxWednesday.isChecked() || checkBoxThursday.isChecked() ||
                        checkBoxFriday.isChecked() || checkBoxSaturday.isChecked() || checkBoxSunday.isChecked())) {
            // The cycle must end on a later day than it starts. Both calendars carry the same time
            // of day, so the same date on both gives equal millis and is refused.
            if (!(RepeatedEventsCycleStartsDateMillis >= RepeatedEventsCycleEndsDateMillis)) {
                // The end time must be strictly later on the same day. 09:30 to 09:30 (570 and
                // 570) is refused, and so is 22:00 to 01:00 (1320 and 60), so an event cannot run
                // past midnight.
                if (!(RepeatedEventStartsTimeMinutes >= RepeatedEventEndsTimeMinutes)) {
                    // The caller must supply extras, and a missing requestCode reads as 0 and
                    // takes the second branch. Both branches send the same extras and differ only
                    // in the class named on the result intent; neither starts that class, because
                    // the intent only goes back through setResult.
                    if (getIntent().getExtras().getInt("requestCode") == 1) {
                        Intent intent = new Intent(this, RepeatedEventsActivity.class);
                        // Dates and times go out as the text in the fields, not as the millis and
                        // minutes computed above, which served only for the checks.
                        intent.putExtra("RepeatedEventName", RepeatedEventName);
                        intent.putExtra("RepeatedEventNotes", RepeatedEventNotes);
                        intent.putExtra("RepeatedEventsCycleStartsDate",
                                RepeatedEventsCycleStartsDate);
                        intent.putExtra("RepeatedEventsCycleEndsDate",
                                RepeatedEventsCycleEndsDate);
                        intent.putExtra("RepeatedEventTimePickerStarts",
                                RepeatedEventStartsTime);
                        intent.putExtra("RepeatedEventTimePickerEnds",
                                RepeatedEventEndsTime);
                        // The key ProfileName carries the RowID of currentProfile, which is the
                        // placeholder when the blank entry is selected.
                        intent.putExtra("ProfileName", currentProfile.RowID);
                        intent.putExtra("RingVolume", RingVolume);
                        intent.putExtra("MediaVolume", MediaVolume);
                        intent.putExtra("AlarmVolume", AlarmVolume);
                        // The adjusted SilentToSave goes out here, not the Silent field.
                        intent.putExtra("Silent", SilentToSave);
                        intent.putExtra("EventRepeatDays", EventRepeatDays);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("RepeatedEventName", RepeatedEventName);
                        intent.putExtra("RepeatedEventNotes", RepeatedEventNotes);
                        intent.putExtra("RepeatedEventsCycleStartsDate",
                                RepeatedEventsCycleStartsDate);
                        intent.putExtra("RepeatedEventsCycleEndsDate",
                                RepeatedEventsCycleEndsDate);
                        intent.putExtra("RepeatedEventTimePickerStarts",
                                RepeatedEventStartsTime);
                        intent.putExtra("RepeatedEventTimePickerEnds",
                                RepeatedEventEndsTime);
                        intent.putExtra("ProfileName", currentProfile.RowID);
                        intent.putExtra("RingVolume", RingVolume);
                        intent.putExtra("MediaVolume", MediaVolume);
                        intent.putExtra("AlarmVolume", AlarmVolume);
                        intent.putExtra("Silent", SilentToSave);
                        intent.putExtra("EventRepeatDays", EventRepeatDays);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                } else Snackbar.make(fabNewRepeatedEvent, R.string.event_finishes_earlier_than_starts,
                        Snackbar.LENGTH_SHORT).show();
            } else Snackbar.make(fabNewRepeatedEvent, R.string.cycle_finishes_earlier_than_starts,
                    Snackbar.LENGTH_SHORT).show();
        } else {
            // When fields are missing and no day is checked as well, the weekday message is shown,
            // because it is tested first.
            if (!checkBoxMonday.isChecked() && !checkBoxTuesday.isChecked() && !checkBoxWednesday.isChecked()
                    && !checkBoxThursday.isChecked() && !checkBoxFriday.isChecked() && !checkBoxSaturday.isChecked() &&
                    !checkBoxSunday.isChecked()) {
                Snackbar.make(fabNewRepeatedEvent, R.string.select_at_least_one_day_when_event_is, Snackbar.LENGTH_SHORT).show();
            } else {
                Snackbar.make(fabNewRepeatedEvent, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
            }
        }
    }
}
