/*
 * Builds a screen for defining a sound profile: a name, ring, media and alarm levels, and a silent
 * switch, then hands them back to the calling screen as a result intent. onCreate picks the layout
 * and theme, looks up the views and calls seekBarControl. seekBarControl seeds each seek bar from
 * the device's current stream volume and wires listeners that swap icons as progress changes. The
 * Silent field is shared state: the switch callback writes it, the ring listener reads it to
 * choose an icon, and fabNewProfileClicked reads it to choose the ringer mode it returns.
 */
package sc222.ru.volumemanager.CreateActivities;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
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

import sc222.ru.volumemanager.EventsActivity;
import sc222.ru.volumemanager.HomeActivity;
import sc222.ru.volumemanager.R;
import sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews;

public class CreateProfile extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener {

    private Toolbar toolbar;
    private TextView toolbarTitle;
    private TextView cardViewTitle;
    private FloatingActionButton fabNewProfile;

    private AudioManager audioManager;
    private AppCompatEditText editTextEventName;
    private SeekBar seekBarRing;
    private SeekBar seekBarMedia;
    private SeekBar seekBarAlarm;
    private SwitchCompat switchVibrate;
    private ImageView imageViewRing;
    private ImageView imageViewMedia;
    private ImageView imageViewAlarm;

    /**
     * Holds an AudioManager ringer-mode constant. It is NORMAL until the switch is checked or the
     * device is already silent at start-up, and it decides both the zero-volume ring icon and the
     * saved mode.
     */
    private int Silent = AudioManager.RINGER_MODE_NORMAL;
    /**
     * RingVolume, MediaVolume and AlarmVolume are zeroed when silence is chosen, but
     * fabNewProfileClicked reads all three again from the seek bars before sending them back.
     */
    private int RingVolume;
    private int MediaVolume;
    private int AlarmVolume;
    private long DateStarts = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        // The portrait layout is set first, so a view exists even if the orientation check below
        // throws; the try block then sets the layout that matches the current orientation.
        setContentView(R.layout.activity_create_profile_portrait);

