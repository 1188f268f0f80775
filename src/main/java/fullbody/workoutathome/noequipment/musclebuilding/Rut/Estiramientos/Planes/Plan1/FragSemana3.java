/*
 * Shows the third week of a 28-day stretching plan, days 15 to 21, as seven rows that each open
 * that day's activity and carry a check circle for marking the day done. Each check state is a
 * boolean in the "EstPlan1" preferences, one key per day. Toggling a circle writes its key and
 * then calls startProgress or lessProgress. Both reread all 28 keys, derive the percent done and
 * the days left, push them to Plan1Est's progress bar and texts, and store both totals.
 * onCreateView must run first, since it sets the preferences, editors and listeners those methods
 * use, and a row tap may also show a preloaded interstitial ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is the click listener for all seven rows, and onClick tells them apart by view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener{

    /**
     * Row containers for days 15 to 21, bound in order to the layout's generic Button01 to
     * Button07 slots.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;
    /**
     * Check circles for days 15 to 21, bound to circle_check_box_01 to _07 in the same order as
     * the rows, so circle n and row n both belong to day 14 + n.
     */
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;
    /**
     * The "EstPlan1" preferences, set in onCreateView. Both progress methods read all 28 day keys
     * through it, so neither can run before the view is built.
     */
    SharedPreferences sp;

    // 1 when the day of the plan is marked as done, 0 otherwise
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0,
            dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0,
            dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0,
            dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Editor for the stored percent total, created in onCreateView and reused on every toggle by
     * both progress methods.
     */
    SharedPreferences.Editor editorTOTAL = null;
    /**
     * Editor for the stored count of days left, created and reused the same way as editorTOTAL.
     */
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * The interstitial ready to show. It is null until a load succeeds, after a failed first load,
     * and right after an ad is shown, and mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Opens the "MyPrf2023_1" file that holds the subscription and purchase flags. getActivity()
     * is used directly, so the fragment must be attached when this runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Reads one subscription flag. A missing key reads as false, so with nothing stored the user
     * counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads a one-time purchase flag the same way, from the same file and with the same false
     * default.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Builds the week view. It starts the ad load, labels and wires the seven rows, and restores
     * each circle from its stored key. Then it attaches the listeners that keep each key and the
     * plan totals in step.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without attaching to the container, because the fragment manager adds the
        // returned view to the container itself.
        View intro = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        //AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback is empty, so nothing waits for the SDK to start and the ad load below
            // is issued right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded fires, and a
        // row tapped before then shows no ad. This fragment only loads again when its view is
        // rebuilt or after an ad has been shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // The label slots dia1 to dia7 are generic and get the strings for days 15 to 21. Slot n
        // shows day 14 + n, so dia3 shows day 17.
        TextView day1 = intro.findViewById(R.id.dia1);
        day1.setText(R.string.dia15);
        TextView day2 = intro.findViewById(R.id.dia2);
        day2.setText(R.string.dia16);
        TextView day3 = intro.findViewById(R.id.dia3);
        day3.setText(R.string.dia17);
        TextView day4 = intro.findViewById(R.id.dia4);
        day4.setText(R.string.dia18);
        TextView day5 = intro.findViewById(R.id.dia5);
        day5.setText(R.string.dia19);
        TextView day6 = intro.findViewById(R.id.dia6);
        day6.setText(R.string.dia20);
        TextView day7 = intro.findViewById(R.id.dia7);
        day7.setText(R.string.dia21);

        // Each row registers the fragment as its listener, so every tap goes through onClick and
        // then through the ad check.
        Button15 = intro.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = intro.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = intro.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = intro.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = intro.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = intro.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = intro.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        checkBox15 = intro.findViewById(R.id.circle_check_box_01);
        checkBox16 = intro.findViewById(R.id.circle_check_box_02);
        checkBox17 = intro.findViewById(R.id.circle_check_box_03);
        checkBox18 = intro.findViewById(R.id.circle_check_box_04);
        checkBox19 = intro.findViewById(R.id.circle_check_box_05);
        checkBox20 = intro.findViewById(R.id.circle_check_box_06);
        checkBox21 = intro.findViewById(R.id.circle_check_box_07);

        // Keys are "EstPlan1dia" plus a two-digit day, so day 5 is "EstPlan1dia05" and day 15 is
        // "EstPlan1dia15". Both progress methods depend on this exact spelling for all 28 days.
        sp = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // Circles are restored before any listener is set in this method, so restoring neither
        // rewrites keys nor recomputes totals. A day whose key was never written shows as
        // unchecked.
        checkBox15.setChecked(sp.getBoolean("EstPlan1dia15", false));
        checkBox16.setChecked(sp.getBoolean("EstPlan1dia16", false));
        checkBox17.setChecked(sp.getBoolean("EstPlan1dia17", false));
        checkBox18.setChecked(sp.getBoolean("EstPlan1dia18", false));
        checkBox19.setChecked(sp.getBoolean("EstPlan1dia19", false));
        checkBox20.setChecked(sp.getBoolean("EstPlan1dia20", false));
        checkBox21.setChecked(sp.getBoolean("EstPlan1dia21", false));

        // Each circle gets its own editor, and the two total editors go into fields. All of them
        // write into the same "EstPlan1" file that sp reads.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The new state is written before recomputing. apply updates the in-memory preferences at
        // once and saves to disk in the background, so the getBoolean calls in startProgress or
        // lessProgress already see this change.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor15.putBoolean("EstPlan1dia15", isChecked);
                editor15.apply();
                // Checked goes to startProgress and unchecked to lessProgress. Both rebuild every
                // counter from storage, so for the same stored states they give the same totals.
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Same write-then-recompute steps as day 15, on key EstPlan1dia16. Each of the remaining
        // circles repeats this with its own day key.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("EstPlan1dia16", isChecked);
                editor16.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("EstPlan1dia17", isChecked);
                editor17.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("EstPlan1dia18", isChecked);
                editor18.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("EstPlan1dia19", isChecked);
                editor19.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("EstPlan1dia20", isChecked);
                editor20.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("EstPlan1dia21", isChecked);
                editor21.apply();
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Loads all 28 day flags from the shared "EstPlan1" file, including days from other weeks.
        if (sp.getBoolean("EstPlan1dia01", false) == true) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == true) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan1dia03", false) == true) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan1dia04", false) == true) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == true) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == true) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == true) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("EstPlan1dia08", false) == true) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan1dia09", false) == true) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan1dia10", false) == true) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("EstPlan1dia11", false) == true) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan1dia12", false) == true) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan1dia13", false) == true) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan1dia14", false) == true) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan1dia15", false) == true) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan1dia16", false) == true) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan1dia17", false) == true) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan1dia18", false) == true) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan1dia19", false) == true) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan1dia20", false) == true) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("EstPlan1dia21", false) == true) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }        if (sp.getBoolean("EstPlan1dia22", false) == true) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan1dia23", false) == true) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan1dia24", false) == true) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan1dia25", false) == true) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan1dia26", false) == true) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan1dia27", false) == true) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan1dia28", false) == true) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        return intro;
    }

    /**
     * Runs after a day is unchecked. It sets every flag from its preference, so it does not rely
     * on the flags already being 1 for days still marked done. It then recomputes and stores the
     * totals.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A stored false or a missing key clears the counter, so a day whose key was never written
        // counts as 0.
        if (sp.getBoolean("EstPlan1dia01", false) == false) {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == false) {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan1dia03", false) == false) {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan1dia04", false) == false) {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == false) {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == false) {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == false) {
            dia07 = 0;
        }
        if (sp.getBoolean("EstPlan1dia08", false) == false) {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan1dia09", false) == false) {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan1dia10", false) == false) {
            dia10 = 0;
        }
        if (sp.getBoolean("EstPlan1dia11", false) == false) {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan1dia12", false) == false) {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan1dia13", false) == false) {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan1dia14", false) == false) {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan1dia15", false) == false) {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan1dia16", false) == false) {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan1dia17", false) == false) {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan1dia18", false) == false) {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan1dia19", false) == false) {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan1dia20", false) == false) {
            dia20 = 0;
        }
        if (sp.getBoolean("EstPlan1dia21", false) == false) {
            dia21 = 0;
        }
        if (sp.getBoolean("EstPlan1dia22", false) == false) {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan1dia23", false) == false) {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan1dia24", false) == false) {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan1dia25", false) == false) {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan1dia26", false) == false) {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan1dia27", false) == false) {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan1dia28", false) == false) {
            dia28 = 0;
        }

        // Sums all 28 day flags of the plan, not only days 15-21 shown here, so the totals reflect
        // every week. Each flag is 1 here exactly when its preference is true.
        double dpDias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10
                + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20
                + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Percent of the 28 days done, kept as a double. With 10 days stored true, 10 * 100 / 28 =
        // 35.71.
        double porcentaje = dpDias * 100 / 28;

        // Days left, from 0 to 28, since each of the 28 counters is 0 or 1. With 10 done, 28 - 10
        // = 18.
        double diasRestantes = 28 - dpDias;

        // The cast truncates, so 35.71 sets the bar to 35.
        Plan1Est.progressBar.setProgress((int) porcentaje);

        // %.0f rounds instead, so the same 35.71 shows as "36". With 0 or 28 days done, both the
        // text and the bar give 0 or 100.
        Plan1Est.textPercent.setText(String.format("%.0f", porcentaje));

        // Days left is already whole, so formatting changes nothing and 18 shows as "18".
        Plan1Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored total uses the truncated percent, 35 in the example, which matches the bar
        // rather than the text.
        editorTOTAL.putInt("EstPlan1TOTAL", (int) porcentaje);
        editorTOTAL.apply();
        // Stored as a whole count of days left, 18 in the example.
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) diasRestantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Runs after a day is checked. It sets every flag from its preference. The sum and the stored
     * totals match lessProgress step for step.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // A key counts only when it is stored true. With days 1 to 14 and day 15 stored true, the
        // sum below is 15.
        if (sp.getBoolean("EstPlan1dia01", false) == true) {
            dia01 = 1;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == true) {
            dia02 = 1;
        }
        if (sp.getBoolean("EstPlan1dia03", false) == true) {
            dia03 = 1;
        }
        if (sp.getBoolean("EstPlan1dia04", false) == true) {
            dia04 = 1;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == true) {
            dia05 = 1;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == true) {
            dia06 = 1;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == true) {
            dia07 = 1;
        }
        if (sp.getBoolean("EstPlan1dia08", false) == true) {
            dia08 = 1;
        }
        if (sp.getBoolean("EstPlan1dia09", false) == true) {
            dia09 = 1;
        }
        if (sp.getBoolean("EstPlan1dia10", false) == true) {
            dia10 = 1;
        }
        if (sp.getBoolean("EstPlan1dia11", false) == true) {
            dia11 = 1;
        }
        if (sp.getBoolean("EstPlan1dia12", false) == true) {
            dia12 = 1;
        }
        if (sp.getBoolean("EstPlan1dia13", false) == true) {
            dia13 = 1;
        }
        if (sp.getBoolean("EstPlan1dia14", false) == true) {
            dia14 = 1;
        }
        if (sp.getBoolean("EstPlan1dia15", false) == true) {
            dia15 = 1;
        }
        if (sp.getBoolean("EstPlan1dia16", false) == true) {
            dia16 = 1;
        }
        if (sp.getBoolean("EstPlan1dia17", false) == true) {
            dia17 = 1;
        }
        if (sp.getBoolean("EstPlan1dia18", false) == true) {
            dia18 = 1;
        }
        if (sp.getBoolean("EstPlan1dia19", false) == true) {
            dia19 = 1;
        }
        if (sp.getBoolean("EstPlan1dia20", false) == true) {
            dia20 = 1;
        }
        if (sp.getBoolean("EstPlan1dia21", false) == true) {
            dia21 = 1;
        }
        if (sp.getBoolean("EstPlan1dia22", false) == true) {
            dia22 = 1;
        }
        if (sp.getBoolean("EstPlan1dia23", false) == true) {
            dia23 = 1;
        }
        if (sp.getBoolean("EstPlan1dia24", false) == true) {
            dia24 = 1;
        }
        if (sp.getBoolean("EstPlan1dia25", false) == true) {
            dia25 = 1;
        }
        if (sp.getBoolean("EstPlan1dia26", false) == true) {
            dia26 = 1;
        }
        if (sp.getBoolean("EstPlan1dia27", false) == true) {
            dia27 = 1;
        }
        if (sp.getBoolean("EstPlan1dia28", false) == true) {
            dia28 = 1;
        }

        // The same 28-term sum as in lessProgress, so 15 days stored true gives 15.
        double dpDias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10
                + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20
                + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // 15 * 100 / 28 = 53.57, so the bar and the stored total get 53 while the text shows "54".
        double porcentaje = dpDias * 100 / 28;

        // 28 - 15 = 13 days left.
        double diasRestantes = 28 - dpDias;

        // Plan1Est.progressBar, textPercent and textDiasRestantes are used as static members here,
        // so they must be set by the time any circle on this screen changes.
        Plan1Est.progressBar.setProgress((int) porcentaje);

        Plan1Est.textPercent.setText(String.format("%.0f", porcentaje));

        Plan1Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // EstPlan1TOTAL and EstPlan1TOTALDIAS are rewritten on every toggle, whichever way it
        // went. After a toggle here they match the day states stored at that moment.
        editorTOTAL.putInt("EstPlan1TOTAL", (int) porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Launches the day activity for the tapped row, then runs the ad check.
     */
    @Override
    public void onClick(View v) {
        // Row ids map in order, so Button01 opens Dia15 and Button07 opens Dia21. An id outside
        // these seven starts no activity, but the ad check after the switch still runs.
        switch (v.getId()) {
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia15.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia16.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia17.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia18.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia19.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia20.class));
                break;
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia21.class));
                break;
        }
        // Called after the launch request, whichever row was tapped.
        mostrarAnuncioInt();
    }
    // Shows the interstitial only when no subscription or purchase is active
    private void mostrarAnuncioInt() {
        // An ad needs all four flags false. Any one stored true skips it, and missing keys read as
        // false, so a user with none stored sees ads.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // With no ad loaded yet, the tap passes without an ad, and no new load starts from
            // here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so the same ad object is never shown
                // twice. It stays null until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure handler. If it fails, the field stays
                            // null and this fragment shows no further ad until its view is created
                            // again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
