/*
 * Robolectric tests that reach every stretching routine from the hub, either through a button or
 * through a button and then a list row, as listed in ROUTINES, and run each one to its final
 * screen. Session builds the session activity with a fragment listener attached before any screen
 * exists, and records the class name and title of each screen as its view is created. Expected
 * titles are read from each routine activity's static ejercicioNN fields. Other tests cover locked
 * routines, the arrow buttons and holding the start countdown while paused or in the background;
 * the looper clock is moved only by idle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

@RunWith(RobolectricTestRunner.class)
public class EstiramientosTest {

    /** Entries of the hub: the button, then the row of the list it opens (-1: the button opens the routine). */
    private static final int[][] ROUTINES = {
            {R.id.b1, -1}, {R.id.b2, -1}, {R.id.b3, -1}, {R.id.b4, -1}, {R.id.b5, -1}, {R.id.b6, -1}, {R.id.b7, -1},
            {R.id.bWarm_3, -1}, {R.id.bWarm_4, -1}, {R.id.bWarm_5, -1}, {R.id.bWarm_6, -1},
            {R.id.bWarm_7, -1}, {R.id.bWarm_8, -1}, {R.id.bWarm_9, -1},
            {R.id.buttonMusc01, -1}, {R.id.buttonMusc02, -1}, {R.id.buttonMusc03, -1},
            {R.id.buttonFlexi, 0}, {R.id.buttonFlexi, 1}, {R.id.buttonFlexi, 2},
            {R.id.buttonPain, 0}, {R.id.buttonPain, 1}, {R.id.buttonPain, 2},
            {R.id.buttonPain, 3}, {R.id.buttonPain, 4}, {R.id.buttonPain, 5},
            {R.id.warmUp, 0}, {R.id.warmUp, 1}, {R.id.warmUp, 2}, {R.id.warmUp, 3}, {R.id.warmUp, 4},
            {R.id.warmUp, 5}, {R.id.warmUp, 6}, {R.id.warmUp, 7}, {R.id.warmUp, 8}, {R.id.warmUp, 9},
            {R.id.coolDown, 0}, {R.id.coolDown, 1}, {R.id.coolDown, 2}, {R.id.coolDown, 3}, {R.id.coolDown, 4},
            {R.id.coolDown, 5}, {R.id.coolDown, 6}, {R.id.coolDown, 7}, {R.id.coolDown, 8}, {R.id.coolDown, 9},
    };

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static void subscribe() {
        // Sets the same subscription flag the app reads; commit stores it before the next activity
        // is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE)
                .edit().putBoolean(SubsActivity.monthlyId, true).commit();
    }

    private static Intent tap(Activity activity, View view) {
        // One second after the click lets delayed click handling run before the started intent is
        // read.
        view.performClick();
        idle(1);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the hub entry (and the list row it opens) as a user does; returns the intent of the screen reached. */
    private static Intent open(int[] entry) {
        // A fresh hub is built for every entry.
        Activity hub = Robolectric.buildActivity(EstiramientosActivity.class).setup().get();
        Intent next = tap(hub, hub.findViewById(entry[0]));
        // An entry of -1 means the button itself opens the routine, with no list in between.
        if (entry[1] < 0) return next;
        Activity list = Robolectric.buildActivity(activityOf(next), next).setup().get();
        RecyclerView rows = list.findViewById(R.id.reciclador);
        // setup made the list visible, so idling lets layout bind the row;
        // findViewHolderForAdapterPosition gives null for an unbound row, and the next step would
        // then throw.
        rows.scrollToPosition(entry[1]);
        idle(1);
        return tap(list, rows.findViewHolderForAdapterPosition(entry[1]).itemView);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityOf(Intent intent) {
        try {
            // The cast is not checked, so a class that is not an Activity fails only when it is
            // used; a missing class becomes a test failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** A started session: its host of screens, and the screens shown (class name and title) in order. */
    private static class Session {
        final FragmentActivity frags;
        final List<String> shown = new ArrayList<>();

        Session(Intent intent) {
            // Only create runs here, so the lifecycle callback is registered before any fragment
            // view is made and the first screen is recorded too.
            ActivityController<? extends Activity> c = Robolectric.buildActivity(activityOf(intent), intent).create();
            frags = (FragmentActivity) c.get();
            // false limits the callback to fragments of this manager, not their child fragments.
            frags.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
                @Override
                public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle b) {
                    TextView titulo = v.findViewById(R.id.titulo);
                    // Entries look like "P2: <title>", or only the class name, as with "MFinal",
                    // when the view has no titulo.
                    shown.add(f.getClass().getSimpleName() + (titulo == null ? "" : ": " + titulo.getText()));
                }
            }, false);
            // Not made visible: no frame is drawn through the 11 minutes of timers, which keeps the run fast.
            c.start().postCreate(null).resume();
        }

        String last() {
            // Throws IndexOutOfBoundsException when no screen has been recorded yet.
            return shown.get(shown.size() - 1);
        }

        void runTo(String screen) {
            // Advances in 5 s steps up to 900 s and returns quietly at the cap, leaving the
            // caller's assert to fail; the match is on the start of the entry.
            for (int s = 0; s < 900 && !last().startsWith(screen); s += 5) idle(5);
        }

        View view(int id) {
            return frags.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(id);
        }
    }

    /** The routine's start screen: continuar runs its countdown, which opens the session. */
    private static Session start(Intent routine) {
        Activity host = Robolectric.buildActivity(activityOf(routine), routine).setup().get();
        host.findViewById(R.id.continuar).performClick();
        // Eleven seconds covers the 10 s countdown.
        idle(11);
        Intent frags = shadowOf(host).getNextStartedActivity();
        assertNotNull(routine.getComponent().getShortClassName() + " opens no session", frags);
        return new Session(frags);
    }

    private static String exercise(Intent routine, int n) throws Exception {
        // The field is read from the routine's class, whose activity start() has already set up.
        return (String) activityOf(routine).getField(String.format("ejercicio%02d", n)).get(null);
    }

    @Test
    public void everyRoutineOpensFromTheHubAndRunsEachStretchAndPauseToItsFinalScreen() throws Exception {
        subscribe();
        for (int[] entry : ROUTINES) {
            Intent routine = open(entry);
            Session session = start(routine);
            session.runTo("MFinal");
            List<String> expected = new ArrayList<>();
            for (int n = 1; n <= 15; n++) {
                // Each exercise after the first is expected twice, on the pause before it and on
                // its own screen, then "MFinal" at the end: 30 entries in all.
                if (n > 1) expected.add(exercise(routine, n));
                expected.add(exercise(routine, n));
            }
            expected.add("MFinal");
            List<String> titles = new ArrayList<>();
            // The regex removes the leading "Name: " so only titles remain; "P3: X" becomes "X",
            // while "MFinal" has no colon and stays as it is.
            for (String s : session.shown) titles.add(s.replaceAll("^\\w+: ", ""));
            // The message holds the routine's short class name and the full recorded list, class
            // names included.
            assertEquals(routine.getComponent().getShortClassName() + " " + session.shown, expected, titles);
        }
    }

    @Test
    public void premiumRoutinesSendAnUnpaidUserToTheSubscriptions() {
        // subscribe() is not called in this test, so these four entries must open SubsActivity.
        for (int[] entry : new int[][]{{R.id.bWarm_8, -1}, {R.id.bWarm_9, -1}, {R.id.buttonPain, 4}, {R.id.warmUp, 7}}) {
            assertEquals(SubsActivity.class.getName(), open(entry).getComponent().getClassName());
        }
    }

    @Test
    public void arrowsGoToThePausesAroundTheExerciseAndTheFinalScreenStartsAgain() {
        subscribe();
        Session session = start(open(new int[]{R.id.bWarm_4, -1}));
        // Runs until the screen for exercise 2 is shown.
        session.runTo("M2");
        session.view(R.id.left).performClick();
        idle(1);
        // Left from M2 goes back to the pause before it.
        assertEquals("P2", session.last().split(":")[0]);
        session.view(R.id.right).performClick();
        idle(1);
        session.view(R.id.right).performClick();
        idle(1);
        // Two taps right from P2 go through M2 to P3.
        assertEquals("P3", session.last().split(":")[0]);
        session.runTo("MFinal");
        session.view(R.id.DoItAgain).performClick();
        idle(1);
        // DoItAgain starts the routine over at its first exercise.
        assertEquals("M1", session.last().split(":")[0]);
    }

    @Test
    public void pausingTheStartCountdownHoldsTheSession() {
        Intent routine = open(new int[]{R.id.buttonFlexi, 1});
        Activity host = Robolectric.buildActivity(activityOf(routine), routine).setup().get();
        host.findViewById(R.id.continuar).performClick();
        // The countdown is paused after 3 of its 10 seconds.
        idle(3);
        host.findViewById(R.id.pausa).performClick();
        idle(20);
        // Twenty paused seconds start nothing.
        assertEquals(null, shadowOf(host).getNextStartedActivity());
        host.findViewById(R.id.continuar).performClick();
        // Three seconds before the pause plus eight after it make 11, past 10 only if the paused
        // time was not counted as part of the countdown.
        idle(8);
        assertNotNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void leavingTheAppDuringTheStartCountdownHoldsTheSessionUntilTheUserComesBack() {
        Intent routine = open(new int[]{R.id.bWarm_6, -1});
        ActivityController<? extends Activity> c = Robolectric.buildActivity(activityOf(routine), routine).setup();
        c.get().findViewById(R.id.continuar).performClick();
        idle(3);
        // pause then stop stand for the user leaving the app 3 s into the countdown.
        c.pause().stop();
        idle(20);
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
        // After coming back, the same 3 + 8 seconds as in the test above are expected to finish
        // the countdown.
        c.restart().resume();
        idle(8);
        assertNotNull(shadowOf(c.get()).getNextStartedActivity());
    }
}
