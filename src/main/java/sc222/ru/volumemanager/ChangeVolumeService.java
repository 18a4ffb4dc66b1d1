/*
 * A background service that, every five seconds, reads the one-time events and repeated events
 * from SQLite and compares their times with the clock. When an event becomes due, it applies that
 * event's ring, media and alarm volumes and its ringer mode. When the event ends, it restores
 * either the active location's values or the volumes recorded while nothing was running. The
 * running state sits in static fields that other classes read and change through the static
 * accessors. It is mirrored into rows 1, 2 and 4 of the "running" table, so onCreate can reload it
 * and the widget can show it. onCreate must run before any static method here, because it sets the
 * context and audio manager they all use; onStartCommand then starts the CheckTime loop that
 * drives everything else.
 */
package sc222.ru.volumemanager;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateFormat;
import android.util.Log;

import java.util.Calendar;

import sc222.ru.volumemanager.SQLite.DBHelper;

//This service checks the current time every 5 seconds,
//then compares it with the events' time values
//and launches an event if there is any.
public class ChangeVolumeService extends Service {
    /**
     * Application context assigned in onCreate. The static methods build database helpers, intents
     * and notifications from it, so they depend on the service having been created first.
     */
    private static Context context;

    /**
     * Fixed id of the foreground notification, also used as the request code of its launch
     * PendingIntent.
     */
    private static final int FOREGROUND_NOTIFICATION_ID = 99;
    /**
     * Copied from the "foreground" preference on every loop pass.
     */
    private static boolean ForegroundSettings;
    /**
     * Records that startForeground has already been called for the current enabled period, so the
     * notification is built once rather than every five seconds; it drops back to false when the
     * preference is off.
     */
    private static boolean ForegroundSettingsCheck;

    //Notification
    private static String NotificationSettings;

    //Types for notification
    private final static int TYPE_OTHER = 0;
    /**
     * Values sent as the "Type" extra to NotificationActivity: TYPE_CONTINUE and TYPE_START tag
     * the two buttons of the conflict notification, and TYPE_OTHER tags the OK button of start and
     * end notifications.
     */
    private final static int TYPE_CONTINUE = 1;
    private final static int TYPE_START = 2;
    private final static int TYPE_CHANGE_SYSTEM_VOLUME = 3;
    private final static int TYPE_CHANGE_EVENT_VOLUME = 4;

    /**
     * Obtained in onCreate; changeVolume and the volume checks in the loop read and write the
     * device streams through it.
     */
    private static AudioManager audioManager;
    /**
     * Copied from the "block" preference each pass; when true, a manual change during a running
     * event is undone by notificationVolumeChanged.
     */
    private static boolean BlockSettings;
    /**
     * Set just before notificationVolumeChanged runs and cleared at its end, so within one pass
     * the reaction to a mismatch happens at most once.
     */
    private static boolean isVolumeChanged;
    /**
     * The four Current* values are the device volumes and ringer mode seen while no event runs.
     * They are persisted in row 4 of "running" and reapplied when an event ends and no location is
     * active.
     */
    private static int CurrentRingVolume;
    private static int CurrentMediaVolume;
    private static int CurrentAlarmVolume;
    /**
     * Holds a getRingerMode result, which later goes into the Silent parameter of changeVolume,
     * where 0 is treated as silent.
     */
    private static int CurrentSilent;
    /**
     * Event whose values are currently applied; the placeholder built with RowID -1 stands for no
     * event.
     */
    private static Event RunningEvent;
    /**
     * Date, in dd.MM.yyyy form, on which the running repeated event last ended. "1" matches no
     * date, so the end branch for that occurrence can fire, and a date equal to today blocks a
     * second end on the same day.
     */
    private static String lastLaunchTimeFormatted = "1";
    /**
     * True while RunningEvent's values are applied; the start branches require it to be false, so
     * only one event is applied at a time.
     */
    private static boolean hasEventStarted;
    /**
     * Set when the conflict notification is shown, so it is not rebuilt every five seconds; the
     * start, end and delete branches clear it.
     */
    private static boolean areMultipleEvents;
    /**
     * Cycle start and end dates of the running repeated event, each followed by two spaces. They
     * are written to running row 2 and passed as extras to NotificationActivity.
     */
    private static String RunningRepeatedEventStartsDate = "";
    private static String RunningRepeatedEventEndsDate = "";
    /**
     * Seven-character day mask of the running repeated event, with index 0 for Monday through
     * index 6 for Sunday, as read by checkDayOfTheWeek.
     */
    private static String Days = "";
    /**
     * Cycle dates of a repeated event that conflicts with the running one. They are filled just
     * before notificationMultipleEvents and emptied by it once copied into its intents.
     */
    private static String NextRepeatedEventStartsDate = "";
    private static String NextRepeatedEventEndsDate = "";

    /**
     * Lets other classes see whether an event's values are currently applied.
     */
    public static boolean isHasEventStarted() {
        return hasEventStarted;
    }

    /**
     * Returns the shared object itself, so field changes made by a caller change the service's
     * running event.
     */
    public static Event getRunningEvent() {
        return RunningEvent;
    }

    //Sets any event as RunningEvent and applies its volume values
    public static void setRunningEvent(Event runningEvent) {
        // Does not touch hasEventStarted; only the event and its volumes change.
        ChangeVolumeService.RunningEvent = runningEvent;
        // Volumes are applied before saving, so the persisted row 1 matches what the device is set
        // to.
        changeVolume(ChangeVolumeService.RunningEvent.RingVolume,
                ChangeVolumeService.RunningEvent.MediaVolume,
                ChangeVolumeService.RunningEvent.AlarmVolume,
                ChangeVolumeService.RunningEvent.Silent);
        saveRunningEvents("event");
    }

    public static void setLastLaunchTimeFormatted(String lastLaunchTimeFormatted) {
        // lastLaunchTimeFormatted lives in running row 1, so setting it also rewrites all the
        // persisted running rows and refreshes the widget.
        ChangeVolumeService.lastLaunchTimeFormatted = lastLaunchTimeFormatted;
        saveRunningEvents("event");
    }

