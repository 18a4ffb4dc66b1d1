/*
 * Screen for entering a new event: a name, notes, start and end times chosen through dialogs, and
 * ring, media and alarm volumes with a silent switch, which a saved profile can fill in and lock
 * instead. onCreate inflates the layout, seekBarControl seeds the bars from the device's current
 * stream volumes and ringer mode, and spinnerControl loads profiles from the database and ties the
 * spinner to the controls. The Silent field is shared by the switch handler, the spinner handler
 * and the ring bar's icon logic. fabNewEventClicked checks the fields, compares the two times and
 * hands everything back to the caller as a result intent before finishing.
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
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.EventsActivity;
import sc222.ru.volumemanager.HomeActivity;
import sc222.ru.volumemanager.Pickers.EventDatePickerEnds;
import sc222.ru.volumemanager.Pickers.EventDatePickerStarts;
import sc222.ru.volumemanager.Pickers.EventTimePickerEnds;
import sc222.ru.volumemanager.Pickers.EventTimePickerStarts;
import sc222.ru.volumemanager.Profile;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;

/**
 * Acts as its own listener for the silent switch and for clicks on the two time fields.
 */
public class CreateEvent extends AppCompatActivity implements SwitchCompat.OnCheckedChangeListener, View.OnClickListener {
    private SwitchCompat switchVibrate;
    private ImageView imageViewRing, imageViewMedia, imageViewAlarm;
    private AudioManager audioManager;
    private SeekBar seekBarRing, seekBarMedia, seekBarAlarm;
    /**
     * Silent is 2 while the switch is off and 0 while it is on; picking a profile copies that
     * profile's stored value in. The three volume fields are overwritten from the bars when
     * saving.
     */
    private int Silent = 2, RingVolume, MediaVolume, AlarmVolume;
    private AppCompatEditText editTextEventName, editTextEventNotes, editTextEventStartsAt, editTextEventEndsAt;
    private FloatingActionButton fabNewEvent;
    private TextView toolbarTitle, cardViewTitle;
    private Toolbar toolbar;
    private Spinner spinnerProfile;
    /**
     * Starts at 0 and changes only through setDateStarts; fabNewEventClicked parses the text
     * fields instead of reading it.
     */
    private long DateStarts = 0;
    /**
     * While no profile is chosen this is the blank entry built with -1 values, and its RowID is
     * what gets sent under the ProfileName extra.
     */
    private Profile currentProfile = new Profile("", -1, -1, -1, -1, -1);
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        // Inflating the portrait layout first leaves a usable view if the orientation-specific
        // inflation below throws and is caught.
        setContentView(R.layout.activity_create_event_portrait);
        try {
            // Only the landscape layout has a card title, so it is looked up and filled here
            // alone.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_create_event_landscape);
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_new_event);
            } else {
                setContentView(R.layout.activity_create_event_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
        imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
        imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
        editTextEventName = (AppCompatEditText) findViewById(R.id.editTextEventName);
        editTextEventNotes = (AppCompatEditText) findViewById(R.id.editTextEventNotes);
        editTextEventStartsAt = (AppCompatEditText) findViewById(R.id.editTextEventStartsAt);
        editTextEventEndsAt = (AppCompatEditText) findViewById(R.id.editTextEventEndsAt);
        seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
        seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
        seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);
        fabNewEvent = (FloatingActionButton) findViewById(R.id.fabNewEvent);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Registered before seekBarControl runs, so the setChecked calls made there also run
        // onCheckedChanged.
        switchVibrate.setOnCheckedChangeListener(this);
        editTextEventStartsAt.setOnClickListener(this);
        editTextEventEndsAt.setOnClickListener(this);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_new_event);
        // The bars must have their ranges and listeners before spinnerControl, whose handler sets
        // their progress from a profile.
        seekBarControl();
        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);
        spinnerControl();
    }

    @Override
    public void onClick(View v) {
        // Both time fields open the same pair of pickers, differing only in which field the picker
        // classes fill.
        switch (v.getId()) {
            case R.id.editTextEventStartsAt:
                DialogFragment timeDialog = new EventTimePickerStarts();
                timeDialog.show(getSupportFragmentManager(), "timePicker");
                DialogFragment dateDialog = new EventDatePickerStarts();
                // The date dialog is added after the time dialog under its own tag, so it sits
                // above it and is answered first.
                dateDialog.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.editTextEventEndsAt:
                DialogFragment timeDialog2 = new EventTimePickerEnds();
                timeDialog2.show(getSupportFragmentManager(), "timePicker");
                DialogFragment dateDialog2 = new EventDatePickerEnds();
                dateDialog2.show(getSupportFragmentManager(), "datePicker");
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Turning the switch on forces every volume to 0 and locks the ring bar; the setProgress
        // calls fire the bar listeners, which switch the three icons to their off forms.
        if (isChecked) {
            Silent = 0;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            else
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            RingVolume = 0; seekBarRing.setEnabled(false); seekBarRing.setProgress(0);
            MediaVolume = 0;seekBarMedia.setProgress(0);
            AlarmVolume = 0;seekBarAlarm.setProgress(0);
        } else {
            // Turning it off only unlocks the ring bar; the volumes stay at 0 until moved, which
            // is why the vibration icon is shown rather than the ringing one.
            Silent = 2;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
            else
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            seekBarRing.setEnabled(true);
        }
    }

    /**
     * Reads every stored profile and makes the spinner's selection drive the volume controls.
     */
    private void spinnerControl() {
        final SQLiteDatabase sqLiteDatabase = new DBHelper(this).getWritableDatabase();
        final List<Profile> profiles = new ArrayList<>();
        // All rows and all columns of the profiles table; columns are then found by name, so their
        // order in the table does not matter.
        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);
        // With an empty table the loop is skipped and the list ends up holding only the blank
        // entry added below.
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
        // The cursor and database are closed before the listener exists; the listener uses only
        // the in-memory list.
        c.close();
        sqLiteDatabase.close();
        Collections.sort(profiles, Profile.ProfileDefaultComparator);
        // The blank entry is inserted after sorting so it always stays at index 0. The spinner
        // position is used directly as an index into this list, so the spinner's entries must
        // follow the same order with the blank one first.
        profiles.add(0, new Profile("", -1, -1, -1, -1, -1));
        spinnerProfile.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                        Log.e("spinner", String.valueOf(position));
                        // Position 0 is the blank entry. It drops the chosen profile and unlocks
                        // the controls, the ring bar only while the switch is off, so volumes can
                        // be set by hand.
                        if (position != 0) {
                            // A profile's stored volumes are copied into the bars; the bar
                            // listeners update the media and alarm icons.
                            currentProfile = profiles.get(position);
                            seekBarRing.setProgress(currentProfile.RingVolume);
                            seekBarMedia.setProgress(currentProfile.MediaVolume);
                            seekBarAlarm.setProgress(currentProfile.AlarmVolume);
                            if (currentProfile.Silent == 0) {
                                Silent = currentProfile.Silent;
                                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                                else
                                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                                RingVolume = 0; seekBarRing.setEnabled(false); seekBarRing.setProgress(0);
                                MediaVolume = 0; seekBarMedia.setProgress(0);
                                AlarmVolume = 0; seekBarAlarm.setProgress(0);
                                // setChecked fires onCheckedChanged only when the switch state
                                // actually changes, and that handler sets Silent to 0 or 2 again.
                                switchVibrate.setChecked(true);
                            } else {
                                // A profile that is not silent keeps its stored Silent value here,
                                // such as 1 or 2, unless the setChecked call below flips the
                                // switch and resets it to 2.
                                Silent = currentProfile.Silent;
                                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                                else
                                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                                seekBarRing.setEnabled(true);
                                switchVibrate.setChecked(false);
                            }
                            // Whatever branch ran above, a chosen profile locks all four controls,
                            // so its values go out unchanged on save.
                            seekBarRing.setEnabled(false);
                            seekBarMedia.setEnabled(false);
                            seekBarAlarm.setEnabled(false);
                            switchVibrate.setEnabled(false);
                        } else {
                            currentProfile = profiles.get(0);
                            // Going back to the blank entry keeps the bars at the chosen profile's
                            // values but lets the user edit them again.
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
     * Sets each bar's range from the device's stream maximum and its start position from the
     * current stream volume, then picks icons to match.
     */
    private void seekBarControl() {
        //Ring
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        // Attached after the first setProgress, so the starting ring icon is chosen by the
        // ringer-mode block at the end of this method.
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // At 0 the icon depends on Silent: 2 shows vibration, 0 shows the bell-off icon.
                // Any other value, such as a profile's 1, leaves the icon as it was.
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

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        //Media
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The media listener is attached only after this, so the starting icon has to be picked by
        // hand; the alarm bar below does the same.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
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

        //Alarm
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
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

        // Vibrate mode counts as not silent here, so the switch starts off and a ring volume of 0
        // shows the vibration icon.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
            switchVibrate.setChecked(false);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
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
            // In silent mode the switch is turned on. Because its listener is already registered,
            // onCheckedChanged repeats the zeroing and locking that the next lines also perform.
            Silent = 0;
            switchVibrate.setChecked(true);
            RingVolume = 0; seekBarRing.setEnabled(false); seekBarRing.setProgress(0);
            MediaVolume = 0; seekBarMedia.setProgress(0);
            AlarmVolume = 0;seekBarAlarm.setProgress(0);
        }
    }

    public long getDateStarts() {
        return DateStarts;
    }

    public void setDateStarts(long dateStarts) {
        DateStarts = dateStarts;
    }

    /**
     * Validates the form and, on success, returns the event to the caller; any failure shows a
     * Snackbar and leaves the screen open.
     */
    public void fabNewEventClicked(View view) {
        String EventName = editTextEventName.getText().toString();
        // The added space means Notes never equals the empty string, so the empty-field check
        // below does not require notes.
        String Notes = editTextEventNotes.getText().toString() + " ";
        String StartTime = editTextEventStartsAt.getText().toString();
        String EndTime = editTextEventEndsAt.getText().toString();
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();
        // Ring volume 0 with the switch off is saved as Silent 1. The field keeps its value, so
        // a refused save changes nothing.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != 0) SilentToSave = 1;
        long StartTimeMillis = 0, EndTimeMillis = 0;
        // Only 17-character times are parsed: characters 0-1 are the day, 3-4 the month, 6-9 the
        // year, 12-13 the hour and 15-16 the minute, and the characters between them are not read.
        // If either time has another length, both millis stay 0.
        if (EndTime.length() == 17 && StartTime.length() == 17) {
            Calendar StartTimeCalendar = Calendar.getInstance();
            int StartTimeDays = Integer.valueOf(StartTime.substring(0, 2));
            int StartTimeMonths = Integer.valueOf(StartTime.substring(3, 5)) - 1;
            int StartTimeYears = Integer.valueOf(StartTime.substring(6, 10));
            int StartTimeHours = Integer.valueOf(StartTime.substring(12, 14));
            int StartTimeMinutes = Integer.valueOf(StartTime.substring(15, 17));
            // Calendar months are zero-based, so the parsed month is taken down by one. These
            // millis are only compared with each other and never put into the result. The end
            // is a copy of the start, so both carry the same seconds and milliseconds.
            StartTimeCalendar.set(StartTimeYears,StartTimeMonths,StartTimeDays,StartTimeHours,StartTimeMinutes);
            Calendar EndTimeCalendar = (Calendar) StartTimeCalendar.clone();
            int EndTimeDays = Integer.valueOf(EndTime.substring(0, 2));
            int EndTimeMonths = Integer.valueOf(EndTime.substring(3, 5)) - 1;
            int EndTimeYears = Integer.valueOf(EndTime.substring(6, 10));
            int EndTimeHours = Integer.valueOf(EndTime.substring(12, 14));
            int EndTimeMinutes = Integer.valueOf(EndTime.substring(15, 17));
            EndTimeCalendar.set(EndTimeYears,EndTimeMonths,EndTimeDays,EndTimeHours,EndTimeMinutes);
            StartTimeMillis = StartTimeCalendar.getTimeInMillis();
            EndTimeMillis = EndTimeCalendar.getTimeInMillis();
        }
        // Name and both times must be filled in, otherwise the user is told to fill all the
        // fields.
        if (!EventName.equals("") && !Notes.equals("") && !StartTime.equals("") && !EndTime.equals("")) {
            // Both times are already known to be non-empty, so in practice this passes only when
            // both are exactly 17 characters long.
            if ((StartTime.length() == 0 || StartTime.length() == 17) && (EndTime.length() == 0 || EndTime.length() == 17)) {
                // Equal times are refused too: a start of 14:30 and an end of 14:30 on the same
                // day give equal millis and show the error.
                if (StartTimeMillis >= EndTimeMillis)
                    Snackbar.make(fabNewEvent, R.string.event_finishes_earlier_than_starts, Snackbar.LENGTH_SHORT).show();
                else {
                    // The caller sets the requestCode extra; a missing key reads as 0 and takes
                    // the else branch. The two branches differ only in the class named in the
                    // result intent.
                    if (getIntent().getExtras().getInt("requestCode") == 1) {
                        Intent intent = new Intent(this, EventsActivity.class);
                        intent.putExtra("EventName", EventName);
                        intent.putExtra("Notes", Notes);
                        intent.putExtra("StartTime", StartTime);
                        intent.putExtra("EndTime", EndTime);
                        // The key says ProfileName, but the value is the chosen profile's RowID,
                        // -1 when no profile was picked.
                        intent.putExtra("ProfileName", currentProfile.RowID);
                        intent.putExtra("RingVolume", RingVolume);
                        intent.putExtra("MediaVolume", MediaVolume);
                        intent.putExtra("AlarmVolume", AlarmVolume);
                        intent.putExtra("Silent", SilentToSave);
                        // The intent is handed back to the calling activity as the result; it does
                        // not start the named class.
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        Intent intent = new Intent(this, HomeActivity.class);
                        intent.putExtra("EventName", EventName);
                        intent.putExtra("Notes", Notes);
                        intent.putExtra("StartTime", StartTime);
                        intent.putExtra("EndTime", EndTime);
                        intent.putExtra("ProfileName", currentProfile.RowID);
                        intent.putExtra("RingVolume", RingVolume);
                        intent.putExtra("MediaVolume", MediaVolume);
                        intent.putExtra("AlarmVolume", AlarmVolume);
                        intent.putExtra("Silent", SilentToSave);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

            } else Snackbar.make(fabNewEvent, R.string.time_set_wrong, Snackbar.LENGTH_SHORT).show();

        } else Snackbar.make(fabNewEvent, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Outside a normal run, a two-step tutorial points first at the save button and then at
        // the profile view.
        if (!SetupActivitiesAndRecyclerViews.checkFirstRun(this).equals("normalrun")) {
            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "2");
            TextView ProfileTextView = (TextView) findViewById(R.id.imageViewProfile);
            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(this, 0, 30, false, fabNewEvent, "#AA000000", getString(R.string.create), getString(R.string.fill_event_info), getString(R.string.got_it)));
            sequence.addSequenceItem(SetupActivitiesAndRecyclerViews.drawShowCase(this, 0, 30, false, ProfileTextView, "#AA000000", getString(R.string.navigation_drawer_profiles), getString(R.string.you_can_use_volume_profiles), getString(R.string.got_it)));
            sequence.start();
        }
    }

    @Override
    public void onBackPressed() {
        // Back only leaves the screen on a normal run, so it does nothing while the first-run
        // tutorial may be showing.
        if (SetupActivitiesAndRecyclerViews.checkFirstRun(this).equals("normalrun")) {
            super.onBackPressed();
            finish();
        }
    }
}
