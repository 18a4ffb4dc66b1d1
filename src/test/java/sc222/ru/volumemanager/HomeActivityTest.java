/*
 * Robolectric tests of the launch path and the home screen. A launcher intent to the password
 * screen must lead to home and start the two volume services. Home must show its first-launch tour
 * and a seven-item drawer, its FAB toolbar must start event creation and store the returned event,
 * and a Type extra must open a dialog.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sc222.ru.volumemanager.CreateActivities.CreateEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;
import static sc222.ru.volumemanager.TestSupport.texts;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void launcherOpensHomeWithTheTourAndStartsBothServices() {
        Activity launcher = Robolectric.buildActivity(PasswordActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // The next started activity must be HomeActivity, and the services must start in this
        // order: the schedule service first, then the location service.
        Intent home = shadowOf(launcher).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertEquals(ChangeVolumeService.class.getName(), shadowOf(launcher.getApplication()).getNextStartedService().getComponent().getClassName());
        assertEquals(ChangeVolumeLocationService.class.getName(), shadowOf(launcher.getApplication()).getNextStartedService().getComponent().getClassName());

        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        // Idling lets the first-launch dialog appear before the window's texts are searched for
        // its title.
        idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains(activity.getString(R.string.dialog_first_launch_title)));
        RecyclerView drawer = activity.findViewById(R.id.DrawerRecyclerView);
        assertEquals(7, drawer.getAdapter().getItemCount());
    }

    @Test
    public void fabToolbarCreatesAnEventThatIsStoredWithItsProfile() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The main FAB must reveal the toolbar whose events icon starts CreateEvent for a result
        // with request code 4.
        activity.findViewById(R.id.fabMain).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tool_bar_home_activity).getVisibility());
        activity.findViewById(R.id.imageViewEvents).performClick();
        ShadowActivity.IntentForResult create = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CreateEvent.class.getName(), create.intent.getComponent().getClassName());
        assertEquals(4, create.requestCode);

        // The result is built by hand with the same keys the event editor takes, so home's
        // handling is tested without running the create screen.
        Intent result = new Intent().putExtra("EventName", "Lecture").putExtra("Notes", "room 5 ")
                .putExtra("StartTime", "01.03.2027  10:00").putExtra("EndTime", "01.03.2027  11:30")
                .putExtra("ProfileName", 3L).putExtra("RingVolume", 1).putExtra("MediaVolume", 2)
                .putExtra("AlarmVolume", 3).putExtra("Silent", 2);
        shadowOf(activity).receiveResult(create.intent, Activity.RESULT_OK, result);
        // The row must be stored with type 'event' and with profile id 3 as given; the notes and
        // end time are not checked.
        assertEquals("[type=event name=Lecture eventstarts=01.03.2027  10:00 profilename=3 ringvolume=1 vibrate=2]",
                rows("select type, name, eventstarts, profilename, ringvolume, vibrate from events").toString());
        // After storing the event, home must open the events list.
        assertEquals(EventsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void widgetDeleteRequestOpensTheDeleteDialog() {
        // A Type extra of 1 in the starting intent must make home show a dialog as soon as it is
        // set up.
        Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra("Type", 1)).setup();
        assertNotNull(ShadowDialog.getLatestDialog());
    }
}
