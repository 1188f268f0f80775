package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Exercises tab of MainActivity: the exercise catalogue and the stretches catalogue.
 */
public class HomeTabsEjerFrag extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicios_home, container, false);

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
