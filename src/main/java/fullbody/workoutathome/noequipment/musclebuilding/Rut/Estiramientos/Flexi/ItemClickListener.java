/*
 * Carries a row tap and its position from a ViewHolder to the adapter.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
