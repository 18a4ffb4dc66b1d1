/*
 * Runs the location service on its own thread and feeds it simulated network fixes. The test
 * inserts a saved place and waits for the service to record the current volumes. It then moves the
 * device into the place and out again, checking the ring volume, the notifications and the home
 * card along the way. Polling helpers bridge the gap between the main looper and the service
 * thread.
 */
package sc222.ru.volumemanager;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.app;
import static sc222.ru.volumemanager.TestSupport.awaitRing;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;

/** The location service's own loop, on its own thread, fed with fixes as Android would feed it. */
@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    private final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
    private final LocationManager locations = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);

    /**
     * Builds a network-provider fix stamped with the current elapsed-realtime clock, hands it to
     * the shadow location manager, and idles the main looper so listeners receive it.
     */
    private void fix(double latitude, double longitude) {
        android.location.Location fix = new android.location.Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(fix);
        idle();
    }


    /** Waits up to 5 s for a notification whose title holds a string; the loop posts it just after the volumes. */
    private boolean notified(int title) throws InterruptedException {
        // Fifty rounds 100 ms apart. Each round scans every posted notification, and
        // String.valueOf turns a missing title into "null" rather than failing.
        for (int i = 0; i < 50; i++, Thread.sleep(100))
            for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(app().getString(title)))
                    return true;
        return false;
    }

    @Test
    public void enteringAndLeavingASavedPlaceChangesTheVolumesAndBack() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        // Ring 5 is the volume that must come back after the place is left.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        SQLiteDatabase db = TestSupport.db();
        // The place has ring, media and alarm at 1, vibrate 2, no profile, and circleradius 100
        // around 55.75|37.62.
        db.execSQL("insert into events (type, name, notes, coordinates, address, circleradius, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('location', 'Office', 'floor 3 ', '55.75|37.62', 'Moscow', 100, -1, 1, 1, 1, 2)");
        db.close();
        Robolectric.buildService(ChangeVolumeLocationService.class).create().startCommand(0, 0);
        // Waits up to 20 s for running row 4 to hold ring 5, the volumes recorded before any place
        // is entered.
        for (int i = 0; i < 200 && !rows("select ringvolume from running where id=4").toString().equals("[ringvolume=5]"); i++)
            Thread.sleep(100);

        // This fix is 0.0002 degrees off in each direction, about 25 m from the saved point.
        fix(55.7502, 37.6202);
        awaitRing(1);
        assertTrue(notified(R.string.notification_current_location_title));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's location card must show the active place by name.
        assertEquals(View.VISIBLE, home.findViewById(R.id.cardViewLocation).getVisibility());
        assertEquals("Office", ((TextView) home.findViewById(R.id.textViewLocationName)).getText().toString());

        // The system recreates the service while the place is active; the volumes from before it stay the ones to restore.
        Robolectric.buildService(ChangeVolumeLocationService.class).create();
        // Updates were asked for at most once a minute.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        // This fix is 0.05 and 0.08 degrees away, several kilometres from the place, so the ring
        // must return to 5.
        fix(55.80, 37.70);
        awaitRing(5);
        assertTrue(notified(R.string.notification_location_left));
    }
}
