/*
 * Shows a date dialog for a one-off event's start date, preselecting today and refusing earlier
 * days. On confirm it stores the chosen day in epoch milliseconds on the hosting CreateEvent or
 * EditEvent through setDateStarts, where the end-date picker reads it as its minimum. It then
 * writes the day as dd.MM.yyyy into the host's start-date field.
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

import sc222.ru.volumemanager.CreateActivities.CreateEvent;
import sc222.ru.volumemanager.EditActivities.EditEvent;
import sc222.ru.volumemanager.R;

public class EventDatePickerStarts extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker =  new DatePickerDialog(getActivity(), this, year, month, day);
        picker.setTitle(R.string.event_start_time);
        // The floor is one second before now, so today itself stays selectable.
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
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(R.id.editTextEventStartsAt);
        // set(year, month, day) leaves the current hour, minute and second in place, so the stored
        // start is the chosen day at the time of picking, not midnight.
        final Calendar c = Calendar.getInstance();
        String day_text;
        String month_text;
        c.set(year, month, day);
        // With a host whose class name matches neither string, no start is stored and only the
        // text field changes.
        String ActivityName = getActivity().getClass().getSimpleName();
        //по названию класса активити мы узнаем, в создании или редактировании события был открыт пикер
        if(ActivityName.equals("CreateEvent"))
            ((CreateEvent)getActivity()).setDateStarts(c.getTimeInMillis());
        else if(ActivityName.equals("EditEvent"))
            ((EditEvent)getActivity()).setDateStarts(c.getTimeInMillis());
        if (day < 10) {
            day_text = "0"+Integer.toString(day);
        } else {
            day_text= Integer.toString(day);
        }

        if (month < 9) {
            month_text = "0"+Integer.toString(month+1);
        } else {
            month_text= Integer.toString(month+1);
        }

        editText.setText(day_text+"."+month_text+"."+year);
    }
}
