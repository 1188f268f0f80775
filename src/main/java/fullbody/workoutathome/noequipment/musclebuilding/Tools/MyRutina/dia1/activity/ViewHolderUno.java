/*
 * Keeps the name, series and reps TextViews of one list_item_rm row, found once when the row is
 * created so each bind only sets their text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;

public class ViewHolderUno extends RecyclerView.ViewHolder{

    TextView textName, textSeries, textReps;

    public ViewHolderUno(@NonNull View itemView) {
        super(itemView);

        textName = itemView.findViewById(R.id.textName);
        textSeries = itemView.findViewById(R.id.series);
        textReps = itemView.findViewById(R.id.reps);

    }

}
