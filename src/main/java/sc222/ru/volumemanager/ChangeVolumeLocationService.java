/*
 * Switches the device's ring, media and alarm volumes as the user enters or leaves saved circular
 * locations, from a sticky service whose background task polls every five seconds. Each pass reads
 * the "location" rows of the "events" table, measures the distance from the latest network fix to
 * each circle and, on entry, applies that location's volumes; on leaving it restores a baseline
 * sampled from the device while no location was active. The active location and the baseline live
 * in static fields shared with other classes and are mirrored to the "running" rows with ids 3 and
 * 4 so they survive restarts. While ChangeVolumeService reports a running event, entry and exit
 * are still tracked but volumes are left alone. onCreate must run before any static method, since
 * it sets the context and AudioManager they use.
 */
package sc222.ru.volumemanager;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import sc222.ru.volumemanager.SQLite.DBHelper;

public class ChangeVolumeLocationService extends Service {

    /**
     * Values of the "Type" extra on intents for NotificationActivity; the dismiss button sends
     * TYPE_OTHER and the two buttons of the overlap notice send TYPE_DELETE_LOCATION and
     * TYPE_DELETE_CURRENT_LOCATION.
     */
    private static final int TYPE_OTHER = 0;
    private static final int TYPE_DELETE_LOCATION = 6;
    private static final int TYPE_DELETE_CURRENT_LOCATION = 7;
    private static final int TYPE_CHANGE_SYSTEM_VOLUME_LOCATION = 8;
    private static final int TYPE_CHANGE_EVENT_VOLUME_LOCATION = 9;

    /**
     * True while the user is inside the location held in CurrentLocation; stored as the text
     * "true" or "false" in the "running" row with id 3.
     */
    public static boolean isHasLocationStarted() {
        return hasLocationStarted;
    }

    public static void setHasLocationStarted(boolean hasLocationStarted) {
        ChangeVolumeLocationService.hasLocationStarted = hasLocationStarted;
    }

    public static Location getCurrentLocation() {
        return CurrentLocation;
    }

    /**
     * Replaces the active location from outside the loop, applies its volumes at once unless
     * ChangeVolumeService has an event running, and writes it to the database. It leaves
     * hasLocationStarted as it is.
     */
    public static void setCurrentLocation(Location currentLocation) {
        ChangeVolumeLocationService.CurrentLocation = currentLocation;

        // A running event takes precedence over location volumes, so in that case only the stored
        // state changes.
        if (!ChangeVolumeService.isHasEventStarted()) {
            changeVolume(
                    ChangeVolumeLocationService.CurrentLocation.RingVolume,
                    ChangeVolumeLocationService.CurrentLocation.MediaVolume,
                    ChangeVolumeLocationService.CurrentLocation.AlarmVolume,
                    ChangeVolumeLocationService.CurrentLocation.Silent
            );
        }

        ChangeVolumeLocationService.saveCurrentLocation();
    }

    public static void setAreMultipleLocations(boolean areMultipleLocations) {
        ChangeVolumeLocationService.areMultipleLocations = areMultipleLocations;
    }

    /**
     * Latest fix from the network provider, or null before the first fix and after the provider is
     * disabled while a location was active.
     */
    public static android.location.Location getCurrentLocationCoordinates() {
        return currentLocationCoordinates;
    }

    public static void setIsVolumeChanged(boolean isVolumeChanged) {
        ChangeVolumeLocationService.isVolumeChanged = isVolumeChanged;
    }

    /**
     * Applies a volume profile; Silent is compared elsewhere with AudioManager ringer modes, where
     * 0 is RINGER_MODE_SILENT. For silent the three streams are written first and the ringer is
     * then set to silent. Otherwise normal mode is set before the volumes are written, and a ring
     * volume of 0 then switches to vibrate. Example: (5, 10, 7, 2) gives normal mode with ring 5,
     * media 10, alarm 7; (0, 10, 7, 2) ends in vibrate. Uses the static audioManager, so onCreate
     * must have run.
     */
    public static void changeVolume(int RingVolume, int MediaVolume, int AlarmVolume, int Silent) {
        if (Silent == 0) {
            audioManager.setStreamVolume(AudioManager.STREAM_RING, RingVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MediaVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmVolume, 0);
            audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        } else {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);

            audioManager.setStreamVolume(AudioManager.STREAM_RING, RingVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MediaVolume, 0);
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, AlarmVolume, 0);