        try {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_create_profile_landscape);
                // Only the landscape layout's title view is looked up and filled, so cardViewTitle
                // stays null in portrait.
                cardViewTitle = findViewById(R.id.textViewCardViewTitle);
                cardViewTitle.setText(R.string.toolbar_new_profile);
            } else {
                setContentView(R.layout.activity_create_profile_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = this.getWindow().getDecorView();
        // The decor view is painted with the colour resource that the helper picks for this
        // context.
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);


        // These lookups come after the last setContentView, so they bind to views of whichever
        // layout was finally chosen.
        switchVibrate = findViewById(R.id.switchVibrate);
        imageViewRing = findViewById(R.id.imageViewRing);
        imageViewMedia = findViewById(R.id.imageViewMedia);
        imageViewAlarm = findViewById(R.id.imageViewAlarm);
        editTextEventName = findViewById(R.id.editTextEventName);
        seekBarMedia = findViewById(R.id.seekBarMedia);
        seekBarRing = findViewById(R.id.seekBarRing);
        seekBarAlarm = findViewById(R.id.seekBarAlarm);
        fabNewProfile = findViewById(R.id.fabNewProfile);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // The listener is registered before seekBarControl runs, so its setChecked(true) on a
        // silent device goes through onCheckedChanged as well.
        switchVibrate.setOnCheckedChangeListener(this);

        seekBarControl(); //Регулировка громкости

        //Настройка дополнительной тулбар
        toolbar = findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_new_profile);
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        if (isChecked) {
            // Silent is set before the ring bar is zeroed, so the ring listener sees SILENT and
            // shows the notifications-off icon rather than the vibration one.
            Silent = AudioManager.RINGER_MODE_SILENT;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
            } else {
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
            }
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            seekBarRing.setProgress(0);
            MediaVolume = 0;
            // Zeroing the media and alarm bars fires their listeners, which switch those icons to
            // their "off" drawables.
            seekBarMedia.setProgress(0);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(0);

        }

        else {
            Silent = AudioManager.RINGER_MODE_NORMAL;
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                // The vibration icon is shown whatever the ring bar's progress is. The ring
                // listener corrects it on the next progress change.
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
            } else {
                imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
            }
            seekBarRing.setEnabled(true);
        }
    }



    /**
     * Each bar's max and progress are set before its listener is attached, so the initial progress
     * does not fire the listener. That is why each initial icon is chosen by hand from the current
     * stream volume.
     */
    private void seekBarControl() {

        // The range is 0 to the device's maximum for the stream, so the saved values are in that
        // stream's own units.
        seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)); //Установка значений для seekBar
        seekBarRing.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_RING));
        seekBarRing.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // A ring icon is picked from two inputs. If progress is 0 and the mode is NORMAL,
                // the vibration icon shows, since a zero ring level is saved as vibrate. If
                // progress is 0 and the mode is SILENT, the notifications-off icon shows. Any
                // other level shows notifications-on. Each case has a light-theme and a dark-theme
                // drawable.
                if (progress == 0 && Silent == AudioManager.RINGER_MODE_NORMAL) {
                    if (SetupActivitiesAndRecyclerViews.isLightTheme(getApplicationContext())) {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                    } else {
                        imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                    }
                } else if (progress == 0 && Silent == AudioManager.RINGER_MODE_SILENT) {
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


        seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)); //Установка значений для seekBar
        seekBarMedia.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The starting icon mirrors the listener's rule, off at volume 0 and on otherwise, because
        // the listener is not attached yet.
        if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
            } else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
            } else {
                imageViewMedia.setImageDrawable(getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
            }
        }


        seekBarMedia.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Media icons flip only on the zero boundary. For example, dragging from 3 to 1
                // keeps the on icon, and reaching 0 switches it to off.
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


        seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)); //Установка значений для seekBar
        seekBarAlarm.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_ALARM));
        // The alarm bar uses the same zero/non-zero rule as the media bar, with alarm drawables.
        if (audioManager.getStreamVolume(AudioManager.STREAM_ALARM) == 0) {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
            } else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
            }
        } else {
            if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
            } else {
                imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
            }
        }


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

        //Установка соответствующего значения для SwitchCompat и imageViewRing
        if (audioManager.getRingerMode() != AudioManager.RINGER_MODE_SILENT) {

            // On a device that is not silent, the switch is unchecked, which fires no callback
            // when it is already off. The ring icon is then set directly: vibration when the ring
            // stream is at 0, notifications-on otherwise.
            switchVibrate.setChecked(false);
            if (audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0) {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                } else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                }
            } else {
                if (SetupActivitiesAndRecyclerViews.isLightTheme(this.getApplicationContext())) {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                } else {
                    imageViewRing.setImageDrawable(getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                }
            }

        } else {

            // On a device that is silent, this repeats the state onCheckedChanged sets. The call
            // to setChecked(true) below also triggers that callback, which sets the ring icon.
            Silent = AudioManager.RINGER_MODE_SILENT;
            switchVibrate.setChecked(true);
            RingVolume = 0;
            seekBarRing.setEnabled(false);
            // The ring bar keeps its listener but is disabled at zero, so the user cannot raise it
            // until the switch is turned off.
            seekBarRing.setProgress(0);
            MediaVolume = 0;
            seekBarMedia.setProgress(0);
            AlarmVolume = 0;
            seekBarAlarm.setProgress(0);

        }
    }


    /**
     * Reads the final levels from the seek bars, derives the ringer mode to save, and returns
     * everything with RESULT_OK, unless the name is empty.
     */
    public void fabNewProfileClicked(View view) {

        String ProfileName = editTextEventName.getText().toString();
        RingVolume = seekBarRing.getProgress();
        MediaVolume = seekBarMedia.getProgress();
        AlarmVolume = seekBarAlarm.getProgress();

        //Если звонки стоят на нулевом уровне, но вибросигнал включается
        int SilentToSave = Silent;
        // A zero ring level without silence is saved as vibrate. For example, ring 0 with the
        // switch off gives VIBRATE, ring 0 with the switch on keeps SILENT, and ring 4 keeps
        // NORMAL.
        if (RingVolume == 0 && Silent != AudioManager.RINGER_MODE_SILENT) {
            SilentToSave = AudioManager.RINGER_MODE_VIBRATE;
        }

        // An empty name only shows a Snackbar anchored to the button. No result is set and the
        // screen stays open.
        if (ProfileName.equals("")) {
            Snackbar.make(fabNewProfile, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
        } else {
            // The requestCode extra chooses the target class of the result intent: 1 targets
            // EventsActivity, and any other value targets HomeActivity. Both branches carry the
            // same five extras and then finish.
            if (getIntent().getExtras().getInt("requestCode") == 1) {
                //Если активность была вызвана из EventsActivity, то данные возвращаются обратно соответственно
                Intent intent = new Intent(this, EventsActivity.class);
                intent.putExtra("ProfileName", ProfileName);
                intent.putExtra("RingVolume", RingVolume);
                intent.putExtra("MediaVolume", MediaVolume);
                intent.putExtra("AlarmVolume", AlarmVolume);
                // The derived SilentToSave is sent rather than the Silent field, so callers
                // receive VIBRATE for the zero-ring case.
                intent.putExtra("Silent", SilentToSave);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.putExtra("ProfileName", ProfileName);
                intent.putExtra("RingVolume", RingVolume);
                intent.putExtra("MediaVolume", MediaVolume);
                intent.putExtra("AlarmVolume", AlarmVolume);
                intent.putExtra("Silent", SilentToSave);
                setResult(RESULT_OK, intent);
                finish();
            }
        }

    }
}
