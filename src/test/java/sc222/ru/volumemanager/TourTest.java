/*
 * Takes a fresh install, without finishTour, through the first-run showcase steps. The path runs
 * through home, the event creator and the events list, and a first event is saved along the way.
 * At the end checkFirstRun must report a normal run. Each step is found as the topmost child of
 * the activity's window decor. gotIt presses a step's button, and tapTarget taps through a step
 * onto the view it points at. Results between screens are passed by hand with receiveResult.
 */
package sc222.ru.volumemanager;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import sc222.ru.volumemanager.CreateActivities.CreateEvent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static sc222.ru.volumemanager.TestSupport.app;
import static sc222.ru.volumemanager.TestSupport.idle;
import static sc222.ru.volumemanager.TestSupport.tap;

/** A new user goes from the launcher through the tours to a first event, after which the app runs normally. */
@RunWith(RobolectricTestRunner.class)
public class TourTest {

    /** The showcase step on top of the screen. */
    private static ViewGroup step(Activity activity) {
        // Steps may come after a delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The newest overlay is added last to the decor, so the last child is the step on top.
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        return (ViewGroup) decor.getChildAt(decor.getChildCount() - 1);
    }

    private static void gotIt(Activity activity) {
        // The step's first child holds its texts and buttons, and the third of those children is
        // pressed to move on.
        ViewGroup texts = (ViewGroup) step(activity).getChildAt(0);
        ((Button) texts.getChildAt(2)).performClick();
    }

    /** A tap on a touchable step's target, where the step lies over it. */
    private static void tapTarget(Activity activity, View target) {
        // The step is looked up first, which also advances the clock by a second so delayed steps
        // are shown.
        View step = step(activity);
        int[] at = new int[2];
        target.getLocationInWindow(at);
        // The tap uses the target's centre in window coordinates, sent to the step that lies over
        // it.
        tap(step, at[0] + target.getWidth() / 2f, at[1] + target.getHeight() / 2f);
    }

    @Test
    public void newUserTakesTheToursToAFirstEvent() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        gotIt(home);
        tapTarget(home, home.findViewById(R.id.fabMain));
        // Runs the work the first button tap posted before the next step is looked up.
        idle();
        gotIt(home);
        gotIt(home);
        tapTarget(home, home.findViewById(R.id.fabMain));
        tapTarget(home, home.findViewById(R.id.imageViewEvents));
        // The events entry starts the event creator for a result.
        ShadowActivity.IntentForResult request = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(CreateEvent.class.getName(), request.intent.getComponent().getClassName());

        CreateEvent create = Robolectric.buildActivity(CreateEvent.class, request.intent).setup().get();
        // The creator shows two steps of its own before the form is filled.
        gotIt(create);
        gotIt(create);
        ((EditText) create.findViewById(R.id.editTextEventName)).setText("First");
        ((EditText) create.findViewById(R.id.editTextEventNotes)).setText("-");
        ((EditText) create.findViewById(R.id.editTextEventStartsAt)).setText("01.03.2031  10:00");
        ((EditText) create.findViewById(R.id.editTextEventEndsAt)).setText("01.03.2031  11:00");
        create.findViewById(R.id.fabNewEvent).performClick();
        // The creator's result goes back to home by hand, and home then starts the events list,
        // which the next line builds from that intent.
        shadowOf(home).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());

        EventsActivity events = Robolectric.buildActivity(EventsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The list holds just the event that was saved.
        assertEquals(1, ((RecyclerView) events.findViewById(R.id.recyclerViewEvent)).getAdapter().getItemCount());
        // The events list shows three steps, and after them the first-run check must report a
        // normal run.
        for (int i = 0; i < 3; i++)
            gotIt(events);
        idle();
        assertEquals(SetupActivitiesAndRecyclerViews.NormalRun, SetupActivitiesAndRecyclerViews.checkFirstRun(app()));
    }
}
