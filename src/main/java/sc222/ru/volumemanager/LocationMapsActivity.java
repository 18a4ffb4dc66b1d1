/*
 * Shows a hybrid map where the user picks a point and a circle radius, then returns them to the
 * caller. Tapping the map places the single marker and draws its circle; pressing Enter in the
 * toolbar field changes the radius. If the activity is started with extras, the marker, radius and
 * camera come from them. The floating button confirms through a dialog, builds an address by
 * reverse geocoding and returns latitude, longitude, radius and address as a RESULT_OK intent
 * before finishing. mMap, newLocationMarker, CircleRadius and permissionGranted are shared by
 * these callbacks; mMap is set only in onMapReady.
 */
package sc222.ru.volumemanager;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.List;
import java.util.Locale;

import sc222.ru.volumemanager.CreateActivities.AddLocation;

//Has a map to let user add a location by tapping on it

public class LocationMapsActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMapClickListener {

    //Parts of the Activity
    private GoogleMap mMap;
    private FloatingActionButton fabMapNewLocation;
    /**
     * Null until the user taps the map or the activity is started with extras; the Enter handler
     * and the floating button treat non-null as "a point has been chosen".
     */
    private MarkerOptions newLocationMarker;
    /**
     * The radius field sits inside the toolbar and is read only when Enter is pressed.
     */
    private AppCompatEditText editTextCircleRadiusClicked;
    private Toolbar toolbar;
    private TextView toolbarTitle;

    //Circle radius of the location
    private long CircleRadius = 50;

    //Variable for checking if the permission were granted by user
    private boolean permissionGranted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(SetupActivitiesAndRecyclerViews.getActivityStyleFromPreferences(this));
        setContentView(R.layout.activity_location_maps);

        SetupActivitiesAndRecyclerViews.setActivityOrientation(this);

        // Obtain the SupportMapFragment
        SupportMapFragment mapFragment = (SupportMapFragment) this.getSupportFragmentManager()
                .findFragmentById(R.id.map);
        // The map loads asynchronously; until onMapReady runs, mMap is null, and every path that
        // uses it needs newLocationMarker to be set first, which only happens after the map is
        // ready.
        mapFragment.getMapAsync(this);

        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        setSupportActionBar(toolbar);

        editTextCircleRadiusClicked = (AppCompatEditText) toolbar.findViewById(R.id.editTextCircleRadius);
        fabMapNewLocation = (FloatingActionButton) findViewById(R.id.fabMapNewLocation);

