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

import sc222.ru.volumemanager.CreateActivities.CreateEvent;
import sc222.ru.volumemanager.SQLite.DBHelper;

//The class for EventsActivity
public class EventsActivity extends AppCompatActivity {

    //Request code for the event creating activity
    private static final int ActivityRequestCode = 1;

    //The parts of an activity
    private Toolbar toolbar;
    private FloatingActionButton fabNewEvent;
    /**
     * These views, the database helper, the context and the list are static so the static
     * initializeAdapter can reach them; each onCreate overwrites them with the newest instance's
     * objects, and that instance's onDestroy clears them.
     */
    private static RecyclerView recyclerViewEvent;
    private Animation main_fab_show;
    private static LinearLayout linearLayoutNoEvents;
    private TextView toolbarTitle;
    private AdView mAdView;

    //Database, stores all the information about events
    private static DBHelper dbHelper;
    private static SQLiteDatabase sqLiteDatabase;
    /**
     * Reused for every insert; all ten keys are put each time, so values from an earlier insert
     * are overwritten.
     */
    private ContentValues contentValues;

    //The variable to use it in static methods
    private static Context context;

    //All the created events
    private static List<Event> events;

    //Initialize adapters
    protected static void initializeAdapter() {
        //Clear the adapters to reorder the elements and add new ones
        events.clear();

        //Get all the elements from the database
        sqLiteDatabase = dbHelper.getWritableDatabase();
        // This runs from onCreate and again from every onResume, so the list is cleared first to
        // avoid duplicates; the query has no ordering, and the sort below sets the order.
        Cursor cursor = sqLiteDatabase.query("events", null, null, null, null, null, null);

        // On an empty table moveToFirst returns false, the loop is skipped, and the empty list
        // shows the "no events" layout.
        if (cursor.moveToFirst()) {

            // Column indexes are looked up once, before iterating the rows.
            int idColIndex = cursor.getColumnIndex("id");
            int typeColIndex = cursor.getColumnIndex("type");
            int nameColIndex = cursor.getColumnIndex("name");
            int notesColIndex = cursor.getColumnIndex("notes");
            int eventstartsColIndex = cursor.getColumnIndex("eventstarts");
            int eventendsColIndex = cursor.getColumnIndex("eventends");
            int profilenameColIndex = cursor.getColumnIndex("profilename");
            int ringvolumeColIndex = cursor.getColumnIndex("ringvolume");
            int mediavolumeColIndex = cursor.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = cursor.getColumnIndex("alarmvolume");
            int vibrateColIndex = cursor.getColumnIndex("vibrate");

            // do-while because moveToFirst already placed the cursor on the first row; rows whose
            // type is not "event" are skipped.
            do {
                //If the next line is an event
                if (cursor.getString(typeColIndex).equals("event")) {
                    //Get the string variable
                    String EventName = cursor.getString(nameColIndex);
                    String Notes = cursor.getString(notesColIndex);
                    String StartTime = cursor.getString(eventstartsColIndex);
                    String EndTime = cursor.getString(eventendsColIndex);
                    long ProfileName = cursor.getLong(profilenameColIndex);
                    int RingVolume = cursor.getInt(ringvolumeColIndex);
                    int MediaVolume = cursor.getInt(mediavolumeColIndex);
                    int AlarmVolume = cursor.getInt(alarmvolumeColIndex);
                    // The vibrate column feeds the Silent argument.
                    int Silent = cursor.getInt(vibrateColIndex);
                    long ID = cursor.getLong(idColIndex);

                    //Add the event as a list element
                    events.add(new Event(EventName, Notes, StartTime, EndTime, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed before its database.
        cursor.close();
        sqLiteDatabase.close();

        //Sort the events
        Collections.sort(events, Event.EventDefaultComparator);

        //Create adapters
        EventRecyclerAdapter adapter = new EventRecyclerAdapter(events, context);

        //Attach the adapter to a RecyclerView
        recyclerViewEvent.setAdapter(adapter);
        //Set the amount of grids for the profiles due to the screen width
        SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewEvent, context);

        //Check there are any elements to show
        if (events.size() == 0)
            linearLayoutNoEvents.setVisibility(View.VISIBLE);
        else
            linearLayoutNoEvents.setVisibility(View.GONE);

    }

    //Creating a HomeActivity intent when clicking on a back key on this activity
    @Override
    public void onBackPressed() {
        // super is not called, so Back never simply finishes this screen; CLEAR_TOP removes
        // activities above an existing HomeActivity in the task instead of stacking a new copy on
        // top.
        Intent intent = new Intent(this, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_events);

        //Set the window background color
        View view = getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        //Initialize list elements
        events = new ArrayList<>();

        //Initialize Database
        context = this;
        // context, dbHelper, recyclerViewEvent and linearLayoutNoEvents must all be assigned
        // before initializeAdapter runs further down.
        dbHelper = new DBHelper(this);
        contentValues = new ContentValues();

        //Initialize all the other elements of the Activity
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        //Set the name according to the current activity
        toolbarTitle.setText(getResources().getString(R.string.navigation_drawer_events));

        // Looked up before setNavigationDrawer, which receives it.
        fabNewEvent = (FloatingActionButton) findViewById(R.id.fabNewEvent);
        //Set up a navigation drawer
        SetupActivitiesAndRecyclerViews.setNavigationDrawer(this, toolbar, fabNewEvent);

        recyclerViewEvent = (RecyclerView) findViewById(R.id.recyclerViewEvent);

        main_fab_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_show);
        fabNewEvent.startAnimation(main_fab_show);

        linearLayoutNoEvents = (LinearLayout) findViewById(R.id.linearLayoutNoEvents);
        ImageView imageViewNoEvents = (ImageView) findViewById(R.id.imageViewNoEvents);
        if (SetupActivitiesAndRecyclerViews.isLightTheme(this))
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_black_36dp));
        else
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp));

