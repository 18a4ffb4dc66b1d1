/*
 * Holds one scheduled volume event (its name, notes, start and end text, profile reference, ring,
 * media and alarm levels, and a silent flag) and turns its time strings into whole minutes since
 * the epoch. Each time string is cut at fixed character positions, and EventDefaultComparator uses
 * those minute values to order events by start, then end, then name.
 */
package sc222.ru.volumemanager;

import java.util.Calendar;
import java.util.Comparator;

public class Event {
    public long RowID;
    public int MediaVolume;
    public int RingVolume;
    public int AlarmVolume;
    public int Silent;
    public long ProfileName;
    public String Notes;
    public String Name;
    public String StartsAt;
    public String EndsAt;



    public Event(String Name, String Notes, String StartsAt, String EndsAt, long ProfileName, int RingVolume, int MediaVolume, int AlarmVolume, int Silent, long RowID) {
        this.Name=Name;
        this.Notes=Notes;
        this.StartsAt=StartsAt;
        this.EndsAt=EndsAt;
        this.ProfileName=ProfileName;
        this.RingVolume=RingVolume;
        this.MediaVolume=MediaVolume;
        this.AlarmVolume=AlarmVolume;
        this.Silent=Silent;
        this.RowID=RowID;
    }

    /**
     * Reads the day from characters 0–1, the month from 3–4, the year from 6–9, the hour from
     * 12–13 and the minute from 15–16. The string must therefore be at least 17 characters long
     * with digits in those places, or substring or Integer.valueOf throws.
     */
    public static long GetLongEventTime(String EventTime)
    {
        Calendar TimeCalendar = Calendar.getInstance();
        int Days = Integer.valueOf(EventTime.substring(0, 2));
        // Calendar months count from zero, so a month text of "03" becomes 2.
        int Months = (Integer.valueOf(EventTime.substring(3,5)))-1;
        int Years = Integer.valueOf(EventTime.substring(6,10));
        int Hours = Integer.valueOf(EventTime.substring(12,14));
        int Minutes = Integer.valueOf(EventTime.substring(15,17));

        TimeCalendar.set(Years, Months, Days, Hours, Minutes);

        // Calendar.set leaves the current seconds and milliseconds in place, and the integer
        // division by 60000 drops them. The result is whole minutes, read in the device's default
        // time zone.
        return TimeCalendar.getTimeInMillis()/60000;
    }

    /**
     * Same parsing as GetLongEventTime, applied to StartsAt; GetLongEndsAt repeats it for EndsAt.
     */
    public long GetLongStartsAt()
    {
        Calendar StartTimeCalendar = Calendar.getInstance();
        int StartTimeDays = Integer.valueOf(StartsAt.substring(0, 2));
        int StartTimeMonths = (Integer.valueOf(StartsAt.substring(3,5)))-1;
        int StartTimeYears = Integer.valueOf(StartsAt.substring(6,10));
        int StartTimeHours = Integer.valueOf(StartsAt.substring(12,14));
        int StartTimeMinutes = Integer.valueOf(StartsAt.substring(15,17));

        StartTimeCalendar.set(StartTimeYears, StartTimeMonths, StartTimeDays, StartTimeHours, StartTimeMinutes);

        return StartTimeCalendar.getTimeInMillis()/60000;

    }

    public long GetLongEndsAt()
    {
        Calendar EndTimeCalendar = Calendar.getInstance();
        int EndTimeDays = Integer.valueOf(EndsAt.substring(0,2));
        int EndTimeMonths = (Integer.valueOf(EndsAt.substring(3,5)))-1;
        int EndTimeYears = Integer.valueOf(EndsAt.substring(6,10));
        int EndTimeHours = Integer.valueOf(EndsAt.substring(12,14));
        int EndTimeMinutes = Integer.valueOf(EndsAt.substring(15,17));

        EndTimeCalendar.set(EndTimeYears, EndTimeMonths, EndTimeDays, EndTimeHours, EndTimeMinutes);

        return EndTimeCalendar.getTimeInMillis()/60000;
    }

    public static Comparator<Event> EventDefaultComparator = new Comparator<Event>() {
        @Override
        public int compare(Event obj1, Event obj2) {

            long StartsTime1 = obj1.GetLongStartsAt();
            long EndsTime1 = obj1.GetLongEndsAt();
            String Name1 = obj1.Name;

            long StartsTime2 = obj2.GetLongStartsAt();
            long EndsTime2 = obj2.GetLongEndsAt();
            String Name2 = obj2.Name;

            // The differences are in minutes and are cast to int for their sign. Only when both
            // times tie does the order fall through to String.compareTo on the names.
            return StartsTime1 != StartsTime2 ? (int) (StartsTime1 - StartsTime2) :
                    ((EndsTime1 != EndsTime2 ? (int) (EndsTime1 - EndsTime2) :
                            Name1.compareTo(Name2)));
        }

    };
}
