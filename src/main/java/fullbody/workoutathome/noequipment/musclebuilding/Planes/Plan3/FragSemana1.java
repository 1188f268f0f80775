/*
 * Shows the first week of the third plan as seven tappable day rows, each with a round completion
 * check box, and keeps the plan's progress figures in step with those boxes. onCreateView picks
 * one of three layouts from the stored "4Dias", "5Dias" or "6Dias" flag, restores the seven boxes
 * from the "Plan3" preferences and attaches listeners. A toggle writes its day flag, then
 * startProgress or lessProgress rereads all 28 day flags, updates the progress bar and two texts
 * held statically by Plan3Act, and stores the percent and the days left. onClick opens a workout
 * dialog or a rest dialog for the tapped row, and which rows are rest days depends on the same
 * flags.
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
 * Registers itself as the click listener of all seven day rows, so one onClick handles every tap
 * and tells them apart by view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {
    /**
     * Per-day counters for all 28 plan days, each 0 or 1 after a recompute and matching the stored
     * "Plan3diaNN" flag; only days 01 to 07 have a check box on this screen, but the totals sum
     * all 28.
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
     * Handle to the private "Plan3" preferences file, set in onCreateView; every flag, layout
     * choice and total in this class is read from or written to it, so none of the other methods
     * may run before onCreateView.
     */
    SharedPreferences sp;

    /**
     * The seven day rows; each layout must supply ids Button01 to Button07, because listeners are
     * attached with no null check.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * Completion markers for days 01 to 07, bound to keys "Plan3dia01" to "Plan3dia07".
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * Editors for the two totals, created in onCreateView and null until then; both progress
     * methods dereference them, so a recompute before the view exists would throw. editorTOTAL
     * writes only "Plan3Percent" and editorTOTALDIAS only "Plan3Dias".
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The 4-day layout is inflated up front so v is never null when none of the three
        // day-count flags is stored; that default matches onClick, which treats a missing "4Dias"
        // as true.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        sp = getActivity().getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        // Flags are checked in the order 4, 5, 6, so if several are true the first one wins: with
        // "4Dias" and "6Dias" both true, layout a is used.
        if (sp.getBoolean("4Dias",false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias",false)){
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if  (sp.getBoolean("6Dias",false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each of the three layouts has to define these ids; a missing one yields null and the
        // setOnClickListener call throws.
        Button01 = v.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);

        Button02 = v.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);

        Button03 = v.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);

        Button04 = v.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);

        Button05 = v.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);

        Button06 = v.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);

        Button07 = v.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        // The boxes are found in the same view as the rows, and each box's number matches its
        // row's, so circle_check_box_01 belongs with Button01.
        checkBox01 = v.findViewById(R.id.circle_check_box_01);
        checkBox02 = v.findViewById(R.id.circle_check_box_02);
        checkBox03 = v.findViewById(R.id.circle_check_box_03);
        checkBox04 = v.findViewById(R.id.circle_check_box_04);
        checkBox05 = v.findViewById(R.id.circle_check_box_05);
        checkBox06 = v.findViewById(R.id.circle_check_box_06);
        checkBox07 = v.findViewById(R.id.circle_check_box_07);

        //LEEMOS SI CADA CHECKBOX DE CADA DIA ESTA MARCADO
        //no= false , si= true
        checkBox01.setChecked(sp.getBoolean("Plan3dia01",false));
        checkBox02.setChecked(sp.getBoolean("Plan3dia02",false));
        checkBox03.setChecked(sp.getBoolean("Plan3dia03",false));
        checkBox04.setChecked(sp.getBoolean("Plan3dia04",false));
        checkBox05.setChecked(sp.getBoolean("Plan3dia05",false));
        checkBox06.setChecked(sp.getBoolean("Plan3dia06",false));
        checkBox07.setChecked(sp.getBoolean("Plan3dia07",false));

        //VARIABLES Editor-SharedPreferences
        final SharedPreferences.Editor editor01 = sp.edit();
        // Each sp.edit() returns its own editor, and each listener keeps one; they all write to
        // the same "Plan3" file, and an apply changes only the keys put through that editor.
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();

        // Created once per view and reused by every recompute; each put is followed by apply, so
        // edits do not pile up between calls.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        //GUARDA CUANDO SEA CHECADO LA CHECKBOX DE CADA DIA
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            // Attached only after the boxes were restored above, so restoring the stored states
            // cannot reach this listener, write back or trigger a recompute.
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //Guarda en true si la checkBox1 esta activado y en false si la checkBox1 esta desactivado
                editor01.putBoolean("Plan3dia01",isChecked);
                // apply updates the in-memory preferences at once, which is why the write comes
                // before the recompute: the recount rereads "Plan3dia01" and would miss this
                // toggle if the two steps were swapped.
                editor01.apply();
                // Both branches end with every counter equal to its stored flag, so either call
                // yields the same totals; checking box 1 with two other days already stored gives
                // 3 days active, 300 / 28 = 10.71, shown as 10 on the bar and "11" in the text.
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        // Days 02 to 07 repeat the same write-then-recompute pattern, each with its own editor and
        // key.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("Plan3dia02",isChecked);
                editor02.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("Plan3dia03",isChecked);
                editor03.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("Plan3dia04",isChecked);
                editor04.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("Plan3dia05",isChecked);
                editor05.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("Plan3dia06",isChecked);
                editor06.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("Plan3dia07",isChecked);
                editor07.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        // This seeds the counters from storage before any box is touched.
        if (sp.getBoolean("Plan3dia01",false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan3dia02",false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan3dia03",false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan3dia04",false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan3dia05",false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan3dia06",false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan3dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        // From day 08 on there is no box on this screen; these flags are only read in this class
        // and never written.
        if (sp.getBoolean("Plan3dia08",false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan3dia09",false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan3dia10",false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan3dia11",false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan3dia12",false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan3dia13",false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan3dia14",false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan3dia15",false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan3dia16",false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan3dia17",false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan3dia18",false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan3dia19",false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan3dia20",false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan3dia21",false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan3dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan3dia23",false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan3dia24",false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan3dia25",false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan3dia26",false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan3dia27",false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan3dia28",false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }
        // The returned view is the one chosen by the day-count flags, with all row and box
        // listeners in place.
        return v;
    }

    /**
     * Clears the counter of every day whose stored flag is false and sets the rest to 1, then
     * recomputes the totals.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        //aqui debemos checkar si sharedPreferent es false or true para decir si le sumo un 1 o un 0
        final int DIASTOTALES = 28;

        // A missing key reads as false, so a day never marked clears its counter; after this pass
        // each counter equals its stored flag.
        if (!sp.getBoolean("Plan3dia01",false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan3dia02",false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan3dia03",false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan3dia04",false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan3dia05",false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan3dia06",false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan3dia07",false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan3dia08",false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan3dia09",false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan3dia10",false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan3dia11",false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan3dia12",false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan3dia13",false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan3dia14",false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan3dia15",false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan3dia16",false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan3dia17",false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan3dia18",false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan3dia19",false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan3dia20",false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan3dia21",false)) {
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan3dia22",false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan3dia23",false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan3dia24",false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan3dia25",false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan3dia26",false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan3dia27",false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan3dia28",false)) {
            dia28 = 0;
        }
        // The values are doubles, so the percentage below is computed without integer division.
        double Porcentaje = 0;
        double diasRestantes = 0;
        // Each counter is 0 or 1, so the sum counts the stored days and lies between 0 and 28.
        double DiasActivos = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 +
                dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27 + dia28;

        // Worked case: 5 days stored gives 500 / 28 = 17.857 percent and 28 - 5 = 23 days left;
        // with all 28 stored it is exactly 100 and 0.
        Porcentaje = (100 * DiasActivos)/ DIASTOTALES;
        diasRestantes = DIASTOTALES - DiasActivos;
        // The bar and the stored percent truncate with an int cast while the text rounds with
        // "%.0f", so 17.857 shows as 17 on the bar and "18" in the text; Plan3Act's static views
        // must be non-null whenever this runs.
        Plan3Act.progressBar.setProgress((int) Porcentaje);
        Plan3Act.textPercent.setText(String.format("%.0f",Porcentaje));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The totals are stored as whole numbers after truncation, under "Plan3Percent" and
        // "Plan3Dias" in the same file as the day flags.
        editorTOTAL.putInt("Plan3Percent", (int) Porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan3Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Sets the counter to 1 for every day stored as true and to 0 for the rest, then recomputes
     * exactly as lessProgress does.
     */
    public void  startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        //aqui debemos checkar si sharedPreferent es false or true para decir si le sumo un 1 o un 0
        final int DIASTOTALES = 28;
        // Only a stored true sets a counter, so a missing key leaves the 0 from the reset above.
        if (sp.getBoolean("Plan3dia01",false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan3dia02",false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan3dia03",false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan3dia04",false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan3dia05",false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan3dia06",false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan3dia07",false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan3dia08",false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan3dia09",false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan3dia10",false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan3dia11",false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan3dia12",false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan3dia13",false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan3dia14",false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan3dia15",false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan3dia16",false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan3dia17",false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan3dia18",false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan3dia19",false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan3dia20",false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan3dia21",false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan3dia22",false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan3dia23",false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan3dia24",false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan3dia25",false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan3dia26",false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan3dia27",false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan3dia28",false)) {
            dia28 = 1;
        }

        // From here on the steps are the same as in lessProgress, so a change to the formula, the
        // views or the stored keys has to be made in both methods.
        double Porcentaje = 0;
        double diasRestantes = 0;
        double DiasActivos = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 +
                dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27 + dia28;

        // With 7 days stored, 700 / 28 = 25 percent and 21 days left, which the bar, the text and
        // the stored ints all show as 25 and 21.
        Porcentaje = (100 * DiasActivos)/ DIASTOTALES;
        diasRestantes = DIASTOTALES - DiasActivos;
        Plan3Act.progressBar.setProgress((int) Porcentaje);
        Plan3Act.textPercent.setText(String.format("%.0f",Porcentaje));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Writing the totals on every recompute keeps "Plan3Percent" and "Plan3Dias" current after
        // each toggle, whichever box changed.
        editorTOTAL.putInt("Plan3Percent", (int) Porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan3Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * The day-count flags are read again on each tap rather than kept from view creation, so the
     * dialog mapping follows the flags as stored at the moment of the tap.
     */
    @Override
    public void onClick(View v) {
        boolean if4Dias[] = new boolean[1];
        // Unlike onCreateView, a missing "4Dias" key reads as true here, so with no flags stored
        // the 4-day mapping is used, matching the default layout a.
        if4Dias[0] = sp.getBoolean("4Dias",true);

        boolean if5Dias[] = new boolean[1];
        if5Dias[0] = sp.getBoolean("5Dias",false);

        boolean if6Dias[] = new boolean[1];
        if6Dias[0] = sp.getBoolean("6Dias",false);

        // 4-day week: rows 01 to 04 open that day's workout dialog and rows 05 to 07 open the rest
        // dialog.
        if (if4Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Constructing the dialog with the fragment's context is the only step taken;
                    // the local reference is not kept after the case ends.
                    Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    // Every rest day uses DialogDescanso; which rows count as rest depends only on
                    // the branch taken.
                    DialogDescanso dia05DialogDialog = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso dia06DialogDialog = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dia07DialogDialog = new DialogDescanso(getContext());
                    break;
            }
        }

        // This check is not chained to the 4-day one, so it is evaluated on its own; in the 5-day
        // week rows 01 to 05 open workouts and rows 06 and 07 open the rest dialog.
        if (if5Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog dia05Dialog = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso dia06DialogDialog = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dia07DialogDialog = new DialogDescanso(getContext());
                    break;
            }
        }  else if (if6Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog dia05Dialog = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    // Dia06Dialog is opened only in this 6-day branch.
                    Dia06Dialog dia06Dialog = new Dia06Dialog(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dia07DialogDialog = new DialogDescanso(getContext());
                    break;
            }
        }
    }
}
