/*
 * Shows plan days 22 to 28 as seven tappable rows with round check boxes. Each day's done flag and
 * the plan totals are kept in the "Plan9" preferences file. onCreateView picks a layout from the
 * stored 4Dias/5Dias/6Dias choice, ticks each box from its stored "Plan9dia22" to "Plan9dia28"
 * flag, and only then attaches listeners. A tick or untick writes that day's flag; startProgress
 * or lessProgress then recounts all 28 flags, updates the views reached statically through
 * Plan9Act, and stores the percent and days left. A tap on a row constructs the dialog for that
 * weekday slot, or a rest dialog, following the same stored choice.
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
 * The fragment is the click listener for all seven rows, so onClick tells them apart by view id,
 * not by field.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView and read by both progress methods and by onClick, so none of them can
     * run before the view has been created.
     */
    SharedPreferences sp;

    /**
     * Rows for days 22 to 28 are bound in order to layout ids Button01 to Button07. The field's
     * number is the plan day and the id's number is the slot within the layout.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * Box N shows and writes the key "Plan9diaN", for N from 22 to 28.
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    /**
     * One counter per plan day, each 0 or 1 from its stored flag. The progress methods add all 28,
     * so the sum is the number of days marked done.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0,
            dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0,
            dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0,
            dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0,
            dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Both totals editors are created in onCreateView. startProgress and lessProgress call them
     * unchecked, so calling either method before the view is built throws a NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    public FragSemana4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Assigned before any listener is attached, because every handler below reads through it.
        // A missing key reads as false throughout this class.
        sp = getActivity().getSharedPreferences("Plan9", Context.MODE_PRIVATE);

        boolean mes4Dias = sp.getBoolean("4Dias", false);
        boolean mes5Dias = sp.getBoolean("5Dias", false);
        boolean mes6Dias = sp.getBoolean("6Dias", false);

        // Flags are tested in the order 4, 5, 6, so the first true one wins. With none true, the
        // layout inflated above is kept, which is the same layout the 4-day case inflates.
        if (mes4Dias){
            rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if (mes5Dias){
            rootView = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if (mes6Dias){
            rootView = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // All seven ids must exist in whichever layout was chosen; otherwise findViewById returns
        // null and the listener call on it throws.
        Button22 = (LinearLayout) rootView.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);

        Button23 = (LinearLayout) rootView.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);

        Button24 = (LinearLayout) rootView.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);

        Button25 = (LinearLayout) rootView.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);

        Button26 = (LinearLayout) rootView.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);

        Button27 = (LinearLayout) rootView.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);

        Button28 = (LinearLayout) rootView.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        // Boxes use ids circle_check_box_01 to _07 in the same slot order as the rows, so box and
        // row of one slot refer to the same day.
        checkBox22 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox23 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox24 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox25 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox26 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox27 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox28 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);

        // Boxes are restored from storage while no listener is set, so this restore cannot reach
        // the handlers below: nothing is rewritten and nothing is recounted. A day never stored
        // starts unticked.
        checkBox22.setChecked(sp.getBoolean("Plan9dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan9dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan9dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan9dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan9dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan9dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan9dia28", false));


        // Each box writes through its own editor, and every handler applies right after its put,
        // so no box's change waits on another's.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // Created here, ahead of the listeners, which are the only callers of the progress methods
        // in this class.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The flag is put and applied before the recount. apply updates the in-memory preferences
        // at once, and the recount reads every flag back from sp, so recounting first would miss
        // this very change.
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor22.putBoolean("Plan9dia22", isChecked);
                editor22.apply();
                // A tick goes to startProgress and an untick to lessProgress. Both rebuild all 28
                // counters from storage, so either path gives the same totals.
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        // Same pattern for day 23: its own editor, key "Plan9dia23", then a recount.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan9dia23", isChecked);
                editor23.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan9dia24", isChecked);
                editor24.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan9dia25", isChecked);
                editor25.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan9dia26", isChecked);
                editor26.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan9dia27", isChecked);
                editor27.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        // Day 28 is the last tracked key. Ticking it with the other 27 already stored gives 28 of
        // 28, that is 100 percent and 0 days left.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan9dia28", isChecked);
                editor28.apply();
                if (isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });



        // Seeds the counters from every stored day flag. Each counter is always 0 or 1, which
        // keeps the sums below within 0 to 28.
        if (sp.getBoolean("Plan9dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan9dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan9dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan9dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan9dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan9dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan9dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan9dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan9dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan9dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan9dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan9dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan9dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan9dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan9dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan9dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("Plan9dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan9dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan9dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan9dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan9dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        // Days 22 to 28 use the same keys as the boxes restored above, so these counters agree
        // with what is on screen.
        if (sp.getBoolean("Plan9dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan9dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan9dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan9dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan9dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan9dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan9dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }


        // Returns the view whose rows and boxes were wired above, which is the re-inflated one
        // when a day-count flag was set.
        return rootView;
    }

    /**
     * Recomputes plan progress after a day is unticked. It sets every counter from its flag in sp.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // Clear the counters of days that are no longer marked as done
        if (!sp.getBoolean("Plan9dia01", false)) {
            dia01 = 0;
        }

        if (!sp.getBoolean("Plan9dia02", false)) {
            dia02 = 0;
        }

        if (!sp.getBoolean("Plan9dia03", false)) {
            dia03 = 0;
        }

        if (!sp.getBoolean("Plan9dia04", false)) {
            dia04 = 0;
        }

        if (!sp.getBoolean("Plan9dia05", false)) {
            dia05 = 0;
        }

        if (!sp.getBoolean("Plan9dia06", false)) {
            dia06 = 0;
        }

        if (!sp.getBoolean("Plan9dia07", false)) {
            dia07 = 0;
        }

        if (!sp.getBoolean("Plan9dia08", false)) {
            dia08 = 0;
        }

        if (!sp.getBoolean("Plan9dia09", false)) {
            dia09 = 0;
        }

        if (!sp.getBoolean("Plan9dia10", false)) {
            dia10 = 0;
        }

        if (!sp.getBoolean("Plan9dia11", false)) {
            dia11 = 0;
        }

        if (!sp.getBoolean("Plan9dia12", false)) {
            dia12 = 0;
        }

        if (!sp.getBoolean("Plan9dia13", false)) {
            dia13 = 0;
        }

        if (!sp.getBoolean("Plan9dia14", false)) {
            dia14 = 0;
        }

        if (!sp.getBoolean("Plan9dia15", false)) {
            dia15 = 0;
        }

        if (!sp.getBoolean("Plan9dia16", false)) {
            dia16 = 0;
        }

        if (!sp.getBoolean("Plan9dia17", false)) {
            dia17 = 0;
        }

        if (!sp.getBoolean("Plan9dia18", false)) {
            dia18 = 0;
        }

        if (!sp.getBoolean("Plan9dia19", false)) {
            dia19 = 0;
        }

        if (!sp.getBoolean("Plan9dia20", false)) {
            dia20 = 0;
        }

        if (!sp.getBoolean("Plan9dia21", false)) {
            dia21 = 0;
        }

        if (!sp.getBoolean("Plan9dia22", false)) {
            dia22 = 0;
        }

        if (!sp.getBoolean("Plan9dia23", false)) {
            dia23 = 0;
        }

        if (!sp.getBoolean("Plan9dia24", false)) {
            dia24 = 0;
        }

        if (!sp.getBoolean("Plan9dia25", false)) {
            dia25 = 0;
        }

        if (!sp.getBoolean("Plan9dia26", false)) {
            dia26 = 0;
        }

        if (!sp.getBoolean("Plan9dia27", false)) {
            dia27 = 0;
        }

        if (!sp.getBoolean("Plan9dia28", false)) {
            dia28 = 0;
        }

        // The sum of the 28 counters is the number of days stored as done, from 0 to 28.
        double pasos = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07
                + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23
                + dia24 + dia25 + dia26 + dia27 + dia28);

        // 28 is the number of day keys counted, so all days done gives exactly 100 percent.
        double maxOfProgress = 28;

        // Example: 10 days done gives 1000 / 28 = 35.714..., and 28 - 10 = 18 days remain.
        double percentaje = (100d * pasos) / maxOfProgress;
        double dias = 28 - pasos;

        // The bar and the stored percent truncate, so 35.714 becomes 35, while "%.0f" below rounds
        // the label to 36. With 7 done all three read 25, since 700 / 28 is exact.
        Plan9Act.progressBar.setProgress((int) percentaje);

        // String.format uses the default locale, so the digits follow the device's locale
        // settings.
        Plan9Act.textPercent.setText(String.format("%.0f", percentaje));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", dias));

        int porcentaje = (int) percentaje;
        // pasos is a whole count, so this cast loses nothing; only the percent can be truncated.
        int diasrestantes = (int) dias;

        // Stored under "Plan9Percent" and "Plan9Dias". Any later reader of these keys sees the
        // truncated percent, not the rounded label.
        editorTOTAL.putInt("Plan9Percent", porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias", diasrestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Recomputes plan progress after a day is ticked. It sets every counter from its flag. All 28
     * flags are re-read, so days marked in other weeks' screens since this view was created are
     * counted too.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Same 28 keys in the same order as lessProgress. The two methods only start from opposite
        // defaults, so they agree on every stored state.
        if (sp.getBoolean("Plan9dia01", false)) {
            dia01 = 1;
        }

        if (sp.getBoolean("Plan9dia02", false)) {
            dia02 = 1;
        }

        if (sp.getBoolean("Plan9dia03", false)) {
            dia03 = 1;
        }

        if (sp.getBoolean("Plan9dia04", false)) {
            dia04 = 1;
        }

        if (sp.getBoolean("Plan9dia05", false)) {
            dia05 = 1;
        }

        if (sp.getBoolean("Plan9dia06", false)) {
            dia06 = 1;
        }

        if (sp.getBoolean("Plan9dia07", false)) {
            dia07 = 1;
        }

        if (sp.getBoolean("Plan9dia08", false)) {
            dia08 = 1;
        }

        if (sp.getBoolean("Plan9dia09", false)) {
            dia09 = 1;
        }

        if (sp.getBoolean("Plan9dia10", false)) {
            dia10 = 1;
        }

        if (sp.getBoolean("Plan9dia11", false)) {
            dia11 = 1;
        }

        if (sp.getBoolean("Plan9dia12", false)) {
            dia12 = 1;
        }

        if (sp.getBoolean("Plan9dia13", false)) {
            dia13 = 1;
        }

        if (sp.getBoolean("Plan9dia14", false)) {
            dia14 = 1;
        }

        if (sp.getBoolean("Plan9dia15", false)) {
            dia15 = 1;
        }

        if (sp.getBoolean("Plan9dia16", false)) {
            dia16 = 1;
        }

        if (sp.getBoolean("Plan9dia17", false)) {
            dia17 = 1;
        }

        if (sp.getBoolean("Plan9dia18", false)) {
            dia18 = 1;
        }

        if (sp.getBoolean("Plan9dia19", false)) {
            dia19 = 1;
        }

        if (sp.getBoolean("Plan9dia20", false)) {
            dia20 = 1;
        }

        if (sp.getBoolean("Plan9dia21", false)) {
            dia21 = 1;
        }

        if (sp.getBoolean("Plan9dia22", false)) {
            dia22 = 1;
        }

        if (sp.getBoolean("Plan9dia23", false)) {
            dia23 = 1;
        }

        if (sp.getBoolean("Plan9dia24", false)) {
            dia24 = 1;
        }

        if (sp.getBoolean("Plan9dia25", false)) {
            dia25 = 1;
        }

        if (sp.getBoolean("Plan9dia26", false)) {
            dia26 = 1;
        }

        if (sp.getBoolean("Plan9dia27", false)) {
            dia27 = 1;
        }

        if (sp.getBoolean("Plan9dia28", false)) {
            dia28 = 1;
        }

        // Same formula as lessProgress: with none done, 0 percent and 28 days; with 14 done, 1400
        // / 28 = 50 percent and 14 days left.
        double pasos = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07
                + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23
                + dia24 + dia25 + dia26 + dia27 + dia28);

        double maxOfProgress = 28;

        double percentaje = (100d * pasos) / maxOfProgress;
        double dias = 28 - pasos;

        // Plan9Act's progressBar and text fields are reached statically. Each must already refer
        // to a view when a box is toggled, or these calls throw.
        Plan9Act.progressBar.setProgress((int) percentaje);

        Plan9Act.textPercent.setText(String.format("%.0f", percentaje));
        Plan9Act.textDiasRestantes.setText(String.format("%.0f", dias));

        int porcentaje = (int) percentaje;
        int diasrestantes = (int) dias;

        // Each apply updates reads from sp at once and writes to disk in the background, so a
        // later recount sees these totals immediately.
        editorTOTAL.putInt("Plan9Percent", porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan9Dias", diasrestantes);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {

        // Here 4Dias defaults to true, unlike onCreateView where it defaults to false. With no
        // choice stored, a tap follows the 4-day table, which matches layout a that was shown in
        // that case.
        final boolean[] mes4Dias = {sp.getBoolean("4Dias", true)};
        final boolean[] mes5Dias = {sp.getBoolean("5Dias", false)};
        final boolean[] mes6Dias = {sp.getBoolean("6Dias", false)};

        // 4-day table: slots 1 to 4 open day dialogs 1 to 4, and slots 5 to 7 open the rest
        // dialog.
        if (mes4Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Each dialog is constructed with the fragment's context and not kept; what it
                    // shows and when is left to its constructor.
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
                // An id outside the seven slots does nothing.
                default:
                    break;
            }
        }

        // 5-day table: slots 1 to 5 open day dialogs 1 to 5, and slots 6 and 7 rest.
        if (mes5Dias[0]) {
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
                default:
                    break;
            }
        } else if (mes6Dias[0]) {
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
                default:
                    break;
            }
        }
    }
}
