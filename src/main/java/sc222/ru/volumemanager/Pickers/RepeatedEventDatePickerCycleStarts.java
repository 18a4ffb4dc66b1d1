/*
 * Shows a date dialog for the first day of a repeated event's cycle, preselecting today and
 * refusing earlier days. On confirm it stores the day in epoch milliseconds on the hosting
 * CreateRepeatedEvent or EditRepeatedEvent through setDateStarts, where the cycle-end picker reads
 * it and adds one day for its own minimum. It then writes dd.MM.yyyy into the cycle-start field.
 */
package sc222.ru.volumemanager.Pickers;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatEditText;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

import sc222.ru.volumemanager.CreateActivities.CreateRepeatedEvent;
import sc222.ru.volumemanager.EditActivities.EditRepeatedEvent;
import sc222.ru.volumemanager.R;

public class RepeatedEventDatePickerCycleStarts extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker =  new DatePickerDialog(getActivity(), this, year, month, day);
        picker.setTitle(R.string.repeated_event_cycle_starts_date);
        // One second before now keeps today selectable as a start.
        picker.getDatePicker().setMinDate(c.getTimeInMillis()-1000);
        return picker;
    }

    @Override
    public void onStart(){
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button button = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        button.setText("OK"); //Changing positive button text to 'OK'
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(R.id.editTextRepeatedEventsCycleStartsDate);
        final Calendar c = Calendar.getInstance();
        // Only the date fields change, so the stored value keeps the current time of day; the
        // cycle-end floor inherits that time plus 24 hours.
        c.set(year, month, day);
        String day_text;
        String month_text;
        // If the host class name matches neither string, no start is recorded and only the text
        // field is filled.
        String ActivityName = getActivity().getClass().getSimpleName();
        //по названию класса активити мы узнаем, в создании или редактировании события был открыт пикер
        if(ActivityName.equals("CreateRepeatedEvent"))
            ((CreateRepeatedEvent)getActivity()).setDateStarts(c.getTimeInMillis());
        else if(ActivityName.equals("EditRepeatedEvent"))
            ((EditRepeatedEvent)getActivity()).setDateStarts(c.getTimeInMillis());
        if (day < 10) {
                day_text = "0"+Integer.toString(day);
            } else {
                day_text= Integer.toString(day);
            }

            // month < 9 follows from printing month+1: month 8 becomes "09".
            if (month < 9) {
                month_text = "0"+Integer.toString(month+1);
            } else {
                month_text= Integer.toString(month+1);
            }


        editText.setText(day_text+"."+month_text+"."+year);
    }
}
