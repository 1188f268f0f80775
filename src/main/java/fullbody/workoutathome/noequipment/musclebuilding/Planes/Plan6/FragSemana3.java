/*
 * Shows days 15 to 21 of a 28-day plan and keeps the plan's overall progress in step with seven
 * check boxes. onCreateView picks one of three layouts from the 4Dias, 5Dias and 6Dias flags in
 * the Plan6 preferences. It then wires seven day buttons and seven check boxes, and restores each
 * box from its Plan6diaNN key. Toggling a box writes its key, and startProgress or lessProgress
 * then reloads all 28 day flags, pushes the percentage and remaining days to Plan6Act's progress
 * bar and texts, and stores them as Plan6Percent and Plan6Dias. Tapping a day button opens a
 * dialog chosen in onClick from the same flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6;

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
 * The fragment is its own click listener, so onClick receives taps from all seven day buttons and
 * tells them apart by view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Button15 to Button21 hold the views with ids Button01 to Button07, in that order; after
     * onCreateView only their click listener matters.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;

    /**
     * Opened on the Plan6 preferences in onCreateView; onClick and both progress methods read
     * through it, so they must not run before the view is created.
     */
    SharedPreferences sp;


    /**
     * Each box shows and edits one stored key, Plan6dia15 to Plan6dia21.
     */
    CircleCheckBox checkBox15,
            checkBox16,
            checkBox17,
            checkBox18,
            checkBox19,
            checkBox20,
            checkBox21;
    /**
     * One counter per plan day: 1 when that day's Plan6diaNN key is stored true and 0 otherwise.
     * Their sum, from 0 to 28, is the count of finished days.
     */
    int dia01 = 0,
            dia02 = 0,
            dia03 = 0,
            dia04 = 0,
            dia05 = 0,
            dia06 = 0,
            dia07 = 0,
            dia08 = 0,
            dia09 = 0,
            dia10 = 0,
            dia11 = 0,
            dia12 = 0,
            dia13 = 0,
            dia14 = 0,
            dia15 = 0,
            dia16 = 0,
            dia17 = 0,
            dia18 = 0,
            dia19 = 0,
            dia20 = 0,
            dia21 = 0,
            dia22 = 0,
            dia23 = 0,
            dia24 = 0,
            dia25 = 0,
            dia26 = 0,
            dia27 = 0,
            dia28 = 0;
    /**
     * Kept as fields because both progress methods write the totals through them. They stay null
     * until onCreateView assigns them, so a progress call before that throws a
     * NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout A is inflated first so that it stays in use when none of the three flags is
        // stored true; the branches below replace it otherwise.
        View rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        // The same Plan6 file holds the schedule flags, the per-day keys and the two totals.
        sp = getActivity().getSharedPreferences("Plan6", Context.MODE_PRIVATE);
        boolean four = sp.getBoolean("4Dias", false);
        boolean five = sp.getBoolean("5Dias", false);
        boolean six = sp.getBoolean("6Dias", false);
        // The flags are checked in the order four, five, six, so the first true one wins; for
        // example, with 5Dias and 6Dias both true, layout B is used.
        if (four){
            rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (five){
            rootView = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (six){
            rootView = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }
        // Every layout variant must hold views with ids Button01 to Button07 and
        // circle_check_box_01 to _07, or these calls fail on null.
        Button15 = (LinearLayout) rootView.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = (LinearLayout) rootView.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = (LinearLayout) rootView.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = (LinearLayout) rootView.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = (LinearLayout) rootView.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = (LinearLayout) rootView.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = (LinearLayout) rootView.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);
        // checkBox15 to checkBox21 map to circle_check_box_01 to _07, in the same order as the
        // buttons above.
        checkBox15 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox16 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox17 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox18 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox19 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox20 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox21 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);

        // Boxes are restored before any listener is attached, so these calls cannot reach the
        // listeners below and do not rewrite the keys or the totals.
        checkBox15.setChecked(sp.getBoolean("Plan6dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan6dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan6dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan6dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan6dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan6dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan6dia21", false));

        // There is one editor per box, declared final so that the anonymous listeners below can
        // capture it.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        // The totals editors are taken here, after sp is set, for use by startProgress and
        // lessProgress.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The key is written and applied before the recount. apply() updates the in-memory
                // preferences at once and saves to disk later, so the getBoolean calls in the
                // progress methods already see the new value.
                editor15.putBoolean("Plan6dia15", isChecked);
                editor15.apply();
                // Both methods end with the same totals, since each rebuilds all 28 counters from
                // storage; the branch only picks which one runs.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }

        });

        // Boxes 16 to 21 repeat the day-15 steps; the seven listeners differ only in their key and
        // editor.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("Plan6dia16", isChecked);
                editor16.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan6dia17", isChecked);
                editor17.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan6dia18", isChecked);
                editor18.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan6dia19", isChecked);
                editor19.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan6dia20", isChecked);
                editor20.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        // Last of the seven listeners; it writes Plan6dia21, the final day shown here.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("Plan6dia21", isChecked);
                editor21.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        // This loads all 28 days, not only this week's. Each progress update loads all 28 again,
        // so it sums the full plan.
        if (sp.getBoolean("Plan6dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan6dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan6dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan6dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan6dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan6dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan6dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan6dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan6dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan6dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan6dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan6dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan6dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan6dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan6dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan6dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("Plan6dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan6dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan6dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan6dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan6dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("Plan6dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan6dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan6dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan6dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan6dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan6dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan6dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Returns whichever layout the flags chose, with all buttons and boxes wired.
        return rootView;

    }

    /**
     * Sets to 0 the counter of every day whose key is stored as false and to 1 the rest, then
     * recomputes the totals. Like startProgress, this keeps dia01..dia28 equal to the stored
     * flags.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // An empty branch keeps the 1 set above, while a missing key reads as false and clears the
        // counter.
        if (sp.getBoolean("Plan6dia01", false)) {
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan6dia02", false)) {
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan6dia03", false)) {
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan6dia04", false)) {
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan6dia05", false)) {
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan6dia06", false)) {
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan6dia07", false)) {
        } else {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan6dia08", false)) {
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan6dia09", false)) {
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan6dia10", false)) {
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan6dia11", false)) {
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan6dia12", false)) {
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan6dia13", false)) {
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan6dia14", false)) {
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan6dia15", false)) {
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan6dia16", false)) {
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("Plan6dia17", false)) {
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan6dia18", false)) {
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan6dia19", false)) {
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan6dia20", false)) {
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan6dia21", false)) {
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("Plan6dia22", false)) {
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan6dia23", false)) {
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan6dia24", false)) {
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan6dia25", false)) {
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan6dia26", false)) {
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan6dia27", false)) {
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan6dia28", false)) {
        } else {
            dia28 = 0;
        }

        // DiasTotales stays 28 whichever schedule the 4Dias, 5Dias or 6Dias flags select.
        double percentage = 0, DiasTotales = 28;
        // The int counters are summed into a double, so the division below is not integer
        // division.
        double StartDias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 +
                dia23 + dia24 + dia25 + dia26 + dia27 + dia28;


        // Example: 7 finished days give 7 * 100 / 28 = 25.0, and 10 give 1000 / 28 = 35.714...
        percentage = (StartDias * 100) / DiasTotales;

        double DiasRestantes = 0;
        // Remaining days are 28 minus the finished count; 10 finished leave 18.
        DiasRestantes = DiasTotales - StartDias;
        // The cast truncates, so 35.714 puts the bar at 35.
        Plan6Act.progressBar.setProgress((int) percentage);

        // %.0f rounds instead of truncating, so the same 35.714 shows as 36, while a whole value
        // such as 25.0 shows as 25. Formatting uses the default locale.
        String percentage2 = String.format("%.0f", percentage);
        Plan6Act.textPercent.setText(percentage2);
        String diasrestantes = String.format("%.0f", DiasRestantes);
        Plan6Act.textDiasRestantes.setText(diasrestantes);
        // Stored as int: in the example Plan6Percent gets the truncated 35 and Plan6Dias gets 18.
        // Each of the two editors on the same file applies one key.
        editorTOTAL.putInt("Plan6Percent", (int) percentage);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan6Dias", (int) DiasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Sets to 1 the counter of every day whose key is stored as true and to 0 the rest, then
     * shows and stores the same totals as lessProgress.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // A stored true sets the counter, while absent or false keys leave the 0 from above.
        if (sp.getBoolean("Plan6dia01", false)) {
            dia01 = 1;
        }

        if (sp.getBoolean("Plan6dia02", false)) {
            dia02 = 1;
        }

        if (sp.getBoolean("Plan6dia03", false)) {
            dia03 = 1;
        }

        if (sp.getBoolean("Plan6dia04", false)) {
            dia04 = 1;
        }

        if (sp.getBoolean("Plan6dia05", false)) {
            dia05 = 1;
        }

        if (sp.getBoolean("Plan6dia06", false)) {
            dia06 = 1;
        }

        if (sp.getBoolean("Plan6dia07", false)) {
            dia07 = 1;
        }

        if (sp.getBoolean("Plan6dia08", false)) {
            dia08 = 1;
        }

        if (sp.getBoolean("Plan6dia09", false)) {
            dia09 = 1;
        }

        if (sp.getBoolean("Plan6dia10", false)) {
            dia10 = 1;
        }

        if (sp.getBoolean("Plan6dia11", false)) {
            dia11 = 1;
        }

        if (sp.getBoolean("Plan6dia12", false)) {
            dia12 = 1;
        }

        if (sp.getBoolean("Plan6dia13", false)) {
            dia13 = 1;
        }

        if (sp.getBoolean("Plan6dia14", false)) {
            dia14 = 1;
        }

        if (sp.getBoolean("Plan6dia15", false)) {
            dia15 = 1;
        }

        if (sp.getBoolean("Plan6dia16", false)) {
            dia16 = 1;
        }

        if (sp.getBoolean("Plan6dia17", false)) {
            dia17 = 1;
        }

        if (sp.getBoolean("Plan6dia18", false)) {
            dia18 = 1;
        }

        if (sp.getBoolean("Plan6dia19", false)) {
            dia19 = 1;
        }

        if (sp.getBoolean("Plan6dia20", false)) {
            dia20 = 1;
        }

        if (sp.getBoolean("Plan6dia21", false)) {
            dia21 = 1;
        }

        if (sp.getBoolean("Plan6dia22", false)) {
            dia22 = 1;
        }

        if (sp.getBoolean("Plan6dia23", false)) {
            dia23 = 1;
        }

        if (sp.getBoolean("Plan6dia24", false)) {
            dia24 = 1;
        }

        if (sp.getBoolean("Plan6dia25", false)) {
            dia25 = 1;
        }

        if (sp.getBoolean("Plan6dia26", false)) {
            dia26 = 1;
        }

        if (sp.getBoolean("Plan6dia27", false)) {
            dia27 = 1;
        }

        if (sp.getBoolean("Plan6dia28", false)) {
            dia28 = 1;
        }

        // From here on, the arithmetic, display and storage match lessProgress line for line, so
        // the worked numbers there apply.
        double percentage = 0, DiasTotales = 28;
        double StartDias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 +
                dia23 + dia24 + dia25 + dia26 + dia27 + dia28;


        percentage = (StartDias * 100) / DiasTotales;

        double DiasRestantes = 0;
        DiasRestantes = DiasTotales - StartDias;
        // Plan6Act's progress bar and two text views are reached through the class name and must
        // be set before a box changes.
        Plan6Act.progressBar.setProgress((int) percentage);

        String percentage2 = String.format("%.0f", percentage);
        Plan6Act.textPercent.setText(percentage2);
        String diasrestantes = String.format("%.0f", DiasRestantes);
        Plan6Act.textDiasRestantes.setText(diasrestantes);
        // Writes the same two keys as lessProgress, so whichever box changed last sets both stored
        // totals.
        editorTOTAL.putInt("Plan6Percent", (int) percentage);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan6Dias", (int) DiasRestantes);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // Here 4Dias defaults to true. With no flag stored, the four-day mapping runs, matching
        // layout A, which onCreateView keeps in that case.
        boolean o = sp.getBoolean("4Dias", true);
        boolean cuatro[] = {o};

        boolean t = sp.getBoolean("5Dias", false);
        boolean cinco[] = {t};

        boolean s = sp.getBoolean("6Dias", false);
        boolean seis[] = {s};

        // Four-day mapping: Button01 to Button04 open Dia01Dialog to Dia04Dialog, and Button05 to
        // Button07 open DialogDescanso.
        if (cuatro[0]) {
            switch (v.getId()) {
                // Each case builds its dialog from getContext(); the instance is not stored.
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
                    new DialogDescanso(getContext());

                    break;
                case R.id.Button06:
                    new DialogDescanso(getContext());

                    break;
                case R.id.Button07:
                    new DialogDescanso(getContext());

                    break;

            }

        }

        // This check stands on its own rather than as the else of the four-day block. Five-day
        // mapping: Button01 to Button05 open Dia01Dialog to Dia05Dialog, and Button06 and Button07
        // open DialogDescanso. For example, tapping Button05 (day 19) opens Dia05Dialog here but
        // DialogDescanso under four days.
        if (cinco[0]) {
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

            }

        } else if (seis[0]) {

            // Reached only when 5Dias is false. Six-day mapping: Button01 to Button06 open
            // Dia01Dialog to Dia06Dialog, and only Button07 opens DialogDescanso.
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
                // Button05 opens Dia05Dialog under both the five-day and six-day mappings.
                case R.id.Button05:
                    new Dia05Dialog(getContext());

                    break;
                case R.id.Button06:
                    new Dia06Dialog(getContext());

                    break;
                // Button07 opens DialogDescanso under every mapping in this method.
                case R.id.Button07:
                    new DialogDescanso(getContext());

                    break;

            }


        }


    }
}
