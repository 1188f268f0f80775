/*
 * Shows seven entries of a 28-entry plan, lets the user mark each one done, and opens one screen
 * per entry. onCreateView relabels a shared layout to keys 08 to 14, restores each check from the
 * EstPlan5 preferences file and attaches listeners. Each check change stores its own key and then
 * calls startProgress or lessProgress. Those methods recount all 28 stored keys, including keys
 * this fragment never shows. They push the percentage and the remaining count into static views on
 * Plan5Est and store both numbers as EstPlan5TOTAL and EstPlan5TOTALDIAS.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;

/**
 * Acts as the click listener for its own seven row layouts, so a single onClick handles all of
 * them by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Row containers. The field names run 08 to 14, while the layout ids they bind to run Button01
     * to Button07.
     */
    LinearLayout Button08;
    LinearLayout Button09;
    LinearLayout Button10;
    LinearLayout Button11;
    LinearLayout Button12;
    LinearLayout Button13;
    LinearLayout Button14;

    /**
     * Check marks for keys EstPlan5dia08 to EstPlan5dia14, bound in order to the layout's
     * circle_check_box_01 to _07.
     */
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;

    /**
     * The EstPlan5 preferences file, assigned in onCreateView and read by both progress methods.
     * Those methods fail on a null here if called before the view is created.
     */
    SharedPreferences sp;

    /**
     * One 0/1 flag per stored key, 01 to 28. Their sum is the number of done entries. Only 08 to
     * 14 have check boxes here; the others come from storage alone.
     */
    int dia01 = 0;
    int dia02 = 0;
    int dia03 = 0;
    int dia04 = 0;
    int dia05 = 0;
    int dia06 = 0;
    int dia07 = 0;

    /**
     * Flags 08 to 14 mirror the boxes shown here. Each callback writes its key before recounting,
     * so the recount sees the box's new state.
     */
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
     * Editors for the two totals, kept as fields because both progress methods use them. Each put
     * is followed by its own apply.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout uses generic ids dia1 to dia7, Button01 to Button07 and circle_check_box_01
        // to _07. The code below maps them in order to entries 08 to 14.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Row n gets string dia(n+7). For example, row dia1 shows R.string.dia8 and row dia7 shows
        // R.string.dia14.
        TextView tvdia1 = (TextView) view.findViewById(R.id.dia1);
        tvdia1.setText(R.string.dia8);
        TextView tvdia2 = (TextView) view.findViewById(R.id.dia2);
        tvdia2.setText(R.string.dia9);
        TextView tvdia3 = (TextView) view.findViewById(R.id.dia3);
        tvdia3.setText(R.string.dia10);
        TextView tvdia4 = (TextView) view.findViewById(R.id.dia4);
        tvdia4.setText(R.string.dia11);
        TextView tvdia5 = (TextView) view.findViewById(R.id.dia5);
        tvdia5.setText(R.string.dia12);
        TextView tvdia6 = (TextView) view.findViewById(R.id.dia6);
        tvdia6.setText(R.string.dia13);
        TextView tvdia7 = (TextView) view.findViewById(R.id.dia7);
        tvdia7.setText(R.string.dia14);


        // Every row gets this fragment as its listener. onClick tells them apart by the Button0n
        // id, not by these fields.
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


        // Box 01 maps to key 08, and so on. The same offset of seven appears in the preference
        // keys below and in onClick.
        checkBox08 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox09 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox10 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox11 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox12 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox13 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox14 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // The recount reads all 28 keys from this one file. Keys 01 to 07 and 15 to 28 count
        // toward the total only if they are written to EstPlan5 as well.
        sp = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // A missing key reads as false, so boxes with nothing stored start unchecked. The
        // listeners are attached only after these calls, so restoring the state cannot reach the
        // callbacks below.
        checkBox08.setChecked(sp.getBoolean("EstPlan5dia08", false));
        checkBox09.setChecked(sp.getBoolean("EstPlan5dia09", false));
        checkBox10.setChecked(sp.getBoolean("EstPlan5dia10", false));
        checkBox11.setChecked(sp.getBoolean("EstPlan5dia11", false));
        checkBox12.setChecked(sp.getBoolean("EstPlan5dia12", false));
        checkBox13.setChecked(sp.getBoolean("EstPlan5dia13", false));
        checkBox14.setChecked(sp.getBoolean("EstPlan5dia14", false));

        // One editor per box. Each callback puts and applies only its own key on its own editor.
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();


        // Both are created here, which is why the progress methods depend on onCreateView having
        // run first.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Stores the box's new state under its key; true means done.
                editor08.putBoolean("EstPlan5dia08", isChecked);
                // apply updates the in-memory preferences before it returns and writes to disk
                // later. As a result, the recount that follows already reads the new value of this
                // key.
                editor08.apply();
                // Checking a day runs startProgress and unchecking runs lessProgress; both
                // passes set every flag from preferences.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same pattern as box 08: store key 09, apply it, then recount.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("EstPlan5dia09", isChecked);
                editor09.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same pattern for key 10. Which progress method runs depends only on the new checked
        // state.
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("EstPlan5dia10", isChecked);
                editor10.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("EstPlan5dia11", isChecked);
                editor11.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("EstPlan5dia12", isChecked);
                editor12.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("EstPlan5dia13", isChecked);
                editor13.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Last box, key 14. It uses the same store-then-recount order as the others.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("EstPlan5dia14", isChecked);
                editor14.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });


        // Seeds the 28 flags from storage so they hold the saved state rather than all zeros.
        if (sp.getBoolean("EstPlan5dia01", false)){
            dia01 = 1;
        }else{
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan5dia02", false)){
            dia02 = 1;
        }else{
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan5dia03", false)){
            dia03 = 1;
        }else{
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan5dia04", false)){
            dia04 = 1;
        }else{
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan5dia05", false)){
            dia05 = 1;
        }else{
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan5dia06", false)){
            dia06 = 1;
        }else{
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan5dia07", false)){
            dia07 = 1;
        }else{
            dia07 = 0;
        }

        // Keys 08 to 14 are read again here, although the boxes above were already set from them.
        // Flags and boxes therefore start out agreeing.
        if (sp.getBoolean("EstPlan5dia08", false)){
            dia08 = 1;
        }else{
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan5dia09", false)){
            dia09 = 1;
        }else{
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan5dia10", false)){
            dia10 = 1;
        }else{
            dia10 = 0;
        }
        if (sp.getBoolean("EstPlan5dia11", false)){
            dia11 = 1;
        }else{
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan5dia12", false)){
            dia12 = 1;
        }else{
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan5dia13", false)){
            dia13 = 1;
        }else{
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan5dia14", false)){
            dia14 = 1;
        }else{
            dia14 = 0;
        }

        // Keys 15 to 28 have no box in this fragment; their flags only feed the sum.
        if (sp.getBoolean("EstPlan5dia15", false)){
            dia15 = 1;
        }else{
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan5dia16", false)){
            dia16 = 1;
        }else{
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan5dia17", false)){
            dia17 = 1;
        }else{
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan5dia18", false)){
            dia18 = 1;
        }else{
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan5dia19", false)){
            dia19 = 1;
        }else{
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan5dia20", false)){
            dia20 = 1;
        }else{
            dia20 = 0;
        }
        if (sp.getBoolean("EstPlan5dia21", false)){
            dia21 = 1;
        }else{
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan5dia22", false)){
            dia22 = 1;
        }else{
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan5dia23", false)){
            dia23 = 1;
        }else{
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan5dia24", false)){
            dia24 = 1;
        }else{
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan5dia25", false)){
            dia25 = 1;
        }else{
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan5dia26", false)){
            dia26 = 1;
        }else{
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan5dia27", false)){
            dia27 = 1;
        }else{
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan5dia28", false)){
            dia28 = 1;
        }else{
            dia28 = 0;
        }

        // This method never touches Plan5Est's views. They change only when a box here is toggled.
        return view;
    }

    /**
     * Recomputes progress after a day is unchecked. Every flag is set to 1 and those whose day is
     * now unset are cleared, so this does not rely on the flags having been seeded in onCreateView.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A missing key reads as false here too, so an entry that was never stored counts as not
        // done.
        if (!sp.getBoolean("EstPlan5dia01", false)){
            dia01 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia02", false)){
            dia02 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia03", false)){
            dia03 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia04", false)){
            dia04 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia05", false)){
            dia05 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia06", false)){
            dia06 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia07", false)){
            dia07 = 0;
        }

        // These keys include the one just unchecked. Its apply in the callback already makes it
        // read false, so its flag is cleared here.
        if (!sp.getBoolean("EstPlan5dia08", false)){
            dia08 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia09", false)){
            dia09 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia10", false)){
            dia10 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia11", false)){
            dia11 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia12", false)){
            dia12 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia13", false)){
            dia13 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia14", false)){
            dia14 = 0;
        }

        // Keys with no box in this fragment are still recounted, so the total covers the whole
        // plan and not just these seven.
        if (!sp.getBoolean("EstPlan5dia15", false)){
            dia15 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia16", false)){
            dia16 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia17", false)){
            dia17 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia18", false)){
            dia18 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia19", false)){
            dia19 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia20", false)){
            dia20 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia21", false)){
            dia21 = 0;
        }

        if (!sp.getBoolean("EstPlan5dia22", false)){
            dia22 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia23", false)){
            dia23 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia24", false)){
            dia24 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia25", false)){
            dia25 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia26", false)){
            dia26 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia27", false)){
            dia27 = 0;
        }
        if (!sp.getBoolean("EstPlan5dia28", false)){
            dia28 = 0;
        }


        // 28 is the plan size used for both the percentage and the remaining count. Changing the
        // plan length means changing this value, the flag fields and every key check.
        int dt = 28;

        // The sum is stored as a double, so the division below is floating point rather than
        // integer division.
        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 +
                dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 +
                dia27 + dia28;

        // With 10 of 28 done, num = 1000/28 = 35.714… and res = 18. The bar gets (int) 35, while
        // the text shows 36 because %.0f rounds instead of truncating.
        double num = 100*dias/dt;
        double res = dt - dias;
        // Static views on Plan5Est. They must already be assigned when a box is toggled, since
        // they are dereferenced without a check.
        Plan5Est.progressBar.setProgress((int) num);
        // The text holds only the number. With 28 of 28 done it reads 100; with none done it reads
        // 0.
        Plan5Est.textPercent.setText(String.format("%.0f",num));
        // The remaining count is always a whole number, since res is 28 minus a sum of 0/1 flags.
        // %.0f prints it exactly, for example 18.
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", res));

        // The stored total uses the truncated value, so it matches the bar rather than the rounded
        // text. With 10 done, 35 is stored here.
        editorTOTAL.putInt("EstPlan5TOTAL", (int) num);
        editorTOTAL.apply();
        // The cast is exact because res is whole. With 10 done, 18 is stored.
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", (int) res);
        editorTOTALDIAS.apply();

    }

    /**
     * Recomputes progress after a day is checked. Every flag is cleared and those whose day is now
     * set are raised, so the count matches storage.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Same key order as lessProgress, with the starting value and the test inverted. For the
        // same storage, both methods produce the same flags.
        if (sp.getBoolean("EstPlan5dia01", false)){
            dia01 = 1;
        }
        if (sp.getBoolean("EstPlan5dia02", false)){
            dia02 = 1;
        }
        if (sp.getBoolean("EstPlan5dia03", false)){
            dia03 = 1;
        }
        if (sp.getBoolean("EstPlan5dia04", false)){
            dia04 = 1;
        }
        if (sp.getBoolean("EstPlan5dia05", false)){
            dia05 = 1;
        }
        if (sp.getBoolean("EstPlan5dia06", false)){
            dia06 = 1;
        }
        if (sp.getBoolean("EstPlan5dia07", false)){
            dia07 = 1;
        }

        // These keys include the one just checked. Its apply in the callback makes it read true,
        // so its flag is set here.
        if (sp.getBoolean("EstPlan5dia08", false)){
            dia08 = 1;
        }
        if (sp.getBoolean("EstPlan5dia09", false)){
            dia09 = 1;
        }
        if (sp.getBoolean("EstPlan5dia10", false)){
            dia10 = 1;
        }
        if (sp.getBoolean("EstPlan5dia11", false)){
            dia11 = 1;
        }
        if (sp.getBoolean("EstPlan5dia12", false)){
            dia12 = 1;
        }
        if (sp.getBoolean("EstPlan5dia13", false)){
            dia13 = 1;
        }
        if (sp.getBoolean("EstPlan5dia14", false)){
            dia14 = 1;
        }

        // Flags for keys outside this fragment's seven are set from storage only. They change when
        // another screen writes those keys, not through any box here.
        if (sp.getBoolean("EstPlan5dia15", false)){
            dia15 = 1;
        }
        if (sp.getBoolean("EstPlan5dia16", false)){
            dia16 = 1;
        }
        if (sp.getBoolean("EstPlan5dia17", false)){
            dia17 = 1;
        }
        if (sp.getBoolean("EstPlan5dia18", false)){
            dia18 = 1;
        }
        if (sp.getBoolean("EstPlan5dia19", false)){
            dia19 = 1;
        }
        if (sp.getBoolean("EstPlan5dia20", false)){
            dia20 = 1;
        }
        if (sp.getBoolean("EstPlan5dia21", false)){
            dia21 = 1;
        }

        if (sp.getBoolean("EstPlan5dia22", false)){
            dia22 = 1;
        }
        if (sp.getBoolean("EstPlan5dia23", false)){
            dia23 = 1;
        }
        if (sp.getBoolean("EstPlan5dia24", false)){
            dia24 = 1;
        }
        if (sp.getBoolean("EstPlan5dia25", false)){
            dia25 = 1;
        }
        if (sp.getBoolean("EstPlan5dia26", false)){
            dia26 = 1;
        }
        if (sp.getBoolean("EstPlan5dia27", false)){
            dia27 = 1;
        }
        if (sp.getBoolean("EstPlan5dia28", false)){
            dia28 = 1;
        }

        // Same arithmetic as lessProgress. For example, with 7 done, 100*7/28 gives exactly 25 and
        // 21 remain, so the bar and text agree.
        int dt = 28;

        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 +
                dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 +
                dia27 + dia28;

        // Ranges from 0 with no entries done to 100 with all 28 done. Between those ends, (int)
        // truncates and %.0f rounds, so the two can differ by one.
        double num = 100*dias/dt;
        double res = dt - dias;
        // Bar, percent text and remaining text are updated together, so all three reflect one
        // recount.
        Plan5Est.progressBar.setProgress((int) num);
        Plan5Est.textPercent.setText(String.format("%.0f",num));
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", res));

        // Each total has its own editor and its own apply. Both totals are written to the EstPlan5
        // file alongside the day keys.
        editorTOTAL.putInt("EstPlan5TOTAL", (int) num);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", (int) res);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked row's layout id. Button01 to Button07 open Dia08 to Dia14 in
        // the same order. Any other id matches no case, and nothing happens.
        switch (v.getId()){
            case R.id.Button01:
                // The explicit Intent carries no extras, so the started screen is identified only
                // by its class.
                startActivity(new Intent(getContext(), Dia08.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia09.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia10.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia11.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia12.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia13.class));
                break;
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia14.class));
                break;
        }
    }
}
