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

    static void idle(long seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    static void subscribed(Context context, boolean on) {
        context.getSharedPreferences("MyPrf2023_1", 0).edit().putBoolean(SubsActivity.monthlyId, on).commit();
    }

    /** Taps row `row` of a list activity; returns the list for reading the intent it starts. */
    static Activity tapRow(Class<? extends Activity> listClass, int row) {
        Activity list = Robolectric.buildActivity(listClass).setup().get();
        RecyclerView rows = list.findViewById(R.id.reciclador);
        rows.scrollToPosition(row);
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(row);
        assertNotNull(listClass.getSimpleName() + " row " + row + " of " + rows.getChildCount(), holder);
        holder.itemView.performClick();
        idle(0);
        return list;
    }

    static Intent next(Activity activity) {
        idle(0);
        return shadowOf(activity).getNextStartedActivity();
    }

    static Fragment screen(AppCompatActivity host) {
        return host.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    /** Number of exercises of a routine: its static ejercicioNN fields. */
    static int exercises(Class<?> routine) {
        int n = 0;
        for (Field f : routine.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) && f.getName().matches("ejercicio\\d\\d")) n++;
        }
        return n;
    }

    /**
     * From the level dialog on screen: the timed session counts down 10 s, opens the exercise host,
     * and runs every exercise and pause to the final screen. Returns the screens it showed.
     */
    static List<String> runTimed(Activity opener) {
        ShadowDialog.getLatestDialog().findViewById(R.id.coachTime).performClick();
        Intent routineIntent = next(opener);
        Activity routine = Robolectric.buildActivity(classOf(routineIntent), routineIntent).setup().get();
        routine.findViewById(R.id.continuar).performClick();
        idle(11);
        Intent hostIntent = next(routine);
        assertNotNull(routine.getClass().getSimpleName() + " starts no session", hostIntent);
        List<String> shown = new ArrayList<>();
        ActivityController<? extends Activity> session = Robolectric.buildActivity(classOf(hostIntent), hostIntent);
        AppCompatActivity host = (AppCompatActivity) session.get();
        host.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (f.getId() == R.id.content_main) shown.add(f.getClass().getName());
            }
        }, false);
        session.setup();
        for (int m = 0; m < 4 * 60 && !shown.get(shown.size() - 1).endsWith(".MFinal"); m++) {
            idle(60);
        }
        int n = exercises(routine.getClass());
        assertTrue(routine.getClass().getSimpleName() + " ends on " + shown.get(shown.size() - 1), shown.get(shown.size() - 1).endsWith(".MFinal"));
        assertEquals(routine.getClass().getSimpleName() + " " + shown, 2 * n, shown.size());
        return shown;
    }

    /** From the level dialog on screen: the reps session reaches its final dialog once every exercise is ticked. */
    static void runReps(Activity opener) {
        ShadowDialog.getLatestDialog().findViewById(R.id.coachReps).performClick();
        Intent repsIntent = next(opener);
        Activity reps = Robolectric.buildActivity(classOf(repsIntent), repsIntent).setup().get();
        Dialog before = ShadowDialog.getLatestDialog();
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
            subscribed(RuntimeEnvironment.getApplication(), row >= firstPaidRow);
            runTimed(tapRow(listClass, row));
            runReps(tapRow(listClass, row));
        }
    }

    /** Workouts list: every routine opens through its level dialog and runs timed and by reps. */
    @Test
    public void everyWorkoutRunsToItsEnd() {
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
}
