/*
 * Builds the routines tab: it labels and wires the twelve list entries and six time-workout
 * entries of fragment_rutinas, with this fragment as their single click listener. A click is
 * matched by view id, first against ENTRADAS to start the activity at the same position in
 * PANTALLAS, then against the six time ids to open the matching dialog.
 */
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstiramientosActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.M1HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.M2HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.M3HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.M4HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.M5HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.M6HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.M7HomeActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.HiitActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.TabataActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.WokoutsActivity;

/**
 * Workouts tab of MainActivity: one entry per routine area, each opening that area's list. The
 * three arrays below go together by position: the entry's id, its text and the screen it opens.
 * The time workouts have no list: each entry opens its routine's level dialog.
 */
public class HomeTabsRutFrag extends Fragment implements View.OnClickListener {

    /**
     * Every id here must name a TextView in fragment_rutinas, since onCreateView casts each lookup
     * and sets text on it. Its length drives both loops over the list entries, so TEXTOS and
     * PANTALLAS need at least as many items; a shorter one throws ArrayIndexOutOfBoundsException.
     */
    private static final int[] ENTRADAS = {R.id.rut_workouts, R.id.rut_hiit, R.id.rut_tabata, R.id.rut_m1, R.id.rut_m2, R.id.rut_m3, R.id.rut_m4, R.id.rut_m5, R.id.rut_m6, R.id.rut_m7,
            R.id.rut_efect, R.id.rut_estiramientos};
    /**
     * Paired by position with TEXTOS_TIME. The dialogs these open are chosen by the if-chain in
     * onClick, not by an array, so a new time entry needs a branch there too.
     */
    private static final int[] ENTRADAS_TIME = {R.id.rut_time1, R.id.rut_time2, R.id.rut_time3, R.id.rut_time4, R.id.rut_time5, R.id.rut_time6};
    private static final int[] TEXTOS_TIME = {R.string.workoutstime_01, R.string.workoutstime_02, R.string.workoutstime_03,
            R.string.workoutstime_04, R.string.workoutstime_05, R.string.workoutstime_06};
    private static final int[] TEXTOS = {R.string.workouts, R.string.hiits, R.string.tabatas, R.string.musculo_1, R.string.musculo_2, R.string.musculo_12, R.string.musculo_5, R.string.musculo_6,
            R.string.musculo_7, R.string.musculo_13, R.string.efective_workouts, R.string.estiramientos};
    private static final Class<?>[] PANTALLAS = {WokoutsActivity.class, HiitActivity.class, TabataActivity.class, M1HomeActivity.class, M2HomeActivity.class, M3HomeActivity.class, M4HomeActivity.class,
            M5HomeActivity.class, M6HomeActivity.class, M7HomeActivity.class, EfectWorkActivity.class, EstiramientosActivity.class};

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_rutinas, container, false);

        // Text set from the array replaces whatever the layout gave each entry.
        for (int i = 0; i < ENTRADAS.length; i++) {
            TextView entrada = (TextView) root.findViewById(ENTRADAS[i]);
            entrada.setText(TEXTOS[i]);
            entrada.setOnClickListener(this);
        }
        for (int i = 0; i < ENTRADAS_TIME.length; i++) {
            TextView entrada = (TextView) root.findViewById(ENTRADAS_TIME[i]);
            entrada.setText(TEXTOS_TIME[i]);
            entrada.setOnClickListener(this);
        }
        return root;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The loop runs over all positions without stopping; tapping rut_hiit matches at i = 1 and
        // starts HiitActivity. Time ids are not in ENTRADAS, so they fall through to the chain
        // below.
        for (int i = 0; i < ENTRADAS.length; i++) {
            if (id == ENTRADAS[i]) {
                startActivity(new Intent(getContext(), PANTALLAS[i]));
            }
        }
        // Each dialog shows itself from its constructor.
        if (id == R.id.rut_time1) {
            new Time01Dialog(getContext());
        } else if (id == R.id.rut_time2) {
            new Time02Dialog(getContext());
        } else if (id == R.id.rut_time3) {
            new Time03Dialog(getContext());
        } else if (id == R.id.rut_time4) {
            new Time04Dialog(getContext());
        } else if (id == R.id.rut_time5) {
            new Time05Dialog(getContext());
        } else if (id == R.id.rut_time6) {
            new Time06Dialog(getContext());
        }
    }
}
