/*
 * Holds one sound profile: a name, three stream volume levels, a Silent value and its database row
 * id, with a static comparator that orders profiles by name.
 */
package sc222.ru.volumemanager;

import java.util.Comparator;

public class Profile {

    public long RowID;
    public String Name;
    public int RingVolume;
    public int MediaVolume;
    public int AlarmVolume;
    public int Silent;

    /**
     * Uses String.compareTo, so ordering is case-sensitive by character code, e.g. "Work" sorts
     * before "home"; a null Name throws NullPointerException.
     */
    public static Comparator<Profile> ProfileDefaultComparator = new Comparator<Profile>() {

        public int compare(Profile obj1, Profile obj2) {

            String Name1 = obj1.Name;
            String Name2 = obj2.Name;
            return Name1.compareTo(Name2);
        }

    };


    public Profile(String Name, int RingVolume, int MediaVolume, int AlarmVolume, int Silent, long RowID) {

        this.Name = Name;
        this.RingVolume = RingVolume;
        this.MediaVolume = MediaVolume;
        this.AlarmVolume = AlarmVolume;
        this.Silent = Silent;
        this.RowID = RowID;

    }

}
