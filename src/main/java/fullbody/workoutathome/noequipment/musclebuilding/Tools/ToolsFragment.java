package fullbody.workoutathome.noequipment.musclebuilding.Tools;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Tools tab of MainActivity: one button per tool, each opening its screen.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener {

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tools, container, false);

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }
}
