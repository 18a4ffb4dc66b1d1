package sc222.ru.volumemanager;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.text.format.DateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.app;
import static sc222.ru.volumemanager.TestSupport.awaitRing;
import static sc222.ru.volumemanager.TestSupport.db;
import static sc222.ru.volumemanager.TestSupport.finishTour;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;

/** The schedule service's own loop, on its own thread, as the app runs it. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleServiceTest {

    private final AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);

    private static String at(int minutesFromNow) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MINUTE, minutesFromNow);
        return String.valueOf(DateFormat.format("dd.MM.yyyy  HH:mm", c.getTime()));
    }

    private void insertEvent(String name, String starts, String ends, int ring) {
        execSQL("insert into events (type, name, notes, eventstarts, eventends, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('event', ?, '-', ?, ?, -1, ?, 1, 1, 2)", new Object[]{name, starts, ends, ring});
    }

    private static void execSQL(String sql, Object[] args) {
        SQLiteDatabase db = db();
        db.execSQL(sql, args);
        db.close();
    }

    /** Waits up to 20 s for the loop, which passes every five seconds, to make a query give a result. */
    private static void await(String expected, String sql) throws InterruptedException {
        for (int i = 0; i < 200 && !rows(sql).toString().equals(expected); i++)
            Thread.sleep(100);
        assertEquals(expected, rows(sql).toString());
    }


    private List<Notification> notifications() {
        idle();
        return new ArrayList<>(shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications());
    }

    /** Waits up to 20 s for the clash prompt, the notification with two actions. */
    private Notification awaitPrompt() throws InterruptedException {
        for (int i = 0; i < 200; i++, Thread.sleep(100))
            for (Notification n : notifications())
                if (n.actions != null && n.actions.length == 2)
                    return n;
        throw new AssertionError("no clash prompt");
    }

    @Test
    public void eventsChangeTheVolumesAClashPromptsAndTheEndRestores() throws Exception {
        // The repeated event below runs from 00:00 to 23:59, so the test starts outside 23:59.
        Calendar now = Calendar.getInstance();
        if (now.get(Calendar.HOUR_OF_DAY) == 23 && now.get(Calendar.MINUTE) == 59)
            Thread.sleep(61000);
        finishTour();
        audio.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        Robolectric.buildService(ChangeVolumeService.class).create().startCommand(0, 0);
        // With no event running, the loop keeps the current volumes as the restore point.
        await("[ringvolume=5]", "select ringvolume from running where id=4");
        insertEvent("Lecture", at(0), at(30), 1);
        insertEvent("Meeting", at(0), at(40), 2);

        awaitRing(1);
        assertEquals("[name=Lecture]", rows("select name from running where id=1").toString());
        Notification prompt = awaitPrompt();
        PendingIntent proceed = prompt.actions[0].actionIntent, start = prompt.actions[1].actionIntent;
        assertNotEquals(proceed, start);
        assertEquals(1, shadowOf(proceed).getSavedIntent().getIntExtra("Type", -1));
        Intent startIntent = shadowOf(start).getSavedIntent();
        assertEquals(2, startIntent.getIntExtra("Type", -1));

        // Start: the running event ends where the next one starts, and the next one runs.
        Robolectric.buildActivity(NotificationActivity.class, startIntent).create();
        awaitRing(2);
        assertEquals("[name=Meeting]", rows("select name from events").toString());

        execSQL("update events set eventends = ? where name = 'Meeting'", new Object[]{at(0)});
        awaitRing(5);
        assertEquals(0, rows("select id from events").size());
        boolean finished = false;
        for (Notification n : notifications())
            finished |= String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)).contains(app().getString(R.string.notification_event_has_finished));
        assertTrue(finished);

        // A repeated event applies on its days within its cycle, between its daily times.
        execSQL("insert into events (type, name, notes, cyclestarts, cycleends, eventstarts, eventends, days, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('repeatedevent', 'Gym', '-', ?, ?, '00:00', '23:59', '1111111', -1, 3, 1, 1, 2)",
                new Object[]{at(-24 * 60).substring(0, 10), at(24 * 60).substring(0, 10)});
        awaitRing(3);

        // Today's occurrence ends; a later clash of two one-time events carries no cycle dates,
        // and Continue moves the next event's start to the running event's end.
        execSQL("update events set eventends = ? where name = 'Gym'", new Object[]{at(0).substring(12)});
        awaitRing(5);
        String examEnds = at(2);
        insertEvent("Exam", at(0), examEnds, 1);
        insertEvent("Party", at(0), at(3), 2);
        awaitRing(1);
        Intent proceedIntent = shadowOf(awaitPrompt().actions[0].actionIntent).getSavedIntent();
        assertEquals("", proceedIntent.getStringExtra("RunningRepeatedEventStartsDate"));
        assertEquals("", proceedIntent.getStringExtra("RunningRepeatedEventEndsDate"));
        Robolectric.buildActivity(NotificationActivity.class, proceedIntent).create();
        assertEquals("[eventstarts=" + examEnds + "]", rows("select eventstarts from events where name = 'Party'").toString());
    }
}
