package sc222.ru.volumemanager.Pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.widget.Button;
import android.widget.TimePicker;

import java.util.Calendar;

import sc222.ru.volumemanager.R;

/**
 * Dialog for the daily start time of a repeated event. It writes HH:mm into editTextRepeatedEventStartsTime.
 */
public class RepeatedEventTimePickerStarts extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog picker = new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        picker.setTitle(R.string.repeated_event_starts_time);
        return picker;
    }

    @Override
    public void onStart(){
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button button = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        button.setText("OK"); //Changing positive button text to 'OK'
    }

    public void onTimeSet(TimePicker view, int hour, int minute) {
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(R.id.editTextRepeatedEventStartsTime);
        editText.setText(String.format("%02d:%02d", hour, minute));
    }
}
