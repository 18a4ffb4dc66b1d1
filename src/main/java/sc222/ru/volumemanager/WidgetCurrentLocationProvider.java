package sc222.ru.volumemanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import sc222.ru.volumemanager.SQLite.DBHelper;

/**
 * Home-screen widget that shows the location reported by ChangeVolumeLocationService. When the
 * network provider or the app's "locations" preference is off, it shows a prompt instead.
 */
public class WidgetCurrentLocationProvider extends AppWidgetProvider {

    private static final int TYPE_WIDGET_DELETE_LOCATION = 3;
    /**
     * One RemoteViews field is shared by every widget id in a call. Each branch replaces it before
     * it is filled.
     */
    private RemoteViews remoteViews;

    private final int HEADER_TEXT_SIZE = 30;
    private final int USUAL_TEXT_SIZE = 25;
    private final int SMALL_TEXT_SIZE = 22;

    public WidgetCurrentLocationProvider() {
        super();
    }

    /**
     * RowID -1 is the sentinel the render branches test to choose between the no-location layout
     * and the location layout.
     */
    private Location RunningLocation = new Location("", "",
            "", "",
            0, 0,
            0, 0, 0, 0, -1); //At start RowID == -1, it means there is no running location

    //Update the theme
    public static void UpdateWidgetTheme(Context context, RemoteViews remoteViews) {
        remoteViews.setInt(R.id.relativeLayoutColoredLocation, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
        remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
        remoteViews.setInt(R.id.relativeLayoutColoredRepeatedEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
    }

    //Update the widget
    public static void UpdateWidget(Context context) {
        //Make Intent to update a widget
        Intent intent = new Intent(context, WidgetCurrentLocationProvider.class);
        // The explicit update action with every placed widget id makes onUpdate run for all
        // instances. When none are placed, the id array is empty and the loop does nothing.
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        //Get all the installed Widgets
        int[] ids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetCurrentLocationProvider.class));
        //Put these Widgets with Intent
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        //Create a broadcast
        context.sendBroadcast(intent);
    }

    //Transform the text to image for show it on Widget
    public static Bitmap textToBitMap(String Text, int TextColor, float TextSize, Context context) {
        //We need to convert size in pixels
        int TextSizeInPixels = convertDiptoPix(context, TextSize);
        // The widget cannot use a custom font directly, so the text is drawn onto a bitmap. For 30
        // dp at density 2.0: 60 px text, padding 60/9 = 6 (integer division), width = measured +
        // 12, height = 60/0.75 = 80.
        int Padding = TextSizeInPixels / 9; //Padding removes the additional gaps around the text image
        //Set up a few things
        Paint paint = new Paint();
        // The font is loaded from assets on every call, so each text image pays that cost.
        Typeface PoiretOneRegular = Typeface.createFromAsset(context.getAssets(), "fonts/PoiretOneRegular.ttf");
        paint.setAntiAlias(true);
        paint.setTypeface(PoiretOneRegular);
        paint.setColor(TextColor);
        paint.setTextSize(TextSizeInPixels);
        paint.setTextAlign(Paint.Align.LEFT);
        //Measure the width of text
        int textWidth = (int) (paint.measureText(Text) + Padding * 2);
        //Get the height of a letter
        int textHeight = (int) (TextSizeInPixels / 0.75); //The coef is 0.75 for this font
        //Create the bitmap
        Bitmap image = Bitmap.createBitmap(textWidth, textHeight, Bitmap.Config.ARGB_4444);
        //Create a canvas to draw text
        Canvas canvas = new Canvas(image);
        //Draw Text and Draw the canvas on Bitmap
        // The y argument is the baseline, placed at the text size. The remaining height up to
        // TextSizeInPixels/0.75 leaves room for descenders.
        canvas.drawText(Text, Padding, TextSizeInPixels, paint);
        return image;
    }

