/*
 * Caches the three TextViews of one inflated row, so that ViewAdapterSeis can set their text when
 * binding without looking up each view again.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia6;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ViewHolderSeis extends RecyclerView.ViewHolder {
    public ViewHolderSeis(View itemView) {
        super(itemView);
        textName = itemView.findViewById(R.id.textName);
        textSeries = itemView.findViewById(R.id.series);
        textReps = itemView.findViewById(R.id.reps);
    }
    TextView textName;
    TextView textSeries;
    TextView textReps;



}
