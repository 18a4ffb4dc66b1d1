/*
 * Sets the event end field: keeps its date and appends two spaces and HH:mm.
 */
package sc222.ru.volumemanager.Pickers;

import sc222.ru.volumemanager.R;

public class EventTimePickerEnds extends TimePicker {
    public EventTimePickerEnds() {
        super(R.id.editTextEventEndsAt, R.string.event_end_time, true);
    }
}
