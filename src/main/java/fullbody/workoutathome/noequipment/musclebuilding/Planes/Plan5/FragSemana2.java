/*
 * Shows seven tappable day rows with round check boxes, choosing one of three layouts from the
 * "4Dias", "5Dias" and "6Dias" flags in the "Plan5" preferences. Ticking a box stores one of the
 * keys Plan5dia08 to Plan5dia14. Then startProgress or lessProgress recounts all 28 Plan5diaNN
 * flags, writes the percentage and the remaining count into Plan5Act's static views, and stores
 * both totals. Tapping a row may first show an interstitial ad when no subscription or purchase
 * flag is stored, then opens the dialog mapped to that row for the chosen layout. onCreateView
 * must run before any toggle or tap, because it sets the preferences handle and the editors that
 * those paths use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener for all seven rows. Its state lives in the fields below
 * plus the "Plan5" file, so a recreated view reads everything back from preferences.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Named 08 to 14 but bound to the layout ids Button01 to Button07, so layout row n stands for
     * day n+7 of the 28.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Same offset as the rows: circle_check_box_01 to 07 hold the flags Plan5dia08 to Plan5dia14.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;
    /**
     * One counter per day 1 to 28, each 0 or 1. Both recount methods reset all 28 before summing,
     * so a value left from an earlier pass never reaches a total.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0,
            dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0,
            dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0,
            dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0,
            dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0,
            dia26 = 0, dia27 = 0, dia28 = 0;
    /**
     * Handle to the "Plan5" file, set in onCreateView. The listeners, the recounts and onClick all
     * read through it, so none of them may run before the view is built.
     */
    SharedPreferences sp;
    /**
     * Holds a loaded interstitial, or null while loading, after a failure, or once shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Both editors are created in onCreateView and reused by every recount. Each one only ever
     * receives its own single key before apply.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens "MyPrf2023_1", a file separate from "Plan5", which holds the subscription and purchase
     * flags. getActivity() must be non-null here, so call this only while the fragment is
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored record counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String tableName) {
        return getPreferenceObject().getBoolean(tableName, false);
    }

    /**
     * Same lookup on the same file as the method above. Only the caller's choice of key differs.
     */
    public boolean getPurchaseItemValueFromPref(String tableName) {
        return getPreferenceObject().getBoolean(tableName, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Default layout. It stays when none of the three flags is set, which matches onClick
        // treating a missing "4Dias" as true.
        View rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion listener does nothing, and the ad load below starts without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so until onAdLoaded runs mInterstitialAd stays null and a tap
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Nothing is retried on failure here; a new load starts only when the view is
                // created again or after an ad is shown.
                mInterstitialAd = null;
            }
        });

        sp = getActivity().getSharedPreferences("Plan5", Context.MODE_PRIVATE);
        // The flags are tested in the order 4, 5, 6, so if several are true the first one wins. If
        // none is true, the layout from the first inflation is kept.
        boolean Selected4Dias = sp.getBoolean("4Dias", false);
        boolean Selected5Dias = sp.getBoolean("5Dias", false);
        boolean Selected6Dias = sp.getBoolean("6Dias", false);

        if (Selected4Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (Selected5Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (Selected6Dias) {
            rootview = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Every one of the three layouts must contain Button01 to Button07 and circle_check_box_01
        // to 07. Otherwise findViewById gives null and the following call throws.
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

        // The saved ticks are restored before any listener is attached, so restoring them triggers
        // no recount and no rewrite of the flags.
        checkBox08.setChecked(sp.getBoolean("Plan5dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan5dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan5dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan5dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan5dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan5dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan5dia14", false));

        // Each edit() call returns its own editor, one per box, so a toggle's apply carries only
        // that box's key.
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();
        // These two editors are shared by both recount methods and hold only the keys Plan5Percent
        // and Plan5Dias.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is applied before the recount. apply updates the in-memory preferences
                // at once, so startProgress sees the new value when it scans the keys; swapping
                // the two steps would count the box in its old state.
                editor08.putBoolean("Plan5dia08", isChecked);
                editor08.apply();

                if (isChecked) {
                    // Example: if days 8 to 14 are the only stored days, the recount gives 7 * 100
                    // / 28 = 25 percent and 21 days left.
                    startProgress();
                } else {
                    // Both recount methods produce the same totals for the same stored flags, so
                    // the branch only mirrors the new state of the box.
                    lessProgress();
                }
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same order as day 8: store Plan5dia09 first, then recount.
                editor09.putBoolean("Plan5dia09", isChecked);
                editor09.apply();

                if (isChecked) {
                    startProgress();
                } else { lessProgress(); }
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Writes Plan5dia10, which the recount reads back immediately through sp.
                editor10.putBoolean("Plan5dia10", isChecked);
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
                // Writes Plan5dia11 before the recount, for the same reason as day 8.
                editor11.putBoolean("Plan5dia11", isChecked);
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
                // Writes Plan5dia12. Its apply and the recount both run on the listener's thread,
                // in that order.
                editor12.putBoolean("Plan5dia12", isChecked);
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
                // Writes Plan5dia13, then recounts every day of the plan, not just this week's.
                editor13.putBoolean("Plan5dia13", isChecked);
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
                // Writes Plan5dia14, the last row; the recount still covers all 28 keys.
                editor14.putBoolean("Plan5dia14", isChecked);
                editor14.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Load the completed state of every day of the plan
        if (sp.getBoolean("Plan5dia01", false)) { dia01 = 1; }
        else { dia01 = 0; }
        // Keys outside 08 to 14 are only read by this fragment, never written, so their stored
        // values count exactly as found.
        if (sp.getBoolean("Plan5dia02", false)) { dia02 = 1; }
        else { dia02 = 0; }
        if (sp.getBoolean("Plan5dia03", false)) { dia03 = 1; }
        else { dia03 = 0; }
        if (sp.getBoolean("Plan5dia04", false)) { dia04 = 1; }
        else { dia04 = 0; }
        if (sp.getBoolean("Plan5dia05", false)) { dia05 = 1; }
        else { dia05 = 0; }
        if (sp.getBoolean("Plan5dia06", false)) { dia06 = 1; }
        else { dia06 = 0; }
        if (sp.getBoolean("Plan5dia07", false)) { dia07 = 1; }
        else { dia07 = 0; }
        if (sp.getBoolean("Plan5dia08", false)) { dia08 = 1; }
        else { dia08 = 0; }
        if (sp.getBoolean("Plan5dia09", false)) { dia09 = 1; }
        else { dia09 = 0; }
        if (sp.getBoolean("Plan5dia10", false)) { dia10 = 1; }
        else { dia10 = 0; }
        if (sp.getBoolean("Plan5dia11", false)) { dia11 = 1; }
        else { dia11 = 0; }
        if (sp.getBoolean("Plan5dia12", false)) { dia12 = 1; }
        else { dia12 = 0; }
        if (sp.getBoolean("Plan5dia13", false)) { dia13 = 1; }
        else { dia13 = 0; }
        if (sp.getBoolean("Plan5dia14", false)) { dia14 = 1; }
        else { dia14 = 0; }
        if (sp.getBoolean("Plan5dia15", false)) { dia15 = 1; }
        else { dia15 = 0; }
        if (sp.getBoolean("Plan5dia16", false)) { dia16 = 1; }
        else { dia16 = 0; }
        if (sp.getBoolean("Plan5dia17", false)) { dia17 = 1; }
        else { dia17 = 0; }
        if (sp.getBoolean("Plan5dia18", false)) { dia18 = 1; }
        else { dia18 = 0; }
        if (sp.getBoolean("Plan5dia19", false)) { dia19 = 1; }
        else { dia19 = 0; }
        if (sp.getBoolean("Plan5dia20", false)) { dia20 = 1; }
        else { dia20 = 0; }
        if (sp.getBoolean("Plan5dia21", false)) { dia21 = 1; }
        else { dia21 = 0; }
        if (sp.getBoolean("Plan5dia22", false)) { dia22 = 1; }
        else { dia22 = 0; }
        if (sp.getBoolean("Plan5dia23", false)) { dia23 = 1; }
        else { dia23 = 0; }
        if (sp.getBoolean("Plan5dia24", false)) { dia24 = 1; }
        else { dia24 = 0; }
        if (sp.getBoolean("Plan5dia25", false)) { dia25 = 1; }
        else { dia25 = 0; }
        if (sp.getBoolean("Plan5dia26", false)) { dia26 = 1; }
        else { dia26 = 0; }
        if (sp.getBoolean("Plan5dia27", false)) { dia27 = 1; }
        else { dia27 = 0; }
        // These field values are a snapshot only. Each recount reads the flags again, so no total
        // is computed here.
        if (sp.getBoolean("Plan5dia28", false)) { dia28 = 1; }
        else { dia28 = 0; }
        // Returns the layout chosen above; the first inflation is dropped whenever a flag picked
        // another layout.
        return rootview;
    }

    /**
     * This recomputes the totals after a day is unchecked. It sets every field from its stored
     * flag: 0 when the flag is false and 1 when it is true.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A missing key reads false, so a day never stored counts as 0 here.
        if (sp.getBoolean("Plan5dia01", false)) { }
        else { dia01 = 0; }
        if (sp.getBoolean("Plan5dia02", false)) { }
        else { dia02 = 0; }
        if (sp.getBoolean("Plan5dia03", false)) { }
        else { dia03 = 0; }
        if (sp.getBoolean("Plan5dia04", false)) { }
        else { dia04 = 0; }
        if (sp.getBoolean("Plan5dia05", false)) { }
        else { dia05 = 0; }
        if (sp.getBoolean("Plan5dia06", false)) { }
        else { dia06 = 0; }
        if (sp.getBoolean("Plan5dia07", false)) { }
        else { dia07 = 0; }
        if (sp.getBoolean("Plan5dia08", false)) { }
        else { dia08 = 0; }
        if (sp.getBoolean("Plan5dia09", false)) { }
        else { dia09 = 0; }
        if (sp.getBoolean("Plan5dia10", false)) { }
        else { dia10 = 0; }
        if (sp.getBoolean("Plan5dia11", false)) { }
        else { dia11 = 0; }
        if (sp.getBoolean("Plan5dia12", false)) { }
        else { dia12 = 0; }
        if (sp.getBoolean("Plan5dia13", false)) { }
        else { dia13 = 0; }
        if (sp.getBoolean("Plan5dia14", false)) { }
        else { dia14 = 0; }
        if (sp.getBoolean("Plan5dia15", false)) { }
        else { dia15 = 0; }
        if (sp.getBoolean("Plan5dia16", false)) { }
        else { dia16 = 0; }
        if (sp.getBoolean("Plan5dia17", false)) { }
        else { dia17 = 0; }
        if (sp.getBoolean("Plan5dia18", false)) { }
        else { dia18 = 0; }
        if (sp.getBoolean("Plan5dia19", false)) { }
        else { dia19 = 0; }
        if (sp.getBoolean("Plan5dia20", false)) { }
        else { dia20 = 0; }
        if (sp.getBoolean("Plan5dia21", false)) { }
        else { dia21 = 0; }
        if (sp.getBoolean("Plan5dia22", false)) { }
        else { dia22 = 0; }
        if (sp.getBoolean("Plan5dia23", false)) { }
        else { dia23 = 0; }
        if (sp.getBoolean("Plan5dia24", false)) { }
        else { dia24 = 0; }
        if (sp.getBoolean("Plan5dia25", false)) { }
        else { dia25 = 0; }
        if (sp.getBoolean("Plan5dia26", false)) { }
        else { dia26 = 0; }
        if (sp.getBoolean("Plan5dia27", false)) { }
        else { dia27 = 0; }
        if (sp.getBoolean("Plan5dia28", false)) { }
        else { dia28 = 0; }

        // The sum of 28 counters, each 0 or 1, so it lies between 0 and 28.
        double sumDias = dia01 +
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

        // The divisor is always 28 and does not change with the 4-, 5- or 6-row layout choice.
        double totalDias = 28;
        // Example: 10 stored days give 1000 / 28 = 35.71. The bar and the stored int get 35 by
        // truncation, while the %.0f label rounds to 36.
        double porcentaje = 100 * sumDias / totalDias;
        // In that example 28 - 10 = 18 days remain. The value is always a whole number, so the
        // casts below lose nothing.
        double diasRestantes = totalDias - sumDias;

        // These are static views of Plan5Act, so that screen must have set them before any box is
        // toggled.
        Plan5Act.progressBar.setProgress((int) porcentaje);
        // %.0f formats with the default locale and adds no percent sign; the layout supplies
        // anything else shown around the number.
        Plan5Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Stored as whole numbers. apply writes to disk asynchronously, so the file may be written
        // after the method returns.
        editorTOTAL.putInt("Plan5Percent", (int) porcentaje);
        editorTOTAL.apply();

        // The remaining-days count goes under its own key, Plan5Dias, next to the percentage.
        editorTOTALDIAS.putInt("Plan5Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * This is the counterpart of lessProgress for a newly checked day. It also sets every field
     * from its stored flag, and it stores the same totals.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only a true flag sets 1. A missing or false key leaves the 0 from the reset above.
        if (sp.getBoolean("Plan5dia01", false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan5dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan5dia03", false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan5dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan5dia05", false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan5dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan5dia07", false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan5dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan5dia09", false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan5dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan5dia11", false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan5dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan5dia13", false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan5dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan5dia15", false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan5dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan5dia17", false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan5dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan5dia19", false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan5dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan5dia21", false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan5dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan5dia23", false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan5dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan5dia25", false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan5dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan5dia27", false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan5dia28", false)) {
            dia28 = 1;
        }

        // Same sum as in lessProgress, between 0 and 28.
        double sumDias = dia01 +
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

        // Same formula as in lessProgress: with all 28 days stored this gives 100 percent and 0
        // left, with none it gives 0 percent and 28 left.
        double totalDias = 28;
        double porcentaje = 100 * sumDias / totalDias;
        double diasRestantes = totalDias - sumDias;

        // This writes into Plan5Act's static widgets directly, so it must run on the main thread,
        // as the check box listener does.
        Plan5Act.progressBar.setProgress((int) porcentaje);
        Plan5Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The editors were created in onCreateView, so calling this method before the view exists
        // would dereference null.
        editorTOTAL.putInt("Plan5Percent", (int) porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan5Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // The ad step runs before the dialog, and the dialog opens whether or not an ad was shown.
        mostrarAnuncioInt();
        // Read again on every tap. Here a missing "4Dias" defaults to true, so with no stored
        // choice the four-row mapping applies, matching the default layout.
        boolean[] selected4Dias = new boolean[]{sp.getBoolean("4Dias", true)};
        boolean[] selected5Dias = new boolean[]{sp.getBoolean("5Dias", false)};
        boolean[] selected6Dias = new boolean[]{sp.getBoolean("6Dias", false)};

        // Four-day mapping: rows 1 to 4 open Dia01Dialog to Dia04Dialog, and rows 5 to 7 open
        // DialogDescanso.
        if (selected4Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01: //I
                    // Each dialog is built with the fragment's context and no reference is kept.
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02: //II
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03: //III
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04: //IV
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05: //V
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button06: //VI
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07: //VII
                    new DialogDescanso(getContext());
                    break;
            }
        }

        // This test is separate from the four-day one above, so for one tap each branch whose flag
        // is true runs.
        if (selected5Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01: //I
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02: //II
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03: //III
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04: //IV
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05: //V
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06: //VI
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07: //VII
                    new DialogDescanso(getContext());
                    break;
            }
        } else if (selected6Dias[0]) {
                switch (v.getId()) {
                    case R.id.Button01: //I
                        new Dia01Dialog(getContext());
                        break;
                    case R.id.Button02: //II
                        new Dia02Dialog(getContext());
                        break;
                    case R.id.Button03: //III
                        new Dia03Dialog(getContext());
                        break;
                    case R.id.Button04: //IV
                        new Dia04Dialog(getContext());
                        break;
                    case R.id.Button05: //V
                        new Dia05Dialog(getContext());
                        break;
                    case R.id.Button06: //VI
                        new Dia06Dialog(getContext());
                        break;
                    case R.id.Button07: //VII
                        new DialogDescanso(getContext());
                        break;
                }
            }
        }

    /**
     * Shows an interstitial only when all four stored flags are false and an ad has finished
     * loading; otherwise it returns without effect.
     */
    private void mostrarAnuncioInt() {

        // The keys are SubsActivity's ids, looked up in "MyPrf2023_1" through getPreferenceObject.
        boolean subscribe = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean bisubscribe = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean annual = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean premium = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!subscribe && !bisubscribe && !annual && !premium) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so a second tap cannot show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure callback, so a failed load leaves the
                            // field null and later taps show no ad until onCreateView loads one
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
