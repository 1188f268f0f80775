/*
 * Covers the MiRutina flow: from the main tab to a day's list, on to the catalogue that adds
 * exercises, and back to the stored day. next idles the main looper before taking the next started
 * intent, so that work posted by a tap has run. list lays a RecyclerView out 5000 pixels tall so
 * that its rows exist as children. A second test checks that swapping the catalogue's tabs leaves
 * a single app fragment in the activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.MiRutina;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.MainActivity;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.Dia1.MiRutinaActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.wordActivity.WordActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MiRutinaTest {

    /**
     * Idling first lets work posted by the previous tap run, so any start it queues is found.
     * Returns null when nothing was started.
     */
    private static Intent next(android.app.Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static RecyclerView list(android.app.Activity activity) {
        RecyclerView list = activity.findViewById(R.id.reciclador);
        // measure(0, 0) passes UNSPECIFIED specs. The layout then fixes the list at 1080 by 5000,
        // so rows are created as direct children, which later code reads with getChildAt.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** Day 1: add an exercise from the catalogue, find it in the day after a restart, and open it. */
    @Test
    public void addExerciseKeepItAndRunTheDay() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((com.google.android.material.bottomnavigation.BottomNavigationView) main.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.miRutina);
        shadowOf(Looper.getMainLooper()).idle();
        // button1 on the MiRutina tab's fragment opens the day list.
        main.getSupportFragmentManager().findFragmentById(R.id.content_main).getView().findViewById(R.id.button1).performClick();
        Intent day = next(main);
        assertEquals(FavouriteListActivity1.class.getName(), day.getComponent().getClassName());

        FavouriteListActivity1 dayList = Robolectric.buildActivity(FavouriteListActivity1.class, day).setup().get();
        // The day starts with no exercises.
        assertEquals(0, list(dayList).getAdapter().getItemCount());
        dayList.findViewById(R.id.fab).performClick();
        Intent add = next(dayList);
        assertEquals(MiRutinaActivity1.class.getName(), add.getComponent().getClassName());

        // The catalogue holds its lists in nested fragments, so after idling, each top fragment's
        // children are searched for one with a reciclador view. The last match is kept.
        MiRutinaActivity1 catalogue = Robolectric.buildActivity(MiRutinaActivity1.class, add).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView exercises = null;
        for (androidx.fragment.app.Fragment f : catalogue.getSupportFragmentManager().getFragments()) {
            for (androidx.fragment.app.Fragment page : f.getChildFragmentManager().getFragments()) {
                if (page.getView() != null && page.getView().findViewById(R.id.reciclador) != null) {
                    exercises = page.getView().findViewById(R.id.reciclador);
                }
            }
        }
        // The found list is laid out by hand so that its first child exists to tap.
        exercises.measure(0, 0);
        exercises.layout(0, 0, 1080, 5000);
        exercises.getChildAt(0).findViewById(R.id.imgButton_Favourite).performClick();

        // Built without the intent, as after a restart, so the single row must come from storage.
        FavouriteListActivity1 restarted = Robolectric.buildActivity(FavouriteListActivity1.class).setup().get();
        RecyclerView saved = list(restarted);
        assertEquals(1, saved.getAdapter().getItemCount());
        saved.getChildAt(0).performClick();
        Intent run = next(restarted);
        assertEquals(WordActivity.class.getName(), run.getComponent().getClassName());
        // Setting up WordActivity from the intent checks that the page opens without failing.
        Robolectric.buildActivity(WordActivity.class, run).setup();
    }

    /** Switching the day's catalogue to stretches and back leaves no pages of the tab that went. */
    @Test
    public void switchingTabsLeavesNoPagesBehind() {
        MiRutinaActivity1 catalogue = Robolectric.buildActivity(MiRutinaActivity1.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        catalogue.findViewById(R.id.buttonEst).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        catalogue.findViewById(R.id.buttonEjerc).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Only fragments whose class is in the app's fullbody package are counted, which leaves
        // out those added by libraries. Exactly one means the stretches page is gone after
        // switching back.
        int appFragments = 0;
        for (androidx.fragment.app.Fragment f : catalogue.getSupportFragmentManager().getFragments()) {
            appFragments += f.getClass().getName().startsWith("fullbody.") ? 1 : 0;
        }
        assertEquals(1, appFragments);
    }
}
