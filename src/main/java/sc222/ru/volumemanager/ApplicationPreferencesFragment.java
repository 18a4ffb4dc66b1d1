/*
 * Loads the preference screen from XML and listens for clicks on two entries. The password entry
 * opens SetPasswordActivity. On Android API 18 or lower, tapping the locations entry forces that
 * setting off and disables it.
 */
package sc222.ru.volumemanager;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.widget.Toast;

public class ApplicationPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceClickListener{

    private Preference preferencePassword;
    private Preference preferenceLocation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        preferencePassword = findPreference("password");
        preferencePassword.setOnPreferenceClickListener(this);

        preferenceLocation = findPreference("locations");
        preferenceLocation.setOnPreferenceClickListener(this);
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        if (preference.equals(preferencePassword)) {
            Intent intent = new Intent(getActivity(), SetPasswordActivity.class);
            // The request code is 1; this fragment does not override onActivityResult, so the
            // result is not read here.
            startActivityForResult(intent, 1);
        }
        // На маленьких андроидах локация не будет работать, деактивируем настройку
        if (preference.equals(preferenceLocation) && Build.VERSION.SDK_INT <= 18) {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
            Toast.makeText(getActivity().getApplicationContext(), getString(R.string.old_android_version_locations), Toast.LENGTH_SHORT).show();
            SP.edit().putBoolean("locations", false).apply();
            preferenceLocation.setEnabled(false);
        }
        // Returning true marks every click as handled, including clicks on entries that neither
        // branch matched.
        return true;
    }
}
