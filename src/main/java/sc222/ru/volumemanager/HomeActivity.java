/*
 * Drives the home screen of a volume-scheduling app: it sets up the navigation drawer and a
 * shortcut toolbar, starts ChangeVolumeService and ChangeVolumeLocationService when they are not
 * running, and shows cards for the active event, repeated event and location. onCreate builds the
 * layout and, for a widget Type extra, offers a delete dialog. onResume rebinds the card views and
 * fills them from the running table and the location service. Toolbar buttons open create screens
 * with request codes 2 to 5, and onActivityResult stores their extras in the events or profiles
 * table. The FAB morphs into the shortcut toolbar and back, tracked by isFabTransformed.
 */
package sc222.ru.volumemanager;

import android.app.ActivityManager;
import android.app.ActivityOptions;
import android.app.NotificationManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.DigitalClock;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Space;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import com.konifar.fab_transformation.FabTransformation;

import java.util.TimeZone;

import sc222.ru.volumemanager.CreateActivities.AddLocation;
import sc222.ru.volumemanager.CreateActivities.CreateEvent;
import sc222.ru.volumemanager.CreateActivities.CreateProfile;
import sc222.ru.volumemanager.CreateActivities.CreateRepeatedEvent;
import sc222.ru.volumemanager.EditActivities.EditEvent;
import sc222.ru.volumemanager.EditActivities.EditLocation;
import sc222.ru.volumemanager.EditActivities.EditRepeatedEvent;
import sc222.ru.volumemanager.SQLite.DBHelper;

import uk.co.deanwild.materialshowcaseview.MaterialShowcaseSequence;
import uk.co.deanwild.materialshowcaseview.MaterialShowcaseView;

import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.AccentColor;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.WindowBackgroundColor;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.checkFirstRun;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.drawShowCase;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.fixedVolume;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.getThemeId;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.isFirstRunOrUpdate;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.isLightTheme;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.setActivityOrientation;

/**
 * The activity is its own View.OnClickListener, so every card button, every shortcut toolbar
 * button and the FAB go through the single onClick below, which tells them apart by comparing view
 * ids.
 */
