/*
 * Lists the stored repeated events in a grid and adds newly created ones. onCreate fills the
 * static fields, then initializeAdapter reads the "events" table, keeps the rows typed
 * "repeatedevent", sorts them and hands them to a fresh RepeatedEventRecyclerAdapter, showing a
 * placeholder when none are left. The add button opens CreateRepeatedEvent for a result, and
 * onActivityResult inserts the returned values as a new row and appends the same event to the
 * shared list. onResume reloads from the table each time and restarts the screen when the theme
 * preference has changed, and the lifecycle methods pause, resume and destroy the banner.
 */
package sc222.ru.volumemanager;

import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.CreateActivities.CreateRepeatedEvent;
import sc222.ru.volumemanager.SQLite.DBHelper;

public class RepeatedEventsActivity extends AppCompatActivity {
    private FloatingActionButton fabNewRepeatedEvent;
    /**
     * Static like the other shared view and data fields, because the static initializeAdapter can
     * only reach static state; onDestroy clears these references only while this instance still
     * owns them.
     */
    private static RecyclerView recyclerViewRepeatedEvent;
    private static DBHelper dbHelper;
    /**
     * Reused for every insert; each insert puts all thirteen columns, so every value from an
     * earlier insert is overwritten rather than carried over.
     */
    private ContentValues contentValues;
    private static SQLiteDatabase sqLiteDatabase;
    private static Context context;
    /**
     * Filled by both initializeAdapter and onActivityResult; initializeAdapter clears it before
     * reloading, so after a load it mirrors the table's repeated events.
     */
    private static List<RepeatedEvent> repeatedEvents;
    private static LinearLayout linearLayoutNoEvents;

    private Toolbar toolbar;
    private TextView toolbarTitle;


    private Animation main_fab_show;


    /**
     * Sent both as the startActivityForResult code and as an extra; onActivityResult acts only on
     * results that carry this code.
     */
    private final static int ActivityRequestCode = 1;

    private AdView mAdView;

    /**
     * Rebuilds the list from the database, then replaces the adapter and toggles the placeholder.
     * It needs dbHelper, context, repeatedEvents, recyclerViewRepeatedEvent and
     * linearLayoutNoEvents to be set, which onCreate does before its first call.
     */
    protected static void initializeAdapter() {
        // Cleared first so that repeated calls (onCreate, then each onResume) do not duplicate
        // entries.
        repeatedEvents.clear();
        sqLiteDatabase = dbHelper.getWritableDatabase();
        // All columns and rows with no filter or order; filtering by type and sorting happen in
        // Java below.
        Cursor c = sqLiteDatabase.query("events", null, null, null, null, null, null);
        // moveToFirst is false on an empty table, so the loop is skipped and the list stays empty.
        if (c.moveToFirst()) {
            // Column indexes are looked up once per query and reused for every row.
            int idColIndex = c.getColumnIndex("id");
            int typeColIndex = c.getColumnIndex("type");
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
                // Rows of other types share this table and are skipped.
                if (c.getString(typeColIndex).equals("repeatedevent")) {
                    String Name = c.getString(nameColIndex);
                    String Notes = c.getString(notesColIndex);
                    String EventsCycleStartsDate = c.getString(EventsCycleStartsDateColIndex);
                    String EventsCycleEndsDate = c.getString(EventsCycleEndsDateColIndex);
                    String EventStartsTime = c.getString(EventStartsTimeColIndex);
                    String EventEndsTime = c.getString(EventEndsTimeColIndex);
                    String EventRepeatDays = c.getString(EventRepeatDaysColIndex);
                    long ProfileName = c.getLong(profilenameColIndex);
                    int RingVolume = c.getInt(ringvolumeColIndex);
                    int MediaVolume = c.getInt(mediavolumeColIndex);
                    int AlarmVolume = c.getInt(alarmvolumeColIndex);
                    // The vibrate column is read into Silent, and onActivityResult writes Silent
                    // into that same column, so both paths agree.
                    int Silent = c.getInt(vibrateColIndex);
                    long ID = c.getLong(idColIndex);

                    repeatedEvents.add(new RepeatedEvent(Name, Notes, EventsCycleStartsDate, EventsCycleEndsDate,
                            EventStartsTime, EventEndsTime, ProfileName,
                            RingVolume, MediaVolume, AlarmVolume, Silent, EventRepeatDays, ID));
                }
            } while (c.moveToNext());
        }
        // Cursor and database are closed before the views are touched; the list already holds the
        // values it needs.
        c.close();
        sqLiteDatabase.close();

        // Sorted in place with the same comparator onActivityResult uses, so both paths show the
        // same order.
        Collections.sort(repeatedEvents, RepeatedEvent.RepeatedEventDefaultComparator);

