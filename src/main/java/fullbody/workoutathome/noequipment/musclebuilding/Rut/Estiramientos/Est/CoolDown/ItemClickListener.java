/*
 * Callback that rows use to report a tap and its adapter position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View v, int position);
}
