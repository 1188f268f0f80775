/*
 * Shows one week of a 28-day plan as seven day buttons and seven round check boxes, with all state
 * kept in the "Plan6" SharedPreferences. onCreateView picks a layout from the stored 4Dias, 5Dias
 * or 6Dias flag, restores the boxes from Plan6dia01 to Plan6dia07 and attaches listeners that save
 * each toggle. After each save, startProgress or lessProgress recounts all 28 day flags, pushes
 * the percent and the remaining days into static views on Plan6Act and stores them as Plan6Percent
 * and Plan6Dias. onClick opens a day dialog or DialogDescanso, chosen from the same flags. Every
 * method needs onCreateView to have run first, since it assigns sp and the editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6;

import android.annotation.SuppressLint;
import android.app.Activity;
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
 * The fragment is the single click listener of all seven day buttons, so onClick tells them apart
 * by view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Bound in onCreateView to circle_check_box_01 to circle_check_box_07; box N shows and writes
     * the key Plan6diaN, for N from 01 to 07.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * Bound in onCreateView to Button01 to Button07; each click reaches onClick with the button as
     * its view.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * The "Plan6" preference file, opened in private mode. It is assigned in onCreateView and read
     * by every other method, so none of them may run before it.
     */
    SharedPreferences sp;

    /**
     * One counter per plan day, holding 0 or 1 to mirror the stored Plan6diaNN flag; each progress
     * method rebuilds all 28 before summing, so the sum ranges from 0 to 28.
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
     * Editors for the two totals. They are null until onCreateView assigns them, so calling either
     * progress method earlier would fail on them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment, for example
     * after a configuration change.
     */
    public FragSemana1() { }

    /**
     * Builds the week view: it inflates a layout, replaces it when a day-count flag is set, binds
     * and restores the boxes, attaches their save listeners and seeds the counters. It returns the
     * view without attaching it to container, because attachToRoot is false.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View view;

        // fragment_planes_w_a is kept when none of the three flags below is true.
        view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // getActivity() is non-null only while the fragment is attached, which holds during
        // onCreateView.
        sp = getActivity().getSharedPreferences("Plan6", Activity.MODE_PRIVATE);

        // The checks run in order, so when several flags are stored as true the first one wins:
        // 4Dias gives layout a, 5Dias layout b and 6Dias layout c.
        if (sp.getBoolean("4Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each of the three layouts must hold views with ids Button01 to Button07 and
        // circle_check_box_01 to circle_check_box_07. A missing id makes findViewById return null,
        // and the next call on that view throws.
        Button01 = view.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);

        Button02 = view.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);

        Button03 = view.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);

        Button04 = view.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);

        Button05 = view.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);

        Button06 = view.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);

        Button07 = view.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        checkBox01 = view.findViewById(R.id.circle_check_box_01);
        checkBox02 = view.findViewById(R.id.circle_check_box_02);
        checkBox03 = view.findViewById(R.id.circle_check_box_03);
        checkBox04 = view.findViewById(R.id.circle_check_box_04);
        checkBox05 = view.findViewById(R.id.circle_check_box_05);
        checkBox06 = view.findViewById(R.id.circle_check_box_06);
        checkBox07 = view.findViewById(R.id.circle_check_box_07);

        // Stored states are applied before this code attaches any listener, so restoring them
        // neither saves a flag nor recomputes progress.
        checkBox01.setChecked(sp.getBoolean("Plan6dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan6dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan6dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan6dia04", false));
        checkBox05.setChecked(sp.getBoolean("Plan6dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan6dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan6dia07", false));

        // One editor per box, plus two for the totals. The listeners capture the box editors and
        // reuse them on every toggle.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the recount that follows already sees this box's new value. Recounting before
                // this write would count the box's old state.
                editor01.putBoolean("Plan6dia01", isChecked);
                editor01.apply();

                // Checking leads to startProgress and unchecking to lessProgress. Both re-read
                // every flag and reach the same total, so the branch taken does not change the
                // result.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Boxes 02 to 07 repeat the pattern of box 01, each with its own editor and its own key,
        // Plan6dia02 to Plan6dia07.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor02.putBoolean("Plan6dia02", isChecked);
                editor02.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor03.putBoolean("Plan6dia03", isChecked);
                editor03.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor04.putBoolean("Plan6dia04", isChecked);
                editor04.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor05.putBoolean("Plan6dia05", isChecked);
                editor05.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor06.putBoolean("Plan6dia06", isChecked);
                editor06.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor07.putBoolean("Plan6dia07", isChecked);
                editor07.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // All 28 counters are seeded from the stored flags, though this fragment only toggles days
        // 01 to 07. The progress methods read all 28 again, so the totals include progress saved
        // under the other day keys.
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

        // Day 28 is the last key read. The plan length of 28 is also the divisor in both progress
        // methods, so changing the number of days means changing all three places.
        if (sp.getBoolean("Plan6dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // This method does not update the Plan6Act views itself; they change only when a box is
        // toggled.
        return view;
    }

    /**
     * Called after a box is unchecked. It sets every counter from its flag, 0 when false and 1
     * when true. Because every flag is re-read, the resulting total equals the number of true
     * flags.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A counter set to 1 above is reset here when its stored flag is false.
        if (!sp.getBoolean("Plan6dia01", false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan6dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan6dia03", false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan6dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan6dia05", false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan6dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan6dia07", false)) {
            dia07 = 0;
        }

        if (!sp.getBoolean("Plan6dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan6dia09", false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan6dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan6dia11", false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan6dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan6dia13", false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan6dia14", false)) {
            dia14 = 0;
        }

        if (!sp.getBoolean("Plan6dia15", false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan6dia16", false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan6dia17", false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan6dia18", false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan6dia19", false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan6dia20", false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan6dia21", false)) {
            dia21 = 0;
        }

        if (!sp.getBoolean("Plan6dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan6dia23", false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan6dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan6dia25", false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan6dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan6dia27", false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan6dia28", false)) {
            dia28 = 0;
        }

        // The divisor stays 28 whatever the 4, 5 or 6 day choice, so one day is worth 100/28,
        // about 3.57 percent.
        double dias = 28;

        // The int counters are summed and then widened to double, so the percentage below keeps
        // its fraction.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 +
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 +
                dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Example: 7 flags set gives 700 / 28 = 25.0 percent and 21 days left; 5 flags set gives
        // 17.857... percent and 23 days left.
        final double totalPorcent = (100 * total) / dias;
        double diasRestantes = dias - total;

        // The cast drops the fraction, so 17.857 shows as 17 on the bar, while the "%.0f" text
        // below rounds it to 18.
        Plan6Act.progressBar.setProgress((int) totalPorcent);
        Plan6Act.textPercent.setText(String.format("%.0f", totalPorcent));
        // diasRestantes is 28 minus a whole count, so its text has no fraction to round.
        Plan6Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored percent is truncated like the bar, so Plan6Percent holds 17 in the 5-flag
        // example.
        editorTOTAL.putInt("Plan6Percent", (int) totalPorcent);
        editorTOTAL.apply();

        // Plan6Dias is exact, because both the count and 28 are whole numbers.
        editorTOTALDIAS.putInt("Plan6Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a box is checked. It sets every counter from its flag, 1 when true and 0 when
     * false. Its computation and outputs are the same as lessProgress.
     */
    @SuppressLint("SetTextI18n")
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        if (sp.getBoolean("Plan6dia01", false)) {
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

        // Both progress methods write the same views and keys. If the formula changed in only one
        // of them, the result would depend on whether the last toggle checked or unchecked a box.
        double dias = 28;

        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 +
                dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 +
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 +
                dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Example: checking the first box with no other flags stored gives 100 / 28 = 3.571...
        // percent and 27 days left.
        final double totalPorcent = (100 * total) / dias;
        double diasRestantes = dias - total;

        // progressBar, textPercent and textDiasRestantes are static fields on Plan6Act, and they
        // must be set before any box is toggled here.
        Plan6Act.progressBar.setProgress((int) totalPorcent);
        // In the example above the bar shows 3 and the text shows "4", because the cast truncates
        // and "%.0f" rounds.
        Plan6Act.textPercent.setText(String.format("%.0f", totalPorcent));
        Plan6Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The totals are stored after the views are updated; apply() returns at once and writes in
        // the background.
        editorTOTAL.putInt("Plan6Percent", (int) totalPorcent);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan6Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Maps the clicked button to a dialog. Each case constructs a new dialog with the fragment's
     * context, and buttons for days beyond the chosen count get DialogDescanso.
     */
    @Override
    public void onClick(final View v) {

        // 4Dias defaults to true here but to false in onCreateView, so with no day-count flag
        // stored, layout a is shown and this 4-day mapping applies. Each flag sits in a
        // one-element array, and only element 0 is read.
        boolean[] dias4 = {sp.getBoolean("4Dias", true)};

        boolean[] dias5 = {sp.getBoolean("5Dias", false)};

        boolean[] dias6 = {sp.getBoolean("6Dias", false)};

        // Four-day mapping: Button01 to Button04 open Dia01Dialog to Dia04Dialog, and Button05 to
        // Button07 open DialogDescanso.
        if (dias4[0]) {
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
                    new DialogDescanso(getContext());
                    break;

                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

                // Any id other than the seven buttons falls through and opens nothing.
                default:
                    break;
            }
        }

        // This check is separate from the 4Dias check above, so it runs whatever that flag held;
        // 6Dias is read only when 5Dias is false.
        if (dias5[0]) {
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

                // In the five-day mapping, Button05 opens Dia05Dialog instead of DialogDescanso.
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
        } else if (dias6[0]) {
            // Six-day mapping: Button01 to Button06 open the six day dialogs, leaving only
            // Button07 for DialogDescanso.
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

                // Button07 opens DialogDescanso in all three mappings.
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

                default:
                    break;
            }
        }
    }
}
