/*
 * Robolectric tests of the one-off and repeated event screens. Each test drives the list, create
 * or edit activity through its views and pickers, hands the create screen's result intent back to
 * the list by hand, and checks the stored rows through TestSupport.rows. Editors are built either
 * from intents whose extras mirror a row or through the shared helper that opens them from a list
 * card.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import sc222.ru.volumemanager.CreateActivities.CreateEvent;
import sc222.ru.volumemanager.CreateActivities.CreateRepeatedEvent;
import sc222.ru.volumemanager.EditActivities.EditEvent;
import sc222.ru.volumemanager.EditActivities.EditRepeatedEvent;
import sc222.ru.volumemanager.Pickers.EventDatePickerEnds;
import sc222.ru.volumemanager.Pickers.EventDatePickerStarts;
import sc222.ru.volumemanager.Pickers.EventTimePickerEnds;
import sc222.ru.volumemanager.Pickers.EventTimePickerStarts;
import sc222.ru.volumemanager.Pickers.RepeatedEventDatePickerCycleEnds;
import sc222.ru.volumemanager.Pickers.RepeatedEventTimePickerStarts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.chooseAndDropAProfile;
import static sc222.ru.volumemanager.TestSupport.editorKeepsTheRowsOwnState;
import static sc222.ru.volumemanager.TestSupport.finishTour;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.rows;
import static sc222.ru.volumemanager.TestSupport.texts;

@RunWith(RobolectricTestRunner.class)
public class EventsTest {

    @Before
    public void setUp() throws Exception {
        finishTour();
        // The schedule service always runs beside the screens; the editors ask it for the running event.
        Robolectric.buildService(ChangeVolumeService.class).create();
    }

    /**
     * Sets a field's text directly and skips its picker dialog, so typed values must already be in
     * the formats the pickers would write.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Reads a field back as plain text so it can be compared with the picker output.
     */
    private static String field(Activity activity, int id) {
        return ((EditText) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void eventCreatedWithThePickersIsListed() {
        EventsActivity list = Robolectric.buildActivity(EventsActivity.class).setup().get();
        list.findViewById(R.id.fabNewEvent).performClick();
        // The captured request is kept so that the create screen's result can later be delivered
        // to the list under the same intent.
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        CreateEvent create = Robolectric.buildActivity(CreateEvent.class, request.intent).setup().get();
        type(create, R.id.editTextEventName, "Exam");
        type(create, R.id.editTextEventNotes, "hall");

        FragmentManager fragments = create.getSupportFragmentManager();
        create.findViewById(R.id.editTextEventStartsAt).performClick();
        // Idling lets the dialogs opened by the click attach. The date picker is found under
        // "datePicker" and the time picker under "timePicker". Month 0 is January, so the date
        // becomes 31.01.2031. That is exactly 10 characters, so the time picker keeps all of it
        // and appends two spaces and 23:05.
        idle();
        ((EventDatePickerStarts) fragments.findFragmentByTag("datePicker")).onDateSet(null, 2031, 0, 31);
        ((EventTimePickerStarts) fragments.findFragmentByTag("timePicker")).onTimeSet(null, 23, 5);
        create.findViewById(R.id.editTextEventEndsAt).performClick();
        // Month 1 is February, and %02d pads hour 7 and minute 0 to 07:00.
        idle();
        ((EventDatePickerEnds) fragments.findFragmentByTag("datePicker")).onDateSet(null, 2031, 1, 1);
        ((EventTimePickerEnds) fragments.findFragmentByTag("timePicker")).onTimeSet(null, 7, 0);
        assertEquals("31.01.2031  23:05", field(create, R.id.editTextEventStartsAt));
        assertEquals("01.02.2031  07:00", field(create, R.id.editTextEventEndsAt));

        // The create screen's save button has the same id as the list's add button.
        create.findViewById(R.id.fabNewEvent).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        // The doubled space after hall shows that the stored notes end with a space, although hall
        // was typed without one.
        assertEquals("[name=Exam notes=hall  eventstarts=31.01.2031  23:05 eventends=01.02.2031  07:00]",
                rows("select name, notes, eventstarts, eventends from events where type='event'").toString());
        // A newly built list reads the table again and must show exactly one event card.
        Activity relisted = Robolectric.buildActivity(EventsActivity.class).setup().get();
        assertEquals(1, ((RecyclerView) relisted.findViewById(R.id.recyclerViewEvent)).getAdapter().getItemCount());
    }

    @Test
    public void createEventRefusesBadInputWithItsMessages() {
        // Built with only a requestCode extra, without going through the list.
        CreateEvent create = Robolectric.buildActivity(CreateEvent.class, new Intent().putExtra("requestCode", 1)).setup().get();
        // Saving with every field empty must show the fill-all-fields message.
        create.findViewById(R.id.fabNewEvent).performClick();
        idle();
        assertTrue(texts(create.getWindow().getDecorView()).contains(create.getString(R.string.fill_all_the_fields)));

        type(create, R.id.editTextEventName, "Exam");
        type(create, R.id.editTextEventNotes, "hall");
        // A start two days after the end, at the same hour, must bring up the end-before-start
        // message.
        type(create, R.id.editTextEventStartsAt, "02.02.2031  10:00");
        type(create, R.id.editTextEventEndsAt, "31.01.2031  10:00");
        create.findViewById(R.id.fabNewEvent).performClick();
        idle();
        assertTrue(texts(create.getWindow().getDecorView()).contains(create.getString(R.string.event_finishes_earlier_than_starts)));

        // An end with a date but no time must give the wrong-time message, and the screen must
        // still not be finishing.
        type(create, R.id.editTextEventEndsAt, "03.02.2031");
        create.findViewById(R.id.fabNewEvent).performClick();
        idle();
        assertTrue(texts(create.getWindow().getDecorView()).contains(create.getString(R.string.time_set_wrong)));
        assertFalse(create.isFinishing());
    }

    @Test
    public void editEventUpdatesItsRow() {
        // The first row inserted into the empty table is expected to get id 1, which is the RowID
        // the edit intent passes.
        TestSupport.db().execSQL("insert into events (type, name, notes, eventstarts, eventends, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('event', 'Exam', 'hall ', '31.01.2031  10:00', '31.01.2031  12:00', -1, 1, 1, 1, 2)");
        // The extras repeat the row's values, including the notes with their trailing space.
        Intent edit = new Intent().putExtra("EventName", "Exam").putExtra("Notes", "hall ")
                .putExtra("StartTime", "31.01.2031  10:00").putExtra("EndTime", "31.01.2031  12:00")
                .putExtra("ProfileName", -1L).putExtra("RingVolume", 1).putExtra("MediaVolume", 1)
                .putExtra("AlarmVolume", 1).putExtra("Silent", 2).putExtra("RowID", 1L);
        EditEvent editor = Robolectric.buildActivity(EditEvent.class, edit).setup().get();
        type(editor, R.id.editTextEventName, "Final exam");
        type(editor, R.id.editTextEventEndsAt, "01.02.2031  09:00");
        editor.findViewById(R.id.fabNewEvent).performClick();
        // Only the changed name and end are checked. The end moves to the next morning, which is
        // still after the 10:00 start.
        assertEquals("[name=Final exam eventends=01.02.2031  09:00]", rows("select name, eventends from events").toString());
    }

    @Test
    public void eventEditorKeepsTheEventsOwnRingerStateAndProfile() {
        // The row starts silent, with ring, media and alarm at 0 and vibrate 0, and with no
        // profile (-1).
        TestSupport.db().execSQL("insert into events (type, name, notes, eventstarts, eventends, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('event', 'Exam', 'hall ', '31.01.2031  10:00', '31.01.2031  12:00', -1, 0, 0, 0, 0)");
        // Opens the editor from a list card through the shared helper; fabNewEvent is this
        // editor's save button.
        EditEvent editor = editorKeepsTheRowsOwnState(EventsActivity.class, R.id.recyclerViewEvent, EditEvent.class, R.id.fabNewEvent);
        chooseAndDropAProfile(editor);
        editor.findViewById(R.id.fabNewEvent).performClick();
        // A profile that is picked and then dropped again must leave the saved row with no
        // profile.
        assertEquals("[profilename=-1]", rows("select profilename from events").toString());
    }

    @Test
    public void repeatedEventEditorKeepsTheEventsOwnRingerStateAndProfile() {
        // Days '1000001' marks the first and last of seven days. The times are bare HH:mm and the
        // cycle dates bare dd.MM.yyyy.
        TestSupport.db().execSQL("insert into events (type, name, notes, cyclestarts, cycleends, eventstarts, eventends, days, profilename, ringvolume, mediavolume, alarmvolume, vibrate) "
                + "values ('repeatedevent', 'Gym', 'pool ', '31.01.2031', '01.03.2031', '08:00', '09:30', '1000001', -1, 0, 0, 0, 0)");
        // This editor saves through the button with id fabNewProfile.
        EditRepeatedEvent editor = editorKeepsTheRowsOwnState(RepeatedEventsActivity.class, R.id.recyclerViewEvent, EditRepeatedEvent.class, R.id.fabNewProfile);
        // A save refused with the ring at zero, then a louder ring and a profile chosen and dropped.
        SeekBar ring = editor.findViewById(R.id.seekBarRing);
        ring.setProgress(0);
        type(editor, R.id.editTextRepeatedEventName, "");
        editor.findViewById(R.id.fabNewProfile).performClick();
        type(editor, R.id.editTextRepeatedEventName, "Gym");
        chooseAndDropAProfile(editor);
        // The ring raised to 3 after the refused save is what gets stored, and vibrate comes out
        // as 2 although the row was inserted with 0.
        ring.setProgress(3);
        editor.findViewById(R.id.fabNewProfile).performClick();
        assertEquals("[profilename=-1 ringvolume=3 vibrate=2]", rows("select profilename, ringvolume, vibrate from events").toString());
    }

    @Test
    public void repeatedEventIsCreatedOnItsDaysAndEditedAcrossAMonth() {
        RepeatedEventsActivity list = Robolectric.buildActivity(RepeatedEventsActivity.class).setup().get();
        list.findViewById(R.id.fabNewRepeatedEvent).performClick();
        ShadowActivity.IntentForResult request = shadowOf(list).getNextStartedActivityForResult();
        CreateRepeatedEvent create = Robolectric.buildActivity(CreateRepeatedEvent.class, request.intent).setup().get();
        type(create, R.id.editTextRepeatedEventName, "Gym");
        type(create, R.id.editTextRepeatedEventNotes, "pool");
        type(create, R.id.editTextRepeatedEventsCycleStartsDate, "31.01.2031");
        // With no start picked, the end picker offers today onwards.
        create.findViewById(R.id.editTextRepeatedEventsCycleEndsDate).performClick();
        idle();
        // The cycle-end date picker is registered under the tag "timePicker", not "datePicker".
        RepeatedEventDatePickerCycleEnds endPicker = (RepeatedEventDatePickerCycleEnds) create.getSupportFragmentManager().findFragmentByTag("timePicker");
        // 86400000 ms is one day, so the minimum date must lie no earlier than 24 hours before
        // now.
        assertTrue(((DatePickerDialog) endPicker.getDialog()).getDatePicker().getMinDate() > System.currentTimeMillis() - 86400000);
        // Dismissing frees the tag, so the later lookup under "timePicker" finds the start-time
        // picker rather than this one.
        endPicker.dismiss();
        idle();
        type(create, R.id.editTextRepeatedEventsCycleEndsDate, "01.03.2031");
        create.findViewById(R.id.editTextRepeatedEventStartsTime).performClick();
        // The start-time picker writes only the zero-padded time, 08:00, because repeated-event
        // pickers keep no date.
        idle();
        ((RepeatedEventTimePickerStarts) create.getSupportFragmentManager().findFragmentByTag("timePicker")).onTimeSet(null, 8, 0);
        type(create, R.id.editTextRepeatedEventEndsTime, "09:30");
        SeekBar ring = create.findViewById(R.id.seekBarRing);
        ring.setProgress(0);
        // With the ring at 0 and no day checked, the save is refused with the select-a-day
        // message.
        create.findViewById(R.id.fabNewProfile).performClick();
        idle();
        assertTrue(texts(create.getWindow().getDecorView()).contains(create.getString(R.string.select_at_least_one_day_when_event_is)));
        chooseAndDropAProfile(create);
        ring.setProgress(3);
        ((CheckBox) create.findViewById(R.id.checkBoxMonday)).setChecked(true);
        ((CheckBox) create.findViewById(R.id.checkBoxSunday)).setChecked(true);
        // With Monday and Sunday checked, the stored days string is 1000001, with a 1 at each end
        // of its seven characters.
        create.findViewById(R.id.fabNewProfile).performClick();
        shadowOf(list).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());
        assertEquals("[cyclestarts=31.01.2031 cycleends=01.03.2031 eventstarts=08:00 eventends=09:30 days=1000001 profilename=-1 ringvolume=3 vibrate=2]",
                rows("select cyclestarts, cycleends, eventstarts, eventends, days, profilename, ringvolume, vibrate from events where type='repeatedevent'").toString());

        // The editor receives the stored values under its own extra keys, with RowID 1 for the
        // single row.
        Intent edit = new Intent().putExtra("RepeatedEventName", "Gym").putExtra("RepeatedEventNotes", "pool")
                .putExtra("RepeatedEventsCycleStartsDate", "31.01.2031").putExtra("RepeatedEventsCycleEndsDate", "01.03.2031")
                .putExtra("RepeatedEventTimePickerStarts", "08:00").putExtra("RepeatedEventTimePickerEnds", "09:30")
                .putExtra("EventRepeatDays", "1000001").putExtra("ProfileName", -1L).putExtra("Silent", 2).putExtra("RowID", 1L);
        EditRepeatedEvent editor = Robolectric.buildActivity(EditRepeatedEvent.class, edit).setup().get();
        // Moving the cycle end to 01.02.2031 makes the cycle end one day after its 31.01.2031
        // start, and the save writes only that change back.
        type(editor, R.id.editTextRepeatedEventsCycleEndsDate, "01.02.2031");
        editor.findViewById(R.id.fabNewProfile).performClick();
        assertEquals("[cycleends=01.02.2031]", rows("select cycleends from events").toString());
    }
}
