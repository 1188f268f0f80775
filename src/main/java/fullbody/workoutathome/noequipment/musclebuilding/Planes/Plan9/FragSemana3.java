/*
 * Shows seven tick boxes and seven tappable rows for days 15 to 21 of a 28-day plan kept in the
 * "Plan9" shared preferences, and picks its layout from whichever of the 4Dias, 5Dias or 6Dias
 * flags is true. onCreateView restores each box from its stored Plan9diaNN flag, then attaches
 * listeners that store the new state and call startProgress or lessProgress. Both methods rebuild
 * the 28 counters from storage, sum them, push the percent and remaining days to static views on
 * Plan9Act, and store both totals. Tapping a row opens a day dialog or a rest dialog, chosen by
 * the same day-count flags. The preferences and the two total editors are fields set in
 * onCreateView, so the progress methods depend on it having run first.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;

/**
 * Acts as the click listener for all seven rows, while each check box gets its own anonymous
 * listener that writes its own day key.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Rows for days 15 to 21. The field numbers match the stored keys Plan9dia15 to Plan9dia21,
     * while the layout ids they bind to run from Button01 to Button07.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;

    /**
     * Tick boxes paired in the same order with the rows above. Each checked state mirrors one
     * stored Plan9dia flag.
     */
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;

    /**
     * The "Plan9" preferences, assigned in onCreateView and read by both progress methods and by
     * onClick.
     */
    SharedPreferences sp;

    /**
     * One counter per plan day, each 0 or 1 by whether its Plan9diaNN flag is stored as true, so
     * summing all 28 gives the number of finished days. All 28 are read although this screen can
     * change only days 15 to 21.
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
     * Both progress methods store the percent and remaining-day totals through these. They stay
     * null until onCreateView runs, so calling either method earlier throws a
     * NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This first inflation is the fallback. When none of the three day-count flags is true,
        // layout 'a' is kept.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Read before choosing the layout, because the layout depends on the stored day-count
        // flags.
        sp =  getActivity().getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        // Only the first true flag counts, checked in the order 4, 5, 6. The four-day branch
        // inflates the same layout as the fallback.
        if (sp.getBoolean("4Dias", false)){
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)){
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)){
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each of the three layouts must contain ids Button01 to Button07 and circle_check_box_01
        // to 07. Otherwise findViewById returns null and the calls that follow throw.
        Button15 = v.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);

        Button16 = v.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);

        Button17 = v.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);

        Button18 = v.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);

        Button19 = v.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);

        Button20 = v.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);

        Button21 = v.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);



        // Box n in the layout belongs to day 14 + n, so circle_check_box_01 is day 15.
        checkBox15 = v.findViewById(R.id.circle_check_box_01);
        checkBox16 = v.findViewById(R.id.circle_check_box_02);
        checkBox17 = v.findViewById(R.id.circle_check_box_03);
        checkBox18 = v.findViewById(R.id.circle_check_box_04);
        checkBox19 = v.findViewById(R.id.circle_check_box_05);
        checkBox20 = v.findViewById(R.id.circle_check_box_06);
        checkBox21 = v.findViewById(R.id.circle_check_box_07);


        // States are restored before any listener is attached, so restoring does not run the
        // store-and-recount code below. A day with no stored key shows as unticked.
        checkBox15.setChecked(sp.getBoolean("Plan9dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan9dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan9dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan9dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan9dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan9dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan9dia21", false));


        // One editor per box, and each listener writes only its own key through its own editor.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // Kept in fields because startProgress and lessProgress, called from the listeners, write
        // the totals through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {

                        // Written and applied before the recount, because apply updates the
                        // in-memory preferences at once and the progress methods read this key
                        // back. Recounting first would count the box's old state.
                        editor15.putBoolean("Plan9dia15", isChecked);
                        editor15.apply();

                        // Either branch recounts all 28 stored flags, so the totals cover the
                        // whole plan, not just these seven boxes.
                        if (isChecked) {

                            startProgress();

                        } else {

                            // Unticking lowers the stored total by one. For example, 8 days done
                            // becomes 7, which gives 25 percent and 21 days left.
                            lessProgress();
                        }
                    }
                });


        // Day 16 repeats the day-15 sequence: store, apply, then recount.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {

                        editor16.putBoolean("Plan9dia16", isChecked);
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

                        editor17.putBoolean("Plan9dia17", isChecked);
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

                        editor18.putBoolean("Plan9dia18", isChecked);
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

                        editor19.putBoolean("Plan9dia19", isChecked);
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

                        editor20.putBoolean("Plan9dia20", isChecked);
                        editor20.apply();

                        if (isChecked) {

                            startProgress();

                        } else {

                            lessProgress();
                        }
                    }
                });


        // Day 21 is the last box on this screen. Its key, Plan9dia21, is the seventh of the 28
        // keys the progress methods sum.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(boolean isChecked) {

                        editor21.putBoolean("Plan9dia21", isChecked);
                        editor21.apply();

                        if (isChecked) {

                            startProgress();

                        } else {

                            lessProgress();
                        }
                    }
                });



        // All 28 counters are loaded from storage when the view is built.
        if (sp.getBoolean("Plan9dia01", false)){
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan9dia02", false)){
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan9dia03", false)){
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan9dia04", false)){
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan9dia05", false)){
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan9dia06", false)){
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan9dia07", false)){
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan9dia08", false)){
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan9dia09", false)){
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan9dia10", false)){
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan9dia11", false)){
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan9dia12", false)){
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan9dia13", false)){
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan9dia14", false)){
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        // Days 15 to 21 read the same keys the boxes above were set from, so these counters agree
        // with the boxes when the view is returned.
        if (sp.getBoolean("Plan9dia15", false)){
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan9dia16", false)){
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan9dia17", false)){
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan9dia18", false)){
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan9dia19", false)){
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan9dia20", false)){
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan9dia21", false)){
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan9dia22", false)){
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan9dia23", false)){
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan9dia24", false)){
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan9dia25", false)){
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan9dia26", false)){
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan9dia27", false)){
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan9dia28", false)){
            dia28 = 1;
        } else {
            dia28 = 0;
        }


        // The counters filled above are not displayed here. The shown totals change only when a
        // listener calls startProgress or lessProgress.
        return v;

    }


    /**
     * Runs after a box is unticked. It sets every counter from its stored flag.
     */
    public void lessProgress (){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A missing key reads as false, so it clears the counter the same as a stored false.
        if (!sp.getBoolean("Plan9dia01", false)){
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan9dia02", false)){
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan9dia03", false)){
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan9dia04", false)){
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan9dia05", false)){
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan9dia06", false)){
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan9dia07", false)){
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan9dia08", false)){
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan9dia09", false)){
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan9dia10", false)){
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan9dia11", false)){
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan9dia12", false)){
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan9dia13", false)){
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan9dia14", false)){
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan9dia15", false)){
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan9dia16", false)){
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan9dia17", false)){
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan9dia18", false)){
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan9dia19", false)){
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan9dia20", false)){
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan9dia21", false)){
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan9dia22", false)){
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan9dia23", false)){
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan9dia24", false)){
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan9dia25", false)){
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan9dia26", false)){
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan9dia27", false)){
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan9dia28", false)){
            dia28 = 0;
        }



        // total counts the days stored as done, from 0 to 28. Holding it as a double keeps the
        // division below from being integer division.
        double total = dia01 + dia02 + dia03 + dia04 +
                dia05 + dia06 + dia07 + dia08 +
                dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 +
                dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27 + dia28;

        // Example: with 10 days done, percent is 1000 / 28 = 35.71..., the bar gets (int) 35, the
        // text shows "36" because %.0f rounds, and diasRestantes is 18.
        double percent = 100 * total / 28;
        double diasRestantes = 28 - total;
        // Plan9Act's progress bar and two text views are reached as static fields, so they must
        // already be assigned when a box changes.
        Plan9Act.progressBar.setProgress((int) (percent));
        Plan9Act.textPercent.setText(String.format("%.0f", percent));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));


        // The stored percent is the truncated value, 35 in the example above. Plan9Dias holds the
        // remaining days, 18.
        editorTOTAL.putInt("Plan9Percent", (int) percent);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();

    }



    /**
     * Runs after a box is ticked. It sets every counter from its stored flag.
     */
    public void startProgress (){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only a stored true sets a counter; missing or false keys leave it at the 0 set above.
        if (sp.getBoolean("Plan9dia01", false)){
            dia01 = 1;
        }
        if (sp.getBoolean("Plan9dia02", false)){
            dia02 = 1;
        }
        if (sp.getBoolean("Plan9dia03", false)){
            dia03 = 1;
        }
        if (sp.getBoolean("Plan9dia04", false)){
            dia04 = 1;
        }
        if (sp.getBoolean("Plan9dia05", false)){
            dia05 = 1;
        }
        if (sp.getBoolean("Plan9dia06", false)){
            dia06 = 1;
        }
        if (sp.getBoolean("Plan9dia07", false)){
            dia07 = 1;
        }
        if (sp.getBoolean("Plan9dia08", false)){
            dia08 = 1;
        }
        if (sp.getBoolean("Plan9dia09", false)){
            dia09 = 1;
        }
        if (sp.getBoolean("Plan9dia10", false)){
            dia10 = 1;
        }
        if (sp.getBoolean("Plan9dia11", false)){
            dia11 = 1;
        }
        if (sp.getBoolean("Plan9dia12", false)){
            dia12 = 1;
        }
        if (sp.getBoolean("Plan9dia13", false)){
            dia13 = 1;
        }
        if (sp.getBoolean("Plan9dia14", false)){
            dia14 = 1;
        }
        if (sp.getBoolean("Plan9dia15", false)){
            dia15 = 1;
        }
        if (sp.getBoolean("Plan9dia16", false)){
            dia16 = 1;
        }
        if (sp.getBoolean("Plan9dia17", false)){
            dia17 = 1;
        }
        if (sp.getBoolean("Plan9dia18", false)){
            dia18 = 1;
        }
        if (sp.getBoolean("Plan9dia19", false)){
            dia19 = 1;
        }
        if (sp.getBoolean("Plan9dia20", false)){
            dia20 = 1;
        }
        if (sp.getBoolean("Plan9dia21", false)){
            dia21 = 1;
        }
        if (sp.getBoolean("Plan9dia22", false)){
            dia22 = 1;
        }
        if (sp.getBoolean("Plan9dia23", false)){
            dia23 = 1;
        }
        if (sp.getBoolean("Plan9dia24", false)){
            dia24 = 1;
        }
        if (sp.getBoolean("Plan9dia25", false)){
            dia25 = 1;
        }
        if (sp.getBoolean("Plan9dia26", false)){
            dia26 = 1;
        }
        if (sp.getBoolean("Plan9dia27", false)){
            dia27 = 1;
        }
        if (sp.getBoolean("Plan9dia28", false)){
            dia28 = 1;
        }



        // The sum is the same as in lessProgress, and both methods now take every counter from
        // storage alone. Ticking and unticking the same box therefore give totals that agree.
        double total = dia01 + dia02 + dia03 + dia04 +
                dia05 + dia06 + dia07 + dia08 +
                dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 +
                dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27 + dia28;

        // Example: with all 28 days done, percent is 100.0 and diasRestantes 0. With 7 done, 700 /
        // 28 = 25.0 and 21 remain.
        double percent = 100 * total / 28;
        double diasRestantes = 28 - total;
        Plan9Act.progressBar.setProgress((int) (percent));
        Plan9Act.textPercent.setText(String.format("%.0f", percent));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // These editors are reused on every recount, so the stored totals always hold the latest
        // count.
        editorTOTAL.putInt("Plan9Percent", (int) percent);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();


    }






    @Override
    public void onClick(View v) {

        // 4Dias defaults to true here but to false in onCreateView. With no day-count flag stored,
        // the rows still open the four-day dialogs, which matches the fallback layout 'a'.
        boolean[] caseboolean0 = {

                sp.getBoolean("4Dias", true)

        };

        boolean[] caseboolean1 = {

                sp.getBoolean("5Dias", false)

        };

        boolean[] caseboolean2 = {

                sp.getBoolean("6Dias", false)

        };


        //IF4Días

        if (caseboolean0[0]){
            // Four-day setting: rows 1 to 4 open day dialogs and rows 5 to 7 the rest dialog. The
            // button id decides the case, not the field name.
            switch (v.getId()){
                case R.id.Button01:
                    // Each dialog is only constructed, and the local variable is not read
                    // afterwards. The day dialogs all come from the Plan3.S1 packages.
                    Dia01Dialog accion1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog accion2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog accion3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog accion4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    // In the four-day setting, rows 5, 6 and 7 open the same rest dialog type.
                    DialogDescanso accion5 = new DialogDescanso(getContext());
                    break;

                case R.id.Button06:
                    DialogDescanso accion6 = new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    DialogDescanso accion7 = new DialogDescanso(getContext());
                    break;

            }
        }

        //IF5Días

        if (caseboolean1[0]){
            // This check runs whether or not the four-day branch ran. The six-day branch is
            // reached only when 5Dias is false.
            switch (v.getId()){
                case R.id.Button01:
                    Dia01Dialog accion1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog accion2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog accion3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog accion4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    // Row 5 is a workout day in the five- and six-day settings but a rest day in
                    // the four-day one.
                    Dia05Dialog accion5 = new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    DialogDescanso accion6 = new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    DialogDescanso accion7 = new DialogDescanso(getContext());
                    break;

            }

        } else if (caseboolean2[0]){
            // Six-day setting: rows 1 to 6 open day dialogs and only row 7 opens the rest dialog.
            switch (v.getId()){
                case R.id.Button01:
                    Dia01Dialog accion1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog accion2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog accion3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog accion4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    Dia05Dialog accion5 = new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    Dia06Dialog accion6 = new Dia06Dialog(getContext());
                    break;

                case R.id.Button07:
                    // Row 7 opens the rest dialog in every setting handled here.
                    DialogDescanso accion7 = new DialogDescanso(getContext());
                    break;

            }
        }


    }
}
