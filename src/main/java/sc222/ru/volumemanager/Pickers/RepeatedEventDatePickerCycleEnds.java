/*
 * Shows a date dialog for the last day of a repeated event's cycle, preselecting today. The lowest
 * allowed date is one day after the cycle start kept by the hosting CreateRepeatedEvent or
 * EditRepeatedEvent, which the cycle-start picker sets; otherwise it is a second before now. The
 * confirmed day goes as dd.MM.yyyy into the host's cycle-end field, and unlike the start picker
 * nothing is stored on the activity.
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

public class RepeatedEventDatePickerCycleEnds extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog picker =  new DatePickerDialog(getActivity(), this, year, month, day);
        // 86400000 is 24 × 60 × 60 × 1000 ms. Because the stored start keeps its time of day, a
        // start picked at 14:30 puts the floor at 14:30 on the following day, so that following
        // day is the first one offered.
        picker.setTitle(R.string.repeated_event_cycle_ends_date);
        //по названию класса активити мы узнаем, в создании или редактировании события был открыт пикер
        String ActivityName = getActivity().getClass().getSimpleName();
        //минимальная дата - следующий день после начала цикла
        if(ActivityName.equals("CreateRepeatedEvent"))
            picker.getDatePicker().setMinDate(((CreateRepeatedEvent)getActivity()).getDateStarts()+86400000);
        else if(ActivityName.equals("EditRepeatedEvent"))
            picker.getDatePicker().setMinDate(((EditRepeatedEvent)getActivity()).getDateStarts()+86400000);
        // With no cycle start picked the minimum is one day after the epoch, and it falls back to
        // one second before now, which keeps today selectable.
        if(picker.getDatePicker().getMinDate()<=86400000)
            picker.getDatePicker().setMinDate(c.getTimeInMillis()-1000);
        return picker;
    }

    @Override
    public void onStart(){
        super.onStart();
        final AlertDialog alertDialog = (AlertDialog) getDialog();
        // getButton is called after super.onStart() because the dialog's buttons exist only once
        // it has been shown.
        final Button button = alertDialog.getButton(alertDialog.BUTTON_POSITIVE);
        button.setText("OK"); //Changing positive button text to 'OK'
    }



    /**
     * Months arrive zero-based, so month 11 prints as "12"; days and months under 10 get a leading
     * zero.
     */
    public void onDateSet(DatePicker view, int year, int month, int day) {
        AppCompatEditText editText = (AppCompatEditText) getActivity().findViewById(R.id.editTextRepeatedEventsCycleEndsDate);
        final Calendar c = Calendar.getInstance();
        String day_text;
        String month_text;
        c.set(year, month, day);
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
