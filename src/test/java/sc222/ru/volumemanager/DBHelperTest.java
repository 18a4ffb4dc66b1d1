/*
 * Opens the database through DBHelper on a fresh Robolectric application and checks what creation
 * puts in it: an empty events table, four placeholder rows in running, and five default profiles
 * read back in id order, with volumes derived from the device's stream maximums.
 */
package sc222.ru.volumemanager;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sc222.ru.volumemanager.SQLite.DBHelper;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void freshDatabaseHoldsPlaceholdersAndDefaultProfiles() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DBHelper(context).getWritableDatabase();

        Cursor events = db.query("events", null, null, null, null, null, null);
        assertEquals(0, events.getCount());
        events.close();

        // Ordering by id lets the cursor position stand for the id, so position 0 must be id 1,
        // and so on up to id 4.
        Cursor running = db.query("running", null, null, null, null, null, "id");
        assertEquals(4, running.getCount());
        while (running.moveToNext()) {
            assertEquals(running.getPosition() + 1, running.getLong(running.getColumnIndex("id")));
            // Each placeholder points at no event and no profile, and both are stored as -1.
            assertEquals(-1, running.getLong(running.getColumnIndex("eventid")));
            assertEquals(-1, running.getLong(running.getColumnIndex("profilename")));
        }
        running.close();

        // The expected volumes come from the same AudioManager maximums, so the test holds
        // whatever maximums the shadow reports.
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int ring = audio.getStreamMaxVolume(AudioManager.STREAM_RING);
        int media = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int alarm = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
        Cursor profiles = db.query("profiles", null, null, null, null, null, "id");
        List<String> rows = new ArrayList<>();
        // Column 1 is taken as the profile name, and each row is flattened to name, ring, media,
        // alarm and vibrate.
        while (profiles.moveToNext())
            rows.add(profiles.getString(1) + " " + profiles.getInt(profiles.getColumnIndex("ringvolume")) + " "
                    + profiles.getInt(profiles.getColumnIndex("mediavolume")) + " "
                    + profiles.getInt(profiles.getColumnIndex("alarmvolume")) + " "
                    + profiles.getInt(profiles.getColumnIndex("vibrate")));
        profiles.close();
        db.close();
        List<String> expected = new ArrayList<>();
        expected.add(context.getString(R.string.default_profile_conference) + " 0 0 0 0");
        expected.add(context.getString(R.string.default_profile_street) + " " + ring + " " + media + " " + alarm + " 2");
        // Home uses half of each maximum with integer division, so a maximum of 7 gives 3.
        expected.add(context.getString(R.string.default_profile_home) + " " + ring / 2 + " " + media / 2 + " " + alarm / 2 + " 2");
        expected.add(context.getString(R.string.default_profile_night) + " 0 0 " + alarm + " 0");
        expected.add(context.getString(R.string.default_profile_work) + " 0 0 0 2");
        assertEquals(expected, rows);
    }
}
