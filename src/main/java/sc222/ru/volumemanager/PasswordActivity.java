/*
 * Gates the app's screens behind a PIN. onCreate applies the saved theme and layout and reads the
 * stored PIN value from the default shared preferences. When no PIN is stored, it forwards at once
 * to the screen named by the "TypeForPassActivity" extra. Otherwise, pressing Enter in the PIN
 * field hashes the input with StringToSHA1 and, on a match, forwards using the same routing; every
 * fifth wrong entry offers to wipe the database and the PIN. Both volume services are started here
 * if they are not already running, whichever path is taken.
 */
package sc222.ru.volumemanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import sc222.ru.volumemanager.EditActivities.EditEvent;
import sc222.ru.volumemanager.EditActivities.EditLocation;
import sc222.ru.volumemanager.EditActivities.EditRepeatedEvent;

public class PasswordActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * The only input field; the key listener reads its text on Enter and clears it after a wrong
     * entry.
     */
    private AppCompatEditText editTextPassword;
    /**
     * Read once in onCreate and compared with the hashed input, so it holds the output of
     * StringToSHA1.sha1Hash for the PIN; an empty value is treated as no PIN set.
     */
    private String currentPassword;
    /**
     * Kept so the dialog built inside the anonymous key listener can use the activity, since this
     * there refers to the listener.
     */
    private Context context;
    /**
     * Counts wrong entries for this activity instance only; it is reset to 0 on reaching 5, so the
     * wipe dialog comes back on the 5th, 10th, 15th failure.
     */
    private int passwordsWrong=0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be applied before setContentView inflates the layout, or the views would
        // use the manifest theme.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        setContentView(R.layout.activity_password_portrait);
        try {
            // Picks the layout for the current orientation; if this throws, the portrait layout
            // set just above stays in place, which is why it is set first.
            if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_password_landscape);
            } else {
                setContentView(R.layout.activity_password_portrait);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }

        View view = getWindow().getDecorView();
        // WindowBackgroundColor returns a color resource id, which is resolved here with getColor
        // and applied to the whole decor view.
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        // SP is used again at the end of onCreate to switch off locations on old Android versions.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        currentPassword = SP.getString("password", "");



        context = this;
        editTextPassword = (AppCompatEditText)findViewById(R.id.editTextPassword);

        // With no PIN stored, the user is forwarded without seeing the field, but the activity is
        // not finished and the service start and key listener below still run. This routing must
        // be kept in step with its copy inside the key listener.
        if(currentPassword.equals("")) {
            if(getIntent().getExtras()!=null) {
                // A missing extra becomes empty so the equals checks below cannot throw; an
                // unknown or empty value falls through to HomeActivity.
                String TypeForPassActivity = getIntent().getStringExtra("TypeForPassActivity");
                TypeForPassActivity = TypeForPassActivity==null ? "" : TypeForPassActivity;
                if(TypeForPassActivity.equals("editevent")) {
                    // Edit and delete targets get every extra copied through, so the receiver sees
                    // the same row data the caller sent; delete types are sent to HomeActivity
                    // with those extras.
                    Intent intent = new Intent(getBaseContext(), EditEvent.class);
                    // CLEAR_TOP brings an instance of the target that is already in the task to
                    // the front and removes the activities above it, instead of stacking a second
                    // copy.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("deleteevent")) {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("editrepeatedevent")) {
                    Intent intent = new Intent(getBaseContext(), EditRepeatedEvent.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("deleterepeatedevent")) {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("editlocation")) {
                    Intent intent = new Intent(getBaseContext(), EditLocation.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("deletelocation")) {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(getIntent().getExtras());
                    startActivity(intent);
                } else if(TypeForPassActivity.equals("preferenceslocation")) {
                    // The preferences screen is opened without the extras, unlike the edit and
                    // delete targets.
                    Intent intent = new Intent(getBaseContext(), ApplicationPreferencesActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        } else {
            // With a PIN set, the hint prompts for it, and no forwarding happens until Enter is
            // pressed with a matching PIN.
            editTextPassword.setHint(R.string.enter_pin);
        }


        // Runs on every onCreate, whether or not a PIN is set, so the services come up whenever
        // this screen opens.
        if (!isMyServiceRunning(ChangeVolumeService.class)) {
                                                            //start service if it hasn't been started yet
            Intent serviceIntent = new Intent(this, ChangeVolumeService.class);
            this.startService(serviceIntent);

        } else {
            Log.d("PasswordActivity" , "Service has already been started!");
        }

        if (!isMyServiceRunning(ChangeVolumeLocationService.class)) {
                                                            //start service if it hasn't been started yet
            Intent serviceIntent = new Intent(this, ChangeVolumeLocationService.class);
            this.startService(serviceIntent);

        } else {
            Log.d("HomeActivity" , "ChangeVolumeLocationService has already been started!");
        }



        editTextPassword.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {
                // 66 and 0 are the KeyEvent codes for Enter and a key-down action, so one press is
                // handled once rather than on both down and up.
                if (keyCode == 66 && event.getAction() == 0)// Enter key pressed
                {
                    Log.d("PasswordActivity","enter_key_called");
                    // The input is hashed before the comparison, so the stored preference must
                    // hold a value in the same form that StringToSHA1.sha1Hash produces.
                    String hash = StringToSHA1.sha1Hash(editTextPassword.getText().toString());
                    if(hash.equals(currentPassword)) { // if user put right pin
                        // Same routing as the no-PIN branch above: edit and delete targets receive
                        // all extras, preferences gets none, and anything else goes to
                        // HomeActivity.
                        if(getIntent().getExtras()!=null) {
                            String TypeForPassActivity = getIntent().getStringExtra("TypeForPassActivity");
                            TypeForPassActivity = TypeForPassActivity==null ? "" : TypeForPassActivity;
                            if(TypeForPassActivity.equals("editevent")) {
                                Intent intent = new Intent(getBaseContext(), EditEvent.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("deleteevent")) {
                                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("editrepeatedevent")) {
                                Intent intent = new Intent(getBaseContext(), EditRepeatedEvent.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("deleterepeatedevent")) {
                                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("editlocation")) {
                                Intent intent = new Intent(getBaseContext(), EditLocation.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("deletelocation")) {
                                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.putExtras(getIntent().getExtras());
                                startActivity(intent);
                            } else if(TypeForPassActivity.equals("preferenceslocation")) {
                                Intent intent = new Intent(getBaseContext(), ApplicationPreferencesActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            } else {
                                Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }
                        } else {
                            Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }

                    } else {
                        // On a wrong PIN the field is emptied and the hint switches to a mismatch
                        // message tinted in the theme accent colour.
                        editTextPassword.setText("");
                        editTextPassword.setHint(R.string.pins_dont_match);
                        editTextPassword.setHintTextColor(getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(getApplicationContext())));
                        passwordsWrong++;

                        //if user makes 5 mistakes - offer to delete database and password

                        if (passwordsWrong==5) {

                            // Reset before the dialog opens, so the count starts over whichever
                            // button is chosen.
                            passwordsWrong=0;

                            // Not cancelable, so back or a touch outside cannot dismiss it; one of
                            // the two buttons must be pressed.
                            AlertDialog.Builder builder = new AlertDialog.Builder(context, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(getApplicationContext()));
                            builder.setTitle(getString(R.string.dialog_forgot_password_title))
                                    .setCancelable(false)
                                    .setMessage(getString(R.string.dialog_forgot_password_message))
                                    .setPositiveButton(getString(R.string.dialog_delete_event_positive), new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {

                                            // A placeholder event and location with row id -1
                                            // replace the services' in-memory state before the
                                            // database behind them is deleted.
                                            Event RunningEvent = new Event("","","","",0,0,0,0,0,-1);
                                            ChangeVolumeService.setRunningEvent(RunningEvent);
                                            Location CurrentLocation = new Location("","","","",0,0,0,0,0,0,-1);
                                            ChangeVolumeLocationService.setCurrentLocation(CurrentLocation);
                                            ChangeVolumeLocationService.setHasLocationStarted(false);

                                            // Deletes the whole database file named
                                            // VolumeManagerDB, removing all stored rows at once.
                                            getApplicationContext().deleteDatabase("VolumeManagerDB");

                                            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                            SharedPreferences.Editor editor = SP.edit();
                                            // Storing an empty PIN means the next start of this
                                            // activity forwards without asking, through the check
                                            // near the top of onCreate.
                                            editor.putString("password","");
                                            editor.apply();

                                            Intent intent = new Intent(getBaseContext(), HomeActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                            startActivity(intent);

                                        }
                                    })
                                    .setNegativeButton(getString(R.string.dialog_delete_event_negative), new DialogInterface.OnClickListener() {
                                        // The negative button only closes the dialog; the counter
                                        // has already been reset.
                                        public void onClick(DialogInterface dialog, int id) {

                                        }
                                    });
                            builder.show();
                        }

                    }
                }
                // Returning false leaves the key event unconsumed, so the field still handles it
                // normally, Enter included.
                return false;
            }});

        if (Build.VERSION.SDK_INT<= Build.VERSION_CODES.JELLY_BEAN_MR2) {// android 4.3 and below: locations are turned off
            // Saved with apply, so the write happens asynchronously; it runs on every onCreate on
            // such devices and overrides any value set elsewhere.
            SP.edit().putBoolean("locations",false).apply();
        }


    }

    @Override
    public void onClick(View v) {

    }

    //выяснение, запущен ли сервис
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        // Scans the running services, with Integer.MAX_VALUE as the limit, and matches on the
        // fully qualified class name.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                // Returns on the first match; false is returned only when none match.
                return true;
            }
        }
        return false;
    }
}
