/*
 * Shows seven day rows and seven completion check boxes from the "Plan3" preferences file. One of
 * three layouts is chosen by the stored 4Dias, 5Dias and 6Dias flags. Each check box saves its own
 * day flag, Plan3dia08 to Plan3dia14, and then recounts all 28 stored day flags. The recount sends
 * a percent and a days-left count to static views on Plan3Act and stores them as Plan3Percent and
 * Plan3Dias. Clicking a row creates a workout or rest dialog, picked by the row's position and the
 * same flags. onCreateView must run before any progress method, because it sets the preferences
 * handle and the two total editors those methods use.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;

public class FragSemana2 extends Fragment implements View.OnClickListener {
    /**
     * Handle to the "Plan3" file, set in onCreateView and null before it. Every read and write in
     * this class goes through it, so the day keys, the plan-length flags and the totals all live
     * in one file.
     */
    SharedPreferences sp;

    /**
     * Each field number is seven above the view id it holds: Button08 holds R.id.Button01, and
     * Button14 holds R.id.Button07. onClick tells the rows apart by view id, not by field.
     */
    LinearLayout Button08;
    LinearLayout Button09;
    LinearLayout Button10;
    LinearLayout Button11;
    LinearLayout Button12;
    LinearLayout Button13;
    LinearLayout Button14;

    /**
     * checkBox08 holds circle_check_box_01 but is tied to the preference key Plan3dia08, and the
     * same offset of seven holds for the rest.
     */
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;

    /**
     * One 0 or 1 counter per day for all 28 days of the plan. The progress methods sum them to get
     * the number of completed days, so the sum ranges from 0 to 28.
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
     * Both stay null until onCreateView assigns them, and both progress methods call them. A
     * progress call made before the view is created would therefore fail. Each editor writes only
     * one key.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;



    /**
     * Picks a layout, binds the rows and check boxes, restores the check states and wires the
     * listeners that save and recount. With no plan-length flag stored, layout fragment_planes_w_a
     * is used.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first inflation is kept only when none of the three flags is true. Otherwise the
        // chain below inflates again and replaces it.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        sp = getActivity().getSharedPreferences("Plan3", Context.MODE_PRIVATE);

        // The else-if order gives 4Dias priority over 5Dias, and 5Dias over 6Dias, if more than
        // one is stored true.
        if (sp.getBoolean("4Dias", false)){
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        } else if (sp.getBoolean("5Dias", false)){
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);

        } else if (sp.getBoolean("6Dias", false)){
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);

        }

        // Every layout the chain can pick must contain the ids Button01 to Button07 and
        // circle_check_box_01 to circle_check_box_07. A missing id makes findViewById return null,
        // and the next call on it throws.
        Button08 = (LinearLayout) view.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);

        Button09 = (LinearLayout) view.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);

        Button10 = (LinearLayout) view.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);

        Button11 = (LinearLayout) view.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);

        Button12 = (LinearLayout) view.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);

        Button13 = (LinearLayout) view.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);

        Button14 = (LinearLayout) view.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);



        checkBox08 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox09 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox10 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox11 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox12 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox13 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox14 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);


        // The stored states are restored before any listener is attached below. Restoring
        // therefore neither rewrites preferences nor starts a recount through these listeners.
        checkBox08.setChecked(sp.getBoolean("Plan3dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan3dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan3dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan3dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan3dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan3dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan3dia14", false));




        // One editor per check box, each captured by one anonymous listener, which is why they are
        // final. Each one only ever writes its own day key.
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();

        // These field editors are shared by both progress methods for the two totals.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The order is put, then apply, then recount. apply updates the in-memory preferences at
        // once, so the getBoolean calls in startProgress or lessProgress already see the new
        // value. Recounting first would count the old state. For example, ticking day 8 with three
        // other days stored gives 4 of 28, which is 14 percent.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("Plan3dia08", isChecked);
                editor08.apply();
                if (isChecked){
                    startProgress();
                } else {lessProgress();}
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan3dia09", isChecked);
                editor09.apply();
                if (isChecked){
                    startProgress();
                } else {lessProgress();}
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan3dia10", isChecked);
                editor10.apply();
                if (isChecked){
                    startProgress();
                } else { lessProgress();}
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan3dia11", isChecked);
                editor11.apply();
                if (isChecked){
                    startProgress();
                } else { lessProgress(); }
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan3dia12", isChecked);
                editor12.apply();
                if (isChecked){
                    startProgress();
                } else { lessProgress();}
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan3dia13", isChecked);
                editor13.apply();
                if (isChecked){
                    startProgress();
                } else { lessProgress(); }
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan3dia14", isChecked);
                editor14.apply();
                if (isChecked){
                    startProgress();
                } else { lessProgress();}
            }
        });

        // Seeds all 28 flags from storage, including the other weeks' days.
        if(sp.getBoolean("Plan3dia01", false)){
            dia01 = 1;
        } else { dia01 = 0; }
        if(sp.getBoolean("Plan3dia02", false)){
            dia02 = 1;
        } else { dia02 = 0; }
        if(sp.getBoolean("Plan3dia03", false)){
            dia03 = 1;
        } else { dia03 = 0; }
        if(sp.getBoolean("Plan3dia04", false)){
            dia04 = 1;
        } else { dia04 = 0; }
        if(sp.getBoolean("Plan3dia05", false)){
            dia05 = 1;
        } else { dia05 = 0; }
        if(sp.getBoolean("Plan3dia06", false)){
            dia06 = 1;
        } else { dia06 = 0; }
        if(sp.getBoolean("Plan3dia07", false)){
            dia07 = 1;
        } else { dia07 = 0; }

        if(sp.getBoolean("Plan3dia08", false)){
            dia08 = 1;
        } else { dia08 = 0; }
        if(sp.getBoolean("Plan3dia09", false)){
            dia09 = 1;
        } else { dia09 = 0; }
        if(sp.getBoolean("Plan3dia10", false)){
            dia10 = 1;
        } else { dia10 = 0; }
        if(sp.getBoolean("Plan3dia11", false)){
            dia11 = 1;
        } else { dia11 = 0; }
        if(sp.getBoolean("Plan3dia12", false)){
            dia12 = 1;
        } else { dia12 = 0; }
        if(sp.getBoolean("Plan3dia13", false)){
            dia13 = 1;
        } else { dia13 = 0; }
        if(sp.getBoolean("Plan3dia14", false)){
            dia14 = 1;
        } else { dia14 = 0; }

        if(sp.getBoolean("Plan3dia15", false)){
            dia15 = 1;
        } else { dia15 = 0; }
        if(sp.getBoolean("Plan3dia16", false)){
            dia16 = 1;
        } else { dia16 = 0; }
        if(sp.getBoolean("Plan3dia17", false)){
            dia17 = 1;
        } else { dia17 = 0; }
        if(sp.getBoolean("Plan3dia18", false)){
            dia18 = 1;
        } else { dia18 = 0; }

        if(sp.getBoolean("Plan3dia19", false)){
            dia19 = 1;
        } else { dia19 = 0; }
        if(sp.getBoolean("Plan3dia20", false)){
            dia20 = 1;
        } else { dia20 = 0; }
        if(sp.getBoolean("Plan3dia21", false)){
            dia21 = 1;
        } else { dia21 = 0; }


        if(sp.getBoolean("Plan3dia22", false)){
            dia22 = 1;
        } else { dia22 = 0; }
        if(sp.getBoolean("Plan3dia23", false)){
            dia23 = 1;
        } else { dia23 = 0; }
        if(sp.getBoolean("Plan3dia24", false)){
            dia24 = 1;
        } else { dia24 = 0; }
        if(sp.getBoolean("Plan3dia25", false)){
            dia25 = 1;
        } else { dia25 = 0; }
        if(sp.getBoolean("Plan3dia26", false)){
            dia26 = 1;
        } else { dia26 = 0; }
        if(sp.getBoolean("Plan3dia27", false)){
            dia27 = 1;
        } else { dia27 = 0; }
        if(sp.getBoolean("Plan3dia28", false)){
            dia28 = 1;
        } else { dia28 = 0; }



        // Returns whichever layout the chain chose, with all seven rows and check boxes wired.
        return view;
    }

    /**
     * Recalculates progress after a day is unticked. This pass clears flags whose stored value is
     * false and sets the rest, so it does not depend on the seeding in onCreateView for days that
     * are still done.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        if(!sp.getBoolean("Plan3dia01", false)){
            dia01 = 0;
        }
        if(!sp.getBoolean("Plan3dia02", false)){
            dia02 = 0;
        }
        if(!sp.getBoolean("Plan3dia03", false)){
            dia03 = 0;
        }
        if(!sp.getBoolean("Plan3dia04", false)){
            dia04 = 0;
        }
        if(!sp.getBoolean("Plan3dia05", false)){
            dia05 = 0;
        }
        if(!sp.getBoolean("Plan3dia06", false)){
            dia06 = 0;
        }
        if(!sp.getBoolean("Plan3dia07", false)){
            dia07 = 0;
        }

        if(!sp.getBoolean("Plan3dia08", false)){
            dia08 = 0;
        }
        if(!sp.getBoolean("Plan3dia09", false)){
            dia09 = 0;
        }
        if(!sp.getBoolean("Plan3dia10", false)){
            dia10 = 0;
        }
        if(!sp.getBoolean("Plan3dia11", false)){
            dia11 = 0;
        }
        if(!sp.getBoolean("Plan3dia12", false)){
            dia12 = 0;
        }
        if(!sp.getBoolean("Plan3dia13", false)){
            dia13 = 0;
        }
        if(!sp.getBoolean("Plan3dia14", false)){
            dia14 = 0;
        }

        if(!sp.getBoolean("Plan3dia15", false)){
            dia15 = 0;
        }
        if(!sp.getBoolean("Plan3dia16", false)){
            dia16 = 0;
        }
        if(!sp.getBoolean("Plan3dia17", false)){
            dia17 = 0;
        }
        if(!sp.getBoolean("Plan3dia18", false)){
            dia18 = 0;
        }

        if(!sp.getBoolean("Plan3dia19", false)){
            dia19 = 0;
        }
        if(!sp.getBoolean("Plan3dia20", false)){
            dia20 = 0;
        }
        if(!sp.getBoolean("Plan3dia21", false)){
            dia21 = 0;
        }


        if(!sp.getBoolean("Plan3dia22", false)){
            dia22 = 0;
        }
        if(!sp.getBoolean("Plan3dia23", false)){
            dia23 = 0;
        }
        if(!sp.getBoolean("Plan3dia24", false)){
            dia24 = 0;
        }
        if(!sp.getBoolean("Plan3dia25", false)){
            dia25 = 0;
        }
        if(!sp.getBoolean("Plan3dia26", false)){
            dia26 = 0;
        }
        if(!sp.getBoolean("Plan3dia27", false)){
            dia27 = 0;
        }
        if(!sp.getBoolean("Plan3dia28", false)){
            dia28 = 0;
        }

        // The int sum is widened to double, so the division below keeps its fraction instead of
        // using integer division.
        double Dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        final double totaldias = 28.0;

        // Worked example: 9 done days give 900.
        double restarDia = Dias * 100;

        // Continuing the example: 900 / 28 = 32.142857..., and 28 done days give exactly 100.
        double percent = restarDia / totaldias;

        // Days left is the plan length minus the done days, so 9 done days leave 19. The value is
        // always a whole number, because Dias is a sum of 0s and 1s.
        double restarDiasUnit = totaldias - Dias;

        // The cast truncates toward zero, so 32.14 becomes 32. Only a sum of 28 reaches 100.
        int percentInt = (int) percent;

        // progressBar, textPercent and textDiasRestantes are static fields of Plan3Act read at
        // call time. They must already be assigned when a check box changes.
        Plan3Act.progressBar.setProgress(percentInt);
        // %.0f rounds half up instead of truncating. With 1 day done, 3.57 shows as "4" while the
        // bar gets 3. The number is formatted with the default locale.
        Plan3Act.textPercent.setText(String.format("%.0f", percent));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", restarDiasUnit));

        // The stored percent is the truncated int given to the bar, not the rounded text.
        editorTOTAL.putInt("Plan3Percent", percentInt);
        editorTOTAL.apply();

        // The stored days-left value is 28 minus the done days, for example 19 when 9 are done.
        editorTOTALDIAS.putInt("Plan3Dias", (int) restarDiasUnit);
        editorTOTALDIAS.apply();
    }

    /**
     * Recalculates progress after a day is ticked. It sets flags for days whose stored value is
     * true and clears the rest. Apart from that, the sum and the outputs work the same way as in
     * lessProgress.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        if(sp.getBoolean("Plan3dia01", false)){
            dia01 = 1;
        }
        if(sp.getBoolean("Plan3dia02", false)){
            dia02 = 1;
        }
        if(sp.getBoolean("Plan3dia03", false)){
            dia03 = 1;
        }
        if(sp.getBoolean("Plan3dia04", false)){
            dia04 = 1;
        }
        if(sp.getBoolean("Plan3dia05", false)){
            dia05 = 1;
        }
        if(sp.getBoolean("Plan3dia06", false)){
            dia06 = 1;
        }
        if(sp.getBoolean("Plan3dia07", false)){
            dia07 = 1;
        }
        if(sp.getBoolean("Plan3dia08", false)){
            dia08 = 1;
        }
        if(sp.getBoolean("Plan3dia09", false)){
            dia09 = 1;
        }
        if(sp.getBoolean("Plan3dia10", false)){
            dia10 = 1;
        }
        if(sp.getBoolean("Plan3dia11", false)){
            dia11 = 1;
        }
        if(sp.getBoolean("Plan3dia12", false)){
            dia12 = 1;
        }
        if(sp.getBoolean("Plan3dia13", false)){
            dia13 = 1;
        }
        if(sp.getBoolean("Plan3dia14", false)){
            dia14 = 1;
        }
        if(sp.getBoolean("Plan3dia15", false)){
            dia15 = 1;
        }
        if(sp.getBoolean("Plan3dia16", false)){
            dia16 = 1;
        }
        if(sp.getBoolean("Plan3dia17", false)){
            dia17 = 1;
        }
        if(sp.getBoolean("Plan3dia18", false)){
            dia18 = 1;
        }
        if(sp.getBoolean("Plan3dia19", false)){
            dia19 = 1;
        }
        if(sp.getBoolean("Plan3dia20", false)){
            dia20 = 1;
        }
        if(sp.getBoolean("Plan3dia21", false)){
            dia21 = 1;
        }
        if(sp.getBoolean("Plan3dia22", false)){
            dia22 = 1;
        }
        if(sp.getBoolean("Plan3dia23", false)){
            dia23 = 1;
        }
        if(sp.getBoolean("Plan3dia24", false)){
            dia24 = 1;
        }
        if(sp.getBoolean("Plan3dia25", false)){
            dia25 = 1;
        }
        if(sp.getBoolean("Plan3dia26", false)){
            dia26 = 1;
        }
        if(sp.getBoolean("Plan3dia27", false)){
            dia27 = 1;
        }
        if(sp.getBoolean("Plan3dia28", false)){
            dia28 = 1;
        }

        // Both methods rebuild every counter from storage before summing, so for the same stored
        // state they give the same outputs. Which one a listener calls does not change the result.
        // Example: days 1 to 8 stored gives 8, 800/28 = 28.57, bar 28, text "29" and 20 days left.
        double Dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28 ;

        final double totaldias = 28.0;

        double restarDia = Dias * 100;

        double percent = restarDia / totaldias;
        double restarDiasUnit = totaldias - Dias;

        int percentInt = (int) percent;

        // The same static views and the same two keys are written as in lessProgress, so the last
        // call to run decides what is shown and stored.
        Plan3Act.progressBar.setProgress(percentInt);
        Plan3Act.textPercent.setText(String.format("%.0f", percent));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", restarDiasUnit));

        editorTOTAL.putInt("Plan3Percent", percentInt);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan3Dias", (int) restarDiasUnit);
        editorTOTALDIAS.apply();
    }

    /**
     * The plan-length flags are read again on every click, so a changed flag alters which dialog
     * is created without rebuilding the view. The layout chosen in onCreateView stays the same
     * until the view is built again.
     */
    @Override
    public void onClick(View v) {
        // 4Dias defaults to true here but to false in onCreateView. Both still give 4-day
        // behaviour when no flag is stored: layout a there and the first block here. Each array
        // holds one value and is read only through [0].
        final boolean[] fourDaysSemana2 = {sp.getBoolean("4Dias", true)};
        final boolean[] fiveDaysSemana2 = {sp.getBoolean("5Dias", false)};
        final boolean[] sixDaysSemana2 = {sp.getBoolean("6Dias", false)};

        // This block is a separate if, not part of the else-if chain below. If 4Dias and 5Dias or
        // 6Dias are both stored true, one click creates a dialog from each matching block.
        if (fourDaysSemana2[0]) {
            switch (v.getId()) {
                // The new object is not stored. The click only constructs it with the fragment's
                // context.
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
                // In the 4-day plan only the first four rows lead to workouts. Rows five to seven
                // get DialogDescanso.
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

        // In the 5-day plan the first five rows lead to workouts and the last two to
        // DialogDescanso. The else-if means 6Dias is checked only when 5Dias is false.
        if (fiveDaysSemana2[0]) {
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
        } else if (sixDaysSemana2[0]) {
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
                    new DialogDescanso(getContext());
                    break;
            }
        }
    }

}
