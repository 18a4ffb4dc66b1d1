/*
 * Robolectric tests of the saved-places screens. They cover adding a place by tapping the map and
 * storing it through the list, reading coordinates back from their text form, keeping a row's own
 * ringer state in the editor, and editing and deleting from a list card. The map is reached
 * through SupportMapFragment.getMapAsync, whose callback fills the shared map field so a test can
 * read the camera afterwards. Each test runs with the location permission granted and the location
 * service created.
 */
package sc222.ru.volumemanager;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import sc222.ru.volumemanager.CreateActivities.AddLocation;
import sc222.ru.volumemanager.EditActivities.EditLocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.chooseAndDropAProfile;
import static sc222.ru.volumemanager.TestSupport.editorKeepsTheRowsOwnState;
import static sc222.ru.volumemanager.TestSupport.finishTour;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;
import static sc222.ru.volumemanager.TestSupport.tap;

@RunWith(RobolectricTestRunner.class)
public class LocationsTest {

    /**
     * Set by the callback in mapOf and read by the assertion on the camera zoom.
     */
    private GoogleMap map;

    @Before
    public void setUp() throws Exception {
        finishTour();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Robolectric.buildService(ChangeVolumeLocationService.class).create();
    }

    /**
     * Asks the activity's map fragment for its map, idles so the callback runs, and returns the
     * fragment's view as the area to tap.
     */
    private View mapOf(android.support.v4.app.FragmentActivity activity) {
        SupportMapFragment fragment = (SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map);
        fragment.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                map = googleMap;
            }
        });
        idle();
        return fragment.getView();
    }


    @Test
    public void locationPickedOnTheMapIsListedAndMarkedOnTheOneMap() {
        LocationsActivity list = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        list.findViewById(R.id.fabNewLocation).performClick();
        ShadowActivity.IntentForResult addRequest = shadowOf(list).getNextStartedActivityForResult();
        AddLocation add = Robolectric.buildActivity(AddLocation.class, addRequest.intent).setup().get();
        ((EditText) add.findViewById(R.id.editTextLocationName)).setText("Office");
        ((EditText) add.findViewById(R.id.editTextLocationNotes)).setText("floor 3");
        // Refused with no place picked; then a profile is chosen and dropped again.
        SeekBar ring = add.findViewById(R.id.seekBarRing);
        ring.setProgress(0);
        add.findViewById(R.id.fabNewLocation).performClick();
        chooseAndDropAProfile(add);
        ring.setProgress(3);
        // Clicking the coordinates field starts the map picker for a result.
        add.findViewById(R.id.editTextLocationCoordinates).performClick();
        ShadowActivity.IntentForResult mapRequest = shadowOf(add).getNextStartedActivityForResult();

        LocationMapsActivity picker = Robolectric.buildActivity(LocationMapsActivity.class, mapRequest.intent).setup().get();
        View area = mapOf(picker);
        // The tap lands right of and above the centre, at 70% of the width and 30% of the height.
        // The same point is tapped again on the all-places map.
        float x = area.getWidth() * 0.7f, y = area.getHeight() * 0.3f;
        tap(area, x, y);
        picker.findViewById(R.id.fabMapNewLocation).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirm dialog's positive button has just been pressed, and idling lets the picker
        // finish with its result.
        idle();
        Intent picked = shadowOf(picker).getResultIntent();
        LatLng where = new LatLng(picked.getDoubleExtra("LocationLatitude", 0), picked.getDoubleExtra("LocationLongitude", 0));
        // Only the sign of the picked point is checked: both coordinates must be positive.
        assertTrue(where.latitude > 0 && where.longitude > 0);
        // No radius was set, so the picker's default of 50 must come back.
        assertEquals(50, picked.getLongExtra("LocationCircleRadius", 0));

        shadowOf(add).receiveResult(mapRequest.intent, Activity.RESULT_OK, picked);
        add.findViewById(R.id.fabNewLocation).performClick();
        shadowOf(list).receiveResult(addRequest.intent, Activity.RESULT_OK, shadowOf(add).getResultIntent());
        // Strips the "coordinates=" prefix that rows puts before each value.
        String coordinates = rows("select coordinates from events where type='location'").get(0).substring("coordinates=".length());
        // The stored text is the latitude, a bar, then the longitude, each written by Java's
        // double-to-string conversion.
        assertEquals(where.latitude + "|" + where.longitude, coordinates);
        assertEquals("[profilename=-1 ringvolume=3 vibrate=2]", rows("select profilename, ringvolume, vibrate from events where type='location'").toString());

        AllLocationsOnOneMapActivity all = Robolectric.buildActivity(AllLocationsOnOneMapActivity.class).setup().get();
        View allArea = mapOf(all);
        idle();
        tap(allArea, x, y);
        // Tapping the same screen point on the all-places map must leave the camera at zoom 14.
        assertEquals(14f, map.getCameraPosition().zoom, 0f);
    }

    @Test
    public void coordinatesReadBackAsWritten() {
        // Java writes doubles below 0.001 in E notation, as happens for coordinates near zero, so
        // the parser must read both parts back exactly.
        LatLng small = Location.GetLocationLatLang("1.0E-4|-7.25E-5");
        assertEquals(1.0E-4, small.latitude, 0);
        assertEquals(-7.25E-5, small.longitude, 0);
    }

    @Test
    public void locationEditorKeepsTheLocationsOwnRingerStateAndProfile() {
        // The row starts with every volume and vibrate at 0 and with no profile.
        TestSupport.db().execSQL("insert into events (type, name, notes, coordinates, address, circleradius, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('location', 'Office', 'floor 3 ', '55.751244|37.618423', 'Moscow', 100, -1, 0, 0, 0, 0)");
        // Here fabNewLocation is the editor's save button.
        EditLocation editor = editorKeepsTheRowsOwnState(LocationsActivity.class, R.id.recyclerViewLocation, EditLocation.class, R.id.fabNewLocation);
        chooseAndDropAProfile(editor);
        editor.findViewById(R.id.fabNewLocation).performClick();
        assertEquals("[profilename=-1]", rows("select profilename from events").toString());
    }

    @Test
    public void editKeepsCoordinatesAndDeleteRemovesTheRow() {
        TestSupport.db().execSQL("insert into events (type, name, notes, coordinates, address, circleradius, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('location', 'Office', 'floor 3 ', '55.751244|37.618423', 'Moscow', 100, -1, 1, 1, 1, 2)");
        LocationsActivity list = Robolectric.buildActivity(LocationsActivity.class).setup().get();
        RecyclerView cards = list.findViewById(R.id.recyclerViewLocation);
        idle();
        // The editor is opened from the first card's edit icon, using the intent the list started.
        cards.getChildAt(0).findViewById(R.id.imageViewEdit).performClick();
        EditLocation editor = Robolectric.buildActivity(EditLocation.class, shadowOf(list).getNextStartedActivity()).setup().get();
        ((EditText) editor.findViewById(R.id.editTextLocationName)).setText("Head office");
        editor.findViewById(R.id.fabNewLocation).performClick();
        // Only the name changed, so the coordinates must come back exactly as inserted.
        assertEquals("[name=Head office coordinates=55.751244|37.618423]", rows("select name, coordinates from events").toString());

        // The same card's delete icon asks for confirmation, and its positive button removes the
        // row.
        cards.getChildAt(0).findViewById(R.id.imageViewDelete).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, rows("select id from events").size());
    }
}
