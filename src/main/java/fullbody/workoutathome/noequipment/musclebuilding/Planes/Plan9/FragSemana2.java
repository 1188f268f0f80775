/*
 * Shows week two of the Plan9 schedule: seven day rows, each with a round tick box for plan days 8
 * to 14, kept in the "Plan9" preferences file. onCreateView picks one of three layouts from the
 * stored 4Dias, 5Dias or 6Dias flag, restores each box from its Plan9diaNN key and wires the
 * listeners. Ticking or unticking a box writes that key, then calls startProgress or lessProgress.
 * Those recount all 28 day keys into a percent and a number of days left, push both to Plan9Act's
 * widgets and store them as Plan9Percent and Plan9Dias. Tapping a row opens a workout or rest
 * dialog chosen from the same schedule flags.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan9;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * The fragment is its own click listener, so all seven rows share onClick, which tells them apart
 * by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Rows for plan days 8 to 14; field numbers follow the plan day, while the layout ids they are
     * found by run from Button01 to Button07.
     */
    LinearLayout Button08,Button09,Button10,Button11,Button12,Button13,Button14;
    /**
     * Box N of the layout maps to plan day N+7 and to the preference key Plan9dia with that same
     * two-digit day number.
     */
    CircleCheckBox checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14;
    /**
     * The "Plan9" preferences, opened in onCreateView; they hold the per-day flags, the schedule
     * flags and the stored totals.
     */
    SharedPreferences sp;
    /**
     * One counter per plan day, each 0 or 1; their sum is the number of done days used by the
     * progress methods.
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
     * Null until onCreateView assigns them, so startProgress and lessProgress must not run before
     * the view has been built.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Builds the week view; every box is restored before any listener is attached, so restoring a
     * ticked box cannot trigger a key write or a progress recount.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first inflation is the view returned when none of the three schedule flags is
        // stored true.
        View planesW = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

//        Sharepreference
        sp = getActivity().getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        // Flags are tested in the order 4, 5, 6 days, so the first one stored true picks the
        // layout; onClick reads the same flags to choose dialogs.
        if (sp.getBoolean("4Dias",false)) {
            planesW = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias",false)){
            planesW = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)){
            planesW = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

//        Button
        Button08 = planesW.findViewById(R.id.Button01);
        // Every row reports to this fragment's onClick.
        Button08.setOnClickListener(this);
        Button09 = planesW.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = planesW.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = planesW.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = planesW.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = planesW.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = planesW.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

//        Checkbox
        checkBox08 = planesW.findViewById(R.id.circle_check_box_01);
        checkBox09 = planesW.findViewById(R.id.circle_check_box_02);
        checkBox10 = planesW.findViewById(R.id.circle_check_box_03);
        checkBox11 = planesW.findViewById(R.id.circle_check_box_04);
        checkBox12 = planesW.findViewById(R.id.circle_check_box_05);
        checkBox13 = planesW.findViewById(R.id.circle_check_box_06);
        checkBox14 = planesW.findViewById(R.id.circle_check_box_07);

        // A key that was never written reads as false, so a new plan starts with all seven boxes
        // empty.
        checkBox08.setChecked(sp.getBoolean("Plan9dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan9dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan9dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan9dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan9dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan9dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan9dia14", false));

        // One editor per day box; each listener writes only its own key through it.
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();

        // Kept in fields because the progress methods, not this one, write the totals after each
        // box change.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // apply updates the in-memory preferences at once and writes to disk later, so the
        // progress method called right after already reads this day's new value.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("Plan9dia08",isChecked);
                editor08.apply();
                // Ticking leads to startProgress and unticking to lessProgress; both recount from
                // storage, so the result depends only on the stored flags.
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        // Same pattern as day 8's box; the key written here must equal the one used when restoring
        // the box, or the box and the count fall out of step.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan9dia09",isChecked);
                editor09.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan9dia10",isChecked);
                editor10.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan9dia11",isChecked);
                editor11.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan9dia12",isChecked);
                editor12.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan9dia13",isChecked);
                editor13.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan9dia14",isChecked);
                editor14.apply();
                if (isChecked){startProgress();} else {lessProgress();}
            }
        });

        // These seed all 28 counters from storage, including days shown by other weeks.
        if (sp.getBoolean("Plan9dia01", false)) {dia01 = 1;} else{dia01 = 0;}
        if (sp.getBoolean("Plan9dia02", false)) {dia02 = 1;} else{dia02 = 0;}
        if (sp.getBoolean("Plan9dia03", false)) {dia03 = 1;} else{dia03 = 0;}
        if (sp.getBoolean("Plan9dia04", false)) {dia04 = 1;} else{dia04 = 0;}
        if (sp.getBoolean("Plan9dia05", false)) {dia05 = 1;} else{dia05 = 0;}
        if (sp.getBoolean("Plan9dia06", false)) {dia06 = 1;} else{dia06 = 0;}
        if (sp.getBoolean("Plan9dia07", false)) {dia07 = 1;} else{dia07 = 0;}
        if (sp.getBoolean("Plan9dia08", false)) {dia08 = 1;} else{dia08 = 0;}
        if (sp.getBoolean("Plan9dia09", false)) {dia09 = 1;} else{dia09 = 0;}
        if (sp.getBoolean("Plan9dia10", false)) {dia10 = 1;} else{dia10 = 0;}
        if (sp.getBoolean("Plan9dia11", false)) {dia11 = 1;} else{dia11 = 0;}
        if (sp.getBoolean("Plan9dia12", false)) {dia12 = 1;} else{dia12 = 0;}
        if (sp.getBoolean("Plan9dia13", false)) {dia13 = 1;} else{dia13 = 0;}
        if (sp.getBoolean("Plan9dia14", false)) {dia14 = 1;} else{dia14 = 0;}
        if (sp.getBoolean("Plan9dia15", false)) {dia15 = 1;} else{dia15 = 0;}
        if (sp.getBoolean("Plan9dia16", false)) {dia16 = 1;} else{dia16 = 0;}
        if (sp.getBoolean("Plan9dia17", false)) {dia17 = 1;} else{dia17 = 0;}
        if (sp.getBoolean("Plan9dia18", false)) {dia18 = 1;} else{dia18 = 0;}
        if (sp.getBoolean("Plan9dia19", false)) {dia19 = 1;} else{dia19 = 0;}
        if (sp.getBoolean("Plan9dia20", false)) {dia20 = 1;} else{dia20 = 0;}
        if (sp.getBoolean("Plan9dia21", false)) {dia21 = 1;} else{dia21 = 0;}
        if (sp.getBoolean("Plan9dia22", false)) {dia22 = 1;} else{dia22 = 0;}
        if (sp.getBoolean("Plan9dia23", false)) {dia23 = 1;} else{dia23 = 0;}
        if (sp.getBoolean("Plan9dia24", false)) {dia24 = 1;} else{dia24 = 0;}
        if (sp.getBoolean("Plan9dia25", false)) {dia25 = 1;} else{dia25 = 0;}
        if (sp.getBoolean("Plan9dia26", false)) {dia26 = 1;} else{dia26 = 0;}
        if (sp.getBoolean("Plan9dia27", false)) {dia27 = 1;} else{dia27 = 0;}
        // These seeded values are replaced as soon as either progress method runs, since both
        // reassign every counter.
        if (sp.getBoolean("Plan9dia28", false)) {dia28 = 1;} else{dia28 = 0;}

//        FIN Checkbox

        return planesW;
    }

    /**
     * Runs after a box is unticked. It sets every counter from its stored day.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A key never written reads false and clears its counter, so only days stored true keep
        // their 1.
        if (!sp.getBoolean("Plan9dia01", false)) {dia01 = 0;}
        if (!sp.getBoolean("Plan9dia02", false)) {dia02 = 0;}
        if (!sp.getBoolean("Plan9dia03", false)) {dia03 = 0;}
        if (!sp.getBoolean("Plan9dia04", false)) {dia04 = 0;}
        if (!sp.getBoolean("Plan9dia05", false)) {dia05 = 0;}
        if (!sp.getBoolean("Plan9dia06", false)) {dia06 = 0;}
        if (!sp.getBoolean("Plan9dia07", false)) {dia07 = 0;}
        if (!sp.getBoolean("Plan9dia08", false)) {dia08 = 0;}
        if (!sp.getBoolean("Plan9dia09", false)) {dia09 = 0;}
        if (!sp.getBoolean("Plan9dia10", false)) {dia10 = 0;}
        if (!sp.getBoolean("Plan9dia11", false)) {dia11 = 0;}
        if (!sp.getBoolean("Plan9dia12", false)) {dia12 = 0;}
        if (!sp.getBoolean("Plan9dia13", false)) {dia13 = 0;}
        if (!sp.getBoolean("Plan9dia14", false)) {dia14 = 0;}
        if (!sp.getBoolean("Plan9dia15", false)) {dia15 = 0;}
        if (!sp.getBoolean("Plan9dia16", false)) {dia16 = 0;}
        if (!sp.getBoolean("Plan9dia17", false)) {dia17 = 0;}
        if (!sp.getBoolean("Plan9dia18", false)) {dia18 = 0;}
        if (!sp.getBoolean("Plan9dia19", false)) {dia19 = 0;}
        if (!sp.getBoolean("Plan9dia20", false)) {dia20 = 0;}
        if (!sp.getBoolean("Plan9dia21", false)) {dia21 = 0;}
        if (!sp.getBoolean("Plan9dia22", false)) {dia22 = 0;}
        if (!sp.getBoolean("Plan9dia23", false)) {dia23 = 0;}
        if (!sp.getBoolean("Plan9dia24", false)) {dia24 = 0;}
        if (!sp.getBoolean("Plan9dia25", false)) {dia25 = 0;}
        if (!sp.getBoolean("Plan9dia26", false)) {dia26 = 0;}
        if (!sp.getBoolean("Plan9dia27", false)) {dia27 = 0;}
        if (!sp.getBoolean("Plan9dia28", false)) {dia28 = 0;}

        // The sum ranges from 0 to 28; it is held as a double so the percent below keeps its
        // fraction.
        double dividendo = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double divisor = 28;
        // Worked example: 10 days done gives 1000/28 = 35.71...; all 28 done gives 100 and none
        // gives 0.
        double percent = dividendo*100/divisor;
        // Days left is 28 minus days done, e.g. 18 for 10 done; it is always whole because the sum
        // is whole.
        double diasR = divisor - dividendo;

        // The int cast truncates, so 35.71 becomes 35 on the bar, while %.0f in the text below
        // rounds the same value to 36.
        Plan9Act.progressBar.setProgress((int) percent);
        Plan9Act.textPercent.setText(String.format("%.0f", percent));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", diasR));
        // The stored percent is the truncated int, the same number the bar shows.
        editorTOTAL.putInt("Plan9Percent",(int) percent);
        editorTOTAL.apply();
        // Stored as an int; no fraction is lost because diasR is whole.
        editorTOTALDIAS.putInt("Plan9Dias",(int) diasR);
        editorTOTALDIAS.apply();

    }

    /**
     * Runs after a box is ticked. This is the mirror of lessProgress: it sets every counter from
     * its stored day. The percent and remaining-days steps below are identical in both methods.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // A missing key reads false, so its counter keeps the 0 set above.
        if (sp.getBoolean("Plan9dia01", false)) {dia01 = 1;}
        if (sp.getBoolean("Plan9dia02", false)) {dia02 = 1;}
        if (sp.getBoolean("Plan9dia03", false)) {dia03 = 1;}
        if (sp.getBoolean("Plan9dia04", false)) {dia04 = 1;}
        if (sp.getBoolean("Plan9dia05", false)) {dia05 = 1;}
        if (sp.getBoolean("Plan9dia06", false)) {dia06 = 1;}
        if (sp.getBoolean("Plan9dia07", false)) {dia07 = 1;}
        if (sp.getBoolean("Plan9dia08", false)) {dia08 = 1;}
        if (sp.getBoolean("Plan9dia09", false)) {dia09 = 1;}
        if (sp.getBoolean("Plan9dia10", false)) {dia10 = 1;}
        if (sp.getBoolean("Plan9dia11", false)) {dia11 = 1;}
        if (sp.getBoolean("Plan9dia12", false)) {dia12 = 1;}
        if (sp.getBoolean("Plan9dia13", false)) {dia13 = 1;}
        if (sp.getBoolean("Plan9dia14", false)) {dia14 = 1;}
        if (sp.getBoolean("Plan9dia15", false)) {dia15 = 1;}
        if (sp.getBoolean("Plan9dia16", false)) {dia16 = 1;}
        if (sp.getBoolean("Plan9dia17", false)) {dia17 = 1;}
        if (sp.getBoolean("Plan9dia18", false)) {dia18 = 1;}
        if (sp.getBoolean("Plan9dia19", false)) {dia19 = 1;}
        if (sp.getBoolean("Plan9dia20", false)) {dia20 = 1;}
        if (sp.getBoolean("Plan9dia21", false)) {dia21 = 1;}
        if (sp.getBoolean("Plan9dia22", false)) {dia22 = 1;}
        if (sp.getBoolean("Plan9dia23", false)) {dia23 = 1;}
        if (sp.getBoolean("Plan9dia24", false)) {dia24 = 1;}
        if (sp.getBoolean("Plan9dia25", false)) {dia25 = 1;}
        if (sp.getBoolean("Plan9dia26", false)) {dia26 = 1;}
        if (sp.getBoolean("Plan9dia27", false)) {dia27 = 1;}
        if (sp.getBoolean("Plan9dia28", false)) {dia28 = 1;}

        // With 1 day done, the percent is 100/28 = 3.57..., the bar gets 3, the text shows 4 and
        // 27 days remain.
        double dividendo = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double divisor = 28;
        double percent = dividendo*100/divisor;
        double diasR = divisor - dividendo;

        // Plan9Act's widgets are reached through static fields, so that activity must have set
        // them before any box here changes.
        Plan9Act.progressBar.setProgress((int) percent);
        Plan9Act.textPercent.setText(String.format("%.0f", percent));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", diasR));
        // Each total has its own editor, and apply does not block the tick handler while the value
        // is written.
        editorTOTAL.putInt("Plan9Percent",(int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan9Dias",(int) diasR);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs for any of the seven rows and reads the schedule flags on each tap, so a flag stored
     * after the view was built still decides which dialog opens.
     */
    @Override
    public void onClick(View v) {

        // Unlike onCreateView, 4Dias defaults to true here, so with no flag stored the four-day
        // mapping is used, matching the default layout a.
        boolean[] button1 = new boolean[]{sp.getBoolean("4Dias",true)};
        boolean[] button2 = new boolean[]{sp.getBoolean("5Dias",false)};
        boolean[] button3 = new boolean[]{sp.getBoolean("6Dias", false)};

        // Four-day schedule: rows 1 to 4 open day dialogs 1 to 4, and rows 5 to 7 open the rest
        // dialog.
        if (button1[0]){
            switch (v.getId()){
                // Each dialog is built with the fragment's context and no reference is kept, so
                // this fragment neither tracks nor closes it.
                case R.id.Button01: new Dia01Dialog(getContext());
                    break;
                case R.id.Button02: new Dia02Dialog(getContext());
                    break;
                case R.id.Button03: new Dia03Dialog(getContext());
                    break;
                case R.id.Button04: new Dia04Dialog(getContext());
                    break;
                case R.id.Button05: new DialogDescanso(getContext());
                    break;
                case R.id.Button06: new DialogDescanso(getContext());
                    break;
                case R.id.Button07: new DialogDescanso(getContext());
                    break;
            }
        }

        // Five-day schedule: rows 1 to 5 open day dialogs 1 to 5, and rows 6 and 7 open the rest
        // dialog.
        if (button2[0]) {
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
        } else if (button3[0]) {
            // Six-day schedule, tested only when 5Dias is false: rows 1 to 6 open day dialogs 1 to
            // 6, and row 7 opens the rest dialog.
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
                // Row 7 opens the rest dialog under all three schedules.
                case R.id.Button07: new DialogDescanso(getContext());
                    break;
            }
        }

    }
}
