package sc222.ru.volumemanager;

import android.util.Log;

import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;

//The class for representing a location
//One object contains all the information about a location
public class Location {

    //All the variables representing the location
    String Name;
    String Notes;
    String Coordinates;
    String Address;
    long CircleRadius;
    long ProfileName;
    int RingVolume;
    int MediaVolume;
    int AlarmVolume;
    int Silent;
    public long RowID;

    //Constructor
    public Location(String name, String notes, String _Coordinates, String address, long _CircleRadius,
                  long profileName, int ringVolume, int mediaVolume, int alarmVolume, int silent,
                  long rowID) {
        this.Name = name;
        this.Notes = notes;
        this.Coordinates = _Coordinates;
        this.Address = address;
        this.CircleRadius = _CircleRadius;
        this.ProfileName = profileName;
        this.RingVolume = ringVolume;
        this.MediaVolume = mediaVolume;
        this.AlarmVolume = alarmVolume;
        this.Silent = silent;
        RowID = rowID;
    }

    //Method for retrieving the location coordinates in a coordinates object
    public static LatLng GetLocationLatLang(String _LocationCoordinates) {
        // Expects latitude, '|', longitude as AddLocation and EditLocation write them: "1.5|2.25"
        // gives (1.5, 2.25). Without '|' charAt runs past the end and throws
        // StringIndexOutOfBoundsException; non-numeric parts throw NumberFormatException.
        int i = 0;
        String Latitude = "";
        //First write the latitude
        while (_LocationCoordinates.charAt(i) != '|') {
            Latitude += String.valueOf(_LocationCoordinates.charAt(i));
            i++;
        }
        String Longitude = _LocationCoordinates.substring(i + 1);

        LatLng LocationLatLang = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
        Log.d("Location", LocationLatLang.toString());

        return LocationLatLang;
    }

    //Method for retrieving the location coordinates in a coordinates object non static
    LatLng GetLocationLatLangLocation() {
        // Same parsing rules as GetLocationLatLang, applied to this location's Coordinates.
        int i = 0;
        String Latitude = "";
        //First write the latitude
        while (Coordinates.charAt(i) != '|') {
            Latitude += String.valueOf(Coordinates.charAt(i));
            i++;
        }
        String Longitude = Coordinates.substring(i + 1);

        LatLng LocationLatLang = new LatLng(Double.valueOf(Latitude), Double.valueOf(Longitude));
        Log.d("Location", LocationLatLang.toString());

        return LocationLatLang;
    }

    //A Comparator for sorting locations in the default way
    public static Comparator<Location> LocationDefaultComparator = new Comparator<Location>() {

        @Override
        public int compare(Location obj1, Location obj2) {
            //The sorting goes by name
            String Name1 = obj1.Name;
            // compareTo is case-sensitive, so uppercase names sort before lowercase ones; a null
            // Name throws NullPointerException.
            String Name2 = obj2.Name;

            //Ascending order
            return Name1.compareTo(Name2);
        }

    };

}
