/*
 * Robolectric tests of the ten cool-down routines, each running from its list row through an intro
 * screen with a 10 s countdown into a session of stretch and pause screens that ends on MFinal.
 * openRow lays out the list and taps a row; session() also checks which routine activity that row
 * opened and runs its countdown. The expected screens and media come from each routine class's
 * public static fields ejercicioNN, gifNN and videoNN, read by reflection. Time is advanced only
 * through idle, one virtual second at a time where the tests watch screens change.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est04.CoolEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CoolDownTest {

    private static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static Intent next(Activity activity) {
        // idle() without a duration runs only the tasks already due, so a start posted by the
        // click gets recorded; getNextStartedActivity gives null when nothing was started.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static AppCompatActivity start(Intent intent) throws Exception {
        // asSubclass throws ClassCastException when the named class is not an Activity.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (AppCompatActivity) Robolectric.buildActivity(c, intent).setup().get();
    }

    private static Intent openRow(int position) {
        // A new list activity is built on each call, so every row is opened from a fresh screen.
        CoolDownAct list = Robolectric.buildActivity(CoolDownAct.class).setup().get();
        RecyclerView rows = list.findViewById(R.id.reciclador);
        rows.scrollToPosition(position);
        // The list is measured and laid out by hand at 1080×1920 so that the row at position
        // exists as a child view; otherwise findViewByPosition returns null and the click throws.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        rows.getLayoutManager().findViewByPosition(position).performClick();
        return next(list);
    }

    private static Fragment screen(AppCompatActivity session) {
        return session.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static String title(AppCompatActivity session) {
        return ((TextView) screen(session).getView().findViewById(R.id.titulo)).getText().toString();
    }

    /** The routine's intro screen, started from the list; its start button counts down into the session. */
    private static AppCompatActivity session(int position) throws Exception {
        Intent open = openRow(position);
        // Checks the part of the class name after the list's package; position 3 must give
        // ".Est04.CoolEnt04", and %02d keeps position 9 as ".Est10.CoolEnt10".
        assertEquals(String.format(".Est%02d.CoolEnt%02d", position + 1, position + 1),
                open.getComponent().getClassName().substring(CoolDownAct.class.getPackage().getName().length()));
        AppCompatActivity intro = start(open);
        intro.findViewById(R.id.continuar).performClick();
        // Eleven seconds covers the intro's 10 s countdown.
        idle(11);
        return start(shadowOf(intro).getNextStartedActivity());
    }

    /**
     * Each of the ten routines, opened from the list by a subscriber, runs by itself through its
     * fifteen stretches and fourteen pauses, each showing its own exercise, to the final screen.
     */
    @Test
    public void everyRoutineRunsThroughEachStretchAndPauseToItsFinalScreen() throws Exception {
        RuntimeEnvironment.getApplication()
                .getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.monthlyId, true).commit();
        for (int position = 0; position < 10; position++) {
            AppCompatActivity session = session(position);
            Class<?> routine = Class.forName(String.format("%s.Est%02d.CoolEnt%02d",
                    CoolDownAct.class.getPackage().getName(), position + 1, position + 1));
            List<String> expected = new ArrayList<>();
            for (int n = 1; n <= 15; n++) {
                String ejercicio = (String) routine.getField(String.format("ejercicio%02d", n)).get(null);
                // Each exercise after the first appears twice, once on its pause and once on its
                // stretch: exercises 1 to 3 give e1, e2, e2, e3, e3, so fifteen give 29 titles.
                if (n > 1) expected.add(ejercicio);   // the pause before exercise n shows it
                expected.add(ejercicio);
            }
            List<String> seen = new ArrayList<>();
            Fragment shown = null;
            // The cap of 800 one-second steps ends a session that never reaches MFinal. A title is
            // added only when the fragment instance changes, so a screen that stays up for many
            // seconds is counted once.
            for (int s = 0; s < 800 && !screen(session).getClass().getSimpleName().equals("MFinal"); s++) {
                if (screen(session) != shown) {
                    shown = screen(session);
                    seen.add(title(session));
                }
                idle(1);
            }
            assertEquals("routine " + (position + 1), expected, seen);
            // This also fails when the loop stopped at the cap.
            assertEquals("MFinal", screen(session).getClass().getSimpleName());
        }
    }

    /** In every routine, a stretch that comes back in another slot has the same gif and video there. */
    @Test
    public void aRepeatedStretchShowsTheSameGifAndVideoInEverySlot() throws Exception {
        for (int position = 0; position < 10; position++) {
            Class<? extends Activity> routine = Class.forName(String.format("%s.Est%02d.CoolEnt%02d",
                    CoolDownAct.class.getPackage().getName(), position + 1, position + 1)).asSubclass(Activity.class);
            // No subscription is needed here because each routine activity is built directly, for
            // the static fields its setup fills.
            Robolectric.buildActivity(routine).setup();
            Map<String, List<Object>> media = new HashMap<>();
            for (int n = 1; n <= 15; n++) {
                List<Object> slot = Arrays.asList(routine.getField(String.format("gif%02d", n)).get(null),
                        routine.getField(String.format("video%02d", n)).get(null));
                String ejercicio = (String) routine.getField(String.format("ejercicio%02d", n)).get(null);
                // computeIfAbsent keeps the first slot's gif and video for each exercise name and
                // returns them, so any later slot with that name must hold equal values; list
                // equality compares element by element.
                assertEquals(routine.getSimpleName() + " slot " + n, media.computeIfAbsent(ejercicio, k -> slot), slot);
            }
        }
    }

    /** A free user: rows 8 to 10 send to the subscription screen, row 6 offers a video instead. */
    @Test
    public void lockedRoutinesStayLockedForAFreeUser() {
        // Position 7 is row 8; no subscription flag is written in this test.
        assertEquals(SubsActivity.class.getName(), openRow(7).getComponent().getClassName());
        // Row 6 starts no activity, so the helper's intent is null.
        assertNull(openRow(5));
    }

    /**
     * On a stretch: pause holds the countdown, continue resumes it; back goes to the pause before
     * the stretch and skip to the pause after it.
     */
    @Test
    public void pauseHoldsTheStretchAndTheArrowsMoveBetweenScreens() throws Exception {
        AppCompatActivity session = session(3);
        // The screens run e1, p2, e2, p3, … with exercise k at index 2(k−1); fourteen taps reach
        // index 14, exercise 8. idle(0) runs each tap's due work without moving the clock.
        for (int i = 0; i < 14; i++) {   // skip to exercise 8
            screen(session).getView().findViewById(R.id.right).performClick();
            idle(0);
        }
        assertEquals(CoolEnt04.ejercicio08, title(session));
        Fragment stretch = screen(session);

        stretch.getView().findViewById(R.id.pausa).performClick();
        idle(60);
        // After 60 paused seconds the same fragment instance is still shown.
        assertEquals(stretch, screen(session));
        stretch.getView().findViewById(R.id.continuar).performClick();
        // Thirty-one seconds is taken as enough for the rest of the stretch to run out.
        idle(31);
        assertEquals("P9", screen(session).getClass().getSimpleName());

        // From P9 the first tap goes back to exercise 8, the second to P8, whose title names
        // exercise 8 because a pause shows the exercise that follows it.
        screen(session).getView().findViewById(R.id.left).performClick();   // back to exercise 8
        idle(0);
        screen(session).getView().findViewById(R.id.left).performClick();   // back to its pause
        idle(0);
        assertEquals("P8", screen(session).getClass().getSimpleName());
        assertEquals(CoolEnt04.ejercicio08, title(session));
    }
}
