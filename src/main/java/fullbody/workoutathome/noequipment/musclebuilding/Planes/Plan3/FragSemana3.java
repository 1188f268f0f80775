/*
 * Shows one week of a 28-day workout plan: seven day slots tied to the stored flags Plan3dia15
 * through Plan3dia21 in the private "Plan3" preferences file. onCreateView chooses a layout from
 * the stored 4Dias/5Dias/6Dias flags, restores each check box from its flag and attaches
 * listeners. A toggle writes its flag and then calls startProgress or lessProgress, which recount
 * all 28 day flags into the dia counters and push the percent and remaining days to the static
 * views on Plan3Act and back into the same file. onClick maps a slot to a day dialog or a rest
 * dialog by the same day-count flags. sp and both total editors are set only in onCreateView, so
 * the listeners and recount methods depend on it having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Registered as the click listener of all seven slot layouts, so one onClick handles every slot by
 * view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Field numbers 15 to 21 follow the plan day, while the layout ids they are bound to run from
     * Button01 to Button07.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20,checkBox21;
    /**
     * Assigned in onCreateView; onClick, startProgress and lessProgress read it without a null
     * check, so none of them may run before the view is created.
     */
    SharedPreferences sp;

    /**
     * One 0/1 counter per plan day across all 28 days, not just this week; the recount methods
     * overwrite every counter from storage before summing, so no value carries over between
     * recounts.
     */
    int dia01 = 0;
    int dia02 = 0;
    int dia03 = 0;
    int dia04 = 0;
    int dia05 = 0;
    int dia06 = 0;
    int dia07 = 0;
    int dia08 = 0;
    int dia09 = 0;
    int dia10 = 0;
    int dia11 = 0;
    int dia12 = 0;
    int dia13 = 0;
    int dia14 = 0;
    int dia15 = 0;
    int dia16 = 0;
    int dia17 = 0;
    int dia18 = 0;
    int dia19 = 0;
    int dia20 = 0;
    int dia21 = 0;
    int dia22 = 0;
    int dia23 = 0;
    int dia24 = 0;
    int dia25 = 0;
    int dia26 = 0;
    int dia27 = 0;
    int dia28 = 0;

    /**
     * Null until onCreateView; the recount methods use these to store Plan3Percent and Plan3Dias.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;



    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // Layout a is inflated first so it stands when none of the three day-count flags is stored
        // true.
        View view1 = inflater.inflate(fullbody.workoutathome.noequipment.musclebuilding.R.layout.fragment_planes_w_a, container, false);
        sp = getActivity().getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        // The checks run in order, so if more than one flag is true, 4Dias takes precedence over
        // 5Dias and 5Dias over 6Dias.
        if (sp.getBoolean("4Dias", false)){
            view1 = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)){
            view1 = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)){
            view1 = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }


        // Each of the three layouts must contain Button01 to Button07 and the matching check
        // boxes, or findViewById returns null and the next call throws.
        Button15 = view1.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);

        Button16 = view1.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);

        Button17 = view1.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);

        Button18 = view1.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);

        Button19 = view1.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);

        Button20 = view1.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);

        Button21 = view1.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);


        // Check boxes circle_check_box_01 to 07 stand for plan days 15 to 21, in the same slot
        // order as the buttons.
        checkBox15 = view1.findViewById(R.id.circle_check_box_01);
        checkBox16 = view1.findViewById(R.id.circle_check_box_02);
        checkBox17 = view1.findViewById(R.id.circle_check_box_03);
        checkBox18 = view1.findViewById(R.id.circle_check_box_04);
        checkBox19 = view1.findViewById(R.id.circle_check_box_05);
        checkBox20 = view1.findViewById(R.id.circle_check_box_06);
        checkBox21 = view1.findViewById(R.id.circle_check_box_07);

        // States are restored before any listener of this class is attached below, so these calls
        // start no write or recount.
        checkBox15.setChecked(sp.getBoolean("Plan3dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan3dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan3dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan3dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan3dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan3dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan3dia21", false));

        // Each sp.edit() call returns a separate Editor; each listener captures its own, which is
        // why they are final locals.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        // Set before the check-box listeners are attached, so a recount triggered by a toggle
        // always finds both editors.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {


                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the recount called next already reads the new value of this key.
                editor15.putBoolean("Plan3dia15", checked);
                editor15.apply();

                // The two branches give the same count, because both methods rebuild every counter
                // from storage; they differ only in how the counters are reset first.
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Same write-then-recount sequence as the day-15 box, for key Plan3dia16 in the second
        // slot.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor16.putBoolean("Plan3dia16", checked);
                editor16.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor17.putBoolean("Plan3dia17", checked);
                editor17.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Fourth slot, key Plan3dia18; in the four-day layout this is the last slot that onClick
        // maps to a workout dialog.
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor18.putBoolean("Plan3dia18", checked);
                editor18.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor19.putBoolean("Plan3dia19", checked);
                editor19.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor20.putBoolean("Plan3dia20", checked);
                editor20.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Seventh slot, key Plan3dia21; onClick maps this slot to the rest dialog under every
        // day-count flag, yet its check still counts as one of the 28 days.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {

                editor21.putBoolean("Plan3dia21", checked);
                editor21.apply();
                if (checked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });


        // BLOQUE DE CODIGO QUE CALCULA EL PROGRESO TOTAL

        if (sp.getBoolean("Plan3dia01", false)){
            dia01 = 1;
        } else {dia01 = 0;}

        if (sp.getBoolean("Plan3dia02", false)){
            dia02 = 1;
        } else {dia02 = 0;

        }

        if (sp.getBoolean("Plan3dia03", false)){
            dia03 = 1;
        } else {dia03 = 0;}

        if (sp.getBoolean("Plan3dia04", false)){
            dia04 = 1;
        } else {dia04 = 0;}

        if (sp.getBoolean("Plan3dia05", false)){
            dia05 = 1;
        } else {dia05 = 0;}

        if (sp.getBoolean("Plan3dia06", false)){
            dia06 = 1;
        } else {dia06 = 0;}

        if (sp.getBoolean("Plan3dia07", false)){
            dia07 = 1;
        } else {dia07 = 0;}

        if (sp.getBoolean("Plan3dia08", false)){
            dia08 = 1;
        } else {dia08 = 0;}

        if (sp.getBoolean("Plan3dia09", false)){
            dia09 = 1;
        } else {dia09 = 0;}

        if (sp.getBoolean("Plan3dia10", false)){
            dia10 = 1;
        } else {dia10 = 0;}

        if (sp.getBoolean("Plan3dia11", false)){
            dia11 = 1;
        } else {dia11 = 0;}

        if (sp.getBoolean("Plan3dia12", false)){
            dia12 = 1;
        } else {dia12 = 0;}

        if (sp.getBoolean("Plan3dia13", false)){
            dia13 = 1;
        } else {dia13 = 0;}

        if (sp.getBoolean("Plan3dia14", false)){
            dia14 = 1;
        } else {dia14 = 0;}

        if (sp.getBoolean("Plan3dia15", false)){
            dia15 = 1;
        } else {dia15 = 0;}

        if (sp.getBoolean("Plan3dia16", false)){
            dia16 = 1;
        } else {dia16 = 0;}

        if (sp.getBoolean("Plan3dia17", false)){
            dia17 = 1;
        } else {dia17 = 0;}

        if (sp.getBoolean("Plan3dia18", false)){
            dia18 = 1;
        } else {dia18 = 0;}

        if (sp.getBoolean("Plan3dia19", false)){
            dia19 = 1;
        } else {dia19 = 0;}

        if (sp.getBoolean("Plan3dia20", false)){
            dia20 = 1;
        } else {dia20 = 0;}

        if (sp.getBoolean("Plan3dia21", false)){
            dia21 = 1;
        } else {dia21 = 0;}

        if (sp.getBoolean("Plan3dia22", false)){
            dia22 = 1;
        } else {dia22 = 0;}

        if (sp.getBoolean("Plan3dia23", false)){
            dia23 = 1;
        } else {dia23 = 0;}

        if (sp.getBoolean("Plan3dia24", false)){
            dia24 = 1;
        } else {dia24 = 0;}

        if (sp.getBoolean("Plan3dia25", false)){
            dia25 = 1;
        } else {dia25 = 0;}

        if (sp.getBoolean("Plan3dia26", false)){
            dia26 = 1;
        } else {dia26 = 0;}

        if (sp.getBoolean("Plan3dia27", false)){
            dia27 = 1;
        } else {dia27 = 0;}

        if (sp.getBoolean("Plan3dia28", false)){
            dia28 = 1;
        } else {dia28 = 0;}

        // The returned view is whichever layout was chosen above; the counters filled here are
        // replaced on the next recount, which reads storage again.
        return view1;
    }

    /**
     * Runs after a box is unchecked. This method sets every day flag from its stored value, so a
     * day turning on elsewhere since the last count is counted here too.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // CALCULAR % A QUITAR

        if (!sp.getBoolean("Plan3dia01", false)) {
            // With the counters first set to 1, the final sum equals the number of days whose flag
            // is stored true, across all four weeks.
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan3dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan3dia03", false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan3dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan3dia05", false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan3dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan3dia07", false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan3dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan3dia09", false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan3dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan3dia11", false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan3dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan3dia13", false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan3dia14", false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan3dia15", false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan3dia16", false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan3dia17", false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan3dia18", false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan3dia19", false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan3dia20", false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan3dia21", false)) {
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan3dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan3dia23", false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan3dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan3dia25", false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan3dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan3dia27", false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan3dia28", false)) {
            dia28 = 0;
        }

        // The sum ranges from 0 to 28 because each counter is 0 or 1; it is held as a double so
        // the percent below keeps its fraction.
        double res = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14
                + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Example: 5 days done gives 100 * 5 / 28 = 17.857..., and 21 days done gives 75.0.
        double percent = 100 * res / 28;
        // Example: 5 days done leaves 23 days; the value is always a whole number because res is.
        double diasRestantes = 28 - res;

        // The cast truncates, so 17.857 puts the bar at 17.
        Plan3Act.progressBar.setProgress((int) (percent));
        // "%.0f" rounds rather than truncates, so for 5 days done the text reads 18 while the bar
        // shows 17.
        Plan3Act.textPercent.setText(String.format("%.0f", percent));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored percent is the truncated value, 17 in the 5-day example, written to the same
        // "Plan3" file that holds the day flags.
        editorTOTAL.putInt("Plan3Percent", (int)(percent));
        editorTOTAL.apply();

        // Stored under its own key with its own editor; each apply() writes only the key put on
        // that editor.
        editorTOTALDIAS.putInt("Plan3Dias", (int)(diasRestantes));
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a box is checked. This method sets every day flag from its stored value, so a day
     * turned off since the last count is no longer counted.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // CALCULAR % A AGREGAR

        if (sp.getBoolean("Plan3dia01", false)){
            // With the counters first cleared, a day counts only if its flag is stored true, even
            // a day outside 15 to 21 that changed elsewhere.
            dia01 = 1;
        }
        if (sp.getBoolean("Plan3dia02", false)){
            dia02 = 1;
        }
        if (sp.getBoolean("Plan3dia03", false)){
            dia03 = 1;
        }
        if (sp.getBoolean("Plan3dia04", false)){
            dia04 = 1;
        }
        if (sp.getBoolean("Plan3dia05", false)){
            dia05 = 1;
        }
        if (sp.getBoolean("Plan3dia06", false)){
            dia06 = 1;
        }
        if (sp.getBoolean("Plan3dia07", false)){
            dia07 = 1;
        }
        if (sp.getBoolean("Plan3dia08", false)){
            dia08 = 1;
        }
        if (sp.getBoolean("Plan3dia09", false)){
            dia09 = 1;
        }
        if (sp.getBoolean("Plan3dia10", false)){
            dia10 = 1;
        }
        if (sp.getBoolean("Plan3dia11", false)){
            dia11 = 1;
        }
        if (sp.getBoolean("Plan3dia12", false)){
            dia12 = 1;
        }
        if (sp.getBoolean("Plan3dia13", false)){
            dia13 = 1;
        }
        if (sp.getBoolean("Plan3dia14", false)){
            dia14 = 1;
        }
        if (sp.getBoolean("Plan3dia15", false)){
            dia15 = 1;
        }
        if (sp.getBoolean("Plan3dia16", false)){
            dia16 = 1;
        }
        if (sp.getBoolean("Plan3dia17", false)){
            dia17 = 1;
        }
        if (sp.getBoolean("Plan3dia18", false)){
            dia18 = 1;
        }
        if (sp.getBoolean("Plan3dia19", false)){
            dia19 = 1;
        }
        if (sp.getBoolean("Plan3dia20", false)){
            dia20 = 1;
        }
        if (sp.getBoolean("Plan3dia21", false)){
            dia21 = 1;
        }
        if (sp.getBoolean("Plan3dia22", false)){
            dia22 = 1;
        }
        if (sp.getBoolean("Plan3dia23", false)){
            dia23 = 1;
        }
        if (sp.getBoolean("Plan3dia24", false)){
            dia24 = 1;
        }
        if (sp.getBoolean("Plan3dia25", false)){
            dia25 = 1;
        }
        if (sp.getBoolean("Plan3dia26", false)){
            dia26 = 1;
        }
        if (sp.getBoolean("Plan3dia27", false)){
            dia27 = 1;
        }
        if (sp.getBoolean("Plan3dia28", false)){
            dia28 = 1;
        }

        // Gives the same total as lessProgress for the same stored flags.
        double res = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14
                + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Edge cases: no days done gives 0 percent and 28 remaining; all 28 done gives exactly 100
        // and 0.
        double percent = 100 * res / 28;
        double diasRestantes = 28 - res;

        // Plan3Act's static views are reached directly, so these lines require that screen to have
        // set them before any box is toggled here.
        Plan3Act.progressBar.setProgress((int) (percent));
        Plan3Act.textPercent.setText(String.format("%.0f", percent));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Writes to the same keys as lessProgress, so the last recount of either kind decides the
        // stored totals.
        editorTOTAL.putInt("Plan3Percent", (int)(percent));
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan3Dias", (int)(diasRestantes));
        editorTOTALDIAS.apply();
    }


    @Override
    public void onClick(View v) {
        // 4Dias defaults to true here, so with no stored flags clicks use the four-day mapping,
        // which matches layout a that onCreateView falls back to.
        final boolean[] semana4Dias = {sp.getBoolean("4Dias", true)};
        final boolean[] semana5Dias = {sp.getBoolean("5Dias", false)};
        final boolean[] semana6Dias = {sp.getBoolean("6Dias", false)};


        // Four-day week: slots 1 to 4 construct the Dia01 to Dia04 dialogs from package S1, and
        // slots 5 to 7 construct the rest dialog.
        if (semana4Dias[0]) {
            switch (v.getId()) {

                case R.id.Button01:
                    // The dialog is constructed with the fragment's context and not kept in any
                    // field.
                    new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    new DialogDescanso(getContext());
                    break;

                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

                // Reached only for a view id other than the seven slots; nothing happens.
                default:
                    break;
            }
        }

        // Five-day week: slots 1 to 5 map to day dialogs and slots 6 and 7 to the rest dialog.
        if (semana5Dias[0]) {
            switch (v.getId()) {

                case R.id.Button01:
                    new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

                default:
                    break;
            }
        } else if (semana6Dias[0]) {
            // Six-day week, checked only when 5Dias is false: slots 1 to 6 map to day dialogs and
            // only slot 7 to the rest dialog.
            switch (v.getId()) {

                case R.id.Button01:
                    new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    new Dia06Dialog(getContext());
                    break;

                case R.id.Button07:
                    // Under all three mappings the seventh slot is a rest day.
                    new DialogDescanso(getContext());
                    break;

                default:
                    break;
            }

        }

    }

}
