package fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia4;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.dia1.model.Model;

import java.util.List;

/**
 * Binds each Model of day four to one list row.
 */
public class ViewAdapterCuatro extends RecyclerView.Adapter<ViewHolderCuatro> {

    private Context context;
    private List<Model> modelList;

    //creating a constructor
    public ViewAdapterCuatro(Context context, List<Model> modelList) {
        this.context = context;
        // The list is kept by reference, so later changes to that same list appear in the rows
        // after a refresh.
        this.modelList = modelList;
    }

    @Override
    public ViewHolderCuatro onCreateViewHolder(ViewGroup parent, int viewType) {
        //inflating the list item layout
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_rm, parent, false);
        return new ViewHolderCuatro(view);
    }

    // Involves populating data into the item through viewHolder
    @Override
    public void onBindViewHolder(ViewHolderCuatro holder, int position) {

        //getting the text  nombre ejcicicio, cantidad de series, repit
        holder.textName.setText(modelList.get(position).getName());
        // getDate_birth holds the series count for these rows, and getGender holds the reps,
        // matching the series and reps views in the holder.
        holder.textSeries.setText(modelList.get(position).getDate_birth());
        holder.textReps.setText(modelList.get(position).getGender());

    }

    //Returns total count of items in the list
    @Override
    public int getItemCount() {
        // Fails with a null list, so the activity only creates the adapter after loading.
        return modelList.size();
    }
}
