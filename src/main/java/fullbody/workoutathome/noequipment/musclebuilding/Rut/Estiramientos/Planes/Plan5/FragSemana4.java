/*
 * Shows days 22 to 28 of a 28-day plan as seven rows. Each row opens that day's screen and has a
 * check circle that marks the day done. Done flags live in the private preferences file
 * "EstPlan5", under keys "EstPlan5dia01" to "EstPlan5dia28". onCreateView restores the seven
 * circles from those flags and only then attaches their listeners. Toggling a circle writes its
 * flag and calls startProgress or lessProgress, which recount all 28 stored flags, push the
 * percentage and days left into the static views on Plan5Est, and store both numbers back into the
 * same file.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;

/**
 * The class is the click listener for the seven rows, so onClick tells them apart by view id; the
 * check circles get their own anonymous listeners instead.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{

    /**
     * Tappable rows taken from the layout's generic ids: Button22 is bound to Button01, and so on
     * up to Button28 on Button07.
     */
    LinearLayout Button22;
    LinearLayout Button23;
    LinearLayout Button24;
    LinearLayout Button25;
    LinearLayout Button26;
    LinearLayout Button27;
    LinearLayout Button28;

    /**
     * Check circles for days 22 to 28, taken from circle_check_box_01 to _07 in the same order as
     * the rows; each one's checked state mirrors the stored flag of its day.
     */
    CircleCheckBox checkBox22;
    CircleCheckBox checkBox23;
    CircleCheckBox checkBox24;
    CircleCheckBox checkBox25;
    CircleCheckBox checkBox26;
    CircleCheckBox checkBox27;
    CircleCheckBox checkBox28;

    /**
     * One counter per plan day, holding 0 or 1 copied from the stored flag; the sum of all 28 is
     * the number of finished days. Only days 22 to 28 can change on this screen, but the progress
     * figures need every day, so all 28 are kept.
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
     * The "EstPlan5" preferences file, opened in onCreateView; every read of a day flag and every
     * write of a flag or total goes through it.
     */
    SharedPreferences sp;

    /**
     * Kept as fields because the progress methods run outside onCreateView and write the
     * percentage through editorTOTAL and the days left through editorTOTALDIAS; both stay null
     * until onCreateView assigns them, so neither progress method may run before that.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Builds the week view: relabels the shared seven-row layout for days 22 to 28, wires row
     * clicks, restores each circle from storage before attaching its listener, and loads all 28
     * counters.
     */
    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup contenedor, Bundle savedInstanceState){

        // The layout uses generic labels and ids, which are renamed for this week below;
        // attachToRoot is false because the fragment's container receives the returned view later.
        View v = inflater.inflate(R.layout.fragment_planes_dias,contenedor, false);

        // Slot dia1 shows day 22, dia2 shows day 23, and so on; the mapping is by position only,
        // so the label, row and circle with the same slot number must stay tied to one day.
        TextView textDia22 = v.findViewById(R.id.dia1);
        textDia22.setText(R.string.dia22);

        TextView textDia23 = v.findViewById(R.id.dia2);
        textDia23.setText(R.string.dia23);

        TextView textDia24 = v.findViewById(R.id.dia3);
        textDia24.setText(R.string.dia24);

        TextView textDia25 = v.findViewById(R.id.dia4);
        textDia25.setText(R.string.dia25);

        TextView textDia26 = v.findViewById(R.id.dia5);
        textDia26.setText(R.string.dia26);

        TextView textDia27 = v.findViewById(R.id.dia6);
        textDia27.setText(R.string.dia27);

        TextView textDia28 = v.findViewById(R.id.dia7);
        textDia28.setText(R.string.dia28);

        // Each row sends its click to onClick, which picks the day screen by the generic id, so
        // Button01 leads to day 22.
        Button22 = v.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);

        Button23 = v.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);

        Button24 = v.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);

        Button25 = v.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);

        Button26 = v.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);

        Button27 = v.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);

        Button28 = v.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        checkBox22 = v.findViewById(R.id.circle_check_box_01);
        checkBox23 = v.findViewById(R.id.circle_check_box_02);
        checkBox24 = v.findViewById(R.id.circle_check_box_03);
        checkBox25 = v.findViewById(R.id.circle_check_box_04);
        checkBox26 = v.findViewById(R.id.circle_check_box_05);
        checkBox27 = v.findViewById(R.id.circle_check_box_06);
        checkBox28 = v.findViewById(R.id.circle_check_box_07);

        // getActivity() is available here because onCreateView runs while the fragment is
        // attached; MODE_PRIVATE limits the file to this app.
        sp = getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // A day with no stored entry reads as false, so its circle starts empty. State is restored
        // before any listener is set, so these setChecked calls cannot reach the code that writes
        // flags or recomputes progress.
        boolean checkDia1 = sp.getBoolean("EstPlan5dia22", false);
        checkBox22.setChecked(checkDia1);

        boolean checkDia2 = sp.getBoolean("EstPlan5dia23", false);
        checkBox23.setChecked(checkDia2);

        boolean checkDia3 = sp.getBoolean("EstPlan5dia24", false);
        checkBox24.setChecked(checkDia3);

        boolean checkDia4 = sp.getBoolean("EstPlan5dia25", false);
        checkBox25.setChecked(checkDia4);

        boolean checkDia5 = sp.getBoolean("EstPlan5dia26", false);
        checkBox26.setChecked(checkDia5);

        boolean checkDia6 = sp.getBoolean("EstPlan5dia27", false);
        checkBox27.setChecked(checkDia6);

        boolean checkDia7 = sp.getBoolean("EstPlan5dia28", false);
        checkBox28.setChecked(checkDia7);

        // Each listener captures its own editor, which is why these are final; each write touches
        // only that day's key and is applied right away.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // Both total editors are created once here and reused by every later progress update.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Order matters in each listener: the flag is written and applied first, because apply
        // updates the in-memory preferences at once and the progress method then recounts from
        // them. With the steps swapped, ticking day 22 while 6 other days are done would count 6
        // instead of 7.
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor22.putBoolean("EstPlan5dia22", isChecked);
                editor22.apply();

                // A tick goes to startProgress and an untick to lessProgress; both end by
                // recounting every stored flag with the same formulas, so the figures shown come
                // out the same whichever one runs.
                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        // Same steps for day 23: write its key, apply, then recount.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor23.putBoolean("EstPlan5dia23", isChecked);
                editor23.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor24.putBoolean("EstPlan5dia24", isChecked);
                editor24.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor25.putBoolean("EstPlan5dia25", isChecked);
                editor25.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor26.putBoolean("EstPlan5dia26", isChecked);
                editor26.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor27.putBoolean("EstPlan5dia27", isChecked);
                editor27.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        // Day 28 is the last day of the week and of the plan; its key is also the twenty-eighth
        // term in the progress sum.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor28.putBoolean("EstPlan5dia28", isChecked);
                editor28.apply();

                if (isChecked == true){
                    startProgress();
                }else{
                    lessProgress();
                }

            }
        });

        // Loads all 28 counters from storage, 1 for a stored true and 0 for false or a missing
        // key; days 1 to 21 are read too because they count toward the same 28-day total.
        if (sp.getBoolean("EstPlan5dia01", false) == true){
            dia01 = 1;
        }else{
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan5dia02", false) == true){
            dia02 = 1;
        }else{
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan5dia03", false) == true){
            dia03 = 1;
        }else{
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan5dia04", false) == true){
            dia04 = 1;
        }else{
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan5dia05", false) == true){
            dia05 = 1;
        }else{
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan5dia06", false) == true){
            dia06 = 1;
        }else{
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan5dia07", false) == true){
            dia07 = 1;
        }else{
            dia07 = 0;
        }

        if (sp.getBoolean("EstPlan5dia08", false) == true){
            dia08 = 1;
        }else{
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan5dia09", false) == true){
            dia09 = 1;
        }else{
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan5dia10", false) == true){
            dia10 = 1;
        }else{
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan5dia11", false) == true){
            dia11 = 1;
        }else{
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan5dia12", false) == true){
            dia12 = 1;
        }else{
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan5dia13", false) == true){
            dia13 = 1;
        }else{
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan5dia14", false) == true){
            dia14 = 1;
        }else{
            dia14 = 0;
        }

        if (sp.getBoolean("EstPlan5dia15", false) == true){
            dia15 = 1;
        }else{
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan5dia16", false) == true){
            dia16 = 1;
        }else{
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan5dia17", false) == true){
            dia17 = 1;
        }else{
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan5dia18", false) == true){
            dia18 = 1;
        }else{
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan5dia19", false) == true){
            dia19 = 1;
        }else{
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan5dia20", false) == true){
            dia20 = 1;
        }else{
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan5dia21", false) == true){
            dia21 = 1;
        }else{
            dia21 = 0;
        }

        // From here on the counters are for the days shown on this screen, read from the same keys
        // the circles were restored from.
        if (sp.getBoolean("EstPlan5dia22", false) == true){
            dia22 = 1;
        }else{
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan5dia23", false) == true){
            dia23 = 1;
        }else{
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan5dia24", false) == true){
            dia24 = 1;
        }else{
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan5dia25", false) == true){
            dia25 = 1;
        }else{
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan5dia26", false) == true){
            dia26 = 1;
        }else{
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan5dia27", false) == true){
            dia27 = 1;
        }else{
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan5dia28", false) == true){
            dia28 = 1;
        }else{
            dia28 = 0;
        }

        // The returned view becomes the fragment's view; the listeners set above hold the circles'
        // editors and call back into this fragment while it is shown.
        return v;

    }

    /**
     * Runs after a day is unticked. It sets every flag to 1, then lowers it to 0 to match days
     * whose stored value is now false.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A missing key reads as false here, so a day never written counts as not done.
        if (sp.getBoolean("EstPlan5dia01", false) == false){
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan5dia02", false) == false){
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan5dia03", false) == false){
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan5dia04", false) == false){
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan5dia05", false) == false){
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan5dia06", false) == false){
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan5dia07", false) == false){
            dia07 = 0;
        }

        if (sp.getBoolean("EstPlan5dia08", false) == false){
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan5dia09", false) == false){
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan5dia10", false) == false){
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan5dia11", false) == false){
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan5dia12", false) == false){
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan5dia13", false) == false){
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan5dia14", false) == false){
            dia14 = 0;
        }

        if (sp.getBoolean("EstPlan5dia15", false) == false){
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan5dia16", false) == false){
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan5dia17", false) == false){
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan5dia18", false) == false){
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan5dia19", false) == false){
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan5dia20", false) == false){
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan5dia21", false) == false){
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan5dia22", false) == false){
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan5dia23", false) == false){
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan5dia24", false) == false){
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan5dia25", false) == false){
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan5dia26", false) == false){
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan5dia27", false) == false){
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan5dia28", false) == false){
            dia28 = 0;
        }

        // The sum of the 0/1 counters is the number of finished days, from 0 to 28; it is held in
        // a double so the percentage below is not cut by integer division.
        double dias_pasados = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 +
                dia26 + dia27 + dia28;
        // Share of the 28 days that are done, from 0 to 100. Seven days give 700/28 = 25.0; five
        // days give 500/28 = 17.857...
        double porcentaje = ((100 * dias_pasados)/28);
        // Days still open: 5 done leaves 23, and 28 done leaves 0.
        double dias_restantes = 28 - dias_pasados;

        // The bar gets the truncated value while the label rounds, so with 5 days done the bar
        // sits at 17 and the text shows 18; with 7 days both read 25.
        Plan5Est.progressBar.setProgress((int) porcentaje);
        Plan5Est.textPercent.setText(String.format("%.0f", porcentaje));
        // Days left is always a whole number, so this prints it without decimals, for example
        // "23".
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", dias_restantes));

        // The stored percentage is the same truncated value as the bar, so 5 days stores 17, not
        // the 18 shown in the label.
        editorTOTAL.putInt("EstPlan5TOTAL", (int) porcentaje);
        editorTOTAL.apply();

        // Days left is already whole, so the cast keeps it exactly: 23 stays 23.
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", (int) dias_restantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a day is ticked. It clears every flag, then raises it from 0 to 1 where the stored
     * value is true, so a flag whose stored value has since become false reads 0.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Reads the just-applied flag of the circle that was ticked together with every other
        // stored day, because the listener applies its write before calling this method.
        if (sp.getBoolean("EstPlan5dia01", false) == true){
            dia01 = 1;
        }

        if (sp.getBoolean("EstPlan5dia02", false) == true){
            dia02 = 1;
        }

        if (sp.getBoolean("EstPlan5dia03", false) == true){
            dia03 = 1;
        }

        if (sp.getBoolean("EstPlan5dia04", false) == true){
            dia04 = 1;
        }

        if (sp.getBoolean("EstPlan5dia05", false) == true){
            dia05 = 1;
        }

        if (sp.getBoolean("EstPlan5dia06", false) == true){
            dia06 = 1;
        }

        if (sp.getBoolean("EstPlan5dia07", false) == true){
            dia07 = 1;
        }

        if (sp.getBoolean("EstPlan5dia08", false) == true){
            dia08 = 1;
        }

        if (sp.getBoolean("EstPlan5dia09", false) == true){
            dia09 = 1;
        }

        if (sp.getBoolean("EstPlan5dia10", false) == true){
            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan5dia11", false) == true){
            dia11 = 1;
        }

        if (sp.getBoolean("EstPlan5dia12", false) == true){
            dia12 = 1;
        }

        if (sp.getBoolean("EstPlan5dia13", false) == true){
            dia13 = 1;
        }

        if (sp.getBoolean("EstPlan5dia14", false) == true){
            dia14 = 1;
        }

        if (sp.getBoolean("EstPlan5dia15", false) == true){
            dia15 = 1;
        }

        if (sp.getBoolean("EstPlan5dia16", false) == true){
            dia16 = 1;
        }

        if (sp.getBoolean("EstPlan5dia17", false) == true){
            dia17 = 1;
        }

        if (sp.getBoolean("EstPlan5dia18", false) == true){
            dia18 = 1;
        }

        if (sp.getBoolean("EstPlan5dia19", false) == true){
            dia19 = 1;
        }

        if (sp.getBoolean("EstPlan5dia20", false) == true){
            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan5dia21", false) == true){
            dia21 = 1;
        }

        if (sp.getBoolean("EstPlan5dia22", false) == true){
            dia22 = 1;
        }

        if (sp.getBoolean("EstPlan5dia23", false) == true){
            dia23 = 1;
        }

        if (sp.getBoolean("EstPlan5dia24", false) == true){
            dia24 = 1;
        }

        if (sp.getBoolean("EstPlan5dia25", false) == true){
            dia25 = 1;
        }

        if (sp.getBoolean("EstPlan5dia26", false) == true){
            dia26 = 1;
        }

        if (sp.getBoolean("EstPlan5dia27", false) == true){
            dia27 = 1;
        }

        if (sp.getBoolean("EstPlan5dia28", false) == true){
            dia28 = 1;
        }

        // Same count and formulas as in lessProgress, so ticking and then unticking one day puts
        // the bar, both labels and both stored totals back to their earlier values.
        double dias_pasados = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 +
                dia26 + dia27 + dia28;
        double porcentaje = ((100 * dias_pasados)/28);
        double dias_restantes = 28 - dias_pasados;

        // These static views are read when the method is called, so they must refer to live views
        // whenever a circle is toggled.
        Plan5Est.progressBar.setProgress((int) porcentaje);
        Plan5Est.textPercent.setText(String.format("%.0f", porcentaje));
        Plan5Est.textDiasRestantes.setText(String.format("%.0f", dias_restantes));

        editorTOTAL.putInt("EstPlan5TOTAL", (int) porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS", (int) dias_restantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Opens the day screen for the tapped row: Button01 opens day 22 and Button07 opens day 28,
     * while a click from any other view does nothing. A click changes no progress; only the
     * circles move it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Using R.id constants as case labels compiles because this app module's ids are
            // compile-time constants.
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia22.class));
                break;

            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia23.class));
                break;

            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia24.class));
                break;

            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia25.class));
                break;

            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia26.class));
                break;

            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia27.class));
                break;

            // The last row of the week starts the day 28 screen.
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia28.class));
                break;

        }
    }
}
