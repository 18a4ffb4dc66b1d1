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

import sc222.ru.volumemanager.CreateActivities.CreateProfile;
import sc222.ru.volumemanager.SQLite.DBHelper;

/**
 * The activity responsible for displaying profiles and adding new ones to the list
 */
public class ProfilesActivity extends AppCompatActivity {

    /**
     * The same code 1 is sent as the requestCode extra and checked in onActivityResult.
     */
    private static final int ActivityRequestCode = 1;
    /**
     * Static so that initializeAdapter, which is static and called from ProfileRecyclerAdapter,
     * can reach the views, the list and the helper. These fields hold whatever the last onCreate
     * assigned, until that instance is destroyed.
     */
    private static Context context;
    private static DBHelper dbHelper;
    private static SQLiteDatabase sqLiteDatabase;
    private static List<Profile> profiles;
    private static RecyclerView recyclerViewProfile;
    private static LinearLayout linearLayoutNoProfiles;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private FloatingActionButton fabNewProfile;
    private Animation main_fab_show;
    private ContentValues contentValues;

    private AdView mAdView;

    /**
     * Gets all the information about the profiles that were saved into the sqlite db
     * and puts it into Profile objects, which are then added to the List. The List
     * is then sorted, put through a RecyclerViewAdapter and displayed on screen.
     */
    protected static void initializeAdapter() {
        // Clearing first lets repeated calls from onCreate, onResume and after a delete rebuild
        // the list rather than append duplicates.
        profiles.clear();
        sqLiteDatabase = dbHelper.getWritableDatabase();
        Cursor c = sqLiteDatabase.query("profiles", null, null,
                null, null, null, null);
        // On an empty table moveToFirst is false, the list stays empty, and the no-profiles layout
        // is shown below.
        if (c.moveToFirst()) {
            int idColIndex = c.getColumnIndex("id");
            int profilenameColIndex = c.getColumnIndex("profilename");
            int ringvolumeColIndex = c.getColumnIndex("ringvolume");
            int mediavolumeColIndex = c.getColumnIndex("mediavolume");
            int alarmvolumeColIndex = c.getColumnIndex("alarmvolume");
            int vibrateColIndex = c.getColumnIndex("vibrate");
            do {
                String ProfileName = c.getString(profilenameColIndex);
                int RingVolume = c.getInt(ringvolumeColIndex);
                int MediaVolume = c.getInt(mediavolumeColIndex);
                int AlarmVolume = c.getInt(alarmvolumeColIndex);
                int Silent = c.getInt(vibrateColIndex);
                long ID = c.getLong(idColIndex);
                profiles.add(new Profile(ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, ID));
            } while (c.moveToNext());
        }
        c.close();
        sqLiteDatabase.close();
        // Sorting happens before the list reaches the adapter, so card positions and delete
        // indexes refer to this sorted order.
        Collections.sort(profiles, Profile.ProfileDefaultComparator); //sorts the profiles
        ProfileRecyclerAdapter adapter = new ProfileRecyclerAdapter(profiles, context);
        recyclerViewProfile.setAdapter(adapter);
        SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewProfile, context);

