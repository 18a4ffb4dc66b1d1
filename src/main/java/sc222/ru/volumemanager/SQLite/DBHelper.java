/*
 * Opens and versions the app's SQLite database and seeds it. A fresh install runs onCreate, which
 * builds the events, running and profiles tables, puts four placeholder rows into running, and
 * inserts five default volume profiles scaled from the device's maximum stream volumes. A
 * version-1 database goes through onUpgrade instead. That path adds the profiles table and a
 * profilename column, appends four running rows holding only that column, and inserts the same
 * five defaults. CreateVolumeProfile is the single insert both paths use for profiles.
 */
package sc222.ru.volumemanager.SQLite;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.media.AudioManager;
import android.util.Log;

import sc222.ru.volumemanager.R;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The file name under the app's database directory; changing it starts an empty database and
     * runs onCreate again.
     */
    private static final String DATABASE_NAME = "VolumeManagerDB";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file on opening and calls
     * onUpgrade when the stored one is lower. onUpgrade acts only for the step from 1 to 2, so
     * raising this value alone changes no schema.
     */
    public static final int DATABASE_VERSION = 2;
    /**
     * Kept because onCreate and onUpgrade receive only the database, yet they need string
     * resources and the AudioManager.
     */
    private Context context;

    /**
     * SQLiteOpenHelper does not open the file here; onCreate or onUpgrade runs on the first
     * getReadableDatabase or getWritableDatabase call.
     */
    public DBHelper(Context context) {
        // конструктор суперкласса
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context=context;
    }

    public static final String TABLE_PROFILES = "profiles";
    /**
     * The column is declared integer, but CreateVolumeProfile stores the profile name string in
     * it; SQLite keeps text that does not look numeric as text, so names survive.
     */
    public static final String COLUMN_PROFILE_ID = "profilename";

    /**
     * Takes the open database as a parameter so onCreate and onUpgrade can insert into the
     * database they are building. db.insert reports failure as a -1 row id, which is only logged,
     * and the caller gets nothing back. The Silent argument goes into the vibrate column.
     */
    public static void CreateVolumeProfile(SQLiteDatabase db, String ProfileName, int RingVolume, int MediaVolume, int AlarmVolume, int Silent){
        ContentValues contentValues = new ContentValues();
        contentValues.put(COLUMN_PROFILE_ID, ProfileName);
        contentValues.put("ringvolume", RingVolume);
        contentValues.put("mediavolume", MediaVolume);
        contentValues.put("alarmvolume", AlarmVolume);
        contentValues.put("vibrate", Silent);
        // вставляем запись и получаем ее ID
        long RowID = db.insert(TABLE_PROFILES, null, contentValues);
        Log.d("DBTest", "row inserted, ID = " + RowID);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Logged once per database file, since onCreate runs only when the file does not yet
        // exist.
        Log.d("DBHelper", "--- onCreate database ---");
        // создаем таблицу с полями
        db.execSQL("create table events (" +
                "id integer primary key autoincrement," +
                "type text," +
                "name text," +
                "notes text," +
                "cyclestarts text," +
                "cycleends text," +
                "eventstarts text," +
                "eventends text," +
                "days text," +
                "coordinates text," +
                "address text," +
                "circleradius integer," +
                "profilename integer," +
                "vibrate integer," +
                "ringvolume integer," +
                "mediavolume integer," +
                "alarmvolume integer);");

        // running copies the event columns except type and adds eventid, two started flags and
        // lastLaunchTimeFormatted.
        db.execSQL("create table running (" +
                "id integer primary key autoincrement," +
                "eventid integer," +
                "hasEventStarted text," +
                "hasLocationStarted text," +
                "lastLaunchTimeFormatted text," +
                "name text," +
                "notes text," +
                "cyclestarts text," +
                "cycleends text," +
                "eventstarts text," +
                "eventends text," +
                "days text," +
                "coordinates text," +
                "address text," +
                "circleradius integer," +
                "profilename integer," +
                "vibrate integer," +
                "ringvolume integer," +
                "mediavolume integer," +
                "alarmvolume integer);");

        // One ContentValues is reused for the four running rows. On the new table they take ids 1
        // to 4 in the order events, repeated events, locations, current volume.
        ContentValues contentValues = new ContentValues();
        // created events
        contentValues.put("eventid", -1);
        contentValues.put("hasEventStarted", "");
        contentValues.put("hasLocationStarted", "");
        // Only this first row sets lastLaunchTimeFormatted; the other three leave it NULL.
        contentValues.put("lastLaunchTimeFormatted", "1");
        contentValues.put("name", "");
        contentValues.put("notes", "");
        contentValues.put("cyclestarts", "");
        contentValues.put("cycleends", "");
        contentValues.put("eventstarts", "");
        contentValues.put("eventends", "");
        contentValues.put("days", "");
        contentValues.put("coordinates", "");
        // The integer -1 lands in the text column address as the text "-1" under SQLite type
        // affinity, whereas the current-volume row stores an empty string there.
        contentValues.put("address", -1);
        contentValues.put("circleradius", -1);
        contentValues.put("profilename", -1);
        contentValues.put("vibrate", -1);
        contentValues.put("ringvolume", -1);
        contentValues.put("mediavolume", -1);
        contentValues.put("alarmvolume", -1);
        // вставляем запись и получаем ее ID
        long RowID = db.insert("running", null, contentValues);
        Log.d("DBHELPER", "In table 'running' row inserted for events, ID = " + RowID);

        // Clearing matters: without it, the lastLaunchTimeFormatted value "1" would carry into the
        // next rows, since they set every other key again.
        contentValues.clear();

        // created repeatedevents
        contentValues.put("eventid", -1);
        contentValues.put("hasEventStarted", "");
        contentValues.put("hasLocationStarted", "");
        contentValues.put("name", "");
        contentValues.put("notes", "");
        contentValues.put("cyclestarts", "");
        contentValues.put("cycleends", "");
        contentValues.put("eventstarts", "");
        contentValues.put("eventends", "");
        contentValues.put("days", "");
        contentValues.put("coordinates", "");
        contentValues.put("address", -1);
        contentValues.put("circleradius", -1);
        contentValues.put("profilename", -1);
        contentValues.put("vibrate", -1);
        contentValues.put("ringvolume", -1);
        contentValues.put("mediavolume", -1);
        contentValues.put("alarmvolume", -1);
        // вставляем запись и получаем ее ID
        RowID = db.insert("running", null, contentValues);
        Log.d("DBHELPER", "In table 'running' row inserted for repeatedevents, ID = " + RowID);

        contentValues.clear();

        // created locations
        contentValues.put("eventid", -1);
        contentValues.put("hasEventStarted", "");
        contentValues.put("hasLocationStarted", "");
        contentValues.put("name", "");
        contentValues.put("notes", "");
        contentValues.put("cyclestarts", "");
        contentValues.put("cycleends", "");
        contentValues.put("eventstarts", "");
        contentValues.put("eventends", "");
        contentValues.put("days", "");
        contentValues.put("coordinates", "");
        contentValues.put("address", -1);
        contentValues.put("circleradius", -1);
        contentValues.put("profilename", -1);
        contentValues.put("vibrate", -1);
        contentValues.put("ringvolume", -1);
        contentValues.put("mediavolume", -1);
        contentValues.put("alarmvolume", -1);
        // вставляем запись и получаем ее ID
        RowID = db.insert("running", null, contentValues);
        Log.d("DBHELPER", "In table 'running' row inserted for locations, ID = " + RowID);

        contentValues.clear();

        // current volume
        contentValues.put("eventid", -1);
        contentValues.put("hasEventStarted", "");
        contentValues.put("hasLocationStarted", "");
        contentValues.put("name", "");
        contentValues.put("notes", "");
        contentValues.put("cyclestarts", "");
        contentValues.put("cycleends", "");
        contentValues.put("eventstarts", "");
        contentValues.put("eventends", "");
        contentValues.put("days", "");
        contentValues.put("coordinates", "");
        contentValues.put("address", "");
        contentValues.put("circleradius", -1);
        contentValues.put("profilename", -1);
        contentValues.put("vibrate", -1);
        contentValues.put("ringvolume", -1);
        contentValues.put("mediavolume", -1);
        contentValues.put("alarmvolume", -1);
        // вставляем запись и получаем ее ID
        RowID = db.insert("running", null, contentValues);
        Log.d("DBHELPER", "In table 'running' row inserted for currentvolume, ID = " + RowID);

        // profiles has to exist before the default profiles are inserted just below.
        db.execSQL("create table profiles (" +
                "id integer primary key autoincrement," +
                "profilename integer," +
                "vibrate integer," +
                "ringvolume integer," +
                "mediavolume integer," +
                "alarmvolume integer);");

        // Default levels come from this device's stream maximums, so they differ between devices;
        // the home profile halves each with integer division, so a maximum of 7 gives 3.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        //default volume profiles
        CreateVolumeProfile(db,context.getString(R.string.default_profile_conference),0,0,0,0);
        CreateVolumeProfile(db,context.getString(R.string.default_profile_street),audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),2);
        CreateVolumeProfile(db,context.getString(R.string.default_profile_home),audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)/2,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2,audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/2,2);
        // The night profile mutes ring and media but keeps the alarm at its maximum; the vibrate
        // values 0 and 2 are stored as given.
        CreateVolumeProfile(db,context.getString(R.string.default_profile_night),0,0,audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);
        CreateVolumeProfile(db,context.getString(R.string.default_profile_work),0,0,0,2);
    }



    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only the exact pair 1 and 2 is handled; every other combination of old and new version
        // leaves the database untouched.
        if (oldVersion==1 && newVersion==2){
            Log.e("DBHELPER", "VolumeManagerDB Update from " + oldVersion + " to 2");
            db.execSQL("create table profiles (" +
                    "id integer primary key autoincrement," +
                    "profilename integer," +
                    "vibrate integer," +
                    "ringvolume integer," +
                    "mediavolume integer," +
                    "alarmvolume integer);");

            // ALTER TABLE ADD COLUMN leaves existing rows with NULL in profilename.
            db.execSQL("ALTER TABLE events ADD COLUMN profilename integer;");
            db.execSQL("ALTER TABLE running ADD COLUMN profilename integer;");

            // These rows set only profilename, so every other column, eventid included, is NULL,
            // unlike the empty strings and -1 values written by onCreate.
            ContentValues contentValues = new ContentValues();
            // created events
            contentValues.put("profilename", -1);
            // вставляем запись и получаем ее ID
            long RowID = db.insert("running", null, contentValues);
            Log.d("DBHELPER", "In table 'running' row inserted for events, ID = " + RowID);
            contentValues.clear();
            // created repeatedevents
            contentValues.put("profilename", -1);
            db.insert("running", null, contentValues);
            contentValues.clear();
            // created locations
            contentValues.put("profilename", -1);
            db.insert("running", null, contentValues);
            contentValues.clear();
            // current volume
            contentValues.put("profilename", -1);
            db.insert("running", null, contentValues);

            // The defaults repeat those in onCreate, so a change to one list has to be made in
            // both for upgraded and fresh installs to match.
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            //default volume profiles
            CreateVolumeProfile(db,context.getString(R.string.default_profile_conference),0,0,0,0);
            CreateVolumeProfile(db,context.getString(R.string.default_profile_street),audioManager.getStreamMaxVolume(AudioManager.STREAM_RING),audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),2);
            CreateVolumeProfile(db,context.getString(R.string.default_profile_home),audioManager.getStreamMaxVolume(AudioManager.STREAM_RING)/2,audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)/2,audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM)/2,2);
            CreateVolumeProfile(db,context.getString(R.string.default_profile_night),0,0,audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM),0);
            CreateVolumeProfile(db,context.getString(R.string.default_profile_work),0,0,0,2);
        }
    }
}
