/*
 * Robolectric tests of the seven by-muscle areas, each with five routine rows, together with
 * public static helpers that EfectWorkTest imports. The helpers form a pipeline. First, subscribe
 * writes the yearly flag into the application's preferences, and a row click shows the level
 * dialog. Next, chooseInDialog picks a level and a session kind, and start builds the started
 * activity. Finally, runTimed or runReps drives that session to its end by advancing the main
 * looper clock. Screens are identified by the class of the fragment in content_main: M1 for the
 * first exercise, P2 for the pause after it, MFinal for the end.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.ActivityFrags;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PorMusculoTest {

    /**
     * HOMES[i] is the home screen of area M(i + 1). ROWS are the five routine rows found on each
     * home screen.
     */
    private static final Class<?>[] HOMES = {M1HomeActivity.class, M2HomeActivity.class, M3HomeActivity.class,
            M4HomeActivity.class, M5HomeActivity.class, M6HomeActivity.class, M7HomeActivity.class};
    private static final int[] ROWS = {R.id.Wb1, R.id.Wb2, R.id.Wb3, R.id.Wb4, R.id.Wb5};

    /**
     * Runs every task due within the given seconds on the main looper clock. idle(0) runs only
     * tasks that are already due.
     */
    public static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    public static void subscribe() {
        // Uses the application context, so it works before any activity exists. commit makes the
        // flag visible to activities built afterwards.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.yearlyId, true).commit();
    }

    public static Activity start(Intent intent) throws Exception {
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** In the level dialog on screen, moves the picker up by the given steps, then taps time or reps. */
    public static void chooseInDialog(int levelSteps, int coach) {
        Dialog d = ShadowDialog.getLatestDialog();
        ViewGroup picker = d.findViewById(R.id.textPicker);
        // Child 2 of the picker is clicked once per step to raise the level. Two steps give level
        // 3 in levelSetsSeriesAndPauseTimes.
        for (int i = 0; i < levelSteps; i++) picker.getChildAt(2).performClick();
        d.findViewById(coach).performClick();
    }

    /** The screen shown by the routine's exercise host. */
    public static Fragment shown(FragmentActivity frags) {
        // Unlike the Planes helper, this does not idle. Callers must idle before reading.
        return frags.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Play on the routine screen, the 10 s countdown, then every exercise and pause until the final screen; returns the screens seen. */
    public static Set<String> runTimed(Activity routine) throws Exception {
        // Play, then 11 s so the 10 s countdown finishes and starts the exercise host.
        routine.findViewById(R.id.continuar).performClick();
        idle(11);
        FragmentActivity frags = (FragmentActivity) start(shadowOf(routine).getNextStartedActivity());
        Set<String> seen = new LinkedHashSet<>();
        // Samples the shown screen every 5 s until MFinal appears, capped at 1000 samples (5000
        // s). The size check keeps the loop from stopping before its first sample. A screen shown
        // for under 5 s can be missed, and a repeated class counts once, so a complete run yields
        // 30 names.
        for (int i = 0; i < 1000 && !(seen.size() > 0 && shown(frags).getClass().getSimpleName().equals("MFinal")); i++) {
            seen.add(shown(frags).getClass().getName());
            idle(5);
        }
        // Adds MFinal itself, since the loop condition stops before recording it.
        seen.add(shown(frags).getClass().getName());
        return seen;
    }

    /** Ticks the 15 exercises of a reps session; true when the final dialog shows only after the last one. */
    public static boolean runReps(Activity reps) {
        int[] boxes = {R.id.circle_check_box1, R.id.circle_check_box2, R.id.circle_check_box3, R.id.circle_check_box4,
                R.id.circle_check_box5, R.id.circle_check_box6, R.id.circle_check_box7, R.id.circle_check_box8,
                R.id.circle_check_box9, R.id.circle_check_box10, R.id.circle_check_box11, R.id.circle_check_box12,
                R.id.circle_check_box13, R.id.circle_check_box14, R.id.circle_check_box15};
        for (int box : boxes) {
            // trofeo marks the final dialog. Seeing it before all 15 boxes are ticked means the
            // session ended early.
            if (ShadowDialog.getLatestDialog().findViewById(R.id.trofeo) != null) return false;
            reps.findViewById(box).performClick();
        }
        // After the last box, the newest dialog must be showing and must hold trofeo.
        return ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.trofeo) != null;
    }

    /** Each routine of each muscle opens from its row; its timed session runs through 15 exercises and 14 pauses to the final screen and its reps session ends in the final dialog. */
    @Test
    public void everyRoutineOpensAndRunsToItsEnd() throws Exception {
        // There are 35 routines, each run both timed and by reps. Failures are gathered so one
        // assertion lists them all.
        subscribe();
        List<String> bad = new ArrayList<>();
        for (Class<?> home : HOMES) {
            for (int row = 0; row < ROWS.length; row++) {
                Activity h = Robolectric.buildActivity(home.asSubclass(Activity.class)).setup().get();
                h.findViewById(ROWS[row]).performClick();
                chooseInDialog(0, R.id.coachTime);
                Activity routine = start(shadowOf(h).getNextStartedActivity());
                Set<String> seen = runTimed(routine);
                // 30 is 15 exercises plus 14 pauses plus MFinal, and MFinal must be last in
                // insertion order.
                if (seen.size() != 30 || !seen.toArray()[29].toString().endsWith(".MFinal")) bad.add(routine.getClass().getName() + " " + seen);

                h.findViewById(ROWS[row]).performClick();
                chooseInDialog(0, R.id.coachReps);
                Activity reps = start(shadowOf(h).getNextStartedActivity());
                if (!runReps(reps)) bad.add(reps.getClass().getName());
            }
        }
        assertTrue(bad.toString(), bad.isEmpty());
    }

    /** The level picked in the dialog sets the series and pause times: level 3 of the fourth chest routine is 60 s of work and 70 s of rest. */
    @Test
    public void levelSetsSeriesAndPauseTimes() throws Exception {
        subscribe();
        Activity h = Robolectric.buildActivity(M2HomeActivity.class).setup().get();
        h.findViewById(R.id.Wb4).performClick();
        // Two steps up from the first level select level 3, and the timed session is chosen.
        chooseInDialog(2, R.id.coachTime);
        Activity routine = start(shadowOf(h).getNextStartedActivity());
        assertTrue(routine instanceof M2_4Activity);
        // secs01 on the routine screen already shows the 60 s series time for level 3.
        assertEquals("60", ((TextView) routine.findViewById(R.id.secs01)).getText().toString());
        routine.findViewById(R.id.continuar).performClick();
        idle(11);
        FragmentActivity frags = (FragmentActivity) start(shadowOf(routine).getNextStartedActivity());
        assertTrue(frags instanceof ActivityFrags);
        // Timeline from the host's start. At 58 s, M1 is still shown, and by 61 s the 60 s series
        // has ended and P2 shows. At 129 s, P2 is still shown, and by 132 s, past 60 + 70 = 130,
        // M2 has replaced it. The margins on each side pin each switch to within a few seconds.
        idle(58);
        assertEquals("M1", shown(frags).getClass().getSimpleName());
        idle(3);
        assertEquals("P2", shown(frags).getClass().getSimpleName());
        idle(68);
        assertEquals("P2", shown(frags).getClass().getSimpleName());
        idle(3);
        assertEquals("M2", shown(frags).getClass().getSimpleName());
    }

    /** The arrows move between an exercise and the pauses around it; back on a routine returns to its muscle. */
    @Test
    public void arrowsAndBackGoToTheNeighbours() throws Exception {
        subscribe();
        Activity h = Robolectric.buildActivity(M2HomeActivity.class).setup().get();
        h.findViewById(R.id.Wb4).performClick();
        chooseInDialog(0, R.id.coachTime);
        Activity routine = start(shadowOf(h).getNextStartedActivity());
        routine.findViewById(R.id.continuar).performClick();
        idle(11);
        FragmentActivity frags = (FragmentActivity) start(shadowOf(routine).getNextStartedActivity());
        // expected[i] is the screen shown after arrows[i]. Four rights from M1 pass through P2, M2
        // and P3 to reach M3, and four lefts walk back to M1.
        String[] expected = {"P2", "M2", "P3", "M3", "P3", "M2", "P2", "M1"};
        int[] arrows = {R.id.right, R.id.right, R.id.right, R.id.right, R.id.left, R.id.left, R.id.left, R.id.left};
        for (int i = 0; i < arrows.length; i++) {
            shown(frags).getView().findViewById(arrows[i]).performClick();
            idle(0);
            assertEquals(expected[i], shown(frags).getClass().getSimpleName());
        }

        // Built straight from an Intent, skipping the home screen and the dialog. Back must start
        // M2HomeActivity.
        Activity again = start(new Intent(h, M2_4Activity.class));
        again.onBackPressed();
        assertEquals(M2HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** Without a subscription the first two routines open, the third offers a rewarded video and the last two lead to the subscription screen. */
    @Test
    public void lockedRoutinesNeedASubscription() {
        Activity h = Robolectric.buildActivity(M1HomeActivity.class).setup().get();
        // Unsubscribed: row 2 shows the level picker and row 3 the rewarded-video row. No start is
        // recorded after either click.
        h.findViewById(R.id.Wb2).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.textPicker) != null);
        h.findViewById(R.id.Wb3).performClick();
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.linear_videoRec) != null);
        assertNull(shadowOf(h).getNextStartedActivity());
        // Rows 4 and 5 must each start SubsActivity.
        for (int row : new int[]{R.id.Wb4, R.id.Wb5}) {
            h.findViewById(row).performClick();
            assertEquals(SubsActivity.class.getName(), shadowOf(h).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
