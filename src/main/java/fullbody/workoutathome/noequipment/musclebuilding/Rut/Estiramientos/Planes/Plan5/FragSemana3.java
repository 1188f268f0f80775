/*
 * Shows week three of a 28-day stretching plan stored in the "EstPlan5" preferences file. It has
 * seven rows, for plan days 15 to 21, and each row has a round tick box and can be clicked.
 * onCreateView relabels a shared seven-row layout, restores each tick from its "EstPlan5diaNN"
 * key, and then attaches listeners. A tick change saves its key and calls startProgress or
 * lessProgress, which reread all 28 day keys, count the done days, and push the percentage and
 * remaining days to static views on Plan5Est and into two total keys. A row click opens that day's
 * screen through onClick.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;

/**
 * One fragment instance is the click listener for all seven rows, so onClick tells them apart by
 * view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Tick boxes are named by plan day, 15 to 21, but are found under the layout's generic ids
     * circle_check_box_01 to 07, so box N of the layout is day N+14.
     */
    CircleCheckBox checkBox15,checkBox16,checkBox17,checkBox18,checkBox19, checkBox20, checkBox21;
    /**
     * Row containers, found as Button01 to Button07; onClick maps them to days 15 to 21 in the
     * same order.
     */
    LinearLayout Button15,Button16,Button17,Button18,Button19, Button20, Button21;
    //sharedpreferences
    SharedPreferences sp;

    /**
     * One 0 or 1 counter per day of the whole plan, dia01 to dia28, not just this week. Their sum
     * is the number of done days, 0 to 28, which drives the percentage. Each progress method
     * rewrites all 28 from storage before summing.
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
     * Editors for the two saved totals. They stay null until onCreateView runs, so startProgress
     * and lessProgress can only be called after the view is built, which holds for the tick
     * listeners that call them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflates without attaching to the container; the fragment system attaches the returned
        // view.
        View view = inflater.inflate(R.layout.fragment_planes_dias,container,false);

        // The layout's labels dia1 to dia7 are generic; here they get the strings for days 15 to
        // 21, matching the boxes and rows below.
        TextView dia1 = (TextView) view.findViewById(R.id.dia1);
        dia1.setText(R.string.dia15);
        TextView dia2 = (TextView) view.findViewById(R.id.dia2);
        dia2.setText(R.string.dia16);
        TextView dia3 = (TextView) view.findViewById(R.id.dia3);
        dia3.setText(R.string.dia17);
        TextView dia4 = (TextView) view.findViewById(R.id.dia4);
        dia4.setText(R.string.dia18);
        TextView dia5 = (TextView) view.findViewById(R.id.dia5);
        dia5.setText(R.string.dia19);
        TextView dia6 = (TextView) view.findViewById(R.id.dia6);
        dia6.setText(R.string.dia20);
        TextView dia7 = (TextView) view.findViewById(R.id.dia7);
        dia7.setText(R.string.dia21);

        // Button01 is day 15; each row registers this fragment as its listener so onClick receives
        // its clicks.
        Button15 = (LinearLayout)view.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);

        Button16 = (LinearLayout)view.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);

        Button17 = (LinearLayout)view.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);

        Button18 = (LinearLayout)view.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);

        Button19 = (LinearLayout)view.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);

        Button20 = (LinearLayout)view.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);

        Button21 = (LinearLayout)view.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        checkBox15 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox16 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox17 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox18 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox19 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox20 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox21 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Opens the plan's private preferences file. This fragment writes only the keys for days
        // 15 to 21 and the two totals; any day key that was never written reads as false through
        // the default.
        sp = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Restores ticks before any listener is attached, so showing the saved state runs no
        // listener, writes nothing and leaves the stored totals as they are.
        checkBox15.setChecked(sp.getBoolean("EstPlan5dia15",false));
        checkBox16.setChecked(sp.getBoolean("EstPlan5dia16",false));
        checkBox17.setChecked(sp.getBoolean("EstPlan5dia17",false));
        checkBox18.setChecked(sp.getBoolean("EstPlan5dia18",false));
        checkBox19.setChecked(sp.getBoolean("EstPlan5dia19",false));
        checkBox20.setChecked(sp.getBoolean("EstPlan5dia20",false));
        checkBox21.setChecked(sp.getBoolean("EstPlan5dia21",false));

        // One editor per day, each captured as a final local by that day's listener; apply on it
        // commits only the put made through it.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // Kept in fields because the progress methods, which run later from the listeners, reuse
        // them on every tick change.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Writes and applies the new tick before recomputing. apply updates the in-memory
                // preferences at once, so the getBoolean calls in startProgress or lessProgress
                // already see this day's new value, while the disk write finishes in the
                // background.
                editor15.putBoolean("EstPlan5dia15", isChecked);
                editor15.apply();
                // A tick runs startProgress and an untick lessProgress. Both set every flag from
                // its stored key, so the changed day is counted either way.
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }

            }
        });
        // Days 16 to 21 repeat the day 15 listener, each with its own key and editor. A day must
        // use the same "EstPlan5diaNN" key that the progress methods read, or its tick will not be
        // counted.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("EstPlan5dia16", isChecked);
                editor16.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("EstPlan5dia17", isChecked);
                editor17.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("EstPlan5dia18", isChecked);
                editor18.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("EstPlan5dia19", isChecked);
                editor19.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("EstPlan5dia20", isChecked);
                editor20.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("EstPlan5dia21", isChecked);
                editor21.apply();
                if(isChecked == true){

                    startProgress();
                }
                else {
                    lessProgress();
                }
            }
        });

        // Seeds all 28 flags from storage, including days ticked on other weeks.
        if(sp.getBoolean("EstPlan5dia01",false)){
            dia01 = 1;
        }
        else {
            dia01 = 0;
        }
        if(sp.getBoolean("EstPlan5dia02",false)){
            dia02 = 1;
        }
        else {
            dia02 = 0;
        }
        if(sp.getBoolean("EstPlan5dia03",false)){
            dia03 = 1;
        }
        else {
            dia03 = 0;
        }
        if(sp.getBoolean("EstPlan5dia04",false)){
            dia04 = 1;
        }
        else {
            dia04 = 0;
        }
        if(sp.getBoolean("EstPlan5dia05",false)){
            dia05 = 1;
        }
        else {
            dia05 = 0;
        }
        if(sp.getBoolean("EstPlan5dia06",false)){
            dia06 = 1;
        }
        else {
            dia06 = 0;
        }
        if(sp.getBoolean("EstPlan5dia07",false)){
            dia07 = 1;
        }
        else {
            dia07 = 0;
        }
        if(sp.getBoolean("EstPlan5dia08",false)){
            dia08 = 1;
        }
        else {
            dia08 = 0;
        }
        if(sp.getBoolean("EstPlan5dia09",false)){
            dia09 = 1;
        }
        else {
            dia09 = 0;
        }
        if(sp.getBoolean("EstPlan5dia10",false)){
            dia10 = 1;
        }
        else {
            dia10 = 0;
        }
        if(sp.getBoolean("EstPlan5dia11",false)){
            dia11 = 1;
        }
        else {
            dia11 = 0;
        }
        if(sp.getBoolean("EstPlan5dia12",false)){
            dia12 = 1;
        }
        else {
            dia12 = 0;
        }
        if(sp.getBoolean("EstPlan5dia13",false)){
            dia13 = 1;
        }
        else {
            dia13 = 0;
        }
        if(sp.getBoolean("EstPlan5dia14",false)){
            dia14 = 1;
        }
        else {
            dia14 = 0;
        }
        if(sp.getBoolean("EstPlan5dia15",false)){
            dia15 = 1;
        }
        else {
            dia15 = 0;
        }
        if(sp.getBoolean("EstPlan5dia16",false)){
            dia16 = 1;
        }
        else {
            dia16 = 0;
        }
        if(sp.getBoolean("EstPlan5dia17",false)){
            dia17 = 1;
        }
        else {
            dia17 = 0;
        }
        if(sp.getBoolean("EstPlan5dia18",false)){
            dia18 = 1;
        }
        else {
            dia18 = 0;
        }
        if(sp.getBoolean("EstPlan5dia19",false)){
            dia19 = 1;
        }
        else {
            dia19 = 0;
        }
        if(sp.getBoolean("EstPlan5dia20",false)){
            dia20 = 1;
        }
        else {
            dia20 = 0;
        }
        if(sp.getBoolean("EstPlan5dia21",false)){
            dia21 = 1;
        }
        else {
            dia21 = 0;
        }
        if(sp.getBoolean("EstPlan5dia22",false)){
            dia22 = 1;
        }
        else {
            dia22 = 0;
        }
        if(sp.getBoolean("EstPlan5dia23",false)){
            dia23 = 1;
        }
        else {
            dia23 = 0;
        }
        if(sp.getBoolean("EstPlan5dia24",false)){
            dia24 = 1;
        }
        else {
            dia24 = 0;
        }
        if(sp.getBoolean("EstPlan5dia25",false)){
            dia25 = 1;
        }
        else {
            dia25 = 0;
        }
        if(sp.getBoolean("EstPlan5dia26",false)){
            dia26 = 1;
        }
        else {
            dia26 = 0;
        }
        if(sp.getBoolean("EstPlan5dia27",false)){
            dia27 = 1;
        }
        else {
            dia27 = 0;
        }
        if(sp.getBoolean("EstPlan5dia28",false)){
            dia28 = 1;
        }
        else {
            dia28 = 0;
        }


        // No totals are shown or saved while building the view; this fragment updates the Plan5Est
        // bar and texts only from a tick change. The flags seeded above are overwritten at the
        // start of either progress method.
        return view;

    }


    /**
     * Runs after a day is unticked. Any flag whose stored key is false is cleared, and the rest
     * are set to 1. The totals are then recomputed, shown in Plan5Est, and saved.
     */
    public void lessProgress () {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;


        // Clears each flag whose stored key is false; the rest stay 1 from the line above.
        if(sp.getBoolean("EstPlan5dia01",false) == false){
            dia01 = 0;
        }
        if(sp.getBoolean("EstPlan5dia02",false) == false){
            dia02 = 0;
        }
        if(sp.getBoolean("EstPlan5dia03",false) == false){
            dia03 = 0;
        }
        if(sp.getBoolean("EstPlan5dia04",false) == false){
            dia04 = 0;
        }
        if(sp.getBoolean("EstPlan5dia05",false) == false){
            dia05 = 0;
        }
        if(sp.getBoolean("EstPlan5dia06",false) == false){
            dia06 = 0;
        }
        if(sp.getBoolean("EstPlan5dia07",false) == false){
            dia07 = 0;
        }
        if(sp.getBoolean("EstPlan5dia08",false) == false){
            dia08 = 0;
        }
        if(sp.getBoolean("EstPlan5dia09",false) == false){
            dia09 = 0;
        }
        if(sp.getBoolean("EstPlan5dia10",false) == false){
            dia10 = 0;
        }
        if(sp.getBoolean("EstPlan5dia11",false) == false){
            dia11 = 0;
        }
        if(sp.getBoolean("EstPlan5dia12",false) == false){
            dia12 = 0;
        }
        if(sp.getBoolean("EstPlan5dia13",false) == false){
            dia13 = 0;
        }
        if(sp.getBoolean("EstPlan5dia14",false) == false){
            dia14 = 0;
        }
        if(sp.getBoolean("EstPlan5dia15",false) == false){
            dia15 = 0;
        }
        if(sp.getBoolean("EstPlan5dia16",false) == false){
            dia16 = 0;
        }
        if(sp.getBoolean("EstPlan5dia17",false) == false){
            dia17 = 0;
        }
        if(sp.getBoolean("EstPlan5dia18",false) == false){
            dia18 = 0;
        }
        if(sp.getBoolean("EstPlan5dia19",false) == false){
            dia19 = 0;
        }
        if(sp.getBoolean("EstPlan5dia20",false) == false){
            dia20 = 0;
        }
        if(sp.getBoolean("EstPlan5dia21",false) == false){
            dia21 = 0;
        }
        if(sp.getBoolean("EstPlan5dia22",false) == false){
            dia22 = 0;
        }
        if(sp.getBoolean("EstPlan5dia23",false) == false){
            dia23 = 0;
        }
        if(sp.getBoolean("EstPlan5dia24",false) == false){
            dia24 = 0;
        }
        if(sp.getBoolean("EstPlan5dia25",false) == false){
            dia25 = 0;
        }
        if(sp.getBoolean("EstPlan5dia26",false) == false){
            dia26 = 0;
        }
        if(sp.getBoolean("EstPlan5dia27",false) == false){
            dia27 = 0;
        }
        if(sp.getBoolean("EstPlan5dia28",false) == false){
            dia28 = 0;
        }

        double sumTOTALdouble = 0;
        double sumDIAStotalesdouble = 0;

        // Adds the 0 or 1 flags as ints and widens the count to double, so the division below is
        // not integer division. Example: 10 days stored as done gives 10.0.
        double sumTOTAL = dia01 + dia02 + dia03 + dia04 + dia05 +
                dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 +
                dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 +
                dia26 + dia27 + dia28;


        // Percentage of the 28 days: 10 done gives 1000 / 28 = 35.714..., and all 28 give exactly
        // 100.0. Only 0, 7, 14, 21 and 28 done days give a whole percentage (0, 25, 50, 75, 100).
        sumTOTALdouble = sumTOTAL * 100 / 28;
        // Days left, always whole because the count is whole: 10 done leaves 18.0.
        sumDIAStotalesdouble = 28 - sumTOTAL;

        // The cast truncates, so 35.714 sets the bar to 35, while the text on the next line is
        // rounded by "%.0f" and reads 36. The three targets are static members of Plan5Est and
        // must be set whenever a box here can change.
        Plan5Est.progressBar.setProgress((int) sumTOTALdouble);
        Plan5Est.textPercent.setText(String.format("%.0f", sumTOTALdouble));
        // Prints the remaining days with no decimal, for example "18".
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", sumDIAStotalesdouble));

        // Saves the truncated percentage, 35 in the example, and below it the remaining days, each
        // through its own editor and apply.
        editorTOTAL.putInt("EstPlan5TOTAL", ((int)sumTOTALdouble));
        editorTOTAL.apply();

        // The remaining days are a whole number from 0 to 28, so this cast loses nothing; 10 done
        // stores 18.
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", ((int)sumDIAStotalesdouble));
        editorTOTALDIAS.apply();

    }

    /**
     * Runs after a day is ticked. It is the mirror of lessProgress: it clears every flag and sets
     * those whose stored key is true, then recomputes the same totals.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Sets each flag whose stored key is true. A stored false leaves the flag at 0 from above.
        if(sp.getBoolean("EstPlan5dia01",false) == true){
            dia01 = 1;
        }

        if(sp.getBoolean("EstPlan5dia02",false) == true){
            dia02 = 1;
        }
        if(sp.getBoolean("EstPlan5dia03",false) == true){
            dia03 = 1;
        }
        if(sp.getBoolean("EstPlan5dia04",false) == true){
            dia04 = 1;
        }
        if(sp.getBoolean("EstPlan5dia05",false) == true){
            dia05 = 1;
        }
        if(sp.getBoolean("EstPlan5dia06",false) == true){
            dia06 = 1;
        }
        if(sp.getBoolean("EstPlan5dia07",false) == true){
            dia07 = 1;
        }
        if(sp.getBoolean("EstPlan5dia08",false) == true){
            dia08 = 1;
        }
        if(sp.getBoolean("EstPlan5dia09",false) == true){
            dia09 = 1;
        }
        if(sp.getBoolean("EstPlan5dia10",false) == true){
            dia10 = 1;
        }
        if(sp.getBoolean("EstPlan5dia11",false) == true){
            dia11 = 1;
        }
        if(sp.getBoolean("EstPlan5dia12",false) == true){
            dia12 = 1;
        }
        if(sp.getBoolean("EstPlan5dia13",false) == true){
            dia13 = 1;
        }
        if(sp.getBoolean("EstPlan5dia14",false) == true){
            dia14 = 1;
        }
        if(sp.getBoolean("EstPlan5dia15",false) == true){
            dia15 = 1;
        }
        if(sp.getBoolean("EstPlan5dia16",false) == true){
            dia16 = 1;
        }
        if(sp.getBoolean("EstPlan5dia17",false) == true){
            dia17 = 1;
        }
        if(sp.getBoolean("EstPlan5dia18",false) == true){
            dia18 = 1;
        }
        if(sp.getBoolean("EstPlan5dia19",false) == true){
            dia19 = 1;
        }
        if(sp.getBoolean("EstPlan5dia20",false) == true){
            dia20 = 1;
        }
        if(sp.getBoolean("EstPlan5dia21",false) == true){
            dia21 = 1;
        }
        if(sp.getBoolean("EstPlan5dia22",false) == true){
            dia22 = 1;
        }
        if(sp.getBoolean("EstPlan5dia23",false) == true){
            dia23 = 1;
        }
        if(sp.getBoolean("EstPlan5dia24",false) == true){
            dia24 = 1;
        }
        if(sp.getBoolean("EstPlan5dia25",false) == true){
            dia25 = 1;
        }
        if(sp.getBoolean("EstPlan5dia26",false) == true){
            dia26 = 1;
        }
        if(sp.getBoolean("EstPlan5dia27",false) == true){
            dia27 = 1;
        }
        if(sp.getBoolean("EstPlan5dia28",false) == true){
            dia28 = 1;
        }

        double sumTOTALdouble = 0;
        double sumDIAStotalesdouble = 0;

        // Same count as in lessProgress. If no other key changed, a tick raises it by one, for
        // example from 9 to 10, which moves the bar from 32 (900 / 28 = 32.14) to 35.
        double sumTOTAL = dia01 + dia02 + dia03 + dia04 + dia05 +
                dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 +
                dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 +
                dia26 + dia27 + dia28;

        // Same formulas as lessProgress: 28 done days give 100 and 0 left, and no done days give 0
        // and 28 left.
        sumTOTALdouble = sumTOTAL * 100 / 28;
        sumDIAStotalesdouble = 28 - sumTOTAL;

        // Updates the same static Plan5Est views as lessProgress, with the same truncation for the
        // bar and rounding for the percentage text.
        Plan5Est.progressBar.setProgress((int) sumTOTALdouble);
        Plan5Est.textPercent.setText(String.format("%.0f", sumTOTALdouble));
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", sumDIAStotalesdouble));

        // Overwrites the saved totals under EstPlan5TOTAL and EstPlan5TOTALDIAS, so the values
        // from the latest tick change replace earlier ones, whichever method ran.
        editorTOTAL.putInt("EstPlan5TOTAL", ((int)sumTOTALdouble));
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", ((int)sumDIAStotalesdouble));
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {
        // Picks the day screen from the clicked row's id; Button01 to Button07 open Dia15 to Dia21
        // in order.
        switch (v.getId()) {
            case R.id.Button01:
                // An explicit Intent naming the Dia15 class, started from this fragment's context;
                // no extras are passed, so the day screen gets nothing from this row.
                Intent i = new Intent(getContext(), Dia15.class );
                startActivity(i);

                break;

            case R.id.Button02:

                Intent i1 = new Intent(getContext(), Dia16.class );
                startActivity(i1);

                break;

            case R.id.Button03:

                Intent i2 = new Intent(getContext(), Dia17.class );
                startActivity(i2);

                break;

            case R.id.Button04:

                Intent i3 = new Intent(getContext(), Dia18.class );
                startActivity(i3);

                break;

            case R.id.Button05:

                Intent i4 = new Intent(getContext(), Dia19.class );
                startActivity(i4);

                break;

            case R.id.Button06:

                Intent i5 = new Intent(getContext(), Dia20.class );
                startActivity(i5);

                break;

            case R.id.Button07:

                Intent i6 = new Intent(getContext(), Dia21.class );
                startActivity(i6);

                break;


            // Any other view id is ignored; only the seven rows register this listener in this
            // fragment.
            default:
                break;
        }

    }
}
