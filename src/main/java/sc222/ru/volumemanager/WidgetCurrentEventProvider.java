/*
 * Renders a home-screen widget that shows the currently running volume event, read from the
 * "running" table, as text drawn into bitmaps. onUpdate loads rows into the two placeholder
 * fields, picks a layout, fills the visible section through textToBitMap and convertDiptoPix, and
 * attaches PendingIntents that open PasswordActivity with an edit, delete or add request, or that
 * re-broadcast an update. UpdateWidget lets other code start that same path, and UpdateWidgetTheme
 * applies the accent background to both event sections. The fields RunningEvent,
 * RunningRepeatedEvent and remoteViews carry state from the database read to the layout choice and
 * on to the final add-button wiring, so that order must be kept.
 */
package sc222.ru.volumemanager;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import sc222.ru.volumemanager.SQLite.DBHelper;

public class WidgetCurrentEventProvider extends AppWidgetProvider {
    /**
     * Text sizes are in dp; textToBitMap converts them to pixels for the current screen. The
     * header size is used for event names and the usual size for labels and values; the small size
     * is not referenced in this class.
     */
    private final int HEADER_TEXT_SIZE = 30;
    private final int USUAL_TEXT_SIZE = 25;
    private final int SMALL_TEXT_SIZE = 22;
    /**
     * Sent as the "Type" extra on the delete intents so that PasswordActivity can tell a plain
     * event deletion (1) from a repeated-event deletion (2).
     */
    private static final int TYPE_WIDGET_DELETE_EVENT = 1;
    private static final int TYPE_WIDGET_DELETE_REPEATED_EVENT = 2;

    /**
     * Placeholder read by onUpdate: a RowID of -1 means no running one-off event was found.
     * onUpdate never resets it, so a later widget id in the same loop sees whatever an earlier
     * iteration stored.
     */
    private Event RunningEvent = new Event("","","","",0,0,0,0,0,-1);
    /**
     * Placeholder for the running repeated event, with the same -1 RowID convention as
     * RunningEvent; it is replaced only by a row whose id is 2.
     */
    private RepeatedEvent RunningRepeatedEvent = new RepeatedEvent("","","","","","",0,0,0,0,0,"",-1);

    /**
     * Reassigned in each layout branch of onUpdate and then reused after the branches to attach
     * the add-event handler, so it must be set before that final step.
     */
    private RemoteViews remoteViews;

    public WidgetCurrentEventProvider() {

    }

