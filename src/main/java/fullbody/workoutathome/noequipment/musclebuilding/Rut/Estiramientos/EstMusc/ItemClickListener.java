/*
 * Carries a row tap from a list view holder to its adapter as the clicked view and its adapter
 * position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View v, int position);
}
