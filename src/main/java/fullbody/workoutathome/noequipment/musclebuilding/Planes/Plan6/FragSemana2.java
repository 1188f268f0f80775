/*
 * Shows seven day rows, for days 8 to 14 of a 28-day plan, with one tick box each, and keeps the
 * plan's progress in the private "Plan6" preferences. onCreateView chooses one of three layouts
 * from a stored day-count flag. It binds the rows and boxes, restores each box from its stored day
 * flag, and attaches listeners. Each tick or untick stores that day's flag and then calls
 * startProgress or lessProgress. Both recount all 28 stored flags, push the percentage and
 * remaining days into static views on Plan6Act, and store both totals. A row click opens a dialog
 * picked from the stored day-count flag and the row's position.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan6;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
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
 * Acts as its own click listener for all seven rows, so onClick must tell rows apart by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Opened in onCreateView and read by every other method, so it is null until the view has been
     * created.
     */
    SharedPreferences sp;
    /**
     * Tick boxes for days 8 to 14. The number in each field name matches the stored key the box
     * writes, while the view id it is bound to counts 01 to 07 within the layout.
     */
    CircleCheckBox checkBox08;
    CircleCheckBox checkBox09;
    CircleCheckBox checkBox10;
    CircleCheckBox checkBox11;
    CircleCheckBox checkBox12;
    CircleCheckBox checkBox13;
    CircleCheckBox checkBox14;

    /**
     * Clickable rows for the same seven days. onClick switches on their ids Button01 to Button07,
     * not on these fields.
     */
    LinearLayout Button08;
    LinearLayout Button09;
    LinearLayout Button10;
    LinearLayout Button11;
    LinearLayout Button12;
    LinearLayout Button13;
    LinearLayout Button14;

    /**
     * Both editors stay null until onCreateView runs, and the progress methods use them without a
     * check. This holds only because the sole callers are the box listeners attached after these
     * editors are set.
     */
    Editor editorTOTAL = null;
    Editor editorTOTALDIAS = null;

    /**
     * One counter per plan day, each 0 or 1, and their sum is the number of days done. They are
     * fields, but each recount rewrites all 28 before summing, so a stale value never reaches the
     * totals.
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout a is inflated first and kept when none of the three flags below is stored as
        // true. The flags are tested in the order four, five, six, and the first true one picks
        // the layout.
        View rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        sp = getActivity().getSharedPreferences("Plan6", Context.MODE_PRIVATE);
        boolean _4Dias = sp.getBoolean("4Dias", false);
        boolean _5Dias = sp.getBoolean("5Dias", false);
        boolean _6Dias = sp.getBoolean("6Dias", false);
        if (_4Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (_5Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (_6Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each layout must define Button01 to Button07 and circle_check_box_01 to
        // circle_check_box_07. A missing id gives null here, and the next call would throw.
        Button08 = (LinearLayout) rootview.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);
        Button09 = (LinearLayout) rootview.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = (LinearLayout) rootview.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = (LinearLayout) rootview.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = (LinearLayout) rootview.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = (LinearLayout) rootview.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = (LinearLayout) rootview.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        checkBox08 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_01);
        checkBox09 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_02);
        checkBox10 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_03);
        checkBox11 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_04);
        checkBox12 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_05);
        checkBox13 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_06);
        checkBox14 = (CircleCheckBox) rootview.findViewById(R.id.circle_check_box_07);

        // The boxes are restored before any listener is attached, so restoring them neither writes
        // storage nor triggers a recount. A key never written reads as unticked.
        checkBox08.setChecked(sp.getBoolean("Plan6dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan6dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan6dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan6dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan6dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan6dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan6dia14", false));

        // Each box gets its own editor, captured by its listener below. Java lets an anonymous
        // class capture these locals only because they are never reassigned.
        Editor editor08 = sp.edit();
        Editor editor09 = sp.edit();
        Editor editor10 = sp.edit();
        Editor editor11 = sp.edit();
        Editor editor12 = sp.edit();
        Editor editor13 = sp.edit();
        Editor editor14 = sp.edit();

        // Both totals editors are created once and reused by every later recount.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The day flag is put and applied before the recount. apply updates the in-memory
        // preferences at once, so the recount's getBoolean already sees this change. For example,
        // ticking day 8 with three other days stored as done recounts to 4. Recounting first would
        // still read 3.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("Plan6dia08", isChecked);
                editor08.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan6dia09", isChecked);
                editor09.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan6dia10", isChecked);
                editor10.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan6dia11", isChecked);
                editor11.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan6dia12", isChecked);
                editor12.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan6dia13", isChecked);
                editor13.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Last row of the week: its box stores day 14, the final key this screen writes. Days
        // outside 8 to 14 are only read here.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan6dia14", isChecked);
                editor14.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // The 28 counters are filled from storage here, including days from other weeks. Later
        // recalculations fill them from storage again. A missing key counts as not done.
        boolean check_dia01 = sp.getBoolean("Plan6dia01", false);
        if (check_dia01 == true) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        boolean check_dia02 = sp.getBoolean("Plan6dia02", false);
        if (check_dia02 == true) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        boolean check_dia03 = sp.getBoolean("Plan6dia03", false);
        if (check_dia03 == true) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        boolean check_dia04 = sp.getBoolean("Plan6dia04", false);
        if (check_dia04 == true) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        boolean check_dia05 = sp.getBoolean("Plan6dia05", false);
        if (check_dia05 == true) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        boolean check_dia06 = sp.getBoolean("Plan6dia06", false);
        if (check_dia06 == true) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        boolean check_dia07 = sp.getBoolean("Plan6dia07", false);
        if (check_dia07 == true) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        boolean check_dia08 = sp.getBoolean("Plan6dia08", false);
        if (check_dia08 == true) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        boolean check_dia09 = sp.getBoolean("Plan6dia09", false);
        if (check_dia09 == true) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        boolean check_dia10 = sp.getBoolean("Plan6dia10", false);
        if (check_dia10 == true) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        boolean check_dia11 = sp.getBoolean("Plan6dia11", false);
        if (check_dia11 == true) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        boolean check_dia12 = sp.getBoolean("Plan6dia12", false);
        if (check_dia12 == true) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        boolean check_dia13 = sp.getBoolean("Plan6dia13", false);
        if (check_dia13 == true) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        boolean check_dia14 = sp.getBoolean("Plan6dia14", false);
        if (check_dia14 == true) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        boolean check_dia15 = sp.getBoolean("Plan6dia15", false);
        if (check_dia15 == true) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        boolean check_dia16 = sp.getBoolean("Plan6dia16", false);
        if (check_dia16 == true) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        boolean check_dia17 = sp.getBoolean("Plan6dia17", false);
        if (check_dia17 == true) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        boolean check_dia18 = sp.getBoolean("Plan6dia18", false);
        if (check_dia18 == true) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        boolean check_dia19 = sp.getBoolean("Plan6dia19", false);
        if (check_dia19 == true) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        boolean check_dia20 = sp.getBoolean("Plan6dia20", false);
        if (check_dia20 == true) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        boolean check_dia21 = sp.getBoolean("Plan6dia21", false);
        if (check_dia21 == true) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        boolean check_dia22 = sp.getBoolean("Plan6dia22", false);
        if (check_dia22 == true) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        boolean check_dia23 = sp.getBoolean("Plan6dia23", false);
        if (check_dia23 == true) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        boolean check_dia24 = sp.getBoolean("Plan6dia24", false);
        if (check_dia24 == true) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        boolean check_dia25 = sp.getBoolean("Plan6dia25", false);
        if (check_dia25 == true) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        boolean check_dia26 = sp.getBoolean("Plan6dia26", false);
        if (check_dia26 == true) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        boolean check_dia27 = sp.getBoolean("Plan6dia27", false);
        if (check_dia27 == true) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        boolean check_dia28 = sp.getBoolean("Plan6dia28", false);
        if (check_dia28 == true) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }
        // Returns whichever layout was inflated last. The counters are filled above, but nothing
        // here sums them or touches the Plan6Act views, so the shown totals change from this
        // screen only when a box changes.
        return rootview;
    }

    /**
     * Called after a day is unticked. It sets every counter from storage: a day is set to 0 when
     * its stored flag is false, and to 1 when it is true. The percentage and remaining days are
     * then recomputed and published.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // The empty else keeps the preset 1 when the stored flag is true, so after this block each
        // counter equals its stored flag.
        if (sp.getBoolean("Plan6dia01", false) == false) {
            dia01 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia02", false) == false) {
            dia02 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia03", false) == false) {
            dia03 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia04", false) == false) {
            dia04 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia05", false) == false) {
            dia05 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia06", false) == false) {
            dia06 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia07", false) == false) {
            dia07 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia08", false) == false) {
            dia08 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia09", false) == false) {
            dia09 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia10", false) == false) {
            dia10 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia11", false) == false) {
            dia11 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia12", false) == false) {
            dia12 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia13", false) == false) {
            dia13 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia14", false) == false) {
            dia14 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia15", false) == false) {
            dia15 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia16", false) == false) {
            dia16 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia17", false) == false) {
            dia17 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia18", false) == false) {
            dia18 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia19", false) == false) {
            dia19 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia20", false) == false) {
            dia20 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia21", false) == false) {
            dia21 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia22", false) == false) {
            dia22 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia23", false) == false) {
            dia23 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia24", false) == false) {
            dia24 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia25", false) == false) {
            dia25 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia26", false) == false) {
            dia26 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia27", false) == false) {
            dia27 = 0;
        } else {
        }
        if (sp.getBoolean("Plan6dia28", false) == false) {
            dia28 = 0;
        } else {
        }

        // Each counter is cast to double so the division below keeps its fraction instead of using
        // integer division.
        double completedDays = (double) dia01 + (double) dia02 + (double) dia03 + (double) dia04 + (double) dia05 + (double) dia06 + (double) dia07 + (double) dia08 + (double) dia09 + (double) dia10 + (double) dia11 + (double) dia12 + (double) dia13 + (double) dia14 + (double) dia15 + (double) dia16 + (double) dia17 + (double) dia18 + (double) dia19 + (double) dia20 + (double) dia21 + (double) dia22 + (double) dia23 + (double) dia24 + (double) dia25 + (double) dia26 + (double) dia27 + (double) dia28;
        // Worked example: with 10 days done, percent is 100 * 10 / 28 = 35.714... and
        // diasrestantes is 18.
        double percent = 100 * completedDays / 28;
        double diasrestantes = 28 - completedDays;
        // The bar gets the truncated value, 35 in the example, while "%.0f" rounds the text to
        // "36". The two can differ by one. Remaining days are always whole, so their text shows
        // the exact count, 18.
        Plan6Act.progressBar.setProgress((int) percent);
        Plan6Act.textPercent.setText(String.format("%.0f", percent));
        Plan6Act.textDiasRestantes.setText(String.format("%.0f", diasrestantes));
        //STORE
        editorTOTAL.putInt("Plan6Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan6Dias", (int) diasrestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a day is ticked. It mirrors lessProgress, clearing every counter and setting a
     * day to 1 when its stored flag is true. It then runs the same arithmetic and storage steps.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // The empty else keeps the preset 0 when the stored flag is false. Each counter again ends
        // equal to its stored flag.
        if (sp.getBoolean("Plan6dia01", false) == true) {
            dia01 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia02", false) == true) {
            dia02 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia03", false) == true) {
            dia03 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia04", false) == true) {
            dia04 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia05", false) == true) {
            dia05 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia06", false) == true) {
            dia06 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia07", false) == true) {
            dia07 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia08", false) == true) {
            dia08 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia09", false) == true) {
            dia09 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia10", false) == true) {
            dia10 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia11", false) == true) {
            dia11 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia12", false) == true) {
            dia12 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia13", false) == true) {
            dia13 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia14", false) == true) {
            dia14 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia15", false) == true) {
            dia15 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia16", false) == true) {
            dia16 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia17", false) == true) {
            dia17 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia18", false) == true) {
            dia18 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia19", false) == true) {
            dia19 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia20", false) == true) {
            dia20 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia21", false) == true) {
            dia21 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia22", false) == true) {
            dia22 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia23", false) == true) {
            dia23 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia24", false) == true) {
            dia24 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia25", false) == true) {
            dia25 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia26", false) == true) {
            dia26 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia27", false) == true) {
            dia27 = 1;
        } else {
        }
        if (sp.getBoolean("Plan6dia28", false) == true) {
            dia28 = 1;
        } else {
        }

        // For the same stored flags this sum equals the one in lessProgress, since both methods
        // leave every counter equal to its flag. Which method a listener calls therefore does not
        // change the result.
        double completedDays = (double) dia01 + (double) dia02 + (double) dia03 + (double) dia04 + (double) dia05 + (double) dia06 + (double) dia07 + (double) dia08 + (double) dia09 + (double) dia10 + (double) dia11 + (double) dia12 + (double) dia13 + (double) dia14 + (double) dia15 + (double) dia16 + (double) dia17 + (double) dia18 + (double) dia19 + (double) dia20 + (double) dia21 + (double) dia22 + (double) dia23 + (double) dia24 + (double) dia25 + (double) dia26 + (double) dia27 + (double) dia28;
        // At the ends of the range: 28 days done gives 100 percent and 0 remaining, and no days
        // done gives 0 percent and 28 remaining.
        double percent = 100 * completedDays / 28;
        double diasrestantes = 28 - completedDays;
        // These are static views on Plan6Act, read when this runs. They must already be set when a
        // box changes, or this call throws.
        Plan6Act.progressBar.setProgress((int) percent);
        Plan6Act.textPercent.setText(String.format("%.0f", percent));
        Plan6Act.textDiasRestantes.setText(String.format("%.0f", diasrestantes));
        //STORE
        editorTOTAL.putInt("Plan6Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan6Dias", (int) diasrestantes);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // The flags are read fresh on every click, so a day-count change stored elsewhere applies
        // at once. Here "4Dias" defaults to true, so with no stored key the four-day mapping is
        // used, the same case in which onCreateView keeps layout a.
        boolean[] _4Dias = new boolean[1];
        _4Dias[0] = sp.getBoolean("4Dias", true);
        boolean[] _5Dias = new boolean[1];
        _5Dias[0] = sp.getBoolean("5Dias", false);
        boolean[] _6Dias = new boolean[1];
        _6Dias[0] = sp.getBoolean("6Dias", false);

        // Four-day mapping: rows 1 to 4 open the day dialogs 1 to 4, and rows 5 to 7 open the rest
        // dialog.
        if (_4Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Each case builds the dialog with the fragment's context and keeps no
                    // reference to it. Any showing or dismissing is left to the dialog class.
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
                    // Every rest row uses the same rest dialog, whatever its position.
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
        // This is a separate if, not an else, so it is tested whatever the four-day result was.
        // Five-day mapping: rows 1 to 5 open the day dialogs 1 to 5, and rows 6 and 7 open the
        // rest dialog.
        if (_5Dias[0]) {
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
            }
        } else if (_6Dias[0]) {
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
                    // The only place a row opens the sixth day dialog, so row 6 shows a workout
                    // only under the six-day mapping.
                    new Dia06Dialog(getContext());
                    break;
                // The only rest row left in the six-day week.
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

            }

        }

    }
}
