/*
 * Checks, under Robolectric, the two home-screen widget providers against the app's stored state.
 * The event test records a running event in two places: in ChangeVolumeService and in the running
 * table. It then builds the current-event widget and checks that the single-event layout shows
 * rather than the repeated one. Its edit button's click is followed through PasswordActivity to
 * EditEvent. The location test turns the locations preference off and checks that the
 * current-location widget holds the locations-off image. Both tests use one ShadowAppWidgetManager
 * taken from the app's AppWidgetManager.
 */
package sc222.ru.volumemanager;

import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

import sc222.ru.volumemanager.EditActivities.EditEvent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.app;
import static sc222.ru.volumemanager.TestSupport.idle;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app()));

    @Test
    public void eventWidgetShowsTheRunningEventAndItsEditButtonOpensTheEditor() {
        Robolectric.buildService(ChangeVolumeService.class).create();
        ChangeVolumeService.setRunningEvent(new Event("Exam", "hall", "31.01.2031  10:00", "31.01.2031  12:00", 3, 1, 1, 1, 2, 7));
        SQLiteDatabase db = TestSupport.db();
        // Matches the running row to the Event above: eventid 7 is its last argument, with the
        // same name and start time.
        db.execSQL("update running set eventid = 7, name = 'Exam', eventstarts = '31.01.2031  10:00' where id = 1");
        db.close();

        // The layout passed is only the starting one; the checks below see what the provider's
        // update put in its place.
        int id = widgets.createWidget(WidgetCurrentEventProvider.class, R.layout.current_event_widget_no_events);
        View widget = widgets.getViewFor(id);
        assertEquals(View.VISIBLE, widget.findViewById(R.id.linearLayoutEvent).getVisibility());
        assertEquals(View.GONE, widget.findViewById(R.id.linearLayoutRepeatedEvent).getVisibility());
        widget.findViewById(R.id.imageViewEdit).performClick();
        idle();
        Intent toGate = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("editevent", toGate.getStringExtra("TypeForPassActivity"));

        PasswordActivity gate = Robolectric.buildActivity(PasswordActivity.class, toGate).setup().get();
        Intent edit = shadowOf(gate).getNextStartedActivity();
        assertEquals(EditEvent.class.getName(), edit.getComponent().getClassName());
        // 3 is the fifth argument of the Event set above.
        assertEquals(3L, edit.getLongExtra("ProfileName", -1));
    }

    @Test
    public void locationWidgetShowsTheLocationsOffLayout() {
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putBoolean("locations", false).commit();
        int id = widgets.createWidget(WidgetCurrentLocationProvider.class, R.layout.current_location_widget);
        assertNotNull(widgets.getViewFor(id).findViewById(R.id.imageViewAppLocationsOff));
    }
}
