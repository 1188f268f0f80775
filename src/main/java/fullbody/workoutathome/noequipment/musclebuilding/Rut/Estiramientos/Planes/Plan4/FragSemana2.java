/*
 * Shows week two (days 8 to 14) of a 28-day stretching plan and keeps each day's completion as a
 * boolean in the private preferences file EstPlan4. onCreateView relabels a shared seven-row
 * layout and restores each checkbox from its day key, and only then attaches listeners. Toggling a
 * box writes that key and calls startProgress or lessProgress. Each of those recounts all 28 keys,
 * pushes the percentage and remaining days to the static views of Plan4Est, and stores both
 * totals. Tapping a row opens that day's activity. The progress methods need sp and the two total
 * editors, which exist only after onCreateView has run, and the Plan4Est views must already be set
 * when any box is toggled.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;

/**
 * Acts as the single click listener for the seven day rows, and onClick tells them apart by view
 * id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Named for the days they open, but filled from the layout's generic slot ids Button01 to
     * Button07.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Each checkBoxNN sits in slot NN minus seven and mirrors key EstPlan4diaNN; for example,
     * checkBox10 is circle_check_box_03 and key EstPlan4dia10.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;
    /**
     * Handle to the EstPlan4 preferences. It is null until onCreateView runs, and every recount
     * reads it again.
     */
    SharedPreferences sp;
    /**
     * One counter per day of the plan, each 0 or 1, so their sum is the number of completed days
     * from 0 to 28. All 28 are held here although this screen shows seven, because progress spans
     * the whole plan.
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
     * Used only by the two progress methods, to store the truncated percentage and the
     * remaining-day count. It stays null until onCreateView assigns it, so a recount before then
     * would fail.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds a fragment's returned view to
        // the container itself.
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The layout is shared with other weekly screens, so its seven labels are generic and get
        // relabeled below.
        TextView dia1 = v.findViewById(R.id.dia1);
        TextView dia2 = v.findViewById(R.id.dia2);
        TextView dia3 = v.findViewById(R.id.dia3);
        TextView dia4 = v.findViewById(R.id.dia4);
        TextView dia5 = v.findViewById(R.id.dia5);
        TextView dia6 = v.findViewById(R.id.dia6);
        TextView dia7 = v.findViewById(R.id.dia7);

        // Slot 1 shows day 8 through slot 7 showing day 14; the buttons and checkboxes below use
        // the same offset of seven.
        dia1.setText(R.string.dia8);
        dia2.setText(R.string.dia9);
        dia3.setText(R.string.dia10);
        dia4.setText(R.string.dia11);
        dia5.setText(R.string.dia12);
        dia6.setText(R.string.dia13);
        dia7.setText(R.string.dia14);

        // Every row registers this fragment as its listener, which is why onClick only needs the
        // seven slot ids.
        Button08 = v.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);
        Button09 = v.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = v.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = v.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = v.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = v.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = v.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        checkBox08 = v.findViewById(R.id.circle_check_box_01);
        checkBox09 = v.findViewById(R.id.circle_check_box_02);
        checkBox10 = v.findViewById(R.id.circle_check_box_03);
        checkBox11 = v.findViewById(R.id.circle_check_box_04);
        checkBox12 = v.findViewById(R.id.circle_check_box_05);
        checkBox13 = v.findViewById(R.id.circle_check_box_06);
        checkBox14 = v.findViewById(R.id.circle_check_box_07);

        // This one file holds all 28 day keys plus the two totals written by the progress methods.
        sp = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);

        // States are restored before any listener is attached below, so restoring them cannot
        // trigger a write or a recount. A missing key reads as false, meaning not done.
        checkBox08.setChecked(sp.getBoolean("EstPlan4dia08", false));
        checkBox09.setChecked(sp.getBoolean("EstPlan4dia09", false));
        checkBox10.setChecked(sp.getBoolean("EstPlan4dia10", false));
        checkBox11.setChecked(sp.getBoolean("EstPlan4dia11", false));
        checkBox12.setChecked(sp.getBoolean("EstPlan4dia12", false));
        checkBox13.setChecked(sp.getBoolean("EstPlan4dia13", false));
        checkBox14.setChecked(sp.getBoolean("EstPlan4dia14", false));


        // One editor per checkbox plus two for the totals. Each is applied right after its put, so
        // no editor carries pending changes into a later toggle.
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();
        // Kept in fields so the progress methods, which run later from the listeners, can reach
        // them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Runs on each toggle of the box. It stores the day's new state first and then recounts.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("EstPlan4dia08", isChecked);
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the recount just after reads this day's new state. Recounting
                // before this line would count the old state.
                editor08.apply();
                // Checking adds this day and unchecking removes it; the other 27 counters are
                // just refreshed from storage, so both branches yield the same sum either way.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Days 9 to 14 repeat the day 8 pattern, each with its own editor and key.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("EstPlan4dia09", isChecked);
                editor09.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("EstPlan4dia10", isChecked);
                editor10.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("EstPlan4dia11", isChecked);
                editor11.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("EstPlan4dia12", isChecked);
                editor12.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("EstPlan4dia13", isChecked);
                editor13.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Day 14 closes the week; like the others, this listener writes only its own key and
        // leaves the other 27 untouched.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("EstPlan4dia14", isChecked);
                editor14.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });


        // Seed all 28 counters from storage, including days of other weeks completed elsewhere.
        if (sp.getBoolean("EstPlan4dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan4dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan4dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan4dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan4dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan4dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan4dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        // From day 8 on, these are the keys the checkboxes were just restored from, so each
        // counter agrees with the box shown for the same day.
        if (sp.getBoolean("EstPlan4dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan4dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan4dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan4dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan4dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan4dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan4dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        // Days 15 to 28 have no control on this screen, so their counters reflect only what
        // storage holds.
        if (sp.getBoolean("EstPlan4dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan4dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan4dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan4dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan4dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan4dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan4dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan4dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan4dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan4dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan4dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan4dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan4dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan4dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Nothing in this method updates the Plan4Est views; they are recomputed only when a box
        // here is toggled.
        return v;
    }

    /**
     * Recomputes progress after a day is unchecked. It sets every counter to 1 and lowers to 0
     * those whose day is not stored as done. Example: 7 of 28 checked then one unchecked gives 6
     * done, 600/28 = 21.43 so the bar shows 21 and 22 days remain.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The unchecked day was applied before this call, so its key now reads false and its
        // counter ends at 0.
        if (!sp.getBoolean("EstPlan4dia01", false)) {
            dia01 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia02", false)) {
            dia02 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia03", false)) {
            dia03 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia04", false)) {
            dia04 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia05", false)) {
            dia05 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia06", false)) {
            dia06 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia07", false)) {
            dia07 = 0;
        }

        // Days 8 to 14 are the only keys this screen writes; the other 21 are only read here.
        if (!sp.getBoolean("EstPlan4dia08", false)) {
            dia08 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia09", false)) {
            dia09 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia10", false)) {
            dia10 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia11", false)) {
            dia11 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia12", false)) {
            dia12 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia13", false)) {
            dia13 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia14", false)) {
            dia14 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia15", false)) {
            dia15 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia16", false)) {
            dia16 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia17", false)) {
            dia17 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia18", false)) {
            dia18 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia19", false)) {
            dia19 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia20", false)) {
            dia20 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia21", false)) {
            dia21 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia22", false)) {
            dia22 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia23", false)) {
            dia23 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia24", false)) {
            dia24 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia25", false)) {
            dia25 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia26", false)) {
            dia26 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia27", false)) {
            dia27 = 0;
        }

        if (!sp.getBoolean("EstPlan4dia28", false)) {
            dia28 = 0;
        }

        // Sum of the 28 flags, from 0 to 28.
        double ejerd = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +dia10 + dia11 + dia12
                + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25
                + dia26 + dia27 + dia28);

        // Plan length in days, held as a double so that 100 * ejerd / TOTAL keeps its fraction
        // instead of dividing integers.
        double TOTAL = 28;

        // Days still to complete; for example, 6 done gives 22.
        double percent2 = TOTAL - ejerd;

        // Stays within 0 to 100 because ejerd cannot exceed 28.
        double percent = 100 * ejerd / TOTAL;

        // The bar gets the truncated value, while the label below is rounded by %.0f. With 15
        // done, 1500/28 = 53.57, so the bar shows 53 and the text shows 54.
        Plan4Est.progressBar.setProgress((int) percent);
        Plan4Est.textPercent.setText(String.format("%.0f", percent));
        // percent2 is always a whole number, so %.0f prints it exactly.
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", percent2));
        // The stored value is the truncated percentage, so it matches the bar rather than the
        // label.
        editorTOTAL.putInt("EstPlan4TOTAL", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) percent2);
        editorTOTALDIAS.apply();

    }

    /**
     * Recomputes progress after a day is checked. It clears every counter and raises to 1 those
     * whose day is stored as done, the mirror of lessProgress; the sum and storage steps are
     * identical. Example: all 28 checked gives 100 percent and 0 days remaining.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only keys stored as true raise a counter from 0; keys that are missing or false leave it
        // at 0.
        if (sp.getBoolean("EstPlan4dia01", false)) {
            dia01 = 1;
        }

        if (sp.getBoolean("EstPlan4dia02", false)) {
            dia02 = 1;
        }

        if (sp.getBoolean("EstPlan4dia03", false)) {
            dia03 = 1;
        }

        if (sp.getBoolean("EstPlan4dia04", false)) {
            dia04 = 1;
        }

        if (sp.getBoolean("EstPlan4dia05", false)) {
            dia05 = 1;
        }

        if (sp.getBoolean("EstPlan4dia06", false)) {
            dia06 = 1;
        }

        if (sp.getBoolean("EstPlan4dia07", false)) {
            dia07 = 1;
        }

        // The just-checked day was applied before this call, so its key reads true and its counter
        // becomes 1.
        if (sp.getBoolean("EstPlan4dia08", false)) {
            dia08 = 1;
        }

        if (sp.getBoolean("EstPlan4dia09", false)) {
            dia09 = 1;
        }

        if (sp.getBoolean("EstPlan4dia10", false)) {
            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan4dia11", false)) {
            dia11 = 1;
        }

        if (sp.getBoolean("EstPlan4dia12", false)) {
            dia12 = 1;
        }

        if (sp.getBoolean("EstPlan4dia13", false)) {
            dia13 = 1;
        }

        if (sp.getBoolean("EstPlan4dia14", false)) {
            dia14 = 1;
        }

        if (sp.getBoolean("EstPlan4dia15", false)) {
            dia15 = 1;
        }

        if (sp.getBoolean("EstPlan4dia16", false)) {
            dia16 = 1;
        }

        if (sp.getBoolean("EstPlan4dia17", false)) {
            dia17 = 1;
        }

        if (sp.getBoolean("EstPlan4dia18", false)) {
            dia18 = 1;
        }

        if (sp.getBoolean("EstPlan4dia19", false)) {
            dia19 = 1;
        }

        if (sp.getBoolean("EstPlan4dia20", false)) {
            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan4dia21", false)) {
            dia21 = 1;
        }

        if (sp.getBoolean("EstPlan4dia22", false)) {
            dia22 = 1;
        }

        if (sp.getBoolean("EstPlan4dia23", false)) {
            dia23 = 1;
        }

        if (sp.getBoolean("EstPlan4dia24", false)) {
            dia24 = 1;
        }

        if (sp.getBoolean("EstPlan4dia25", false)) {
            dia25 = 1;
        }

        if (sp.getBoolean("EstPlan4dia26", false)) {
            dia26 = 1;
        }

        if (sp.getBoolean("EstPlan4dia27", false)) {
            dia27 = 1;
        }

        if (sp.getBoolean("EstPlan4dia28", false)) {
            dia28 = 1;
        }

        // Same sum as in lessProgress; for example, 14 done gives 14, then 50 percent and 14 days
        // left.
        double ejerd = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +dia10 + dia11 + dia12
                + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25
                + dia26 + dia27 + dia28);

        double TOTAL = 28;

        double percent2 = TOTAL - ejerd;

        double percent = 100 * ejerd / TOTAL;

        // These static views of Plan4Est must already hold their widgets, since the fragment
        // writes to them directly.
        Plan4Est.progressBar.setProgress((int) percent);
        Plan4Est.textPercent.setText(String.format("%.0f", percent));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", percent2));
        // Both totals are rewritten on every toggle here, so after each one the stored values
        // match the latest recount.
        editorTOTAL.putInt("EstPlan4TOTAL", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) percent2);
        editorTOTALDIAS.apply();

    }

    /**
     * Opens the day activity for the tapped row, with Button01 opening Dia08 through Button07
     * opening Dia14.
     */
    public void onClick(View v) {

        // A view id outside the seven slots matches no case, so the click does nothing.
        switch (v.getId()) {
            case R.id.Button01:
                Intent iboton1 = new Intent(getContext(), Dia08.class);
                startActivity(iboton1);
                break;

            case R.id.Button02:
                Intent iboton2 = new Intent(getContext(), Dia09.class);
                startActivity(iboton2);
                break;

            case R.id.Button03:
                Intent iboton3 = new Intent(getContext(), Dia10.class);
                startActivity(iboton3);
                break;

            case R.id.Button04:
                Intent iboton4 = new Intent(getContext(), Dia11.class);
                startActivity(iboton4);
                break;

            case R.id.Button05:
                Intent iboton5 = new Intent(getContext(), Dia12.class);
                startActivity(iboton5);
                break;

            case R.id.Button06:
                Intent iboton6 = new Intent(getContext(), Dia13.class);
                startActivity(iboton6);
                break;

            case R.id.Button07:
                Intent iboton7 = new Intent(getContext(), Dia14.class);
                startActivity(iboton7);
                break;
        }
    }
}