        if (profiles.size() == 0) {
            linearLayoutNoProfiles.setVisibility(View.VISIBLE);
        } else {
            linearLayoutNoProfiles.setVisibility(View.GONE);
        }
    }

    /**
     * Overrides default behaviour of the back button
     * Intent to HomeActivity
     */
    @Override
    public void onBackPressed() {
        Intent homeIntent = new Intent(this, HomeActivity.class);
        // CLEAR_TOP brings back an existing HomeActivity and finishes the activities above it.
        // super is not called.
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(homeIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setTheme has to run before setContentView so that the layout is inflated with the stored
        // style.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_profiles);
        View view = this.getWindow().getDecorView();
        view.setBackgroundColor(getResources().getColor(SetupActivitiesAndRecyclerViews.WindowBackgroundColor(this)));
        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);
        //Creates a list for the recyclerview
        profiles = new ArrayList<>();
        // Assigned before initializeAdapter runs, since that method needs both context and the
        // helper.
        context = this;
        //Creates the sqlite database helper
        dbHelper = new DBHelper(this);
        contentValues = new ContentValues();
        //Toolbar setup
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getResources().getString(R.string.navigation_drawer_profiles));
        //Linking the fab
        fabNewProfile = (FloatingActionButton) findViewById(R.id.fabNewProfile);
        //Sets the drawer
        SetupActivitiesAndRecyclerViews.setNavigationDrawer(this, toolbar, fabNewProfile);
        //Links the RecyclerView
        recyclerViewProfile = (RecyclerView) findViewById(R.id.recyclerViewProfile);
        //Play animations
        main_fab_show = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.main_fab_show);
        fabNewProfile.startAnimation(main_fab_show);
        //Links the layout for when there are no profiles to display
        linearLayoutNoProfiles = (LinearLayout) findViewById(R.id.linearLayoutNoProfiles);
        ImageView imageViewNoProfiles = (ImageView) findViewById(R.id.imageViewNoProfiles);
        if (SetupActivitiesAndRecyclerViews.isLightTheme(this)){
            imageViewNoProfiles.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_black_36dp));
        } else {
            imageViewNoProfiles.setImageDrawable(getResources().getDrawable(R.drawable.ic_playlist_add_white_36dp));
        }
        //Initializes the recycler view adapter
        initializeAdapter();
        //AdMob
        MobileAds.initialize(this, getString(R.string.banner_profiles));
        mAdView = (AdView) findViewById(R.id.ad_view);
        SetupActivitiesAndRecyclerViews.setupAds(mAdView);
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
            recyclerViewProfile = null;
            linearLayoutNoProfiles = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // The ad is paused before super.onPause, as it is destroyed before super.onDestroy.
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    /**
     * Restarts the activity if the theme has changed, reloads the profiles and resumes the ads
     */
    @Override
    protected void onResume() {
        super.onResume();
        // When the stored style differs from the running theme, the activity restarts.
        // initializeAdapter below still runs once on this instance.
        if (SetupActivitiesAndRecyclerViews.getThemeId(this) != SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this)) {
            finish();
            startActivity(new Intent(this, this.getClass()));
        }
        initializeAdapter();
        if (mAdView != null) {
            mAdView.resume();
            if (mAdView.getVisibility() == View.GONE) {
                SetupActivitiesAndRecyclerViews.setupAds(mAdView);
            }
        }
    }


    /**
     * Creates an intent to go to CreateProfile activity for result
     * @param view view
     */
    public void fabNewProfileClicked(View view) {
        Intent intent = new Intent(this, CreateProfile.class);
        intent.putExtra("requestCode", 1);
        // Creates the shared element transitions bundle
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Scene transitions are only requested on Lollipop and later, where
            // makeSceneTransitionAnimation exists.
            Bundle bundle = ActivityOptions.makeSceneTransitionAnimation(this).toBundle();
            startActivityForResult(intent, ActivityRequestCode, bundle);
        } else {
            startActivityForResult(intent, ActivityRequestCode);
        }
    }

    /**
     * Calls a function that closes the navigation drawer display
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        SetupActivitiesAndRecyclerViews.closeDrawer(this);
    }

    /**
     * Gets the info about the created profile separated into pieces,
     * then puts it into Profile object and adds it to the List
     * @param requestCode int
     * @param resultCode int
     * @param data Intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //Gets the data from the create profile activity
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as leaving CreateProfile with back, adds nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == ActivityRequestCode) {
                String ProfileName = data.getExtras().getString("ProfileName");
                int RingVolume = data.getExtras().getInt("RingVolume");
                int MediaVolume = data.getExtras().getInt("MediaVolume");
                int AlarmVolume = data.getExtras().getInt("AlarmVolume");
                int Silent = data.getExtras().getInt("Silent");
                //Writing to the SQLite DB and also adding profile to the List
                sqLiteDatabase = dbHelper.getWritableDatabase();
                // contentValues is a reused field. All five keys are put every time, so no value
                // from an earlier insert survives.
                contentValues.put("profilename", ProfileName);
                contentValues.put("ringvolume", RingVolume);
                contentValues.put("mediavolume", MediaVolume);
                contentValues.put("alarmvolume", AlarmVolume);
                contentValues.put("vibrate", Silent);
                // insert returns -1 when the row cannot be written, and that value is kept as the
                // profile's row id.
                long RowID = sqLiteDatabase.insert("profiles", null, contentValues);
                Log.d("DBTest", "row inserted, ID = " + RowID);
                sqLiteDatabase.close();
                // The new profile is added to the in-memory list instead of reloading the table,
                // then sorted into place.
                profiles.add(new Profile(ProfileName, RingVolume, MediaVolume, AlarmVolume, Silent, RowID));
                Collections.sort(profiles, Profile.ProfileDefaultComparator); //sorts the profiles
                ProfileRecyclerAdapter adapter = new ProfileRecyclerAdapter(profiles, context);
                recyclerViewProfile.setAdapter(adapter);
                SetupActivitiesAndRecyclerViews.setRecyclerViewGridsAmount(recyclerViewProfile, context);
            }
        }
    }



}
