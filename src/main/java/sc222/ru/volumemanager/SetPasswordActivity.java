/*
 * Sets or removes the PIN kept in the default shared preferences under "password". With no stored
 * value the user enters a PIN of at least four characters, continues, enters it again, and the
 * hash is saved only when both hashes match; with a stored value, one entry whose hash equals it
 * overwrites the preference with an empty string. A text watcher rehashes the field as the user
 * types and turns Continue on or off, while the Continue button and the Enter key run the same
 * branching on isPasswordSet and isHash1Saved.
 */
package sc222.ru.volumemanager;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

public class SetPasswordActivity extends AppCompatActivity implements View.OnClickListener {


    private EditText editTextPassword;
    private TextView textViewPassword;
    private Button buttonPasswordCancel, buttonPasswordContinue;

    /**
     * hash1 holds the first entry, or the entry to check when a PIN exists; hash2 holds the
     * confirmation; currentPassword is the stored hash, empty when no PIN is set.
     */
    private String hash1, hash2, currentPassword;
    /**
     * Becomes true once the first entry is accepted and is never reset, so after a mismatch the
     * user retries only the confirmation against the same first hash.
     */
    private boolean isHash1Saved = false;
    private boolean isPasswordSet = false;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_set_password);

        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.preferences_password_title));

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());


        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        textViewPassword = (TextView) findViewById(R.id.textViewPassword);
        buttonPasswordCancel = (Button) findViewById(R.id.buttonPasswordCancel);
        buttonPasswordContinue = (Button) findViewById(R.id.buttonPasswordContinue);

        // With an empty default, an absent key and a stored empty string both count as no PIN, and
        // a reset writes exactly that empty string.
        currentPassword = SP.getString("password", "");

        if (currentPassword.equals("")) {
            isPasswordSet = false;
        } else {
            isPasswordSet = true;
        }

        if (!isPasswordSet) {
            textViewPassword.setText(R.string.pin_at_least_4_digits);
        } else {
            textViewPassword.setText(R.string.enter_pin);
        }
        buttonPasswordCancel.setText(R.string.action_cancel);
        buttonPasswordContinue.setText(R.string.notification_action_continue);

        buttonPasswordCancel.setOnClickListener(this);
        buttonPasswordContinue.setOnClickListener(this);

        // Continue starts disabled; the text watcher enables it once four characters are typed.
        buttonPasswordContinue.setEnabled(false);

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable mEdit) {
                // The stored hash is compared only when Continue or Enter is pressed; here the
                // field is just rehashed on each edit.
                if (!isPasswordSet) {

                    //установка пароля
                    if (editTextPassword.getText().length() >= 4 && !isHash1Saved) {
                        buttonPasswordContinue.setEnabled(true);
                        textViewPassword.setText(R.string.touch_continue_when_done);

                        hash1 = StringToSHA1.sha1Hash(editTextPassword.getText().toString());
                    } else if (editTextPassword.getText().length() >= 4 && isHash1Saved) {
                        buttonPasswordContinue.setEnabled(true);

                        hash2 = StringToSHA1.sha1Hash(editTextPassword.getText().toString());
                    } else if (editTextPassword.getText().length() <= 4) {
                        buttonPasswordContinue.setEnabled(false);
                        if (!isHash1Saved) {
                            textViewPassword.setText(R.string.pin_at_least_4_digits);
                        }
                    }

                } else {
                    //сброс пароля
                    if (editTextPassword.getText().length() >= 4) {
                        buttonPasswordContinue.setEnabled(true);
                        hash1 = StringToSHA1.sha1Hash(editTextPassword.getText().toString());
                    } else if (editTextPassword.getText().length() <= 4) {
                        buttonPasswordContinue.setEnabled(false);
                    }
                }


            }
        });

        editTextPassword.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter repeats the Continue logic of onClick, but only on key down and with at
                // least four characters; shorter input just shows the length hint.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) && (editTextPassword.getText().length() >= 4)) {

                    if ( !isPasswordSet) {
                        if (!isHash1Saved) {
                            isHash1Saved = true;
                            textViewPassword.setText(R.string.confirm_your_pin);
                            buttonPasswordContinue.setText("OK");
                            editTextPassword.setText("");
                        } else if (isHash1Saved) {
                            if (hash1.equals(hash2)) {
                                SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                SharedPreferences.Editor editor = SP.edit();
                                editor.putString("password", hash2); //hash2
                                editor.apply();
                                finish();
                            } else {
                                textViewPassword.setText(R.string.pins_dont_match);
                                editTextPassword.setText("");
                            }

                        }
                    }else {
                        if (hash1.equals(currentPassword)) {
                            // Writing the empty string removes the PIN, since an empty value
                            // counts as no PIN when the screen opens.
                            hash1 = "";

                            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = SP.edit();
                            editor.putString("password", hash1);
                            editor.apply();
                            editTextPassword.setText("");
                            Toast.makeText(getApplicationContext(), R.string.pin_has_been_reseted, Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            editTextPassword.setText("");
                            Toast.makeText(getApplicationContext(), R.string.pins_dont_match, Toast.LENGTH_SHORT).show();
                        }
                    }
                } else if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN) && (editTextPassword.getText().length() < 4)) {
                    Toast.makeText(getApplicationContext(), R.string.pin_at_least_4_digits, Toast.LENGTH_SHORT).show();
                }
                // Returning false leaves the key event unconsumed, so the field's default handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();



    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonPasswordCancel:
                finish();
                break;
            case R.id.buttonPasswordContinue:

                // The first press in set mode saves nothing yet: it marks the first entry as
                // taken, with hash1 already computed by the watcher, and clears the field for the
                // confirmation.
                if (!isPasswordSet) {
                    if (!isHash1Saved) {
                        isHash1Saved = true;
                        textViewPassword.setText(R.string.confirm_your_pin);
                        buttonPasswordContinue.setText("OK");
                        editTextPassword.setText("");
                    } else if (isHash1Saved) {
                        // When both hashes match, hash2 is stored with apply, which writes in the
                        // background, and the screen closes.
                        if (hash1.equals(hash2)) {
                            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                            SharedPreferences.Editor editor = SP.edit();
                            editor.putString("password", hash2);
                            editor.apply();
                            finish();
                        } else {
                            textViewPassword.setText(R.string.pins_dont_match);
                            editTextPassword.setText("");
                        }

                    }
                } else {
                    // currentPassword was read once in onCreate, so the check uses the value
                    // stored when the screen opened.
                    if (hash1.equals(currentPassword)) {
                        hash1 = "";

                        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                        SharedPreferences.Editor editor = SP.edit();
                        editor.putString("password", hash1);
                        editor.apply();
                        editTextPassword.setText("");
                        Toast.makeText(getApplicationContext(), R.string.pin_has_been_reseted, Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        editTextPassword.setText("");
                        Toast.makeText(getApplicationContext(), R.string.pins_dont_match, Toast.LENGTH_SHORT).show();
                    }
                }

                break;
        }
    }


}
