/*
 * Writes only HH:mm into the repeated event start field and replaces whatever it held.
 */
package sc222.ru.volumemanager.Pickers;

import sc222.ru.volumemanager.R;

public class RepeatedEventTimePickerStarts extends TimePicker {
    public RepeatedEventTimePickerStarts() {
        super(R.id.editTextRepeatedEventStartsTime, R.string.repeated_event_starts_time, false);
    }
}
