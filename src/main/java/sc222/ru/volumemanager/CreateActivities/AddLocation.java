/*
 * Collects a new location's name, notes, map-picked place and volume settings, and hands them back
 * to the launching screen as result extras. onCreate inflates the layout for the current
 * orientation and binds the views. seekBarControl seeds three sliders from the device's current
 * stream volumes and ringer mode. spinnerControl loads saved profiles from SQLite; choosing one
 * copies its volumes into the sliders and locks them. Tapping the coordinates field opens the map
 * picker, and onActivityResult stores its answer. fabNewEventClicked validates the fields and
 * returns the result. The Silent flag, the volume fields, CircleRadius and currentProfile are
 * shared by all these handlers.
 */
package sc222.ru.volumemanager.CreateActivities;

import android.app.ActivityOptions;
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

import sc222.ru.volumemanager.HomeActivity;
import sc222.ru.volumemanager.LocationMapsActivity;
import sc222.ru.volumemanager.LocationsActivity;
import sc222.ru.volumemanager.Profile;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

/**
 * Serves as both the vibrate switch's listener and the click listener for the coordinates field,
 * so the callbacks below are routed here rather than to separate objects.
 */
public class AddLocation extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView cardViewTitle;
    private AudioManager audioManager;

    private SwitchCompat switchVibrate;
    private ImageView imageViewRing, imageViewMedia, imageViewAlarm;
    private SeekBar seekBarMedia, seekBarRing, seekBarAlarm;
    private Spinner spinnerProfile;
    private AppCompatEditText editTextLocationName, editTextLocationNotes, editTextLocationCoordinates;
    FloatingActionButton fabNewLocation;
    /**
     * Tags the map-picker launch so onActivityResult accepts only that answer.
     */
    private static final int ActivityRequestCode = 1;
    /**
     * Latitude and longitude stay 0.0 until the map picker returns; they are joined into the
     * Coordinates extra at save time.
     */
    private double locationLatitude;
    private double locationLongitude;
    private String locationAddress;

    /**
     * Holds 0 while the vibrate switch is on and 2 while it is off; a profile read from the
     * database may also put its own value here, such as 1.
     */
    private int Silent = 2;
    /**
     * These three fields are scratch copies: fabNewEventClicked overwrites them from slider
     * progress before they are sent.
     */
    private int RingVolume;
    private int MediaVolume;
    private int AlarmVolume;
    /**
     * A value of -1 means no place has been picked yet, and fabNewEventClicked refuses to save
     * while it stays -1.
     */
    private long CircleRadius = -1;

    /**
     * Starts as a blank placeholder with -1 values, matching the blank first entry that
     * spinnerControl puts at position 0.
     */
    private Profile currentProfile;

    {
        // Runs before onCreate, so the address and profile already hold defaults if the save path
        // reads them.
        locationAddress = "";
        currentProfile = new Profile("", -1, -1, -1, -1, -1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be applied before any setContentView call, or the inflated views would
        // miss its styling.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        // Inflating portrait first means a layout is already in place if the orientation check
        // below throws before its own setContentView.
        setContentView(R.layout.activity_add_locations_portrait);
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_add_locations_landscape);
                // Only the landscape layout has a card title, so the view is looked up and filled
                // in this branch alone.
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_new_location);
            } else {
                setContentView(R.layout.activity_add_locations_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        final View view = this.getWindow().getDecorView();
        // The background colour comes from the user's theme preference and is applied to the whole
        // window.
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
        imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
        imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
        editTextLocationName = (AppCompatEditText) findViewById(R.id.editTextLocationName);
        editTextLocationNotes = (AppCompatEditText) findViewById(R.id.editTextLocationNotes);
        editTextLocationCoordinates = (AppCompatEditText) findViewById(R.id.editTextLocationCoordinates);
        seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
        seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
        seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);
        fabNewLocation = (FloatingActionButton) findViewById(R.id.fabNewLocation);

        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

        // The listener is attached before seekBarControl runs, so when the ringer is silent the
        // setChecked(true) there fires onCheckedChanged, and that handler sets the muted ring
        // icon.
        switchVibrate.setOnCheckedChangeListener(this);
        seekBarControl();

        // Clicks on the coordinates field go to onClick, which opens the map picker instead of
        // editing text.
        editTextLocationCoordinates.setOnClickListener(this);
        toolbar = (android.support.v7.widget.Toolbar)findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_new_location);

        LocationsActivity.CheckLocationSettings(this);

        spinnerProfile = (Spinner) findViewById(R.id.spinnerProfile);
        // spinnerControl indexes its own list by spinner position, so the entries shown here must
        // follow the same order: blank first, then profiles sorted by ProfileDefaultComparator.
        SetupActivitiesAndRecyclerViews.setProfilesSpinner(this);
        spinnerControl();
    }

    @Override
    public void onClick(View v) {
        // The coordinates field is the only view registered with this listener.
        switch (v.getId()) {
            case R.id.editTextLocationCoordinates:
                Intent intent = new Intent(this, LocationMapsActivity.class);
                // Scene transition animations need API 21; older devices start the picker without
                // them.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(intent, ActivityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    startActivityForResult(intent, ActivityRequestCode);
                }
                break;
        }
    }

    /**
     * Switch on: Silent becomes 0 before the ring slider moves to zero, so the ring listener picks
     * the muted icon. All three volumes are zeroed, but only the ring slider is disabled. Switch
     * off: Silent returns to 2 and ring is re-enabled, but the zeroed volumes are not restored.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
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
    }

    private void spinnerControl() {
        // The query below only reads, and the database is closed again before the listener is
        // attached.
        SQLiteDatabase sqLiteDatabase = (new DBHelper(this)).getWritableDatabase();
        final List<Profile> profiles = new ArrayList<>();

        // Reads every row and column of profiles; on an empty table moveToFirst fails, and the
        // list ends up holding just the blank entry.
        Cursor c = sqLiteDatabase.query("profiles", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            // Column indexes are resolved once, then reused for every row.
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
                // The vibrate column fills the Profile's Silent value, which onItemSelected later
                // copies into the Silent field.
                int Silent = c.getInt(vibrateColIndex);
                long ID = c.getLong(idColIndex);
                profiles.add(new Profile(ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
            } while (c.moveToNext());
        }

        c.close();
        sqLiteDatabase.close();

        // Sorting before inserting the blank entry keeps the blank at position 0, which
        // onItemSelected treats as "no profile".
        Collections.sort(profiles, Profile.ProfileDefaultComparator);
        profiles.add(0, new Profile("", -1, -1, -1, -1, -1));

        spinnerProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection is written to the error log under the "spinner" tag with its
                // position.
                Log.e("spinner", String.valueOf(position));
                if (position != 0) {
                    // SeekBar clamps progress to its max, so a profile ring volume of 10 on a
                    // device whose ring max is 7 shows, and is saved, as 7.
                    currentProfile = profiles.get(position);
                    seekBarRing.setProgress(currentProfile.RingVolume);
                    seekBarMedia.setProgress(currentProfile.MediaVolume);
                    seekBarAlarm.setProgress(currentProfile.AlarmVolume);

                    // Mirrors onCheckedChanged's "on" branch. Setting the switch afterwards fires
                    // that handler again with the same result.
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
                    // All controls are locked whatever the profile's Silent value, overriding the
                    // enable above, because the save reads slider progress and must send the
                    // profile's values unchanged.
                    seekBarRing.setEnabled(false);
                    seekBarMedia.setEnabled(false);
                    seekBarAlarm.setEnabled(false);
                    switchVibrate.setEnabled(false);
                } else {
                    // Back on the blank entry, the ring slider is unlocked only if the vibrate
                    // switch is off, matching onCheckedChanged.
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
     * Each slider's max is set before its progress, so the current stream volume falls inside the
     * range.
     */
    private void seekBarControl() {
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
        seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Icon rules: progress 0 with Silent 2 shows vibration, progress 0 with Silent 0
                // shows muted, and any nonzero progress shows ringing. With Silent 1 and progress
                // 0, no branch matches and the icon is left unchanged.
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

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The initial media icon follows the system volume, because the listener below fires only
        // on later changes.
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
        // Swaps the media icon between off and on as the slider crosses zero; the stored volume is
        // read from the slider only when saving.
        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
        seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        // Same initial-icon rule as media, applied to the alarm stream.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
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
        // Alarm icon follows the same zero versus nonzero rule as the media slider.
        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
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

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Vibrate mode also counts as not silent here, so it keeps the sliders live and shows the
        // vibration icon when the ring volume is 0.
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {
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
            // A silent device starts with the switch on and all three volumes zeroed, just as if
            // the user had flipped the switch.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick is ignored, leaving CircleRadius at -1 so saving stays blocked; on
        // success the extras are assumed present.
        if (requestCode == ActivityRequestCode && resultCode == RESULT_OK) {
            locationLatitude = data.getExtras().getDouble("LocationLatitude");
            locationLongitude = data.getExtras().getDouble("LocationLongitude");
            CircleRadius = data.getExtras().getLong("LocationCircleRadius");
            locationAddress = (data.getExtras().getString("LocationAddress"));
            // The field shows the picked address, not the raw coordinates.
            editTextLocationCoordinates.setText(locationAddress);

        }
    }

    /**
     * Gathers the form into a result intent, or shows a snackbar when required data is missing.
     */
    public void fabNewEventClicked(View view) {
        String Name = editTextLocationName.getText().toString();
        // Appending a space means Notes is never empty, so only an empty name or a missing map
        // pick stops the save below.
        String Notes = editTextLocationNotes.getText().toString() + " ";
        // Latitude 55.5 and longitude 37.25 become "55.5|37.25".
        String Coordinates = String.valueOf(locationLatitude) + "|" + String.valueOf(locationLongitude);

        // Reading the sliders here means a chosen profile's locked values, or the user's own
        // settings, are what get sent.
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();

        // A zero ring volume while the switch is off is stored as 1, so Silent ends up 0 (switch
        // on), 1 (ring bar at zero) or 2 (ring audible). For example, ring 0 with Silent 2 saves
        // Silent 1, while ring 0 with Silent 0 stays 0. The field keeps its value, so a refused
        // save changes nothing.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != 0)
            SilentToSave = 1;

        // The snackbar is anchored to the save button.
        if (Name.equals("") || Notes.equals("") || CircleRadius == -1) {
            Snackbar snackbar = Snackbar.make(fabNewLocation, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT);
            snackbar.show();
        } else {
            if (!Name.equals("") && !Notes.equals("") && CircleRadius != -1) {

                Intent intent;
                // The launching intent must carry extras with a "requestCode" entry; 1 names
                // LocationsActivity in the result intent, and any other value names HomeActivity.
                if (getIntent().getExtras().getInt("requestCode") == 1) {
                    intent = new Intent(this, LocationsActivity.class);
                } else {
                    intent = new Intent(this, HomeActivity.class);
                }

                intent.putExtra("LocationName", Name);
                intent.putExtra("LocationNotes", Notes);
                intent.putExtra("LocationCoordinates", Coordinates);
                intent.putExtra("LocationAddress", locationAddress);
                intent.putExtra("LocationCircleRadius", CircleRadius);
                // The "ProfileName" extra carries the selected profile's RowID, taken from the
                // blank placeholder when no profile is chosen.
                intent.putExtra("ProfileName", currentProfile.RowID);
                intent.putExtra("RingVolume", RingVolume);
                intent.putExtra("MediaVolume", MediaVolume);
                intent.putExtra("AlarmVolume", AlarmVolume);
                intent.putExtra("Silent", SilentToSave);

                // The result is set before finish, so the caller receives these extras in its own
                // onActivityResult.
                setResult(RESULT_OK, intent);
                finish();

            }
        }

    }

}
