/*
 * Lists the "location" rows of the shared "events" table as a sorted grid and adds the new
 * locations that come back from the add screen. initializeAdapter rebuilds the list from the
 * database through static fields that onCreate fills first, so it must not run before onCreate;
 * onCreate and every onResume call it. onActivityResult inserts one row and appends it to the same
 * list without a reload. Each resume also compares the theme with the saved preference, checks the
 * device location mode through CheckLocationSettings, and closes the screen when the "locations"
 * preference is false, which that dialog's turn-off button writes.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import sc222.ru.volumemanager.CreateActivities.AddLocation;
import sc222.ru.volumemanager.SQLite.DBHelper;

import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.WindowBackgroundColor;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.closeDrawer;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.isLightTheme;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.setActivityOrientation;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.setNavigationDrawer;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount;
import static sc222.ru.volumemanager.SetupActivitiesAndRecyclerViews.setupAds;

public class LocationsActivity extends AppCompatActivity implements View.OnClickListener{

    /**
     * Static and replaced in every onCreate, so it belongs to the newest instance until it is destroyed.
     */
    static DBHelper dbHelper;
    /**
     * Opened just before each query or insert and closed right after, so no connection stays open
     * between calls.
     */
    static SQLiteDatabase sqLiteDatabase;
    /**
     * Reused for every insert; each insert puts all eleven keys again, so no value from an earlier
     * row carries over.
     */
    ContentValues contentValues;
    private FloatingActionButton fabNewLocation;

    /**
     * Played once on the new-location button when the screen is created.
     */
    private Animation main_fab_show;

    //Объект Toolbar для инициализации и работы с ним в дальнейшем
    private Toolbar toolbar;

    /**
     * Static so the static initializeAdapter can reach it; set in onCreate and cleared in
     * onDestroy by the instance that owns it.
     */
    private static RecyclerView recyclerViewLocation;

    /**
     * The one list shared by initializeAdapter and onActivityResult. Each onCreate replaces it,
     * and each reload clears it first, so rows are never listed twice.
     */
    private static List<Location> locations;
    /**
     * Holds the most recently created instance until it is destroyed. initializeAdapter builds its adapter with it.
     */
    private static Context context;

    private TextView toolbarTitle;
    private ImageView toolbarImage;

    /**
     * Shown in place of the grid while the list is empty.
     */
    private static LinearLayout linearLayoutNoEvents;

    /**
     * Used for both the all-locations map and the add screen, and also sent to the add screen as
     * the "requestCode" extra; onActivityResult reads location extras for any OK result with this
     * code.
     */
    private static final int ActivityRequestCode = 1;

    private AdView mAdView;

    /**
     * Needs locations, dbHelper, context, recyclerViewLocation and linearLayoutNoEvents set by
     * onCreate. Each call reads the whole table and installs a new adapter instead of notifying
     * the old one.
     */
    protected static void initializeAdapter(){
        locations.clear();
        sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c = sqLiteDatabase.query("events", null, null, null, null, null, null);
        // On an empty table moveToFirst is false, the loop is skipped, and the empty view is shown
        // below.
        if (c.moveToFirst()) {

            // Column indexes are looked up once, outside the row loop.
            int idColIndex = c.getColumnIndex("id");
            int typeColIndex = c.getColumnIndex("type");
            int nameColIndex = c.getColumnIndex("name");
            int notesColIndex = c.getColumnIndex("notes");
            int coordinatesColIndex = c.getColumnIndex("coordinates");
            int addressColIndex = c.getColumnIndex("address");
            int circleradiusColIndex = c.getColumnIndex("circleradius");
            int profilenameColIndex = c.getColumnIndex("profilename");

            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");

            do {
                // Other event types share this table; only rows whose type is "location" become
                // list items.
                if (c.getString(typeColIndex).equals("location")){
                    String EventName = c.getString(nameColIndex);
                    String Notes = c.getString(notesColIndex);
                    String Coordinates = c.getString(coordinatesColIndex);
                    String Address = c.getString(addressColIndex);
                    long Circleradius = c.getLong(circleradiusColIndex);
                    // Read as a long to match the Long that onActivityResult stores in this
                    // column.
                    long ProfileName = c.getLong(profilenameColIndex);

                    int RingVolume = c.getInt(ringvolumeColIndex);
                    int MediaVolume = c.getInt(mediavolumeColIndex);
                    int AlarmVolume = c.getInt(alarmvolumeColIndex);
                    // The "vibrate" column is carried into Location as Silent, the same pairing
                    // onActivityResult uses when it writes.
                    int Silent = c.getInt(vibrateColIndex);
                    long ID = c.getLong(idColIndex);

                    locations.add(new Location(EventName, Notes, Coordinates, Address, Circleradius, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
                }
            } while (c.moveToNext());
        }
        c.close();
        // The cursor is closed before its database.
        sqLiteDatabase.close();

        // Both the reload and the insert path sort with the same comparator, so the order does not
        // depend on which path ran last.
        Collections.sort(locations, Location.LocationDefaultComparator);

        // Uses the static context, which is the newest live instance.
        LocationRecyclerAdapter adapter = new LocationRecyclerAdapter(locations, context);
        recyclerViewLocation.setAdapter(adapter);
        // Grid columns are set again after every adapter swap.
        setRecyclerViewGridsAmount(recyclerViewLocation, context);

        // For example, a table holding only non-location rows gives size 0, so the empty view
        // becomes visible and the grid stays empty.
        if (locations.size() == 0){
            linearLayoutNoEvents.setVisibility(View.VISIBLE);
        }else{
            linearLayoutNoEvents.setVisibility(View.GONE);
        }
    }

    /**
     * On KitKat and later, only battery-saving or high-accuracy mode counts as enabled.
     * Device-only and off both open the dialog. Below KitKat, the network provider's state
     * decides. A missing setting leaves locationMode at 0 and also opens it.
     */
    static public void CheckLocationSettings(final Context context){
        int locationMode = 0;
        boolean network_enabled = false;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            network_enabled = (locationMode == Settings.Secure.LOCATION_MODE_BATTERY_SAVING ||
                    locationMode == Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        } else {
            network_enabled = ((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        }

        if (!network_enabled){
            // The dialog cannot be cancelled, so the user must pick one of its three buttons.
            AlertDialog.Builder builder = new AlertDialog.Builder(context,
                    getDialogStyleFromPreferences(context));

            builder.setTitle(context.getString(R.string.location_off_title))
                    .setMessage(context.getString(R.string.location_off_message))
                    .setCancelable(false)
                    .setPositiveButton(context.getString(R.string.location_off_positive_button_go_to_settings),
                            new DialogInterface.OnClickListener(){
                                public void onClick(DialogInterface dialog, int id){
                                    // After settings closes, this screen's onResume runs the check
                                    // again.
                                    Intent myIntent = new Intent( Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                    context.startActivity(myIntent);
                                }
                            })
                    .setNeutralButton(context.getString(R.string.navigation_drawer_close), new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // CLEAR_TOP closes the activities above an existing HomeActivity in
                            // the task, this screen included.
                            Intent i1 = new Intent(context, HomeActivity.class);
                            i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(i1);
                        }
                    })
                    .setNegativeButton(context.getString(R.string.location_off_negative_button_turn_off),
                    new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, int id) {
                            SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(context);
                            // With false saved, onResume closes this screen on its next resume,
                            // and the drawer's Locations item will not open it. The cast in the
                            // next line needs context to be an Activity.
                            SP.edit().putBoolean("locations", false).apply();
                            ((Activity)context).finish();
                        }
                    });
            builder.show();
        }
    }

    @Override
    public void onBackPressed(){
        // super is not called, so this screen is not finished directly; with CLEAR_TOP it closes
        // only if a HomeActivity sits below it in the task.
        Intent i1 = new Intent(this, HomeActivity.class);
        i1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i1);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with the saved style;
        // onResume compares getThemeId with this same preference.
        setTheme(getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_locations);
        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(WindowBackgroundColor(this)));
        setActivityOrientation(this);

        // A new list for this instance; the static reference now points at it.
        locations = new ArrayList<>();

        // context and dbHelper must be set before initializeAdapter runs further down.
        context = this;
        dbHelper = new DBHelper(this);
        contentValues = new ContentValues();

        toolbar = (Toolbar) findViewById(R.id.tool_bar_with_image); //Находим её
        setSupportActionBar(toolbar);

        toolbarTitle = (TextView)toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.navigation_drawer_locations));

        toolbarImage = (ImageView)toolbar.findViewById(R.id.imageViewLocations);
        fabNewLocation = (FloatingActionButton) findViewById(R.id.fabNewLocation);

        setNavigationDrawer(this, toolbar, fabNewLocation);

        recyclerViewLocation = (RecyclerView)findViewById(R.id.recyclerViewLocation);

        main_fab_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_show);
        fabNewLocation.startAnimation(main_fab_show);

        toolbarImage.setOnClickListener(this);

        linearLayoutNoEvents = (LinearLayout)findViewById(R.id.linearLayoutNoEvents);
        ImageView imageViewNoEvents = (ImageView)findViewById(R.id.imageViewNoEvents);
        // Black icon on a light theme, white otherwise, to contrast with the background.
        if (isLightTheme(this))
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_black_36dp));
        else
            imageViewNoEvents.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp));

        // First load; onResume calls initializeAdapter again, so at start-up the table is read
        // twice.
        initializeAdapter();

        // Ads are initialised before the banner is set up below.
        MobileAds.initialize(this,
                getString(R.string.banner_locations));

        mAdView = (AdView)findViewById(R.id.ad_view);
        setupAds(mAdView);
    }

    @Override
    public void onClick(View v) {
        // Only the toolbar image is registered with this listener; the id check opens the map for
        // it.
        if (v.getId() == toolbarImage.getId()){
            Intent intent = new Intent(this, AllLocationsOnOneMapActivity.class);
            // Scene transition options only on API 21 and later; older versions start without
            // them.
            if (Build.VERSION.SDK_INT >= 21)
                startActivityForResult(intent, ActivityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
            else
                startActivityForResult(intent, ActivityRequestCode);
        }
    }

    public void fabNewLocationClicked(View view) {
        Intent intent = new Intent(this, AddLocation.class);

        // The request code also goes in as an extra so the add screen can read it.
        intent.putExtra("requestCode", ActivityRequestCode);

        if (Build.VERSION.SDK_INT >= 21)
            startActivityForResult(intent, ActivityRequestCode, ActivityOptions.makeSceneTransitionAnimation(this).toBundle());
        else
            startActivityForResult(intent, ActivityRequestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored.
        if (resultCode == RESULT_OK){
            if (requestCode == ActivityRequestCode){
                // An OK result must carry extras; a missing key gives null for strings and 0 for
                // numbers.
                String Name = data.getExtras().getString("LocationName");
                String Notes = data.getExtras().getString("LocationNotes");
                String Coordinates = data.getExtras().getString("LocationCoordinates");
                String Address = data.getExtras().getString("LocationAddress");
                long CircleRadius = data.getExtras().getLong("LocationCircleRadius");
                // Boxed Long; ContentValues stores it as is, and the Location constructor below
                // gets it unboxed.
                Long ProfileName = data.getExtras().getLong("ProfileName");

                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");

                sqLiteDatabase = dbHelper.getWritableDatabase();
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

                // insert returns -1 on failure, and that value is still used as the new item's ID
                // below.
                long rowID = sqLiteDatabase.insert("events", null, contentValues);
                Log.d("DBTest","row inserted, ID = " + rowID);
                sqLiteDatabase.close();

                // The row id from insert links the list item to its database row.
                locations.add(new Location(Name, Notes, Coordinates, Address, CircleRadius, ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, rowID));

                Collections.sort(locations, Location.LocationDefaultComparator);

                // Built with this rather than the static context.
                LocationRecyclerAdapter adapter = new LocationRecyclerAdapter(locations, this);
                recyclerViewLocation.setAdapter(adapter);
                setRecyclerViewGridsAmount(recyclerViewLocation, this);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mAdView != null) {
            // Frees the banner before the static references are released.
            mAdView.destroy();
        }
        // The static fields let go of this screen, unless a newer instance has already taken them.
        if (context == this) {
            context = null;
            dbHelper = null;
            recyclerViewLocation = null;
            linearLayoutNoEvents = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (mAdView != null) {
            // The banner is paused while hidden and resumed in onResume.
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Runs after each resume so the drawer is closed whenever this screen comes back.
        closeDrawer(this);
    }

    @Override
    protected void onResume(){
        super.onResume();

        // If the theme preference changed while away, this instance finishes and starts a fresh
        // copy; the code below still runs on the finishing instance.
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != getActivityStyleFromPreferences(this)){
            finish();
            startActivity(new Intent(this, getClass()));
        }

        initializeAdapter();

        // Checked on every resume, so returning from system settings re-evaluates the location
        // mode; a screen that is closing, or is about to for the setting below, asks nothing.
        if (!isFinishing() && PreferenceManager.getDefaultSharedPreferences(this).getBoolean("locations", true))
            LocationsActivity.CheckLocationSettings(this);

        // Read again after the check above. When it is false, no dialog was shown, and the screen
        // shows a toast and closes.
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(this);
        boolean PrefLocation = SP.getBoolean("locations", true);

        if (!PrefLocation){
            Toast.makeText(this, R.string.toast_turn_on_locations, Toast.LENGTH_SHORT).show();
            closeDrawer(this);
            finish();
        }

        if (mAdView != null) {
            mAdView.resume();
            // The banner is set up again when it is gone.
            if (mAdView.getVisibility() == View.GONE)
                setupAds(mAdView);
        }
    }
}
