/*
 * Holds the three TextViews of one list_item_rm row, looked up once when the holder is built so
 * ViewAdapterCuatro can fill name, series and reps on each bind.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia4;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ViewHolderCuatro extends RecyclerView.ViewHolder {

    //creating variables
    TextView textName, textSeries,textReps;

    //constructor
    public ViewHolderCuatro(View itemView) {
        super(itemView);

        // resource id of views
        textName = itemView.findViewById(R.id.textName);
        textSeries = itemView.findViewById(R.id.series);
        textReps = itemView.findViewById(R.id.reps);

    }
}
