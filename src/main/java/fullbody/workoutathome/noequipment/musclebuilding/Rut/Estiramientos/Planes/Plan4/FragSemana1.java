/*
 * Shows the first week of a 28-day plan as seven day rows, each of which opens that day's
 * activity, and seven round check boxes that mark days as done. onCreateView inflates the layout,
 * restores each box from the "EstPlan4" preferences and then attaches listeners. A tick or untick
 * first stores that day's key and then calls startProgress or lessProgress. Both methods recount
 * all 28 stored day keys, turn the count into a percentage and a remaining-day count, push both to
 * the static progress views on Plan4Est and store them. The progress methods need sp and the two
 * total editors, which exist only after onCreateView has run.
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

import androidx.fragment.app.Fragment;

import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;

/**
 * Acts as the click listener for all seven day rows, so a single onClick method routes every tap
 * by view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {
    /**
     * Tappable rows for days 1 to 7; each is found in onCreateView and sends its clicks to
     * onClick.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * Done markers for days 1 to 7, restored from and saved to the keys EstPlan4dia01 to
     * EstPlan4dia07.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * Preferences file "EstPlan4", holding one boolean per plan day plus the two stored totals; it
     * is null until onCreateView assigns it.
     */
    SharedPreferences sp;
    /**
     * One 0/1 flag per plan day, 28 in all, summed into the done count; this week's boxes match
     * the first seven, while dia08 to dia28 are only ever filled from stored keys in this class.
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
     * Editors used only by the progress methods to store the percentage and the remaining-day
     * totals; they stay null until onCreateView, so calling startProgress or lessProgress earlier
     * throws a NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Builds and wires the week view; the order matters, because the boxes are restored from
     * storage before any listener is attached, so restoring a saved tick cannot trigger a save or
     * a recount.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Each row id must exist in fragment_planes_dias, otherwise findViewById returns null and
        // setOnClickListener throws; all seven taps are handled by this fragment itself.
        Button01 = (LinearLayout) view.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);
        Button02 = (LinearLayout) view.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);
        Button03 = (LinearLayout) view.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);
        Button04 = (LinearLayout) view.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);
        Button05 = (LinearLayout) view.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);
        Button06 = (LinearLayout) view.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);
        Button07 = (LinearLayout) view.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        // These ids must also exist in the layout, and they run from 01 to 07 in the same day
        // order as the rows.
        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // getActivity() must be non-null here, which holds while the fragment is attached; the
        // same file name is used by every read and write in this class.
        sp = getActivity().getSharedPreferences("EstPlan4", Context.MODE_PRIVATE);
        // A missing key reads as false, so a day that was never saved shows as unticked.
        checkBox01.setChecked(sp.getBoolean("EstPlan4dia01", false));
        checkBox02.setChecked(sp.getBoolean("EstPlan4dia02", false));
        checkBox03.setChecked(sp.getBoolean("EstPlan4dia03", false));
        checkBox04.setChecked(sp.getBoolean("EstPlan4dia04", false));
        checkBox05.setChecked(sp.getBoolean("EstPlan4dia05", false));
        checkBox06.setChecked(sp.getBoolean("EstPlan4dia06", false));
        checkBox07.setChecked(sp.getBoolean("EstPlan4dia07", false));

        // One editor per box, declared final so the anonymous listeners below can capture it; each
        // listener writes only its own day key.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();
        // Stored in fields rather than locals because startProgress and lessProgress, not
        // onCreateView, write the totals through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The key is put and applied before the recount because apply updates the
                // in-memory preferences at once and the recount reads them back; swapping the
                // order would count this day with its old state.
                editor01.putBoolean("EstPlan4dia01", isChecked);
                editor01.apply();
                // Ticking calls startProgress and unticking calls lessProgress; both recount from
                // storage, so the branch only picks which method runs, and the resulting figures
                // are the same either way.
                if (isChecked) {

                    startProgress();
                } else {

                    lessProgress();
                }
            }
        });

        // Same pattern as day 1: store EstPlan4dia02, then recount the whole plan.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan4dia02", isChecked);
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
                editor03.putBoolean("EstPlan4dia03", isChecked);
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
                editor04.putBoolean("EstPlan4dia04", isChecked);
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
                editor05.putBoolean("EstPlan4dia05", isChecked);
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
                editor06.putBoolean("EstPlan4dia06", isChecked);
                editor06.apply();
                if (isChecked) {

                    startProgress();
                } else {

                    lessProgress();
                }
            }
        });

        // Last box of the week; days 8 to 28 have no box on this screen, so this fragment never
        // changes their keys and only reads them.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan4dia07", isChecked);
                editor07.apply();
                if (isChecked) {

                    startProgress();
                } else {

                    lessProgress();
                }
            }
        });

        // Seeds all 28 flags from storage with the true overall count. That includes days ticked
        // on other weeks' screens since the last time this view was created.
        if (sp.getBoolean("EstPlan4dia01", false)) {
            dia01 = 1;
        } else dia01 = 0;
        if (sp.getBoolean("EstPlan4dia02", false)) {
            dia02 = 1;
        } else dia02 = 0;
        if (sp.getBoolean("EstPlan4dia03", false)) {
            dia03 = 1;
        } else dia03 = 0;
        if (sp.getBoolean("EstPlan4dia04", false)) {
            dia04 = 1;
        } else dia04 = 0;
        if (sp.getBoolean("EstPlan4dia05", false)) {
            dia05 = 1;
        } else dia05 = 0;
        if (sp.getBoolean("EstPlan4dia06", false)) {
            dia06 = 1;
        } else dia06 = 0;
        if (sp.getBoolean("EstPlan4dia07", false)) {
            dia07 = 1;
        } else dia07 = 0;
        // Keys from day 8 onward are read here too, so the flags cover the whole plan even though
        // this screen shows only seven days.
        if (sp.getBoolean("EstPlan4dia08", false)) {
            dia08 = 1;
        } else dia08 = 0;
        if (sp.getBoolean("EstPlan4dia09", false)) {
            dia09 = 1;
        } else dia09 = 0;
        if (sp.getBoolean("EstPlan4dia10", false)) {
            dia10 = 1;
        } else dia10 = 0;
        if (sp.getBoolean("EstPlan4dia11", false)) {
            dia11 = 1;
        } else dia11 = 0;
        if (sp.getBoolean("EstPlan4dia12", false)) {
            dia12 = 1;
        } else dia12 = 0;
        if (sp.getBoolean("EstPlan4dia13", false)) {
            dia13 = 1;
        } else dia13 = 0;
        if (sp.getBoolean("EstPlan4dia14", false)) {
            dia14 = 1;
        } else dia14 = 0;
        if (sp.getBoolean("EstPlan4dia15", false)) {
            dia15 = 1;
        } else dia15 = 0;
        if (sp.getBoolean("EstPlan4dia16", false)) {
            dia16 = 1;
        } else dia16 = 0;
        if (sp.getBoolean("EstPlan4dia17", false)) {
            dia17 = 1;
        } else dia17 = 0;
        if (sp.getBoolean("EstPlan4dia18", false)) {
            dia18 = 1;
        } else dia18 = 0;
        if (sp.getBoolean("EstPlan4dia19", false)) {
            dia19 = 1;
        } else dia19 = 0;
        if (sp.getBoolean("EstPlan4dia20", false)) {
            dia20 = 1;
        } else dia20 = 0;
        if (sp.getBoolean("EstPlan4dia21", false)) {
            dia21 = 1;
        } else dia21 = 0;
        if (sp.getBoolean("EstPlan4dia22", false)) {
            dia22 = 1;
        } else dia22 = 0;
        if (sp.getBoolean("EstPlan4dia23", false)) {
            dia23 = 1;
        } else dia23 = 0;
        if (sp.getBoolean("EstPlan4dia24", false)) {
            dia24 = 1;
        } else dia24 = 0;
        if (sp.getBoolean("EstPlan4dia25", false)) {
            dia25 = 1;
        } else dia25 = 0;
        if (sp.getBoolean("EstPlan4dia26", false)) {
            dia26 = 1;
        } else dia26 = 0;
        if (sp.getBoolean("EstPlan4dia27", false)) {
            dia27 = 1;
        } else dia27 = 0;
        if (sp.getBoolean("EstPlan4dia28", false)) {
            dia28 = 1;
        } else dia28 = 0;

        // The flags seeded above do not update the progress views here; those views change only
        // when a box is ticked or unticked.
        return view;
    }

    /**
     * Recalculates after a day is unticked. The method sets every flag from its stored key, so a
     * day ticked elsewhere since onCreateView is counted here.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // These checks use the same key names as the restore, the listeners and startProgress, so
        // a key renamed in one place must be renamed in every place, or that day will stop
        // counting.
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

        // dias is between 0 and 28 because each flag is 0 or 1; holding it as a double makes the
        // division below real division, so 5 done days give 5/28 = 0.178..., where int division
        // would give 0.
        double dias = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // Worked example: 5 done days give 5 / 28 * 100 = 17.857...; no done days give 0, and all
        // 28 give exactly 100.
        double total = (dias / 28) * 100;

        // With 5 done days this is 23; it is 28 when nothing is ticked and 0 when every day is.
        double dia_restantes = 28 - dias;
        // The bar gets the truncated value, so 17.857... shows as 17, while the text below rounds
        // with %.0f and shows 18; both write to static views on Plan4Est, which must already be
        // non-null.
        Plan4Est.progressBar.setProgress((int) total);
        Plan4Est.textPercent.setText(String.format("%.0f", total));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", dia_restantes));
        // The stored percentage is the truncated int, 17 in the example, so readers of
        // EstPlan4TOTAL see the bar's figure rather than the rounded text.
        editorTOTAL.putInt("EstPlan4TOTAL", (int) total);
        editorTOTAL.apply();
        // The remaining count is always a whole number, so this cast loses nothing: 23 in the
        // example.
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) dia_restantes);
        editorTOTALDIAS.apply();
    }

    /**
     * The mirror of lessProgress, run after a day is ticked. It sets every flag from its stored
     * key, so either method alone keeps the count in step with the stored keys.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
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

        // Same sum as in lessProgress; the two methods differ only in how they reset the flags
        // before reading, so for the same stored state the totals below match.
        double dias = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        double total = (dias / 28) * 100;

        double dia_restantes = 28 - dias;
        // Same outputs and keys as lessProgress, so the percentage and remaining days on Plan4Est
        // reflect whichever method ran last.
        Plan4Est.progressBar.setProgress((int) total);
        Plan4Est.textPercent.setText(String.format("%.0f", total));
        Plan4Est.textDiasRestantes.setText(String.format("%.0f", dia_restantes));
        editorTOTAL.putInt("EstPlan4TOTAL", (int) total);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan4TOTALDIAS", (int) dia_restantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Opens the activity for the tapped day; getContext() must be non-null, which holds while the
     * fragment is attached.
     */
    @Override
    public void onClick(View view) {
        // Each row id maps to exactly one activity, Dia01 to Dia07; any id not listed matches no
        // case and does nothing.
        switch (view.getId()) {
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia01.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia02.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia03.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia04.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia05.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia06.class));
                break;
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia07.class));
                break;
        }
    }
}
