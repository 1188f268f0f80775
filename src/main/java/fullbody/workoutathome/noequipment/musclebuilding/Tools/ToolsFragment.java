/*
 * Inflates the tools layout, sets this fragment as the click listener of its three button
 * containers, and routes each click by view id to the matching screen. Only the diets button does
 * more than start an activity: it first stores a title resource id in the "DIETAS" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Tools;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.ComCorporal.ResultadosActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.Dietas.DetailDietasActivities;
import fullbody.workoutathome.noequipment.musclebuilding.Tools.MyRutina.MyRutinaActivity;

/**
 * Tools tab of MainActivity: one button per tool, each opening its screen.
 */
public class ToolsFragment extends Fragment implements View.OnClickListener {

    LinearLayout buttonComCorporal;
    LinearLayout buttonDietas;
    LinearLayout buttonMyRutina;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container.
        View root = inflater.inflate(R.layout.fragment_tools, container, false);

        buttonComCorporal = (LinearLayout) root.findViewById(R.id.buttonComCorporal);
        // One listener serves all three buttons, so onClick tells them apart by view id.
        buttonComCorporal.setOnClickListener(this);
        buttonDietas = (LinearLayout) root.findViewById(R.id.buttonDietas);
        buttonDietas.setOnClickListener(this);
        buttonMyRutina = (LinearLayout) root.findViewById(R.id.buttonMyRutina);
        buttonMyRutina.setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // An id that matches no case does nothing.
        switch (id) {
            case R.id.buttonComCorporal:
                startActivity(new Intent(getContext(), ResultadosActivity.class));
                break;
            case R.id.buttonDietas:
                // DetailDietasActivities shows the title saved under "titulo" in "DIETAS" when it
                // resumes, so it is written before the screen starts.
                SharedPreferences.Editor mEditor = getActivity().getSharedPreferences("DIETAS", Context.MODE_PRIVATE).edit();
                // The resource id is stored, not the text; the reader resolves it.
                mEditor.putInt("titulo", R.string.Dietas);
                // commit writes synchronously, so the value is in place before the activity is
                // started.
                mEditor.commit();
                startActivity(new Intent(getContext(), DetailDietasActivities.class));
                break;
            case R.id.buttonMyRutina:
                // Opens the routine screen with no extras.
                startActivity(new Intent(getContext(), MyRutinaActivity.class));
                break;
        }
    }
}
