/*
 * Writes only HH:mm into the repeated event end field and replaces whatever it held.
 */
package sc222.ru.volumemanager.Pickers;

import sc222.ru.volumemanager.R;

public class RepeatedEventTimePickerEnds extends TimePicker {
    public RepeatedEventTimePickerEnds() {
        super(R.id.editTextRepeatedEventEndsTime, R.string.repeated_event_ends_time, false);
    }
}