    //Transform DP data type to pixels for different screen densities
    public static int convertDiptoPix(Context context, float DP) {
        // The cast truncates. For example, 22 dp at density 1.5 is exactly 33 px, while 25 dp at
        // 1.33 gives 33.25 and becomes 33.
        int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                DP, context.getResources().getDisplayMetrics());
        return pixels;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] allWidgetIds) {
        //onUpdate is called when a user adds the widget to home screen

        final SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean isNetworkAvailable = false;
        // If the lookup throws, isNetworkAvailable stays false, and the widget is drawn as if the
        // network provider were off.
        try {
            isNetworkAvailable = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
            //do nothing
        }
        //For each widget
        for (int widgetid : allWidgetIds) {
            //Open the DB and attempt to read
            DBHelper dbHelper = new DBHelper(context);
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            // The whole "running" table is read, but only the id column is used.
            Cursor c = sqLiteDatabase.query("running", null, null, null, null, null, null);
            //If there is row
            if (c.moveToFirst()) {

                //Get the index of the id column
                int idColIndex = c.getColumnIndex("id");

                //if locations are enabled in settings
                if (SP.getBoolean("locations", true)) {
                    //Check all rows
                    do {
                        //IF all conditions are ok it means location sensor has already started
                        if (c.getLong(idColIndex) == 2 && ChangeVolumeLocationService.isHasLocationStarted()) {
                            Log.e("УЕ", "LOCATION");
                            Location currentLocation = ChangeVolumeLocationService.getCurrentLocation();
                            // A null from the service keeps the earlier value, which is either the
                            // RowID -1 sentinel or a location found for a previous widget in this
                            // same call.
                            if (currentLocation != null) {
                                RunningLocation = currentLocation;
                            }
                        }
                    } while (c.moveToNext());
                    // The cursor and database are closed on both preference branches once a row
                    // has been found.
                    c.close();
                    sqLiteDatabase.close();
                } else {
                    c.close();
                    sqLiteDatabase.close();
                }
            } else {
                c.close();
                sqLiteDatabase.close();
            }

            //If there is no data to show about running locations and if locations are enabled in settings
            if (RunningLocation.RowID == -1 && SP.getBoolean("locations", true) && isNetworkAvailable) {
                //Get the RemoteViews of no running event
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_event_widget_no_events);
                // The theme sets the background of three colored layouts. The layout for no
                // running locations then gets its event background set again on the next line.
                UpdateWidgetTheme(context, remoteViews);//Update the theme
                remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
                //We transform Text to Image because cannot set font in another way //There are no any running locations
                remoteViews.setImageViewBitmap(R.id.imageViewEventNameHeader, textToBitMap(context.getString(R.string.widget_no_running_locations), context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                //PendingIntent to add locations
                Intent intentAdd = new Intent(context, PasswordActivity.class);
                intentAdd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // The action, made of the time and the intent's name, keeps this PendingIntent apart
                // from the others built with request code 0 in this class.
                intentAdd.setAction(System.currentTimeMillis() + "intentAdd");
                PendingIntent pIntentAdd = PendingIntent.getActivity(context, 0, intentAdd,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewNoEvents, pIntentAdd);
                //If user clicks on refresh, call this Widget again
                Intent intentrefresh = new Intent(context, WidgetCurrentLocationProvider.class);
                intentrefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intentrefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                // Request code 0 and the fixed update action resolve to the same PendingIntent on
                // every render. FLAG_UPDATE_CURRENT swaps in the widget id list from this call.
                PendingIntent pendingIntentrefresh = PendingIntent.getBroadcast(context, 0, intentrefresh, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.imageViewUpdate, pendingIntentrefresh);
            }
            //If there are data to show about running location event and if locations are enabled in settings
            else if (RunningLocation.RowID != -1 && SP.getBoolean("locations", true) && isNetworkAvailable) {
                //Get the layout for the widget and attach an on-click listener to the button and to the icon
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_location_widget);
                UpdateWidgetTheme(context, remoteViews);
                //Set the data
                int headerMaxLength = 10;
                // Names over 10 characters are cut to 10 and "..." is added. For example, "Main
                // Office Floor" becomes "Main Offic...", 13 characters in total.
                if (RunningLocation.Name.length() > headerMaxLength) {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationNameHeader, textToBitMap(RunningLocation.Name.substring(0, headerMaxLength) + "...", context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                } else {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationNameHeader, textToBitMap(RunningLocation.Name, context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                }

                remoteViews.setImageViewBitmap(R.id.imageViewLocationNotesHeader, textToBitMap(context.getResources().getString(R.string.event_notes) + "", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));

                int maxNotesLength = 18;
                // Notes over 18 characters are cut to 18, plus "...", so at most 21 characters are
                // drawn.
                if (RunningLocation.Notes.length() > maxNotesLength) {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationNotes, textToBitMap(RunningLocation.Notes.substring(0, maxNotesLength) + "...", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                } else {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationNotes, textToBitMap(RunningLocation.Notes, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                }
                //Set up address
                remoteViews.setImageViewBitmap(R.id.imageViewLocationAddressHeader, textToBitMap(context.getResources().getString(R.string.location_address) + "", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                // String.split drops trailing empty pieces, so "a\nb\n" gives 2 lines and an empty
                // address gives 1. With five or more lines none of the four address images is set.
                String[] Address = RunningLocation.Address.split(String.valueOf('\n'));
                Log.e("hah", Address[0]);
                // All four slots get an image on every render. Unused slots get a blank " "
                // bitmap.
                if (Address.length == 1) {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress1, textToBitMap(Address[0], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress2, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress3, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress4, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                } else if (Address.length == 2) {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress1, textToBitMap(Address[0], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress2, textToBitMap(Address[1], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress3, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress4, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                } else if (Address.length == 3) {
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress1, textToBitMap(Address[0], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress2, textToBitMap(Address[1], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress3, textToBitMap(Address[2], context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress4, textToBitMap(" ", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                } else if (Address.length == 4) {
                    // Four lines switch to SMALL_TEXT_SIZE (22 dp instead of 25) so the full block
                    // fits.
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress1, textToBitMap(Address[0], context.getResources().getColor(android.R.color.primary_text_dark), SMALL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress2, textToBitMap(Address[1], context.getResources().getColor(android.R.color.primary_text_dark), SMALL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress3, textToBitMap(Address[2], context.getResources().getColor(android.R.color.primary_text_dark), SMALL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationAddress4, textToBitMap(Address[3], context.getResources().getColor(android.R.color.primary_text_dark), SMALL_TEXT_SIZE, context));
                }
                //If user clicks on refresh, call this Widget again
                Intent intentrefresh = new Intent(context, WidgetCurrentLocationProvider.class);
                intentrefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intentrefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds);
                PendingIntent pendingIntentrefresh = PendingIntent.getBroadcast(context, 0, intentrefresh, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.imageViewUpdate, pendingIntentrefresh);
                //PendingIntent to edit a location
                Intent intentEditLocation = new Intent(context, PasswordActivity.class);
                intentEditLocation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // "TypeForPassActivity" selects what PasswordActivity opens. The other extras
                // carry the current location's fields for editing.
                intentEditLocation.putExtra("TypeForPassActivity", "editlocation");
                intentEditLocation.putExtra("Name", RunningLocation.Name);
                intentEditLocation.putExtra("Notes", RunningLocation.Notes);
                intentEditLocation.putExtra("LocationAddress", RunningLocation.Address);
                intentEditLocation.putExtra("LocationLatitude", RunningLocation.GetLocationLatLangLocation().latitude);
                intentEditLocation.putExtra("LocationLongitude", RunningLocation.GetLocationLatLangLocation().longitude);
                intentEditLocation.putExtra("LocationCircleRadius", RunningLocation.CircleRadius);
                intentEditLocation.putExtra("RingVolume", RunningLocation.RingVolume);
                intentEditLocation.putExtra("MediaVolume", RunningLocation.MediaVolume);
                intentEditLocation.putExtra("AlarmVolume", RunningLocation.AlarmVolume);
                intentEditLocation.putExtra("Silent", RunningLocation.Silent);
                intentEditLocation.putExtra("RowID", RunningLocation.RowID);
                intentEditLocation.putExtra("ProfileName", RunningLocation.ProfileName);
                // A distinct action per build stops this Intent from matching an earlier one under
                // request code 0. With flags 0 the system would otherwise return the existing
                // PendingIntent, and the edit screen would open with the old extras.
                intentEditLocation.setAction(System.currentTimeMillis() + "intentEditLocation");
                PendingIntent pIntentEditLocation = PendingIntent.getActivity(context, 0, intentEditLocation,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewEdit, pIntentEditLocation);
                //PendingIntent to delete a location
                Intent intentDeleteLocation = new Intent(context, PasswordActivity.class);
                intentDeleteLocation.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentDeleteLocation.putExtra("TypeForPassActivity", "deletelocation");
                // The delete request carries only this type code and the action name, with no
                // location fields.
                intentDeleteLocation.putExtra("Type", TYPE_WIDGET_DELETE_LOCATION);
                intentDeleteLocation.setAction(System.currentTimeMillis() + "intentDeleteLocation");
                PendingIntent pIntentDeleteLocation = PendingIntent.getActivity(context, 0, intentDeleteLocation,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewDelete, pIntentDeleteLocation);
                //PendingIntent to add a location
                Intent intentAdd = new Intent(context, PasswordActivity.class);
                intentAdd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAdd.setAction(System.currentTimeMillis() + "intentAdd");
                PendingIntent pIntentAdd = PendingIntent.getActivity(context, 0, intentAdd,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewLocation, pIntentAdd);
            }
            //Tell the AppWidgetManager to perform an update on the current app widget, when one of
            //the two branches above has built its views; the branches below build their own
            if (SP.getBoolean("locations", true) && isNetworkAvailable)
                appWidgetManager.updateAppWidget(widgetid, remoteViews);

            //If locations are ON in preferences and phone has no Location
            if (SP.getBoolean("locations", true) && !isNetworkAvailable) {
                //Get the RemoteViews of app without Location
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_location_widget_locations_off);
                // The device-location-off case hides the app-settings icon, so only the system
                // location settings action stays visible.
                remoteViews.setViewVisibility(R.id.imageViewAppLocationsOff, View.GONE);
                remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
                //Write the text
                remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.location_off_title), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                //PendingIntent to go to the Location Settings on clicking the icon
                Intent intentSettings = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // This opens the system location settings directly, outside PasswordActivity.
                PendingIntent pIntentSettings = PendingIntent.getActivity(context, 0, intentSettings,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewLocationsOff, pIntentSettings);
                //Check Android version. If it is Jelly Bean or older tell it won't work
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // This runs after the header is set and replaces it. The version message wins
                    // on Jelly Bean MR2 and older.
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.old_android_version_locations), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                }
                //Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(widgetid, remoteViews);
            }
            //If there Location is ON and Locations are OFF in preferences
            if (!SP.getBoolean("locations", true) && isNetworkAvailable) {
                //Get the RemoteViews of locations turned off
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_location_widget_locations_off);
                // The app-preference-off cases hide the system-settings icon, so only the in-app
                // preferences action stays visible.
                remoteViews.setViewVisibility(R.id.imageViewLocationsOff, View.GONE);
                remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
                //Write the text
                remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.toast_turn_on_locations), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                //PendingIntent to go to the app's location preferences on clicking the icon
                Intent intentAppSettings = new Intent(context, PasswordActivity.class);
                intentAppSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAppSettings.setAction(String.valueOf(System.currentTimeMillis()));
                intentAppSettings.putExtra("TypeForPassActivity", "preferenceslocation");
                PendingIntent pIntentAppSettings = PendingIntent.getActivity(context, 0, intentAppSettings,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewAppLocationsOff, pIntentAppSettings);
                //Check Android version. If it is Jelly Bean or older tell it won't work
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // This replaces the header written above on Jelly Bean MR2 and older.
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.old_android_version_locations), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                }
                //Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(widgetid, remoteViews);
            }

            //If there Location and Locations are OFF in preferences
            if (!SP.getBoolean("locations", true) && !isNetworkAvailable) {
                //Get the RemoteViews of locations turned off
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_location_widget_locations_off);
                remoteViews.setViewVisibility(R.id.imageViewLocationsOff, View.GONE);
                remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
                //Write the text
                remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.toast_turn_on_locations), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                //PendingIntent to go to the app's location preferences on clicking the icon
                Intent intentAppSettings = new Intent(context, PasswordActivity.class);
                intentAppSettings.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentAppSettings.setAction(String.valueOf(System.currentTimeMillis()));
                intentAppSettings.putExtra("TypeForPassActivity", "preferenceslocation");
                PendingIntent pIntentAppSettings = PendingIntent.getActivity(context, 0, intentAppSettings,
                        0);
                remoteViews.setOnClickPendingIntent(R.id.imageViewAppLocationsOff, pIntentAppSettings);
                //Check Android version. If it is Jelly Bean or older tell it won't work
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    // This replaces the header written above on Jelly Bean MR2 and older.
                    remoteViews.setImageViewBitmap(R.id.imageViewLocationHeader, textToBitMap(context.getString(R.string.old_android_version_locations), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                }
                //Tell the AppWidgetManager to perform an update on the current app widget
                appWidgetManager.updateAppWidget(widgetid, remoteViews);
            }
        }
    }
}