public class HomeActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Values of the "Type" int extra read in onCreate, each selecting which delete dialog opens at
     * launch. Any other value, including the default -1 used when the extra is absent, opens no
     * dialog.
     */
    private static final int TYPE_WIDGET_DELETE_EVENT = 1;
    private static final int TYPE_WIDGET_DELETE_REPEATED_EVENT = 2;
    private static final int TYPE_WIDGET_DELETE_LOCATION = 3;

    private Toolbar toolbar;
    private Toolbar toolbarHomeActivity;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private ActionBarDrawerToggle mDrawerToggle;
    /**
     * Static so that closeDrawer can reach it without an instance. It holds the drawer of the most
     * recently created HomeActivity and stays null until the first onCreate assigns it.
     */
    private static DrawerLayout Drawer;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Set to this in onCreate and in onResume and cleared in onPause, so getContext and
     * reloadActivity see a non-null value only between onCreate and the next onPause, or while an
     * instance is resumed.
     */
    private static Context context;

    //Обьявление CardView
    private CardView CardViewEvent;
    private CardView CardViewLocation;
    private CardView CardViewRepeatedEvent;

    //Обьявление кнопок на CardViewEvent
    private ImageView imageViewDelete;
    private ImageView imageViewEdit;
    private ImageView imageViewExpand;

    //Обьявление кнопок на CardViewRepeatedEvent
    private ImageView imageViewDeleteR;
    private ImageView imageViewEditR;
    private ImageView imageViewExpandR;

    //Обьявление кнопок на CardViewLocation
    private ImageView imageViewDeleteL;
    private ImageView imageViewEditL;
    private ImageView imageViewExpandL;

    //Обьявление кнопок на Toolbar
    private ImageView imageViewEvents;
    private ImageView imageViewRepeatedEvents;
    private ImageView imageViewLocations;
    private ImageView imageViewProfiles;
    private ImageView imageViewSettings;
    private ImageView imageViewClear;
    private FloatingActionButton fabMain;

    //Обьявление объектов TextView на CardViewEvent
    private TextView textViewEventName;
    private TextView textViewEventNotes;
    private TextView textViewEventStartsAt;
    private TextView textViewEventEndsAt;
    private TextView textViewRing;
    private TextView textViewMedia;
    private TextView textViewAlarm;

    //Обьявление объектов SeekBar на CardViewEvent
    private SeekBar seekBarMedia;
    private SeekBar seekBarRing;
    private SeekBar seekBarAlarm;

    //Обьявление объекта SwitchCompat на CardViewEvent
    private SwitchCompat switchVibrate;

    //Обьявление объекта AudioManager
    private AudioManager audioManager;

    //Обьявление объектов ImageView на CardViewEvent
    private ImageView imageViewRing;
    private ImageView imageViewMedia;
    private ImageView imageViewAlarm;

    /**
     * Filled in onResume from ChangeVolumeService.getRunningEvent() when row 1 of the running
     * table holds an event. The event card's edit and delete handlers read it, and so does the
     * widget delete dialog opened from onCreate.
     */
    private Event RunningEvent;

    //Обьявление объектов CheckBox на CardViewRepeatedEvents
    private CheckBox checkBoxMonday;
    private CheckBox checkBoxTuesday;
    private CheckBox checkBoxWednesday;
    private CheckBox checkBoxThursday;
    private CheckBox checkBoxFriday;
    private CheckBox checkBoxSaturday;
    private CheckBox checkBoxSunday;

    //Обьявление объектов TextView на CardViewRepeatedEvents
    private TextView textViewRepeatedEventName;
    private TextView textViewRepeatedEventNotes;
    private TextView textViewRepeatedEventsCycleStartDate;
    private TextView textViewRepeatedEventsCycleEndDate;
    private TextView textViewRepeatedEventStartsTime;
    private TextView textViewRepeatedEventEndsTime;

    //Обьявление объекта SwitchCompat на CardViewRepeatedEvents
    private SwitchCompat switchVibrateR;

    //Обьявление объекта AudioManager
    private AudioManager audioManagerR;

    //Обьявление объектов ImageView на CardViewRepeatedEvents
    private ImageView imageViewRingR;
    private ImageView imageViewMediaR;
    private ImageView imageViewAlarmR;

    //Обьявление объектов TextView на CardViewRepeatedEvents
    private TextView textViewRingR;
    private TextView textViewMediaR;
    private TextView textViewAlarmR;

    //Обьявление объектов SeekBar на CardViewRepeatedEvents
    private SeekBar seekBarRingR;
    private SeekBar seekBarMediaR;
    private SeekBar seekBarAlarmR;

    /**
     * Rebuilt in onResume from the columns of row 2 of the running table. The repeated-event edit
     * and delete handlers read it, and so does the widget delete dialog for repeated events.
     */
    private RepeatedEvent RunningRepeatedEvent;

    //Обьявление объекта AudioManager
    private AudioManager audioManagerL;

    //Обьявление объектов ImageView на CardViewLocation
    private ImageView imageViewRingL;
    private ImageView imageViewMediaL;
    private ImageView imageViewAlarmL;

    //Обьявление объектов TextView на CardViewLocation
    private TextView textViewLocationName;
    private TextView textViewLocationNotes;
    private TextView textViewLocationCoordinates;
    private TextView textViewRingL;
    private TextView textViewMediaL;
    private TextView textViewAlarmL;

    //Обьявление объектов SeekBar на CardViewLocation
    private SeekBar seekBarMediaL;
    private SeekBar seekBarRingL;
    private SeekBar seekBarAlarmL;

    //Обьявление объекта SwitchCompat на CardViewLocation
    private SwitchCompat switchVibrateL;

    /**
     * Taken from ChangeVolumeLocationService.getCurrentLocation() in onResume, but only when
     * locations are enabled and the service reports a started location. The location card's edit
     * and delete handlers read it.
     */
    private Location RunningLocation;

    private Animation main_fab_show;
    private Animation main_fab_hide;

    private String NAME;
    /**
     * Six drawer titles. Their order must match ICONS in onCreate: home, events, repeated events,
     * locations, profiles, settings.
     */
    private String TITLES[] = new String[6];
    /**
     * Each of these three flags is true while its card shows the collapsed view with the down
     * arrow. The expand branches in onClick flip them, and onResume resets all three to true along
     * with the arrows.
     */
    private boolean isExpandedR = true;
    private boolean isExpanded = true;
    /**
     * True while the FAB is morphed into toolbarHomeActivity. Only animateFAB changes it. The
     * drawer listener, the showcase listener and several buttons go through that method, so the
     * flag and the visible state stay in step.
     */
    private Boolean isFabTransformed = false;
    private boolean isExpandedL = true;

    /**
     * Closes the left drawer of the instance stored in Drawer. It may only be called after some
     * HomeActivity has run onCreate, because Drawer is null before that.
     */
    public static void closeDrawer() {
        Drawer.closeDrawer(Gravity.LEFT);
    }

    /**
     * Starts NotificationActivity from the stored context. Because onPause sets context to null,
     * this works only while a HomeActivity is resumed, or before its first onPause.
     */
    public static void reloadActivity() {
        context.startActivity(new Intent(context, NotificationActivity.class));
    }

    /**
     * Returns the same static context, so callers get null while no HomeActivity is in the
     * foreground.
     */
    public static Context getContext() {
        return context;
    }

    /**
     * After the normal back handling, HomeActivity is started again with CLEAR_TASK, NEW_TASK
     * (without which CLEAR_TASK is ignored) and CLEAR_TOP and with EXIT set to true. The new
     * instance finishes itself in onCreate, which leaves the task empty. NO_ANIMATION keeps this
     * relaunch from showing a transition.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(HomeActivity.this,  HomeActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_NO_ANIMATION);
        // EXIT is the flag onCreate checks. Without it, the relaunched instance would stay open as
        // a fresh home screen instead of closing the task.
        intent.putExtra("EXIT", true);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This branch is taken when the instance was created by onBackPressed with EXIT set, and
        // it closes the activity. finish only requests the close, so the rest of the setup below
        // still runs for this instance before it goes away.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
        }

        // The theme has to be applied before setContentView so that the inflated views pick it up.
        // onResume later compares getThemeId with this same preference style to detect a change.
        setTheme(getActivityStyleFromPreferences(this));
        setActivityOrientation(this);
        checkFirstRun(this);

        // The portrait layout is set unconditionally first. The block below then replaces it with
        // the layout for the current orientation, and if that block throws, the portrait layout
        // stays in place.
        setContentView(R.layout.activity_home_portrait);

        try {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setContentView(R.layout.activity_home_landscape);
            } else {
                setContentView(R.layout.activity_home_portrait);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        View view = this.getWindow().getDecorView();
        // Published here for the static helpers and for the isLightTheme(context) calls in
        // onResume, which depend on it being non-null.
        context = this;
        // The decor view background takes the theme's window background color, and both card
        // section titles below use the accent color, so the screen follows the chosen style.
        view.setBackgroundColor(getResources().getColor(WindowBackgroundColor(this)));

        TextView textViewCurrentEventTitle = (TextView)findViewById(R.id.textViewCurrentEventTitle);
        textViewCurrentEventTitle.setTextColor(getResources().getColor(AccentColor(this)));

        TextView textViewCurrentLocationTitle = (TextView)findViewById(R.id.textViewCurrentLocationTitle);
        textViewCurrentLocationTitle.setTextColor(getResources().getColor(AccentColor(this)));

        // ICONS and TITLES are parallel six-entry arrays, and index i of each describes the same
        // drawer row. The icon set and the drawer background follow isLightTheme: black icons on
        // the light drawer background, white icons on the dark one.
        mRecyclerView = (RecyclerView) findViewById(R.id.DrawerRecyclerView);
        int ICONS[] = new int[6];
        if (!isLightTheme(this)) {
            ICONS[0] = R.drawable.ic_home_white_36dp;
            ICONS[1] = R.drawable.ic_event_white_36dp;
            ICONS[2] = R.drawable.ic_repeated_event_white_36_dp;
            ICONS[3] = R.drawable.ic_location_white_36dp;
            ICONS[4] = R.drawable.ic_profiles_white_36dp;
            ICONS[5] = R.drawable.ic_settings_white_36dp;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.drawer_background_dark));
        } else {
            ICONS[0] = R.drawable.ic_home_black_36dp;
            ICONS[1] = R.drawable.ic_event_black_36dp;
            ICONS[2] = R.drawable.ic_repeated_event_black_36_dp;
            ICONS[3] = R.drawable.ic_location_black_36dp;
            ICONS[4] = R.drawable.ic_profiles_black_36dp;
            ICONS[5] = R.drawable.ic_settings_black_36dp;
            mRecyclerView.setBackgroundColor(getResources().getColor(R.color.drawer_background_light));
        }
        TITLES[0] = getResources().getString(R.string.navigation_drawer_home);
        TITLES[1] = getResources().getString(R.string.navigation_drawer_events);
        TITLES[2] = getResources().getString(R.string.navigation_drawer_repeated_events);
        TITLES[3] = getResources().getString(R.string.navigation_drawer_locations);
        TITLES[4] = getResources().getString(R.string.navigation_drawer_profiles);
        TITLES[5] = getResources().getString(R.string.navigation_drawer_settings);

        // toolbar is the action bar that carries the drawer toggle. toolbarHomeActivity is the
        // separate shortcut bar whose buttons all go to onClick, and it is the view the FAB morphs
        // into.
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        toolbarHomeActivity = (Toolbar) findViewById(R.id.tool_bar_home_activity);
        imageViewEvents = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewEvents);
        imageViewRepeatedEvents = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewRepeatedEvents);
        imageViewLocations = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewLocations);
        imageViewProfiles = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewProfiles);
        imageViewSettings = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewSettings);
        imageViewClear = (ImageView)toolbarHomeActivity.findViewById(R.id.imageViewClear);
        imageViewEvents.setOnClickListener(this);
        imageViewRepeatedEvents.setOnClickListener(this);
        imageViewLocations.setOnClickListener(this);
        imageViewProfiles.setOnClickListener(this);
        imageViewSettings.setOnClickListener(this);
        imageViewClear.setOnClickListener(this);

        // The app name is passed to the drawer adapter together with the parallel TITLES and ICONS
        // arrays. The adapter also receives this activity.
        NAME = getResources().getString(R.string.app_name);

        // setHasFixedSize suits the drawer because its content is fixed: the same six titles and
        // icons plus the name.
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new NavigationDrawerRecyclerAdapter(TITLES, ICONS, NAME, this);
        mRecyclerView.setAdapter(mAdapter);
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        Drawer = (DrawerLayout) findViewById(R.id.DrawerLayout);

        fabMain = (FloatingActionButton) findViewById(R.id.fabMain);

        // The toggle links the drawer to the action-bar toolbar. When the drawer opens, a FAB that
        // is currently morphed into the shortcut toolbar is morphed back through animateFAB;
        // otherwise the FAB is simply hidden. When the drawer closes, the FAB is shown again.
        mDrawerToggle = new ActionBarDrawerToggle(this, Drawer, toolbar,R.string.navigation_drawer_open, R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (isFabTransformed)
                    animateFAB();
                else
                    fabMain.hide();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                fabMain.show();
            }
        };

        // syncState after the listener is set makes the toggle icon match the drawer's current
        // open or closed state.
        Drawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        //Обьявление CardView
        CardViewEvent = (CardView)findViewById(R.id.cardViewEvent);
        CardViewEvent.setVisibility(View.GONE);
        CardViewRepeatedEvent = (CardView)findViewById(R.id.cardViewRepeatedEvent);
        CardViewRepeatedEvent.setVisibility(View.GONE);
        CardViewLocation = (CardView)findViewById(R.id.cardViewLocation);
        CardViewLocation.setVisibility(View.GONE);

        // The font is loaded from assets and applied to whichever clock widget the API level
        // allows. TextClock is used from API 17 (JELLY_BEAN_MR1), with the default time zone set
        // explicitly, and DigitalClock below that. Both are looked up by the same id, so the
        // layout must declare the class that matches the running API level, or the cast fails.
        Typeface typefacePoiretOneRegular = Typeface.createFromAsset(getAssets(), "fonts/PoiretOneRegular.ttf");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            TextClock textClock = (TextClock)findViewById(R.id.textClock);
            textClock.setTimeZone(TimeZone.getDefault().getID());
            textClock.setTypeface(typefacePoiretOneRegular);
        } else {
            DigitalClock textClock = (DigitalClock)findViewById(R.id.textClock);
            textClock.setTypeface(typefacePoiretOneRegular);
        }

        // Each service is started only when isMyServiceRunning does not find it, so reopening the
        // home screen does not issue a second startService. The else branches only log.
        if (!isMyServiceRunning(ChangeVolumeService.class)) {
            Intent serviceIntent = new Intent(HomeActivity.this, ChangeVolumeService.class);
            startService(serviceIntent);
        } else {
            Log.d("HomeActivity", "ChangeVolumeService has already been started!");
        }

        if (!isMyServiceRunning(ChangeVolumeLocationService.class)) {
            Intent serviceIntent = new Intent(HomeActivity.this, ChangeVolumeLocationService.class);
            startService(serviceIntent);
        } else {
            Log.d("HomeActivity", "ChangeVolumeLocationService has already been started!");
        }

        main_fab_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_show);
        main_fab_hide = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_hide);
        // fabMain shares onClick. There, a drawer check decides whether the FAB is hidden or
        // morphed into the shortcut toolbar.
        fabMain.setOnClickListener(this);

        // Widget launches carry a Type extra. The dialog is built here in onCreate, but its
        // positive button can only be pressed after onResume has run and filled RunningEvent from
        // the running table. Confirming tells ChangeVolumeService to drop the running event,
        // deletes its row from the events table by RowID and hides the card. Cancelling does
        // nothing.
        if(getIntent().getIntExtra("Type", -1) == TYPE_WIDGET_DELETE_EVENT) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(getApplicationContext()));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Log.e("HOME", RunningEvent.RowID + "");
                                        ChangeVolumeService.deleteRunningEvent("event", RunningEvent.RowID, RunningEvent);
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningEvent.RowID)});
                                        db.close();
                                        CardViewEvent.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if(getIntent().getIntExtra("Type", -1) == TYPE_WIDGET_DELETE_REPEATED_EVENT) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(getApplicationContext()));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Event event = new Event(RunningRepeatedEvent.Name,
                                                RunningRepeatedEvent.Notes,
                                                RunningRepeatedEvent.EventStartsTime,
                                                RunningRepeatedEvent.EventEndsTime,
                                                RunningRepeatedEvent.ProfileName,
                                                RunningRepeatedEvent.RingVolume,
                                                RunningRepeatedEvent.MediaVolume,
                                                RunningRepeatedEvent.AlarmVolume,
                                                RunningRepeatedEvent.Silent,
                                                RunningRepeatedEvent.RowID);
                                        ChangeVolumeService.deleteRunningEvent("repeatedevent", RunningRepeatedEvent.RowID, event);
                                        ChangeVolumeService.setLastLaunchTimeFormatted("1");
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningRepeatedEvent.RowID)});
                                        db.close();
                                        CardViewRepeatedEvent.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // This check is a separate if rather than an else-if. The three Type values differ, so at
        // most one dialog opens. Confirming deletes the location's row from events, sends a delete
        // notification, has the service leave its current location and hides the card.
        if(getIntent().getIntExtra("Type", -1) == TYPE_WIDGET_DELETE_LOCATION) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(this));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningLocation.RowID)});
                                        db.close();
                                        // The notification is sent before LeaveCurrentLocation,
                                        // using the location that the service still reports as
                                        // current at that moment.
                                        ChangeVolumeLocationService.notification("delete", ChangeVolumeLocationService.getCurrentLocation());
                                        ChangeVolumeLocationService.LeaveCurrentLocation();
                                        CardViewLocation.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        // Runs last in onCreate with this activity, whether or not a widget dialog was opened
        // above.
        fixedVolume(this);
    }

    /**
     * Scans every running service the ActivityManager reports; Integer.MAX_VALUE means the list is
     * not capped. It matches by fully qualified class name and returns false when nothing matches,
     * including for an empty list. From Android O on, getRunningServices reports only the caller's
     * own services, and the two services checked here are of that kind.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The guided tour runs only when isFirstRunOrUpdate is true. A leading intro item is added
        // only for the "newinstall" and "update" results of checkFirstRun, so the position of
        // every later item depends on which path was taken. The listener calls animateFAB when
        // position 3 appears, so adding or reordering items changes which step triggers the morph.
        if (isFirstRunOrUpdate(HomeActivity.this)) {
            final Space spaceShowCase = (Space) findViewById(R.id.spaceShowCase);
            // The toolbar's child at index 1 is taken as the target of the drawer step, so that
            // step depends on the order of the toolbar's children.
            final View drawerIcon = toolbar.getChildAt(1);

            MaterialShowcaseSequence sequence = new MaterialShowcaseSequence(this, "1");
            sequence.setOnItemShownListener(new MaterialShowcaseSequence.OnSequenceItemShownListener() {
                @Override
                public void onShow(MaterialShowcaseView itemView, int position) {
                    switch (position) {
                        case 3:
                            animateFAB();
                            break;
                    }
                }
            });
            if (checkFirstRun(context).equals("newinstall")) {
                sequence.addSequenceItem(drawShowCase(this, 0, 30, false, spaceShowCase,
                        "#AA000000", getString(R.string.dialog_first_launch_title),
                        getString(R.string.dialog_first_launch_message1),
                        getString(R.string.got_it)));
            } else if (checkFirstRun(context).equals("update")) {
                sequence.addSequenceItem(drawShowCase(this, 0, 30, false, spaceShowCase,
                        "#AA000000", getString(R.string.dialog_first_launch_title),
                        getString(R.string.dialog_update_message1),
                        getString(R.string.got_it)));
            }
            // Items are added in display order: the optional intro, then the FAB, the shortcut
            // toolbar, the drawer target, the FAB again and finally the events button on the
            // shortcut toolbar.
            sequence.addSequenceItem(drawShowCase(this, 0, 30, true, fabMain,
                    "#AA000000", getString(R.string.see_it_in_action),
                    getString(R.string.click_the_red_button),
                    ""));
            sequence.addSequenceItem(drawShowCase(this, 100, 30, false, toolbarHomeActivity,
                    "#AA000000", getString(R.string.this_is_a_toolbar),
                    getString(R.string.use_toolbar_to),
                    getString(R.string.got_it)));
            sequence.addSequenceItem(drawShowCase(this, 0, 15, false, drawerIcon,
                    "#AA000000", getString(R.string.another_variant),
                    getString(R.string.use_nav_drawer_to_switch),
                    getString(R.string.got_it)));
            sequence.addSequenceItem(drawShowCase(this, 0, 30, true, fabMain,
                    "#AA000000", getString(R.string.first_event),
                    getString(R.string.try_to_create_new_event),
                    ""));
            sequence.addSequenceItem(drawShowCase(this, 0, 15, true, imageViewEvents,
                    "#AA000000", getString(R.string.first_event),
                    getString(R.string.choose_usual_event),
                    ""));

            sequence.start();
        }
    }

    @Override
    protected void onPause() {
        // Clearing the static reference before super.onPause means the static helpers return or
        // use null while this instance is not in the foreground. onResume sets the reference back.
        context = null;
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after every resume and delegates to the shared helper's closeDrawer with this
        // activity, once the superclass resume work has finished.
        SetupActivitiesAndRecyclerViews.closeDrawer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // context is restored first, because the card code below passes it to isLightTheme and
        // loads drawables through its resources.
        context = this;

        // A launch from a notification passes its id as notificationID, and that notification is
        // cancelled here. Without the extra, cancel is called with -1.
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(getIntent().getIntExtra("notificationID", -1));

        // If the theme preference changed while this activity was in the background, the activity
        // is finished and started again, so that setTheme in onCreate applies the new style. The
        // rest of onResume still runs on the instance being finished.
        if (getThemeId(this) != getActivityStyleFromPreferences(this)){
            finish();
            startActivity(new Intent(this, this.getClass()));
        }

        // The cursor and database are declared outside the try block so that the finally block can
        // close them.
        Cursor c = null;
        SQLiteDatabase sqLiteDatabase = null;
        try{
            //Кнопки на CardViewEvent
            imageViewDelete = (ImageView)findViewById(R.id.imageViewDelete);
            imageViewEdit = (ImageView) findViewById(R.id.imageViewEdit);
            imageViewExpand = (ImageView) findViewById(R.id.imageViewExpand);
            imageViewDelete.setOnClickListener(this);
            imageViewEdit.setOnClickListener(this);
            imageViewExpand.setOnClickListener(this);

            //Кнопки на CardViewRepeatedEvent
            imageViewDeleteR = (ImageView)findViewById(R.id.imageViewDeleteR);
            imageViewEditR = (ImageView) findViewById(R.id.imageViewEditR);
            imageViewExpandR = (ImageView) findViewById(R.id.imageViewExpandR);
            imageViewDeleteR.setOnClickListener(this);
            imageViewEditR.setOnClickListener(this);
            imageViewExpandR.setOnClickListener(this);

            //Кнопки на CardViewLocation
            imageViewDeleteL = (ImageView)findViewById(R.id.imageViewDeleteL);
            imageViewEditL = (ImageView) findViewById(R.id.imageViewEditL);
            imageViewExpandL = (ImageView) findViewById(R.id.imageViewExpandL);
            // The cards below start collapsed on every resume, so the flags and arrows do too.
            isExpanded = isExpandedR = isExpandedL = true;
            imageViewExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
            imageViewExpandR.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
            imageViewExpandL.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
            imageViewDeleteL.setOnClickListener(this);
            imageViewEditL.setOnClickListener(this);
            imageViewExpandL.setOnClickListener(this);

            // Each row of the running table describes one active slot and is read by its id. Row 1
            // feeds the one-off event card; row 2 feeds both the repeated event card and the
            // location card. An empty table leaves moveToFirst false, so every card keeps its
            // current visibility, which is hidden right after onCreate.
            DBHelper dbHelper = new DBHelper(this);
            sqLiteDatabase = dbHelper.getWritableDatabase();
            c = sqLiteDatabase.query("running", null, null, null, null, null, null);
            if (c.moveToFirst()) {
                // Column indexes are resolved once, before the loop, and reused for every row.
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
                    // Row 1 shows the event card only when its start string is exactly 17
                    // characters long; any other length hides the card. The data shown comes from
                    // ChangeVolumeService.getRunningEvent(), not from this row's columns, so the
                    // row only decides whether the card is visible.
                    if (c.getLong(idColIndex)==1L) {
                        if (c.getString(EventStartsTimeColIndex).length() == 17) {
                            RunningEvent = ChangeVolumeService.getRunningEvent();
                            switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
                            imageViewRing = (ImageView) findViewById(R.id.imageViewRing);
                            imageViewMedia = (ImageView) findViewById(R.id.imageViewMedia);
                            imageViewAlarm = (ImageView) findViewById(R.id.imageViewAlarm);
                            textViewEventName = (TextView) findViewById(R.id.imageViewEventNameHeader);
                            textViewEventNotes = (TextView) findViewById(R.id.imageViewEventNotesHeader);
                            textViewEventStartsAt = (TextView) findViewById(R.id.imageViewEventStartsAtHeader);
                            textViewEventEndsAt = (TextView) findViewById(R.id.imageViewEventEndsAtHeader);
                            textViewRing = (TextView) findViewById(R.id.textViewRing);
                            textViewMedia = (TextView) findViewById(R.id.textViewMedia);
                            textViewAlarm = (TextView) findViewById(R.id.textViewAlarm);
                            seekBarMedia = (SeekBar) findViewById(R.id.seekBarMedia);
                            seekBarRing = (SeekBar) findViewById(R.id.seekBarRing);
                            seekBarAlarm = (SeekBar) findViewById(R.id.seekBarAlarm);
                            // Each bar's maximum is the device's maximum for its stream, so a
                            // stored volume fills the bar in proportion to that stream's steps.
                            // For example, ring volume 5 with a ring maximum of 7 sits at 5/7. The
                            // bars are then disabled and only display values.
                            audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
                            seekBarRing.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_RING));
                            seekBarMedia.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                            seekBarAlarm.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                            // The card is built in its collapsed form, matching isExpanded being
                            // true. Notes, the vibrate switch, the labels, bars and icons are
                            // hidden, and the name is kept to one line.
                            textViewEventNotes.setVisibility(View.GONE);
                            switchVibrate.setVisibility(View.GONE);
                            textViewRing.setVisibility(View.GONE);
                            textViewMedia.setVisibility(View.GONE);
                            textViewAlarm.setVisibility(View.GONE);
                            seekBarRing.setVisibility(View.GONE);
                            seekBarMedia.setVisibility(View.GONE);
                            seekBarAlarm.setVisibility(View.GONE);
                            imageViewRing.setVisibility(View.GONE);
                            imageViewMedia.setVisibility(View.GONE);
                            imageViewAlarm.setVisibility(View.GONE);
                            textViewEventName.setSingleLine(true);
                            textViewEventName.setText(RunningEvent.Name);
                            textViewEventNotes.setText(getResources().getString(R.string.event_notes) + "\n" + RunningEvent.Notes);
                            textViewEventStartsAt.setText(getResources().getString(R.string.event_start_time) + "\n" + RunningEvent.StartsAt);
                            textViewEventEndsAt.setText(getResources().getString(R.string.event_end_time) + "\n" + RunningEvent.EndsAt);
                            seekBarRing.setProgress(RunningEvent.RingVolume);
                            seekBarRing.setEnabled(false);
                            seekBarMedia.setProgress(RunningEvent.MediaVolume);
                            seekBarMedia.setEnabled(false);
                            seekBarAlarm.setProgress(RunningEvent.AlarmVolume);
                            seekBarAlarm.setEnabled(false);
                            switchVibrate.setClickable(false);
                            // Ring icon rule: a non-zero ring volume shows the "on" icon. With
                            // ring volume 0, a non-zero Silent shows the vibration icon, and
                            // Silent 0 shows the "off" icon. For example, RingVolume 0 with Silent
                            // 1 gives the vibration icon. Each icon has a black version for light
                            // themes and a white one for dark themes.
                            if (RunningEvent.RingVolume != 0) {
                                if(isLightTheme(context)){
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                                } else{
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                                }
                            } else if (RunningEvent.Silent != 0) {
                                if(isLightTheme(context)){
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                                } else {
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                                }
                            } else {
                                if(isLightTheme(context)){
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                                } else{
                                    imageViewRing.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                                }
                            }
                            // The media and alarm icons only distinguish zero from non-zero
                            // volume, again choosing black or white by theme.
                            if (RunningEvent.MediaVolume == 0) {
                                if(isLightTheme(context)){
                                    imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                                } else {
                                    imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                                }
                            } else {
                                if(isLightTheme(context)){
                                    imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                                } else {
                                    imageViewMedia.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                                }
                            }
                            if (RunningEvent.AlarmVolume == 0) {
                                if(isLightTheme(this)){
                                    imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                                } else {
                                    imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                                }
                            } else {
                                if(isLightTheme(this)){
                                    imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                                } else {
                                    imageViewAlarm.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                                }
                            }
                            // The vibrate switch is unchecked for Silent 1 or 2 and checked for
                            // every other value, including 0. Since the switch is not clickable,
                            // it only displays this.
                            if (RunningEvent.Silent == 2 || RunningEvent.Silent == 1) {
                                switchVibrate.setChecked(false);
                            } else {
                                switchVibrate.setChecked(true);
                            }
                            CardViewEvent.setVisibility(View.VISIBLE);
                        } else {
                            CardViewEvent.setVisibility(View.GONE);
                        }
                    }
                    if (c.getLong(idColIndex)==2L) {
                        // Row 2 counts as a repeated event only when its start string is exactly 5
                        // characters long; otherwise the repeated card is hidden. Unlike the event
                        // card, the RepeatedEvent here is rebuilt from the row's own columns.
                        if (c.getString(EventStartsTimeColIndex).length() == 5) {
                            String Name = c.getString(nameColIndex);
                            String Notes = c.getString(notesColIndex);
                            // Only the first ten characters of each stored cycle date are kept, so
                            // the stored strings must be at least ten characters long.
                            String EventsCycleStartsDate = c.getString(EventsCycleStartsDateColIndex).substring(0, 10);
                            String EventsCycleEndsDate = c.getString(EventsCycleEndsDateColIndex).substring(0, 10);
                            String EventStartsTime = c.getString(EventStartsTimeColIndex);
                            String EventEndsTime = c.getString(EventEndsTimeColIndex);
                            String EventRepeatDays = c.getString(EventRepeatDaysColIndex);
                            long ProfileName = c.getLong(profilenameColIndex);
                            int RingVolume = c.getInt(ringvolumeColIndex);
                            int MediaVolume = c.getInt(mediavolumeColIndex);
                            int AlarmVolume = c.getInt(alarmvolumeColIndex);
                            int Silent = c.getInt(vibrateColIndex);
                            // RowID comes from the eventid column, not id, because id in this
                            // table is the slot number 2. Editing and deleting use this eventid
                            // against the events table.
                            long ID = c.getLong(eventidColIndex);
                            RunningRepeatedEvent = new RepeatedEvent(Name,
                                    Notes,
                                    EventsCycleStartsDate,
                                    EventsCycleEndsDate,
                                    EventStartsTime,
                                    EventEndsTime,
                                    ProfileName,
                                    RingVolume,
                                    MediaVolume,
                                    AlarmVolume,
                                    Silent,
                                    EventRepeatDays,
                                    ID);
                            checkBoxMonday = (CheckBox) findViewById(R.id.checkBoxMonday);
                            checkBoxTuesday = (CheckBox) findViewById(R.id.checkBoxTuesday);
                            checkBoxWednesday = (CheckBox) findViewById(R.id.checkBoxWednesday);
                            checkBoxThursday = (CheckBox) findViewById(R.id.checkBoxThursday);
                            checkBoxFriday = (CheckBox) findViewById(R.id.checkBoxFriday);
                            checkBoxSaturday = (CheckBox) findViewById(R.id.checkBoxSaturday);
                            checkBoxSunday = (CheckBox) findViewById(R.id.checkBoxSunday);
                            textViewRepeatedEventName = (TextView) findViewById((R.id.imageViewRepeatedEventName));
                            textViewRepeatedEventNotes = (TextView) findViewById(R.id.imageViewRepeatedEventNotes);
                            textViewRepeatedEventsCycleStartDate = (TextView) findViewById(R.id.textViewRepeatedEventsCycleStartDate);
                            textViewRepeatedEventsCycleEndDate = (TextView) findViewById(R.id.textViewRepeatedEventsCycleEndDate);
                            textViewRepeatedEventStartsTime = (TextView) findViewById(R.id.textViewRepeatedEventStartsTime);
                            textViewRepeatedEventEndsTime = (TextView) findViewById(R.id.textViewRepeatedEventEndsTime);
                            switchVibrateR = (SwitchCompat) findViewById(R.id.switchVibrateR);
                            imageViewRingR = (ImageView) findViewById(R.id.imageViewRingR);
                            imageViewMediaR = (ImageView) findViewById(R.id.imageViewMediaR);
                            imageViewAlarmR = (ImageView) findViewById(R.id.imageViewAlarmR);
                            textViewRingR = (TextView) findViewById(R.id.textViewRingR);
                            textViewMediaR = (TextView) findViewById(R.id.textViewMediaR);
                            textViewAlarmR = (TextView) findViewById(R.id.textViewAlarmR);
                            seekBarMediaR = (SeekBar) findViewById(R.id.seekBarMediaR);
                            seekBarRingR = (SeekBar) findViewById(R.id.seekBarRingR);
                            seekBarAlarmR = (SeekBar) findViewById(R.id.seekBarAlarmR);
                            // The bars use the same stream-maximum scaling as the event card. The
                            // collapsed layout that follows matches isExpandedR being true, and it
                            // also hides both cycle-date lines.
                            audioManagerR = (AudioManager) getSystemService(AUDIO_SERVICE);
                            seekBarRingR.setMax(audioManagerR.getStreamMaxVolume(AudioManager.STREAM_RING));
                            seekBarMediaR.setMax(audioManagerR.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                            seekBarAlarmR.setMax(audioManagerR.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                            textViewRepeatedEventNotes.setVisibility(View.GONE);
                            textViewRepeatedEventsCycleStartDate.setVisibility(View.GONE);
                            textViewRepeatedEventsCycleEndDate.setVisibility(View.GONE);
                            switchVibrateR.setVisibility(View.GONE);
                            textViewRingR.setVisibility(View.GONE);
                            textViewMediaR.setVisibility(View.GONE);
                            textViewAlarmR.setVisibility(View.GONE);
                            seekBarRingR.setVisibility(View.GONE);
                            seekBarMediaR.setVisibility(View.GONE);
                            seekBarAlarmR.setVisibility(View.GONE);
                            imageViewRingR.setVisibility(View.GONE);
                            imageViewMediaR.setVisibility(View.GONE);
                            imageViewAlarmR.setVisibility(View.GONE);
                            textViewRepeatedEventName.setSingleLine(true);
                            CardViewRepeatedEvent.setVisibility(View.VISIBLE);
                            textViewRepeatedEventName.setText(RunningRepeatedEvent.Name);
                            textViewRepeatedEventNotes.setText(getResources().getString(R.string.event_notes) + "\n" + RunningRepeatedEvent.Notes);
                            textViewRepeatedEventsCycleStartDate.setText(getResources().getString(R.string.repeated_event_cycle_starts_date) + "\n" + RunningRepeatedEvent.EventsCycleStartsDate);
                            textViewRepeatedEventsCycleEndDate.setText(getResources().getString(R.string.repeated_event_cycle_ends_date) + "\n" + RunningRepeatedEvent.EventsCycleEndsDate);
                            textViewRepeatedEventStartsTime.setText(getResources().getString(R.string.repeated_event_starts_time) + "\n" + RunningRepeatedEvent.EventStartsTime);
                            textViewRepeatedEventEndsTime.setText(getResources().getString(R.string.repeated_event_ends_time) + "\n" + RunningRepeatedEvent.EventEndsTime);
                            seekBarRingR.setProgress(RunningRepeatedEvent.RingVolume);
                            seekBarRingR.setEnabled(false);
                            seekBarMediaR.setProgress(RunningRepeatedEvent.MediaVolume);
                            seekBarMediaR.setEnabled(false);
                            seekBarAlarmR.setProgress(RunningRepeatedEvent.AlarmVolume);
                            seekBarAlarmR.setEnabled(false);
                            switchVibrateR.setClickable(false);
                            // The day check boxes are made non-clickable, like the switch and
                            // disabled bars, so the card only displays the schedule.
                            checkBoxMonday.setClickable(false);
                            checkBoxTuesday.setClickable(false);
                            checkBoxWednesday.setClickable(false);
                            checkBoxThursday.setClickable(false);
                            checkBoxFriday.setClickable(false);
                            checkBoxSaturday.setClickable(false);
                            checkBoxSunday.setClickable(false);
                            if (RunningRepeatedEvent.RingVolume !=0) {
                                if(isLightTheme(context)){
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                                } else{
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                                }
                            } else if (RunningRepeatedEvent.Silent != 0) {
                                if(isLightTheme(context)){
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                                } else {
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                                }
                            } else {
                                if(isLightTheme(context)){
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                                } else{
                                    imageViewRingR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                                }
                            }
                            if (RunningRepeatedEvent.MediaVolume == 0) {
                                if(isLightTheme(context)){
                                    imageViewMediaR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                                } else {
                                    imageViewMediaR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                                }
                            } else {
                                if(isLightTheme(context)){
                                    imageViewMediaR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                                } else {
                                    imageViewMediaR.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                                }
                            }
                            if (RunningRepeatedEvent.AlarmVolume == 0) {
                                if(isLightTheme(this)){
                                    imageViewAlarmR.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                                } else {
                                    imageViewAlarmR.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                                }
                            } else {
                                if(isLightTheme(this)){
                                    imageViewAlarmR.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                                } else {
                                    imageViewAlarmR.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                                }
                            }
                            if (RunningRepeatedEvent.Silent == 2 || RunningRepeatedEvent.Silent == 1) {
                                switchVibrateR.setChecked(false);
                            } else {
                                switchVibrateR.setChecked(true);
                            }
                            // EventRepeatDays is read as seven positional flags, Monday at index 0
                            // through Sunday at index 6. A '0' unchecks a box and any other
                            // character checks it. For example, "1010100" checks Monday, Wednesday
                            // and Friday. The string must have at least seven characters, or
                            // charAt throws.
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(0) == '0') {
                                checkBoxMonday.setChecked(false);
                            } else checkBoxMonday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(1) == '0') {
                                checkBoxTuesday.setChecked(false);
                            } else checkBoxTuesday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(2) == '0') {
                                checkBoxWednesday.setChecked(false);
                            } else checkBoxWednesday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(3) == '0') {
                                checkBoxThursday.setChecked(false);
                            } else checkBoxThursday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(4) == '0') {
                                checkBoxFriday.setChecked(false);
                            } else checkBoxFriday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(5) == '0') {
                                checkBoxSaturday.setChecked(false);
                            } else checkBoxSaturday.setChecked(true);
                            if (RunningRepeatedEvent.EventRepeatDays.charAt(6) == '0') {
                                checkBoxSunday.setChecked(false);
                            } else checkBoxSunday.setChecked(true);
                        } else {
                            CardViewRepeatedEvent.setVisibility(View.GONE);
                        }
                    }
                    // The location card is tied to the row-2 pass. With the "locations" preference
                    // on (default true), the card is shown only if the location service reports a
                    // started location, and hidden otherwise. With the preference off, it is
                    // hidden on every row. The preference is read inside the loop, once per row.
                    SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                    if (SP.getBoolean("locations", true)) {
                        if (c.getLong(idColIndex) == 2L) {
                            if (ChangeVolumeLocationService.isHasLocationStarted()) {
                                Log.e("УЕ", "LOCATION");
                                // Location data comes from the service, not from the running
                                // table; the row only triggers the check.
                                RunningLocation = ChangeVolumeLocationService.getCurrentLocation();
                                switchVibrateL = (SwitchCompat) findViewById(R.id.switchVibrateL);
                                imageViewRingL = (ImageView) findViewById(R.id.imageViewRingL);
                                imageViewMediaL = (ImageView) findViewById(R.id.imageViewMediaL);
                                imageViewAlarmL = (ImageView) findViewById(R.id.imageViewAlarmL);
                                textViewLocationName = (TextView) findViewById(R.id.textViewLocationName);
                                textViewLocationNotes = (TextView) findViewById(R.id.textViewLocationNotes);
                                textViewLocationCoordinates = (TextView) findViewById(R.id.textViewLocationCoordinates);
                                textViewRingL = (TextView) findViewById(R.id.textViewRingL);
                                textViewMediaL = (TextView) findViewById(R.id.textViewMediaL);
                                textViewAlarmL = (TextView) findViewById(R.id.textViewAlarmL);
                                seekBarMediaL = (SeekBar) findViewById(R.id.seekBarMediaL);
                                seekBarRingL = (SeekBar) findViewById(R.id.seekBarRingL);
                                seekBarAlarmL = (SeekBar) findViewById(R.id.seekBarAlarmL);
                                audioManagerL = (AudioManager) getSystemService(AUDIO_SERVICE);
                                seekBarRingL.setMax(audioManagerL.getStreamMaxVolume(AudioManager.STREAM_RING));
                                seekBarMediaL.setMax(audioManagerL.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
                                seekBarAlarmL.setMax(audioManagerL.getStreamMaxVolume(AudioManager.STREAM_ALARM));
                                textViewLocationNotes.setVisibility(View.GONE);
                                // Unlike the other cards, the collapsed location card keeps its
                                // address line visible, and the expand toggle in onClick never
                                // hides it.
                                textViewLocationCoordinates.setVisibility(View.VISIBLE);
                                switchVibrateL.setVisibility(View.GONE);
                                textViewRingL.setVisibility(View.GONE);
                                textViewMediaL.setVisibility(View.GONE);
                                textViewAlarmL.setVisibility(View.GONE);
                                seekBarRingL.setVisibility(View.GONE);
                                seekBarMediaL.setVisibility(View.GONE);
                                seekBarAlarmL.setVisibility(View.GONE);
                                imageViewRingL.setVisibility(View.GONE);
                                imageViewMediaL.setVisibility(View.GONE);
                                imageViewAlarmL.setVisibility(View.GONE);
                                textViewLocationName.setSingleLine(true);
                                textViewLocationName.setText(RunningLocation.Name);
                                textViewLocationNotes.setText(getResources().getString(R.string.event_notes) + "\n" + RunningLocation.Notes);
                                textViewLocationCoordinates.setText(getResources().getString(R.string.location_address) + "\n" + RunningLocation.Address);
                                seekBarRingL.setProgress(RunningLocation.RingVolume);
                                seekBarRingL.setEnabled(false);
                                seekBarMediaL.setProgress(RunningLocation.MediaVolume);
                                seekBarMediaL.setEnabled(false);
                                seekBarAlarmL.setProgress(RunningLocation.AlarmVolume);
                                seekBarAlarmL.setEnabled(false);
                                switchVibrateL.setClickable(false);
                                // The icons and switch follow the same rules as the event card.
                                // The ring icon is chosen by RingVolume and then Silent, media and
                                // alarm by zero versus non-zero, and the switch is unchecked for
                                // Silent 1 or 2.
                                if (RunningLocation.RingVolume != 0) {
                                    if (isLightTheme(context)) {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_black_24dp));
                                    } else {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_on_white_24dp));
                                    }
                                } else if (RunningLocation.Silent != 0) {
                                    if (isLightTheme(context)) {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_black_24dp));
                                    } else {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vibration_white_24dp));
                                    }
                                } else {
                                    if (isLightTheme(context)) {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_black_24dp));
                                    } else {
                                        imageViewRingL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notifications_off_white_24dp));
                                    }
                                }
                                if (RunningLocation.MediaVolume == 0) {
                                    if (isLightTheme(context)) {
                                        imageViewMediaL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_black_24dp));
                                    } else {
                                        imageViewMediaL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_off_white_24dp));
                                    }
                                } else {
                                    if (isLightTheme(context)) {
                                        imageViewMediaL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_black_24dp));
                                    } else {
                                        imageViewMediaL.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_volume_on_white_24dp));
                                    }
                                }
                                if (RunningLocation.AlarmVolume == 0) {
                                    if (isLightTheme(this)) {
                                        imageViewAlarmL.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_black_24dp));
                                    } else {
                                        imageViewAlarmL.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_off_white_24dp));
                                    }
                                } else {
                                    if (isLightTheme(this)) {
                                        imageViewAlarmL.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_black_24dp));
                                    } else {
                                        imageViewAlarmL.setImageDrawable(getResources().getDrawable(R.drawable.ic_alarm_on_white_24dp));
                                    }
                                }
                                if (RunningLocation.Silent == 2 || RunningLocation.Silent == 1) {
                                    switchVibrateL.setChecked(false);
                                } else {
                                    switchVibrateL.setChecked(true);
                                }
                                CardViewLocation.setVisibility(View.VISIBLE);
                            } else {
                                CardViewLocation.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        CardViewLocation.setVisibility(View.GONE);
                    }
                } while (c.moveToNext());
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } finally {
            // Closed however the card setup ends, also when a row throws mid-loop.
            if (c != null) c.close();
            if (sqLiteDatabase != null) sqLiteDatabase.close();
        }
    }

    /**
     * Matching is by view id in two chains: the first covers the event card's buttons, the second
     * covers everything else. The buttons compared through fields are assigned in onResume, which
     * has always run before a click reaches this method.
     */
    @Override
    public void onClick (View v) {
        // Passes the running event's fields to EditEvent under the keys that screen reads, with
        // NEW_TASK and CLEAR_TOP. Exceptions inside the try block are printed and the edit screen
        // does not open.
        if (v.getId() == imageViewEdit.getId()) {
            Log.e("HOMEACTIVITY", String.valueOf(RunningEvent.ProfileName));
            try {
                Intent intent = new Intent(HomeActivity.this, EditEvent.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EventName", RunningEvent.Name);
                intent.putExtra("Notes", RunningEvent.Notes);
                intent.putExtra("StartTime", RunningEvent.StartsAt);
                intent.putExtra("EndTime", RunningEvent.EndsAt);
                intent.putExtra("ProfileName", RunningEvent.ProfileName);
                intent.putExtra("RingVolume", RunningEvent.RingVolume);
                intent.putExtra("MediaVolume", RunningEvent.MediaVolume);
                intent.putExtra("AlarmVolume", RunningEvent.AlarmVolume);
                intent.putExtra("Silent", RunningEvent.Silent);
                intent.putExtra("RowID", RunningEvent.RowID);
                startActivity(intent);
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewDelete.getId()){
            // Same confirm-and-delete flow as the widget dialog in onCreate. The service drops the
            // running event, its row is removed from events by RowID, and the card is hidden
            // without reloading the screen.
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(getApplicationContext()));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Log.e("HOME", RunningEvent.RowID + "");
                                        ChangeVolumeService.deleteRunningEvent("event", RunningEvent.RowID, RunningEvent);
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningEvent.RowID)});
                                        db.close();
                                        CardViewEvent.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewExpand.getId()) {
            if (!isExpanded) {
                isExpanded = true;
                imageViewExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                textViewEventNotes.setVisibility(View.GONE);
                switchVibrate.setVisibility(View.GONE);
                textViewRing.setVisibility(View.GONE);
                textViewMedia.setVisibility(View.GONE);
                textViewAlarm.setVisibility(View.GONE);
                seekBarRing.setVisibility(View.GONE);
                seekBarMedia.setVisibility(View.GONE);
                seekBarAlarm.setVisibility(View.GONE);
                imageViewRing.setVisibility(View.GONE);
                imageViewMedia.setVisibility(View.GONE);
                imageViewAlarm.setVisibility(View.GONE);
                textViewEventName.setSingleLine(true);
            } else {
                isExpanded = false;
                imageViewExpand.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                textViewEventNotes.setVisibility(View.VISIBLE);
                switchVibrate.setVisibility(View.VISIBLE);
                textViewRing.setVisibility(View.VISIBLE);
                textViewMedia.setVisibility(View.VISIBLE);
                textViewAlarm.setVisibility(View.VISIBLE);
                seekBarRing.setVisibility(View.VISIBLE);
                seekBarMedia.setVisibility(View.VISIBLE);
                seekBarAlarm.setVisibility(View.VISIBLE);
                imageViewRing.setVisibility(View.VISIBLE);
                imageViewMedia.setVisibility(View.VISIBLE);
                imageViewAlarm.setVisibility(View.VISIBLE);
                textViewEventName.setSingleLine(false);
            }
        }
        // The second chain starts with a plain if, so it is tested after the event-card chain on
        // every click. The repeated event goes to EditRepeatedEvent with its cycle dates already
        // cut to ten characters in onResume.
        if (v.getId() == imageViewEditR.getId()) {
            try {
                Intent intent = new Intent(HomeActivity.this, EditRepeatedEvent.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("RepeatedEventName", RunningRepeatedEvent.Name);
                intent.putExtra("RepeatedEventNotes", RunningRepeatedEvent.Notes);
                intent.putExtra("RepeatedEventsCycleStartsDate", RunningRepeatedEvent.EventsCycleStartsDate);
                intent.putExtra("RepeatedEventsCycleEndsDate", RunningRepeatedEvent.EventsCycleEndsDate);
                intent.putExtra("RepeatedEventTimePickerStarts", RunningRepeatedEvent.EventStartsTime);
                intent.putExtra("RepeatedEventTimePickerEnds", RunningRepeatedEvent.EventEndsTime);
                Log.e("HOME", RunningRepeatedEvent.EventsCycleStartsDate + "\n"
                        + RunningRepeatedEvent.EventsCycleEndsDate + "\n"
                        + RunningRepeatedEvent.EventStartsTime + "\n"
                        + RunningRepeatedEvent.EventEndsTime);
                intent.putExtra("ProfileName", RunningRepeatedEvent.ProfileName);
                intent.putExtra("RingVolume", RunningRepeatedEvent.RingVolume);
                intent.putExtra("MediaVolume", RunningRepeatedEvent.MediaVolume);
                intent.putExtra("AlarmVolume", RunningRepeatedEvent.AlarmVolume);
                intent.putExtra("Silent", RunningRepeatedEvent.Silent);
                intent.putExtra("EventRepeatDays", RunningRepeatedEvent.EventRepeatDays);
                intent.putExtra("RowID", RunningRepeatedEvent.RowID);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewDeleteR.getId()){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(getApplicationContext()));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        Event event = new Event(RunningRepeatedEvent.Name,
                                                RunningRepeatedEvent.Notes,
                                                RunningRepeatedEvent.EventStartsTime,
                                                RunningRepeatedEvent.EventEndsTime,
                                                RunningRepeatedEvent.ProfileName,
                                                RunningRepeatedEvent.RingVolume,
                                                RunningRepeatedEvent.MediaVolume,
                                                RunningRepeatedEvent.AlarmVolume,
                                                RunningRepeatedEvent.Silent,
                                                RunningRepeatedEvent.RowID);
                                        ChangeVolumeService.deleteRunningEvent("repeatedevent", RunningRepeatedEvent.RowID, event);
                                        ChangeVolumeService.setLastLaunchTimeFormatted("1");
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningRepeatedEvent.RowID)});
                                        db.close();
                                        CardViewRepeatedEvent.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewExpandR.getId()) {
            if (!isExpandedR) {
                isExpandedR = true;
                imageViewExpandR.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                textViewRepeatedEventNotes.setVisibility(View.GONE);
                textViewRepeatedEventsCycleStartDate.setVisibility(View.GONE);
                textViewRepeatedEventsCycleEndDate.setVisibility(View.GONE);
                switchVibrateR.setVisibility(View.GONE);
                textViewRingR.setVisibility(View.GONE);
                textViewMediaR.setVisibility(View.GONE);
                textViewAlarmR.setVisibility(View.GONE);
                seekBarRingR.setVisibility(View.GONE);
                seekBarMediaR.setVisibility(View.GONE);
                seekBarAlarmR.setVisibility(View.GONE);
                imageViewRingR.setVisibility(View.GONE);
                imageViewMediaR.setVisibility(View.GONE);
                imageViewAlarmR.setVisibility(View.GONE);
                textViewRepeatedEventName.setSingleLine(true);
            } else {
                isExpandedR = false;
                imageViewExpandR.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                textViewRepeatedEventNotes.setVisibility(View.VISIBLE);
                textViewRepeatedEventsCycleStartDate.setVisibility(View.VISIBLE);
                textViewRepeatedEventsCycleEndDate.setVisibility(View.VISIBLE);
                switchVibrateR.setVisibility(View.VISIBLE);
                textViewRingR.setVisibility(View.VISIBLE);
                textViewMediaR.setVisibility(View.VISIBLE);
                textViewAlarmR.setVisibility(View.VISIBLE);
                seekBarRingR.setVisibility(View.VISIBLE);
                seekBarMediaR.setVisibility(View.VISIBLE);
                seekBarAlarmR.setVisibility(View.VISIBLE);
                imageViewRingR.setVisibility(View.VISIBLE);
                imageViewMediaR.setVisibility(View.VISIBLE);
                imageViewAlarmR.setVisibility(View.VISIBLE);
                textViewRepeatedEventName.setSingleLine(false);
            }
        } else if (v.getId() == imageViewEditL.getId()) {
            try {
                Intent intent = new Intent(HomeActivity.this, EditLocation.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("Name", RunningLocation.Name);
                intent.putExtra("Notes", RunningLocation.Notes);
                intent.putExtra("LocationAddress", RunningLocation.Address);
                intent.putExtra("LocationLatitude", RunningLocation.GetLocationLatLangLocation().latitude);
                intent.putExtra("LocationLongitude", RunningLocation.GetLocationLatLangLocation().longitude);
                intent.putExtra("LocationCircleRadius", RunningLocation.CircleRadius);
                intent.putExtra("ProfileName", RunningLocation.ProfileName);
                intent.putExtra("RingVolume", RunningLocation.RingVolume);
                intent.putExtra("MediaVolume", RunningLocation.MediaVolume);
                intent.putExtra("AlarmVolume", RunningLocation.AlarmVolume);
                intent.putExtra("Silent", RunningLocation.Silent);
                intent.putExtra("RowID", RunningLocation.RowID);
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewDeleteL.getId()){
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this, getDialogStyleFromPreferences(this));
                builder.setTitle(getString(R.string.dialog_delete_event_title))
                        .setMessage(getString(R.string.dialog_delete_event_message))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.dialog_delete_event_positive),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        DBHelper dbHelper = new DBHelper(getApplicationContext());
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        db.delete("events", "id=?", new String[] {String.valueOf(RunningLocation.RowID)});
                                        db.close();
                                        ChangeVolumeLocationService.notification("delete", ChangeVolumeLocationService.getCurrentLocation());
                                        ChangeVolumeLocationService.LeaveCurrentLocation();
                                        CardViewLocation.setVisibility(View.GONE);
                                    }
                                })
                        .setNegativeButton(getString(R.string.dialog_delete_event_negative),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                    }
                                });
                builder.show();
            } catch(Exception e) {
                e.printStackTrace();
            }
        } else if (v.getId() == imageViewExpandL.getId()) {
            if (!isExpandedL) {
                isExpandedL = true;
                imageViewExpandL.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_down_white_24dp));
                textViewLocationNotes.setVisibility(View.GONE);
                switchVibrateL.setVisibility(View.GONE);
                textViewRingL.setVisibility(View.GONE);
                textViewMediaL.setVisibility(View.GONE);
                textViewAlarmL.setVisibility(View.GONE);
                seekBarRingL.setVisibility(View.GONE);
                seekBarMediaL.setVisibility(View.GONE);
                seekBarAlarmL.setVisibility(View.GONE);
                imageViewRingL.setVisibility(View.GONE);
                imageViewMediaL.setVisibility(View.GONE);
                imageViewAlarmL.setVisibility(View.GONE);
                textViewLocationName.setSingleLine(true);
            } else {
                isExpandedL = false;
                imageViewExpandL.setImageDrawable(getResources().getDrawable(R.drawable.ic_keyboard_arrow_up_white_24dp));
                textViewLocationNotes.setVisibility(View.VISIBLE);
                switchVibrateL.setVisibility(View.VISIBLE);
                textViewRingL.setVisibility(View.VISIBLE);
                textViewMediaL.setVisibility(View.VISIBLE);
                textViewAlarmL.setVisibility(View.VISIBLE);
                seekBarRingL.setVisibility(View.VISIBLE);
                seekBarMediaL.setVisibility(View.VISIBLE);
                seekBarAlarmL.setVisibility(View.VISIBLE);
                imageViewRingL.setVisibility(View.VISIBLE);
                imageViewMediaL.setVisibility(View.VISIBLE);
                imageViewAlarmL.setVisibility(View.VISIBLE);
                textViewLocationName.setSingleLine(false);
            }
        } else if (v.getId() == R.id.fabMain) {
            if (Drawer.isDrawerOpen(Gravity.START)) {
                fabMain.hide();
            } else {
                animateFAB();
            }
        } else if (v.getId() == R.id.imageViewLocations) {
            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
            if (SP.getBoolean("locations", true)) {
                Intent intent = new Intent(this,  AddLocation.class);
                intent.putExtra("requestCode", 2);
                // Request codes 2 to 5 (location, repeated event, event, profile) are what
                // onActivityResult switches on, and each is also sent as the requestCode extra. On
                // Lollipop and later the create screen opens with a scene transition; earlier
                // versions use a plain start.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    startActivityForResult(intent, 2, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
                } else {
                    startActivityForResult(intent, 2);
                }
            } else {
                animateFAB();
                if(Build.VERSION.SDK_INT <= 18){
                    Toast.makeText(this, getString(R.string.old_android_version_locations), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, R.string.toast_turn_on_locations, Toast.LENGTH_SHORT).show();
                }
            }
        } else if (v.getId() == R.id.imageViewRepeatedEvents) {
            Intent intent = new Intent(this, CreateRepeatedEvent.class);
            intent.putExtra("requestCode", 3);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 3, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 3);
            }
        } else if (v.getId() == R.id.imageViewEvents) {
            Intent intent = new Intent(this, CreateEvent.class);
            intent.putExtra("requestCode", 4);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 4, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 4);
            }
        } else if (v.getId() == R.id.imageViewProfiles) {
            Intent intent = new Intent(this, CreateProfile.class);
            intent.putExtra("requestCode", 5);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                startActivityForResult(intent, 5, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            } else {
                startActivityForResult(intent, 5);
            }
        } else if (v.getId() == R.id.imageViewSettings) {
            // Settings opens with startActivity and no request code, so nothing comes back through
            // onActivityResult.
            Intent intent = new Intent(this, ApplicationPreferencesActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.imageViewClear) {
            // The clear button only folds the shortcut toolbar back into the FAB through
            // animateFAB.
            animateFAB();
        }
    }

    /**
     * Only RESULT_OK results are stored; a cancelled create screen leaves the database untouched.
     * Each branch copies the returned extras into a ContentValues row, inserts it, closes the
     * database and opens the matching list screen. data and its extras are dereferenced directly,
     * so on RESULT_OK they must be non-null.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            DBHelper dbHelper = new DBHelper(getApplicationContext());
            SQLiteDatabase sqLiteDatabase = dbHelper.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            // Locations, repeated events and events all go into the events table, told apart by
            // the type column ("location", "repeatedevent", "event"). The vibrate column stores
            // the Silent value.
            if (requestCode == 2) {
                String Name = data.getExtras().getString("LocationName");
                String Notes = data.getExtras().getString("LocationNotes");
                String Coordinates = data.getExtras().getString("LocationCoordinates");
                String Address = data.getExtras().getString("LocationAddress");
                long CircleRadius = data.getExtras().getLong("LocationCircleRadius");
                long ProfileName = data.getExtras().getLong("ProfileName");
                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");
                contentValues.put("type", "location");
                contentValues.put("name", Name);
                contentValues.put("notes", Notes);
                contentValues.put("coordinates", Coordinates);
                contentValues.put("address", Address);
                contentValues.put("circleradius", CircleRadius);
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                contentValues.put("vibrate", Silent);
                // insert returns the new row id, or -1 if the insert failed. The id is only
                // logged; a failed insert still leads to the list screen.
                long rowID = sqLiteDatabase.insert("events", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + rowID);
                sqLiteDatabase.close();
                // CLEAR_TOP removes any activities above an existing LocationsActivity in the task
                // before it is shown. The other branches open their list screens the same way.
                Intent i1 = new Intent(this, LocationsActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            } else if (requestCode == 3){
                // The repeated event keeps its cycle dates, daily times and days string, stored
                // under the same column names that onResume reads from the running table.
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
                long RowID = sqLiteDatabase.insert("events", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + RowID);
                sqLiteDatabase.close();
                Intent i1 = new Intent(this, RepeatedEventsActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            } else if (requestCode == 4){
                // A one-off event stores only eventstarts and eventends, with no cycle or day
                // columns.
                String EventName = data.getExtras().getString("EventName");
                String Notes = data.getExtras().getString("Notes");
                String StartTime = data.getExtras().getString("StartTime");
                String EndTime = data.getExtras().getString("EndTime");
                long ProfileName = data.getExtras().getLong("ProfileName");
                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");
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
                long RowID = sqLiteDatabase.insert("events", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + RowID);
                sqLiteDatabase.close();
                Intent i1 = new Intent(this, EventsActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            } else if (requestCode == 5) {
                // Profiles go into the separate profiles table. Here ProfileName arrives as a
                // String, while the other branches read a long under the same key.
                String ProfileName = data.getExtras().getString("ProfileName");
                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");
                sqLiteDatabase = dbHelper.getWritableDatabase();
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                contentValues.put("vibrate", Silent);
                long RowID = sqLiteDatabase.insert("profiles", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + RowID);
                sqLiteDatabase.close();
                Intent i1 = new Intent(this, ProfilesActivity.class);
                i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i1);
            }
        }
    }

    /**
     * Toggles between the two states. When morphed, the toolbar transforms back into the FAB;
     * otherwise the FAB transforms into toolbarHomeActivity. The flag flips right after each
     * transformation starts, so consecutive calls always alternate direction.
     */
    public void animateFAB(){
        if(isFabTransformed){
            FabTransformation.with(fabMain)
                    .transformFrom(toolbarHomeActivity);
            isFabTransformed = false;
        }else {
            FabTransformation.with(fabMain)
                    .transformTo(toolbarHomeActivity);
            isFabTransformed = true;
        }
    }
}
