package fullbody.workoutathome.noequipment.musclebuilding.Rut;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.EfectWorkActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;

/**
 * Workouts tab of MainActivity: one entry per routine area, each opening that area's list. The
 * three arrays below go together by position: the entry's id, its text and the screen it opens.
 */
public class HomeTabsRutFrag extends Fragment implements View.OnClickListener {

    private static final int[] ENTRADAS = {R.id.rut_m1, R.id.rut_m2, R.id.rut_m3, R.id.rut_m4, R.id.rut_m5, R.id.rut_m6, R.id.rut_m7,
            R.id.rut_efect};
    private static final int[] TEXTOS = {R.string.musculo_1, R.string.musculo_2, R.string.musculo_12, R.string.musculo_5, R.string.musculo_6,
            R.string.musculo_7, R.string.musculo_13, R.string.efective_workouts};
    private static final Class<?>[] PANTALLAS = {M1HomeActivity.class, M2HomeActivity.class, M3HomeActivity.class, M4HomeActivity.class,
            M5HomeActivity.class, M6HomeActivity.class, M7HomeActivity.class, EfectWorkActivity.class};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rutinas, container, false);

        for (int i = 0; i < ENTRADAS.length; i++) {
            TextView entrada = (TextView) root.findViewById(ENTRADAS[i]);
            entrada.setText(TEXTOS[i]);
            entrada.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        for (int i = 0; i < ENTRADAS.length; i++) {
            if (id == ENTRADAS[i]) {
                startActivity(new Intent(getContext(), PANTALLAS[i]));
            }
        }
    }
}
