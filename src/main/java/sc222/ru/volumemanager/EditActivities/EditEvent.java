/*
 * Edits one stored event. The launching intent's extras fill the name, notes, start and end
 * fields, the silent switch, the three volume bars and the chosen profile. The save button writes
 * the form back to that event's row in the events table and returns to the events list. onCreate
 * must assign intent and the switch before seekBarControl, which reads both, and must look up the
 * spinner before spinnerControl. The Silent field is shared by the switch listener, the ring bar
 * listener, the profile spinner listener and the save step. Choosing a profile copies its volumes
 * into the bars and disables them; choosing the blank first entry enables them again.
 */
package sc222.ru.volumemanager.EditActivities;

import android.content.ContentValues;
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

import sc222.ru.volumemanager.ChangeVolumeService;
import sc222.ru.volumemanager.Event;
import sc222.ru.volumemanager.EventsActivity;
import sc222.ru.volumemanager.Pickers.EventDatePickerEnds;
import sc222.ru.volumemanager.Pickers.EventDatePickerStarts;
import sc222.ru.volumemanager.Pickers.EventTimePickerEnds;
import sc222.ru.volumemanager.Pickers.EventTimePickerStarts;
import sc222.ru.volumemanager.Profile;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

/**
 * Listens to the silent switch through onCheckedChanged and to clicks on the two time fields
 * through onClick.
 */