    public static void setIsVolumeChanged(boolean isVolumeChanged) {
        ChangeVolumeService.isVolumeChanged = isVolumeChanged;
    }

    /**
     * Lets code outside the service clear or set the flag that decides whether the conflict
     * notification may be shown again.
     */
    public static void setAreMultipleEvents(boolean areMultipleEvents) {
        ChangeVolumeService.areMultipleEvents = areMultipleEvents;
    }

    //Called when: change running event in database
    //saves current event values to DB in specific rows:
    //calling method to update Widget
    public static void saveRunningEvents(String type) {
        // Writes the current state into three rows: running row 1 (running event plus flags), the
        // event's own row in events, and running row 2 (cycle dates and days). All three are
        // updates, so nothing is written for a row that does not already exist. With the
        // placeholder event, the events update targets id -1.
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        //Save running event id=1
        contentValues.put("eventid", RunningEvent.RowID);
        // Stored as the text "true" or "false"; loadRunningEvents parses it back with
        // Boolean.valueOf, which yields false for any other text.
        contentValues.put("hasEventStarted", Boolean.toString(hasEventStarted));
        contentValues.put("lastLaunchTimeFormatted", lastLaunchTimeFormatted);

        contentValues.put("name", RunningEvent.Name);
        contentValues.put("notes", RunningEvent.Notes);
        contentValues.put("eventstarts", RunningEvent.StartsAt);
        contentValues.put("eventends", RunningEvent.EndsAt);
        contentValues.put("profilename", RunningEvent.ProfileName);
        contentValues.put("vibrate", RunningEvent.Silent);
        contentValues.put("ringvolume", RunningEvent.RingVolume);
        contentValues.put("mediavolume", RunningEvent.MediaVolume);
        contentValues.put("alarmvolume", RunningEvent.AlarmVolume);

        // Running row 1 is the snapshot that loadRunningEvents reads back when the service is
        // created.
        sqLiteDatabase.update("running", contentValues, "id=?", new String[]{String.valueOf(1)});
        Log.d("ChangeVolumeService", "row updated in running, ID = 1");

        //save event
        //id=RowID
        contentValues.clear();
        // Copies the running event's values back into its own events row, so values changed
        // through setRunningEvent also reach the stored event.
        contentValues.put("name", RunningEvent.Name);
        contentValues.put("notes", RunningEvent.Notes);
        contentValues.put("eventstarts", RunningEvent.StartsAt);
        contentValues.put("eventends", RunningEvent.EndsAt);
        contentValues.put("profilename", RunningEvent.ProfileName);
        contentValues.put("vibrate", RunningEvent.Silent);
        contentValues.put("ringvolume", RunningEvent.RingVolume);
        contentValues.put("mediavolume", RunningEvent.MediaVolume);
        contentValues.put("alarmvolume", RunningEvent.AlarmVolume);
        sqLiteDatabase.update("events", contentValues, "id=?", new String[]{String.valueOf(RunningEvent.RowID)});
        contentValues.clear();
        Log.d("ChangeVolumeService", "row updated in events, ID = " + RunningEvent.RowID);

        //Running repeated event
        Log.e("ChangeVolumeService", "Save hasEventStarted " + Boolean.toString(hasEventStarted));
        // Running row 2 repeats the event fields and adds the cycle dates and day mask. For a
        // one-time event, those extra fields hold whatever the last repeated event left, or empty
        // strings after a delete.
        contentValues.put("eventid", RunningEvent.RowID);
        contentValues.put("name", RunningEvent.Name);
        contentValues.put("notes", RunningEvent.Notes);
        contentValues.put("cyclestarts", RunningRepeatedEventStartsDate);
        contentValues.put("cycleends", RunningRepeatedEventEndsDate);
        contentValues.put("eventstarts", RunningEvent.StartsAt);
        contentValues.put("eventends", RunningEvent.EndsAt);
        contentValues.put("days", Days);
        contentValues.put("vibrate", RunningEvent.Silent);
        contentValues.put("profilename", RunningEvent.ProfileName);
        contentValues.put("ringvolume", RunningEvent.RingVolume);
        contentValues.put("mediavolume", RunningEvent.MediaVolume);
        contentValues.put("alarmvolume", RunningEvent.AlarmVolume);
        sqLiteDatabase.update("running", contentValues, "id=?", new String[]{String.valueOf(2)});
        Log.d("ChangeVolumeService", "row updated in running, ID = 2");

        // The database is closed before the widget refresh is requested.
        sqLiteDatabase.close();
        WidgetCurrentEventProvider.UpdateWidget(context);
    }

