package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.shawnlin.numberpicker.NumberPicker;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class WorkoutsTest {

    /**
     * Advances the paused main looper's clock and runs every task due within it; 0 runs only what
     * is due now.
     */
    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void subscribed(Context context, boolean on) {
        // Setting the monthly flag in this preference file is what makes paid rows open their
        // level dialog instead of an offer.
        context.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.monthlyId, on).commit();
    }

    /** Taps row `row` of a list activity; returns the list for reading the intent it starts. */
    public static Activity tapRow(Class<? extends Activity> listClass, int row) {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        RecyclerView rows = list.findViewById(R.id.reciclador);
        // A RecyclerView binds holders only during layout, so the row is scrolled to and the list
        // laid out at an exact 1080x1920 before its holder is read.
        rows.scrollToPosition(row);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        // The child count in the message shows how many rows were bound when the wanted one is
        // missing.
        assertNotNull(listClass.getSimpleName() + " row " + row + " of " + rows.getChildCount(), holder);
        holder.itemView.performClick();
        idle(0);
        return list;
    }

    public static Intent next(Activity activity) {
        idle(0);
        // Each call takes the intent off the queue, so a second call returns the next started
        // activity or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Fragment screen(AppCompatActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Number of exercises of a routine: its static ejercicioNN fields. */
    public static int exercises(Class<?> routine) {
        int n = 0;
        for (Field f : routine.getDeclaredFields()) {
            // Only static fields named "ejercicio" plus exactly two digits count; ejercicio01
            // through ejercicio12 gives 12.
            if (Modifier.isStatic(f.getModifiers()) && f.getName().matches("ejercicio\\d\\d")) n++;
        }
        return n;
    }

    /**
     * From the level dialog on screen: the timed session counts down 10 s and opens the exercise
     * host. Every screen the host shows is added to `shown`.
     */
    public static AppCompatActivity startSession(Activity opener, List<String> shown) {
        ShadowDialog.getLatestDialog().findViewById(R.id.coachTime).performClick();
        Intent routineIntent = next(opener);
        Activity routine = Robolectric.buildActivity(classOf(routineIntent), routineIntent).setup().get();
        routine.findViewById(R.id.continuar).performClick();
        // The routine counts down 10 s before it starts the session; 11 s covers the whole
        // countdown.
        idle(11);
        Intent hostIntent = next(routine);
        assertNotNull(routine.getClass().getSimpleName() + " starts no session", hostIntent);
        ActivityController<? extends Activity> session = Robolectric.buildActivity(classOf(hostIntent), hostIntent);
        AppCompatActivity host = (AppCompatActivity) session.get();
        // Registered before setup so the first fragment, resumed during setup, is recorded too.
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f.getId() == R.id.content_main) shown.add(f.getClass().getName());
            }
        }, false);
        session.setup();
        // The routine's class name goes at index 0; runTimed and the leaving test read it from
        // there.
        shown.add(0, routine.getClass().getName());
        return host;
    }

    /**
     * From the level dialog on screen: the timed session runs every exercise and pause to the
     * final screen. Returns the session's host.
     */
    public static AppCompatActivity runTimed(Activity opener) {
        List<String> shown = new ArrayList<>();
        AppCompatActivity host = startSession(opener, shown);
        String routine = shown.remove(0);
        // Advances a minute at a time, at most 4 * 60 times, until the last screen shown is the
        // final one.
        for (int m = 0; m < 4 * 60 && !shown.get(shown.size() - 1).endsWith(".MFinal"); m++) {
            idle(60);
        }
        int n;
        try {
            n = exercises(Class.forName(routine));
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // n exercises, n - 1 pauses and the final screen give 2n screens; with n = 10 that is 10 +
        // 9 + 1 = 20.
        assertEquals(routine + " " + shown, 2 * n, shown.size());
        assertTrue(routine + " ends on " + shown.get(shown.size() - 1), shown.get(shown.size() - 1).endsWith(".MFinal"));
        return host;
    }

    /** From the level dialog on screen: the reps session reaches its final dialog once every exercise is ticked. */
    public static void runReps(Activity opener) {
        ShadowDialog.getLatestDialog().findViewById(R.id.coachReps).performClick();
        Intent repsIntent = next(opener);
        Activity reps = Robolectric.buildActivity(classOf(repsIntent), repsIntent).setup().get();
        // The final dialog must be a new one, not the level dialog that was showing before the
        // ticks.
        Dialog before = ShadowDialog.getLatestDialog();
        // Ticks boxes 1 to 15; a routine with fewer boxes finds no view past its last one, and
        // those are skipped.
        for (int i = 1; i <= 15; i++) {
            View box = reps.findViewById(reps.getResources().getIdentifier("circle_check_box" + i, "id", reps.getPackageName()));
            if (box != null) box.performClick();
        }
        Dialog end = ShadowDialog.getLatestDialog();
        assertTrue(reps.getClass().getSimpleName() + " shows no final dialog", end != before && end.isShowing() && end.findViewById(R.id.tTittle) != null);
    }

    @SuppressWarnings("unchecked")
    static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void everyRoutine(Class<? extends Activity> listClass, int rows, int firstPaidRow) {
        for (int row = 0; row < rows; row++) {
            // Rows from firstPaidRow on are run subscribed, the rows before it unsubscribed, so
            // both paths reach the level dialog.
            subscribed(RuntimeEnvironment.getApplication(), row >= firstPaidRow);
            runTimed(tapRow(listClass, row));
            runReps(tapRow(listClass, row));
        }
    }

    /** Workouts list: every routine opens through its level dialog and runs timed and by reps. */
    @Test
    public void everyWorkoutRunsToItsEnd() {
        // 18 rows, paid from row 9 on.
        everyRoutine(WokoutsActivity.class, 18, 9);
    }

    /** HIIT list: every routine opens through its dialog and runs timed and by reps. */
    @Test
    public void everyHiitRunsToItsEnd() {
        everyRoutine(HiitActivity.class, 10, 5);
    }

    /** Tabata list: every routine opens through its dialog and runs timed and by reps. */
    @Test
    public void everyTabataRunsToItsEnd() {
        everyRoutine(TabataActivity.class, 10, 5);
    }
    /** The level picked in the dialog sets the series and pause lengths the session counts down. */
    @Test
    public void levelSetsSeriesAndPause() {
        Activity list = tapRow(WokoutsActivity.class, 0);
        NumberPicker level = ShadowDialog.getLatestDialog().findViewById(R.id.textPicker);
        // The picker's first child moves the level to 2; the session's lengths follow from that
        // level.
        level.getChildAt(0).performClick();
        assertEquals(2, level.getValue());
        List<String> shown = new ArrayList<>();
        startSession(list, shown);
        assertEquals("50", Ent01Activity.timeSerie);
        assertEquals("50", Ent01Activity.timePause);
        // Screens shown after the routine: exercise 1 for 50 s, then pause 2 for 50 s.
        idle(48);
        assertEquals(2, shown.size());
        // 48 + 4 = 52 s passes the 50 s series, so the pause is now shown.
        idle(4);
        assertEquals(3, shown.size());
        idle(46);
        assertEquals(3, shown.size());
        // 98 + 4 = 102 s passes the pause's end at 100 s, so the next exercise is now shown.
        idle(4);
        assertEquals(4, shown.size());
    }

    /** On a session's screens the arrows go to the previous and the next screen. */
    @Test
    public void arrowsGoBackAndForth() {
        List<String> shown = new ArrayList<>();
        AppCompatActivity host = startSession(tapRow(HiitActivity.class, 1), shown);
        screen(host).getView().findViewById(R.id.right).performClick();
        idle(0);
        screen(host).getView().findViewById(R.id.right).performClick();
        idle(0);
        screen(host).getView().findViewById(R.id.left).performClick();
        idle(0);
        screen(host).getView().findViewById(R.id.left).performClick();
        idle(0);
        String e = "fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.";
        // subList(1, ...) drops the routine at index 0; the same pause fragment lies between M1
        // and M2 both ways.
        assertEquals(List.of(e + "w.M1", e + "pause.Hiit02Pause2Fragment", e + "w.M2", e + "pause.Hiit02Pause2Fragment", e + "w.M1"), shown.subList(1, shown.size()));
    }

    /** Leaving a session goes back to its routine, and leaving the routine goes back to its list. */
    @Test
    public void leavingGoesBackToRoutineThenList() {
        List<String> shown = new ArrayList<>();
        AppCompatActivity host = startSession(tapRow(TabataActivity.class, 0), shown);
        host.findViewById(R.id.buttonClose).performClick();
        // buttonSalir is on the dialog that the close button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonSalir).performClick();
        Intent routineIntent = next(host);
        assertEquals(shown.get(0), routineIntent.getComponent().getClassName());
        Activity routine = Robolectric.buildActivity(classOf(routineIntent), routineIntent).setup().get();
        routine.findViewById(R.id.buttonClose).performClick();
        assertEquals(TabataActivity.class.getName(), next(routine).getComponent().getClassName());
    }

    /** An unpaid user gets the video offer on a video row and the subscriptions on a crown row. */
    @Test
    public void paidRowsNeedVideoOrSubscription() {
        // Each entry holds the list, a row that offers a video, and a row that leads to
        // subscriptions.
        Object[][] lists = {{WokoutsActivity.class, 9, 14}, {HiitActivity.class, 5, 7}, {TabataActivity.class, 5, 7}};
        for (Object[] l : lists) {
            @SuppressWarnings("unchecked") Class<? extends Activity> listClass = (Class<? extends Activity>) l[0];
            tapRow(listClass, (Integer) l[1]);
            assertNotNull(listClass.getSimpleName(), ShadowDialog.getLatestDialog().findViewById(R.id.linear_videoRec));
            assertEquals(SubsActivity.class.getName(), next(tapRow(listClass, (Integer) l[2])).getComponent().getClassName());
        }
    }
}