public class EditEvent extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private SwitchCompat switchVibrate;
    private SeekBar seekBarMedia;
    private SeekBar seekBarRing;
    private SeekBar seekBarAlarm;
    private AppCompatEditText editTextEventName;
    private AppCompatEditText editTextEventNotes;
    private AppCompatEditText editTextEventStartsAt;
    private AppCompatEditText editTextEventEndsAt;
    private AudioManager audioManager;
    private FloatingActionButton fabNewEvent;
    /**
     * The launching intent, kept so that seekBarControl and the save step can read its extras
     * after onCreate returns.
     */
    private Intent intent;
    private ImageView imageViewRing;
    private ImageView imageViewMedia;
    private ImageView imageViewAlarm;
    private TextView toolbarTitle;
    private TextView cardViewTitle;
    private Toolbar toolbar;
    private DBHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;
    private Spinner spinnerProfile;

    /**
     * Working copies of the three volumes: they are zeroed when silent is chosen and reloaded from
     * the bars when saving, so the bars hold the values that get stored.
     */
    private int RingVolume;
    private int MediaVolume;
    private int AlarmVolume;
    /**
     * Current ringer mode of the form as an AudioManager constant; only RINGER_MODE_NORMAL and
     * RINGER_MODE_SILENT are ever assigned to it, and RINGER_MODE_VIBRATE is derived only when
     * saving.
     */
    private int Silent = AudioManager.RINGER_MODE_NORMAL;
    private long DateStarts = 0;
    /**
     * Profile the event is linked to; this blank entry mirrors the one placed at spinner position
     * 0, and its RowID is what gets saved when no profile is chosen.
     */
    private Profile currentProfile = new Profile("", -1, -1, -1, -1, -1);

    /**
     * Row id of the profile to preselect, read from the extras; -1 means none, and spinnerControl
     * resets it to -1 once the matching entry is found.
     */
    private long ProfileID = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme has to be applied before any layout is inflated, otherwise the views would not
        // take its styles.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));

        // Portrait is inflated first so a layout exists even if the orientation check below
        // throws; the catch only prints the trace.
        setContentView(R.layout.activity_create_event_portrait);
        try {
            if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                setContentView(R.layout.activity_create_event_landscape);

                // The card title is looked up only in landscape; the toolbar title further down is
                // set in both orientations.
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_edit_event);
            }else{
                setContentView(R.layout.activity_create_event_portrait);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        View v = getWindow().getDecorView();
        v.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));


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

        // Used only to read each stream's maximum and current volume for the bars; this screen
        // never changes the device volume.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The listener is attached before the extras are read, so checking the switch below for a
        // silent event already runs onCheckedChanged.
        switchVibrate.setOnCheckedChangeListener(this);

        intent = getIntent();
        if (intent.getExtras() != null) {
            editTextEventName.setText(intent.getExtras().getString("EventName"));
            editTextEventNotes.setText(intent.getExtras().getString("Notes"));
            editTextEventStartsAt.setText(intent.getExtras().getString("StartTime"));
            editTextEventEndsAt.setText(intent.getExtras().getString("EndTime"));
            // A silent event turns the switch on, which sets Silent and disables the ring bar;
            // seekBarControl then keeps the switch as the event has it.
            if (intent.getExtras().getInt("Silent") != AudioManager.RINGER_MODE_SILENT) {
                switchVibrate.setChecked(false);
            }else{
                switchVibrate.setChecked(true);
            }
            // The ProfileName extra carries a profile row id as a long, not a name; getLong gives
            // 0 when the key is absent, and 0 then counts as an id to look for.
            ProfileID = intent.getExtras().getLong("ProfileName");
        }
        editTextEventStartsAt.setOnClickListener(this);
        editTextEventEndsAt.setOnClickListener(this);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_edit_event);

        // Must run after intent and the switch are set, because it reads the extras and may check
        // the switch.
        seekBarControl();

        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        // spinnerControl below uses each spinner position as an index into its own sorted list
        // with a blank first entry, so the spinner's items have to appear in that same order.
        SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);
        spinnerControl();
    }

    /**
     * Both dialogs are shown at once, time first and date second; start and end use different
     * picker classes but share the tags timePicker and datePicker.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.editTextEventStartsAt:
                DialogFragment timeDialog = new EventTimePickerStarts();
                timeDialog.show(getSupportFragmentManager(), "timePicker");
                DialogFragment dateDialog = new EventDatePickerStarts();
                dateDialog.show(getSupportFragmentManager(), "datePicker");
                break;
            case R.id.editTextEventEndsAt:
                DialogFragment timeDialog2 = new EventTimePickerEnds();
                timeDialog2.show(getSupportFragmentManager(), "timePicker");
                DialogFragment dateDialog2 = new EventDatePickerEnds();
                dateDialog2.show(getSupportFragmentManager(), "datePicker");
                break;
        }
    }

    /**
     * Runs on each change of the silent switch, whether the user flips it or setChecked is called
     * in onCreate, seekBarControl or the spinner listener. Checking it sets Silent to silent,
     * shows the muted ring icon, zeroes all three volumes and bars, and disables only the ring
     * bar. Unchecking it sets normal mode, shows the vibration icon and enables the ring bar
     * again, but leaves the bars at zero.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            Silent = AudioManager.RINGER_MODE_SILENT;
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            else
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            // Setting the ring bar's progress also fires its listener once one is attached; Silent
            // is already silent here, so with progress 0 the listener picks the same muted icon.
            seekBarRing.setProgress(RingVolume);
            MediaVolume = 0;
            seekBarMedia.setProgress(MediaVolume);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(AlarmVolume);
        } else {
            Silent = AudioManager.RINGER_MODE_NORMAL;
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
            else
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            // Unchecking does not restore earlier volumes; unless the user moves the ring bar
            // again, a ring volume of zero is saved as vibrate.
            seekBarRing.setEnabled(true);
        }
    }

    /**
     * Loads every row of the profiles table into Profile objects, sorts them, puts a blank entry
     * at position 0 and, when the event has a profile, selects that profile's position. The
     * listener it attaches applies the chosen profile to the form.
     */
    private void spinnerControl(){
        SQLiteDatabase sqLiteDatabase;

        // A separate database handle is opened and closed inside this method; the list is complete
        // before the listener ever reads it.
        sqLiteDatabase = new DBHelper(this).getWritableDatabase();

        final List<Profile> profiles = new ArrayList<>();

        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);

        // Column indexes are looked up once per query; an empty table skips the loop and leaves
        // only the blank entry added below.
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
        c.close();
        sqLiteDatabase.close();

        // Sorting happens before the blank entry is inserted, so the blank stays first whatever
        // order the comparator gives.
        Collections.sort(profiles, Profile.ProfileDefaultComparator);

        // Position 0 means no profile: the listener enables the controls again for it, and saving
        // with it stores this entry's RowID.
        profiles.add(0, new Profile("", -1, -1, -1, -1, -1));

        // Example: if the sorted rows have ids 7 and 3, the list becomes blank, 7, 3, and a
        // ProfileID of 3 selects position 2. The selection is made before the listener is
        // attached, so the form only changes for it once the spinner reports that selection to the
        // listener.
        if (ProfileID != -1) {
            for (int i = 0; i < profiles.size(); i++) {
                if (ProfileID == profiles.get(i).RowID) {
                    currentProfile = profiles.get(i);
                    // Resetting ProfileID right after the match limits the preselection to one
                    // entry per call.
                    ProfileID = -1;
                    spinnerProfile.setSelection(i);
                }
            }
        }

        // position is used directly as an index into profiles, so it relies on the order built
        // above.
        spinnerProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.e("spinner", String.valueOf(position));
                if (position != 0) {
                    currentProfile = profiles.get(position);
                    // The profile's volumes are copied into the bars first; for a silent profile
                    // they are then overwritten with zeros below.
                    seekBarRing.setProgress(currentProfile.RingVolume);
                    seekBarMedia.setProgress(currentProfile.MediaVolume);
                    seekBarAlarm.setProgress(currentProfile.AlarmVolume);
                    if (currentProfile.Silent == AudioManager.RINGER_MODE_SILENT) {
                        Silent = AudioManager.RINGER_MODE_SILENT;
                        if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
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
                        // Checking the switch also runs onCheckedChanged, which repeats these
                        // steps; when the switch is already on, nothing fires.
                        switchVibrate.setChecked(true);
                    } else {
                        Silent = AudioManager.RINGER_MODE_NORMAL;
                        if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                        else
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                        seekBarRing.setEnabled(true);
                        // Either way the bars keep the profile's volumes, since the unchecked
                        // branch of onCheckedChanged does not zero them.
                        switchVibrate.setChecked(false);
                    }
                    // These lines run after both branches. A chosen profile therefore leaves every
                    // bar and the switch disabled, including the ring bar enabled just above, and
                    // the save step stores exactly the profile's values.
                    seekBarRing.setEnabled(false);
                    seekBarMedia.setEnabled(false);
                    seekBarAlarm.setEnabled(false);
                    switchVibrate.setEnabled(false);
                } else {
                    // The blank entry enables the controls but keeps whatever values the bars
                    // hold; the ring bar stays disabled while the switch is on.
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
     * Sets each bar's range to the device's maximum for its stream. Each bar is then filled from
     * the extras, or from the current stream volume when there are none, given its starting icon
     * and given an icon listener. The closing block makes the switch and the bars agree with
     * Silent.
     */
    private void seekBarControl(){
        // The range is set first and setProgress clamps to the current maximum, so a stored volume
        // of 9 on a stream whose maximum is 7 shows as 7.
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        if (intent.getExtras() != null) {
            // getInt returns 0 when the key is missing, so an event without a RingVolume extra
            // shows 0.
            seekBarRing.setProgress(intent.getExtras().getInt("RingVolume"));
        } else {
            seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        }
        // This listener is attached only after the first setProgress, so the starting ring icon
        // comes from the closing block instead.
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {}

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {}

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Picks one of three icons: zero in normal mode shows vibration, which saving
                // turns into RINGER_MODE_VIBRATE; zero in silent mode shows muted; any other value
                // shows ringing.
                if (progress == 0 && Silent == AudioManager.RINGER_MODE_NORMAL) {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                } else if (progress == 0 && Silent == AudioManager.RINGER_MODE_SILENT) {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                } else if (progress != 0) {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                    else
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }
        });
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        if (intent.getExtras() != null) {
            seekBarMedia.setProgress(intent.getExtras().getInt("MediaVolume"));
        } else {
            seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }
        // The media listener is attached only after this point, so the starting icon is chosen
        // here from the filled value.
        if (seekBarMedia.getProgress() == 0) {
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            else
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
        } else {
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            else
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
        }
        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (progress == 0) {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                    else
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                } else {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                    else
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                }
            }
        });
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        if (intent.getExtras() != null) {
            seekBarAlarm.setProgress(intent.getExtras().getInt("AlarmVolume"));
        } else {
            seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        }
        // Same as for media: the alarm listener is not attached yet, so the starting icon is set
        // here.
        if (seekBarAlarm.getProgress() == 0) {
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            else
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
        } else {
            if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            else
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
        }
        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                if (progress == 0) {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                    else
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                } else {
                    if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                    else
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                }
            }
        });
        // Runs after the bars were filled above. The switch, and for a silent event all three
        // bars, follow the event's stored state.
        if (Silent != AudioManager.RINGER_MODE_SILENT) {
            // setChecked(false) fires nothing on a switch that starts off, so the ring icon is set
            // here by hand from the progress: zero shows vibration, anything else shows ringing.
            switchVibrate.setChecked(false);
            if (seekBarRing.getProgress() == 0) {
                if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                else
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            } else {
                if(SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext()))
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                else
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }
        } else {
            // Reached when onCreate has checked the switch for a silent event; the bars were
            // refilled from the extras after that, so they are zeroed again here.
            Silent = AudioManager.RINGER_MODE_SILENT;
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
     * Save handler: it validates the form, then updates the event's row and returns to the events
     * list; when a check fails it shows a Snackbar and stays on the screen.
     */
    public void fabNewEventClicked(View view){
        String EventName = editTextEventName.getText().toString();
        // Because of the appended space, the notes are stored with a trailing space and never
        // equal the empty string in the check below.
        String Notes = editTextEventNotes.getText().toString()+" ";
        String StartTime = editTextEventStartsAt.getText().toString();
        String EndTime = editTextEventEndsAt.getText().toString();
        // The profile's RowID is stored in the profilename column; the blank entry stands for no
        // profile.
        long ProfileName = currentProfile.RowID;

        // Volumes are read back from the bars, so either a locked profile's values or the user's
        // settings are what gets saved.
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();
        // Example: ring 0 with the switch off saves RINGER_MODE_VIBRATE, ring 0 with it on saves
        // RINGER_MODE_SILENT, and ring 4 with it off saves RINGER_MODE_NORMAL.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != AudioManager.RINGER_MODE_SILENT) {
            SilentToSave = AudioManager.RINGER_MODE_VIBRATE;
        }

        //checking if start date is earlier than the end one
        long StartTimeMillis = 0;
        long EndTimeMillis = 0;
        // Parsing runs only when both strings are exactly 17 characters. Otherwise both millis
        // stay 0, but the checks below then reject the form before comparing them.
        if (EndTime.length() == 17 && StartTime.length() == 17) {
            // Calendar.getInstance starts at the current time, so seconds and milliseconds carry
            // over from it; the end is a copy of the start, so both carry the same ones. The
            // resulting millis are only compared with each other and never stored.
            Calendar StartTimeCalendar = Calendar.getInstance();
            // Fixed character positions: 0-1 day, 3-4 month, 6-9 year, 12-13 hour and 15-16
            // minute, and the separators between them are not checked. A non-digit in any of these
            // slots makes Integer.valueOf throw NumberFormatException, which nothing here catches.
            int StartTimeDays = Integer.valueOf(StartTime.substring(0, 2));
            // Calendar months count from 0, so a month written as 03 becomes 2.
            int StartTimeMonths = Integer.valueOf(StartTime.substring(3, 5)) - 1;
            int StartTimeYears = Integer.valueOf(StartTime.substring(6, 10));
            int StartTimeHours = Integer.valueOf(StartTime.substring(12, 14));
            int StartTimeMinutes = Integer.valueOf(StartTime.substring(15, 17));
            StartTimeCalendar.set(StartTimeYears, StartTimeMonths, StartTimeDays, StartTimeHours, StartTimeMinutes);

            // Because of the clone, a start and end with the same day and minute give equal
            // millis, which the check below rejects.
            Calendar EndTimeCalendar = (Calendar) StartTimeCalendar.clone();
            int EndTimeDays = Integer.valueOf(EndTime.substring(0, 2));
            int EndTimeMonths = Integer.valueOf(EndTime.substring(3, 5)) - 1;
            int EndTimeYears = Integer.valueOf(EndTime.substring(6, 10));
            int EndTimeHours = Integer.valueOf(EndTime.substring(12, 14));
            int EndTimeMinutes = Integer.valueOf(EndTime.substring(15, 17));
            EndTimeCalendar.set(EndTimeYears, EndTimeMonths, EndTimeDays, EndTimeHours, EndTimeMinutes);

            StartTimeMillis = StartTimeCalendar.getTimeInMillis();
            EndTimeMillis = EndTimeCalendar.getTimeInMillis();
        }

        //if not all text fields are filled
        if (EventName.equals("") || Notes.equals("") || StartTime.equals("") || EndTime.equals("")) {
            // An empty name or an empty start or end time stops the save here.
            Snackbar.make(fabNewEvent, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
        //if both times have the expected length
        } else if ((StartTime.length()==0 || StartTime.length()==17) && (EndTime.length()==0 || EndTime.length()==17)) {
            // Equal times are rejected as well, so an event must end at least one minute after it
            // starts.
            if (StartTimeMillis >= EndTimeMillis) {
                Snackbar.make(fabNewEvent, R.string.event_finishes_earlier_than_starts, Snackbar.LENGTH_SHORT).show();
            } else {
                // The row to update comes from the RowID extra; getLong gives 0 when the key is
                // missing.
                long RowID = intent.getExtras().getLong("RowID");

                // When the edited event is the one ChangeVolumeService holds as running, the
                // service gets a new Event with the new values before the database is written, so
                // its copy matches what is saved.
                if (RowID == ChangeVolumeService.getRunningEvent().RowID) ChangeVolumeService.setRunningEvent(new Event(EventName, Notes, StartTime, EndTime, ProfileName, RingVolume, MediaVolume, AlarmVolume, SilentToSave, RowID));

                dbHelper = new DBHelper(this);
                contentValues = new ContentValues();
                sqLiteDatabase = dbHelper.getWritableDatabase();
                contentValues.put("type", "event");
                contentValues.put("name", EventName);
                contentValues.put("notes", Notes);
                contentValues.put("eventstarts", StartTime);
                contentValues.put("eventends", EndTime);
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                // The column stores SilentToSave, the derived mode, not Silent.
                contentValues.put("vibrate", SilentToSave);

                // Only the row whose id equals RowID is changed; if no row matches, update changes
                // nothing and the screen still returns to the list.
                sqLiteDatabase.update("events", contentValues, ("id=?"), new String[]{String.valueOf(RowID)});
                sqLiteDatabase.close();
                Log.d("DBTest", "row updated, ID = " + RowID);
                // This local intent shadows the field. If EventsActivity is already in the task,
                // FLAG_ACTIVITY_CLEAR_TOP brings it to the front and finishes the activities above
                // it, including this one.
                Intent intent = new Intent(this, EventsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            // Reached when a time is not empty but is not exactly 17 characters long.
            Snackbar.make(fabNewEvent, R.string.time_set_wrong, Snackbar.LENGTH_SHORT).show();
        }
    }
}
