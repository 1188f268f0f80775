/*
 * Shows week three of a 28-day stretching plan, days 15 to 21, as seven rows that each have a
 * title, a tappable row and a round check box. onCreateView titles the rows, routes their clicks
 * to onClick and restores each check box from the "EstPlan4" preferences. It then attaches
 * listeners that store the new flag and call startProgress or lessProgress. Both methods reread
 * all 28 day flags, so progress covers the whole plan and not only this week. They push the
 * percent and days left into Plan4Est's static views and back into storage, and they need
 * onCreateView to have set sp and the two total editors first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;

/**
 * The fragment is the single click listener for all seven rows, so onClick tells them apart only
 * by view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Rows for days 15 to 21, bound in order to the layout ids Button01 to Button07, so Button15
     * holds Button01 and Button21 holds Button07.
     */
    LinearLayout Button15;
    LinearLayout Button16;
    LinearLayout Button17;
    LinearLayout Button18;
    LinearLayout Button19;
    LinearLayout Button20;
    LinearLayout Button21;
    /**
     * Done markers for days 15 to 21, bound to circle_check_box_01 to _07 in the same order and
     * backed by the flags EstPlan4dia15 to EstPlan4dia21.
     */
    CircleCheckBox checkBox15;
    CircleCheckBox checkBox16;
    CircleCheckBox checkBox17;
    CircleCheckBox checkBox18;
    CircleCheckBox checkBox19;
    CircleCheckBox checkBox20;
    CircleCheckBox checkBox21;

    /**
     * One counter per plan day, holding 1 when that day's flag is stored as true and 0 otherwise;
     * the progress methods sum all 28, so the count runs from 0 to 28.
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
     * Preferences file "EstPlan4", assigned in onCreateView; both progress methods read it and
     * would hit a null reference if called before the view was built.
     */
    SharedPreferences sp;
    /**
     * Editors for the two totals written after each recompute: the truncated percent and the
     * number of days left.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    public FragSemana3() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        // Inflates the seven-row layout without attaching it; the returned view is what the
        // fragment shows.
        View root = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The layout numbers its rows 1 to 7, and here they get the titles for days 15 to 21, so
        // row n shows day n + 14.
        TextView title_day1 =  root.findViewById(R.id.dia1);
        title_day1.setText(R.string.dia15);
        TextView title_day2 =  root.findViewById(R.id.dia2);
        title_day2.setText(R.string.dia16);
        TextView title_day3 =  root.findViewById(R.id.dia3);
        title_day3.setText(R.string.dia17);
        TextView title_day4 =  root.findViewById(R.id.dia4);
        title_day4.setText(R.string.dia18);
        TextView title_day5 =  root.findViewById(R.id.dia5);
        title_day5.setText(R.string.dia19);
        TextView title_day6 =  root.findViewById(R.id.dia6);
        title_day6.setText(R.string.dia20);
        TextView title_day7 =  root.findViewById(R.id.dia7);
        title_day7.setText(R.string.dia21);

        // Each row sends its taps to this fragment's onClick, which opens the screen for the
        // matching day.
        Button15 = (LinearLayout) root.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = (LinearLayout) root.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = (LinearLayout) root.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = (LinearLayout) root.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = (LinearLayout) root.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = (LinearLayout) root.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = (LinearLayout) root.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        checkBox15 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_01);
        checkBox16 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_02);
        checkBox17 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_03);
        checkBox18 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_04);
        checkBox19 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_05);
        checkBox20 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_06);
        checkBox21 =(CircleCheckBox) root.findViewById(R.id.circle_check_box_07);

        // Every day flag and both totals live in this one private file, so all reads and writes in
        // this class go through sp.
        sp = getActivity().getSharedPreferences("EstPlan4",Context.MODE_PRIVATE);
        // Flags are restored before any listener is set, so these setChecked calls cannot reach
        // the code that writes flags and totals. A key that was never stored reads as false, so on
        // a fresh install every day shows unticked.
        checkBox15.setChecked(sp.getBoolean("EstPlan4dia15",false));
        checkBox16.setChecked(sp.getBoolean("EstPlan4dia16",false));
        checkBox17.setChecked(sp.getBoolean("EstPlan4dia17",false));
        checkBox18.setChecked(sp.getBoolean("EstPlan4dia18",false));
        checkBox19.setChecked(sp.getBoolean("EstPlan4dia19",false));
        checkBox20.setChecked(sp.getBoolean("EstPlan4dia20",false));
        checkBox21.setChecked(sp.getBoolean("EstPlan4dia21",false));

        // One editor is taken per check box and per total, and each listener below writes only
        // through its own editor.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is applied before progress is recomputed. apply updates the in-memory
                // preferences at once and writes to disk later, so the reads in the progress
                // method already see this change. Reversing the order would count this day with
                // its old value.
                editor15.putBoolean("EstPlan4dia15",isChecked);
                editor15.apply();
                // Ticking calls startProgress and unticking calls lessProgress. Both rebuild every
                // counter from storage, so for the same stored flags either call gives the same
                // totals.
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }

            }
        });
        // Day 16 follows the same pattern: store the flag under its own key, then recompute the
        // plan totals.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("EstPlan4dia16",isChecked);
                editor16.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        // Day 17 uses the same store-then-recompute order, which the progress read depends on.
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("EstPlan4dia17",isChecked);
                editor17.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("EstPlan4dia18",isChecked);
                editor18.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("EstPlan4dia19",isChecked);
                editor19.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("EstPlan4dia20",isChecked);
                editor20.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });
        // Day 21 closes the week, and its flag weighs the same as any other in the 28-day total.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("EstPlan4dia21",isChecked);
                editor21.apply();
                if(isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });


        // The counters for all 28 days are seeded from storage, including days from other weeks.
        if (sp.getBoolean("EstPlan4dia01",false))
            dia01 = 1;
        else
            dia01 = 0;

        if (sp.getBoolean("EstPlan4dia02",false))
            dia02 = 1;
        else
            dia02 = 0;

        if (sp.getBoolean("EstPlan4dia03",false))
            dia03 = 1;
        else
            dia03 = 0;

        if (sp.getBoolean("EstPlan4dia04",false))
            dia04 = 1;
        else
            dia04 = 0;

        if (sp.getBoolean("EstPlan4dia05",false))
            dia05 = 1;
        else
            dia05 = 0;

        if (sp.getBoolean("EstPlan4dia06",false))
            dia06 = 1;
        else
            dia06 = 0;

        if (sp.getBoolean("EstPlan4dia07",false))
            dia07 = 1;
        else
            dia07 = 0;

        if (sp.getBoolean("EstPlan4dia08",false))
            dia08 = 1;
        else
            dia08 = 0;

        if (sp.getBoolean("EstPlan4dia09",false))
            dia09 = 1;
        else
            dia09 = 0;

        if (sp.getBoolean("EstPlan4dia10",false))
            dia10 = 1;
        else
            dia10 = 0;

        if (sp.getBoolean("EstPlan4dia11",false))
            dia11 = 1;
        else
            dia11 = 0;

        if (sp.getBoolean("EstPlan4dia12",false))
            dia12 = 1;
        else
            dia12 = 0;

        if (sp.getBoolean("EstPlan4dia13",false))
            dia13 = 1;
        else
            dia13 = 0;

        if (sp.getBoolean("EstPlan4dia14",false))
            dia14 = 1;
        else
            dia14 = 0;

        // Days 15 to 21 are the only flags this screen's check boxes change; the other days are
        // only read here.
        if (sp.getBoolean("EstPlan4dia15",false))
            dia15 = 1;
        else
            dia15 = 0;

        if (sp.getBoolean("EstPlan4dia16",false))
            dia16 = 1;
        else
            dia16 = 0;

        if (sp.getBoolean("EstPlan4dia17",false))
            dia17 = 1;
        else
            dia17 = 0;

        if (sp.getBoolean("EstPlan4dia18",false))
            dia18 = 1;
        else
            dia18 = 0;

        if (sp.getBoolean("EstPlan4dia19",false))
            dia19 = 1;
        else
            dia19 = 0;

        if (sp.getBoolean("EstPlan4dia20",false))
            dia20 = 1;
        else
            dia20 = 0;

        if (sp.getBoolean("EstPlan4dia21",false))
            dia21 = 1;
        else
            dia21 = 0;

        if (sp.getBoolean("EstPlan4dia22",false))
            dia22 = 1;
        else
            dia22 = 0;

        if (sp.getBoolean("EstPlan4dia23",false))
            dia23 = 1;
        else
            dia23 = 0;

        if (sp.getBoolean("EstPlan4dia24",false))
            dia24 = 1;
        else
            dia24 = 0;

        if (sp.getBoolean("EstPlan4dia25",false))
            dia25 = 1;
        else
            dia25 = 0;

        if (sp.getBoolean("EstPlan4dia26",false))
            dia26 = 1;
        else
            dia26 = 0;

        if (sp.getBoolean("EstPlan4dia27",false))
            dia27 = 1;
        else
            dia27 = 0;

        // Day 28 is the last flag read. The plan length of 28 is also the divisor and the base for
        // days left in both progress methods.
        if (sp.getBoolean("EstPlan4dia28",false))
            dia28 = 1;
        else
            dia28 = 0;

        // Returns the built view; both progress methods reset every counter before use, so the
        // values seeded above stay in effect only until the first toggle.
        return root;
    }

    /**
     * Runs after a day is unticked. It sets every counter from its stored flag. It then recomputes
     * and publishes the totals.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Each flag that reads false, including a key that was never written, clears its counter
        // back to 0.
        if (!sp.getBoolean("EstPlan4dia01",false))
            dia01 = 0;

        if (!sp.getBoolean("EstPlan4dia02",false))
            dia02 = 0;

        if (!sp.getBoolean("EstPlan4dia03",false))
            dia03 = 0;

        if (!sp.getBoolean("EstPlan4dia04",false))
            dia04 = 0;

        if (!sp.getBoolean("EstPlan4dia05",false))
            dia05 = 0;

        if (!sp.getBoolean("EstPlan4dia06",false))
            dia06 = 0;

        if (!sp.getBoolean("EstPlan4dia07",false))
            dia07 = 0;

        if (!sp.getBoolean("EstPlan4dia08",false))
            dia08 = 0;

        if (!sp.getBoolean("EstPlan4dia09",false))
            dia09 = 0;

        if (!sp.getBoolean("EstPlan4dia10",false))
            dia10 = 0;

        if (!sp.getBoolean("EstPlan4dia11",false))
            dia11 = 0;

        if (!sp.getBoolean("EstPlan4dia12",false))
            dia12 = 0;

        if (!sp.getBoolean("EstPlan4dia13",false))
            dia13 = 0;

        if (!sp.getBoolean("EstPlan4dia14",false))
            dia14 = 0;

        if (!sp.getBoolean("EstPlan4dia15",false))
            dia15 = 0;

        if (!sp.getBoolean("EstPlan4dia16",false))
            dia16 = 0;

        if (!sp.getBoolean("EstPlan4dia17",false))
            dia17 = 0;

        if (!sp.getBoolean("EstPlan4dia18",false))
            dia18 = 0;

        if (!sp.getBoolean("EstPlan4dia19",false))
            dia19 = 0;

        if (!sp.getBoolean("EstPlan4dia20",false))
            dia20 = 0;

        if (!sp.getBoolean("EstPlan4dia21",false))
            dia21 = 0;

        if (!sp.getBoolean("EstPlan4dia22",false))
            dia22 = 0;

        if (!sp.getBoolean("EstPlan4dia23",false))
            dia23 = 0;

        if (!sp.getBoolean("EstPlan4dia24",false))
            dia24 = 0;

        if (!sp.getBoolean("EstPlan4dia25",false))
            dia25 = 0;

        if (!sp.getBoolean("EstPlan4dia26",false))
            dia26 = 0;

        if (!sp.getBoolean("EstPlan4dia27",false))
            dia27 = 0;

        if (!sp.getBoolean("EstPlan4dia28",false))
            dia28 = 0;


        // The done count is scaled by 100 before dividing so the percent keeps its fraction. With
        // 5 days done this is 500, and 500 / 28 is about 17.86.
        double diasTotal  = 100 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        double diasTotalPercent = diasTotal / 28;
        // The cast drops the fraction, so 17.86 becomes 17. The bar and the stored total use 17,
        // while the text below rounds the double and shows 18.
        int diasTotalPercentInt = (int) diasTotalPercent;
        // Days left is 28 minus the done count, 23 in the example. It stays between 0 and 28
        // because each counter is 0 or 1.
        double diasTotalRestantes = 28 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // Writes straight into Plan4Est's static progressBar and text views, so those fields must
        // hold views whenever a box is toggled.
        Plan4Est.progressBar.setProgress(diasTotalPercentInt);
        // %.0f prints the double with no decimals, rounded to the nearest whole number rather than
        // truncated.
        Plan4Est.textPercent.setText(String.format("%.0f",diasTotalPercent));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f",diasTotalRestantes));

        // Stores the truncated percent as an int under the plan's total key, replacing whatever
        // value was there before.
        editorTOTAL.putInt("EstPlan4TOTAL", diasTotalPercentInt);
        editorTOTAL.apply();
        // The days left is always a whole number held in a double, so the int cast loses nothing.
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) diasTotalRestantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Runs after a day is ticked. It mirrors lessProgress: it sets every counter from its stored
     * flag, then publishes the same totals.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Counterpart of the checks in lessProgress: only a flag stored as true raises its
        // counter, so an absent key leaves it at 0.
        if (sp.getBoolean("EstPlan4dia01",false))
            dia01 = 1;

        if (sp.getBoolean("EstPlan4dia02",false))
            dia02 = 1;

        if (sp.getBoolean("EstPlan4dia03",false))
            dia03 = 1;

        if (sp.getBoolean("EstPlan4dia04",false))
            dia04 = 1;

        if (sp.getBoolean("EstPlan4dia05",false))
            dia05 = 1;

        if (sp.getBoolean("EstPlan4dia06",false))
            dia06 = 1;

        if (sp.getBoolean("EstPlan4dia07",false))
            dia07 = 1;

        if (sp.getBoolean("EstPlan4dia08",false))
            dia08 = 1;

        if (sp.getBoolean("EstPlan4dia09",false))
            dia09 = 1;

        if (sp.getBoolean("EstPlan4dia10",false))
            dia10 = 1;

        if (sp.getBoolean("EstPlan4dia11",false))
            dia11 = 1;

        if (sp.getBoolean("EstPlan4dia12",false))
            dia12 = 1;

        if (sp.getBoolean("EstPlan4dia13",false))
            dia13 = 1;

        if (sp.getBoolean("EstPlan4dia14",false))
            dia14 = 1;

        if (sp.getBoolean("EstPlan4dia15",false))
            dia15 = 1;

        if (sp.getBoolean("EstPlan4dia16",false))
            dia16 = 1;

        if (sp.getBoolean("EstPlan4dia17",false))
            dia17 = 1;

        if (sp.getBoolean("EstPlan4dia18",false))
            dia18 = 1;

        if (sp.getBoolean("EstPlan4dia19",false))
            dia19 = 1;

        if (sp.getBoolean("EstPlan4dia20",false))
            dia20 = 1;

        if (sp.getBoolean("EstPlan4dia21",false))
            dia21 = 1;

        if (sp.getBoolean("EstPlan4dia22",false))
            dia22 = 1;

        if (sp.getBoolean("EstPlan4dia23",false))
            dia23 = 1;

        if (sp.getBoolean("EstPlan4dia24",false))
            dia24 = 1;

        if (sp.getBoolean("EstPlan4dia25",false))
            dia25 = 1;

        if (sp.getBoolean("EstPlan4dia26",false))
            dia26 = 1;

        if (sp.getBoolean("EstPlan4dia27",false))
            dia27 = 1;

        if (sp.getBoolean("EstPlan4dia28",false))
            dia28 = 1;


        // Same arithmetic as lessProgress. All 28 done gives 2800 / 28 = 100 and 0 days left; none
        // done gives 0 and 28.
        double diasTotal  = 100 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        double diasTotalPercent = diasTotal / 28;
        int diasTotalPercentInt = (int) diasTotalPercent;
        double diasTotalRestantes = 28 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // Writes the same Plan4Est views and the same keys as lessProgress, so the latest toggle
        // overwrites both the shown and the stored totals.
        Plan4Est.progressBar.setProgress(diasTotalPercentInt);
        Plan4Est.textPercent.setText(String.format("%.0f",diasTotalPercent));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f",diasTotalRestantes));

        editorTOTAL.putInt("EstPlan4TOTAL", diasTotalPercentInt);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) diasTotalRestantes);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {
        // Row ids come from the layout, so here Button01 opens day 15 and Button07 opens day 21.
        // An id outside these seven falls through and does nothing.
        switch (v.getId()) {

            case R.id.Button01:
                // Each case opens that day's own activity with an explicit intent that carries no
                // extras.
                startActivity(new Intent(getContext(), Dia15.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia16.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia17.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia18.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia19.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia20.class));
                break;
            case R.id.Button07:
                // Day 21 is the last row of this week, mapped from the seventh generic id.
                startActivity(new Intent(getContext(), Dia21.class));
                break;
        }
    }
}
