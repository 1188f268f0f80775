/*
 * Feeds a RecyclerView from a list of Model, inflating one list_item_rm row per entry and copying
 * its name, series and reps into that row's ViewHolderSiete.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

import java.util.List;

public class ViewAdapterSiete extends RecyclerView.Adapter<ViewHolderSiete> {

    private Context context;
    private List<Model> modelList;

    public ViewAdapterSiete(Context context, List<Model> modelList) {
        this.context = context;
        this.modelList = modelList;
    }




    @NonNull
    @Override
    public ViewHolderSiete onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rm, parent, false);
        return new ViewHolderSiete(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolderSiete holder, int position) {

        holder.textName.setText(modelList.get(position).getName());
        // Series text comes from getDate_birth and reps from getGender, the same pairing
        // DBHandlerSiete stores.
        holder.textSeries.setText(modelList.get(position).getDate_birth());
        holder.textReps.setText(modelList.get(position).getGender());


    }

    @Override
    public int getItemCount() {
        // The row count is the list size, so an empty list shows no rows.
        return modelList.size();
    }
}