        // Reacts to the Enter key-down only. A valid entry either stores the radius for the next
        // tap or, if a marker exists, redraws that marker with the new circle at once.
        editTextCircleRadiusClicked.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    Log.d("PasswordActivity", "enter_key_called");
                    // The hint text or an empty field counts as no input: a prompt is shown and
                    // CircleRadius keeps its old value.
                    if (editTextCircleRadiusClicked.getText().toString().equals(getString(R.string.set_circle_radius))
                            || editTextCircleRadiusClicked.getText().toString().equals(""))
                        Snackbar.make(fabMapNewLocation, R.string.fill_all_the_fields, Snackbar.LENGTH_SHORT).show();
                    else {
                        if (newLocationMarker == null) {
                            try {
                                // Text that is not a long, or that overflows a long, falls back to
                                // 50. No range check is done here: "5" is stored as 5, and the
                                // next onMapClick passes it to drawCircle, which draws 50 m and
                                // resets the field to 50.
                                CircleRadius = Long.valueOf(editTextCircleRadiusClicked.getText().toString());
                            } catch (NumberFormatException e) {
                                CircleRadius = 50;
                            }
                            editTextCircleRadiusClicked.setText("");
                            Snackbar.make(fabMapNewLocation, R.string.click_on_map_to_add_the_location_marker, Snackbar.LENGTH_SHORT).show();
                        } else {
                            // Clearing first removes the old circle; otherwise each Enter would
                            // stack another circle on the map.
                            mMap.clear();
                            mMap.addMarker(newLocationMarker);
                            //Try to get the radius from the EditText, any text there will not break anything
                            try {
                                CircleRadius = Long.valueOf(editTextCircleRadiusClicked.getText().toString());
                            } catch (NumberFormatException e) {
                                //If user entered an invalid number set a circle radius of 50 meters
                                CircleRadius = 50;
                            }
                            editTextCircleRadiusClicked.setText("");
                            drawCircle(newLocationMarker.getPosition(), CircleRadius);
                        }
                    }
                }
                // Returning false lets the edit text go on with its own handling of the key.
                return false;
            }
        });
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        //Set a style of the map
        mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

        //If you have permission to access the location, show the current location
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            // Only reached when the fine location permission is already held; otherwise the
            // request is sent and the answer arrives in onRequestPermissionsResult.
            mMap.setMyLocationEnabled(true);
        } else {
            //That method will ask a user to grant the permission to access location
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }

        //If in the intent are the coordinates of a location, the activity was launched for retrieving the coordinates
        if (getIntent().getExtras() != null) {
            // Extras mean an existing location is being edited. A missing coordinate key reads as
            // 0.0 from the Bundle.
            newLocationMarker = new MarkerOptions()
                    .position(new LatLng(getIntent().getExtras().getDouble("LocationLatitude"),
                            getIntent().getExtras().getDouble("LocationLongitude")));
            newLocationMarker.title(getString(R.string.click_floating_action_button_to_add_new_location));

            // The radius from the caller is not checked here; drawCircle clamps it. A missing key
            // gives 0, which is drawn as 50 m and stored as 50.
            CircleRadius = getIntent().getExtras().getLong("LocationCircleRadius");

            mMap.addMarker(newLocationMarker);
            drawCircle(newLocationMarker.getPosition(), CircleRadius);

            // Zoom level 14 centres the camera on the given point.
            mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(newLocationMarker.getPosition(), 14F));
        }

        // Taps are only handled from here on, after any marker from the extras has been drawn.
        mMap.setOnMapClickListener(this);
    }

    @Override
    public void onMapClick(LatLng latLng) {

        // Removes the previous marker and circle so that only one marker and one circle exist at a
        // time.
        mMap.clear();

        newLocationMarker = new MarkerOptions()
                .position(new LatLng(latLng.latitude, latLng.longitude));
        newLocationMarker.title(getString(R.string.click_floating_action_button_to_add_new_location));

        mMap.addMarker(newLocationMarker);
        // Uses the current field value; drawCircle may reset that field to 50 if it is outside the
        // allowed range.
        drawCircle(latLng, CircleRadius);
    }

    //Returning the location coordinates, radius and address to the calling activity
    public void fabNewLocationClicked(View v) {

        // The flag starts true and becomes false only after the permission request is answered
        // with anything but a grant; then the screen closes with no result.
        if (permissionGranted) {
            if (newLocationMarker == null)
                Snackbar.make(fabMapNewLocation, R.string.click_on_map_to_add_the_location_marker, Snackbar.LENGTH_SHORT).show();
            else {
                //Configure the alert dialog
                AlertDialog.Builder builder = new AlertDialog.Builder(LocationMapsActivity.this, SetupActivitiesAndRecyclerViews.getDialogStyleFromPreferences(this.getApplicationContext()));
                // Nothing is returned until the user confirms; cancelling or the negative button
                // leaves the marker in place.
                builder.setTitle(getString(R.string.dialog_add_location_title))
                        .setMessage(getString(R.string.dialog_add_location_message))
                        .setCancelable(true)
                        .setPositiveButton((getString(R.string.dialog_delete_event_positive)),
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {

                                        //Try to get the address from the coordinates
                                        String locationAddress = "";
                                        // The default locale decides the language of the country
                                        // and area names.
                                        Geocoder geocoder = new Geocoder(getApplicationContext(), Locale.getDefault());

                                        try {
                                            // At most one result is asked for. An empty list makes
                                            // get(0) throw, which the catch below turns into the
                                            // coordinate fallback.
                                            List<Address> addresses = geocoder.getFromLocation(newLocationMarker.getPosition().latitude,newLocationMarker.getPosition().longitude, 1);
                                            // Parts are joined with line breaks in the order
                                            // country, admin area, locality, first address line. A
                                            // missing country with admin area "X" gives "\nX",
                                            // since later parts always start with a line break.
                                            if (addresses.get(0).getCountryName() != null)
                                                locationAddress = addresses.get(0).getCountryName();
                                            if (addresses.get(0).getAdminArea() != null)
                                                locationAddress += "\n" + addresses.get(0).getAdminArea();
                                            if (addresses.get(0).getLocality() != null)
                                                locationAddress += "\n" + addresses.get(0).getLocality();
                                            if (addresses.get(0).getAddressLine(0) != null)
                                                locationAddress += "\n" + addresses.get(0).getAddressLine(0);
                                            // No part found gives text such as the latitude label,
                                            // the latitude, a line break, then the longitude label
                                            // and value.
                                            if((locationAddress.equals("")))
                                                locationAddress = getString(R.string.latitude) + " " + newLocationMarker.getPosition().latitude +
                                                        "\n" + getString(R.string.longitude) + " " + newLocationMarker.getPosition().longitude;
                                        }
                                        catch (Exception e) {
                                            // If the failure comes after some parts were added,
                                            // that partial address is kept; the coordinate text
                                            // replaces it only when it is still empty, as after an
                                            // IOException from the lookup.
                                            e.printStackTrace();
                                            if((locationAddress.equals("")))
                                                locationAddress = getString(R.string.latitude) + " " + newLocationMarker.getPosition().latitude +
                                                        "\n" + getString(R.string.longitude) + " " + newLocationMarker.getPosition().longitude;
                                        }

                                        //Create an intent with the location data as the activity result
                                        Intent intent = new Intent(LocationMapsActivity.this, AddLocation.class);
                                        // These keys match the ones onMapReady reads, so the
                                        // returned data can be passed back in later to edit the
                                        // same location.
                                        intent.putExtra("LocationLatitude", newLocationMarker.getPosition().latitude);
                                        intent.putExtra("LocationLongitude", newLocationMarker.getPosition().longitude);
                                        intent.putExtra("LocationCircleRadius", CircleRadius);
                                        intent.putExtra("LocationAddress", locationAddress);
                                        // The result must be set before finish so the caller
                                        // receives it.
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    }
                                }
                        )
                        .setNegativeButton((getString(R.string.dialog_delete_event_negative)), new DialogInterface.OnClickListener() {
                            // Empty: the dialog just closes.
                            public void onClick(DialogInterface dialog, int id) {

                            }
                        });
                builder.show();
            }

        } else {
            // The location permission was refused, so the activity closes without a result.
            Toast.makeText(this, R.string.permission_denied, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    //Method for catching when user answers the location permission request
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        //Check if user granted permission
        if (permissions.length == 1 && permissions[0].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //Check if user gave access to location in settings
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                //Set the permission flag on true
                mMap.setMyLocationEnabled(true);
                // Set only after both the answer and a fresh permission check agree.
                permissionGranted = true;
            }
        } else {
            // An empty answer (a cancelled request) also lands here, because the length check
            // fails before grantResults[0] is read.
            permissionGranted = false;
            // The indefinite snackbar stays until the user taps OK, which closes the activity.
            final Snackbar snackBar = Snackbar.make(fabMapNewLocation, R.string.permission_denied, Snackbar.LENGTH_INDEFINITE);
            snackBar.setAction(getString(R.string.notification_ok), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    snackBar.dismiss();
                    finish();
                }
            });
            snackBar.show();
        }
    }

    //Drawing a circle around the location, radius is kept between 50m and 1000000000m
    private void drawCircle(LatLng location, long CircleRadius) {
        // Draws a circle only for a radius from 50 to 1000000000 metres inclusive. Outside that
        // range it draws 50 m, resets the field to 50 and shows a matching snackbar, so the radius
        // returned later is always the one drawn. Example: 2000000000 draws 50 m with the "too
        // big" message; -10 draws 50 m with the "too small" message.
        CircleOptions circleOptions;
        if (CircleRadius >= 50 && CircleRadius <= 1000000000) {
            circleOptions = new CircleOptions();
            circleOptions.center(location);
            // In meters
            circleOptions.radius(CircleRadius);
            // Fill  color of the circle
            circleOptions.fillColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentAccentColor(this)));
            // Border color of the circle
            circleOptions.strokeColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentPrimaryDarkColor(this)));
            // Border width of the circle
            circleOptions.strokeWidth(10);
            // Adding the circle to the map.
            mMap.addCircle(circleOptions);
        } else {
            if (CircleRadius > 1000000000) {
                circleOptions = new CircleOptions();
                circleOptions.center(location);
                // In meters
                circleOptions.radius(50);
                // Fill  color of the circle
                circleOptions.fillColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentAccentColor(this)));
                // Border color of the circle
                circleOptions.strokeColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentPrimaryDarkColor(this)));
                // Border width of the circle
                circleOptions.strokeWidth(10);
                // Adding the circle to the map.
                mMap.addCircle(circleOptions);
                // The parameter hides the field, so this.CircleRadius is needed to update the
                // stored radius.
                this.CircleRadius = 50;
                Snackbar.make(fabMapNewLocation, R.string.circle_radius_too_big, Snackbar.LENGTH_LONG).show();
            } else {
                if (CircleRadius < 50) {
                    circleOptions = new CircleOptions();
                    circleOptions.center(location);
                    // In meters
                    circleOptions.radius(50);
                    // Fill  color of the circle
                    circleOptions.fillColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentAccentColor(this)));
                    // Border color of the circle
                    circleOptions.strokeColor(getResources().getColor(SetupActivitiesAndRecyclerViews.TransparentPrimaryDarkColor(this)));
                    // Border width of the circle
                    circleOptions.strokeWidth(10);
                    // Adding the circle to the map.
                    mMap.addCircle(circleOptions);
                    this.CircleRadius = 50;
                    Snackbar.make(fabMapNewLocation, R.string.circle_radius_too_small, Snackbar.LENGTH_LONG).show();
                }
            }
        }
    }

}
