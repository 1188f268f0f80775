/*
 * Drives each of the six time workouts from start to finish under Robolectric. For each one, it
 * opens MainActivity, switches to the routines tab and taps the workout's entry to show its
 * dialog. The shared helpers then run the timed session to its final screen, restart it from
 * there, and run the reps session. The dialogs and entries arrays are paired by index, so the i-th
 * dialog class must belong to the i-th entry id.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.WorkoutsTest.idle;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.WorkoutsTest.runReps;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.WorkoutsTest.runTimed;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.WorkoutsTest.screen;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Dialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeWorkoutTest {

    /**
     * Each time workout opens through its dialog, as the Workouts tab opens it, and runs timed and
     * by reps; "do it again" on the final screen starts over at the first exercise.
     */
    @Test
    public void everyTimeWorkoutRunsToItsEnd() throws Exception {
        // Replacing Dialog with Act in each class name gives the routine class whose static
        // ejercicio01 field the restart check reads, e.g. Time03Dialog gives Time03Act.
        Class<?>[] dialogs = {Time01Dialog.class, Time02Dialog.class, Time03Dialog.class,
                Time04Dialog.class, Time05Dialog.class, Time06Dialog.class};
        int[] entries = {R.id.rut_time1, R.id.rut_time2, R.id.rut_time3, R.id.rut_time4, R.id.rut_time5, R.id.rut_time6};
        for (int i = 0; i < dialogs.length; i++) {
            Class<?> dialog = dialogs[i];
            // A fresh MainActivity for each workout keeps one workout's screens and dialogs out of
            // the next.
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.rutinas);
            // Runs the main looper so the routines fragment is attached before its view is
            // searched for the entry.
            idle(0);
            main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(entries[i]).performClick();
            // runTimed taps the timed button of the latest dialog, so the tap above must leave
            // this workout's dialog showing.
            AppCompatActivity host = runTimed(main);
            screen(host).getView().findViewById(R.id.DoItAgain).performClick();
            idle(0);
            // The field is static, so get takes a null receiver.
            Object first = Class.forName(dialog.getName().replace("Dialog", "Act")).getField("ejercicio01").get(null);
            assertEquals(first, ((TextView) screen(host).getView().findViewById(R.id.titulo)).getText().toString());
            // The reps run starts from a newly built instance of the dialog, made through its
            // Context constructor, rather than from the one the entry opened.
            dialog.getConstructor(android.content.Context.class).newInstance(main);
            runReps(main);
        }
    }
}
