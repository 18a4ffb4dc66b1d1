/*
 * Drives the PIN flow from the settings screen to the start gate and back. The password preference
 * opens the PIN-setting screen. Two differing entries store nothing, while two equal entries store
 * the SHA-1 hash of the PIN. The gate then lets the right PIN through to the home screen after
 * wrong tries, and a setter opened with no intent clears the stored value. A second test writes
 * the accent and theme preferences and checks the theme and toolbar colour the events screen takes
 * from them.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.app;
import static sc222.ru.volumemanager.TestSupport.finishTour;
import static sc222.ru.volumemanager.TestSupport.idle;

@RunWith(RobolectricTestRunner.class)
public class PinAndSettingsTest {

    /**
     * Reads the stored PIN hash from the default preferences, with an empty string when none is
     * set, so an assertion on "" means no PIN is stored.
     */
    private static String password() {
        return PreferenceManager.getDefaultSharedPreferences(app()).getString("password", "");
    }

    /**
     * Submits a PIN the way the keyboard does, with a single Enter key-down sent to the field
     * rather than a button click.
     */
    private static void enter(Activity activity, String pin) {
        EditText field = activity.findViewById(R.id.editTextPassword);
        field.setText(pin);
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    @Test
    public void pinSetInSettingsGuardsTheStartAndIsRemovedWithIt() {
        ApplicationPreferencesActivity settings = Robolectric.buildActivity(ApplicationPreferencesActivity.class).setup().get();
        // The settings activity hosts its preferences fragment in content_frame, and the cast
        // expects a PreferenceFragment there.
        PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.content_frame);
        Preference pin = fragment.findPreference("password");
        // Calls the preference's own click listener, so no list row has to be laid out and
        // clicked.
        pin.getOnPreferenceClickListener().onPreferenceClick(pin);
        // Runs the posted main-thread work, so the setter screen has been started before the next
        // started activity is read.
        idle();
        Intent setPin = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetPasswordActivity.class.getName(), setPin.getComponent().getClassName());

        // The first setter gets two different PINs, and the second click must show the mismatch
        // text and leave the preference empty.
        SetPasswordActivity first = Robolectric.buildActivity(SetPasswordActivity.class, setPin).setup().get();
        ((EditText) first.findViewById(R.id.editTextPassword)).setText("1234");
        first.findViewById(R.id.buttonPasswordContinue).performClick();
        ((EditText) first.findViewById(R.id.editTextPassword)).setText("5678");
        first.findViewById(R.id.buttonPasswordContinue).performClick();
        assertEquals(first.getString(R.string.pins_dont_match), ((TextView) first.findViewById(R.id.textViewPassword)).getText().toString());
        assertEquals("", password());

        // A fresh setter from the same intent, so the first entry held by the earlier screen
        // cannot carry over.
        SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, setPin).setup().get();
        ((EditText) set.findViewById(R.id.editTextPassword)).setText("1234");
        set.findViewById(R.id.buttonPasswordContinue).performClick();
        ((EditText) set.findViewById(R.id.editTextPassword)).setText("1234");
        set.findViewById(R.id.buttonPasswordContinue).performClick();
        // Only the hash is stored, never the PIN as typed.
        assertEquals(StringToSHA1.sha1Hash("1234"), password());

        PasswordActivity gate = Robolectric.buildActivity(PasswordActivity.class).setup().get();
        // With a PIN stored, creating the gate starts nothing until a PIN is entered.
        assertNull(shadowOf(gate).getNextStartedActivity());
        for (int i = 0; i < 4; i++)
            enter(gate, "0000");
        // Four wrong entries start no screen, and the fifth is expected to bring up a dialog.
        assertNull(shadowOf(gate).getNextStartedActivity());
        enter(gate, "0000");
        assertNotNull(ShadowDialog.getLatestDialog());
        enter(gate, "1234");
        // The right PIN still opens the home screen after the dialog.
        assertEquals(HomeActivity.class.getName(), shadowOf(gate).getNextStartedActivity().getComponent().getClassName());

        // Built with no intent while a PIN is stored, this setter clears the preference after a
        // single entry of the current PIN.
        SetPasswordActivity remove = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        ((EditText) remove.findViewById(R.id.editTextPassword)).setText("1234");
        remove.findViewById(R.id.buttonPasswordContinue).performClick();
        assertEquals("", password());
    }

    @Test
    public void chosenAccentColoursTheScreens() throws Exception {
        // Marks the first-run tour as done, so the events screen starts normally.
        finishTour();
        // commit writes the values at once, before the screen that reads them is built.
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putString("accentcolor", "4").putString("theme", "2").commit();
        EventsActivity events = Robolectric.buildActivity(EventsActivity.class).setup().get();
        assertEquals(R.style.CustomBlueLight, SetupActivitiesAndRecyclerViews.getThemeId(events));
        // The toolbar background must be a ColorDrawable, and its colour must match the resolved
        // blue accent resource.
        assertEquals(app().getResources().getColor(R.color.colorAccentBlue),
                ((ColorDrawable) events.findViewById(R.id.tool_bar).getBackground()).getColor());
        assertTrue(SetupActivitiesAndRecyclerViews.isLightTheme(events));
    }
}
