/*
 * Holds one repeated event's settings and turns its text dates (day, month, year at fixed
 * positions) and times (hours, minutes) into whole-minute counts. These counts are measured from
 * the epoch, or from midnight for a bare time. The cycle start joins the start date with the start
 * time, and the cycle end joins the end date with the end time. The shared comparator sorts events
 * by those two minute values and then by name. Each comparison reparses the strings, so events
 * must keep well-formed text in these fields.
 */
package sc222.ru.volumemanager;

import java.util.Calendar;
import java.util.Comparator;
import java.util.TimeZone;

public class RepeatedEvent {
    String Name;
    String Notes;
    String EventsCycleStartsDate;
    String EventsCycleEndsDate;
    String EventStartsTime;
    String EventEndsTime;
    long ProfileName;
    int RingVolume;
    int MediaVolume;
    int AlarmVolume;
    int Silent;
    String EventRepeatDays;
    long RowID;

    // Конструктор класса
    RepeatedEvent (String Name,
                   String Notes,
                   String EventsCycleStartsDate,
                   String EventsCycleEndsDate,
                   String EventStartsTime,
                   String EventEndsTime,
                   long ProfileName,
                   int RingVolume,
                   int MediaVolume,
                   int AlarmVolume,
                   int Silent,
                   String EventRepeatDays,
                   long RowID) {
        this.Name = Name;
        this.Notes = Notes;
        this.EventsCycleStartsDate = EventsCycleStartsDate;
        this.EventsCycleEndsDate = EventsCycleEndsDate;
        this.EventStartsTime = EventStartsTime;
        this.EventEndsTime = EventEndsTime;
        this.ProfileName = ProfileName;
        this.RingVolume = RingVolume;
        this.MediaVolume = MediaVolume;
        this.AlarmVolume = AlarmVolume;
        this.Silent = Silent;
        this.EventRepeatDays = EventRepeatDays;
        this.RowID = RowID;
    }

    // Возвращает время в минутах, прошедшее с 01.01.1970
    // Предназначен для задания циклов действия события
    public static long GetLongEventsCycleTime (String EventsCycleTime, String EventTime) {
        // Calendar.getInstance starts from the current moment, so the seconds and milliseconds
        // that set() leaves untouched come from now.
        Calendar TimeCalendar = Calendar.getInstance();

        // Выделяем данные о дате
        int Days = Integer.valueOf(EventsCycleTime.substring(0,2));
        // Calendar months are zero-based, so text "03" becomes 2.
        int Months = Integer.valueOf(EventsCycleTime.substring(3,5))-1;
        int Years = Integer.valueOf(EventsCycleTime.substring(6,10));

        // Выделяем данные о времени
        int Hours = Integer.valueOf(EventTime.substring(0, 2));
        int Minutes = Integer.valueOf(EventTime.substring(3, 5));

        // Заполнение полей календаря TimeCalendar
        TimeCalendar.set(Years, Months, Days, Hours, Minutes);
        // Integer division by 60000 floors away the leftover current seconds and milliseconds,
        // giving an exact minute in the default time zone.
        long LongEventsCycleTime = TimeCalendar.getTimeInMillis()/60000;

        return LongEventsCycleTime;
    }

    // Начало цикла событий в минутах, прошедших с 01.01.1970
    long GetLongEventsCycleStartsDate () {
        // The explicit default time zone gives the same result as the no-argument getInstance used
        // in the other two conversions, so all three stay comparable.
        Calendar EventsCycleStartsCalendar = Calendar.getInstance(TimeZone.getDefault());

        // Выделяем данные о дате
        int CycleStartsDays = Integer.valueOf(EventsCycleStartsDate.substring(0, 2));
        int CycleStartsMonths = Integer.valueOf(EventsCycleStartsDate.substring(3, 5)) - 1;
        int CycleStartsYears = Integer.valueOf(EventsCycleStartsDate.substring(6, 10));

        // Выделяем данные о времени
        int EventStartsHours = Integer.valueOf(EventStartsTime.substring(0, 2));
        int EventStartsMinutes = Integer.valueOf(EventStartsTime.substring(3, 5));

        // Заполнение полей календаря EventsCycleStartsCalendar
        EventsCycleStartsCalendar.set(CycleStartsYears, CycleStartsMonths, CycleStartsDays,
                                      EventStartsHours, EventStartsMinutes);
        long LongEventsCycleStartsDate = EventsCycleStartsCalendar.getTimeInMillis()/60000;

        return LongEventsCycleStartsDate;
    }

    /**
     * Counterpart of the start conversion; it pairs the cycle end date with the event end time,
     * not the start time.
     */
    long GetLongEventsCycleEndsDate () {
        Calendar EventsCycleEndsDateCalendar = Calendar.getInstance();

        int CycleEndsDays = Integer.valueOf(EventsCycleEndsDate.substring(0, 2));
        int CycleEndsMonths = Integer.valueOf(EventsCycleEndsDate.substring(3, 5)) - 1;
        int CycleEndsYears = Integer.valueOf(EventsCycleEndsDate.substring(6, 10));

        // Выделяем данные о времени
        int EventEndsHours = Integer.valueOf(EventEndsTime.substring(0, 2));
        int EventEndsMinutes = Integer.valueOf(EventEndsTime.substring(3, 5));

        // Заполнение полей календаря EventsCycleEndsDateCalendar
        EventsCycleEndsDateCalendar.set(CycleEndsYears, CycleEndsMonths, CycleEndsDays,
                                        EventEndsHours, EventEndsMinutes);
        long LongEventsCycleEndsDate = EventsCycleEndsDateCalendar.getTimeInMillis()/60000;

        return LongEventsCycleEndsDate;
    }


    // Выделяет и возвращает время в минутах, прошедшее с 00:00
    public static int GetMinutesTime (String EventTime) {
        // For example "07:45" gives 7 * 60 + 45 = 465. The date part is ignored, so the value
        // stays within 0 to 1439 for valid times.
        int EventTimeHours = Integer.valueOf(EventTime.substring(0,2));
        int EventTimeMinutes = Integer.valueOf(EventTime.substring(3, 5));
        int TimeInMinutes = EventTimeHours * 60 + EventTimeMinutes;

        return TimeInMinutes;
    }


    // Реализация сравнения между объектами класса RepeatedEvent
    // для сортировки массивов и коллекций
    public static Comparator<RepeatedEvent> RepeatedEventDefaultComparator = new Comparator<RepeatedEvent>() {

        @Override
        public int compare(RepeatedEvent obj1, RepeatedEvent obj2) {
            // Both dates of both events are parsed on every call, so a malformed date in any event
            // fails the whole sort with a parsing exception.
            long CycleStartsTime1 = obj1.GetLongEventsCycleStartsDate();
            long CycleEndsTime1 = obj1.GetLongEventsCycleEndsDate();
            String Name1 = obj1.Name;

            long CycleStartsTime2 = obj2.GetLongEventsCycleStartsDate();
            long CycleEndsTime2 = obj2.GetLongEventsCycleEndsDate();
            String Name2 = obj2.Name;

            // Orders by cycle start minute, then by cycle end minute, then alphabetically by name.
            // Only the sign of the minute difference is used. A null Name on obj1 throws
            // NullPointerException once both times tie.
            return (CycleStartsTime1 != CycleStartsTime2)? (int)(CycleStartsTime1 - CycleStartsTime2):
                   (CycleEndsTime1 != CycleEndsTime2)? (int)(CycleEndsTime1 - CycleEndsTime2):
                    Name1.compareTo(Name2);
        }
    };
}
