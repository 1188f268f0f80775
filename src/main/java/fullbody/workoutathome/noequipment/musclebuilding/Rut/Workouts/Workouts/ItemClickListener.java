/*
 * Callback that reports a clicked list item's view and position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
