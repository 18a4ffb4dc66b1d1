/*
 * Shows a date dialog for a one-off event's end date, preselecting today and refusing days before
 * the start value kept by the hosting CreateEvent or EditEvent, or before now when that value is
 * 0. The confirmed day is written as dd.MM.yyyy into the host's end-date field, and nothing is
 * stored on the activity.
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

public class EventDatePickerEnds extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker =  new DatePickerDialog(getActivity(), this, year, month, day);
        picker.setTitle(R.string.event_end_time);
        // Matching the simple class name against literal strings means a renamed host activity
        // gets no start-date floor at all.
        String ActivityName = getActivity().getClass().getSimpleName();
        //по названию класса активити мы узнаем, в создании или редактировании события был открыт пикер
        if(ActivityName.equals("CreateEvent"))
            picker.getDatePicker().setMinDate(((CreateEvent)getActivity()).getDateStarts());
        else if(ActivityName.equals("EditEvent"))
            picker.getDatePicker().setMinDate(((EditEvent)getActivity()).getDateStarts());
        //если дата начала не задана, минимальная дата - сегодня
        if(picker.getDatePicker().getMinDate()==0)
            picker.getDatePicker().setMinDate(c.getTimeInMillis()-1000);
        return picker;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The buttons exist only once super.onStart() has shown the dialog, so getButton has to
        // come after it; the cast holds because DatePickerDialog extends AlertDialog.
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        final Button button = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        button.setText("OK"); //Changing positive button text to 'OK'
    }



    /**
     * Months arrive zero-based, hence month+1 and the test against 9: month 8 prints "09", month 9
     * prints "10", and day 5 prints "05".
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(R.id.editTextEventEndsAt);
        String day_text;
        String month_text;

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