        //Create Adapters for RecyclerViews
        initializeAdapter();

        // Initialize AdMob
        MobileAds.initialize(this, getString(R.string.banner_events));
        // Load ads
        mAdView = (AdView) findViewById(R.id.ad_view);
        SetupActivitiesAndRecyclerViews.setupAds(mAdView);
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null)
            mAdView.destroy();
        // The static fields let go of this screen, unless a newer instance has already taken them.
        if (context == this) {
            context = null;
            dbHelper = null;
            recyclerViewEvent = null;
            linearLayoutNoEvents = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null)
            mAdView.pause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //If the app theme has been changed in the preferences activity the activity is recreated
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this)) {
            // finish does not stop this method; initializeAdapter and the ad resume below still
            // run on the closing instance.
            finish();
            //Restart the activity with the new theme
            startActivity(new Intent(this, this.getClass()));
        }
        //Create Adapters for RecyclerViews
        initializeAdapter();

        // Ads are set up again when the view was left hidden.
        if (mAdView != null) {
            mAdView.resume();
            if (mAdView.getVisibility() == View.GONE)
                SetupActivitiesAndRecyclerViews.setupAds(mAdView);
        }
    }

    /**
     * Does nothing unless checkFirstRun reports "normalrun".
     */
    public void fabNewEventClicked(View v) {
        //Check if user finished using first screen
        if (SetupActivitiesAndRecyclerViews.checkFirstRun(this).equals("normalrun")) {
            //Go to the event creating activity
            Intent intent = new Intent(EventsActivity.this, CreateEvent.class);
            // The request code also travels to the started activity as an extra.
            intent.putExtra("requestCode", ActivityRequestCode);
            //Check if the device has Android 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                //Run the activity with an animation
                startActivityForResult(intent, ActivityRequestCode, ActivityOptions.makeSceneTransitionAnimation(EventsActivity.this).toBundle());
            } else {
                //Run the activity with an old animation
                startActivityForResult(intent, ActivityRequestCode);
            }
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        SetupActivitiesAndRecyclerViews.closeDrawer(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //Only handle the data returned by the event creating activity
        if (resultCode == RESULT_OK && requestCode == ActivityRequestCode) {

            //Get all the variables
            String EventName = data.getExtras().getString("EventName");
            // Assumes data and its extras are non-null whenever RESULT_OK comes back with this
            // request code; missing numbers read as 0 and missing strings as null.
            String Notes = data.getExtras().getString("Notes");
            String StartTime = data.getExtras().getString("StartTime");
            String EndTime = data.getExtras().getString("EndTime");
            long ProfileName = data.getExtras().getLong("ProfileName");
            int RingVolume = data.getExtras().getInt("RingVolume");
            int MediaVolume = data.getExtras().getInt("MediaVolume");
            int AlarmVolume = data.getExtras().getInt("AlarmVolume");
            int Silent = data.getExtras().getInt("Silent");

            //Insert the element into the database
            sqLiteDatabase = dbHelper.getWritableDatabase();
            contentValues.put("type", "event");
            contentValues.put("name", EventName);
            contentValues.put("notes", Notes);
            contentValues.put("eventstarts", StartTime);
            contentValues.put("eventends", EndTime);
            contentValues.put("profilename", ProfileName);
            contentValues.put("ringvolume", RingVolume);
            contentValues.put("mediavolume", MediaVolume);
            contentValues.put("alarmvolume", AlarmVolume);
            contentValues.put("vibrate", Silent);

            // insert returns -1 on failure, and that value then becomes the new Event's ID.
            long RowID = sqLiteDatabase.insert("events", null, contentValues);
            Log.d("DBTest", "row inserted, ID = " + RowID);

            // onResume follows this callback and reloads the list from the database, so the local
            // add and adapter below are replaced right after.
            sqLiteDatabase.close();

            //Add the element as a new list element
            events.add(new Event(EventName, Notes, StartTime, EndTime, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, RowID));

            //Sort the events
            Collections.sort(events, Event.EventDefaultComparator);

            //Create new adapters to update RecyclerViews Elements
            EventRecyclerAdapter adapter = new EventRecyclerAdapter(events, context);

            //Attach the adapter to a RecyclerView
            recyclerViewEvent.setAdapter(adapter);
            //Set the amount of grids for the profiles due to the screen width
            SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewEvent, context);
        }
    }
}
