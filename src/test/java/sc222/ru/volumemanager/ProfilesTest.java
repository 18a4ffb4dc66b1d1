/*
 * Tests the profile screens against the app's database, with the tour marked done before each test
 * so the screens skip their first-run steps. Profiles are created, edited and deleted through the
 * list's buttons and the editor screens. The resulting rows are then read back with rows() as
 * "column=value" strings. The last test checks that choosing a profile in the event creator fills
 * the volume bars, disables them and puts the profile into the creator's result, and that choosing
 * "none" undoes this.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sc222.ru.volumemanager.CreateActivities.CreateEvent;
import sc222.ru.volumemanager.CreateActivities.CreateProfile;
import sc222.ru.volumemanager.EditActivities.EditProfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.finishTour;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;
import static sc222.ru.volumemanager.TestSupport.texts;

@RunWith(RobolectricTestRunner.class)
public class ProfilesTest {

    @Before
    public void setUp() throws Exception {
        // Every test here needs the normal run, not the first-run tour, so the tour is finished
        // before each one.
        finishTour();
    }

    @Test
    public void profileIsCreatedFromTheListAfterAnEmptyNameIsRefused() {
        ProfilesActivity list = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        // The database starts with five profiles, the same five whose names the delete test and
        // the spinner test list.
        assertEquals(5, ((RecyclerView) list.findViewById(R.id.recyclerViewProfile)).getAdapter().getItemCount());
        list.findViewById(R.id.fabNewProfile).performClick();
        // The floating button starts the creator for a result, and the creator is built from that
        // same intent.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        CreateProfile create = Robolectric.buildActivity(CreateProfile.class, request.intent).setup().get();
        SeekBar ring = create.findViewById(R.id.seekBarRing);
        ring.setProgress(0);
        // With the name still empty, saving is refused, and the refusal text is searched for among
        // every visible text under the window's decor.
        create.findViewById(R.id.fabNewProfile).performClick();
        // Runs the posted work so the refusal message is on screen before the texts are collected.
        idle();
        assertTrue(texts(create.getWindow().getDecorView()).contains(create.getString(R.string.fill_all_the_fields)));
        ((EditText) create.findViewById(R.id.editTextEventName)).setText("Cinema");
        ring.setProgress(3);
        ((SeekBar) create.findViewById(R.id.seekBarMedia)).setProgress(2);
        create.findViewById(R.id.fabNewProfile).performClick();
        // The test hands the creator's result intent back to the list by hand, after which the new
        // row must be in the profiles table with the bar values as set.
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("[ringvolume=3 mediavolume=2 vibrate=2]",
                rows("select ringvolume, mediavolume, vibrate from profiles where profilename='Cinema'").toString());
    }

    @Test
    public void silentProfileSavedUnchangedFromItsCardStaysSilent() {
        ProfilesActivity list = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerViewProfile);
        // Runs the pending layout so the recycler has its card views before getChildAt(0) is read.
        idle();
        // Sorted by name, the first card is the silent Conference profile.
        cards.getChildAt(0).findViewById(R.id.imageViewEdit).performClick();
        // The edit button starts the editor with a plain start, so it is read with
        // getNextStartedActivity, not the for-result variant.
        Intent edit = shadowOf(list).getNextStartedActivity();
        EditProfile editor = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
        // Saving the silent Conference profile unchanged must keep vibrate at 0 in row 1, so the
        // editor must not replace it with the phone's current mode.
        editor.findViewById(R.id.fabNewProfile).performClick();
        assertEquals("[profilename=Conference vibrate=0]", rows("select profilename, vibrate from profiles where id=1").toString());

        // A second editor from the same intent has its name cleared, and that save must be refused
        // with the same message as on creation.
        EditProfile again = Robolectric.buildActivity(EditProfile.class, edit).setup().get();
        ((EditText) again.findViewById(R.id.editTextEventName)).setText("");
        again.findViewById(R.id.fabNewProfile).performClick();
        idle();
        assertTrue(texts(again.getWindow().getDecorView()).contains(again.getString(R.string.fill_all_the_fields)));
    }

    @Test
    public void deleteConfirmedTwiceFromOneCardRemovesOnlyThatProfile() {
        ProfilesActivity list = Robolectric.buildActivity(ProfilesActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerViewProfile);
        idle();
        // Both clicks go to one card's delete button, so two confirmation dialogs open for the
        // same profile.
        View delete = cards.getChildAt(0).findViewById(R.id.imageViewDelete);
        delete.performClick();
        delete.performClick();
        // getShownDialogs returns every dialog shown so far, so each confirmation is accepted.
        // Only Conference, the first card, may disappear, leaving four names in order.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("[profilename=Home, profilename=Night, profilename=Street, profilename=Work]",
                rows("select profilename from profiles order by profilename").toString());
    }

    @Test
    public void chosenProfileFillsAndLocksAnEventsVolumes() {
        // The creator is built with a requestCode extra of 1 on its intent.
        CreateEvent create = Robolectric.buildActivity(CreateEvent.class, new Intent().putExtra("requestCode", 1)).setup().get();
        Spinner spinner = create.findViewById(R.id.spinnerProfile);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            names.add((String) spinner.getAdapter().getItem(i));
        // The spinner lists "none" first, then the five profiles sorted by name.
        assertEquals(Arrays.asList("none", "Conference", "Home", "Night", "Street", "Work"), names);

        // Index 2 picks Home, the second profile after "none".
        spinner.setSelection(2);
        idle();
        // The expected alarm level is half the stream maximum by integer division, so a maximum of
        // 7 gives 3.
        int alarmHalf = ((AudioManager) create.getSystemService(Context.AUDIO_SERVICE)).getStreamMaxVolume(AudioManager.STREAM_ALARM) / 2;
        SeekBar alarm = create.findViewById(R.id.seekBarAlarm);
        assertEquals(alarmHalf, alarm.getProgress());
        // The bar shows the profile's level but is disabled, so the profile fixes it.
        assertFalse(alarm.isEnabled());
        ((EditText) create.findViewById(R.id.editTextEventName)).setText("Sleep");
        ((EditText) create.findViewById(R.id.editTextEventNotes)).setText("-");
        ((EditText) create.findViewById(R.id.editTextEventStartsAt)).setText("01.03.2031  23:00");
        ((EditText) create.findViewById(R.id.editTextEventEndsAt)).setText("02.03.2031  07:00");
        create.findViewById(R.id.fabNewEvent).performClick();
        Intent result = shadowOf(create).getResultIntent();
        // The result carries the chosen profile as a long extra under ProfileName. It reads 0 only
        // if the extra is missing, so the expected 3 and, later, -1 are both real values.
        assertEquals(3L, result.getLongExtra("ProfileName", 0));
        assertEquals(alarmHalf, result.getIntExtra("AlarmVolume", -1));
        assertEquals(2, result.getIntExtra("Silent", -1));

        // Going back to "none" enables the bars again and puts -1 in ProfileName.
        spinner.setSelection(0);
        idle();
        assertTrue(alarm.isEnabled());
        create.findViewById(R.id.fabNewEvent).performClick();
        assertEquals(-1L, shadowOf(create).getResultIntent().getLongExtra("ProfileName", 0));
    }
}
