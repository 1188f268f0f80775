/*
 * Package-private callback that reports a tapped view together with its list position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork;

import android.view.View;

interface ItemClickListener {
    void onItemClick(View view, int position);
}
