/*
 * Shows days 22 to 28 of a 28-day plan whose state lives in the "Plan3" SharedPreferences file.
 * onCreateView picks one of three layouts from the stored 4, 5 and 6 day flags, binds seven rows
 * and seven check circles, and restores each circle from its "Plan3diaNN" flag. When a circle is
 * toggled, its listener writes that flag and then calls startProgress or lessProgress. Either
 * method rebuilds all 28 day counters from storage, computes percent done and days left, pushes
 * both to static views on Plan3Act and saves them as ints. Tapping a row opens a dialog chosen by
 * the same plan-length flags.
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

/**
 * The fragment is its own click listener, so all seven rows share onClick, which tells them apart
 * by view id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {
    /**
     * Rows for plan days 22 to 28, in order; they are bound to the layout ids Button01 to
     * Button07, so day 22 is the first row of whichever layout is inflated.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * Circles for days 22 to 28, bound to circle_check_box_01 to _07; each mirrors one stored
     * flag, "Plan3dia22" to "Plan3dia28".
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;
    /**
     * Opened in onCreateView; lessProgress, startProgress and onClick all read it, so they work
     * only after onCreateView has run.
     */
    SharedPreferences sp;

    /**
     * These counters cache one 0/1 flag per plan day so the progress sum can be taken over all 28
     * days, not just the seven shown here. They persist between calls, and each refresh method
     * sets them all from the stored flags.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0;
    int dia08 = 0, dia09 = 0, dia10=0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0;
    int dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0;
    int dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Kept as fields because the two refresh methods, called from the circle listeners, save the
     * totals through them; they stay null until onCreateView assigns them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This inflate runs first, so when none of the three flags is stored the fragment keeps
        // fragment_planes_w_a.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        sp = getActivity().getSharedPreferences("Plan3", Context.MODE_PRIVATE);
        // Read with false defaults; the first true flag in the order 4, 5, 6 picks the layout, so
        // a stored 4Dias wins even if 5Dias is also true.
        final boolean[] days4 = {sp.getBoolean("4Dias", false)};
        final boolean[] days5 = {sp.getBoolean("5Dias", false)};
        final boolean[] days6 = {sp.getBoolean("6Dias", false)};

        if(days4[0]){
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if(days5[0]){
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if(days6[0]){
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        //BUTTONS
        Button22 = (LinearLayout) view.findViewById(R.id.Button01);
        // The same lookups run whichever layout was chosen, so all three layouts need the ids
        // Button01 to Button07 and circle_check_box_01 to _07; findViewById returns null for a
        // missing id and this call would then throw.
        Button22.setOnClickListener(this);
        Button23 = (LinearLayout) view.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = (LinearLayout) view.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = (LinearLayout) view.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = (LinearLayout) view.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = (LinearLayout) view.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = (LinearLayout) view.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        //CheckBoxs
        checkBox22 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox23 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox24 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox25 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox26 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox27 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox28 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Each circle is restored before its listener is attached below, so restoring saved state
        // cannot write a flag or trigger a progress refresh.
        checkBox22.setChecked(sp.getBoolean("Plan3dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan3dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan3dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan3dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan3dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan3dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan3dia28", false));

        // Each sp.edit() call gives its own Editor; each listener keeps one and reuses it for
        // every toggle of its circle, with put followed by apply each time.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // Created here, so lessProgress and startProgress can only save totals after onCreateView
        // has run.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the refresh called next already reads the new flag through
                // sp.getBoolean. If the refresh ran before the put, the toggled day would be
                // counted in its old state.
                editor22.putBoolean("Plan3dia22", isChecked);
                editor22.apply();
                // Both methods set every counter from its stored flag, so the changed day's
                // counter moves in the right direction.
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Days 23 to 28 repeat the day 22 listener with their own editor and key; each key must
        // match the one restored above and the ones read in both refresh methods, or the circle
        // and the count drift apart.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan3dia23", isChecked);
                editor23.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan3dia24", isChecked);
                editor24.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan3dia25", isChecked);
                editor25.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan3dia26", isChecked);
                editor26.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan3dia27", isChecked);
                editor27.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan3dia28", isChecked);
                editor28.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        // This seeds all 28 counters from storage, including days from other weeks.
        if(sp.getBoolean("Plan3dia01", false)){
            dia01 = 1;
        }else {
            dia01 = 0;
        }
        if(sp.getBoolean("Plan3dia02", false)){
            dia02 = 1;
        }else {
            dia02 = 0;
        }
        if(sp.getBoolean("Plan3dia03", false)){
            dia03 = 1;
        }else {
            dia03 = 0;
        }
        if(sp.getBoolean("Plan3dia04", false)){
            dia04 = 1;
        }else {
            dia04 = 0;
        }
        if(sp.getBoolean("Plan3dia05", false)){
            dia05 = 1;
        }else {
            dia05 = 0;
        }
        if(sp.getBoolean("Plan3dia06", false)){
            dia06 = 1;
        }else {
            dia06 = 0;
        }
        if(sp.getBoolean("Plan3dia07", false)){
            dia07 = 1;
        }else {
            dia07 = 0;
        }
        if(sp.getBoolean("Plan3dia08", false)){
            dia08 = 1;
        }else {
            dia08 = 0;
        }
        if(sp.getBoolean("Plan3dia09", false)){
            dia09 = 1;
        }else {
            dia09 = 0;
        }
        if(sp.getBoolean("Plan3dia10", false)){
            dia10 = 1;
        }else {
            dia10 = 0;
        }
        if(sp.getBoolean("Plan3dia11", false)){
            dia11 = 1;
        }else {
            dia11 = 0;
        }
        if(sp.getBoolean("Plan3dia12", false)){
            dia12 = 1;
        }else {
            dia12 = 0;
        }
        if(sp.getBoolean("Plan3dia13", false)){
            dia13 = 1;
        }else {
            dia13 = 0;
        }
        if(sp.getBoolean("Plan3dia14", false)){
            dia14 = 1;
        }else {
            dia14 = 0;
        }
        if(sp.getBoolean("Plan3dia15", false)){
            dia15 = 1;
        }else {
            dia15 = 0;
        }
        if(sp.getBoolean("Plan3dia16", false)){
            dia16 = 1;
        }else {
            dia16 = 0;
        }
        if(sp.getBoolean("Plan3dia17", false)){
            dia17 = 1;
        }else {
            dia17 = 0;
        }
        if(sp.getBoolean("Plan3dia18", false)){
            dia18= 1;
        }else {
            dia18 = 0;
        }
        if(sp.getBoolean("Plan3dia19", false)){
            dia19 = 1;
        }else {
            dia19 = 0;
        }
        if(sp.getBoolean("Plan3dia20", false)){
            dia20 = 1;
        }else {
            dia20 = 0;
        }
        if(sp.getBoolean("Plan3dia21", false)){
            dia21 = 1;
        }else {
            dia21 = 0;
        }
        // Days 22 to 28 are this fragment's own days, and their counters agree with the circles
        // restored above because both read the same keys.
        if(sp.getBoolean("Plan3dia22", false)){
            dia22 = 1;
        }else {
            dia22 = 0;
        }
        if(sp.getBoolean("Plan3dia23", false)){
            dia23 = 1;
        }else {
            dia23 = 0;
        }
        if(sp.getBoolean("Plan3dia24", false)){
            dia24 = 1;
        }else {
            dia24 = 0;
        }
        if(sp.getBoolean("Plan3dia25", false)){
            dia25 = 1;
        }else {
            dia25 = 0;
        }
        if(sp.getBoolean("Plan3dia26", false)){
            dia26 = 1;
        }else {
            dia26 = 0;
        }
        if(sp.getBoolean("Plan3dia27", false)){
            dia27 = 1;
        }else {
            dia27 = 0;
        }
        if(sp.getBoolean("Plan3dia28", false)){
            dia28 = 1;
        }else {
            dia28 = 0;
        }
        // No progress is computed or published here; the totals on Plan3Act change only after a
        // circle is toggled.
        return view;
    }

    /**
     * This runs after a day is unchecked. It clears every counter whose stored flag is false and
     * sets the rest to 1. It then publishes the percentage and remaining days.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The empty true branch is deliberate in effect: a day still stored as done keeps the 1
        // set above.
        if(sp.getBoolean("Plan3dia01", false)){

        }else {
            dia01 = 0;
        }
        if(sp.getBoolean("Plan3dia02", false)){

        }else {
            dia02 = 0;
        }
        if(sp.getBoolean("Plan3dia03", false)){

        }else {
            dia03 = 0;
        }
        if(sp.getBoolean("Plan3dia04", false)){

        }else {
            dia04 = 0;
        }
        if(sp.getBoolean("Plan3dia05", false)){

        }else {
            dia05 = 0;
        }
        if(sp.getBoolean("Plan3dia06", false)){

        }else {
            dia06 = 0;
        }
        if(sp.getBoolean("Plan3dia07", false)){

        }else {
            dia07 = 0;
        }
        if(sp.getBoolean("Plan3dia08", false)){

        }else {
            dia08 = 0;
        }
        if(sp.getBoolean("Plan3dia09", false)){

        }else {
            dia09 = 0;
        }
        if(sp.getBoolean("Plan3dia10", false)){

        }else {
            dia10 = 0;
        }
        if(sp.getBoolean("Plan3dia11", false)){

        }else {
            dia11 = 0;
        }
        if(sp.getBoolean("Plan3dia12", false)){

        }else {
            dia12 = 0;
        }
        if(sp.getBoolean("Plan3dia13", false)){

        }else {
            dia13 = 0;
        }
        if(sp.getBoolean("Plan3dia14", false)){

        }else {
            dia14 = 0;
        }
        if(sp.getBoolean("Plan3dia15", false)){

        }else {
            dia15 = 0;
        }
        if(sp.getBoolean("Plan3dia16", false)){

        }else {
            dia16 = 0;
        }
        if(sp.getBoolean("Plan3dia17", false)){

        }else {
            dia17 = 0;
        }
        if(sp.getBoolean("Plan3dia18", false)){

        }else {
            dia18 = 0;
        }
        if(sp.getBoolean("Plan3dia19", false)){

        }else {
            dia19 = 0;
        }
        if(sp.getBoolean("Plan3dia20", false)){

        }else {
            dia20 = 0;
        }
        if(sp.getBoolean("Plan3dia21", false)){

        }else {
            dia21 = 0;
        }
        if(sp.getBoolean("Plan3dia22", false)){

        }else {
            dia22 = 0;
        }
        if(sp.getBoolean("Plan3dia23", false)){

        }else {
            dia23 = 0;
        }
        if(sp.getBoolean("Plan3dia24", false)){

        }else {
            dia24 = 0;
        }
        if(sp.getBoolean("Plan3dia25", false)){

        }else {
            dia25 = 0;
        }
        if(sp.getBoolean("Plan3dia26", false)){

        }else {
            dia26 = 0;
        }
        if(sp.getBoolean("Plan3dia27", false)){

        }else {
            dia27 = 0;
        }
        if(sp.getBoolean("Plan3dia28", false)){

        }else {
            dia28 = 0;
        }

        // Each counter is 0 or 1, so the sum runs from 0 to 28; it is held as a double so the
        // division below is not integer division.
        double diasControles = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 +
                dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // The denominator is fixed at 28, whichever of the 4, 5 or 6 day layouts is shown.
        double diasTotales = 28;

        // Example: 5 days done gives 500 / 28 = 17.857..., and 7 days done gives exactly 25.
        double p = (diasControles * 100) / diasTotales;
        // Days left is always a whole number: 5 done gives 28 - 5 = 23.
        double d = diasTotales - diasControles;

        // These are static fields on Plan3Act, so that activity's views have to be assigned before
        // any circle changes. The bar gets the truncated value, 17 for 5 days done. The label uses
        // "%.0f", which rounds half up and shows 18, so the bar and the text can differ by one.
        Plan3Act.progressBar.setProgress((int) p);
        Plan3Act.textPercent.setText(String.format("%.0f", p));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", d));

        // The saved percent is the truncated int, 17 in the 5-day example, not the 18 shown in the
        // label.
        editorTOTAL.putInt("Plan3Percent", (int) p);
        editorTOTAL.apply();

        // d is whole, so the cast loses nothing; 23 is saved for 5 days done.
        editorTOTALDIAS.putInt("Plan3Dias", (int) d);
        // The two editors write different keys in the same file, so the order of these two saves
        // does not change the stored result.
        editorTOTALDIAS.apply();
    }

    /**
     * This runs after a day is checked. It raises counters for days stored as done and clears the
     * rest. The formula that follows matches lessProgress.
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
            dia18= 1;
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

        // The sum runs over all 28 counters, as in lessProgress. Days outside this week count
        // through the values just set above from their stored flags.
        double diasControles = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 +
                dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double diasTotales = 28;

        // Example: 7 days done gives 700 / 28 = 25 and d = 21, so the bar and the label both show
        // 25 and 21 days remain.
        double p = (diasControles * 100) / diasTotales;
        double d = diasTotales - diasControles;

        // The outputs are the same as in lessProgress. For the same stored flags, the views and
        // saved totals end with the same numbers whichever method ran.
        Plan3Act.progressBar.setProgress((int) p);
        Plan3Act.textPercent.setText(String.format("%.0f", p));
        Plan3Act.textDiasRestantes.setText(String.format("%.0f", d));

        // Same keys as lessProgress, so the last refresh to run decides the stored "Plan3Percent"
        // and "Plan3Dias".
        editorTOTAL.putInt("Plan3Percent", (int) p);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan3Dias", (int) d);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // Unlike onCreateView, this read defaults to true. With no flags stored, a tap is
        // therefore handled as a four-day week, which goes with the fragment_planes_w_a layout
        // that onCreateView keeps in that case.
        final boolean[] days4 = {sp.getBoolean("4Dias", true)};
        final boolean[] days5 = {sp.getBoolean("5Dias", false)};
        final boolean[] days6 = {sp.getBoolean("6Dias", false)};

        // Four-day week: rows 1 to 4 build Dia01Dialog to Dia04Dialog and rows 5 to 7 build
        // DialogDescanso. Each dialog is only constructed and its reference dropped; nothing here
        // calls show on it.
        if(days4[0]) {
            switch (v.getId()) {
                // Row ids are the same in every layout, so the row position, not the plan day 22
                // to 28, decides which dialog class is built.
                case R.id.Button01:
                    //Dialog Create...
                    new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    //Dialog Create...
                    new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    //Dialog Create...
                    new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    //Dialog Create...
                    new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
            }
        }

        // Five-day week: rows 1 to 5 build Dia01Dialog to Dia05Dialog, and rows 6 and 7 build
        // DialogDescanso.
        if(days5[0]){
            switch (v.getId()){
                case R.id.Button01:
                    //Dialog Create...
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    //Dialog Create...
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    //Dialog Create...
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    //Dialog Create...
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    //Dialog Create...
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
            }
        } else if(days6[0]){
            // Six-day week, reached only when 5Dias is false: rows 1 to 6 build Dia01Dialog to
            // Dia06Dialog, and row 7 builds DialogDescanso.
            switch (v.getId()) {
                case R.id.Button01:
                    //Dialog Create...
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    //Dialog Create...
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    //Dialog Create...
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    //Dialog Create...
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    //Dialog Create...
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    //Dialog Create...
                    new Dia06Dialog(getContext());
                    break;
                // Row 7 builds DialogDescanso in all three branches, so the last day of the week
                // gets the same dialog whatever the plan length.
                case R.id.Button07:
                    //Dialog Create...
                    new DialogDescanso(getContext());
                    break;
            }
        }
    }
}
