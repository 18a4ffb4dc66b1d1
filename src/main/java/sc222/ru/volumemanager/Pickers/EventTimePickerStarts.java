/*
 * Sets the event start field: keeps its date and appends two spaces and HH:mm.
 */
package sc222.ru.volumemanager.Pickers;

import sc222.ru.volumemanager.R;

public class EventTimePickerStarts extends TimePicker {
    public EventTimePickerStarts() {
        super(R.id.editTextEventStartsAt, R.string.event_start_time, true);
    }
}
