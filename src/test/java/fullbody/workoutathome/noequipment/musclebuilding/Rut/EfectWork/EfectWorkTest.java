/*
 * Robolectric tests of the list of ten effective workouts. They reuse PorMusculoTest's static
 * helpers to pick a level in the dialog, start the next Intent, and run timed or reps sessions.
 * One test subscribes and drives every row through both session kinds, gathering failures in a
 * list so a single assertion reports them all. The other does not subscribe and checks, row by
 * row, whether a row opens the level dialog, offers a rewarded video or starts the subscription
 * screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.chooseInDialog;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.idle;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.runReps;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.runTimed;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.start;
import static fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.PorMusculoTest.subscribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EfectWorkTest {

    /** The row at a position of the list, scrolled into view. */
    private static View row(Activity list, int position) {
        // RecyclerView binds only rows near the visible area. The position is scrolled to and the
        // looper idled first, because findViewHolderForAdapterPosition returns null for a row that
        // is not bound.
        RecyclerView rv = list.findViewById(R.id.reciclador);
        rv.scrollToPosition(position);
        idle(0);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Each of the ten workouts opens from its row through its level dialog; its timed session reaches the final screen after 15 exercises and 14 pauses, and its reps session ends in the final dialog. */
    @Test
    public void everyWorkoutOpensAndRunsToItsEnd() throws Exception {
        // The yearly flag is written to the application's preferences before the list is built, so
        // all ten rows are expected to open their level dialog.
        subscribe();
        Activity list = Robolectric.buildActivity(EfectWorkActivity.class).setup().get();
        assertEquals(10, ((RecyclerView) list.findViewById(R.id.reciclador)).getAdapter().getItemCount());
        List<String> bad = new ArrayList<>();
        for (int position = 0; position < 10; position++) {
            row(list, position).performClick();
            // Zero steps keeps the picker's starting level, and coachTime chooses the timed
            // session.
            chooseInDialog(0, R.id.coachTime);
            Activity routine = start(shadowOf(list).getNextStartedActivity());
            Set<String> seen = runTimed(routine);
            // A timed run must produce 30 distinct screen classes: 15 exercises, 14 pauses and the
            // final screen. runTimed returns a LinkedHashSet, which keeps insertion order, so
            // element 29 is the last screen seen and must be MFinal.
            if (seen.size() != 30 || !seen.toArray()[29].toString().endsWith(".MFinal")) bad.add(routine.getClass().getName() + " " + seen);

            // The row is fetched again, since the list may have been rebound, and clicked to open
            // a new level dialog for the reps session.
            row(list, position).performClick();
            chooseInDialog(0, R.id.coachReps);
            Activity reps = start(shadowOf(list).getNextStartedActivity());
            if (!runReps(reps)) bad.add(reps.getClass().getName());
        }
        // bad.toString() is the failure message and names every routine that failed its check.
        assertTrue(bad.toString(), bad.isEmpty());
    }

    /** Without a subscription the first five workouts open, the sixth and seventh offer a rewarded video and the last three lead to the subscription screen. */
    @Test
    public void lockedWorkoutsNeedASubscription() {
        Activity list = Robolectric.buildActivity(EfectWorkActivity.class).setup().get();
        for (int position = 0; position < 10; position++) {
            row(list, position).performClick();
            // Positions 0 to 4 must show the level picker, and positions 5 and 6 the
            // rewarded-video row (position 6 expects linear_videoRec). In both cases no start may
            // be recorded.
            if (position < 7) {
                int shows = position < 5 ? R.id.textPicker : R.id.linear_videoRec;
                assertTrue(ShadowDialog.getLatestDialog().findViewById(shows) != null);
                assertNull(shadowOf(list).getNextStartedActivity());
            } else {
                assertEquals(SubsActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
            }
        }
    }
}
