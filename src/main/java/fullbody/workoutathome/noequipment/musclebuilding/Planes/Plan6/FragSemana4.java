/*
 * Shows days 22 to 28 of a 28-day plan as seven tappable rows, each with a completion check
 * circle, and keeps an overall progress figure up to date. The 4Dias, 5Dias and 6Dias flags in the
 * private "Plan6" preferences decide which of three layouts is inflated and which dialog each row
 * opens. Toggling a circle stores its Plan6dia22 to Plan6dia28 flag. Then startProgress or
 * lessProgress re-reads all 28 day flags, pushes the percentage and remaining-day count into the
 * static views on Plan6Act, and stores both as Plan6Percent and Plan6Dias. onCreateView must run
 * first, because it sets the preferences handle and the two total editors that both recompute
 * methods use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
 * Acts as its own click listener for the seven rows, while each check circle gets its own
 * anonymous change listener inside onCreateView.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {

    /**
     * Check circles for days 22 to 28, bound in order to the first to seventh circle ids of
     * whichever layout was inflated.
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    /**
     * Row containers for days 22 to 28. Their clicks reach onClick, which switches on the layout
     * ids Button01 to Button07, not on these fields.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;

    /**
     * Set in onCreateView, and every read and edit in this class goes through it, so neither
     * recompute method nor onClick can work before that call.
     */
    SharedPreferences sp;

    /**
     * One 0-or-1 counter per plan day, and their sum is the number of completed days behind the
     * percentage. Each recompute resets all 28 before re-reading, so only their values at the end
     * of a recompute matter.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28= 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Layout a is inflated up front so the view is never null when none of the three day-count
        // flags is stored. The branches below replace it when a flag is set.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        sp = getActivity().getSharedPreferences("Plan6", Context.MODE_PRIVATE);
        // The flags are tested in the order 4, 5, 6, so if more than one is stored true, the first
        // true one picks the layout.
        boolean a1 = sp.getBoolean("4Dias", false);
        boolean a2 = sp.getBoolean("5Dias", false);
        boolean a3 = sp.getBoolean("6Dias", false);

        if(a1){
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if(a2){
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if(a3){
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // The same seven ids are looked up whichever layout was chosen, so each of the three
        // layouts must contain all of them. Row Button01 on this screen is day 22.
        Button22 = view.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = view.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = view.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = view.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = view.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = view.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = view.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        // As with the rows, circle ids 01 to 07 map to days 22 to 28, and all three layouts must
        // provide them.
        checkBox22 = view.findViewById(R.id.circle_check_box_01);
        checkBox23 = view.findViewById(R.id.circle_check_box_02);
        checkBox24 = view.findViewById(R.id.circle_check_box_03);
        checkBox25 = view.findViewById(R.id.circle_check_box_04);
        checkBox26 = view.findViewById(R.id.circle_check_box_05);
        checkBox27 = view.findViewById(R.id.circle_check_box_06);
        checkBox28 = view.findViewById(R.id.circle_check_box_07);

        // Every editor comes from the same preferences, and each apply writes only the single key
        // put on that editor.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // These field editors are used by startProgress and lessProgress, and they are assigned
        // only here, so a recompute before onCreateView would find them null.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Stored state is restored before any listener is attached, so these setChecked calls
        // cannot reach the listeners below and cannot write keys or recompute progress.
        checkBox22.setChecked(sp.getBoolean("Plan6dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan6dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan6dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan6dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan6dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan6dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan6dia28", false));

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is applied before the recompute, and apply updates the in-memory
                // preferences at once, so the recompute's reads already see this day's new state.
                editor22.putBoolean("Plan6dia22", isChecked);
                editor22.apply();
                if (isChecked) {
                    // Both branches end with the same totals, because each recompute method
                    // rebuilds all 28 counters from the stored flags.
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same pattern as day 22, for day 23 under key Plan6dia23. Each remaining circle repeats
        // it with its own key.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan6dia23", isChecked);
                editor23.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan6dia24", isChecked);
                editor24.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan6dia25", isChecked);
                editor25.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan6dia26", isChecked);
                editor26.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan6dia27", isChecked);
                editor27.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 28 is the last counted day, and checking it when the other 27 are stored raises the
        // total to 100 percent.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan6dia28", isChecked);
                editor28.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Seeds all 28 counters, days 1 to 21 from other weeks and 22 to 28 from this one, from
        // the shared "Plan6" file. Each later recompute reads all 28 from the file again.
        if (sp.getBoolean("Plan6dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan6dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan6dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan6dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan6dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan6dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan6dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan6dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan6dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan6dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan6dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan6dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan6dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan6dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan6dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan6dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan6dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan6dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan6dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan6dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan6dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        // Days 22 to 28 also drive the circles above, and these counters start from the same
        // stored flags.
        if (sp.getBoolean("Plan6dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan6dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan6dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan6dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan6dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan6dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan6dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters seeded above are not pushed to Plan6Act here, so the progress views change
        // only after a circle is toggled.
        return view;
    }

    //cuadrados verdes completados para barra de progreso al quitar
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // The empty branches are deliberate. This pass lowers counters of days that are now
        // unchecked, and a day still checked keeps the 1 set above.
        if (sp.getBoolean("Plan6dia01", false)) {

        } else {
            // Day 1 is read from the shared file like every other day, so a day unchecked on
            // another week's screen also drops out of the count.
            dia01 = 0;
        }
        if (sp.getBoolean("Plan6dia02", false)) {

        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan6dia03", false)) {

        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan6dia04", false)) {

        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan6dia05", false)) {

        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan6dia06", false)) {

        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan6dia07", false)) {

        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan6dia08", false)) {

        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan6dia09", false)) {

        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan6dia10", false)) {

        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan6dia11", false)) {

        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan6dia12", false)) {

        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan6dia13", false)) {

        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan6dia14", false)) {

        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan6dia15", false)) {

        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan6dia16", false)) {

        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan6dia17", false)) {

        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan6dia18", false)) {

        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan6dia19", false)) {

        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan6dia20", false)) {

        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan6dia21", false)) {

        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan6dia22", false)) {

        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan6dia23", false)) {

        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan6dia24", false)) {

        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan6dia25", false)) {

        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan6dia26", false)) {

        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan6dia27", false)) {

        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan6dia28", false)) {

        } else {
            dia28 = 0;
        }

        // a is the number of completed days, 0 to 28. It is a double so the percentage below keeps
        // its fraction.
        double a = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // For example, 10 completed days give b = 1000 / 28 = 35.71... and d = 18.
        double b = 100 * a / 28;
        double d = 28 - a;

        // The cast truncates, so with 10 days the bar shows 35, while the %.0f text below rounds
        // and shows 36.
        Plan6Act.progressBar.setProgress((int) b);
        Plan6Act.textPercent.setText(String.format("%.0f",b));
        // d is always a whole number, so this text shows it exactly, for example 18 with 10 days
        // done.
        Plan6Act.textDiasRestantes.setText(String.format("%.0f",d));

        // Stored as the truncated int, for example 35 with 10 days done, not the rounded value
        // shown in the text.
        editorTOTAL.putInt("Plan6Percent", (int) b);
        editorTOTAL.apply();

        // Ranges from 0 when all 28 days are done to 28 when none are.
        editorTOTALDIAS.putInt("Plan6Dias", (int) d);
        editorTOTALDIAS.apply();
    }

    /**
     * Declared here but assigned in onCreateView, and both recompute methods write their totals
     * through them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    //cuadrados verdes complatados para la barra de progreso al terminar
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // This raises the counters of checked days to 1 after the clear above; each pass re-reads
        // all 28 keys so days from other weeks count too.
        if (sp.getBoolean("Plan6dia01", false)) {
            // The counter is set only when the day is stored as done, so any day with no stored
            // key counts as 0.
            dia01 = 1;
        }
        if (sp.getBoolean("Plan6dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan6dia03", false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan6dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan6dia05", false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan6dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan6dia07", false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan6dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan6dia09", false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan6dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan6dia11", false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan6dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan6dia13", false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan6dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan6dia15", false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan6dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan6dia17", false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan6dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan6dia19", false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan6dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan6dia21", false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan6dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan6dia23", false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan6dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan6dia25", false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan6dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan6dia27", false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan6dia28", false)) {
            dia28 = 1;
        }

        // Gives the same totals as lessProgress. For example, with all 28 flags set, b = 100 and d
        // = 0, and with 7 set, b = 25 and d = 21.
        double a = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        double b = 100 * a / 28;
        double d = 28 - a;

        // Writes to static views held on Plan6Act, not to views in this fragment's own layout.
        Plan6Act.progressBar.setProgress((int) b);
        Plan6Act.textPercent.setText(String.format("%.0f",b));
        Plan6Act.textDiasRestantes.setText(String.format("%.0f",d));

        // Uses the same editor as lessProgress, so the last recompute to apply sets the stored
        // percentage.
        editorTOTAL.putInt("Plan6Percent", (int) b);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan6Dias", (int) d);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {

        // Unlike onCreateView, 4Dias defaults to true here, so with no flag stored the 4-day
        // mapping applies, matching the fallback layout a.
        boolean a1[] = {sp.getBoolean("4Dias", true)};
        boolean a2[] = {sp.getBoolean("5Dias", false)};
        boolean a3[] = {sp.getBoolean("6Dias", false)};

        // 4-day mapping: rows 1 to 4 open the Dia01 to Dia04 dialogs, and rows 5 to 7 open
        // DialogDescanso.
        if (a1[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Only the row position selects the dialog. It gets just a context, and no day
                    // number from this screen is passed on.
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
                    // Rows past the plan's active day count all construct DialogDescanso with the
                    // same context.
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

        // This if stands apart from the 4Dias check above, while 5Dias and 6Dias form an else-if
        // chain, so 6Dias is consulted only when 5Dias is false.
        if (a2[0]) {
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
                    // The 5-day mapping adds Dia05Dialog on row 5, leaving rows 6 and 7 to
                    // DialogDescanso.
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;
            }
        } else if (a3[0]) {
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
                    // Row 7 opens DialogDescanso in every mapping, whichever day-count flag is
                    // set.
                    new DialogDescanso(getContext());
                    break;
            }
        }
    }
}
