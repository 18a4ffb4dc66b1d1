/*
 * An Android screen for editing a saved location rule: its name, notes, a map-picked area, an
 * optional profile, ring, media and alarm volumes and a silent switch. onCreate fills the form
 * from the launching intent's extras, seekBarControl sizes the three bars to the device's stream
 * ranges and sets their values and icons, and spinnerControl loads the profiles and wires the
 * profile spinner. The Silent field and the volume fields are shared by the switch handler, the
 * bar listeners, the spinner listener and the save handler. Choosing a profile locks the volume
 * controls to its values, and choosing the blank entry unlocks them. Tapping the coordinates field
 * opens a map screen whose result comes back through onActivityResult, and fabNewEventClicked
 * checks the form and updates the location's row in the "events" table.
 */
package sc222.ru.volumemanager.EditActivities;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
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
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.ChangeVolumeLocationService;
import sc222.ru.volumemanager.Location;
import sc222.ru.volumemanager.LocationMapsActivity;
import sc222.ru.volumemanager.LocationsActivity;
import sc222.ru.volumemanager.Profile;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

/**
 * The activity is its own listener for both interfaces, so the silent switch reports to
 * onCheckedChanged and the coordinates field reports to onClick.
 */
public class EditLocation extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView cardViewTitle;
    private AppCompatEditText editTextLocationName;
    private AppCompatEditText editTextLocationNotes;
    private AppCompatEditText editTextLocationCoodinates;
    private SeekBar seekBarMedia;
    private SeekBar seekBarRing;
    private SeekBar seekBarAlarm;
    private ImageView imageViewRing;
    private ImageView imageViewMedia;
    private ImageView imageViewAlarm;
    private Spinner spinnerProfile;
    private SwitchCompat switchVibrate;
    private FloatingActionButton fabNewLocation;
    private AudioManager audioManager;
    private Intent intent;
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;
    private DBHelper dbHelper;

    /**
     * Latitude and longitude stay 0.0 until the extras or a map result set them; they are sent to
     * the map screen and saved joined as "latitude|longitude".
     */
    private double locationLatitude;
    private double locationLongitude;
    /**
     * A radius of -1 means no area has been chosen yet, and fabNewEventClicked refuses to save
     * while it is -1.
     */
    private long CircleRadius=-1;
    /**
     * The address text shown in the coordinates field and saved in the "address" column.
     */
    private String locationAddress="";

    /**
     * Ringer mode of the form; the starting 2 equals AudioManager.RINGER_MODE_NORMAL, and this
     * activity only ever sets it to RINGER_MODE_SILENT or RINGER_MODE_NORMAL.
     */
    private int Silent=2;
    /**
     * Set to 0 whenever silent mode is applied, and read again from the bars when saving.
     */
    private int RingVolume;
    private int MediaVolume;
    private int AlarmVolume;

    /**
     * Row ID of the location's stored profile, taken from the extras; spinnerControl uses it once
     * to preselect that profile and then resets it to -1.
     */
    private long ProfileID = -1;
    /**
     * Tags the map request so onActivityResult only accepts that screen's result.
     */
    private static final int ActivityRequestCode = 1;

    /**
     * Blank profile with RowID -1, which is what gets saved as "profilename" when no profile is
     * chosen.
     */
    private Profile currentProfile = new Profile("",-1,-1,-1,-1,-1);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme is applied before any layout is inflated so the views pick up its styling.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));

        // The portrait layout is set before the try block, so the screen still has views if the
        // orientation check throws.
        setContentView(R.layout.activity_add_locations_portrait);

        try {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_add_locations_landscape);
                // The card title view is only looked up in the landscape layout.
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_edit_location);
            } else {
                setContentView(R.layout.activity_add_locations_portrait);
            }
        }
        catch (Exception e){e.printStackTrace();}

        View mView = this.getWindow().getDecorView();
        mView.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
        imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
        imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
        editTextLocationName = (AppCompatEditText) findViewById(R.id.editTextLocationName);
        editTextLocationNotes = (AppCompatEditText) findViewById(R.id.editTextLocationNotes);
        editTextLocationCoodinates = (AppCompatEditText) findViewById(R.id.editTextLocationCoordinates);
        seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
        seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
        seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);
        fabNewLocation = (FloatingActionButton) findViewById(R.id.fabNewLocation);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        // The listener is attached before the extras set the switch, so setChecked(true) below
        // goes through onCheckedChanged and sets Silent.
        switchVibrate.setOnCheckedChangeListener(this);

        // Retrieve an instance of the intent
        intent = getIntent();

        // If bundle contains some information, then set EditTexts text accordingly
        if (intent.getExtras() != null) {
            editTextLocationName.setText(intent.getExtras().getString("Name"));
            editTextLocationNotes.setText(intent.getExtras().getString("Notes"));
            locationLatitude = intent.getExtras().getDouble("LocationLatitude");
            locationLongitude = intent.getExtras().getDouble("LocationLongitude");
            CircleRadius = intent.getExtras().getLong("LocationCircleRadius");
            locationAddress = intent.getExtras().getString("LocationAddress");
            // The "ProfileName" extra carries a profile row ID, which spinnerControl matches
            // against each Profile's RowID.
            ProfileID = intent.getExtras().getLong("ProfileName");
            editTextLocationCoodinates.setText(locationAddress);

            // A silent location turns the switch on, which sets Silent and disables the ring bar;
            // seekBarControl then keeps the switch as the location has it.
            if (intent.getExtras().getInt("Silent") != AudioManager.RINGER_MODE_SILENT){
                switchVibrate.setChecked(false);
            }
            else {
                switchVibrate.setChecked(true);
            }
        }

        // Tapping the coordinates field opens the map picker through onClick.
        editTextLocationCoodinates.setOnClickListener(this);

        // Set a Toolbar to replace the ActionBar.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_edit_location);

        // Check location settings
        LocationsActivity.CheckLocationSettings(this);

        // seekBarControl reads the intent field set above, so it must run after getIntent.
        seekBarControl();

        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);

        // spinnerControl calls setSelection on the spinner, so it runs after setProfilesSpinner
        // has set the spinner up.
        spinnerControl();
    }

    // Handle clicks
    @Override
    public void onClick(View v) {
        // Only the coordinates field is routed here; any other view ID does nothing.
        switch (v.getId()) {
            case R.id.editTextLocationCoordinates:
                // The current point and radius are passed so the map opens on the area already
                // stored.
                Intent intent = new Intent(this, LocationMapsActivity.class);
                intent.putExtra("LocationLatitude",locationLatitude);
                intent.putExtra("LocationLongitude",locationLongitude);
                intent.putExtra("LocationCircleRadius",CircleRadius);
                // ActivityOptions.makeSceneTransitionAnimation exists from API 21, so older
                // devices start the map without the transition.
                if (Build.VERSION.SDK_INT >= 21){
                    startActivityForResult(intent, ActivityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                }
                else {
                    startActivityForResult(intent, ActivityRequestCode);
                }
                break;
        }
    }

    /**
     * Runs for user taps and for every setChecked call that changes the state, including those in
     * onCreate, the spinner listener and seekBarControl. Checking forces all three bars to 0 and
     * locks the ring bar. Unchecking only unlocks the ring bar and swaps the icon, and the bars
     * stay at 0 until moved.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Set ringer volume to 0 if the switch is checked and disable RingerSeekBar
        if (isChecked) {
            // Silent is set before the ring bar moves to 0, so the ring bar listener picks the
            // muted icon instead of the vibration icon.
            Silent = AudioManager.RINGER_MODE_SILENT;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            }
            else {
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            }
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(RingVolume);

            MediaVolume=0;
            seekBarMedia.setProgress(MediaVolume);

            AlarmVolume=0;
            seekBarAlarm.setProgress(AlarmVolume);
        } else {
            Silent = AudioManager.RINGER_MODE_NORMAL;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
            }
            else {
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            }
            seekBarRing.setEnabled(true);
        }
    }

    private void spinnerControl(){

        // This local database and the local volume variables in the loop shadow the fields of the
        // same names, so reading profiles does not change the form's state.
        SQLiteDatabase sqLiteDatabase = new DBHelper(this).getWritableDatabase();

        final List<Profile> profiles = new ArrayList<>();

        // Select all rows in profiles and make a list of them
        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);

        // set up arrays of profiles available in database
        if (c.moveToFirst()) {

            // determine the column for each value
            int idColIndex = c.getColumnIndex("id");
            int profilenameColIndex = c.getColumnIndex("profilename");
            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");

            do {
                // Get individual values from cursor
                String ProfileName=c.getString(profilenameColIndex);
                int RingVolume=c.getInt(ringvolumeColIndex);
                int MediaVolume=c.getInt(mediavolumeColIndex);
                int AlarmVolume=c.getInt(alarmvolumeColIndex);
                int Silent=c.getInt(vibrateColIndex);
                long ID=c.getLong(idColIndex);
                profiles.add(new Profile(ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
            } while (c.moveToNext());

        }

        // Close DB, clean up cursor
        c.close();
        sqLiteDatabase.close();

        // Sorting happens before the blank entry is added, so the blank always stays at index 0
        // whatever the comparator does.
        Collections.sort(profiles, Profile.ProfileDefaultComparator);
        // Spinner positions are used directly as indexes into this list, so the spinner entries
        // must be in the same order with the blank first.
        profiles.add(0,new Profile("",-1,-1,-1,-1,-1));

        // Example: with the list [blank, A with RowID 5, B with RowID 3] and ProfileID 3, the loop
        // matches at i = 2, selects position 2 and sets currentProfile to B. currentProfile is
        // assigned here directly, so the stored profile is saved even if the user never touches
        // the spinner.
        if(ProfileID!=-1){
            for (int i=0;i<profiles.size();i++){
                if (ProfileID==profiles.get(i).RowID){
                    currentProfile = profiles.get(i);
                    // ProfileID is reset on the first match, so no later entry can match again.
                    ProfileID=-1;
                    spinnerProfile.setSelection(i);
                }
            }
        }

        spinnerProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                Log.e("spinner",String.valueOf(position));
                // Position 0 is the blank entry. It drops the chosen profile and unlocks the
                // controls, the ring bar only while the switch is off, and leaves the current bar
                // values as they are.
                if (position!=0) {
                    // The profile's volumes go onto the bars, and the bar listeners update their
                    // icons.
                    currentProfile = profiles.get(position);

                    seekBarRing.setProgress(currentProfile.RingVolume);
                    seekBarMedia.setProgress(currentProfile.MediaVolume);
                    seekBarAlarm.setProgress(currentProfile.AlarmVolume);

                    // A silent profile sets its volumes first and then forces all three bars to 0,
                    // so for silent profiles the stored volumes are not shown.
                    if (currentProfile.Silent == AudioManager.RINGER_MODE_SILENT) {
                        Silent = AudioManager.RINGER_MODE_SILENT;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                        } else {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                        }

                        RingVolume = 0;
                        seekBarRing.setEnabled(false);
                        seekBarRing.setProgress(RingVolume);

                        MediaVolume = 0;
                        seekBarMedia.setProgress(MediaVolume);

                        AlarmVolume = 0;
                        seekBarAlarm.setProgress(AlarmVolume);

                        // If the switch state changes, this fires onCheckedChanged, which repeats
                        // the silent setup.
                        switchVibrate.setChecked(true);

                    } else {
                        Silent = AudioManager.RINGER_MODE_NORMAL;
                        if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                        } else {
                            imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                        }
                        seekBarRing.setEnabled(true);

                        // If the switch was checked, this fires onCheckedChanged, which unlocks
                        // the ring bar; the lines below lock it again.
                        switchVibrate.setChecked(false);
                    }

                    // The controls are locked after the setChecked calls, so the switch handler's
                    // re-enabling of the ring bar cannot leave it unlocked while a profile is
                    // chosen.
                    seekBarRing.setEnabled(false);
                    seekBarMedia.setEnabled(false);
                    seekBarAlarm.setEnabled(false);
                    switchVibrate.setEnabled(false);
                }
                else {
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
     * Sets each bar's range from the device's stream maximum, takes the starting value from the
     * extras or the current stream volume, sets the starting icon, and attaches an icon listener.
     * At the end it applies the location's silent state to the switch and the bars.
     */
    private void seekBarControl(){

        // Seekbars identify their max value from AudioManager and set default values accordingly
        // Ringer volume seek bar
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        // If bundle contains some information, then set SeekBar progress accordingly
        if (intent.getExtras() != null) {
            // Bundle.getInt returns 0 when the key is missing, so an extras bundle without
            // "RingVolume" starts the ring bar at 0.
            seekBarRing.setProgress(intent.getExtras().getInt("RingVolume"));
        } else {
            seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        }

        // The listener is attached after the initial progress, so the starting icon comes from the
        // stored state at the end of this method.
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            // Also fires for setProgress calls made in code, so the icon follows volume changes
            // from the switch and the spinner. The icon depends on Silent: at 0 it shows the
            // vibration icon in normal mode and the muted icon in silent mode, and above 0 it
            // shows the ringing icon.
            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Set the icons according to button's location
                if (progress == 0 && Silent == AudioManager.RINGER_MODE_NORMAL){
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    }
                    else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    }
                }
                else
                if (progress == 0 && Silent == AudioManager.RINGER_MODE_SILENT) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    }
                    else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                    }
                } else if (progress!=0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                    }
                    else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                    }
                }
            }
        });
        // Media volume seek bar
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        // If bundle contains some information, then set SeekBar progress accordingly
        if (intent.getExtras() != null) {
            seekBarMedia.setProgress(intent.getExtras().getInt("MediaVolume"));
        } else {
            seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        }

        // Identify the right icon for the media volume seek bar
        if (seekBarMedia.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            }
            else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            }
            else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }

        // Shows the muted icon at 0 and the volume-on icon above 0, including when the value is
        // changed in code.
        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar arg0) {
            }

            @Override
            public void onProgressChanged(SeekBar arg0, int progress, boolean arg2) {
                // Set the icons according to button's location
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                    }
                    else {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                    }
                    else {
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                    }
                }
            }
        });
        // Alarm volume seek bar
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

        // If bundle contains some information, then set SeekBar progress accordingly
        if (intent.getExtras() != null) {
            seekBarAlarm.setProgress(intent.getExtras().getInt("AlarmVolume"));
        } else {
            seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        }

        // Identify the right icon for the alarm volume seek bar
        if (seekBarAlarm.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            }
            else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            }
            else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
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
                // Set the icons according to button's location
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                    }
                    else {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                    }
                    else {
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                    }
                }
            }
        });

        // Change icon and enable/disable Ringer seekbar according to the location's stored state
        if (Silent != AudioManager.RINGER_MODE_SILENT) {
            switchVibrate.setChecked(false);

            // A normal-mode ring volume of 0 is shown as vibration, which matches how
            // fabNewEventClicked saves that case.
            if (seekBarRing.getProgress() == 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                }
                else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())){
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                }
                else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }
        } else {
            // The bars are zeroed again because the extras values set above were applied after
            // onCheckedChanged had already zeroed them in onCreate.
            Silent = AudioManager.RINGER_MODE_SILENT;
            switchVibrate.setChecked(true);
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(RingVolume);

            MediaVolume=0;
            seekBarMedia.setProgress(MediaVolume);

            AlarmVolume=0;
            seekBarAlarm.setProgress(AlarmVolume);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled or failed map pick keeps the previous point, radius and address.
        if ((requestCode == ActivityRequestCode)&&(resultCode == Activity.RESULT_OK)){
            locationLatitude = data.getExtras().getDouble("LocationLatitude");
            locationLongitude = data.getExtras().getDouble("LocationLongitude");
            CircleRadius = data.getExtras().getLong("LocationCircleRadius");
            locationAddress = data.getExtras().getString("LocationAddress");
            editTextLocationCoodinates.setText(locationAddress);
        }

    }

    /**
     * Saves the form over the location's existing row and returns to LocationsActivity, or shows a
     * snackbar when the form is incomplete.
     */
    public void fabNewEventClicked(View view) {
        String Name = editTextLocationName.getText().toString();
        // Because a space is appended, Notes is never empty, so only the name and the radius can
        // block the save.
        String Notes = editTextLocationNotes.getText().toString() + " ";
        // Example: latitude 55.75 and longitude 37.62 are stored as "55.75|37.62".
        String Coordinates = String.valueOf(locationLatitude) + "|" + String.valueOf(locationLongitude);

        // The bars are the source of the saved volumes, whether they were set by the user, the
        // extras or a profile.
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();

        // Actually store chosen profile's ID in the database
        final long ProfileName = currentProfile.RowID;

        // The "vibrate" column holds the ringer mode. Example: with the switch off and the ring
        // bar at 0, Silent is RINGER_MODE_NORMAL, so RINGER_MODE_VIBRATE is saved instead.
        int SilentToSave = Silent;
        if(RingVolume==0 && Silent!=AudioManager.RINGER_MODE_SILENT){
            SilentToSave = AudioManager.RINGER_MODE_VIBRATE;
        }

        if (!Name.equals("") && !Notes.equals("") && CircleRadius != -1) {
            // RowID comes from the launching intent and selects the row that the update below
            // overwrites.
            long RowID = this.intent.getExtras().getLong("RowID");
            // When the edited row is the location ChangeVolumeLocationService reports as current,
            // its copy is replaced with a Location built from the new values.
            if (RowID == ChangeVolumeLocationService.getCurrentLocation().RowID) {
                ChangeVolumeLocationService.setCurrentLocation(new Location(Name, Notes, Coordinates, locationAddress, CircleRadius,
                        ProfileName, RingVolume, MediaVolume, AlarmVolume, SilentToSave, RowID));
            }
            dbHelper = new DBHelper(this);
            contentValues = new ContentValues();
            sqLiteDatabase = dbHelper.getWritableDatabase();
            contentValues.put("type", "location");
            contentValues.put("name", Name);
            contentValues.put("notes", Notes);
            contentValues.put("coordinates", Coordinates);
            contentValues.put("address", locationAddress);
            contentValues.put("circleradius", CircleRadius);
            contentValues.put("profilename", ProfileName);
            contentValues.put("ringvolume", RingVolume);
            contentValues.put("mediavolume", MediaVolume);
            contentValues.put("alarmvolume", AlarmVolume);
            contentValues.put("vibrate", SilentToSave);
            // Only the row whose id equals RowID is updated, and its type is written as
            // "location".
            sqLiteDatabase.update("events", contentValues, "id=?", new String[]{String.valueOf(RowID)});
            sqLiteDatabase.close();

            Log.d("DBTest", "row updated, ID = " + RowID);
            Intent intent = new Intent(this, LocationsActivity.class);
            // FLAG_ACTIVITY_CLEAR_TOP returns to an existing LocationsActivity in the task and
            // closes the activities above it, including this one.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            // Shown when the name is empty or no area has been picked.
            Snackbar.make(fabNewLocation, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
        }
    }
}
