/*
 * Callback through which a list row reports a tap and its adapter position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
