package sc222.ru.volumemanager;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import sc222.ru.volumemanager.SQLite.DBHelper;

public class NotificationActivity extends Activity {

    private static final int TYPE_CONTINUE = 1;
    private static final int TYPE_START = 2;
    private static final int TYPE_CHANGE_SYSTEM_VOLUME = 3;
    private static final int TYPE_CHANGE_EVENT_VOLUME = 4;
    private static final int TYPE_DELETE_LOCATION = 6;
    private static final int TYPE_DELETE_CURRENT_LOCATION = 7;
    private static final int TYPE_CHANGE_SYSTEM_VOLUME_LOCATION = 8;
    private static final int TYPE_CHANGE_EVENT_VOLUME_LOCATION = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        NotificationManager nMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nMgr.cancel(getIntent().getIntExtra("notificationID", -1));//close notification

        if(getIntent().getIntExtra("Type", -1)==TYPE_CONTINUE) {//if user choose to continue running event
            DBHelper dbHelper = new DBHelper(this);
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            String RunningEventEndsTime = getIntent().getExtras().getString("RunningEventEndsTime");
            long NextEventRowID = getIntent().getExtras().getLong("NextEventRowID");
            String RunningRepeatedEventStartsDate = getIntent().getExtras().getString("RunningRepeatedEventStartsDate");
            String RunningRepeatedEventEndsDate = getIntent().getExtras().getString("RunningRepeatedEventEndsDate");
            String NextRepeatedEventStartsDate = getIntent().getExtras().getString("NextRepeatedEventStartsDate");

//with this choice the next event starts at the time when the running one ends,
// so we just need to update the next event

            if (NextRepeatedEventStartsDate.equals("") && RunningRepeatedEventStartsDate.equals("")) {
                //if neither next event nor running event is repeated
                contentValues.put("eventstarts", RunningEventEndsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(NextEventRowID)});
                //update next event with running endsAt time as new startsAt time
            } else if (!NextRepeatedEventStartsDate.equals("") && !RunningRepeatedEventStartsDate.equals("")) {
                //if both next event and running event are repeated
                contentValues.put("eventstarts", RunningEventEndsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(NextEventRowID)});

            }  else if (NextRepeatedEventStartsDate.equals("") && !RunningRepeatedEventStartsDate.equals("")) {
                //if next event is NOT repeated and running event IS repeated

                String UpdateNextEventStartsTime = RunningRepeatedEventEndsDate + RunningEventEndsTime;
                contentValues.put("eventstarts", UpdateNextEventStartsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(NextEventRowID)});

            } else if (!NextRepeatedEventStartsDate.equals("") && RunningRepeatedEventStartsDate.equals("")) {
                //if next event IS repeated and running event is NOT repeated

                String UpdateNextEventStartsTime = RunningEventEndsTime.substring(12,17);
                String UpdateNextEventStartsDate = RunningEventEndsTime.substring(0,10);
                contentValues.put("eventstarts", UpdateNextEventStartsTime);
                contentValues.put("cyclestarts", UpdateNextEventStartsDate);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(NextEventRowID)});

            }

            sqLiteDatabase.close();
            ChangeVolumeService.setAreMultipleEvents(false);


            Log.d("NotificationsActivity", "row updated, ID = " + NextEventRowID);

        } else if (getIntent().getIntExtra("Type", -1)==TYPE_START) {//if user choose to start next event

            DBHelper dbHelper = new DBHelper(this);
            ContentValues contentValues = new ContentValues();
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            String NextEventStartsTime = getIntent().getExtras().getString("NextEventStartsTime");
            long RunningEventRowID = getIntent().getExtras().getLong("RunningEventRowID");
            String RunningRepeatedEventStartsDate = getIntent().getExtras().getString("RunningRepeatedEventStartsDate");
            String NextRepeatedEventStartsDate = getIntent().getExtras().getString("NextRepeatedEventStartsDate");

//with this choice the running event ends at the time when the next event starts,
// so we need to update the running event

            if (NextRepeatedEventStartsDate.equals("") && RunningRepeatedEventStartsDate.equals("")) {
                //if neither next event nor running event is repeated
                contentValues.put("eventends", NextEventStartsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(RunningEventRowID)});
                //update running event with next startsAt time as new endsAt time
            } else if (!NextRepeatedEventStartsDate.equals("") && !RunningRepeatedEventStartsDate.equals("")) {
                //if both next event and running event are repeated
                contentValues.put("eventends", NextEventStartsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(RunningEventRowID)});
            }  else if (NextRepeatedEventStartsDate.equals("") && !RunningRepeatedEventStartsDate.equals("")) {
                //if next event is NOT repeated and running event IS repeated

                String UpdateNextEventStartsTime = NextEventStartsTime.substring(12,17);
                String UpdateNextEventStartsDate = NextEventStartsTime.substring(0,10);


                contentValues.put("eventends", UpdateNextEventStartsTime);
                contentValues.put("cycleends", UpdateNextEventStartsDate);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(RunningEventRowID)});

            } else if (!NextRepeatedEventStartsDate.equals("") && RunningRepeatedEventStartsDate.equals("")) {
                //if next event IS repeated and running event is NOT repeated
                String UpdateNextEventStartsTime = NextRepeatedEventStartsDate + NextEventStartsTime;
                contentValues.put("eventends", UpdateNextEventStartsTime);
                sqLiteDatabase.update("events",contentValues,"id=?",new String[] {String.valueOf(RunningEventRowID)});

            }


            sqLiteDatabase.close();
            ChangeVolumeService.setAreMultipleEvents(false);
            Log.d("NotificationsActivity", "row updated, ID = " + RunningEventRowID);
        }

        else if (getIntent().getIntExtra("Type", -1)==TYPE_CHANGE_SYSTEM_VOLUME) {

            //when user changes event volume and gets notification that
            //he is changing system volume instead of event volume

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Event RunningEvent = ChangeVolumeService.getRunningEvent();

            audioManager.setStreamVolume(AudioManager.STREAM_RING,RunningEvent.RingVolume,0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,RunningEvent.MediaVolume,0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,RunningEvent.AlarmVolume,0);
            audioManager.setRingerMode(RunningEvent.Silent);
            ChangeVolumeService.setIsVolumeChanged(false);

            Log.d("NotificationsActivity", "volume changed back to event settings");

        }

        else if (getIntent().getIntExtra("Type", -1)==TYPE_CHANGE_EVENT_VOLUME) {
            //when user changes volume while an event is running
            //we give a possibility to take changes anyway

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Event RunningEvent = ChangeVolumeService.getRunningEvent();

            Event UpdatedRunningEvent = new Event(RunningEvent.Name,RunningEvent.Notes,RunningEvent.StartsAt,
                    RunningEvent.EndsAt,RunningEvent.ProfileName,audioManager.getStreamVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_ALARM),audioManager.getRingerMode(),RunningEvent.RowID);

            ChangeVolumeService.setRunningEvent(UpdatedRunningEvent);
            ChangeVolumeService.setIsVolumeChanged(false);


            Log.d("NotificationsActivity", "event settings have been changed");
        }

        else if (getIntent().getIntExtra("Type", -1) == TYPE_DELETE_CURRENT_LOCATION) {

            DBHelper dbHelper = new DBHelper(this);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("events", "id=?", new String[] {String.valueOf(ChangeVolumeLocationService.getCurrentLocation().RowID)});
            sqLiteDatabase.close();

            ChangeVolumeLocationService.notification("delete",ChangeVolumeLocationService.getCurrentLocation());
            ChangeVolumeLocationService.LeaveCurrentLocation();//notification is created first, while current location is still set, then default values are restored
            ChangeVolumeLocationService.setAreMultipleLocations(false);


            Log.d("NotificationsActivity", "current location  has been deleted");

        } else if (getIntent().getIntExtra("Type", -1) == TYPE_DELETE_LOCATION) {

            Long RowID = getIntent().getLongExtra("RowID", -1);


            DBHelper dbHelper = new DBHelper(this);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("events", "id=?", new String[] {String.valueOf(RowID)});
            sqLiteDatabase.close();


            ChangeVolumeLocationService.setAreMultipleLocations(false);

            Log.d("NotificationsActivity", "another location  has been deleted");

        } else if (getIntent().getIntExtra("Type", -1) == TYPE_CHANGE_SYSTEM_VOLUME_LOCATION) {

            //when user changes location volume and gets notification that
            //he is changing system volume instead of location volume

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Location CurrentLocation = ChangeVolumeLocationService.getCurrentLocation();

            audioManager.setStreamVolume(AudioManager.STREAM_RING,CurrentLocation.RingVolume,0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,CurrentLocation.MediaVolume,0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM,CurrentLocation.AlarmVolume,0);
            audioManager.setRingerMode(CurrentLocation.Silent);
            ChangeVolumeLocationService.setIsVolumeChanged(false);

            Log.d("NotificationsActivity", "volume changed back to location settings");

        } else if (getIntent().getIntExtra("Type", -1) == TYPE_CHANGE_EVENT_VOLUME_LOCATION) {
            //when user changes volume while a location is current
            //we give a possibility to take changes anyway

            AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            Location CurrentLocation = ChangeVolumeLocationService.getCurrentLocation();

            Location UpdatedCurrentLocation = new Location(CurrentLocation.Name,CurrentLocation.Notes,CurrentLocation.Coordinates, CurrentLocation.Address,
                    CurrentLocation.CircleRadius,CurrentLocation.ProfileName,audioManager.getStreamVolume(AudioManager.STREAM_RING),
                    audioManager.getStreamVolume(AudioManager.STREAM_MUSIC),
                    audioManager.getStreamVolume(AudioManager.STREAM_ALARM),audioManager.getRingerMode(),CurrentLocation.RowID);

            ChangeVolumeLocationService.setCurrentLocation(UpdatedCurrentLocation);
            ChangeVolumeLocationService.setIsVolumeChanged(false);


            Log.d("NotificationsActivity", "location settings have been changed");
        }

        Log.e("NotificationsActivity", "Type= " + getIntent().getIntExtra("Type", -1));
        finish();
    }
}
