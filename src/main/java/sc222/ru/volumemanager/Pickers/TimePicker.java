package sc222.ru.volumemanager.Pickers;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.widget.Button;

import java.util.Calendar;

/**
 * Time dialog of the four time pickers: writes HH:mm into its field. The event pickers keep the
 * dd.MM.yyyy that their date dialog, shown above this one, has already written, so the field
 * becomes "dd.MM.yyyy  HH:mm".
 */
public abstract class TimePicker extends DialogFragment implements TimePickerDialog.OnTimeSetListener {
    private final int field;
    private final int title;
    private final boolean afterDate;

    TimePicker(int field, int title, boolean afterDate) {
        this.field = field;
        this.title = title;
        this.afterDate = afterDate;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        TimePickerDialog picker = new TimePickerDialog(getActivity(), this, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true);
        picker.setTitle(title);
        return picker;
    }

    @Override
    public void onStart(){
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button button = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        button.setText("OK"); //Changing positive button text to 'OK'
    }

    public void onTimeSet(android.widget.TimePicker view, int hour, int minute) {
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(field);
        String date = editText.getText().toString();
        if (date.length() > 10)
            date = date.substring(0, 10);
        editText.setText((afterDate ? date + "  " : "") + String.format("%02d:%02d", hour, minute));
    }
}
