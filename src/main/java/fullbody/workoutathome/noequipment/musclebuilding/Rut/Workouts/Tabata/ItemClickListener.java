/*
 * Callback contract for a click on a list item, passing the clicked view and its position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
