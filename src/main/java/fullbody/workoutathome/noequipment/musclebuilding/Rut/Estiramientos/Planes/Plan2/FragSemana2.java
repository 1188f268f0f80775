/*
 * Shows week two of the Plan2 stretching plan, days 8 to 14, as seven rows. Each row has a
 * checkbox that marks the day as done, and tapping the row opens that day's screen. Done flags are
 * stored as booleans under "EstPlan2diaNN" keys in the "EstPlan2" preferences file. Each checkbox
 * change writes its own key, then recounts all 28 days from that file. The recount updates the
 * static progress views on Plan2Est and stores the percentage and the days left back in the same
 * file. A row tap may also show an interstitial ad, unless flags in a second preferences file mark
 * a subscription or a pro purchase.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.uniquestudio.library.CircleCheckBox;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registered as the click listener of all seven day rows, so the one onClick below tells them
 * apart by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the latest interstitial that finished loading. It is null while none is ready, after a
     * failed load, and after the ad has been shown; in each of these cases mostrarAnuncioInt shows
     * nothing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Set in onCreateView and read by both progress methods. Those methods are only reached from
     * the checkbox listeners, which are attached after this is assigned.
     */
    SharedPreferences sp;

    /**
     * Row containers for days 8 to 14, found under the layout's Button01 to Button07 ids. Row N of
     * this fragment is therefore day N + 7.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Checkboxes for days 8 to 14, found under circle_check_box_01 to _07, in the same order as
     * the rows.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;

    /**
     * One 0/1 counter for each day of the whole 28-day plan, not just this week. The progress
     * methods add up all 28 to get the number of completed days.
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
     * Subscription and purchase flags live in "MyPrf2023_1", a different file from the plan
     * progress. Because this goes through getActivity(), it works only while the fragment is
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a device with no stored flag counts as not
     * subscribed and gets ads.
     */
    public boolean getSubscribeItemValueFromPref(String key2) {
        return getPreferenceObject().getBoolean(key2, false);
    }

    /**
     * Same lookup as the subscription check, under a separate name, used for the pro purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key3) {
        return getPreferenceObject().getBoolean(key3, false);
    }

    /**
     * Editors for the two summary ints. They are created in onCreateView and reused by every
     * recount; each recount puts and applies again, so the newest value overwrites the last.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout's rows and labels carry 1 to 7 ids; this fragment relabels them as days 8 to
        // 14.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion callback is empty, and the load below is issued right away instead of
        // from inside that callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();

        // Loads one interstitial in the background while the view is created. The result arrives
        // later through the callback, so a tap made before then finds mInterstitialAd null and
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // This field is written from the callback, so it changes some time after
                        // onCreateView has returned.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null; taps still open the day but show no
                        // ad.
                        mInterstitialAd = null;
                    }
                });

        // Label texts come from the dia8 to dia14 string resources. Only the text changes; the
        // view ids stay dia1 to dia7.
        TextView textDia1 = view.findViewById(R.id.dia1);
        textDia1.setText(R.string.dia8);

        TextView textDia2 = view.findViewById(R.id.dia2);
        textDia2.setText(R.string.dia9);

        TextView textDia3 = view.findViewById(R.id.dia3);
        textDia3.setText(R.string.dia10);

        TextView textDia4 = view.findViewById(R.id.dia4);
        textDia4.setText(R.string.dia11);

        TextView textDia5 = view.findViewById(R.id.dia5);
        textDia5.setText(R.string.dia12);

        TextView textDia6 = view.findViewById(R.id.dia6);
        textDia6.setText(R.string.dia13);

        TextView textDia7 = view.findViewById(R.id.dia7);
        textDia7.setText(R.string.dia14);

        // Each row is cast to LinearLayout because it is a layout container, not a Button widget.
        // Its clicks reach onClick below.
        Button08 = (LinearLayout) view.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);
        Button09 = (LinearLayout) view.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = (LinearLayout) view.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = (LinearLayout) view.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = (LinearLayout) view.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = (LinearLayout) view.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = (LinearLayout) view.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        checkBox08 = view.findViewById(R.id.circle_check_box_01);
        checkBox09 = view.findViewById(R.id.circle_check_box_02);
        checkBox10 = view.findViewById(R.id.circle_check_box_03);
        checkBox11 = view.findViewById(R.id.circle_check_box_04);
        checkBox12 = view.findViewById(R.id.circle_check_box_05);
        checkBox13 = view.findViewById(R.id.circle_check_box_06);
        checkBox14 = view.findViewById(R.id.circle_check_box_07);

        // Day flags and the two summary ints share this file. Keys dia01 to dia28 cover the whole
        // plan, not just this week.
        sp = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);

        // States are restored before any listener is attached below, so restoring them neither
        // rewrites the stored flags nor runs a recount.
        checkBox08.setChecked(sp.getBoolean("EstPlan2dia08", false));
        checkBox09.setChecked(sp.getBoolean("EstPlan2dia09", false));
        checkBox10.setChecked(sp.getBoolean("EstPlan2dia10", false));
        checkBox11.setChecked(sp.getBoolean("EstPlan2dia11", false));
        checkBox12.setChecked(sp.getBoolean("EstPlan2dia12", false));
        checkBox13.setChecked(sp.getBoolean("EstPlan2dia13", false));
        checkBox14.setChecked(sp.getBoolean("EstPlan2dia14", false));

        // One editor per checkbox. The listeners capture these locals, which Java allows because
        // they are never reassigned.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11 = sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();

        // These two are fields rather than locals because they are used inside the separate
        // methods startProgress and lessProgress.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Each of the seven listeners below follows the same steps for its own day key: store the
        // new state, then recount. Checking calls startProgress and unchecking calls lessProgress.
        // Both read every day key back from the file, so they reach the same totals.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the recount just below already sees this new value. Putting the value after the
                // recount would leave the totals one change behind.
                editor08.putBoolean("EstPlan2dia08", isChecked);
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
                editor09.putBoolean("EstPlan2dia09", isChecked);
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
                editor10.putBoolean("EstPlan2dia10", isChecked);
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
                editor11.putBoolean("EstPlan2dia11", isChecked);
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
                editor12.putBoolean("EstPlan2dia12", isChecked);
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
                editor13.putBoolean("EstPlan2dia13", isChecked);
                editor13.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("EstPlan2dia14", isChecked);
                editor14.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Loads the flags for all 28 days, not just this week's 7. The keys for other weeks are
        // written elsewhere to the same "EstPlan2" file.
        if (sp.getBoolean("EstPlan2dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan2dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan2dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan2dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan2dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan2dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan2dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        // The counters for days 8 to 14 match the checkbox states restored above, since both come
        // from the same keys.
        if (sp.getBoolean("EstPlan2dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan2dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan2dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan2dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan2dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan2dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan2dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("EstPlan2dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan2dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan2dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan2dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan2dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan2dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan2dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan2dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan2dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan2dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan2dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan2dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan2dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan2dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters loaded above are not summed here. The progress views and stored totals
        // change only when a checkbox changes.
        return view;
    }

    /**
     * Recomputes progress after a day is unchecked. It sets every flag from its stored key, so it
     * does not rely on onCreateView having loaded every flag from the stored keys.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // With the then-branch empty, a stored true keeps the 1 set above, and a false or missing
        // key clears the counter. All 28 checks below take this form.
        if (sp.getBoolean("EstPlan2dia01", false)) {
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan2dia02", false)) {
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan2dia03", false)) {
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan2dia04", false)) {
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan2dia05", false)) {
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan2dia06", false)) {
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan2dia07", false)) {
        } else {
            dia07 = 0;
        }

        if (sp.getBoolean("EstPlan2dia08", false)) {
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan2dia09", false)) {
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan2dia10", false)) {
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan2dia11", false)) {
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan2dia12", false)) {
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan2dia13", false)) {
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan2dia14", false)) {
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("EstPlan2dia15", false)) {
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan2dia16", false)) {
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan2dia17", false)) {
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan2dia18", false)) {
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan2dia19", false)) {
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan2dia20", false)) {
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan2dia21", false)) {
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan2dia22", false)) {
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan2dia23", false)) {
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan2dia24", false)) {
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan2dia25", false)) {
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan2dia26", false)) {
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan2dia27", false)) {
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan2dia28", false)) {
        } else {
            dia28 = 0;
        }

        // A sum of 0/1 counters, so it ranges from 0 to 28. It is a double so that the percentage
        // below divides in floating point.
        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // For example, 5 days done gives 100 * 5 / 28 = 17.857...; none done gives 0 and all 28
        // done gives 100.
        double porcentaje = 100 * dias / 28;
        // Days left in the plan; with 5 done this is 23.
        double dias2 = 28 - dias;

        // The cast truncates, so 5 days done puts the bar at 17. The label on the next line uses
        // %.0f, which rounds, so it shows 18. The Plan2Est views are reached statically and must
        // already exist when a checkbox changes.
        Plan2Est.progressBar.setProgress((int) porcentaje);
        Plan2Est.textPercent.setText(String.format("%.0f", porcentaje));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", dias2));

        // The stored percentage is truncated the same way as the bar, giving 17 in the 5-day
        // example rather than the rounded label value.
        editorTOTAL.putInt("EstPlan2TOTAL", (int) porcentaje);
        editorTOTAL.apply();

        // dias2 is always a whole number here, since it is 28 minus a sum of 0/1 counters, so the
        // int cast loses nothing.
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) dias2);
        editorTOTALDIAS.apply();
    }

    /**
     * Recomputes progress after a day is checked. It sets every day's flag from its stored key.
     * Unchecks go through lessProgress instead.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // A stored true sets the counter; a missing key reads as false and leaves it at 0. The
        // same check repeats for all 28 days.
        if (sp.getBoolean("EstPlan2dia01", false)) {
            dia01 = 1;
        }

        if (sp.getBoolean("EstPlan2dia02", false)) {
            dia02 = 1;
        }

        if (sp.getBoolean("EstPlan2dia03", false)) {
            dia03 = 1;
        }

        if (sp.getBoolean("EstPlan2dia04", false)) {
            dia04 = 1;
        }

        if (sp.getBoolean("EstPlan2dia05", false)) {
            dia05 = 1;
        }

        if (sp.getBoolean("EstPlan2dia06", false)) {
            dia06 = 1;
        }

        if (sp.getBoolean("EstPlan2dia07", false)) {
            dia07 = 1;
        }

        if (sp.getBoolean("EstPlan2dia08", false)) {
            dia08 = 1;
        }

        if (sp.getBoolean("EstPlan2dia09", false)) {
            dia09 = 1;
        }

        if (sp.getBoolean("EstPlan2dia10", false)) {
            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan2dia11", false)) {
            dia11 = 1;
        }

        if (sp.getBoolean("EstPlan2dia12", false)) {
            dia12 = 1;
        }

        if (sp.getBoolean("EstPlan2dia13", false)) {
            dia13 = 1;
        }

        if (sp.getBoolean("EstPlan2dia14", false)) {
            dia14 = 1;
        }

        if (sp.getBoolean("EstPlan2dia15", false)) {
            dia15 = 1;
        }

        if (sp.getBoolean("EstPlan2dia16", false)) {
            dia16 = 1;
        }

        if (sp.getBoolean("EstPlan2dia17", false)) {
            dia17 = 1;
        }

        if (sp.getBoolean("EstPlan2dia18", false)) {
            dia18 = 1;
        }

        if (sp.getBoolean("EstPlan2dia19", false)) {
            dia19 = 1;
        }

        if (sp.getBoolean("EstPlan2dia20", false)) {
            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan2dia21", false)) {
            dia21 = 1;
        }

        if (sp.getBoolean("EstPlan2dia22", false)) {
            dia22 = 1;
        }

        if (sp.getBoolean("EstPlan2dia23", false)) {
            dia23 = 1;
        }

        if (sp.getBoolean("EstPlan2dia24", false)) {
            dia24 = 1;
        }

        if (sp.getBoolean("EstPlan2dia25", false)) {
            dia25 = 1;
        }

        if (sp.getBoolean("EstPlan2dia26", false)) {
            dia26 = 1;
        }

        if (sp.getBoolean("EstPlan2dia27", false)) {
            dia27 = 1;
        }

        if (sp.getBoolean("EstPlan2dia28", false)) {
            dia28 = 1;
        }

        // Same count as in lessProgress. For example, days 1 to 8 done gives 8, so the percentage
        // below is 100 * 8 / 28 = 28.571...; the bar gets 28, the label shows 29, and 20 days
        // remain.
        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double porcentaje = 100 * dias / 28;
        double dias2 = 28 - dias;

        Plan2Est.progressBar.setProgress((int) porcentaje);
        Plan2Est.textPercent.setText(String.format("%.0f", porcentaje));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", dias2));

        // This fragment writes these two ints but never reads them back; the views above are set
        // directly from the fresh count.
        editorTOTAL.putInt("EstPlan2TOTAL", (int) porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) dias2);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {

        // The ids are the layout's 1 to 7 row ids, so Button01 opens day 8 and Button07 opens day
        // 14. Any other id starts no activity but still reaches the ad check after the switch.
        switch (v.getId()) {
            case R.id.Button01:
                // Each day screen is started by an intent with no extras, so the target activity
                // is chosen by its class alone.
                Intent ejercicio01 = new Intent(getContext(), Dia08.class);
                startActivity(ejercicio01);
                break;

            case R.id.Button02:
                Intent ejercicio02 = new Intent(getContext(), Dia09.class);
                startActivity(ejercicio02);
                break;

            case R.id.Button03:
                Intent ejercicio03 = new Intent(getContext(), Dia10.class);
                startActivity(ejercicio03);
                break;

            case R.id.Button04:
                Intent ejercicio04 = new Intent(getContext(), Dia11.class);
                startActivity(ejercicio04);
                break;

            case R.id.Button05:
                Intent ejercicio05 = new Intent(getContext(), Dia12.class);
                startActivity(ejercicio05);
                break;

            case R.id.Button06:
                Intent ejercicio06 = new Intent(getContext(), Dia13.class);
                startActivity(ejercicio06);
                break;

            case R.id.Button07:
                Intent ejercicio07 = new Intent(getContext(), Dia14.class);
                startActivity(ejercicio07);
                break;
        }

        // Runs on every row tap, after the day screen has been requested.
        mostrarAnuncioInt();
    }

    private void mostrarAnuncioInt() {
        // The three subscription periods are stored under separate keys; any one of them, or the
        // pro purchase, turns off ads.
        boolean isSubscribedMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isSubscribedBiYearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isSubscribedYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isSubscribed = isSubscribedMonthly || isSubscribedBiYearly || isSubscribedYearly;

        boolean isPurchasedPro = getPurchaseItemValueFromPref(SubsActivity.proId);
        // An ad is shown only when no subscription or pro flag is true. With a null ad nothing
        // shows and no new load starts here, so after a failed load no ads appear until
        // onCreateView loads again.
        if (!(isSubscribed || isPurchasedPro)) {
            // The same loaded ad object is cleared after it is shown. Later taps use the next ad
            // loaded below.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload has no failure handler, so if it fails the field
                                // stays null from the step above.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }

}
