package sc222.ru.volumemanager;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import sc222.ru.volumemanager.SQLite.DBHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What several tests share: the finished tour, the database's rows, the texts a screen shows. */
final class TestSupport {

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** The state after the first-run tour, in which the app does its normal work. */
    static void finishTour() throws Exception {
        int version = app().getPackageManager().getPackageInfo(app().getPackageName(), 0).versionCode;
        PreferenceManager.getDefaultSharedPreferences(app()).edit().putInt("version_code", version).commit();
    }

    static SQLiteDatabase db() {
        return new DBHelper(app()).getWritableDatabase();
    }

    /** The rows of a query, each as "column=value" pairs of the named columns. */
    static List<String> rows(String sql, String... args) {
        SQLiteDatabase db = db();
        Cursor c = db.rawQuery(sql, args);
        List<String> rows = new ArrayList<>();
        while (c.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < c.getColumnCount(); i++)
                row.append(i == 0 ? "" : " ").append(c.getColumnName(i)).append('=').append(c.getString(i));
            rows.add(row.toString());
        }
        c.close();
        db.close();
        return rows;
    }

    /** A finger's tap at a point of a view: down, then up. */
    static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Waits up to 20 s for a service's loop, which passes every five seconds, to set the ring volume. */
    static void awaitRing(int volume) throws InterruptedException {
        AudioManager audio = (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
        for (int i = 0; i < 200 && audio.getStreamVolume(AudioManager.STREAM_RING) != volume; i++)
            Thread.sleep(100);
        assertEquals(volume, audio.getStreamVolume(AudioManager.STREAM_RING));
    }

    /** The editor that the edit button of a list's first card opens. */
    private static <T extends Activity> T editorOfTheFirstCard(Class<? extends Activity> list, int recycler, Class<T> editor) {
        Activity screen = Robolectric.buildActivity(list).setup().get();
        idle();
        ((RecyclerView) screen.findViewById(recycler)).getChildAt(0).findViewById(R.id.imageViewEdit).performClick();
        return Robolectric.buildActivity(editor, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Saves the only row's editor unchanged twice: with the row silent while the phone rings, then
     * with the row ringing at 1 while the phone is silent. The row keeps its own state each time.
     */
    static <T extends Activity> T editorKeepsTheRowsOwnState(Class<? extends Activity> list, int recycler, Class<T> editor, int save) {
        editorOfTheFirstCard(list, recycler, editor).findViewById(save).performClick();
        assertEquals("[vibrate=0]", rows("select vibrate from events").toString());
        db().execSQL("update events set ringvolume = 1, mediavolume = 1, alarmvolume = 1, vibrate = 2");
        ((AudioManager) app().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        T screen = editorOfTheFirstCard(list, recycler, editor);
        screen.findViewById(save).performClick();
        assertEquals("[ringvolume=1 mediavolume=1 alarmvolume=1 vibrate=2]", rows("select ringvolume, mediavolume, alarmvolume, vibrate from events").toString());
        return screen;
    }

    /** Picks a profile in a screen's spinner, then its blank entry again. */
    static void chooseAndDropAProfile(Activity screen) {
        Spinner profiles = screen.findViewById(R.id.spinnerProfile);
        profiles.setSelection(2);
        idle();
        profiles.setSelection(0);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text shown under a view, snackbars and showcase steps included. */
    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
    }
}