            if (RingVolume == 0) {
                audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
            }
        }
    }

    /**
     * Persists the active location in two places: every column of the "running" row with id 3,
     * which loadCurrentLocation reads back after a restart, and the four volume columns of the
     * "events" row whose id is RowID. After leaving, RowID is -1, so the second update targets id
     * -1. Ends by refreshing the current-location widget, which needs the static context.
     */
    private static void saveCurrentLocation() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        ContentValues cv = new ContentValues();
        cv.put("eventid", CurrentLocation.RowID);
        // Stored as text; Boolean.valueOf turns it back when loading.
        cv.put("hasLocationStarted", Boolean.toString(hasLocationStarted));
        cv.put("name", CurrentLocation.Name);
        cv.put("notes", CurrentLocation.Notes);
        cv.put("coordinates", CurrentLocation.Coordinates);
        cv.put("address", CurrentLocation.Address);
        cv.put("circleradius", CurrentLocation.CircleRadius);
        cv.put("profilename", CurrentLocation.ProfileName);
        cv.put("vibrate", CurrentLocation.Silent);
        cv.put("ringvolume", CurrentLocation.RingVolume);
        cv.put("mediavolume", CurrentLocation.MediaVolume);
        cv.put("alarmvolume", CurrentLocation.AlarmVolume);

        // The row with id 3 is the fixed slot for the active location; the row with id 4 holds the
        // baseline volumes.
        sqLiteDatabase.update("running", cv, "id=?", new String[]{String.valueOf(3)});
        Log.d("ChangeVolumeService", "row updated in " + "running" + ", ID = " + 3);
        cv.clear();

        cv.put("vibrate", CurrentLocation.Silent);
        cv.put("ringvolume", CurrentLocation.RingVolume);
        cv.put("mediavolume", CurrentLocation.MediaVolume);
        cv.put("alarmvolume", CurrentLocation.AlarmVolume);

        // Copies the active volumes back into the location's own "events" row.
        sqLiteDatabase.update("events", cv, "id=?", new String[]{String.valueOf(CurrentLocation.RowID)});
        cv.clear();
        Log.d("ChangeVolumeService", "row updated in " + "events" + ", ID = " + CurrentLocation.RowID);

        Log.e("locationService", "Save hasLocationStarted " + Boolean.toString(hasLocationStarted));
        sqLiteDatabase.close();

        // Update Widgets
        WidgetCurrentLocationProvider.UpdateWidget(context);
    }

    /**
     * Restores the baseline volumes held in the Current* fields, then resets CurrentLocation to
     * the empty placeholder with RowID -1 and clears hasLocationStarted before saving, so the
     * "running" row with id 3 records that no location is active. No event check is made here; the
     * baseline is applied whenever it is called.
     */
    public static void LeaveCurrentLocation() {
        Log.e("locationService", "You are outside " + CurrentLocation.Name);
        changeVolume(
                CurrentRingVolume,
                CurrentMediaVolume,
                CurrentAlarmVolume,
                CurrentSilent
        );
        // Same placeholder onCreate uses, so CurrentLocation is not left null after leaving.
        CurrentLocation = new Location("", "", "", "", -1, 0, 0, 0, 0, 0, -1);
        hasLocationStarted = false;
        saveCurrentLocation();
    }

    /**
     * Posts a notice about location, keyed by its RowID so a newer notice for the same location
     * replaces the older one. Handles "leave", "start", "delete" and "error"; any other type posts
     * nothing. The "notification" preference value "3" turns all of them off; NotificationSettings
     * is read by the loop, so it is only set after its first pass.
     */
    protected static void notification(String notificationType, Location location) {
        if (!NotificationSettings.equals("3")) {

            int notificationID = (int) location.RowID;

            // Set what to with notification if it is clicked
            Intent notificationIntentLaunch = new Intent(context, HomeActivity.class);
            // A fresh action per call makes each intent distinct, so PendingIntent does not hand
            // back an earlier one with the same request code and stale extras.
            notificationIntentLaunch.setAction(String.valueOf(System.currentTimeMillis()));
            notificationIntentLaunch.putExtra("notificationID", notificationID);
            notificationIntentLaunch.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code is the notification id, so each location's notices keep separate
            // PendingIntents; flags 0 would otherwise return an existing match unchanged.
            PendingIntent pIntentLaunch = PendingIntent.getActivity(context, notificationID, notificationIntentLaunch, 0);

            // Set dismiss button in notification
            Intent notificationIntentDismiss = new Intent(context, NotificationActivity.class);
            notificationIntentDismiss.setAction(String.valueOf(System.currentTimeMillis()));
            notificationIntentDismiss.putExtra("notificationID", notificationID);
            notificationIntentDismiss.putExtra("Type", TYPE_OTHER);
            notificationIntentDismiss.setFlags(
                    Intent.FLAG_ACTIVITY_CLEAR_TOP |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP
            );
            PendingIntent pIntentDismiss = PendingIntent.getActivity(context, notificationID, notificationIntentDismiss, 0);

            // Set turn on GPS on notification
            Intent locationSettings = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Opens the system location settings; only the "error" notice offers it.
            PendingIntent pLocationSettings = PendingIntent.getActivity(context, notificationID, locationSettings, 0);

            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The four branches differ only in title and text and, for "error", in the tap target
            // and the extra turn-on button.
            if (notificationType.equals("leave")) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setSmallIcon(R.drawable.ic_location_white_24dp);
                notificationBuilder.setContentTitle(context.getString(R.string.location) + " " + context.getString(R.string.notification_location_left));
                notificationBuilder.setContentText(context.getString(R.string.location) + " " + "'" + location.Name + "' " + context.getString(R.string.notification_location_left));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pIntentLaunch);
                notificationBuilder.addAction(R.drawable.ic_done_white_24dp, context.getString(R.string.notification_ok), pIntentDismiss);
                notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(notificationID, notificationBuilder.build());
            } else if (notificationType.equals("start")) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setSmallIcon(R.drawable.ic_location_white_24dp);
                notificationBuilder.setContentTitle(context.getString(R.string.notification_current_location_title));
                notificationBuilder.setContentText(context.getString(R.string.notification_current_location_content) + " " + location.Name);
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pIntentLaunch);
                notificationBuilder.addAction(R.drawable.ic_done_white_24dp, context.getString(R.string.notification_ok), pIntentDismiss);
                notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(notificationID, notificationBuilder.build());
            } else if (notificationType.equals("delete")) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setSmallIcon(R.drawable.ic_location_white_24dp);
                notificationBuilder.setContentTitle(context.getString(R.string.location) + " " + context.getString(R.string.notification_location_delete));
                notificationBuilder.setContentText(context.getString(R.string.location) + " " + "'" + location.Name + "' " + context.getString(R.string.notification_location_delete));
                notificationBuilder.setAutoCancel(true);
                notificationBuilder.setContentIntent(pIntentLaunch);
                notificationBuilder.addAction(R.drawable.ic_done_white_24dp, context.getString(R.string.notification_ok), pIntentDismiss);
                notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(notificationID, notificationBuilder.build());
            } else if (notificationType.equals("error")) {
                NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
                notificationBuilder.setPriority(Notification.PRIORITY_MAX);
                notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
                notificationBuilder.setSmallIcon(R.drawable.ic_location_white_24dp);
                notificationBuilder.setContentTitle(context.getString(R.string.notification_location_error));
                notificationBuilder.setContentText(context.getString(R.string.location) + " " + "'" + location.Name + "' " + context.getString(R.string.notification_location_left));
                notificationBuilder.setAutoCancel(true);
                // Tapping an error notice goes to NotificationActivity as a dismiss instead of
                // opening HomeActivity.
                notificationBuilder.setContentIntent(pIntentDismiss);
                notificationBuilder.addAction(R.drawable.ic_done_white_24dp, context.getString(R.string.notification_ok), pIntentDismiss);
                notificationBuilder.addAction(R.drawable.ic_location_white_24dp, context.getString(R.string.turn_on), pLocationSettings);
                notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));
                notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(notificationID, notificationBuilder.build());
            }
        }
    }

    /**
     * Starts the polling loop on the thread pool. An AsyncTask runs at most once, so a repeated
     * start command throws here and the catch keeps the loop that is already running. START_STICKY
     * asks the system to recreate the service if it is killed.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("locationService", "\u0421\u0435\u0440\u0432\u0438\u0441 \u0417\u0430\u043f\u0443\u0449\u0435\u043d");
        try {
            checkLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return START_STICKY;
    }

    /**
     * Sets the shared context and AudioManager, and the placeholder location, before anything
     * reads them. Saved state is loaded only when fine location permission is granted; without it
     * the loop also exits on its first check.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("locationService", "\u0421\u0435\u0440\u0432\u0438\u0441 C\u043e\u0437\u0434\u0430\u0435\u0442\u0441\u044f");
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Created here but started in onStartCommand; this instance can run only once.
        checkLocation = new CheckLocation();

        // Get context
        context = getApplicationContext();

        CurrentLocation = new Location("", "", "", "", -1, 0, 0, 0, 0, 0, -1);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            loadCurrentLocation();
            loadCurrentVolume();
        }
    }

    /**
     * Scans every row of "running" and copies the row with id 3, the active-location slot written
     * by saveCurrentLocation, into CurrentLocation and hasLocationStarted. With an empty table
     * nothing changes and the placeholder from onCreate stays.
     */
    private void loadCurrentLocation() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c = sqLiteDatabase.query("running", null, null, null, null, null, null);
        if (c.moveToFirst()) {

            int idColIndex = c.getColumnIndex("id");
            int eventidColIndex = c.getColumnIndex("eventid");
            int hasLocationStartedColIndex = c.getColumnIndex("hasLocationStarted");
            int nameColIndex = c.getColumnIndex("name");
            int notesColIndex = c.getColumnIndex("notes");
            int coordinatesColIndex = c.getColumnIndex("coordinates");
            int addressColIndex = c.getColumnIndex("address");
            int circleRadiusColIndex = c.getColumnIndex("circleradius");
            int profilenameColIndex = c.getColumnIndex("profilename");
            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");

            do {
                if (c.getLong(idColIndex) == 3) {
                    CurrentLocation.RowID = c.getLong(eventidColIndex);
                    // Boolean.valueOf yields true only for "true" in any letter case; any other
                    // text or null gives false.
                    hasLocationStarted = Boolean.valueOf(c.getString(hasLocationStartedColIndex));
                    CurrentLocation.Name = c.getString(nameColIndex);
                    CurrentLocation.Notes = c.getString(notesColIndex);
                    CurrentLocation.Coordinates = c.getString(coordinatesColIndex);
                    CurrentLocation.Address = c.getString(addressColIndex);
                    CurrentLocation.CircleRadius = c.getLong(circleRadiusColIndex);
                    CurrentLocation.ProfileName = c.getLong(profilenameColIndex);
                    CurrentLocation.RingVolume = c.getInt(ringvolumeColIndex);
                    CurrentLocation.MediaVolume = c.getInt(mediavolumeColIndex);
                    CurrentLocation.AlarmVolume = c.getInt(alarmvolumeColIndex);
                    CurrentLocation.Silent = c.getInt(vibrateColIndex);
                    Log.e("locationService", "Read hasLocationStarted " + Boolean.toString(hasLocationStarted));
                }
            }
            while (c.moveToNext());
            c.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Not bindable; the service is only started.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Writes the baseline volumes into the row with id 4, which loadCurrentVolume reads at
     * startup, and into the volume columns of the row with id 3. The loop calls it only when no
     * location is active, so that row then holds the placeholder.
     */
    private void saveCurrentVolume() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();

        ContentValues cv = new ContentValues();
        cv.put("ringvolume", CurrentRingVolume);
        cv.put("mediavolume", CurrentMediaVolume);
        cv.put("alarmvolume", CurrentAlarmVolume);
        cv.put("vibrate", CurrentSilent);

        sqLiteDatabase.update("running", cv, "id=?", new String[]{String.valueOf(4)});
        Log.d("locationService", "row updated in " + "running" + ", ID = " + 4);

        sqLiteDatabase.update("running", cv, "id=?", new String[]{String.valueOf(3)});
        Log.d("locationService", "row updated in " + "running" + ", ID = " + 3);
        sqLiteDatabase.close();
    }

    /**
     * Reads the volume columns of row 4 of "running", the saved baseline, into the baseline fields
     * used by LeaveCurrentLocation. Row 3 holds the active location's own volumes.
     */
    private void loadCurrentVolume() {
        DBHelper dbHelper = new DBHelper(context);
        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c = sqLiteDatabase.query("running", null, null, null, null, null, null);
        if (c.moveToFirst()) {

            int idColIndex = c.getColumnIndex("id");
            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");

            do {
                // Only the baseline row is taken; other rows are skipped.
                if (c.getLong(idColIndex) == 4) {
                    CurrentRingVolume = c.getInt(ringvolumeColIndex);
                    CurrentMediaVolume = c.getInt(mediavolumeColIndex);
                    CurrentAlarmVolume = c.getInt(alarmvolumeColIndex);
                    CurrentSilent = c.getInt(vibrateColIndex);
                    Log.e("locationService", " Read Volume) " + CurrentRingVolume + "\n" + CurrentMediaVolume + "\n" + CurrentAlarmVolume + "\n" + CurrentSilent);
                }
            }
            while (c.moveToNext());
            c.close();
            sqLiteDatabase.close();
        }
    }

    /**
     * Runs when the device volumes no longer match the active location. With the "block"
     * preference on, no event running and a location active, it forces the location's volumes
     * back. The flag is cleared at the end, so the next pass compares again and reapplies if the
     * user changes them once more.
     */
    private void notificationVolumeChanged() {
        if (BlockSettings && !hasEventStarted && hasLocationStarted) {
            changeVolume(
                    ChangeVolumeLocationService.CurrentLocation.RingVolume,
                    ChangeVolumeLocationService.CurrentLocation.MediaVolume,
                    ChangeVolumeLocationService.CurrentLocation.AlarmVolume,
                    ChangeVolumeLocationService.CurrentLocation.Silent
            );
        }
        setIsVolumeChanged(false);
    }

    /**
     * Shows a notice when the device is inside a second location while another is active, asking
     * which of the two to delete. The active location's RowID serves as notification id and
     * request code; the other location's RowID travels in the "RowID" extra. The loop sets
     * areMultipleLocations before calling it, so the notice is posted once per overlap.
     */
    private void notificationMultipleLocations(Location currentLocation, Location location) {
        int notificationID = (int) CurrentLocation.RowID;

        Intent notificationIntentDeleteNextLocation = new Intent(context, NotificationActivity.class);
        notificationIntentDeleteNextLocation.setAction(String.valueOf(System.currentTimeMillis()));
        notificationIntentDeleteNextLocation.putExtra("notificationID", notificationID);
        notificationIntentDeleteNextLocation.putExtra("Type", TYPE_DELETE_LOCATION);
        notificationIntentDeleteNextLocation.putExtra("RowID", location.RowID);
        notificationIntentDeleteNextLocation.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentDeleteNextLocation = PendingIntent.getActivity(context, notificationID, notificationIntentDeleteNextLocation, 0);

        Intent notificationIntentDeleteCurrentLocation = new Intent(context, NotificationActivity.class);
        // The suffix keeps this action different from the first one even within the same
        // millisecond, so both buttons get separate PendingIntents under the same request code.
        notificationIntentDeleteCurrentLocation.setAction(System.currentTimeMillis() + "notificationIntentDeleteCurrentLocation");
        notificationIntentDeleteCurrentLocation.putExtra("notificationID", notificationID);
        notificationIntentDeleteCurrentLocation.putExtra("Type", TYPE_DELETE_CURRENT_LOCATION);
        notificationIntentDeleteCurrentLocation.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentDeleteCurrentLocation = PendingIntent.getActivity(context, notificationID, notificationIntentDeleteCurrentLocation, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setPriority(Notification.PRIORITY_DEFAULT);
        // Ongoing, so a swipe does not clear it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setSmallIcon(R.drawable.ic_location_white_24dp);
        notificationBuilder.setContentTitle(getString(R.string.notification_two_locations_at_the_same_place));
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle()
                .bigText(getString(R.string.notification_delete_current_location) +
                        " '" + CurrentLocation.Name + "'?\n" +
                        getString(R.string.notification_delete_another_location) +
                        " '" + location.Name + "'?"));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.addAction(R.drawable.ic_delete_white_24dp, getString(R.string.notification_another), pIntentDeleteNextLocation);
        notificationBuilder.addAction(R.drawable.ic_delete_white_24dp, getString(R.string.notification_current), pIntentDeleteCurrentLocation);
        notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));

        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(notificationID, notificationBuilder.build());
    }

    /**
     * Promotes the service to the foreground with a persistent notification under id 99 that opens
     * HomeActivity on tap and offers a settings button. The settings button goes through
     * PasswordActivity with the "preferenceslocation" type. The loop calls this once each time the
     * "foreground" preference turns on.
     */
    private void ServiceStartForeground() {
        // Set what to with notification if it is clicked
        Intent notificationIntentLaunch = new Intent(context, HomeActivity.class);
        notificationIntentLaunch.setAction(String.valueOf(System.currentTimeMillis()));
        notificationIntentLaunch.setFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pIntentLaunch = PendingIntent.getActivity(context, FOREGROUND_NOTIFICATION_ID, notificationIntentLaunch, 0);

        // Open Settings of application
        Intent intentAppSettings = new Intent(context, PasswordActivity.class);
        intentAppSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentAppSettings.setAction(String.valueOf(System.currentTimeMillis()));
        intentAppSettings.putExtra("TypeForPassActivity", "preferenceslocation");
        // Request code 0 with a time-stamped action, so each call creates a new PendingIntent.
        PendingIntent pIntentAppSettings = PendingIntent.getActivity(context, 0, intentAppSettings, 0);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setSmallIcon(R.drawable.ic_volume_on_white_24dp);
        notificationBuilder.setContentTitle(context.getString(R.string.notification_start_foreground_title));
        notificationBuilder.setContentIntent(pIntentLaunch);
        notificationBuilder.addAction(R.drawable.ic_settings_white_24dp, context.getResources().getString(R.string.navigation_drawer_settings), pIntentAppSettings);
        notificationBuilder.setColor(context.getResources().getColor(SetupActivitiesAndRecyclerViews.AccentColor(context)));

        startForeground(FOREGROUND_NOTIFICATION_ID, notificationBuilder.build());
    }

    /**
     * When the app's task is swiped away, schedules a one-shot alarm that starts this service
     * again about 100 ms later. ELAPSED_REALTIME does not wake the device, so a sleeping device
     * delivers it on its next wake.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Intent restartService = new Intent(getApplicationContext(),this.getClass());
        restartService.setPackage(getPackageName());
        PendingIntent restartServicePI = PendingIntent.getService(getApplicationContext(),1, restartService,PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager)getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 100, restartServicePI);
    }

    /**
     * Polling loop and location listener in one object. onPreExecute registers it with the network
     * provider on the main thread, where the callbacks then write currentLocationCoordinates;
     * doInBackground reads that field every five seconds on a pool thread. When the loop ends,
     * onPostExecute unregisters it and starts a fresh task.
     */
    private class CheckLocation extends AsyncTask<Void, Integer, Void> implements LocationListener {

        @Override
        protected void onPreExecute() {
            Log.e("onPreExecute", "!!!");
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Network provider, at most about one update per 60000 ms, with no minimum
                // distance. Without permission nothing is registered, and the loop below exits on
                // its first check.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000, 0, this);
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Repeats until fine location permission is revoked, sleeping 5000 ms after each pass.
            // Each pass refreshes the preferences and event flag, manages the foreground state,
            // compares the fix with every location row, and then either updates the baseline
            // volumes or checks that the active location's volumes still hold. Returning leads to
            // onPostExecute.
            boolean isPermissiongranted = true;
            while (isPermissiongranted) {
                // Once permission is gone the pass still sleeps before the loop exits, so while
                // permission is missing the restart chain in onPostExecute retries roughly every
                // five seconds.
                if (ContextCompat.checkSelfPermission(getBaseContext(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    isPermissiongranted = false;
                } else {
                    // Copied once per pass so every row in the pass sees the same event state.
                    hasEventStarted = ChangeVolumeService.isHasEventStarted();

                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    // Defaults: notifications "1", locations on, block off, foreground off.
                    NotificationSettings = SP.getString("notification", "1");
                    LocationSettings = SP.getBoolean("locations", true);
                    BlockSettings = SP.getBoolean("block", false);
                    ForegroundSettings = SP.getBoolean("foreground", false);

                    // ForegroundSettingsCheck latches the first call, so startForeground runs once
                    // per switch-on rather than on every pass; turning the preference off clears
                    // the latch and removes the foreground notification.
                    if (ForegroundSettings && !ForegroundSettingsCheck) {
                        ForegroundSettingsCheck = true;
                        ServiceStartForeground();
                        Log.e("LOCATION", "START FORE GRO UND");
                    } else if (!ForegroundSettings) {
                        ForegroundSettingsCheck = false;
                        try {
                            stopForeground(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // With locations switched off, the else branch leaves any active location
                    // instead of scanning.
                    if (LocationSettings) {
                        DBHelper dbHelper = new DBHelper(context);
                        SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
                        Cursor c = sqLiteDatabase.query("events", null, null, null, null, null, null);
                        if (c.moveToFirst()) {

                            int idColIndex = c.getColumnIndex("id");
                            int typeColIndex = c.getColumnIndex("type");
                            int nameColIndex = c.getColumnIndex("name");
                            int notesColIndex = c.getColumnIndex("notes");
                            int coordinatesColIndex = c.getColumnIndex("coordinates");
                            int addressColIndex = c.getColumnIndex("address");
                            int circleRadiusColIndex = c.getColumnIndex("circleradius");
                            int profilenameColIndex = c.getColumnIndex("profilename");
                            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
                            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
                            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
                            int vibrateColIndex = c.getColumnIndex("vibrate");

                            do {
                                // Only rows of type "location" are compared; other event types in
                                // the same table are skipped.
                                if (c.getString(typeColIndex).equals("location")) {
                                    String Name = c.getString(nameColIndex);
                                    String Notes = c.getString(notesColIndex);
                                    String Coordinates = c.getString(coordinatesColIndex);
                                    String Address = c.getString(addressColIndex);
                                    long CircleRadius = c.getLong(circleRadiusColIndex);
                                    long ProfileName = c.getLong(profilenameColIndex);
                                    int RingVolume = c.getInt(ringvolumeColIndex);
                                    int MediaVolume = c.getInt(mediavolumeColIndex);
                                    int AlarmVolume = c.getInt(alarmvolumeColIndex);
                                    int Silent = c.getInt(vibrateColIndex);
                                    long RowID = c.getLong(idColIndex);
                                    Location location = new Location(Name, Notes, Coordinates, Address, CircleRadius, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, RowID);
                                    // The location's point as a LatLng, used for the distance
                                    // below.
                                    LatLng locationLatLng = location.GetLocationLatLangLocation();
                                    Log.e("locationService", locationLatLng.toString());
                                    Log.e("locationService", String.valueOf(ChangeVolumeService.isHasEventStarted()));

                                    // -1 stands for no reported accuracy, which passes both
                                    // accuracy tests below.
                                    float accuracy = -1;
                                    // One fix for the whole pass; the main thread may clear the
                                    // field meanwhile.
                                    android.location.Location currentLocationCoordinates = ChangeVolumeLocationService.currentLocationCoordinates;

                                    if (currentLocationCoordinates != null && !hasEventStarted) {

                                        if (currentLocationCoordinates.hasAccuracy()) {
                                            accuracy = currentLocationCoordinates.getAccuracy();
                                        }

                                        // Without an event the fix must report less than
                                        // LocationCoordinatesAccuracy (1001 m); with an event the
                                        // stricter limit of 70 m applies.
                                        if (accuracy < LocationCoordinatesAccuracy) {
                                            float[] distanceBetween = new float[2];
                                            // Element 0 receives the distance in metres; element 1
                                            // receives the initial bearing and is not read.
                                            android.location.Location.distanceBetween(
                                                    currentLocationCoordinates.getLatitude(),
                                                    currentLocationCoordinates.getLongitude(),
                                                    locationLatLng.latitude,
                                                    locationLatLng.longitude, distanceBetween);

                                            Log.e("LATITUDE AND LONGITUDE", String.valueOf(distanceBetween[0]));
                                            Log.e("locationService", "Current Location ID: " + CurrentLocation.RowID);
                                            Log.e("locationService", "Current Location Name: " + CurrentLocation.Name);
                                            Log.e("locationService", "Location ID: " + location.RowID);
                                            Log.e("locationService", "Location Name: " + location.Name);

                                            // Three outcomes per row. Entering: inside the circle
                                            // with nothing active makes this row the active
                                            // location, saves it, applies its volumes and posts
                                            // "start". Example: radius 100 and distance 80 enters.
                                            // Once set, later rows in the same pass can no longer
                                            // enter.
                                            if (distanceBetween[0] <= location.CircleRadius && !hasLocationStarted) {
                                                Log.e("locationService", "You are inside " + location.Name);
                                                hasLocationStarted = true;
                                                // The row's object becomes the active one;
                                                // saveCurrentLocation must follow so the stored row
                                                // matches it.
                                                CurrentLocation = location;
                                                saveCurrentLocation();
                                                changeVolume(RingVolume, MediaVolume, AlarmVolume, Silent);
                                                notification("start", location);
                                                areMultipleLocations = false;
                                            } else if (distanceBetween[0] > location.CircleRadius && hasLocationStarted && CurrentLocation.RowID == RowID) {
                                                LeaveCurrentLocation();
                                                notification("leave", location);
                                                areMultipleLocations = false;
                                            } else if (distanceBetween[0] <= location.CircleRadius && hasLocationStarted && (CurrentLocation.RowID != RowID) && !areMultipleLocations) {
                                                areMultipleLocations = true;
                                                Log.e("locationService", "areMultipleLocations");
                                                notificationMultipleLocations(CurrentLocation, location);
                                            }
                                        }
                                    } else if (currentLocationCoordinates != null && hasEventStarted) {

                                        if (currentLocationCoordinates.hasAccuracy()) {
                                            accuracy = currentLocationCoordinates.getAccuracy();
                                        }

                                        if (accuracy < 70) {
                                            float[] distanceBetween = new float[2];
                                            android.location.Location.distanceBetween(
                                                    currentLocationCoordinates.getLatitude(),
                                                    currentLocationCoordinates.getLongitude(),
                                                    locationLatLng.latitude,
                                                    locationLatLng.longitude, distanceBetween);

                                            Log.e("LATITUDE AND LONGITUDE", String.valueOf(distanceBetween[0]));
                                            Log.e("locationService", "Current Location ID: " + CurrentLocation.RowID);
                                            Log.e("locationService", "Current Location Name: " + CurrentLocation.Name);
                                            Log.e("locationService", "Location ID: " + location.RowID);
                                            Log.e("locationService", "Location Name: " + location.Name);

                                            if (distanceBetween[0] <= location.CircleRadius && !hasLocationStarted) {
                                                Log.e("locationService", "You are inside " + location.Name);
                                                hasLocationStarted = true;
                                                CurrentLocation = location;
                                                saveCurrentLocation();
                                                notification("start", location);
                                                areMultipleLocations = false;
                                            } else if (distanceBetween[0] > location.CircleRadius && hasLocationStarted && (CurrentLocation.RowID == RowID)) {
                                                Log.e("locationService", "You are outside " + CurrentLocation.Name);
                                                // Same reset as LeaveCurrentLocation but without its
                                                // changeVolume call, so the event's volumes stay in
                                                // place.
                                                CurrentLocation = new Location("", "", "", "", -1, 0, 0, 0, 0, 0, -1);
                                                hasLocationStarted = false;
                                                saveCurrentLocation();
                                                notification("leave", location);
                                                areMultipleLocations = false;
                                            }
                                        }
                                    }
                                }
                            }
                            while (c.moveToNext());
                        }

                        c.close();
                        sqLiteDatabase.close();

                        // Outside every location with no event, the baseline follows the device:
                        // any difference in the three streams or the ringer mode is sampled and
                        // saved, so a later leave restores what the user last set. Example: the
                        // user raises media from 5 to 8 while outside; the next pass stores 8.
                        if (!hasEventStarted && !hasLocationStarted) {
                            if (CurrentRingVolume != audioManager.getStreamVolume(AudioManager.STREAM_RING)
                                    || CurrentMediaVolume != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                                    || CurrentAlarmVolume != audioManager.getStreamVolume(AudioManager.STREAM_ALARM)
                                    || CurrentSilent != audioManager.getRingerMode()) {
                                CurrentRingVolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
                                CurrentMediaVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                CurrentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
                                CurrentSilent = audioManager.getRingerMode();
                                saveCurrentVolume();
                            }
                        } else if (!hasEventStarted
                                && (audioManager.getStreamVolume(AudioManager.STREAM_RING) != CurrentLocation.RingVolume
                                || audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != CurrentLocation.MediaVolume
                                || audioManager.getStreamVolume(AudioManager.STREAM_ALARM) != CurrentLocation.AlarmVolume
                                || audioManager.getRingerMode() != CurrentLocation.Silent)
                                && !isVolumeChanged) {
                            setIsVolumeChanged(true);
                            notificationVolumeChanged();
                        }
                    } else {
                        // Locations switched off: any active location is left and the baseline
                        // restored.
                        if (hasLocationStarted) {
                            LeaveCurrentLocation();
                        }
                    }

                }
                try {
                    // Passes run every five seconds while fixes are requested at most about once a
                    // minute, so several passes reuse the same fix.
                    Thread.sleep(5000);
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        /**
         * Runs on the main thread once the loop ends. The replacement task's onPreExecute
         * registers again if permission has returned; otherwise its loop ends after one
         * five-second sleep and this repeats.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try{
                // The next task registers itself for updates, so this one is taken off first.
                locationManager.removeUpdates(this);
                CheckLocation checkLocation = new CheckLocation();
                checkLocation.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocationChanged(android.location.Location location) {
            // Runs on the main thread; the volatile field makes the new fix visible to the loop
            // thread.
            currentLocationCoordinates = location;
            Log.e("locationService", location.toString());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {
            // Only refreshes the widget; the loop picks up new fixes through onLocationChanged.
            WidgetCurrentLocationProvider.UpdateWidget(context);
        }

        @Override
        public void onProviderDisabled(String provider) {
            // With a location active, losing the provider clears the fix, posts "error" for the
            // active location, leaves it and asks HomeActivity to reload if it has a context. The
            // notice is built before LeaveCurrentLocation replaces CurrentLocation, so it names
            // the location just left.
            if (hasLocationStarted) {
                // Cleared so the loop stops measuring against a stale fix until a new one arrives.
                currentLocationCoordinates = null;
                notification("error", getCurrentLocation());
                LeaveCurrentLocation();

                // HomeActivity Refresh
                try {
                    if (HomeActivity.getContext() != null) {
                        HomeActivity.reloadActivity();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            WidgetCurrentLocationProvider.UpdateWidget(context);
        }
    }

    /**
     * Set in onPreExecute of each task; used to unregister that task in onPostExecute.
     */
    private LocationManager locationManager;
    /**
     * Application context set in onCreate and used by the static methods.
     */
    private static Context context;
    /**
     * Guard for the volume-mismatch check; notificationVolumeChanged sets it back to false in the
     * same pass.
     */
    private static boolean isVolumeChanged;
    private static AudioManager audioManager;
    /**
     * Baseline volumes and ringer mode: loaded from the row with id 4 at startup, sampled from the
     * device while no location is active, and restored by LeaveCurrentLocation. CurrentSilent
     * holds an AudioManager ringer mode.
     */
    private static int CurrentRingVolume;
    private static int CurrentMediaVolume;
    private static int CurrentAlarmVolume;
    private static int CurrentSilent;

    private CheckLocation checkLocation;
    /**
     * True after the overlap notice is posted; reset on each enter or leave.
     */
    private static boolean areMultipleLocations;
    /**
     * Active location, or the placeholder with RowID -1 when none is active.
     */
    private static Location CurrentLocation;
    private static boolean hasLocationStarted;
    /**
     * Preference snapshots refreshed at the start of every loop pass.
     */
    private static String NotificationSettings;
    private static boolean LocationSettings;
    private static boolean BlockSettings;
    private static boolean ForegroundSettings;
    /**
     * Whether the loop has put the foreground notification up.
     */
    private static boolean ForegroundSettingsCheck = false;
    private static final int FOREGROUND_NOTIFICATION_ID = 99;
    /**
     * Written by the listener on the main thread and read by the loop thread.
     */
    private static volatile android.location.Location currentLocationCoordinates;
    /**
     * Accuracy limit in metres for fixes while no event runs; a fix must report less than this to
     * be used.
     */
    private static float LocationCoordinatesAccuracy = 1001;

    /**
     * Per-instance copy of ChangeVolumeService's event flag, refreshed each pass;
     * notificationVolumeChanged reads it too.
     */
    private boolean hasEventStarted;
}
