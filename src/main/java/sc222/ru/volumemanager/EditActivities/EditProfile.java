/*
 * Edits one stored volume profile. The launching intent's extras supply the name, the ring, media
 * and alarm volumes, a silent flag and the row id, and the screen writes the edited values back to
 * the profiles table. onCreate picks a layout by orientation, binds the views and applies the
 * silent switch, then calls seekBarControl. seekBarControl sizes each seek bar to its audio
 * stream's maximum, fills it from the extras or the current system volume, and keeps its icon in
 * step with the value. The Silent field is shared state: onCheckedChanged sets it, the ring bar's
 * listener reads it to choose an icon, and fabNewProfileClicked turns it into the stored vibrate
 * value before updating the row and returning to ProfilesActivity.
 */
package sc222.ru.volumemanager.EditActivities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import sc222.ru.volumemanager.ProfilesActivity;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SQLite.DBHelper;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

/**
 * Implements the checked-change listener itself, so the vibrate switch reports straight to
 * onCheckedChanged without a separate listener object.
 */
public class EditProfile extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private SwitchCompat switchVibrate;
    private ImageView imageViewRing, imageViewAlarm, imageViewMedia;
    private AppCompatEditText editTextProfileName;
    private TextView toolbarTitle;
    private SeekBar seekBarAlarm, seekBarRing, seekBarMedia;
    /**
     * Silent is 0 while the switch is on and 2 while it is off. The three volume fields are
     * scratch copies only; they are refilled from the seek bars when saving.
     */
    private int Silent = 2, AlarmVolume, RingVolume, MediaVolume;
    private long DateStarts = 0L;

    /**
     * Looked up only in the landscape branch, so it stays null in portrait.
     */
    private TextView cardViewTitle;

    private AudioManager audioManager;

    private FloatingActionButton fabNewProfile;

    /**
     * These three are created fresh on each save, not in onCreate.
     */
    private DBHelper dbHelper;
    private SQLiteDatabase sqLiteDatabase;
    private ContentValues contentValues;

    private Intent intent;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme must be set before any setContentView, so that the inflated views use it.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        // Inflated once before the try, so a layout is already in place if the orientation branch
        // throws. The catch only prints the stack trace and carries on.
        setContentView(R.layout.activity_create_profile_portrait);
        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_create_profile_landscape);
                // The landscape layout has its own card title, which is set to the edit-profile
                // text here.
                cardViewTitle = (TextView) findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_edit_profile);
            } else {
                setContentView(R.layout.activity_create_profile_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = getWindow().getDecorView();
        // The helper returns a color resource id, which is resolved here and painted on the decor
        // view behind the layout.
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
        imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
        imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
        editTextProfileName = (AppCompatEditText) findViewById(R.id.editTextEventName);
        seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
        seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
        seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);
        fabNewProfile = (FloatingActionButton) findViewById(R.id.fabNewProfile);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);


        // Registered before the switch is set from the extras, so a change made by setChecked
        // below goes through onCheckedChanged.
        switchVibrate.setOnCheckedChangeListener(this);
        intent = getIntent();

        // Extras are absent when the screen is started without a profile. In that case the switch
        // keeps its layout state and Silent stays at its initial 2.
        if (intent.getExtras() != null) {
            // getString gives null for a missing key, which leaves the name field empty.
            editTextProfileName.setText(intent.getExtras().getString("ProfileName"));
            // getInt returns 0 for a missing key, so extras without "Silent" are treated like a
            // silent profile: the switch turns on, which sets Silent to 0 and disables the ring bar.
            if (intent.getExtras().getInt("Silent") != 0) {
                switchVibrate.setChecked(false);
            } else switchVibrate.setChecked(true);
        }

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_edit_profile);

        // Runs after the switch is applied, so the progress values read from the extras replace
        // the zeros that onCheckedChanged may have just written.
        seekBarControl();
    }

    /**
     * Turning the switch on puts the profile in silent mode: Silent becomes 0, the ring bar is
     * locked, and all three bars drop to 0, while media and alarm stay movable. Turning it off
     * sets Silent back to 2 and unlocks the ring bar, but does not restore any earlier volumes.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            // Silent is updated before the ring bar is moved. Once the ring listener is attached,
            // the setProgress below then sees Silent 0 and keeps the notifications-off icon.
            Silent = 0;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            } else {    //  The theme is dark
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            }
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(RingVolume);
            MediaVolume = 0;
            seekBarMedia.setProgress(MediaVolume);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(AlarmVolume);

        } else {
            // The vibration icon is shown whatever the ring value is. After the switch was on, the
            // ring bar is still at 0, and the ring listener also shows 0 with Silent 2 as
            // vibration.
            Silent = 2;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
            } else {    //  The theme is dark
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            }
            seekBarRing.setEnabled(true);
        }
    }

    /**
     * The same steps run for each of the ring, media and alarm streams: set the bar's maximum from
     * AudioManager, fill the progress, pick the starting icon, then attach a listener that swaps
     * the icon as the value crosses zero.
     */
    private void seekBarControl() {
        // The maximum is set before the progress, so a stored value above this device's maximum is
        // clamped to it. For example, a stored 9 on a stream with maximum 7 shows as 7.
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));

        if (intent.getExtras() != null) {
            seekBarRing.setProgress(intent.getExtras().getInt("RingVolume"));
        } else seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));

        // The starting icon is chosen by hand because the listener is attached only afterwards and
        // does not see this first setProgress. A zero ring value shows notifications-off here
        // whatever Silent is; the block at the end of this method adjusts that.
        if (seekBarRing.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            } else {    //  The theme is dark
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
            } else {    //  The theme is dark
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
            }
        }
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The ring icon has three cases: 0 with Silent 2 shows vibration, 0 with Silent 0
                // shows notifications off, and any nonzero value shows notifications on.
                if (progress == 0 && Silent == 2) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    } else {    //  The theme is dark
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    }
                } else if (progress == 0 && Silent == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                    } else {    //  The theme is dark
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                    }
                } else if (progress != 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                    } else {    //  The theme is dark
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                    }
                }
            }

            // Touch start and stop need no handling, because the icon follows onProgressChanged
            // alone.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Media follows the same pattern as ring, but its icon depends only on whether the value
        // is zero.
        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));

        if (intent.getExtras() != null) {
            seekBarMedia.setProgress(intent.getExtras().getInt("MediaVolume"));
        } else seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));

        if (seekBarMedia.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else {    //  The theme is dark
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            } else {    //  The theme is dark
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }
        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                    } else {    //  The theme is dark
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                    } else {    //  The theme is dark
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

        // The alarm bar is set up like the media bar, with alarm icons.
        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));

        if (intent.getExtras() != null) {
            seekBarAlarm.setProgress(intent.getExtras().getInt("AlarmVolume"));
        } else seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));

        if (seekBarAlarm.getProgress() == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else {    //  The theme is dark
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            } else {    //  The theme is dark
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
        }
        seekBarAlarm.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                    } else {    //  The theme is dark
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                    }
                } else {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                        imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                    } else {    //  The theme is dark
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
        // For a profile whose stored Silent is nonzero, the ring icon is redone with the
        // Silent-aware rule, so a zero ring value shows vibration instead of the notifications-off
        // icon chosen above. Without extras this block is skipped, so a zero system ring volume
        // keeps notifications-off even though Silent is 2.
        if (intent.getExtras() != null && intent.getExtras().getInt("Silent") != 0) {
            if (seekBarRing.getProgress() == 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {    //  The theme is dark
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) { //  The theme is light
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                } else {    //  The theme is dark
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }
        }
    }

    /**
     * Reads the name and the current bar values. If the name is non-empty, it writes them over the
     * profile's row and returns to ProfilesActivity; an empty name only shows a snackbar and
     * leaves the screen open.
     */
    public void fabNewProfileClicked(View v) {
        String ProfileName = editTextProfileName.getText().toString();
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();

        // The stored vibrate value is derived: switch on saves 0, and switch off saves 2 when the
        // ring bar is above 0 and 1 when it is at 0. For example, ring 3 with the switch off saves
        // 2, and ring 0 with the switch off saves 1.
        int SilentToSave = Silent;
        if (RingVolume == 0 && Silent != 0)
            SilentToSave = 1;

        // Only the name is checked; all three volumes may be 0.
        if (ProfileName.equals(""))
            Snackbar.make(fabNewProfile, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
        else {
            // The row id comes from the same extras that filled the form; getLong gives 0 if the
            // key is missing.
            long RowID = intent.getExtras().getLong("RowID");
            dbHelper = new DBHelper(this);
            contentValues = new ContentValues();
            sqLiteDatabase = dbHelper.getWritableDatabase();
            contentValues.put("profilename", ProfileName);
            contentValues.put("ringvolume", RingVolume);
            contentValues.put("mediavolume", MediaVolume);
            contentValues.put("alarmvolume", AlarmVolume);
            contentValues.put("vibrate", SilentToSave);
            // Updates by id only, so the row keeps any columns not put in contentValues.
            sqLiteDatabase.update("profiles", contentValues, "id=?", new String[]{String.valueOf(RowID)});
            sqLiteDatabase.close();

            // This local intent shadows the field. If ProfilesActivity is already in the task,
            // FLAG_ACTIVITY_CLEAR_TOP finishes every activity above it, this one included, so the
            // edit screen does not stay on the back stack.
            Intent intent = new Intent(this, ProfilesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }
}
