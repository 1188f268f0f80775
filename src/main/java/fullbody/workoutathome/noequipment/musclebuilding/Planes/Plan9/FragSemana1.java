/*
 * Shows week one of a 28-day plan kept in the "Plan9" SharedPreferences file. It picks one of
 * three layouts from the 4Dias, 5Dias and 6Dias flags, restores seven day check boxes from keys
 * Plan9dia01 to Plan9dia07, and opens a workout or rest dialog when a day row is tapped. Toggling
 * a box writes its key, and then startProgress or lessProgress recounts all 28 stored day keys.
 * The recount pushes the percent and the days left into static views of Plan9Act and stores them
 * as Plan9Percent and Plan9Dias. The counters and both total editors are set up in onCreateView,
 * so the progress methods can run only after it.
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
 * Serves as the click listener for all seven day rows, so a single onClick tells them apart by
 * view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Day rows one to seven; each one sends its taps to onClick.
     */
    LinearLayout Button01,Button02,Button03,Button04,Button05,Button06,Button07;
    /**
     * Handle to the "Plan9" file, set in onCreateView; the progress methods and onClick read it
     * and would throw while it is still null.
     */
    SharedPreferences sp;

    /**
     * Each box mirrors the stored key of the same day number, Plan9dia01 to Plan9dia07.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03,checkBox04,checkBox05,checkBox06,checkBox07;

    /**
     * One counter per plan day, always 0 or 1, where 1 means its Plan9dia key is stored true; the
     * progress methods sum them into the totals.
     */
    int dia01 = 0,dia02 = 0,dia03 = 0,dia04 = 0,dia05 = 0,dia06 = 0,dia07 = 0,dia08 = 0,dia09 = 0,
            dia10 = 0,dia11 = 0,dia12 = 0,dia13 = 0,dia14 = 0,dia15 = 0,dia16 = 0,dia17 = 0,
            dia18 = 0,dia19 = 0,dia20 = 0,dia21 = 0,dia22 = 0,dia23 = 0,dia24 = 0,dia25 = 0,
            dia26 = 0,dia27 = 0,dia28 = 0;
    /**
     * This and the next editor are created in onCreateView and used only by the progress methods;
     * they are null before that, so calling either method earlier throws.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public FragSemana1() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // This layout stays in use when none of the three day flags is stored true.
        View rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        sp = getActivity().getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        // The flags are tested in this order, so if several are true the first one found picks the
        // layout.
        if(sp.getBoolean("4Dias", false)) {
            rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if(sp.getBoolean("5Dias", false)){
            rootView = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if(sp.getBoolean("6Dias", false)){
            rootView = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // All three layouts must contain the ids Button01 to Button07 and circle_check_box_01 to
        // 07; a missing id gives null and the next call throws.
        Button01 = (LinearLayout) rootView.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);

        Button02 = (LinearLayout) rootView.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);

        Button03 = (LinearLayout) rootView.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);

        Button04 = (LinearLayout) rootView.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);

        Button05 = (LinearLayout) rootView.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);

        Button06 = (LinearLayout) rootView.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);

        Button07 = (LinearLayout) rootView.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        checkBox01 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);

        // Boxes are restored before any of this fragment's listeners is attached, so restoring
        // them writes no key and triggers no recount.
        checkBox01.setChecked(sp.getBoolean("Plan9dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan9dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan9dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan9dia04", false));
        checkBox05.setChecked(sp.getBoolean("Plan9dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan9dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan9dia07", false));

        // Each sp.edit() call returns its own Editor; each listener below captures one and reuses
        // it on every toggle of its box.
        SharedPreferences.Editor editor01 = sp.edit();
        SharedPreferences.Editor editor02 = sp.edit();
        SharedPreferences.Editor editor03 = sp.edit();
        SharedPreferences.Editor editor04 = sp.edit();
        SharedPreferences.Editor editor05 = sp.edit();
        SharedPreferences.Editor editor06 = sp.edit();
        SharedPreferences.Editor editor07 = sp.edit();

        // These two editors are kept in fields because the progress methods, not the listeners,
        // write the totals.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                // apply updates the in-memory preferences at once and writes to disk later, so the
                // recount that follows already sees the new value. For example, with days 1 and 2
                // stored, checking this box makes the recount find 3 days.
                editor01.putBoolean("Plan9dia01", isChecked);
                editor01.apply();

                // The new state picks the method, but both rebuild every counter from storage, so
                // the result depends only on the stored keys.
                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor02.putBoolean("Plan9dia02", isChecked);
                editor02.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor03.putBoolean("Plan9dia03", isChecked);
                editor03.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor04.putBoolean("Plan9dia04", isChecked);
                editor04.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor05.putBoolean("Plan9dia05", isChecked);
                editor05.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor06.putBoolean("Plan9dia06", isChecked);
                editor06.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });

        // The seventh box is the last on this page; keys for later days are written elsewhere and
        // only read here.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor07.putBoolean("Plan9dia07", isChecked);
                editor07.apply();

                if (isChecked) {
                    FragSemana1.this.startProgress();
                } else {
                    FragSemana1.this.lessProgress();
                }
            }
        });


        // All 28 counters are loaded here, not just the seven shown on this page, so they cover
        // the whole plan. Days 08 to 28 are only read from "Plan9", never written by this
        // fragment.
        if(sp.getBoolean("Plan9dia01", false)){
            dia01 = 1;
        }else{
            dia01 = 0;
        }

        if(sp.getBoolean("Plan9dia02", false)){
            dia02 = 1;
        }else{
            dia02 = 0;
        }

        if(sp.getBoolean("Plan9dia03", false)){
            dia03 = 1;
        }else{
            dia03 = 0;
        }

        if(sp.getBoolean("Plan9dia04", false)){
            dia04 = 1;
        }else{
            dia04 = 0;
        }

        if(sp.getBoolean("Plan9dia05", false)){
            dia05 = 1;
        }else{
            dia05 = 0;
        }

        if(sp.getBoolean("Plan9dia06", false)){
            dia06 = 1;
        }else{
            dia06 = 0;
        }

        if(sp.getBoolean("Plan9dia07", false)){
            dia07 = 1;
        }else{
            dia07 = 0;
        }

        if(sp.getBoolean("Plan9dia08", false)){
            dia08 = 1;
        }else{
            dia08 = 0;
        }

        if(sp.getBoolean("Plan9dia09", false)){
            dia09 = 1;
        }else{
            dia09 = 0;
        }

        if(sp.getBoolean("Plan9dia10", false)){
            dia10 = 1;
        }else{
            dia10 = 0;
        }

        if(sp.getBoolean("Plan9dia11", false)){
            dia11 = 1;
        }else{
            dia11 = 0;
        }

        if(sp.getBoolean("Plan9dia12", false)){
            dia12 = 1;
        }else{
            dia12 = 0;
        }

        if(sp.getBoolean("Plan9dia13", false)){
            dia13 = 1;
        }else{
            dia13 = 0;
        }

        if(sp.getBoolean("Plan9dia14", false)){
            dia14 = 1;
        }else{
            dia14 = 0;
        }

        if(sp.getBoolean("Plan9dia15", false)){
            dia15 = 1;
        }else{
            dia15 = 0;
        }

        if(sp.getBoolean("Plan9dia16", false)){
            dia16 = 1;
        }else{
            dia16 = 0;
        }

        if(sp.getBoolean("Plan9dia17", false)){
            dia17 = 1;
        }else{
            dia17 = 0;
        }

        if(sp.getBoolean("Plan9dia18", false)){
            dia18 = 1;
        }else{
            dia18 = 0;
        }

        if(sp.getBoolean("Plan9dia19", false)){
            dia19 = 1;
        }else{
            dia19 = 0;
        }

        if(sp.getBoolean("Plan9dia20", false)){
            dia20 = 1;
        }else{
            dia20 = 0;
        }

        if(sp.getBoolean("Plan9dia21", false)){
            dia21 = 1;
        }else{
            dia21 = 0;
        }

        if(sp.getBoolean("Plan9dia22", false)){
            dia22 = 1;
        }else{
            dia22 = 0;
        }

        if(sp.getBoolean("Plan9dia23", false)){
            dia23 = 1;
        }else{
            dia23 = 0;
        }

        if(sp.getBoolean("Plan9dia24", false)){
            dia24 = 1;
        }else{
            dia24 = 0;
        }

        if(sp.getBoolean("Plan9dia25", false)){
            dia25 = 1;
        }else{
            dia25 = 0;
        }

        if(sp.getBoolean("Plan9dia26", false)){
            dia26 = 1;
        }else{
            dia26 = 0;
        }

        if(sp.getBoolean("Plan9dia27", false)){
            dia27 = 1;
        }else{
            dia27 = 0;
        }


        if(sp.getBoolean("Plan9dia28", false)){
            dia28 = 1;
        }else{
            dia28 = 0;
        }

        // Counters are loaded, but no progress method runs here, so Plan9Act's bar and labels
        // change only when a box is toggled.
        return rootView;
    }


    /**
     * Called after a box is unchecked. It sets every counter from its stored key, so the 28
     * counters stay in line with the stored flags.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The empty then-branch leaves the preset 1 in place when the day is stored true.
        if(sp.getBoolean("Plan9dia01", false)){
        }else{
            dia01 = 0;
        }

        if(sp.getBoolean("Plan9dia02", false)){
        }else{
            dia02 = 0;
        }

        if(sp.getBoolean("Plan9dia03", false)){
        }else{
            dia03 = 0;
        }

        if(sp.getBoolean("Plan9dia04", false)){
        }else{
            dia04 = 0;
        }

        if(sp.getBoolean("Plan9dia05", false)){
        }else{
            dia05 = 0;
        }

        if(sp.getBoolean("Plan9dia06", false)){
        }else{
            dia06 = 0;
        }

        if(sp.getBoolean("Plan9dia07", false)){
        }else{
            dia07 = 0;
        }

        if(sp.getBoolean("Plan9dia08", false)){
        }else{
            dia08 = 0;
        }

        if(sp.getBoolean("Plan9dia09", false)){
        }else{
            dia09 = 0;
        }

        if(sp.getBoolean("Plan9dia10", false)){
        }else{
            dia10 = 0;
        }

        if(sp.getBoolean("Plan9dia11", false)){
        }else{
            dia11 = 0;
        }

        if(sp.getBoolean("Plan9dia12", false)){
        }else{
            dia12 = 0;
        }

        if(sp.getBoolean("Plan9dia13", false)){
        }else{
            dia13 = 0;
        }

        if(sp.getBoolean("Plan9dia14", false)){
        }else{
            dia14 = 0;
        }

        if(sp.getBoolean("Plan9dia15", false)){
        }else{
            dia15 = 0;
        }

        if(sp.getBoolean("Plan9dia16", false)){
        }else{
            dia16 = 0;
        }

        if(sp.getBoolean("Plan9dia17", false)){
        }else{
            dia17 = 0;
        }

        if(sp.getBoolean("Plan9dia18", false)){
        }else{
            dia18 = 0;
        }

        if(sp.getBoolean("Plan9dia19", false)){
        }else{
            dia19 = 0;
        }

        if(sp.getBoolean("Plan9dia20", false)){
        }else{
            dia20 = 0;
        }

        if(sp.getBoolean("Plan9dia21", false)){
        }else{
            dia21 = 0;
        }

        if(sp.getBoolean("Plan9dia22", false)){
        }else{
            dia22 = 0;
        }

        if(sp.getBoolean("Plan9dia23", false)){
        }else{
            dia23 = 0;
        }

        if(sp.getBoolean("Plan9dia24", false)){
        }else{
            dia24 = 0;
        }

        if(sp.getBoolean("Plan9dia25", false)){
        }else{
            dia25 = 0;
        }

        if(sp.getBoolean("Plan9dia26", false)){
        }else{
            dia26 = 0;
        }

        if(sp.getBoolean("Plan9dia27", false)){
        }else{
            dia27 = 0;
        }



        if(sp.getBoolean("Plan9dia28", false)){
        }else{
            dia28 = 0;
        }

        // The sum of the 0 or 1 counters, from 0 to 28.
        double TOTAL = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09
                + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Worked numbers: 7 days done gives 700/28 = 25.0, and 3 days gives 300/28 ≈ 10.71.
        double PERCENT = (100*TOTAL)/28;
        // The days still open, for example 28 − 7 = 21.
        double DIAS = 28 - TOTAL;

        // The int cast truncates while "%.0f" rounds: 3 days gives a bar of 10 and a label of
        // "11". These views are static members of Plan9Act and must hold views whenever a box is
        // toggled.
        Plan9Act.progressBar.setProgress((int)PERCENT);
        Plan9Act.textPercent.setText(String.format("%.0f", PERCENT));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", DIAS));

        // The stored percent is the truncated value, the same one the bar shows. Each editor's
        // apply commits only its own put.
        editorTOTAL.putInt("Plan9Percent",(int) PERCENT);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias",(int) DIAS);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a box is checked. It sets every counter from its stored key.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // For the same stored flags this yields the same counters as lessProgress; only the preset
        // value and the branch that writes differ.
        if(sp.getBoolean("Plan9dia01", false)){
            dia01 = 1;
        }

        if(sp.getBoolean("Plan9dia02", false)){
            dia02 = 1;
        }

        if(sp.getBoolean("Plan9dia03", false)){
            dia03 = 1;
        }

        if(sp.getBoolean("Plan9dia04", false)){
            dia04 = 1;
        }

        if(sp.getBoolean("Plan9dia05", false)){
            dia05 = 1;
        }

        if(sp.getBoolean("Plan9dia06", false)){
            dia06 = 1;
        }

        if(sp.getBoolean("Plan9dia07", false)){
            dia07 = 1;
        }

        if(sp.getBoolean("Plan9dia08", false)){
            dia08 = 1;
        }

        if(sp.getBoolean("Plan9dia09", false)){
            dia09 = 1;
        }

        if(sp.getBoolean("Plan9dia10", false)){
            dia10 = 1;
        }

        if(sp.getBoolean("Plan9dia11", false)){
            dia11 = 1;
        }

        if(sp.getBoolean("Plan9dia12", false)){
            dia12 = 1;
        }

        if(sp.getBoolean("Plan9dia13", false)){
            dia13 = 1;
        }

        if(sp.getBoolean("Plan9dia14", false)){
            dia14 = 1;
        }

        if(sp.getBoolean("Plan9dia15", false)){
            dia15 = 1;
        }

        if(sp.getBoolean("Plan9dia16", false)){
            dia16 = 1;
        }

        if(sp.getBoolean("Plan9dia17", false)){
            dia17 = 1;
        }

        if(sp.getBoolean("Plan9dia18", false)){
            dia18 = 1;
        }

        if(sp.getBoolean("Plan9dia19", false)){
            dia19 = 1;
        }

        if(sp.getBoolean("Plan9dia20", false)){
            dia20 = 1;
        }

        if(sp.getBoolean("Plan9dia21", false)){
            dia21 = 1;
        }

        if(sp.getBoolean("Plan9dia22", false)){
            dia22 = 1;
        }

        if(sp.getBoolean("Plan9dia23", false)){
            dia23 = 1;
        }

        if(sp.getBoolean("Plan9dia24", false)){
            dia24 = 1;
        }

        if(sp.getBoolean("Plan9dia25", false)){
            dia25 = 1;
        }

        if(sp.getBoolean("Plan9dia26", false)){
            dia26 = 1;
        }

        if(sp.getBoolean("Plan9dia27", false)){
            dia27 = 1;
        }



        if(sp.getBoolean("Plan9dia28", false)){
            dia28 = 1;
        }


        double TOTAL = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09
                + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double PERCENT = (100*TOTAL)/28;
        double DIAS = 28 - TOTAL;

        // The outputs match lessProgress: the bar and the stored percent are truncated, and both
        // labels are rounded.
        Plan9Act.progressBar.setProgress((int)PERCENT);
        Plan9Act.textPercent.setText(String.format("%.0f", PERCENT));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", DIAS));

        editorTOTAL.putInt("Plan9Percent",(int) PERCENT);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias",(int) DIAS);
        editorTOTALDIAS.apply();
    }


    @Override
    public void onClick(View v) {

        // Here 4Dias defaults to true, unlike in onCreateView, so with no flag stored both use the
        // four-day plan: layout a and the block below. The flags are read on each click, so a
        // change stored since the view was built takes effect on the next tap.
        final boolean[] Dos = {sp.getBoolean("4Dias", true)};
        final boolean[] Tres = {sp.getBoolean("5Dias", false)};
        final boolean[] Cuatro = {sp.getBoolean("6Dias", false)};

        // Four-day week: rows 1 to 4 open workout dialogs and rows 5 to 7 open the rest dialog.
        if(Dos[0]){

            switch (v.getId()) {

                case R.id.Button01:

                    // The workout dialogs come from the Plan3 S1 package; each is built with the
                    // fragment's context and not kept in a field.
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

                    // The rest dialog is shared by every row that is not a workout day in the
                    // chosen week.
                    new DialogDescanso(getContext());

                    break;

                case R.id.Button06:

                    new DialogDescanso(getContext());

                    break;

                case R.id.Button07:

                    new DialogDescanso(getContext());

                    break;

                // Ids other than the seven rows do nothing; in this fragment only those rows
                // register this listener.
                default:

                    break;
            }
        }


        // This test stands alone and is not chained to the four-day test above, so it runs
        // whatever 4Dias holds. The five-day and six-day tests form an else-if chain, so 5Dias
        // wins over 6Dias.
        if(Tres[0]){

            switch (v.getId()) {

                // Five-day week: rows 1 to 5 open workout dialogs and rows 6 and 7 open the rest
                // dialog.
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

        }else if(Cuatro[0]){

            // Six-day week: rows 1 to 6 open workout dialogs and only row 7 rests.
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

                    // Dia06Dialog is reached only from this six-day block.
                    new Dia06Dialog(getContext());

                    break;

                case R.id.Button07:

                    new DialogDescanso(getContext());

                    break;

                default:

                    break;
            }

        }
    }
}
