/*
 * Shows week one of a stretching plan as seven day rows. Tapping a row opens that day's activity
 * and then may show an interstitial ad. Ticking a row's round check box stores the day as done in
 * the EstPlan1 preferences. Each tick or untick recounts the done flags for all 28 day keys,
 * writes the percentage and the days left to views reached through Plan1Est, and stores both
 * numbers under EstPlan1TOTAL and EstPlan1TOTALDIAS. onCreateView must run first, because it sets
 * sp, both total editors and the first ad that the listeners and the click handler use.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is itself the click listener for all seven day rows, so onClick tells them apart by
 * view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Row containers for days one to seven; each registers this fragment as its click listener in
     * onCreateView.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * Done markers for days one to seven, tied in the same order to the keys EstPlan1dia01 to
     * EstPlan1dia07.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * Holds an ad that has loaded and has not been shown yet, or null while none is ready; it is
     * set from the ad load callbacks and cleared once shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * EstPlan1 preferences, which hold the per-day done flags and the two totals; null until
     * onCreateView runs.
     */
    SharedPreferences sp;

    /**
     * One counter per day of the 28-day plan, 1 when that day is stored as done and 0 otherwise,
     * so their sum is the done count. This fragment writes only the first seven keys; the others
     * are read as stored and count as 0 when absent.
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
     * Editors for the two totals, created on sp in onCreateView; they are null before that, so
     * lessProgress and startProgress must not run earlier.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Reads the MyPrf2023_1 file, which is separate from the EstPlan1 file that holds plan
     * progress; it needs the fragment attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    /**
     * Performs the same lookup on the same file as the subscribe check; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag) {
        return getPreferenceObject().getBoolean(keyFlag, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container, since the fragment manager adds the returned
        // view itself.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // Starts the ads SDK with an empty completion callback; the load below does not wait for
        // it to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads the first interstitial for this view; the result arrives later in a callback, so a
        // tap before then finds mInterstitialAd null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Only stores the ad for the next row tap; showing it happens in
                // mostrarAnuncioInt.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load leaves null, so mostrarAnuncioInt skips the ad and also skips
                // reloading, because it reloads only after a show.
                mInterstitialAd = null;
            }
        });

        // Each row id must exist in fragment_planes_dias, otherwise the lookup returns null and
        // setOnClickListener throws.
        Button01 = view.findViewById(R.id.Button01);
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

        // Boxes are looked up in the same order as the rows, so box N belongs to row N and to key
        // EstPlan1dia0N.
        checkBox01 = view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Restores each box from its stored flag, false when never set. No listener is attached
        // until below, so restoring cannot trigger a recount or rewrite any flag.
        sp = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        checkBox01.setChecked(sp.getBoolean("EstPlan1dia01", false));
        checkBox02.setChecked(sp.getBoolean("EstPlan1dia02", false));
        checkBox03.setChecked(sp.getBoolean("EstPlan1dia03", false));
        checkBox04.setChecked(sp.getBoolean("EstPlan1dia04", false));
        checkBox05.setChecked(sp.getBoolean("EstPlan1dia05", false));
        checkBox06.setChecked(sp.getBoolean("EstPlan1dia06", false));
        checkBox07.setChecked(sp.getBoolean("EstPlan1dia07", false));

        // One editor per box, each captured by the matching listener and writing only its own key.
        SharedPreferences.Editor editor01 = sp.edit();
        SharedPreferences.Editor editor02 = sp.edit();
        SharedPreferences.Editor editor03 = sp.edit();
        SharedPreferences.Editor editor04 = sp.edit();
        SharedPreferences.Editor editor05 = sp.edit();
        SharedPreferences.Editor editor06 = sp.edit();
        SharedPreferences.Editor editor07 = sp.edit();

        // Editors that lessProgress and startProgress use for the two totals; they must exist
        // before any box can be toggled.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // A tick recounts through startProgress and an untick through lessProgress. Both end with
        // the same totals for the same stored flags.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences before it returns, so the recount called
                // next already sees this day's new flag.
                editor01.putBoolean("EstPlan1dia01", isChecked).apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan1dia02", isChecked).apply();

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
                editor03.putBoolean("EstPlan1dia03", isChecked).apply();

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
                editor04.putBoolean("EstPlan1dia04", isChecked).apply();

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
                editor05.putBoolean("EstPlan1dia05", isChecked).apply();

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
                editor06.putBoolean("EstPlan1dia06", isChecked).apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        // Same pattern as the other six boxes; day seven is the last key this fragment writes.
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan1dia07", isChecked).apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }

        });

        // Mirrors all 28 stored flags into the counters when the view is built. No totals or views
        // are written here; they change only when a box is toggled.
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
        // Days 8 to 28 have no box on this screen; their flags are only read, so they affect the
        // totals only through what is already stored.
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
        }
        if (sp.getBoolean("EstPlan1dia22", false) == true) {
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


        return view;
    }

    /**
     * Runs after a day is unchecked. It sets every counter from its stored flag, so it does not
     * rely on the counters already matching storage for days still checked.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Reads the flag that the calling listener has just applied along with all the others; a
        // missing key reads false and clears its counter.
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

        // Plan length used as the divisor. The sum ranges from 0 to 28, so the percentage ranges
        // from 0 to 100.
        double porDIAS = 28;
        double porcentajeTOTAL;
        double totalDIAS;

        // Sum of the 28 counters, each 0 or 1. Example: days 1 to 5 done gives 5.
        totalDIAS = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // Example: 5 done gives 500 / 28 = 17.857...; 7 done gives exactly 25.
        porcentajeTOTAL = (totalDIAS * 100d / porDIAS);
        // Reuses totalDIAS for the days left, for example 28 - 5 = 23.
        totalDIAS = (porDIAS - totalDIAS);

        // The bar gets the truncated value while the text gets the rounded one, so 17.857 shows as
        // 17 on the bar and 18 in the text.
        Plan1Est.progressBar.setProgress((int) porcentajeTOTAL);
        Plan1Est.textPercent.setText(String.format("%.0f", porcentajeTOTAL));
        // Days left is always a whole number here, so %.0f prints it unchanged, for example 23.
        Plan1Est.textDiasRestantes.setText(String.format("%.0f", totalDIAS));

        // Stores the truncated percentage, 17 in the five-day example, and the days left, 23,
        // through separate editors on the same file.
        editorTOTAL.putInt("EstPlan1TOTAL", (int) porcentajeTOTAL).apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) totalDIAS).apply();
    }

    /**
     * Runs after a day is checked. It sets every counter from its stored flag, which mirrors
     * lessProgress; after either one every counter ends up equal to its stored flag.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only a true flag sets a counter; a missing key leaves it at 0 from the reset above.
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

        // From here on, the count, percentage, view updates and stored totals are computed exactly
        // as in lessProgress.
        double porDIAS = 28;
        double porcentajeTOTAL;
        double totalDIAS;

        totalDIAS = (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // Example: all 28 done gives 100 percent and 0 days left; none done gives 0 percent and 28
        // days left.
        porcentajeTOTAL = (totalDIAS * 100d / porDIAS);
        totalDIAS = (porDIAS - totalDIAS);

        // These writes go to views reached through Plan1Est, so those must be set up before a box
        // is toggled.
        Plan1Est.progressBar.setProgress((int) porcentajeTOTAL);
        Plan1Est.textPercent.setText(String.format("%.0f", porcentajeTOTAL));
        Plan1Est.textDiasRestantes.setText(String.format("%.0f", totalDIAS));

        editorTOTAL.putInt("EstPlan1TOTAL", (int) porcentajeTOTAL).apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) totalDIAS).apply();
    }

    /**
     * Opens the day activity for the tapped row and then tries an ad. A view id outside the seven
     * rows starts nothing but still reaches the ad step.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Button01:
                Intent intent01 = new Intent(getContext(), Dia01.class);
                startActivity(intent01);
                break;
            case R.id.Button02:
                Intent intent02 = new Intent(getContext(), Dia02.class);
                startActivity(intent02);
                break;
            case R.id.Button03:
                Intent intent03 = new Intent(getContext(), Dia03.class);
                startActivity(intent03);
                break;
            case R.id.Button04:
                Intent intent04 = new Intent(getContext(), Dia04.class);
                startActivity(intent04);
                break;
            case R.id.Button05:
                Intent intent05 = new Intent(getContext(), Dia05.class);
                startActivity(intent05);
                break;
            case R.id.Button06:
                Intent intent06 = new Intent(getContext(), Dia06.class);
                startActivity(intent06);
                break;
            case R.id.Button07:
                Intent intent07 = new Intent(getContext(), Dia07.class);
                startActivity(intent07);
                break;
        }
        // Runs after startActivity on every click, so the ad is requested while the day activity
        // is being launched.
        mostrarAnuncioInt();
    }

    private void mostrarAnuncioInt() {
        // Any one of the four stored flags is enough to skip the ad; all are read from MyPrf2023_1
        // and default to false.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == true || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == true || getSubscribeItemValueFromPref(SubsActivity.yearlyId) == true || getPurchaseItemValueFromPref(SubsActivity.proId) == true) {
            // Subscribers and buyers see no ads
        } else {
            // A null field means no ad has loaded yet, or the last one was shown and no reload has
            // arrived; then the click goes on without an ad.
            if (mInterstitialAd != null) {
                // The same loaded ad object is not reused on later clicks, because this method
                // clears mInterstitialAd and loads a new one after it is shown.
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so a second tap before the reload finishes finds null
                // and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here. After a failed reload the field stays
                            // null, and because reloading happens only after a show, no ad appears
                            // again until the view is created anew.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