        // A new adapter is built on each call instead of updating the old one, so the view always
        // shows the whole current list.
        RepeatedEventRecyclerAdapter adapter = new RepeatedEventRecyclerAdapter(repeatedEvents, context);
        recyclerViewRepeatedEvent.setAdapter(adapter);
        SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewRepeatedEvent, context);

        // An empty list, for example a table whose rows all have another type, shows the
        // placeholder; otherwise GONE hides it so it takes no space.
        if (repeatedEvents.size() == 0) {
            linearLayoutNoEvents.setVisibility(View.VISIBLE);
        }else {
            linearLayoutNoEvents.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // Runs after every resume, asking the shared helper to close the navigation drawer when
        // the screen returns.
        SetupActivitiesAndRecyclerViews.closeDrawer(this);
    }

    //back button from everything goes to Home Activity
    @Override
    public void onBackPressed() {
        // super is not called; with FLAG_ACTIVITY_CLEAR_TOP an existing HomeActivity in the task
        // is brought forward and the activities above it, this one included, are finished instead
        // of a new Home being stacked.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The theme must be set before setContentView so the inflated layout uses it; onResume
        // later compares it with the preference.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_repeated_events);

        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        // The static list and context are assigned here, before initializeAdapter runs at the end
        // of onCreate; a newer instance replaces the previous one's values.
        repeatedEvents = new ArrayList<>();
        context = this;


        dbHelper = new DBHelper(this);
        contentValues = new ContentValues();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.navigation_drawer_repeated_events));

        fabNewRepeatedEvent = (FloatingActionButton) findViewById(R.id.fabNewRepeatedEvent);

        SetupActivitiesAndRecyclerViews.setNavigationDrawer(this, toolbar, fabNewRepeatedEvent);

        recyclerViewRepeatedEvent = (RecyclerView) findViewById(R.id.recyclerViewEvent);


        main_fab_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_show);
        fabNewRepeatedEvent.startAnimation(main_fab_show);

        linearLayoutNoEvents = (LinearLayout) findViewById(R.id.linearLayoutNoEvents);

        ImageView imageViewNoEvents = (ImageView) findViewById(R.id.imageViewNoEvents);

        //SETTING COLOR
        if (SetupActivitiesAndRecyclerViews.isLightTheme(this)) {
            // Black icon on light themes, white otherwise, so the placeholder stands out from the
            // background.
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_black_36dp));
        } else {
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp));
        }

        //SETTING ITEMS
        initializeAdapter();

        //BANNERS
        MobileAds.initialize(this, getString(R.string.banner_repeated_events));

        // The same view is paused, resumed and destroyed in the lifecycle methods below.
        mAdView = (AdView) findViewById(R.id.ad_view);
        SetupActivitiesAndRecyclerViews.setupAds(mAdView);

    }

    /**
     * On Lollipop and newer the creation screen starts with scene transition options, on older
     * versions without them; either way the result returns to onActivityResult under
     * ActivityRequestCode.
     */
    public void fabNewRepeatedEventClicked(View view) {

        Intent intent = new Intent(this, CreateRepeatedEvent.class);
        intent.putExtra("requestCode", ActivityRequestCode);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptions options = ActivityOptions.makeSceneTransitionAnimation(this);
            startActivityForResult(intent, ActivityRequestCode, options.toBundle());
        } else {
            startActivityForResult(intent, ActivityRequestCode);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without RESULT_OK or with another request code are ignored, so nothing is
        // inserted when the creation screen is left without saving.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityRequestCode) {

                // The extra keys must match those set by CreateRepeatedEvent; a missing String key
                // reads as null and a missing int or long as 0.
                String Name = data.getExtras().getString("RepeatedEventName");
                String Notes = data.getExtras().getString("RepeatedEventNotes");
                String EventsCycleStartsDate = data.getExtras().getString("RepeatedEventsCycleStartsDate");
                String EventsCycleEndsDate = data.getExtras().getString("RepeatedEventsCycleEndsDate");
                String EventStartsTime = data.getExtras().getString("RepeatedEventTimePickerStarts");
                String EventEndsTime = data.getExtras().getString("RepeatedEventTimePickerEnds");
                long ProfileName = data.getExtras().getLong("ProfileName");
                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");
                String EventRepeatDays = data.getExtras().getString("EventRepeatDays");

                sqLiteDatabase = dbHelper.getWritableDatabase();

                // The type "repeatedevent" is what lets this row pass the filter in
                // initializeAdapter.
                contentValues.put("type", "repeatedevent");
                contentValues.put("name", Name);
                contentValues.put("notes", Notes);
                contentValues.put("cyclestarts", EventsCycleStartsDate);
                contentValues.put("cycleends", EventsCycleEndsDate);
                contentValues.put("eventstarts", EventStartsTime);
                contentValues.put("eventends", EventEndsTime);
                contentValues.put("days", EventRepeatDays);
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                contentValues.put("vibrate", Silent);

                // insert returns the new row id, or -1 if the row could not be written; that value
                // becomes the in-memory event's ID.
                long RowID = sqLiteDatabase.insert("events", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + RowID);

                sqLiteDatabase.close();

                // The event is appended directly rather than reloading the table, then re-sorted
                // so it lands in its proper place.
                repeatedEvents.add(new RepeatedEvent(Name, Notes, EventsCycleStartsDate, EventsCycleEndsDate,
                        EventStartsTime, EventEndsTime, ProfileName,
                        RingVolume, MediaVolume, AlarmVolume, Silent, EventRepeatDays, RowID));

                Collections.sort(repeatedEvents, RepeatedEvent.RepeatedEventDefaultComparator);

                RepeatedEventRecyclerAdapter adapter = new RepeatedEventRecyclerAdapter(repeatedEvents, context);
                recyclerViewRepeatedEvent.setAdapter(adapter);
                SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewRepeatedEvent, context);

            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        // The static fields let go of this screen, unless a newer instance has already taken them.
        if (context == this) {
            context = null;
            dbHelper = null;
            recyclerViewRepeatedEvent = null;
            linearLayoutNoEvents = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Paired with mAdView.resume in onResume.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        //для обновления activity, если изменилась тема в настройках
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this)) {
            // The theme is applied only in onCreate, so a changed preference needs a new instance;
            // the rest of this method still runs on the finishing one.
            finish();
            startActivity(new Intent(this, this.getClass()));
        }

        // Reloaded on every resume, so rows written while the screen was hidden appear; after
        // onActivityResult this also replaces the list built there with one read from the table.
        initializeAdapter();

        if (mAdView != null) {
            mAdView.resume();

            // A banner left GONE goes through setupAds again on each resume.
            if (mAdView.getVisibility() == View.GONE) {
                SetupActivitiesAndRecyclerViews.setupAds(mAdView);
            }
        }
    }
}
