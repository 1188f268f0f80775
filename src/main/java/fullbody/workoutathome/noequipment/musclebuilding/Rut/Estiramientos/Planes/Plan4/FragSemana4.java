/*
 * Tracks one week (days 22 to 28) of a 28-day plan on a screen with seven rows, where each row has
 * a check box and can be tapped. onCreateView inflates a shared seven-row layout and relabels its
 * rows for days 22 to 28. It wires the taps to onClick and the check boxes to listeners, restores
 * each box from the "EstPlan4" preference file, and seeds 28 day counters. When a box changes, its
 * listener stores that day's flag and then calls startProgress or lessProgress. Those methods
 * rebuild all 28 counters from storage, then push the percent done and the days left to the static
 * views on Plan4Est and to two stored totals. Both methods read sp and the two total editors,
 * which are only set in onCreateView, so that callback must run before any progress update.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4;

import static android.content.Context.MODE_PRIVATE;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;

/**
 * Implements View.OnClickListener so that one onClick handles the taps on all seven rows, telling
 * them apart by view id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {

    /**
     * The "EstPlan4" preference file, assigned in onCreateView and read again by startProgress and
     * lessProgress on every check change.
     */
    SharedPreferences sp;
    /**
     * Each counter is 0 or 1 and mirrors the stored flag for one day of the 28-day plan. There are
     * counters for all 28 days, though this screen edits only days 22 to 28, because the totals
     * are computed over the whole plan.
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
     * The check boxes for days 22 to 28, bound in order to circle_check_box_01 through
     * circle_check_box_07 of the shared layout.
     */
    CircleCheckBox checkBox22;
    CircleCheckBox checkBox23;
    CircleCheckBox checkBox24;
    CircleCheckBox checkBox25;
    CircleCheckBox checkBox26;
    CircleCheckBox checkBox27;
    CircleCheckBox checkBox28;

    /**
     * The tappable rows for days 22 to 28, bound in order to Button01 through Button07. Tapping a
     * row opens that day's activity in onClick.
     */
    LinearLayout Button22;
    LinearLayout Button23;
    LinearLayout Button24;
    LinearLayout Button25;
    LinearLayout Button26;
    LinearLayout Button27;
    LinearLayout Button28;

    /**
     * These two editors write only the plan totals "EstPlan4TOTAL" and "EstPlan4TOTALDIAS". They
     * stay null until onCreateView, so calling startProgress or lessProgress before it would throw
     * a NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The layout uses generic ids for rows 1 to 7. Here row n stands for day 21 + n, so text
        // view dia1 gets the day 22 label and dia7 gets the day 28 label.
        View mView = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        ((TextView)mView.findViewById(R.id.dia1 )).setText(R.string.dia22);
        ((TextView)mView.findViewById(R.id.dia2 )).setText(R.string.dia23);
        ((TextView)mView.findViewById(R.id.dia3 )).setText(R.string.dia24);
        ((TextView)mView.findViewById(R.id.dia4 )).setText(R.string.dia25);
        ((TextView)mView.findViewById(R.id.dia5 )).setText(R.string.dia26);
        ((TextView)mView.findViewById(R.id.dia6 )).setText(R.string.dia27);
        ((TextView)mView.findViewById(R.id.dia7 )).setText(R.string.dia28);

        // Field names follow the day number but the view ids follow the row number. Button22 is
        // Button01, and so on. The switch in onClick must therefore test the layout ids, not the
        // day numbers.
        Button22 = mView.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = mView.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = mView.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = mView.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = mView.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = mView.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = mView.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        // Same row-to-day mapping as the buttons: circle_check_box_01 is day 22 and
        // circle_check_box_07 is day 28.
        checkBox22 = mView.findViewById(R.id.circle_check_box_01);
        checkBox23 = mView.findViewById(R.id.circle_check_box_02);
        checkBox24 = mView.findViewById(R.id.circle_check_box_03);
        checkBox25 = mView.findViewById(R.id.circle_check_box_04);
        checkBox26 = mView.findViewById(R.id.circle_check_box_05);
        checkBox27 = mView.findViewById(R.id.circle_check_box_06);
        checkBox28 = mView.findViewById(R.id.circle_check_box_07);

        // All 28 day flags and both totals live in this single file. That is how flags set on the
        // other week screens can be read here.
        sp = getActivity().getSharedPreferences("EstPlan4", MODE_PRIVATE);

        // Restores each box from its stored flag, where a missing key counts as not done. No
        // listener is attached yet at this point, so restoring the boxes cannot trigger a write or
        // a progress update.
        checkBox22.setChecked(sp.getBoolean("EstPlan4dia22", false));
        checkBox23.setChecked(sp.getBoolean("EstPlan4dia23", false));
        checkBox24.setChecked(sp.getBoolean("EstPlan4dia24", false));
        checkBox25.setChecked(sp.getBoolean("EstPlan4dia25", false));
        checkBox26.setChecked(sp.getBoolean("EstPlan4dia26", false));
        checkBox27.setChecked(sp.getBoolean("EstPlan4dia27", false));
        checkBox28.setChecked(sp.getBoolean("EstPlan4dia28", false));

        // Each check box has its own editor, and each editor only ever puts that box's key.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();
        // Kept in fields rather than locals because startProgress and lessProgress are separate
        // methods that also write through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The flag is applied before the progress method runs. apply() updates the in-memory
        // preferences at once and writes to disk later, so the getBoolean calls inside
        // startProgress and lessProgress already see the new value. If the order were swapped, the
        // day just changed would be counted with its old state.
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor22.putBoolean("EstPlan4dia22", isChecked);
                editor22.apply();

                // Both branches rebuild every counter from storage, so for the same stored flags
                // they produce the same totals. The direction only chooses which of the two
                // methods runs.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        // Same flow as day 22, for key "EstPlan4dia23". The remaining listeners repeat it for days
        // 24 to 28, each with its own editor and key.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor23.putBoolean("EstPlan4dia23", isChecked);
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

                editor24.putBoolean("EstPlan4dia24", isChecked);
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

                editor25.putBoolean("EstPlan4dia25", isChecked);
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

                editor26.putBoolean("EstPlan4dia26", isChecked);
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

                editor27.putBoolean("EstPlan4dia27", isChecked);
                editor27.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor28.putBoolean("EstPlan4dia28", isChecked);
                editor28.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        // Seeds all 28 counters from storage for the whole plan, including days checked on other
        // week screens.
        if (sp.getBoolean("EstPlan4dia01", false)) {
            // The counters are filled here, but nothing is summed or shown. The progress bar and
            // stored totals are only refreshed once a box on this screen changes.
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
        // Days 22 to 28 are the only flags this screen writes. The earlier days are read as they
        // were left by other screens.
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

        // Returns the inflated view. sp, both total editors and all listeners are set from here
        // on.
        return mView;
    }

    /**
     * Called after a box is unchecked. It sets every dia field to 1 and lowers it to 0 where the
     * stored flag is false, so it does not depend on what the fields held before. It then
     * publishes the recomputed totals.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Because getBoolean defaults to false, a day with no stored key is cleared to 0 the same
        // as one stored as not done.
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

        // Always between 0 and 28, since each counter is 0 or 1. The sum is held as a double so
        // that the division below keeps its fraction.
        double progress = dia01 +
                dia02 +
                dia03 +
                dia04 +
                dia05 +
                dia06 +
                dia07 +
                dia08 +
                dia09 +
                dia10 +
                dia11 +
                dia12 +
                dia13 +
                dia14 +
                dia15 +
                dia16 +
                dia17 +
                dia18 +
                dia19 +
                dia20 +
                dia21 +
                dia22 +
                dia23 +
                dia24 +
                dia25 +
                dia26 +
                dia27 +
                dia28;

        // Worked case: with 3 days stored as done, progressPercent is 300 / 28 = 10.714... and
        // restantes is 28 - 3 = 25. With all 28 done they are 100 and 0.
        double progressPercent = ((progress * 100) / 28);
        double restantes = 28 - progress;

        // The cast truncates, so 10.714 puts the bar at 10. The "%.0f" format rounds half up, so
        // the same value is shown as "11". The text uses the default locale's number format.
        Plan4Est.progressBar.setProgress((int) progressPercent);
        Plan4Est.textPercent.setText(String.format("%.0f", progressPercent));
        // restantes is always a whole number, so the format shows it exactly, for example "25".
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", restantes));
        // The stored percent is truncated the same way as the bar, for example 10. Each total goes
        // through its own editor and its own apply call.
        editorTOTAL.putInt("EstPlan4TOTAL", (int) progressPercent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) restantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Called after a box is checked. It is the mirror of lessProgress: it clears every dia field
     * and raises it to 1 where the stored flag is true.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Because getBoolean defaults to false, a day with no stored key stays at 0 here as well.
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

        // Summed exactly as in lessProgress. Given the same stored flags, both methods reach the
        // same total.
        double progress = dia01 +
                dia02 +
                dia03 +
                dia04 +
                dia05 +
                dia06 +
                dia07 +
                dia08 +
                dia09 +
                dia10 +
                dia11 +
                dia12 +
                dia13 +
                dia14 +
                dia15 +
                dia16 +
                dia17 +
                dia18 +
                dia19 +
                dia20 +
                dia21 +
                dia22 +
                dia23 +
                dia24 +
                dia25 +
                dia26 +
                dia27 +
                dia28;

        // Same worked numbers as in lessProgress: 3 done gives 10.714... percent and 25 days left.
        double progressPercent = ((progress * 100) / 28);
        double restantes = 28 - progress;

        // Writes the same three views and the same two stored totals as lessProgress, with the
        // same truncation of the bar and the stored percent.
        Plan4Est.progressBar.setProgress((int) progressPercent);
        Plan4Est.textPercent.setText(String.format("%.0f", progressPercent));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", restantes));
        editorTOTAL.putInt("EstPlan4TOTAL", (int) progressPercent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) restantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Opens the activity for the tapped day's row.
     */
    @Override
    public void onClick(View v) {
        // Matches the layout's row ids. A view whose id is not one of the seven falls through
        // without starting anything.
        switch (v.getId()) {

            case R.id.Button01:
                // Row Button01 is day 22, so it opens the Dia22 activity. The intent is built from
                // the fragment's context.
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

            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia28.class));
                break;

        }
    }
}