    //Shows notifications when events and cycle events start or end
    //if you touch them the app opens Home activity
    protected static void notification(String eventType, String notificationType, Event event) {
        // A "notification" preference value of "3" suppresses every notification from this method;
        // any other value lets it through.
        if (!NotificationSettings.equals("3")) {
            int notificationID;
            // The event's RowID, narrowed to int, is used both as the notification id and as the
            // PendingIntent request code. A start and an end notification for the same event
            // therefore replace each other in the shade.
            notificationID = (int) event.RowID;
            Intent notificationIntentLaunch = new Intent(context, HomeActivity.class);
            // A millisecond-based action makes this intent differ from earlier ones with the same
            // request code; with flags 0, a matching PendingIntent would otherwise be reused with
            // its old extras.
            notificationIntentLaunch.setAction(String.valueOf(System.currentTimeMillis()));
            notificationIntentLaunch.putExtra("notificationID", notificationID);
            notificationIntentLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pIntentLaunch = PendingIntent.getActivity(context,
                    notificationID, notificationIntentLaunch, 0);

            // The OK button opens NotificationActivity with TYPE_OTHER and the same id, so that
            // activity can dismiss this notification.
            Intent notificationIntentDismiss = new Intent(context, NotificationActivity.class);
            notificationIntentDismiss.setAction(String.valueOf(System.currentTimeMillis()));
            notificationIntentDismiss.putExtra("notificationID", notificationID);
            notificationIntentDismiss.putExtra("Type", TYPE_OTHER);
            notificationIntentDismiss.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pIntentDismiss = PendingIntent.getActivity(context,
                    notificationID, notificationIntentDismiss, 0);

            NotificationManager mNotificationManager;
            // Fetched from the static context because this method is static and may be called from
            // outside the service instance.
            mNotificationManager = (NotificationManager)
                    context.getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationCompat.Builder notificationBuilder;
            // Icon and wording come from the pair of notificationType and eventType. "delete"
            // covers event, repeatedevent and eventfromcycle; "start" covers only event and
            // eventfromcycle. Any other pair builds nothing.
            if (notificationType.equals("delete")) {
                // One-time event finished or deleted: event icon and event wording.
                if (eventType.equals("event")) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setSmallIcon(R.drawable.ic_event_white_24dp);
                    notificationBuilder.setContentTitle(context.getString(R.string.event)
                            + " " + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setContentText(context.getString(R.string.event)
                            + " '" + event.Name + "' "
                            + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pIntentLaunch);
                    notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                            context.getString(R.string.notification_ok),
                            pIntentDismiss);
                    notificationBuilder.setColor(context.getResources().
                            getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(notificationID, notificationBuilder.build());
                } else if (eventType.equals("repeatedevent")) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setSmallIcon(R.drawable.ic_repeated_event_white_24dp);
                    notificationBuilder.setContentTitle(context.getString(R.string.repeated_event)
                            + " " + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setContentText(context.getString(R.string.repeated_event)
                            + " '" + event.Name + "' "
                            + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pIntentLaunch);
                    notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                            context.getString(R.string.notification_ok),
                            pIntentDismiss);
                    notificationBuilder.setColor(context.getResources().
                            getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(notificationID, notificationBuilder.build());
                } else if (eventType.equals("eventfromcycle")) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setSmallIcon(R.drawable.ic_repeated_event_white_24dp);
                    notificationBuilder.setContentTitle(context.getString(R.string.repeated_event_from_cycle)
                            + " " + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setContentText(context.getString(R.string.repeated_event_from_cycle)
                            + " '" + event.Name + "' "
                            + context.getString(R.string.notification_event_has_finished));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pIntentLaunch);
                    notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                            context.getString(R.string.notification_ok),
                            pIntentDismiss);
                    notificationBuilder.setColor(context.getResources().
                            getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(notificationID, notificationBuilder.build());
                }
            } else if (notificationType.equals("start")) {
                // One-time event started by the loop.
                if (eventType.equals("event")) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setSmallIcon(R.drawable.ic_event_white_24dp);
                    notificationBuilder.setContentTitle(context.getString(R.string.event)
                            + " " + context.getString(R.string.notification_event_has_started));
                    notificationBuilder.setContentText(context.getString(R.string.event)
                            + " '" + event.Name + "' "
                            + context.getString(R.string.notification_event_has_started));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pIntentLaunch);
                    notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                            context.getString(R.string.notification_ok),
                            pIntentDismiss);
                    notificationBuilder.setColor(context.getResources().
                            getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(notificationID, notificationBuilder.build());
                } else if (eventType.equals("eventfromcycle")) {
                    notificationBuilder = new NotificationCompat.Builder(context);
                    notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                    notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                    notificationBuilder.setSmallIcon(R.drawable.ic_repeated_event_white_24dp);
                    notificationBuilder.setContentTitle(context.getString(R.string.repeated_event_from_cycle)
                            + " " + context.getString(R.string.notification_event_has_started));
                    notificationBuilder.setContentText(context.getString(R.string.repeated_event_from_cycle)
                            + " '" + event.Name + "' "
                            + context.getString(R.string.notification_event_has_started));
                    notificationBuilder.setAutoCancel(true);
                    notificationBuilder.setContentIntent(pIntentLaunch);
                    notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                            context.getString(R.string.notification_ok),
                            pIntentDismiss);
                    notificationBuilder.setColor(context.getResources().
                            getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                    notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                    mNotificationManager.notify(notificationID, notificationBuilder.build());
                }
            }
        }
    }

    //Changing volume
    public static void changeVolume(int RingVolume, int MediaVolume, int AlarmVolume, int Silent) {
        // Silent 0 sets the three streams and then switches to silent mode. Example: Silent 0 with
        // ring 5 leaves the ring stream at 5 but the ringer silent.
        if (Silent == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, RingVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MediaVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmVolume, 0);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else if (Silent != 0) {
            // Any non-zero Silent first switches to normal ringing, then sets the streams. A ring
            // volume of 0 then turns the mode into vibrate; for example, Silent 2 with ring 0 ends
            // in vibrate mode.
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
            audioManager.setStreamVolume(AudioManager.STREAM_RING, RingVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MediaVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmVolume, 0);
            if (RingVolume == 0) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }
    }

    //Deleting started event/repeated event/event from cycle
    //and restoring the location's or the saved system volume values
    public static void deleteRunningEvent(String type, long RowID, Event NextEvent) {
        // "event" means a one-time event. Its row is removed first, whichever event is running.
        if (type.equals("event")) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            sqLiteDatabase.delete("events", "id=?", new String[]{String.valueOf(RowID)});
            // Another event that runs stays as it is; only this row goes.
            if (hasEventStarted && RunningEvent.RowID != RowID) {
                // The notification still announces the deleted row, but volumes, RunningEvent and
                // the persisted rows are left unchanged.
                sqLiteDatabase.close();
                notification(type, "delete", NextEvent);
                return;
            }
            // An active location's volumes take precedence over the values recorded before the
            // event. When no event had started at all, this restore still runs, reapplying those
            // values.
            if (ChangeVolumeLocationService.isHasLocationStarted()) {
                Location location = ChangeVolumeLocationService.getCurrentLocation();
                changeVolume(location.RingVolume, location.MediaVolume,
                        location.AlarmVolume, location.Silent);
            } else {
                changeVolume(CurrentRingVolume, CurrentMediaVolume, CurrentAlarmVolume, CurrentSilent);
            }
            sqLiteDatabase.close();
            notification(type, "delete", NextEvent);
            // Resets to the placeholder with RowID -1, and saveRunningEvents then writes that
            // placeholder into running row 1.
            RunningEvent = new Event("", "", "", "", 0, 0, 0, 0, 0, -1);
            hasEventStarted = false;
            saveRunningEvents("event");
        } else if (type.equals("repeatedevent")) {
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // Resetting the last end date lets a later occurrence end normally once another
            // repeated event runs.
            lastLaunchTimeFormatted = "1";
            // The repeated event's whole row is removed, covering every remaining day of its
            // cycle.
            sqLiteDatabase.delete("events", "id=?", new String[]{String.valueOf(RowID)});
            // Another event that runs stays as it is; only this row goes.
            if (hasEventStarted && RunningEvent.RowID != RowID) {
                sqLiteDatabase.close();
                notification(type, "delete", NextEvent);
                return;
            }
            if (ChangeVolumeLocationService.isHasLocationStarted()) {
                Location location = ChangeVolumeLocationService.getCurrentLocation();
                changeVolume(location.RingVolume, location.MediaVolume,
                        location.AlarmVolume, location.Silent);
            } else {
                changeVolume(CurrentRingVolume, CurrentMediaVolume, CurrentAlarmVolume, CurrentSilent);
            }
            sqLiteDatabase.close();
            notification(type, "delete", NextEvent);
            // Beyond the event itself, the running and pending cycle dates and the day mask are
            // emptied, so running row 2 no longer describes the deleted cycle.
            RunningEvent = new Event("", "", "", "", 0, 0, 0, 0, 0, -1);
            RunningRepeatedEventStartsDate = "";
            RunningRepeatedEventEndsDate = "";
            NextRepeatedEventStartsDate = "";
            NextRepeatedEventEndsDate = "";
            Days = "";
            hasEventStarted = false;
            saveRunningEvents("event");
        } else if (type.equals("eventfromcycle")) {
            // Ends only today's occurrence; the events row is kept so the next matching day can
            // start it again. lastLaunchTimeFormatted, already set by the caller, keeps this from
            // repeating today.
            hasEventStarted = false;
            if (ChangeVolumeLocationService.isHasLocationStarted()) {
                Location location = ChangeVolumeLocationService.getCurrentLocation();
                changeVolume(location.RingVolume, location.MediaVolume,
                        location.AlarmVolume, location.Silent);
            } else {
                changeVolume(CurrentRingVolume, CurrentMediaVolume, CurrentAlarmVolume, CurrentSilent);
            }
            // The end notification is sent after the volumes are restored but before RunningEvent
            // is reset, while NextEvent still carries the ended event's name and id.
            notification(type, "delete", NextEvent);
            RunningEvent = new Event("", "", "", "", 0, 0, 0, 0, 0, -1);
            RunningRepeatedEventStartsDate = "";
            RunningRepeatedEventEndsDate = "";
            Days = "";
            saveRunningEvents("event");
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("ChangeVolumeService", "Сервис Запущен");
        try {
            // An AsyncTask can be executed only once, so a later start command makes execute throw
            // IllegalStateException. That exception is caught and printed while the first loop
            // keeps running.
            checkTime.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // START_STICKY asks the system to recreate the service if its process is killed, which
        // calls onCreate again and reloads the saved state.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("ChangeVolumeService", "Сервис Cоздается");
        // The audio manager and context are set before loading state, because loadRunningEvents
        // and loadCurrentVolume open the database through context.
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        checkTime = new CheckTime();
        context = getApplicationContext();

        // A placeholder exists first, so loadRunningEvents can fill its fields in place; without a
        // running row 1 it stays the placeholder with RowID -1.
        RunningEvent = new Event("", "", "", "", 0, 0, 0, 0, 0, -1);
        loadRunningEvents("event");
        // Restores the volumes recorded before the last event, so ending an event after a restart
        // still has values to return to.
        loadCurrentVolume();
        Log.d("ChangeVolumeService", "RunningEvent.RowID= " + RunningEvent.RowID);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started.
        return null;
    }

    //Thread allows service to work independently, checking every 5 seconds current time
    private CheckTime checkTime;

    /**
     * doInBackground loops forever on the task's background thread and does not return. Each pass
     * refreshes the preferences, switches foreground mode, takes the time, walks every events row
     * through its start, end and conflict rules, then tracks or enforces the volumes, and finally
     * sleeps five seconds.
     */
    private class CheckTime extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            while (true) {
                // Until checkFirstRun reports "normalrun", a pass only sleeps, so no event is
                // started or ended.
                if (SetupActivitiesAndRecyclerViews.checkFirstRun(context).equals("normalrun")) {
                    //Setting up SP
                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // Read on every pass, so a change in settings takes effect within about five
                    // seconds.
                    NotificationSettings = SP.getString("notification", "1");
                    BlockSettings = SP.getBoolean("block", false);
                    ForegroundSettings = SP.getBoolean("foreground", false);


                    // Foreground mode starts once when the preference turns on.
                    if (ForegroundSettings && !ForegroundSettingsCheck) {
                        ForegroundSettingsCheck = true;
                        ServiceStartForeground();
                    } else if (!ForegroundSettings) {
                        ForegroundSettingsCheck = false;
                        try {
                            // Called on every pass while the preference is off. It also removes
                            // the foreground notification; any exception it throws is printed and
                            // the loop continues.
                            stopForeground(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    Calendar calendar = Calendar.getInstance();
                    int DayOfTheWeek;
                    String CurrentTimeFormatted;
                    int EventCurrentTime;

                    // Today's date as text, compared with lastLaunchTimeFormatted to end a
                    // repeated occurrence only once per day.
                    CurrentTimeFormatted = String.valueOf(DateFormat.format("dd.MM.yyyy",
                            calendar.getTime()));
                    // Minutes since local midnight, for example 14:30 gives 14*60 + 30 = 870,
                    // compared with the daily start and end minutes of repeated events.
                    EventCurrentTime = calendar.get(Calendar.HOUR_OF_DAY)*60
                            + calendar.get(Calendar.MINUTE);
                    // Calendar numbers days from 1 for Sunday to 7 for Saturday; checkDayOfTheWeek
                    // maps them onto the day mask.
                    DayOfTheWeek = calendar.get(Calendar.DAY_OF_WEEK);

                    //Current time in minutes since epoch, needed for comparing with event's time values
                    long CurrentTimeUnixFormat = calendar.getTimeInMillis() / (60 * 1000);

                    //Getting all events from database and comparing their time values with current time
                    //all that stuff is needed to run events (and cycle events) in specific minute
                    SQLiteDatabase sqLiteDatabase = new DBHelper(context).getWritableDatabase();
                    // Reads every row with no ordering. When several events are due in the same
                    // pass, the row order returned decides which one starts and which is reported
                    // as the conflict.
                    Cursor c = sqLiteDatabase.query("events", null, null, null, null, null, null);

                    // An empty table skips straight to the volume bookkeeping below.
                    if (c.moveToFirst()) {
                        do {
                            // The "type" column separates one-time events from repeated ones; rows
                            // of any other type are skipped.
                            if (c.getString(c.getColumnIndex("type")).equals("event")) {
                                String Name = c.getString(c.getColumnIndex("name"));
                                String Notes = c.getString(c.getColumnIndex("notes"));
                                String StartTime = c.getString(c.getColumnIndex("eventstarts"));
                                String EndTime = c.getString(c.getColumnIndex("eventends"));
                                long ProfileName = c.getLong(c.getColumnIndex("profilename"));
                                int RingVolume = c.getInt(c.getColumnIndex("ringvolume"));
                                int MediaVolume = c.getInt(c.getColumnIndex("mediavolume"));
                                int AlarmVolume = c.getInt(c.getColumnIndex("alarmvolume"));
                                int Silent = c.getInt(c.getColumnIndex("vibrate"));

                                // A fresh Event is built for every row, and RunningEvent is
                                // replaced by it only when this row starts.
                                Event NextEvent = new Event(Name, Notes, StartTime, EndTime, ProfileName,
                                        RingVolume, MediaVolume, AlarmVolume, Silent,
                                        c.getLong(c.getColumnIndex("id")));

                                long EndTimeUnixFormat = Event.GetLongEventTime(EndTime);
                                long StartTimeUnixFormat = Event.GetLongEventTime(StartTime);
                                long RowID = c.getLong(c.getColumnIndex("id"));

                                // Both sides are in minutes since the epoch only if
                                // Event.GetLongEventTime returns that unit, matching
                                // CurrentTimeUnixFormat. An event whose end has passed is removed,
                                // so it never starts late; deleteRunningEvent leaves another
                                // running event alone. A different event that is already due while
                                // another runs goes to the conflict branch instead of starting.
                                if (CurrentTimeUnixFormat >= EndTimeUnixFormat) {
                                    // The end check comes first, so an event whose end has passed
                                    // is deleted before any start rule can apply to it.
                                    deleteRunningEvent("event", RowID, NextEvent);
                                } else if (StartTimeUnixFormat <= CurrentTimeUnixFormat
                                        && !hasEventStarted) {

                                    // The flag and RunningEvent are set before saving, so running
                                    // row 1 records the started event; the notification and volume
                                    // change follow.
                                    hasEventStarted = true;
                                    RunningEvent = NextEvent;
                                    saveRunningEvents("event");

                                    notification(c.getString(c.getColumnIndex("type")), "start", NextEvent);
                                    changeVolume(RingVolume, MediaVolume, AlarmVolume, Silent);
                                    // A fresh start clears any earlier conflict, so a new overlap
                                    // can be reported again.
                                    areMultipleEvents = false;
                                } else if (StartTimeUnixFormat <= CurrentTimeUnixFormat
                                        && RunningEvent.RowID != RowID
                                        && hasEventStarted
                                        && !areMultipleEvents) {

                                    // Marks the conflict so it is announced once; the running
                                    // event keeps its values until the user picks an action.
                                    areMultipleEvents = true;
                                    notificationMultipleEvents(RunningEvent, NextEvent);
                                } else if (StartTimeUnixFormat >= EndTimeUnixFormat) {
                                    // Reached when an event has not yet started and its start is
                                    // not before its end. For example, start 10:00, end 09:00, now
                                    // 08:00: the end has not passed and the start is in the
                                    // future, so the row is deleted.
                                    deleteRunningEvent("event", RowID, NextEvent);
                                    areMultipleEvents = false;
                                }
                            }
                            else if (c.getString(c.getColumnIndex("type")).equals("repeatedevent")) {
                                String Name = c.getString(c.getColumnIndex("name"));
                                String Notes = c.getString(c.getColumnIndex("notes"));
                                String CycleStartsDate = c.getString(c.getColumnIndex("cyclestarts"));
                                String CycleEndsDate = c.getString(c.getColumnIndex("cycleends"));
                                String EventStartsTime = c.getString(c.getColumnIndex("eventstarts"));
                                String EventEndsTime = c.getString(c.getColumnIndex("eventends"));
                                String EventRepeatDays = c.getString(c.getColumnIndex("days"));
                                long ProfileName = c.getLong(c.getColumnIndex("profilename"));
                                int RingVolume = c.getInt(c.getColumnIndex("ringvolume"));
                                int MediaVolume = c.getInt(c.getColumnIndex("mediavolume"));
                                int AlarmVolume = c.getInt(c.getColumnIndex("alarmvolume"));
                                int Silent = c.getInt(c.getColumnIndex("vibrate"));

                                // Cycle bounds combine the first date with the daily start time
                                // and the last date with the daily end time, in the same unit as
                                // CurrentTimeUnixFormat.
                                long CycleStartsTimeUnixFormat = RepeatedEvent.
                                        GetLongEventsCycleTime(CycleStartsDate, EventStartsTime);
                                long CycleEndsTimeUnixFormat = RepeatedEvent.
                                        GetLongEventsCycleTime(CycleEndsDate, EventEndsTime);
                                long RowID = c.getLong(c.getColumnIndex("id"));
                                Event NextEvent = new Event(Name, Notes, EventStartsTime, EventEndsTime, ProfileName,
                                        RingVolume, MediaVolume, AlarmVolume, Silent,
                                        c.getLong(c.getColumnIndex("id")));

                                // Daily window as minutes from midnight; for example, "08:15" to
                                // "17:00" would give 495 and 1020 if GetMinutesTime counts that
                                // way.
                                int EventStartsTimeMinutes = RepeatedEvent.GetMinutesTime(EventStartsTime);
                                int EventEndsTimeMinutes = RepeatedEvent.GetMinutesTime(EventEndsTime);

                                //Keeping the running cycle's dates and days up to date
                                if (RunningEvent.RowID == RowID) {
                                    // Refreshed on every pass, so edits to the running row's cycle
                                    // reach running row 2 at the next save. The two trailing
                                    // spaces match the format used when the occurrence starts.
                                    RunningRepeatedEventStartsDate = CycleStartsDate + "  ";
                                    RunningRepeatedEventEndsDate = CycleEndsDate + "  ";
                                    Days = EventRepeatDays;
                                    // Visiting the running repeated row clears the conflict flag
                                    // on each pass. If it is read before a conflicting row, that
                                    // conflict is announced again on the next pass.
                                    areMultipleEvents = false;
                                }
                                if (CycleStartsTimeUnixFormat >= CycleEndsTimeUnixFormat
                                        || EventStartsTimeMinutes >= EventEndsTimeMinutes) {
                                    // A cycle ending no later than it starts, or a daily window
                                    // ending no later than it starts, removes the row. The
                                    // remaining checks below still run for it in this pass.
                                    deleteRunningEvent("repeatedevent", RowID, NextEvent);
                                    areMultipleEvents = false;
                                }
                                // Occurrences are considered only after the cycle has begun and
                                // when today's bit in the day mask is '1'.
                                if (CycleStartsTimeUnixFormat <= CurrentTimeUnixFormat
                                        && checkDayOfTheWeek(DayOfTheWeek, EventRepeatDays)) {

                                    if (EventCurrentTime >= EventEndsTimeMinutes
                                            && hasEventStarted
                                            && !lastLaunchTimeFormatted.equals(CurrentTimeFormatted)
                                            && RunningEvent.RowID == RowID) {
                                        // Today's date is recorded before the delete, so the next
                                        // pass, five seconds later, cannot end the same occurrence
                                        // again.
                                        lastLaunchTimeFormatted = CurrentTimeFormatted;
                                        deleteRunningEvent("eventfromcycle", RowID, NextEvent);
                                        areMultipleEvents = false;
                                    } else if (EventCurrentTime >= EventStartsTimeMinutes
                                            && !hasEventStarted
                                            && EventCurrentTime < EventEndsTimeMinutes) {
                                        // Requires the current minute to be inside the window, so
                                        // an occurrence whose window has already passed today is
                                        // not started late.
                                        hasEventStarted = true;
                                        // A new occurrence clears the last end date, so its own
                                        // end can fire later today.
                                        lastLaunchTimeFormatted = "1";
                                        RunningEvent = NextEvent;
                                        RunningRepeatedEventStartsDate = CycleStartsDate + "  ";
                                        RunningRepeatedEventEndsDate = CycleEndsDate + "  ";
                                        Days = EventRepeatDays;
                                        saveRunningEvents("event");

                                        notification("eventfromcycle", "start", NextEvent);
                                        changeVolume(RingVolume, MediaVolume, AlarmVolume, Silent);
                                        areMultipleEvents = false;
                                    } else if (EventCurrentTime >= EventStartsTimeMinutes
                                            && EventCurrentTime < EventEndsTimeMinutes
                                            && RunningEvent.RowID != RowID
                                            && hasEventStarted
                                            && !areMultipleEvents) {
                                        // The conflicting cycle's dates are stored first, because
                                        // notificationMultipleEvents copies them into its intents
                                        // and then empties them.
                                        areMultipleEvents = true;
                                        NextRepeatedEventStartsDate = CycleStartsDate + "  ";
                                        NextRepeatedEventEndsDate = CycleEndsDate + "  ";
                                        notificationMultipleEvents(RunningEvent, NextEvent);
                                    }
                                }
                                // Once the whole cycle has ended, the row is deleted even if an
                                // occurrence ended earlier in this pass.
                                if (CurrentTimeUnixFormat >= CycleEndsTimeUnixFormat) {
                                    deleteRunningEvent("repeatedevent", RowID, NextEvent);
                                }
                            }
                        } while (c.moveToNext());
                    }
                    c.close();
                    // Cursor and database are closed before the audio checks, so the next pass
                    // opens them again.
                    sqLiteDatabase.close();

                    //If service checked every event and doesn't start any of them
                    //that means there is no running events
                    //then it checks current volume values,
                    //and if it differs from last values we save them to CurrentVolume values
                    if (!hasEventStarted) {
                        // While nothing runs, the user's manual changes are tracked. If the ring
                        // volume moves from 4 to 6, the stored value becomes 6 and is what the
                        // next finished event restores.
                        if (CurrentRingVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING)
                                || CurrentMediaVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                || CurrentAlarmVolume != audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                                || CurrentSilent != audioManager.getRingerMode()) {
                            CurrentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                            CurrentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                            CurrentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                            CurrentSilent = audioManager.getRingerMode();
                            // Written to running row 4, so loadCurrentVolume can restore it after
                            // the service is recreated.
                            saveCurrentVolume();
                        }
                    } //If we have running event
                    //and system volume values differ from our event values
                    //then the event's values are restored if blocking is enabled
                    else if (audioManager.getStreamVolume(AudioManager.STREAM_RING) != RunningEvent.RingVolume
                            || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != RunningEvent.MediaVolume
                            || audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != RunningEvent.AlarmVolume
                            || audioManager.getRingerMode() != RunningEvent.Silent) {
                        // The comparison uses the ringer mode against the event's Silent value, so
                        // an event saved with Silent 2 matches normal mode, 2, but not vibrate, 1.
                        if (!isVolumeChanged) {
                            setIsVolumeChanged(true);
                            // Whether the change is undone depends on the block preference,
                            // checked inside this call.
                            notificationVolumeChanged();
                        }
                    }
                }
                try {
                    Thread.sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //This notification is shown when there are more than one Event running at the same time
    private void notificationMultipleEvents(Event RunningEvent, Event NextEvent) {
        int notificationID;
        // Uses the running event's RowID, so this notification replaces that event's start
        // notification and shares its request code.
        notificationID = (int) RunningEvent.RowID;

        // The Continue button carries the running event's end time and the next event's RowID,
        // plus both cycles' dates, for NotificationActivity to act on.
        Intent notificationIntentContinue = new Intent(context, NotificationActivity.class);
        notificationIntentContinue.setAction(String.valueOf(System.currentTimeMillis()));
        notificationIntentContinue.putExtra("notificationID", notificationID);
        notificationIntentContinue.putExtra("Type", TYPE_CONTINUE);
        notificationIntentContinue.putExtra("RunningEventEndsTime", RunningEvent.EndsAt);
        notificationIntentContinue.putExtra("NextEventRowID", NextEvent.RowID);
        notificationIntentContinue.putExtra("RunningRepeatedEventStartsDate", RunningRepeatedEventStartsDate);
        notificationIntentContinue.putExtra("RunningRepeatedEventEndsDate", RunningRepeatedEventEndsDate);
        notificationIntentContinue.putExtra("NextRepeatedEventStartsDate", NextRepeatedEventStartsDate);
        notificationIntentContinue.putExtra("NextRepeatedEventEndsDate", NextRepeatedEventEndsDate);
        notificationIntentContinue.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentContinue = PendingIntent.getActivity(context,
                notificationID, notificationIntentContinue, 0);

        // The Start button carries the next event's start time and the running event's RowID
        // instead.
        Intent notificationIntentStart = new Intent(context, NotificationActivity.class);
        // The suffix keeps this action distinct from the Continue intent's action, even within the
        // same millisecond, so the two PendingIntents with the same request code are not merged.
        notificationIntentStart.setAction(System.currentTimeMillis() + "notificationIntentStart");
        notificationIntentStart.putExtra("notificationID", notificationID);
        notificationIntentStart.putExtra("Type", TYPE_START);
        notificationIntentStart.putExtra("NextEventStartsTime", NextEvent.StartsAt);
        notificationIntentStart.putExtra("RunningEventRowID", RunningEvent.RowID);
        notificationIntentStart.putExtra("RunningRepeatedEventStartsDate", RunningRepeatedEventStartsDate);
        notificationIntentStart.putExtra("RunningRepeatedEventEndsDate", RunningRepeatedEventEndsDate);
        notificationIntentStart.putExtra("NextRepeatedEventStartsDate", NextRepeatedEventStartsDate);
        notificationIntentStart.putExtra("NextRepeatedEventEndsDate", NextRepeatedEventEndsDate);
        notificationIntentStart.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentStart = PendingIntent.getActivity(context,
                notificationID, notificationIntentStart, 0);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setPriority(Notification.PRIORITY_MAX);
        // Ongoing, so it cannot be swiped away and stays until one of its actions is used or it is
        // cancelled by id.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setSmallIcon(R.drawable.ic_event_white_24dp);
        notificationBuilder.setContentTitle(getString(R.string.notification_two_events_at_the_same_time));
        NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
        bigStyle.bigText(getString(R.string.notification_continue_running_event) + " "
                + getString(R.string.event_small) + " " + "'" + RunningEvent.Name + "'" + "?"
                + "\n" + getString(R.string.notification_start_next_event) + " "
                + getString(R.string.event_small) + " " + "'" + NextEvent.Name + "'" + "?");
        notificationBuilder.setStyle(bigStyle);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                getString(R.string.notification_action_continue),
                pIntentContinue);
        notificationBuilder.addAction(R.drawable.ic_done_white_24dp,
                getString(R.string.notification_action_start),
                pIntentStart);
        notificationBuilder.setColor(context.getResources().
                getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
        NotificationManager mNotificationManager;
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, notificationBuilder.build());

        // Emptied after the extras are copied, so a later one-time conflict does not carry stale
        // repeated-event dates.
        NextRepeatedEventStartsDate = "";
        NextRepeatedEventEndsDate = "";
    }

    //Called when system volume values differ from values of RunningEvent:
    //if blocking is enabled, the event's values are applied again
    private void notificationVolumeChanged() {

        // A mismatch is only reported, not acted on, unless blocking is on and an event is
        // running; then the event's values are reapplied.
        if (BlockSettings && hasEventStarted) {

            changeVolume(RunningEvent.RingVolume, RunningEvent.MediaVolume,
                    RunningEvent.AlarmVolume, RunningEvent.Silent);
        }
        // Cleared at the end, so the next pass can react again if the device still differs from
        // the event.
        setIsVolumeChanged(false);
    }

    private void loadRunningEvents(String Type) {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        Cursor c;
        // Reads every running row but keeps only row 1, filling the placeholder created in
        // onCreate.
        c = sqLiteDatabase.query("running", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            int id = c.getColumnIndex("id");
            int eventid = c.getColumnIndex("eventid");
            int hasEventStarted = c.getColumnIndex("hasEventStarted");
            int lastLaunchTimeFormatted = c.getColumnIndex("lastLaunchTimeFormatted");
            int name = c.getColumnIndex("name");
            int notes = c.getColumnIndex("notes");
            int eventstarts = c.getColumnIndex("eventstarts");
            int eventends = c.getColumnIndex("eventends");
            int profilename = c.getColumnIndex("profilename");
            int ringvolume = c.getColumnIndex("ringvolume");
            int mediavolume = c.getColumnIndex("mediavolume");
            int alarmvolume = c.getColumnIndex("alarmvolume");
            int vibrate = c.getColumnIndex("vibrate");

            do {
                // Only running row 1 holds the running snapshot; rows 2 and 4 are skipped here.
                if (c.getLong(id) == 1) {
                    RunningEvent.RowID = c.getLong(eventid);
                    // Boolean.valueOf turns the stored text back into the flag; anything other
                    // than "true" in any letter case gives false.
                    ChangeVolumeService.hasEventStarted = Boolean.valueOf(c.getString(hasEventStarted));
                    ChangeVolumeService.lastLaunchTimeFormatted = c.getString(lastLaunchTimeFormatted);
                    RunningEvent.Name = c.getString(name);
                    RunningEvent.Notes = c.getString(notes);
                    RunningEvent.StartsAt = c.getString(eventstarts);
                    RunningEvent.EndsAt = c.getString(eventends);
                    RunningEvent.ProfileName = c.getLong(profilename);
                    RunningEvent.RingVolume = c.getInt(ringvolume);
                    RunningEvent.MediaVolume = c.getInt(mediavolume);
                    RunningEvent.AlarmVolume = c.getInt(alarmvolume);
                    RunningEvent.Silent = c.getInt(vibrate);
                }
            } while (c.moveToNext());
            c.close();
            sqLiteDatabase.close();
        }
    }

    private void saveCurrentVolume() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues contentValues = new ContentValues();

        // Only the volume columns of row 4 are written; the update changes nothing if that row
        // does not exist.
        contentValues.put("ringvolume", CurrentRingVolume);
        contentValues.put("mediavolume", CurrentMediaVolume);
        contentValues.put("alarmvolume", CurrentAlarmVolume);
        contentValues.put("vibrate", CurrentSilent);
        sqLiteDatabase.update("running", contentValues, "id=?", new String[]{String.valueOf(4)});
        sqLiteDatabase.close();
    }

    private void loadCurrentVolume() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c;

        // Scans the running rows and takes volumes only from row 4; without that row, the Current*
        // fields keep their previous values, 0 on a fresh start.
        c = sqLiteDatabase.query("running", null, null, null, null, null, null);
        if (c.moveToFirst()) {
            int id = c.getColumnIndex("id");
            int ringvolume = c.getColumnIndex("ringvolume");
            int mediavolume = c.getColumnIndex("mediavolume");
            int alarmvolume = c.getColumnIndex("alarmvolume");
            int vibrate = c.getColumnIndex("vibrate");

            do {
                if (c.getLong(id) == 4) {
                    CurrentRingVolume = c.getInt(ringvolume);
                    CurrentMediaVolume = c.getInt(mediavolume);
                    CurrentAlarmVolume = c.getInt(alarmvolume);
                    CurrentSilent = c.getInt(vibrate);
                }
            } while (c.moveToNext());
            c.close();
            sqLiteDatabase.close();
        }
    }

    private boolean checkDayOfTheWeek(int DayOfTheWeek, String EventRepeatDays) {
        // Maps Calendar's Sunday-first numbering onto a Monday-first mask. For example, Wednesday
        // with "0010000" checks index 2, finds '1' and returns true. The mask must be at least
        // seven characters long, or charAt throws for the later days.
        boolean NeedToStartEvent = true;
        switch (DayOfTheWeek) {
            case Calendar.SUNDAY:
                if (EventRepeatDays.charAt(6) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.MONDAY:
                if (EventRepeatDays.charAt(0) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.TUESDAY:
                if (EventRepeatDays.charAt(1) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.WEDNESDAY:
                if (EventRepeatDays.charAt(2) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.THURSDAY:
                if (EventRepeatDays.charAt(3) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.FRIDAY:
                if (EventRepeatDays.charAt(4) != '1')
                    NeedToStartEvent = false;
                break;
            case Calendar.SATURDAY:
                if (EventRepeatDays.charAt(5) != '1')
                    NeedToStartEvent = false;
                break;
            default:
                // Any value outside Calendar's seven day constants returns false.
                NeedToStartEvent = false;
                break;
        }
        return NeedToStartEvent;
    }

    private void ServiceStartForeground() {
        // Tapping the foreground notification opens HomeActivity.
        Intent notificationIntentLaunch = new Intent(context, HomeActivity.class);
        notificationIntentLaunch.setAction(String.valueOf(System.currentTimeMillis()));
        notificationIntentLaunch.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentLaunch = PendingIntent.getActivity(context,
                FOREGROUND_NOTIFICATION_ID, notificationIntentLaunch, 0);

        // The settings button opens PasswordActivity with the "preferenceslocation" extra, which
        // names the screen it should lead to.
        final Intent intentAppSettings = new Intent(context, PasswordActivity.class);
        intentAppSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentAppSettings.setAction(String.valueOf(System.currentTimeMillis()));
        intentAppSettings.putExtra("TypeForPassActivity", "preferenceslocation");
        PendingIntent pIntentAppSettings = PendingIntent.getActivity(context,
                0, intentAppSettings, 0);

        NotificationCompat.Builder notificationBuilder;
        notificationBuilder = new NotificationCompat.Builder(context);

        notificationBuilder.setSmallIcon(R.drawable.ic_volume_on_white_24dp);
        notificationBuilder.setContentTitle(context.getString(R.string.notification_start_foreground_title));
        notificationBuilder.setContentIntent(pIntentLaunch);
        notificationBuilder.addAction(R.drawable.ic_settings_white_24dp,
                context.getResources().getString(R.string.navigation_drawer_settings),
                pIntentAppSettings);
        notificationBuilder.setColor(context.getResources().
                getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
        // Shown under FOREGROUND_NOTIFICATION_ID, so calling stopForeground(true) later removes
        // this notification.
        startForeground(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build());
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Intent restarting this same service class, limited to this package.
        Intent restartService = new Intent(getApplicationContext(), this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);

        //Restart the service once it has been killed
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(ALARM_SERVICE);

        // ELAPSED_REALTIME counts from boot and does not wake the device, so the restart fires
        // about 100 ms later or at the next wake-up. FLAG_ONE_SHOT makes the PendingIntent usable
        // only once.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI);
    }
}