    /**
     * Both colored sections get the same background resource, whichever of them the caller later
     * hides.
     */
    public static void UpdateWidgetTheme (Context context, RemoteViews remoteViews) {
        remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
        remoteViews.setInt(R.id.relativeLayoutColoredRepeatedEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
    }

    /**
     * Broadcasts ACTION_APPWIDGET_UPDATE to this provider with the ids of every placed instance,
     * so onUpdate redraws them all. If no widget is placed, the id array is empty and the onUpdate
     * loop does nothing.
     */
    public static void UpdateWidget(Context context) {
        Intent intent = new Intent(context, WidgetCurrentEventProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        int[] ids = AppWidgetManager.getInstance(context.getApplicationContext()).getAppWidgetIds(new ComponentName(context.getApplicationContext(), WidgetCurrentEventProvider.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        context.sendBroadcast(intent);
    }

    /**
     * Renders text as a bitmap in the bundled font, letting the widget show a custom typeface.
     * Example: 30 dp at density 2.0 gives 60 px, padding 60/9 = 6 (integer division), height
     * (int)(60/0.75) = 80 and width = measured text width + 12. The baseline sits at y = 60, which
     * leaves 20 px below it for descenders. The font is loaded from assets on every call.
     */
    public static Bitmap textToBitMap(String Text, int TextColor, float TextSize, Context context) {
        int TextSizeInPx = convertDiptoPix(context,TextSize);
        int Padding = TextSizeInPx/9;
        Paint paint = new Paint();
        Typeface custom_font = Typeface.createFromAsset(context.getAssets(), "fonts/PoiretOneRegular.ttf");
        paint.setAntiAlias(true);
        paint.setTypeface(custom_font);
        paint.setColor(TextColor);
        paint.setTextSize(TextSizeInPx);
        paint.setTextAlign(Paint.Align.LEFT);

        // Padding is added on both sides so that the glyphs are not clipped at the left and right
        // edges.
        float WidthWithPadding = paint.measureText(Text) + Padding * 2;
        int image_width = (int) (WidthWithPadding);
        int image_height = (int) (TextSizeInPx/0.75);
        // ARGB_4444 keeps an alpha channel, so the area around the glyphs stays transparent over
        // the widget background.
        Bitmap image = Bitmap.createBitmap(image_width, image_height, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(image);
        // The y argument is the baseline, so drawing at TextSizeInPx puts the top of the text near
        // the top of the bitmap.
        canvas.drawText(Text, Padding, TextSizeInPx, paint);
        return image;
    }

    /**
     * applyDimension returns a float and the cast truncates it: 25 dp at density 1.5 gives 37.5,
     * which becomes 37 px.
     */
    public static int convertDiptoPix(Context context, float dp) {
        int px = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources()
                .getDisplayMetrics());
        return px;
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {

            //find currently running events
            SQLiteDatabase db = new DBHelper(context).getWritableDatabase();
            // Null arguments select every column and every row of the "running" table.
            Cursor c = db.query("running", null, null, null, null, null, null);
            // An empty table skips the loop, the placeholders keep RowID -1 and the no-events
            // layout is shown.
            if (c.moveToFirst()) {
                // Column indexes are looked up once and reused for every row.
                int idColIndex = c.getColumnIndex("id");
                int eventidColIndex = c.getColumnIndex("eventid");
                int nameColIndex = c.getColumnIndex("name");
                int notesColIndex = c.getColumnIndex("notes");
                int EventsCycleStartsDateColIndex = c.getColumnIndex("cyclestarts");
                int EventsCycleEndsDateColIndex = c.getColumnIndex("cycleends");
                int EventStartsTimeColIndex = c.getColumnIndex("eventstarts");
                int EventEndsTimeColIndex = c.getColumnIndex("eventends");
                int profilenameColIndex = c.getColumnIndex("profilename");
                int ringvolumeColIndex = c.getColumnIndex("ringvolume");
                int mediavolumeColIndex = c.getColumnIndex("mediavolume");
                int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
                int vibrateColIndex = c.getColumnIndex("vibrate");
                int EventRepeatDaysColIndex = c.getColumnIndex("days");
                do {
                    // A row with id 1 marks a running one-off event, accepted only when its
                    // eventstarts string is exactly 17 characters long. Its details come from
                    // ChangeVolumeService rather than from the cursor, and a null result leaves
                    // the previous RunningEvent as it was.
                    if (c.getLong(idColIndex) == 1) {
                        if ((c.getString(EventStartsTimeColIndex)).length() == 17) {
                            Event event = ChangeVolumeService.getRunningEvent();
                            if (event != null) {
                                RunningEvent = event;
                            }
                        }
                    }
                    // A row with id 2 marks a running repeated event, accepted only when
                    // eventstarts is exactly 5 characters long; every field is rebuilt from this
                    // row.
                    if (c.getLong(idColIndex) == 2) {
                        if ((c.getString(EventStartsTimeColIndex)).length() == 5) {
                            String Name = c.getString(nameColIndex);
                            String Notes = c.getString(notesColIndex);
                            // Only the first 10 characters of each stored cycle date are kept.
                            String EventsCycleStartsDate = (c.getString(EventsCycleStartsDateColIndex)).substring(0, 10);
                            String EventsCycleEndsDate = (c.getString(EventsCycleEndsDateColIndex)).substring(0, 10);
                            String EventStartsTime = c.getString(EventStartsTimeColIndex);
                            String EventEndsTime = c.getString(EventEndsTimeColIndex);
                            String EventRepeatDays = c.getString(EventRepeatDaysColIndex);
                            long ProfileName = c.getLong(profilenameColIndex);
                            int RingVolume = c.getInt(ringvolumeColIndex);
                            int MediaVolume = c.getInt(mediavolumeColIndex);
                            int AlarmVolume = c.getInt(alarmvolumeColIndex);
                            int Silent = c.getInt(vibrateColIndex);
                            // The event's own id comes from the eventid column, not from the row's
                            // id column, which only tells the two event kinds apart.
                            long ID = c.getLong(eventidColIndex);
                            RunningRepeatedEvent = new RepeatedEvent(Name, Notes, EventsCycleStartsDate, EventsCycleEndsDate, EventStartsTime, EventEndsTime, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, EventRepeatDays, ID);
                        }
                    }
                } while (c.moveToNext());
            }
            // Closed within each iteration because a new helper and database are opened for every
            // widget id.
            c.close();
            db.close();

            //if there are no running events found
            if (RunningRepeatedEvent.RowID == -1 && RunningEvent.RowID == -1) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_event_widget_no_events);
                remoteViews.setInt(R.id.relativeLayoutColoredEvent, "setBackgroundResource", SetupActivitiesAndRecyclerViews.AccentColor(context));
                // The no-events layout reuses imageViewEventNameHeader to show the "no running
                // events" message at header size.
                remoteViews.setImageViewBitmap(R.id.imageViewEventNameHeader, textToBitMap(context.getString(R.string.no_running_events), context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                Intent intentRefresh = new Intent(context,WidgetCurrentEventProvider.class);
                intentRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                // With request code 0 and FLAG_UPDATE_CURRENT, every refresh button shares one
                // PendingIntent whose extras are replaced by the latest id array.
                PendingIntent pendingIntentrefresh = PendingIntent.getBroadcast(context, 0, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
                remoteViews.setOnClickPendingIntent(R.id.imageViewUpdate,pendingIntentrefresh);
            } else { //if there are some running events
                // When both kinds are running, this branch wins and only the repeated event is
                // shown.
                if (RunningRepeatedEvent.RowID != -1) { //if repeated event found
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_event_widget);
                    UpdateWidgetTheme(context, remoteViews);
                    // A single layout holds both sections; hiding one and showing the other
                    // chooses what the widget displays.
                    remoteViews.setViewVisibility(R.id.linearLayoutEvent, View.GONE);
                    remoteViews.setViewVisibility(R.id.linearLayoutRepeatedEvent, View.VISIBLE);

                    // Names longer than 10 characters are cut: a 12-character name shows its first
                    // 10 plus "...", 13 characters in all.
                    if ((RunningRepeatedEvent.Name).length() > 10) {
                        remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventName, textToBitMap(RunningRepeatedEvent.Name.substring(0, 10) + "...", context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                    } else {
                        remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventName, textToBitMap(RunningRepeatedEvent.Name, context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                    }
                    remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventNotesHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.event_notes)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    // Notes get a wider limit of 18 characters before the same cut-and-ellipsis
                    // treatment.
                    if ((RunningRepeatedEvent.Notes).length() > 18) {
                        remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventNotes, textToBitMap(RunningRepeatedEvent.Notes.substring(0, 18) + "...", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    } else {
                        remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventNotes, textToBitMap(RunningRepeatedEvent.Notes, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    }
                    remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventStartsTimeHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.repeated_event_starts_time)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventStartsTime, textToBitMap(RunningRepeatedEvent.EventStartsTime, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventEndsTimeHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.repeated_event_ends_time)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewRepeatedEventEndsTime, textToBitMap(RunningRepeatedEvent.EventEndsTime, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));

                    //handle click on update button
                    Intent intentRefresh = new Intent(context, WidgetCurrentEventProvider.class);
                    intentRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    PendingIntent pendingIntentrefresh = PendingIntent.getBroadcast(context, 0, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewUpdate, pendingIntentrefresh);
                    // Both refresh buttons get the same PendingIntent because either section may
                    // be the visible one.
                    remoteViews.setOnClickPendingIntent(R.id.imageViewUpdateRR, pendingIntentrefresh);

                    //handle click on edit event button
                    Intent intentEditEvent = new Intent(context, PasswordActivity.class);
                    // FLAG_ACTIVITY_CLEAR_TOP makes an existing PasswordActivity instance the top
                    // of the task instead of stacking another copy above it.
                    intentEditEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // TypeForPassActivity names the operation PasswordActivity is asked to carry
                    // out; the remaining extras pass along the event being edited.
                    intentEditEvent.putExtra("TypeForPassActivity", "editevent");
                    intentEditEvent.putExtra("EventName", RunningEvent.Name);
                    intentEditEvent.putExtra("Notes", RunningEvent.Notes);
                    intentEditEvent.putExtra("StartTime", RunningEvent.StartsAt);
                    intentEditEvent.putExtra("EndTime", RunningEvent.EndsAt);
                    intentEditEvent.putExtra("RingVolume", RunningEvent.RingVolume);
                    intentEditEvent.putExtra("MediaVolume", RunningEvent.MediaVolume);
                    intentEditEvent.putExtra("AlarmVolume", RunningEvent.AlarmVolume);
                    intentEditEvent.putExtra("Silent", RunningEvent.Silent);
                    intentEditEvent.putExtra("RowID", RunningEvent.RowID);
                    intentEditEvent.putExtra("ProfileName", RunningEvent.ProfileName);
                    // hack that allows handle different onClick Events
                    intentEditEvent.setAction(System.currentTimeMillis() + "intentEditEvent");
                    // Request code 0 and flags 0 are shared by every activity PendingIntent here;
                    // the action strings alone keep them apart.
                    PendingIntent pIntentEditEvent = PendingIntent.getActivity(context, 0, intentEditEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewEdit, pIntentEditEvent);
                    // Each updateAppWidget call pushes the views built so far; the call after the
                    // add-button wiring sends the complete set.
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on delete event button
                    Intent intentDeleteEvent = new Intent(context, PasswordActivity.class);
                    intentDeleteEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentDeleteEvent.putExtra("TypeForPassActivity", "deleteevent");
                    // The delete intents carry only the kind of event, not its id.
                    intentDeleteEvent.putExtra("Type", TYPE_WIDGET_DELETE_EVENT);
                    // hack that allows handle different onClick Events
                    intentDeleteEvent.setAction(System.currentTimeMillis() + "intentDeleteEvent");
                    PendingIntent pIntentDeleteEvent = PendingIntent.getActivity(context, 0, intentDeleteEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewDelete, pIntentDeleteEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on edit repeated event button
                    Intent intentEditRepeatedEvent = new Intent(context, PasswordActivity.class);
                    intentEditRepeatedEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // The edit-repeated intent carries the cycle dates, time strings and repeat
                    // days that the edit-event intent lacks, under keys prefixed with
                    // "RepeatedEvent".
                    intentEditRepeatedEvent.putExtra("TypeForPassActivity", "editrepeatedevent");
                    intentEditRepeatedEvent.putExtra("RepeatedEventName", RunningRepeatedEvent.Name);
                    intentEditRepeatedEvent.putExtra("RepeatedEventNotes", RunningRepeatedEvent.Notes);
                    intentEditRepeatedEvent.putExtra("RepeatedEventsCycleStartsDate", RunningRepeatedEvent.EventsCycleStartsDate);
                    intentEditRepeatedEvent.putExtra("RepeatedEventsCycleEndsDate", RunningRepeatedEvent.EventsCycleEndsDate);
                    intentEditRepeatedEvent.putExtra("RepeatedEventTimePickerStarts", RunningRepeatedEvent.EventStartsTime);
                    intentEditRepeatedEvent.putExtra("RepeatedEventTimePickerEnds", RunningRepeatedEvent.EventEndsTime);
                    intentEditRepeatedEvent.putExtra("RingVolume", RunningRepeatedEvent.RingVolume);
                    intentEditRepeatedEvent.putExtra("MediaVolume", RunningRepeatedEvent.MediaVolume);
                    intentEditRepeatedEvent.putExtra("AlarmVolume", RunningRepeatedEvent.AlarmVolume);
                    intentEditRepeatedEvent.putExtra("Silent", RunningRepeatedEvent.Silent);
                    intentEditRepeatedEvent.putExtra("EventRepeatDays", RunningRepeatedEvent.EventRepeatDays);
                    intentEditRepeatedEvent.putExtra("RowID", RunningRepeatedEvent.RowID);
                    intentEditRepeatedEvent.putExtra("ProfileName", RunningRepeatedEvent.ProfileName);
                    // hack that allows handle different onClick Events
                    intentEditRepeatedEvent.setAction(System.currentTimeMillis() + "intentEditRepeatedEvent");
                    PendingIntent pIntentEditRepeatedEvent = PendingIntent.getActivity(context, 0, intentEditRepeatedEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewEditRR, pIntentEditRepeatedEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on delete repeated event button
                    Intent intentDeleteRepeatedEvent = new Intent(context, PasswordActivity.class);
                    intentDeleteRepeatedEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentDeleteRepeatedEvent.putExtra("TypeForPassActivity", "deleterepeatedevent");
                    intentDeleteRepeatedEvent.putExtra("Type", TYPE_WIDGET_DELETE_REPEATED_EVENT);
                    // hack that allows handle different onClick Events
                    intentDeleteRepeatedEvent.setAction(System.currentTimeMillis() + "intentDeleteRepeatedEvent");
                    PendingIntent pIntentDeleteRepeatedEvent = PendingIntent.getActivity(context, 0, intentDeleteRepeatedEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewDeleteRR, pIntentDeleteRepeatedEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                } else if (RunningEvent.RowID != -1) { //if non-repeated event found
                    remoteViews = new RemoteViews(context.getPackageName(), R.layout.current_event_widget);
                    UpdateWidgetTheme(context, remoteViews);
                    remoteViews.setViewVisibility(R.id.linearLayoutRepeatedEvent, View.GONE);
                    remoteViews.setViewVisibility(R.id.linearLayoutEvent, View.VISIBLE);

                    // Same truncation rule as for repeated events: over 10 characters gives the
                    // first 10 plus "...".
                    if ((RunningEvent.Name).length() > 10) {
                        remoteViews.setImageViewBitmap(R.id.imageViewEventNameHeader, textToBitMap(RunningEvent.Name.substring(0, 10) + "...", context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                    } else {
                        remoteViews.setImageViewBitmap(R.id.imageViewEventNameHeader, textToBitMap(RunningEvent.Name, context.getResources().getColor(android.R.color.primary_text_dark), HEADER_TEXT_SIZE, context));
                    }
                    remoteViews.setImageViewBitmap(R.id.imageViewEventNotesHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.event_notes)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    // Notes over 18 characters are cut to 18 plus "...".
                    if ((RunningEvent.Notes).length() > 18) {
                        remoteViews.setImageViewBitmap(R.id.imageViewEventNotes, textToBitMap(RunningEvent.Notes.substring(0, 18) + "...", context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    } else {
                        remoteViews.setImageViewBitmap(R.id.imageViewEventNotes, textToBitMap(RunningEvent.Notes, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    }
                    // One-off events show their full StartsAt and EndsAt strings, with labels that
                    // differ from the repeated-event labels.
                    remoteViews.setImageViewBitmap(R.id.imageViewEventStartsAtHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.event_start_time)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewEventStartsAt, textToBitMap(RunningEvent.StartsAt, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewEventEndsAtHeader, textToBitMap(String.valueOf(context.getResources().getString(R.string.event_end_time)), context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));
                    remoteViews.setImageViewBitmap(R.id.imageViewEventEndsAt, textToBitMap(RunningEvent.EndsAt, context.getResources().getColor(android.R.color.primary_text_dark), USUAL_TEXT_SIZE, context));

                    //handle click on update button
                    Intent intentRefresh = new Intent(context, WidgetCurrentEventProvider.class);
                    intentRefresh.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                    intentRefresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                    PendingIntent pendingIntentrefresh = PendingIntent.getBroadcast(context, 0, intentRefresh, PendingIntent.FLAG_UPDATE_CURRENT);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewUpdate, pendingIntentrefresh);
                    // The hidden repeated section's refresh button is wired too, so both buttons
                    // work whichever section is visible.
                    remoteViews.setOnClickPendingIntent(R.id.imageViewUpdateRR, pendingIntentrefresh);

                    //handle click on edit event button
                    Intent intentEditEvent = new Intent(context, PasswordActivity.class);
                    intentEditEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentEditEvent.putExtra("TypeForPassActivity", "editevent");
                    intentEditEvent.putExtra("EventName", RunningEvent.Name);
                    intentEditEvent.putExtra("Notes", RunningEvent.Notes);
                    intentEditEvent.putExtra("StartTime", RunningEvent.StartsAt);
                    intentEditEvent.putExtra("EndTime", RunningEvent.EndsAt);
                    intentEditEvent.putExtra("RingVolume", RunningEvent.RingVolume);
                    intentEditEvent.putExtra("MediaVolume", RunningEvent.MediaVolume);
                    intentEditEvent.putExtra("AlarmVolume", RunningEvent.AlarmVolume);
                    intentEditEvent.putExtra("Silent", RunningEvent.Silent);
                    intentEditEvent.putExtra("RowID", RunningEvent.RowID);
                    intentEditEvent.putExtra("ProfileName", RunningEvent.ProfileName);
                    // hack that allows handle different onClick Events
                    intentEditEvent.setAction(System.currentTimeMillis() + "intentEditEvent");
                    PendingIntent pIntentEditEvent = PendingIntent.getActivity(context, 0, intentEditEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewEdit, pIntentEditEvent);
                    // As in the repeated branch, this pushes intermediate views; the later call
                    // after the add-button wiring sends the complete set.
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on delete event button
                    Intent intentDeleteEvent = new Intent(context, PasswordActivity.class);
                    intentDeleteEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentDeleteEvent.putExtra("TypeForPassActivity", "deleteevent");
                    intentDeleteEvent.putExtra("Type", TYPE_WIDGET_DELETE_EVENT);
                    // hack that allows handle different onClick Events
                    intentDeleteEvent.setAction(System.currentTimeMillis() + "intentDeleteEvent");
                    PendingIntent pIntentDeleteEvent = PendingIntent.getActivity(context, 0, intentDeleteEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewDelete, pIntentDeleteEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on edit repeated event button
                    Intent intentEditRepeatedEvent = new Intent(context, PasswordActivity.class);
                    intentEditRepeatedEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentEditRepeatedEvent.putExtra("TypeForPassActivity", "editrepeatedevent");
                    intentEditRepeatedEvent.putExtra("RepeatedEventName", RunningRepeatedEvent.Name);
                    intentEditRepeatedEvent.putExtra("RepeatedEventNotes", RunningRepeatedEvent.Notes);
                    intentEditRepeatedEvent.putExtra("RepeatedEventsCycleStartsDate", RunningRepeatedEvent.EventsCycleStartsDate);
                    intentEditRepeatedEvent.putExtra("RepeatedEventsCycleEndsDate", RunningRepeatedEvent.EventsCycleEndsDate);
                    intentEditRepeatedEvent.putExtra("RepeatedEventTimePickerStarts", RunningRepeatedEvent.EventStartsTime);
                    intentEditRepeatedEvent.putExtra("RepeatedEventTimePickerEnds", RunningRepeatedEvent.EventEndsTime);
                    intentEditRepeatedEvent.putExtra("RingVolume", RunningRepeatedEvent.RingVolume);
                    intentEditRepeatedEvent.putExtra("MediaVolume", RunningRepeatedEvent.MediaVolume);
                    intentEditRepeatedEvent.putExtra("AlarmVolume", RunningRepeatedEvent.AlarmVolume);
                    intentEditRepeatedEvent.putExtra("Silent", RunningRepeatedEvent.Silent);
                    intentEditRepeatedEvent.putExtra("EventRepeatDays", RunningRepeatedEvent.EventRepeatDays);
                    intentEditRepeatedEvent.putExtra("RowID", RunningRepeatedEvent.RowID);
                    intentEditRepeatedEvent.putExtra("ProfileName", RunningRepeatedEvent.ProfileName);
                    // hack that allows handle different onClick Events
                    intentEditRepeatedEvent.setAction(System.currentTimeMillis() + "intentEditRepeatedEvent");
                    PendingIntent pIntentEditRepeatedEvent = PendingIntent.getActivity(context, 0, intentEditRepeatedEvent, 0);
                    // The repeated-section buttons are still given PendingIntents here even though
                    // that section is hidden.
                    remoteViews.setOnClickPendingIntent(R.id.imageViewEditRR, pIntentEditRepeatedEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

                    //handle click on delete repeated event button
                    Intent intentDeleteRepeatedEvent = new Intent(context, PasswordActivity.class);
                    intentDeleteRepeatedEvent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intentDeleteRepeatedEvent.putExtra("TypeForPassActivity", "deleterepeatedevent");
                    intentDeleteRepeatedEvent.putExtra("Type", TYPE_WIDGET_DELETE_REPEATED_EVENT);
                    // hack that allows handle different onClick Events
                    intentDeleteRepeatedEvent.setAction(System.currentTimeMillis() + "intentDeleteRepeatedEvent");
                    PendingIntent pIntentDeleteRepeatedEvent = PendingIntent.getActivity(context, 0, intentDeleteRepeatedEvent, 0);
                    remoteViews.setOnClickPendingIntent(R.id.imageViewDeleteRR, pIntentDeleteRepeatedEvent);
                    appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
                }
            }

            //handle click on add event button
            Intent intentAdd = new Intent(context, PasswordActivity.class);
            intentAdd.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // hack that allows handle different onClick Events
            intentAdd.setAction(System.currentTimeMillis() + "intentAdd");
            PendingIntent pIntentAdd = PendingIntent.getActivity(context, 0, intentAdd, 0);
            // The same add intent is bound to the add button of each possible layout section, so
            // it works whichever section is visible.
            remoteViews.setOnClickPendingIntent(R.id.imageViewNoEvents, pIntentAdd);
            remoteViews.setOnClickPendingIntent(R.id.imageViewEvent, pIntentAdd);
            remoteViews.setOnClickPendingIntent(R.id.imageViewRepeatedEvent, pIntentAdd);
            // Sends the fully wired views for this widget id, including the add handler the
            // earlier updates lacked.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);

        }
    }
}
