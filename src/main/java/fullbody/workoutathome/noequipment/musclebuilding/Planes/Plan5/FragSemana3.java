/*
 * Shows one week of a 28-day plan as seven day rows with round check boxes. It picks one of three
 * layouts from the 4-, 5- or 6-day setting kept in the "Plan5" preferences. Ticking or unticking a
 * box writes that day's flag to the same store. Then startProgress or lessProgress recounts all 28
 * day flags, pushes the percentage and the days left to static views on Plan5Act, and saves both
 * totals back to the store. Tapping a row first offers an interstitial ad to users who have no
 * subscription or purchase flag in a second store, then builds the workout or rest dialog that the
 * day-count setting assigns to that row.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5;

import android.content.Context;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener, so the single onClick below serves all seven rows and
 * tells them apart by view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {
    /**
     * Row containers for this week; the fields numbered 15 to 21 are bound to layout ids Button01
     * to Button07 in onCreateView.
     */
    LinearLayout Button15;
    LinearLayout Button16;
    LinearLayout Button17;
    LinearLayout Button18;
    LinearLayout Button19;
    LinearLayout Button20;
    LinearLayout Button21;
    /**
     * Check boxes numbered 15 to 21 are bound to circle_check_box_01 to circle_check_box_07 and
     * mirror the keys Plan5dia15 to Plan5dia21.
     */
    CircleCheckBox checkBox15;
    CircleCheckBox checkBox16;
    CircleCheckBox checkBox17;
    CircleCheckBox checkBox18;
    CircleCheckBox checkBox19;
    CircleCheckBox checkBox20;
    CircleCheckBox checkBox21;

    /**
     * One counter per plan day, each 0 or 1 copied from its Plan5diaNN flag, so their sum is the
     * number of days done, from 0 to 28.
     */
    int dia01 = 0, dia02 = 0, dia03=0, dia04=0, dia05=0, dia06=0, dia07=0, dia08=0, dia09=0, dia10=0, dia11=0, dia12=0, dia13=0, dia14=0, dia15=0, dia16=0, dia17=0, dia18=0, dia19=0, dia20=0, dia21=0;
    int dia22 = 0, dia23 = 0, dia24=0, dia25=0, dia26=0, dia27=0, dia28=0;

    /**
     * Editors for the two totals in the "Plan5" store. They are created in onCreateView and are
     * null before it, so startProgress and lessProgress must not run earlier.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * The "Plan5" store, which holds the day-count setting, the 28 day flags and the two totals;
     * it is assigned in onCreateView.
     */
    SharedPreferences sp;
    /**
     * Holds a loaded interstitial, or null while none is ready; the load callbacks set it and
     * mostrarAnuncioInt clears it once shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens a second store, separate from "Plan5", that holds the subscription and purchase flags.
     * It calls getActivity(), so it only works while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored flag for keyFlag, or false when the key is absent, so a missing
     * subscription entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false);

    }

    /**
     * Reads the same store in the same way as the subscription lookup; with nothing stored it
     * returns false, and the user is treated as not having bought.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false);
    }



    /**
     * Requests an ad, chooses the layout, binds the rows and boxes, restores the seven ticks,
     * attaches the listeners and then seeds the counters, in that order.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first inflation is the fallback: when none of the three day-count flags is true,
        // this fragment_planes_w_a view is the one returned.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        // The listener does nothing, and the ad load below is issued without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; until onAdLoaded runs, mInterstitialAd stays null and a row
        // tap shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // On failure the field stays null, so mostrarAnuncioInt skips the ad. Because it
                // reloads only after a show, no new load starts until this view is built again.
                mInterstitialAd = null;
            }
        });

        sp = getActivity().getSharedPreferences("Plan5", Context.MODE_PRIVATE);

        // The flags are checked in the order 4Dias, 5Dias, 6Dias, and the first true one wins. For
        // example, 4Dias false and 5Dias true gives fragment_planes_w_b, and the view inflated
        // above is discarded.
        if (sp.getBoolean("4Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }
        else if(sp.getBoolean("5Dias", false)){
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }
        else if(sp.getBoolean("6Dias", false)){
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // All three layouts must hold ids Button01 to Button07 and circle_check_box_01 to
        // circle_check_box_07. Otherwise findViewById returns null and the next call on that view
        // throws.
        Button15 = (LinearLayout) view.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = (LinearLayout) view.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = (LinearLayout) view.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = (LinearLayout) view.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = (LinearLayout) view.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = (LinearLayout) view.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = (LinearLayout) view.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        checkBox15 = view.findViewById(R.id.circle_check_box_01);
        checkBox16 = view.findViewById(R.id.circle_check_box_02);
        checkBox17 = view.findViewById(R.id.circle_check_box_03);
        checkBox18 = view.findViewById(R.id.circle_check_box_04);
        checkBox19 = view.findViewById(R.id.circle_check_box_05);
        checkBox20 = view.findViewById(R.id.circle_check_box_06);
        checkBox21 = view.findViewById(R.id.circle_check_box_07);

        // Ticks are restored before any listener is attached below, so restoring state writes
        // nothing and triggers no recount.
        checkBox15.setChecked(sp.getBoolean("Plan5dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan5dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan5dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan5dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan5dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan5dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan5dia21", false));


        // Each box gets its own editor on the same store, so each apply writes only that box's
        // pending day key.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        // Both total editors are kept as fields because startProgress and lessProgress use them
        // after this method has returned.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The order matters: apply updates the in-memory preferences at once, so the progress
        // method called next already sees the new flag when it recounts all 28 days.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor15.putBoolean("Plan5dia15", isChecked);
                editor15.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 16: write and apply the flag first, then recount up or down.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("Plan5dia16", isChecked);
                editor16.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan5dia17", isChecked);
                editor17.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan5dia18", isChecked);
                editor18.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan5dia19", isChecked);
                editor19.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan5dia20", isChecked);
                editor20.apply();
                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }
            }
        });

        // Last box of the week, day 21; after it is ticked, a full week adds seven days to the
        // 28-day count.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("Plan5dia21", isChecked);
                editor21.apply();

                if(isChecked)
                {
                    startProgress();
                }
                else
                {
                    lessProgress();
                }

            }
        });



        // The counters are seeded from all 28 day keys, not just this week's, and the progress
        // methods reread all 28, so the totals include days ticked in other weeks.
        if (sp.getBoolean("Plan5dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan5dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan5dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan5dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan5dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan5dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan5dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan5dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan5dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan5dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan5dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan5dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan5dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan5dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan5dia15", false)) {
            dia15= 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan5dia16", false)) {
            dia16= 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan5dia17", false)) {
            dia17= 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan5dia18", false)) {
            dia18= 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan5dia19", false)) {
            dia19= 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan5dia20", false)) {
            dia20= 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan5dia21", false)) {
            dia21= 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("Plan5dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan5dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan5dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan5dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan5dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan5dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan5dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Returns whichever layout the day-count check chose, with every row and box already
        // wired.
        return view;
    }

    /**
     * Called after a day is unchecked. It sets every counter from its flag, 0 when the flag is
     * false and 1 when it is true.
     */
    public void lessProgress()
    {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        if (!sp.getBoolean("Plan5dia01", false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan5dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan5dia03", false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan5dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan5dia05", false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan5dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan5dia07", false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan5dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan5dia09", false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan5dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan5dia11", false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan5dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan5dia13", false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan5dia14", false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan5dia15", false)) {
            dia15= 0;
        }
        if (!sp.getBoolean("Plan5dia16", false)) {
            dia16= 0;
        }
        if (!sp.getBoolean("Plan5dia17", false)) {
            dia17= 0;
        }
        if (!sp.getBoolean("Plan5dia18", false)) {
            dia18= 0;
        }
        if (!sp.getBoolean("Plan5dia19", false)) {
            dia19= 0;
        }
        if (!sp.getBoolean("Plan5dia20", false)) {
            dia20= 0;
        }
        if (!sp.getBoolean("Plan5dia21", false)) {
            dia21= 0;
        }
        if (!sp.getBoolean("Plan5dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan5dia23", false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan5dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan5dia25", false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan5dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan5dia27", false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan5dia28", false)) {
            dia28 = 0;
        }

        // Doubles keep the percentage fractional until it is cast for the bar and the stored
        // total.
        double DiasTotal;
        double DiasComp;
        double DiasRest;

        DiasTotal = 28; //días del plan
        DiasComp = (double) (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15+ dia16+ dia17+ dia18+ dia19+ dia20+ dia21+ dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        // With 10 days done, porcentaje is 1000 / 28 = 35.71..., so the bar and Plan5Percent get
        // 35 by truncation, while the text shows 36 because %.0f rounds. At 28 days it is exactly
        // 100.
        double porcentaje = (DiasComp * 100) / DiasTotal;
        // Days left is 28 minus days done; with 10 done it is 18, and it reaches 0 only when all
        // 28 flags are true.
        DiasRest = DiasTotal - DiasComp;

        // progressBar, textPercent and textDiasRestantes are reached as static fields of Plan5Act,
        // so that activity must have set them before any box is toggled.
        Plan5Act.progressBar.setProgress((int) porcentaje);
        Plan5Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", DiasRest));

        // Both totals go to the "Plan5" store as ints: Plan5Percent is truncated as above, and
        // Plan5Dias holds the whole days left, from 0 to 28.
        editorTOTAL.putInt("Plan5Percent", (int) porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan5Dias", (int) DiasRest);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a day is checked. It sets every counter from its flag, 1 when the flag is true
     * and 0 when it is false. The sum and output steps match lessProgress.
     */
    public void startProgress()
    {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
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
            dia15=1;
        }
        if (sp.getBoolean("Plan5dia16", false)) {
            dia16=1;
        }
        if (sp.getBoolean("Plan5dia17", false)) {
            dia17=1;
        }
        if (sp.getBoolean("Plan5dia18", false)) {
            dia18=1;
        }
        if (sp.getBoolean("Plan5dia19", false)) {
            dia19=1;
        }
        if (sp.getBoolean("Plan5dia20", false)) {
            dia20=1;
        }
        if (sp.getBoolean("Plan5dia21", false)) {
            dia21=1;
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

        double DiasTotal;
        double DiasComp;
        double DiasRest;

        DiasTotal = 28; //días del plan
        // Only the stored flags decide the sum, so calling this after a tick or an untick gives
        // the same totals as lessProgress for the same stored state.
        DiasComp = (double) (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15+ dia16+ dia17+ dia18+ dia19+ dia20+ dia21+ dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        // For example, 7 stored days give 700 / 28 = 25 exactly, so the bar, the text and
        // Plan5Percent all show 25 and 21 days remain.
        double porcentaje = (DiasComp * 100) / DiasTotal;
        DiasRest = DiasTotal - DiasComp;

        // These static views are shared with Plan5Act, so any week's fragment updates the same bar
        // and labels.
        Plan5Act.progressBar.setProgress((int) porcentaje);
        Plan5Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", DiasRest));

        // The totals are written on every toggle and overwrite the previous values; nothing here
        // accumulates between calls.
        editorTOTAL.putInt("Plan5Percent", (int) porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan5Dias", (int) DiasRest);
        editorTOTALDIAS.apply();
    }

    /**
     * Each row tap runs the ad step first and then opens a dialog chosen from the stored day count
     * and the row id.
     */
    @Override
    public void onClick(View v) {
        mostrarAnuncioInt();

            // Here 4Dias defaults to true, while onCreateView defaults it to false. With no flag
            // stored, the w_a layout is shown and this 4-day mapping is used. Each one-element
            // array only holds the flag read once for this tap.
            boolean[] Dias4 = {sp.getBoolean("4Dias", true)};
            boolean[] Dias5 = {sp.getBoolean("5Dias", false)};
            boolean[] Dias6 = {sp.getBoolean("6Dias", false)};

            // 4-day mapping: rows 1 to 4 build the day 1 to 4 dialogs and rows 5 to 7 build the
            // rest dialog. Each case only constructs the dialog; nothing else is done with it
            // here.
            if (Dias4[0]) {
                switch (v.getId()) {
                    case R.id.Button01:
                        // The day dialogs used on this screen are the classes imported from the
                        // Plan2 S1 packages.
                        Dia01Dialog DialogD1S3 = new Dia01Dialog(getContext());
                        break;
                    case R.id.Button02:
                        Dia02Dialog DialogD2S3 = new Dia02Dialog(getContext());
                        break;
                    case R.id.Button03:
                        Dia03Dialog DialogD3S3 = new Dia03Dialog(getContext());
                        break;
                    case R.id.Button04:
                        Dia04Dialog DialogD4S3 = new Dia04Dialog(getContext());
                        break;
                    case R.id.Button05:
                        // Rows that fall on a rest day build DialogDescanso instead of a workout
                        // dialog.
                        DialogDescanso DialogDescanso5 = new DialogDescanso(getContext());
                        break;
                    case R.id.Button06:
                        DialogDescanso DialogDescanso6 = new DialogDescanso(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso DialogDescanso7 = new DialogDescanso(getContext());
                        break;
                }
            }
            // 5-day mapping: rows 1 to 5 build workout dialogs and rows 6 and 7 the rest dialog.
            // This check stands apart from the 4-day one, while the 6-day check below is tried
            // only when 5Dias is false.
            if (Dias5[0]) {
                switch (v.getId()) {
                    case R.id.Button01:
                        Dia01Dialog DialogD1S3 = new Dia01Dialog(getContext());
                        break;
                    case R.id.Button02:
                        Dia02Dialog DialogD2S3 = new Dia02Dialog(getContext());
                        break;
                    case R.id.Button03:
                        Dia03Dialog DialogD3S3 = new Dia03Dialog(getContext());
                        break;
                    case R.id.Button04:
                        Dia04Dialog DialogD4S3 = new Dia04Dialog(getContext());
                        break;
                    case R.id.Button05:
                        Dia05Dialog DialogD5S3 = new Dia05Dialog(getContext());
                        break;
                    case R.id.Button06:
                        DialogDescanso DialogDescanso6 = new DialogDescanso(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso DialogDescanso7 = new DialogDescanso(getContext());
                        break;
                }
            } else if (Dias6[0]) {
                switch (v.getId()) {
                    case R.id.Button01:
                        Dia01Dialog DialogD1S3 = new Dia01Dialog(getContext());
                        break;
                    case R.id.Button02:
                        Dia02Dialog DialogD2S3 = new Dia02Dialog(getContext());
                        break;
                    case R.id.Button03:
                        Dia03Dialog DialogD3S3 = new Dia03Dialog(getContext());
                        break;
                    case R.id.Button04:
                        Dia04Dialog DialogD4S3 = new Dia04Dialog(getContext());
                        break;
                    case R.id.Button05:
                        Dia05Dialog DialogD5S3 = new Dia05Dialog(getContext());
                        break;
                    case R.id.Button06:
                        Dia06Dialog DialogD6S3 = new Dia06Dialog(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso DialogDescanso7 = new DialogDescanso(getContext());
                        break;
                }
            }
    }

    /**
     * Shows the interstitial only when all four flags in the second store are false: the monthly,
     * biyearly and yearly subscriptions and the pro purchase. Any one true flag skips the ad step
     * entirely.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // With no ad loaded, the tap goes on without one and nothing is reloaded from here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after showing means a second tap before the new load
                // finishes finds null and shows no ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback sets the field only on success; a failed reload leaves
                            // it null, so no further ad is shown from here until onCreateView
                            // loads again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
