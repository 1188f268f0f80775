/*
 * Shows the exercises tab: two toggle buttons pick between the exercise catalogue and a list of
 * stretch catalogues. selectEjercicios restyles the toggles, hides the stretch list and puts a new
 * EjerciFrag into the child container. selectEstiramientos restyles the toggles the other way,
 * removes whatever fragment is in the container and shows the list. Each of the nine stretch
 * entries starts its own catalogue activity in onClick.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.EjerciFrag;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.AllActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M1ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M2ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M3ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M4ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M5ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M6ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M7ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Est.M.M8ActivityEst;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Exercises tab of MainActivity. The exercises button shows the exercise catalogue (EjerciFrag) in
 * the container; the stretches button shows the list of stretch catalogues, one per muscle and all.
 */
public class HomeTabsEjerFrag extends Fragment implements View.OnClickListener {

    LinearLayout buttonEjercicios;
    LinearLayout buttonEstiramientos;
    TextView textEjercicios;
    TextView textEstiramientos;
    LinearLayout listaEst;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_ejercicios_home, container, false);

        buttonEjercicios = (LinearLayout) root.findViewById(R.id.buttonEjerc);
        buttonEstiramientos = (LinearLayout) root.findViewById(R.id.buttonEst);
        textEjercicios = (TextView) root.findViewById(R.id.textEjerc);
        textEstiramientos = (TextView) root.findViewById(R.id.textEst);
        listaEst = (LinearLayout) root.findViewById(R.id.listaEst);
        textEjercicios.setText(R.string.ejercicios);
        textEstiramientos.setText(R.string.estiramientos);
        buttonEjercicios.setOnClickListener(this);
        buttonEstiramientos.setOnClickListener(this);

        // The two arrays are paired by index: entry i gets text i. The same id order is repeated
        // in onClick, where entry i starts catalogue i, so all three lists must stay in the same
        // order.
        int[] entradasEst = {R.id.est_all, R.id.est_m1, R.id.est_m2, R.id.est_m3, R.id.est_m4, R.id.est_m5, R.id.est_m6, R.id.est_m7, R.id.est_m8};
        int[] textosEst = {R.string.estiramientos, R.string.musculo_1, R.string.musculo_2, R.string.musculo_12, R.string.musculo_5, R.string.musculo_6, R.string.musculo_7, R.string.musculo_8, R.string.musculo_9};
        for (int i = 0; i < entradasEst.length; i++) {
            // Each id must name a TextView in fragment_ejercicios_home, or the cast fails when the
            // view is created.
            TextView entrada = (TextView) root.findViewById(entradasEst[i]);
            entrada.setText(textosEst[i]);
            entrada.setOnClickListener(this);
        }

        // The exercises catalogue is shown first.
        selectEjercicios();
        return root;
    }

    /**
     * replace puts in a new EjerciFrag on every call, so tapping the exercises button again
     * rebuilds the catalogue. The commit runs asynchronously on the child manager.
     */
    public void selectEjercicios() {
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEjercicios.setTextAppearance(getContext(), R.style.HomeRutinasActiveB);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEstiramientos.setTextAppearance(getContext(), R.style.HomeRutinas);
        listaEst.setVisibility(View.GONE);
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.content_ejer_home, new EjerciFrag());
        ft.commit();
    }

    public void selectEstiramientos() {
        buttonEjercicios.setBackgroundResource(R.drawable.fondo_round_20_borde);
        textEjercicios.setTextAppearance(getContext(), R.style.HomeRutinas);
        buttonEstiramientos.setBackgroundResource(R.drawable.fondo_round_blue_20);
        textEstiramientos.setTextAppearance(getContext(), R.style.HomeRutinasActiveB);
        // findFragmentById returns null when the container is already empty, for example on a
        // second tap of the stretches button, and the removal is then skipped.
        Fragment shown = getChildFragmentManager().findFragmentById(R.id.content_ejer_home);
        if (shown != null) {
            getChildFragmentManager().beginTransaction().remove(shown).commit();
        }
        listaEst.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // catalogos[i] belongs to entradasEst[i]. For example, est_m3 sits at index 3, so tapping
        // it starts M3ActivityEst.
        Class<?>[] catalogos = {AllActivityEst.class, M1ActivityEst.class, M2ActivityEst.class, M3ActivityEst.class, M4ActivityEst.class,
                M5ActivityEst.class, M6ActivityEst.class, M7ActivityEst.class, M8ActivityEst.class};
        int[] entradasEst = {R.id.est_all, R.id.est_m1, R.id.est_m2, R.id.est_m3, R.id.est_m4, R.id.est_m5, R.id.est_m6, R.id.est_m7, R.id.est_m8};
        if (id == R.id.buttonEjerc) {
            selectEjercicios();
        } else if (id == R.id.buttonEst) {
            selectEstiramientos();
        } else {
            // Covers the nine stretch entries; a click on any other id matches nothing and does
            // nothing.
            for (int i = 0; i < entradasEst.length; i++) {
                if (id == entradasEst[i]) {
                    startActivity(new Intent(getContext(), catalogos[i]));
                }
            }
        }
    }
}
