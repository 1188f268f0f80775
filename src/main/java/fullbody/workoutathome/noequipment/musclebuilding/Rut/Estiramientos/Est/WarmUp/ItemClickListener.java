/*
 * Callback through which AdapterWarmUp.ViewHolder passes a tapped row's view and index to the
 * adapter.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View v, int position);
}
