/*
 * Shows every saved location event on one Google map, each as a marker with a circle around it.
 * onCreate applies the theme, layout and toolbar and asks for the map asynchronously. Everything
 * map-related then happens in onMapReady: it turns on the my-location layer or requests fine
 * location permission, reads the events table and draws the location rows. The permission answer
 * arrives in onRequestPermissionsResult, which sets the permissionGranted flag that the floating
 * button handler reads. A denial shows a snackbar that closes the activity.
 */
package sc222.ru.volumemanager;

import android.Manifest;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import sc222.ru.volumemanager.SQLite.DBHelper;

public class AllLocationsOnOneMapActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

    /**
     * Set only in onMapReady, and the permission request is made only from there, so the later
     * callbacks that use it run after it is assigned.
     */
    private GoogleMap mMap;
    DBHelper dbHelper;
    ContentValues contentValues;
    SQLiteDatabase sqLiteDatabase;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private MarkerOptions newLocationMarker;
    /**
     * Starts as true and only onRequestPermissionsResult changes it, so when permission was
     * already granted it stays true.
     */
    private boolean permissionGranted = true;
    private FloatingActionButton fabMapNewLocation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView so that the inflated
        // views pick it up.
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_locations_on_one_map);

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // Drawing and the database read are deferred until the map is ready, because onMapReady is
        // the callback passed here.
        mapFragment.getMapAsync(this);

        fabMapNewLocation = (FloatingActionButton) findViewById(R.id.fabMapNewLocation);

        dbHelper = new DBHelper(this);
        contentValues = new ContentValues();

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);
        toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.toolbar_all_locations);

        LocationsActivity.CheckLocationSettings(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        // If permission is already held, the location dot is enabled at once; otherwise request
        // code 1 is used and the answer is handled in onRequestPermissionsResult, which does not
        // check that code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            mMap.setMyLocationEnabled(true);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        sqLiteDatabase = dbHelper.getWritableDatabase();
        // Passing null for every argument returns all columns and all rows of the events table.
        Cursor c = sqLiteDatabase.query("events", null, null, null, null, null, null);

        // moveToFirst returns false on an empty table, so the loop is skipped but the cursor and
        // database are still closed below.
        if (c.moveToFirst()) {

            int idColIndex = c.getColumnIndex("id");
            int typeColIndex = c.getColumnIndex("type");
            int nameColIndex = c.getColumnIndex("name");
            int coordinatesColIndex = c.getColumnIndex("coordinates");
            // Column indices are looked up once, before the loop, and reused for every row.
            int circleradiusColIndex = c.getColumnIndex("circleradius");

            do {
                // Only rows whose type is "location" are drawn; rows of any other type are
                // skipped.
                if (c.getString(typeColIndex).equals("location")) {
                    String EventName = c.getString(nameColIndex);
                    String Coordinates = c.getString(coordinatesColIndex);
                    long Circleradius = c.getLong(circleradiusColIndex);
                    long EventID = c.getLong(idColIndex);

                    newLocationMarker = new MarkerOptions()
                            .position(Location.GetLocationLatLang(Coordinates));
                    newLocationMarker.title(EventName);
                    mMap.addMarker(newLocationMarker);
                    // Registered inside the loop, so marker taps are handled by onMarkerClick only
                    // when at least one location row exists.
                    mMap.setOnMarkerClickListener(this);

                    LatLng LocationLatLng = Location.GetLocationLatLang(Coordinates);
                    // The circle radius comes straight from the row's circleradius value, passed
                    // through drawCircle.
                    drawCircle(LocationLatLng, Circleradius);
                }
            } while (c.moveToNext());
        }
        c.close();
        sqLiteDatabase.close();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {

        // Zoom never drops below 14 when a marker is tapped. For example, at zoom 10 the camera
        // flies to the marker at 14. At zoom 16 it only recentres and keeps 16.
        if (mMap.getCameraPosition().zoom <= 14f) {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), 14f));
        } else {
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(marker.getPosition(), mMap.getCameraPosition().zoom));
        }
        marker.showInfoWindow();
        // Returning true consumes the tap so the map's default marker handling does not run, which
        // is why the info window is shown explicitly above.
        return true;
    }

    /**
     * Both branches close the activity; the only difference is the toast shown when permission was
     * refused.
     */
    public void fabNewLocationClicked(View view) {
        if (permissionGranted) {
            finish();
        } else {
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, final String[] permissions, int[] grantResults) {
        // Success requires exactly one permission, fine location, granted. The self-check is
        // repeated because setMyLocationEnabled needs the permission to be held.
        if (permissions.length == 1 && permissions[0].equals(android.Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                mMap.setMyLocationEnabled(true);
                permissionGranted = true;
            }
        } else {
            // Any other result marks permission as missing. The indefinite snackbar stays until
            // its OK button is pressed, and pressing it dismisses the snackbar and finishes the
            // activity.
            permissionGranted = false;

            final Snackbar snackBar = Snackbar.make(fabMapNewLocation, R.string.permission_denied, Snackbar.LENGTH_INDEFINITE);
            snackBar.setAction(getString(R.string.notification_ok), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    snackBar.dismiss();
                    finish();
                }
            });
            snackBar.show();
        }
    }

    /**
     * The long radius is widened to the double that CircleOptions takes, in metres. Fill and
     * stroke colours are the theme's transparent accent and primary-dark colours, and the stroke
     * width is 10.
     */
    private void drawCircle(LatLng location, long CircleRadius) {
        // Запускаем отрисовку радиуса
        // Добавляем круг
        CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.radius(CircleRadius);
        circleOptions.fillColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentAccentColor(this)));
        circleOptions.strokeColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentPrimaryDarkColor(this)));
        circleOptions.strokeWidth(10);

        mMap.addCircle(circleOptions);
    }

}
