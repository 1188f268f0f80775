/*
 * Shows days one to seven of stretching plan 5 as clickable rows with completion checkboxes, and
 * keeps the plan's overall progress in step with them. In onCreateView it inflates the layout and
 * restores each box from the private preferences file EstPlan5. It then attaches listeners that
 * save a box's state and call startProgress or lessProgress. Both methods recount all 28 day keys
 * from preferences, turn the count into a percentage and a number of days left, push those to
 * static fields of Plan5Est and save them as two integers. A click on a row starts that day's
 * activity.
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

import androidx.fragment.app.Fragment;

import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;

public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Handle to the EstPlan5 preferences file. It is null until onCreateView runs, so
     * startProgress and lessProgress throw NullPointerException if called before then.
     */
    SharedPreferences sp;

    /**
     * Per-day counters, 1 when the day's key is stored as true and 0 otherwise. They are kept as
     * ints so the progress methods can add all 28 into a count of finished days.
     */
    int dia01=0;
    int dia02=0;
    int dia03=0;
    int dia04=0;
    int dia05=0;
    int dia06=0;
    int dia07=0;
    int dia08=0;
    int dia09=0;
    int dia10=0;
    int dia11=0;
    int dia12=0;
    int dia13=0;
    int dia14=0;
    int dia15=0;
    int dia16=0;
    int dia17=0;
    int dia18=0;
    int dia19=0;
    int dia20=0;
    int dia21=0;
    int dia22=0;
    int dia23=0;
    int dia24=0;
    int dia25=0;
    int dia26=0;
    int dia27=0;
    int dia28=0;

    /**
     * One checkbox per day of this week. Box N reads and writes the key EstPlan5dia0N.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07;

    /**
     * Clickable rows. onClick maps each row's id to the matching Dia0N activity.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;



    /**
     * Editors shared by both progress methods for the two summary keys. They are assigned in
     * onCreateView, so both methods depend on it having run.
     */
    SharedPreferences.Editor editorTOTAL= null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment returns the view itself and the
        // container attaches it.
        View rootView = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Each row uses this fragment as its listener, so every click goes through the single
        // switch in onClick.
        Button01 = rootView.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);
        Button02 = rootView.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);
        Button03 = rootView.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);
        Button04 = rootView.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);
        Button05 = rootView.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);
        Button06 = rootView.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);
        Button07 = rootView.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);



        //-------------------CHECKBOX---------------


        checkBox01 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);

        // MODE_PRIVATE keeps the file private to this app. The same file name must be used
        // everywhere the plan's day keys are read or written, or the counts here will not see
        // them.
        sp= getActivity().getSharedPreferences("EstPlan5", Context.MODE_PRIVATE);

        // Checked states are restored here before any listener is attached below, so these calls
        // cannot reach those listeners and cannot rewrite keys or recompute progress while the
        // view is being built.
        checkBox01.setChecked(sp.getBoolean("EstPlan5dia01", false));
        checkBox02.setChecked(sp.getBoolean("EstPlan5dia02", false));
        checkBox03.setChecked(sp.getBoolean("EstPlan5dia03", false));
        checkBox04.setChecked(sp.getBoolean("EstPlan5dia04", false));
        checkBox05.setChecked(sp.getBoolean("EstPlan5dia05", false));
        checkBox06.setChecked(sp.getBoolean("EstPlan5dia06", false));
        checkBox07.setChecked(sp.getBoolean("EstPlan5dia07", false));


        // Seven separate editors, one per checkbox. Each is final so the anonymous listener below
        // can capture it, and each only ever holds its own day key.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();

        // Kept in fields rather than locals because startProgress and lessProgress, which run
        // later from the listeners, write through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The new value is stored and applied before the recount, so the progress method
                // reads this key's new state when it sums the days.
                editor01.putBoolean("EstPlan5dia01", isChecked);
                editor01.apply();
                // Checking a box goes to startProgress and unchecking goes to lessProgress. Each
                // method sets every flag from preferences.
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Same write-then-recount pattern as day 1, for key EstPlan5dia02.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan5dia02", isChecked);
                editor02.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("EstPlan5dia03", isChecked);
                editor03.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("EstPlan5dia04", isChecked);
                editor04.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("EstPlan5dia05", isChecked);
                editor05.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("EstPlan5dia06", isChecked);
                editor06.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Last box of the week. Days 8 to 28 have no box in this fragment and enter the totals
        // only through their stored keys.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan5dia07", isChecked);
                editor07.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });


        // Seeds each counter from its stored flag. startProgress and lessProgress reset and refill
        // all 28 before summing, so these values only matter until the first box changes.
        if (sp.getBoolean("EstPlan5dia01", false)) {
            dia01=1;
        } else {
            dia01=0;
        }
        if (sp.getBoolean("EstPlan5dia02", false)) {
            dia02=1;
        } else {
            dia02=0;
        }
        if (sp.getBoolean("EstPlan5dia03", false)) {
            dia03=1;
        } else {
            dia03=0;
        }
        if (sp.getBoolean("EstPlan5dia04", false)) {
            dia04=1;
        } else {
            dia04=0;
        }
        if (sp.getBoolean("EstPlan5dia05", false)) {
            dia05=1;
        } else {
            dia05=0;
        }
        if (sp.getBoolean("EstPlan5dia06", false)) {
            dia06=1;
        } else {
            dia06=0;
        }
        if (sp.getBoolean("EstPlan5dia07", false)) {
            dia07=1;
        } else {
            dia07=0;
        }
        // Keys 08 to 28 are read even though this screen has no control for them, so the counters
        // reflect the whole 28-day plan and not just this week.
        if (sp.getBoolean("EstPlan5dia08", false)) {
            dia08=1;
        } else {
            dia08=0;
        }
        if (sp.getBoolean("EstPlan5dia09", false)) {
            dia09=1;
        } else {
            dia09=0;
        }
        if (sp.getBoolean("EstPlan5dia10", false)) {
            dia10=1;
        } else {
            dia10=0;
        }
        if (sp.getBoolean("EstPlan5dia11", false)) {
            dia11=1;
        } else {
            dia11=0;
        }
        if (sp.getBoolean("EstPlan5dia12", false)) {
            dia12=1;
        } else {
            dia12=0;
        }
        if (sp.getBoolean("EstPlan5dia13", false)) {
            dia13=1;
        } else {
            dia13=0;
        }
        if (sp.getBoolean("EstPlan5dia14", false)) {
            dia14=1;
        } else {
            dia14=0;
        }
        if (sp.getBoolean("EstPlan5dia15", false)) {
            dia15=1;
        } else {
            dia15=0;
        }
        if (sp.getBoolean("EstPlan5dia16", false)) {
            dia16=1;
        } else {
            dia16=0;
        }
        if (sp.getBoolean("EstPlan5dia17", false)) {
            dia17=1;
        } else {
            dia17=0;
        }
        if (sp.getBoolean("EstPlan5dia18", false)) {
            dia18=1;
        } else {
            dia18=0;
        }
        if (sp.getBoolean("EstPlan5dia19", false)) {
            dia19=1;
        } else {
            dia19=0;
        }
        if (sp.getBoolean("EstPlan5dia20", false)) {
            dia20=1;
        } else {
            dia20=0;
        }
        if (sp.getBoolean("EstPlan5dia21", false)) {
            dia21=1;
        } else {
            dia21=0;
        }
        if (sp.getBoolean("EstPlan5dia22", false)) {
            dia22=1;
        } else {
            dia22=0;
        }
        if (sp.getBoolean("EstPlan5dia23", false)) {
            dia23=1;
        } else {
            dia23=0;
        }
        if (sp.getBoolean("EstPlan5dia24", false)) {
            dia24=1;
        } else {
            dia24=0;
        }
        if (sp.getBoolean("EstPlan5dia25", false)) {
            dia25=1;
        } else {
            dia25=0;
        }
        if (sp.getBoolean("EstPlan5dia26", false)) {
            dia26=1;
        } else {
            dia26=0;
        }
        if (sp.getBoolean("EstPlan5dia27", false)) {
            dia27=1;
        } else {
            dia27=0;
        }
        if (sp.getBoolean("EstPlan5dia28", false)) {
            dia28=1;
        } else {
            dia28=0;
        }




        // The returned view becomes the fragment's UI. The listeners set above stay bound to the
        // boxes in it.
        return rootView;
    }

    /**
     * Called when a box is unchecked. It rebuilds every counter from stored flags, then recomputes
     * and saves the plan totals, so its result does not depend on earlier counter values.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;


        // Mirror of startProgress. This lowers to 0 each flag whose key reads false. It relies on
        // apply having already updated the in-memory preferences, so the unchecked key reads false
        // here.
        if (sp.getBoolean("EstPlan5dia01", false)) {
        } else {
            dia01=0;
        }
        if (sp.getBoolean("EstPlan5dia02", false)) {
        } else {
            dia02=0;
        }
        if (sp.getBoolean("EstPlan5dia03", false)) {
        } else {
            dia03=0;
        }
        if (sp.getBoolean("EstPlan5dia04", false)) {
        } else {
            dia04=0;
        }
        if (sp.getBoolean("EstPlan5dia05", false)) {
        } else {
            dia05=0;
        }
        if (sp.getBoolean("EstPlan5dia06", false)) {
        } else {
            dia06=0;
        }
        if (sp.getBoolean("EstPlan5dia07", false)) {
        } else {
            dia07=0;
        }
        if (sp.getBoolean("EstPlan5dia08", false)) {
        } else {
            dia08=0;
        }
        if (sp.getBoolean("EstPlan5dia09", false)) {
        } else {
            dia09=0;
        }
        if (sp.getBoolean("EstPlan5dia10", false)) {
        } else {
            dia10=0;
        }
        if (sp.getBoolean("EstPlan5dia11", false)) {
        } else {
            dia11=0;
        }
        if (sp.getBoolean("EstPlan5dia12", false)) {
        } else {
            dia12=0;
        }
        if (sp.getBoolean("EstPlan5dia13", false)) {
        } else {
            dia13=0;
        }
        if (sp.getBoolean("EstPlan5dia14", false)) {
        } else {
            dia14=0;
        }
        if (sp.getBoolean("EstPlan5dia15", false)) {
        } else {
            dia15=0;
        }
        if (sp.getBoolean("EstPlan5dia16", false)) {
        } else {
            dia16=0;
        }
        if (sp.getBoolean("EstPlan5dia17", false)) {
        } else {
            dia17=0;
        }
        if (sp.getBoolean("EstPlan5dia18", false)) {
        } else {
            dia18=0;
        }
        if (sp.getBoolean("EstPlan5dia19", false)) {
        } else {
            dia19=0;
        }
        if (sp.getBoolean("EstPlan5dia20", false)) {
        } else {
            dia20=0;
        }
        if (sp.getBoolean("EstPlan5dia21", false)) {
        } else {
            dia21=0;
        }
        if (sp.getBoolean("EstPlan5dia22", false)) {
        } else {
            dia22=0;
        }
        if (sp.getBoolean("EstPlan5dia23", false)) {
        } else {
            dia23=0;
        }
        if (sp.getBoolean("EstPlan5dia24", false)) {
        } else {
            dia24=0;
        }
        if (sp.getBoolean("EstPlan5dia25", false)) {
        } else {
            dia25=0;
        }
        if (sp.getBoolean("EstPlan5dia26", false)) {
        } else {
            dia26=0;
        }
        if (sp.getBoolean("EstPlan5dia27", false)) {
        } else {
            dia27=0;
        }
        if (sp.getBoolean("EstPlan5dia28", false)) {
        } else {
            dia28=0;
        }




        // Number of days stored as done, from 0 to 28. It is held as a double so the division
        // below is not integer division.
        double total= dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // Percent of the plan done. For example, 7 days give 700/28 = 25.0, and 10 days give
        // 1000/28 ≈ 35.71.
        double Procentaje= (100*total)/28;
        // Days left. For example, 10 days done leaves 18, and 28 done leaves 0.
        double Dias= 28-total;


        // The int cast truncates. With 10 days done the bar gets 35, while the "%.0f" format on
        // the next line rounds the same 35.71 to the text "36".
        Plan5Est.progressBar.setProgress((int) Procentaje);
        // "%.0f" drops the decimals, and String.format uses the default locale for the digits.
        Plan5Est.textPercent.setText(String.format("%.0f",Procentaje));
        // Dias is always a whole number, so this shows it exactly, e.g. "18".
        Plan5Est.textDiasRestantes.setText(String.format("%.0f",Dias));



        // Stores the truncated percent and the days left under EstPlan5TOTAL and
        // EstPlan5TOTALDIAS. apply updates the in-memory values at once and writes to disk in the
        // background.
        editorTOTAL.putInt("EstPlan5TOTAL",(int) Procentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS",(int) Dias);
        editorTOTALDIAS.apply();



    }
    /**
     * Called when a box is checked. Like lessProgress, it rebuilds all counters from preferences
     * and then recomputes, displays and saves the totals.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;


        // This branch raises to 1 each flag whose key reads true; the rest stay 0 from the line
        // above.
        if (sp.getBoolean("EstPlan5dia01", false)) {
            dia01=1;
        }
        if (sp.getBoolean("EstPlan5dia02", false)) {
            dia02=1;
        }
        if (sp.getBoolean("EstPlan5dia03", false)) {
            dia03=1;
        }
        if (sp.getBoolean("EstPlan5dia04", false)) {
            dia04=1;
        }
        if (sp.getBoolean("EstPlan5dia05", false)) {
            dia05=1;
        }
        if (sp.getBoolean("EstPlan5dia06", false)) {
            dia06=1;
        }
        if (sp.getBoolean("EstPlan5dia07", false)) {
            dia07=1;
        }
        if (sp.getBoolean("EstPlan5dia08", false)) {
            dia08=1;
        }
        if (sp.getBoolean("EstPlan5dia09", false)) {
            dia09=1;
        }
        if (sp.getBoolean("EstPlan5dia10", false)) {
            dia10=1;
        }
        if (sp.getBoolean("EstPlan5dia11", false)) {
            dia11=1;
        }
        if (sp.getBoolean("EstPlan5dia12", false)) {
            dia12=1;
        }
        if (sp.getBoolean("EstPlan5dia13", false)) {
            dia13=1;
        }
        if (sp.getBoolean("EstPlan5dia14", false)) {
            dia14=1;
        }
        if (sp.getBoolean("EstPlan5dia15", false)) {
            dia15=1;
        }
        if (sp.getBoolean("EstPlan5dia16", false)) {
            dia16=1;
        }
        if (sp.getBoolean("EstPlan5dia17", false)) {
            dia17=1;
        }
        if (sp.getBoolean("EstPlan5dia18", false)) {
            dia18=1;
        }
        if (sp.getBoolean("EstPlan5dia19", false)) {
            dia19=1;
        }
        if (sp.getBoolean("EstPlan5dia20", false)) {
            dia20=1;
        }
        if (sp.getBoolean("EstPlan5dia21", false)) {
            dia21=1;
        }
        if (sp.getBoolean("EstPlan5dia22", false)) {
            dia22=1;
        }
        if (sp.getBoolean("EstPlan5dia23", false)) {
            dia23=1;
        }
        if (sp.getBoolean("EstPlan5dia24", false)) {
            dia24=1;
        }
        if (sp.getBoolean("EstPlan5dia25", false)) {
            dia25=1;
        }
        if (sp.getBoolean("EstPlan5dia26", false)) {
            dia26=1;
        }
        if (sp.getBoolean("EstPlan5dia27", false)) {
            dia27=1;
        }
        if (sp.getBoolean("EstPlan5dia28", false)) {
            dia28=1;
        }


        // Same sum and formula as lessProgress. With all 28 keys true this gives total 28,
        // Procentaje 100.0 and Dias 0.
        double total= dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        double Procentaje= (100*total)/28;
        double Dias= 28-total;

        // Updates the static Plan5Est fields directly, so this needs them to be set before any box
        // is toggled.
        Plan5Est.progressBar.setProgress((int) Procentaje);
        Plan5Est.textPercent.setText(String.format("%.0f",Procentaje));
        Plan5Est.textDiasRestantes.setText(String.format("%.0f",Dias));

        // Overwrites both summary keys each time, so they always reflect the last recount and not
        // a running tally.
        editorTOTAL.putInt("EstPlan5TOTAL",(int) Procentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan5TOTALDIAS",(int) Dias);
        editorTOTALDIAS.apply();


    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id. Each case builds a fresh Intent with this
        // fragment's context and starts the matching day activity. A view with any other id falls
        // through and does nothing.
        switch (v.getId()) {
            case R.id.Button01:
                Intent intent = new Intent(getContext(),Dia01.class);
                startActivity(intent);
                break;
            case R.id.Button02:
                Intent intent2 = new Intent(getContext(),Dia02.class);
                startActivity(intent2);
                break;
            case R.id.Button03:
                Intent intent3 = new Intent(getContext(),Dia03.class);
                startActivity(intent3);
                break;
            case R.id.Button04:
                Intent intent4 = new Intent(getContext(),Dia04.class);
                startActivity(intent4);
                break;
            case R.id.Button05:
                Intent intent5 = new Intent(getContext(),Dia05.class);
                startActivity(intent5);
                break;
            case R.id.Button06:
                Intent intent6 = new Intent(getContext(),Dia06.class);
                startActivity(intent6);
                break;
            case R.id.Button07:
                Intent intent7 = new Intent(getContext(),Dia07.class);
                startActivity(intent7);
                break;



        }
    }
}
