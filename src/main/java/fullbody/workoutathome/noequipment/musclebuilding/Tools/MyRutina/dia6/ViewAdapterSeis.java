/*
 * Supplies RecyclerView rows for a list of Model entries: each row is inflated from list_item_rm
 * and wrapped in a ViewHolderSeis, whose three text fields are then filled from the Model at that
 * position. The adapter keeps the list reference it is given, and the row count is that list's
 * size.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia6;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

import java.util.List;

public class ViewAdapterSeis extends RecyclerView.Adapter<ViewHolderSeis> {
    private Context context;
    private List<Model> modelList;

    public ViewAdapterSeis(Context context, List<Model> modelList) {
        this.context = context;
        this.modelList = modelList;
    }


    @Override
    public ViewHolderSeis onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rm, parent, false);


        return new ViewHolderSeis(view);

    }

    @Override
    public void onBindViewHolder(ViewHolderSeis holder, int position) {


        // Name goes to textName, getDate_birth() to the series field and getGender() to the reps
        // field.
        holder.textName.setText(modelList.get(position).getName());
        holder.textSeries.setText(modelList.get(position).getDate_birth());
        holder.textReps.setText(modelList.get(position).getGender());

    }

    @Override
    public int getItemCount() {
        return modelList.size();
    }
}
