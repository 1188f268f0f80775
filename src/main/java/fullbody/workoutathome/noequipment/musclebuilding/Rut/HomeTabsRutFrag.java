package fullbody.workoutathome.noequipment.musclebuilding.Rut;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Workouts tab of MainActivity: one button per routine area, each opening that area's list or
 * dialog.
 */
public class HomeTabsRutFrag extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rutinas, container, false);

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
