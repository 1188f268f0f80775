/*
 * Shows week 1 of a 28-day plan whose progress is kept in the "Plan8" preferences file: seven day
 * rows, each a clickable row with a circle checkbox, in a layout picked by whichever of the 4Dias,
 * 5Dias or 6Dias flags is stored. Ticking or clearing a checkbox writes its Plan8diaNN flag.
 * startProgress or lessProgress then recount all 28 stored flags, push the percent and the days
 * left into Plan8Act's static progress bar and text views, and store both as Plan8Percent and
 * Plan8Dias. Tapping a row first offers an interstitial ad to users with no stored subscription or
 * pro purchase, then builds a workout or rest dialog chosen by the plan length and the row. The
 * interstitial is loaded when the view is built and reloaded after each show, and mInterstitialAd
 * is the only state shared between the ad callbacks and the click path.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener for all seven rows, so onClick must tell them apart by
 * view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * One checkbox per row, bound in order to the keys Plan8dia01 to Plan8dia07.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * Day rows; each one sends its clicks to onClick.
     */
    LinearLayout Button01, Button02, Button03, Button04, Button05, Button06, Button07;

    /**
     * The Plan8 preferences, assigned in onCreateView and read by every recount and every click.
     */
    SharedPreferences sp;
    /**
     * Per-day counters, 1 when that day's flag is stored true and 0 otherwise, one for each key
     * Plan8dia01 to Plan8dia28; the recount methods sum them into a total from 0 to 28.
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
     * Both are assigned in onCreateView, and startProgress and lessProgress dereference them, so
     * neither recount may run before onCreateView has set them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Holds a loaded interstitial until it is shown; it is null before the first load completes,
     * after the first load fails, and right after each show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Builds the week view in four steps: it starts ad loading, picks a layout from the stored
     * plan length, binds the rows and checkboxes to stored state and listeners, and finally fills
     * all 28 day counters from preferences.
     */
    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout stays in use when none of 4Dias, 5Dias or 6Dias is stored true; otherwise
        // one of the branches below replaces it and this first inflation is dropped.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion callback is empty, and the load below is issued straight after without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested on each view creation and again after each show, so a recreated
        // fragment requests a new interstitial.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // With no loaded ad, mostrarAnuncioInt skips the ad on every tap until a later
                // load succeeds.
                mInterstitialAd = null;
            }
        });

        // Every plan flag, day flag and total this fragment reads or writes lives in this one
        // preferences file.
        sp = this.getActivity().getSharedPreferences("Plan8", Context.MODE_PRIVATE);

        // Each flag defaults to false, so with nothing stored no branch below runs and the first
        // layout is kept.
        final boolean[] Plan_4_Days = {sp.getBoolean("4Dias", false)};
        final boolean[] Plan_5_Days = {sp.getBoolean("5Dias", false)};
        final boolean[] Plan_6_Days = {sp.getBoolean("6Dias", false)};

        // The flags are tested in 4, 5, 6 order and the first true one picks the layout, so if
        // more than one is stored the shortest plan wins.
        if (Plan_4_Days[0]) {
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (Plan_5_Days[0]) {
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (Plan_6_Days[0]) {
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Every layout used here has to define Button01 to Button07 and circle_check_box_01 to 07,
        // because the findViewById results are used without null checks.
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

        // The stored ticks are applied before any listener is attached, so restoring them here
        // writes nothing and starts no recount.
        checkBox01.setChecked(sp.getBoolean("Plan8dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan8dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan8dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan8dia04", false));

        checkBox05.setChecked(sp.getBoolean("Plan8dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan8dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan8dia07", false));

        // Each checkbox gets its own editor, and each listener applies straight after its put, so
        // no change waits on another checkbox's editor.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();

        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();

        // These two are kept in fields because the recount methods run from checkbox callbacks
        // long after onCreateView has returned.
        editorTOTAL = sp.edit();

        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is put and applied before the recount because apply updates the
                // in-memory preferences at once; the recount's getBoolean calls then read the new
                // value, and swapping the order would count the old state.
                editor01.putBoolean("Plan8dia01", isChecked);
                editor01.apply();

                // Both recount methods derive every counter from the stored flags, so they give
                // the same totals whichever one runs; the branch does not change the numbers.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Checkboxes 02 to 07 follow the same put, apply, recount order with their own key, and
        // each key must match the one used at the matching setChecked above or a restored tick
        // would not reflect what was saved.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("Plan8dia02", isChecked);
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
                editor03.putBoolean("Plan8dia03", isChecked);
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
                editor04.putBoolean("Plan8dia04", isChecked);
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
                editor05.putBoolean("Plan8dia05", isChecked);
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
                editor06.putBoolean("Plan8dia06", isChecked);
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
                editor07.putBoolean("Plan8dia07", isChecked);
                editor07.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // This fragment only handles days 01 to 07, but all 28 counters are loaded so they cover
        // the whole plan, including days set by other weeks.
        if (sp.getBoolean("Plan8dia01", false))
            dia01 = 1;
        else
            dia01 = 0;

        if (sp.getBoolean("Plan8dia02", false))
            dia02 = 1;
        else
            dia02 = 0;

        if (sp.getBoolean("Plan8dia03", false))
            dia03 = 1;
        else
            dia03 = 0;

        if (sp.getBoolean("Plan8dia04", false))
            dia04 = 1;
        else
            dia04 = 0;

        if (sp.getBoolean("Plan8dia05", false))
            dia05 = 1;
        else
            dia05 = 0;

        if (sp.getBoolean("Plan8dia06", false))
            dia06 = 1;
        else
            dia06 = 0;

        if (sp.getBoolean("Plan8dia07", false))
            dia07 = 1;
        else
            dia07 = 0;

        // Days 08 to 28 have no checkbox in this fragment, so nothing here can change these flags;
        // they are only read so the sum covers all 28 days.
        if (sp.getBoolean("Plan8dia08", false))
            dia08 = 1;
        else
            dia08 = 0;

        if (sp.getBoolean("Plan8dia09", false))
            dia09 = 1;
        else
            dia09 = 0;

        if (sp.getBoolean("Plan8dia10", false))
            dia10 = 1;
        else
            dia10 = 0;

        if (sp.getBoolean("Plan8dia11", false))
            dia11 = 1;
        else
            dia11 = 0;

        if (sp.getBoolean("Plan8dia12", false))
            dia12 = 1;
        else
            dia12 = 0;

        if (sp.getBoolean("Plan8dia13", false))
            dia13 = 1;
        else
            dia13 = 0;

        if (sp.getBoolean("Plan8dia14", false))
            dia14 = 1;
        else
            dia14 = 0;

        if (sp.getBoolean("Plan8dia15", false))
            dia15 = 1;
        else
            dia15 = 0;

        if (sp.getBoolean("Plan8dia16", false))
            dia16 = 1;
        else
            dia16 = 0;

        if (sp.getBoolean("Plan8dia17", false))
            dia17 = 1;
        else
            dia17 = 0;

        if (sp.getBoolean("Plan8dia18", false))
            dia18 = 1;
        else
            dia18 = 0;

        if (sp.getBoolean("Plan8dia19", false))
            dia19 = 1;
        else
            dia19 = 0;

        if (sp.getBoolean("Plan8dia20", false))
            dia20 = 1;
        else
            dia20 = 0;

        if (sp.getBoolean("Plan8dia21", false))
            dia21 = 1;
        else
            dia21 = 0;

        if (sp.getBoolean("Plan8dia22", false))
            dia22 = 1;
        else
            dia22 = 0;

        if (sp.getBoolean("Plan8dia23", false))
            dia23 = 1;
        else
            dia23 = 0;

        if (sp.getBoolean("Plan8dia24", false))
            dia24 = 1;
        else
            dia24 = 0;

        if (sp.getBoolean("Plan8dia25", false))
            dia25 = 1;
        else
            dia25 = 0;

        if (sp.getBoolean("Plan8dia26", false))
            dia26 = 1;
        else
            dia26 = 0;

        if (sp.getBoolean("Plan8dia27", false))
            dia27 = 1;
        else
            dia27 = 0;

        if (sp.getBoolean("Plan8dia28", false))
            dia28 = 1;
        else
            dia28 = 0;

        // The returned view is the one picked by the plan flags, which may differ from the first
        // inflation.
        return view;
    }

    /**
     * Sets the counter of every day from its stored flag, then recomputes the totals, so a day
     * that was checked elsewhere after this fragment loaded is counted.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        if (!sp.getBoolean("Plan8dia01", false))
            dia01 = 0;

        if (!sp.getBoolean("Plan8dia02", false))
            dia02 = 0;

        if (!sp.getBoolean("Plan8dia03", false))
            dia03 = 0;

        if (!sp.getBoolean("Plan8dia04", false))
            dia04 = 0;

        if (!sp.getBoolean("Plan8dia05", false))
            dia05 = 0;

        if (!sp.getBoolean("Plan8dia06", false))
            dia06 = 0;

        if (!sp.getBoolean("Plan8dia07", false))
            dia07 = 0;

        if (!sp.getBoolean("Plan8dia08", false))
            dia08 = 0;

        if (!sp.getBoolean("Plan8dia09", false))
            dia09 = 0;

        if (!sp.getBoolean("Plan8dia10", false))
            dia10 = 0;

        if (!sp.getBoolean("Plan8dia11", false))
            dia11 = 0;

        if (!sp.getBoolean("Plan8dia12", false))
            dia12 = 0;

        if (!sp.getBoolean("Plan8dia13", false))
            dia13 = 0;

        if (!sp.getBoolean("Plan8dia14", false))
            dia14 = 0;

        if (!sp.getBoolean("Plan8dia15", false))
            dia15 = 0;

        if (!sp.getBoolean("Plan8dia16", false))
            dia16 = 0;

        if (!sp.getBoolean("Plan8dia17", false))
            dia17 = 0;

        if (!sp.getBoolean("Plan8dia18", false))
            dia18 = 0;

        if (!sp.getBoolean("Plan8dia19", false))
            dia19 = 0;

        if (!sp.getBoolean("Plan8dia20", false))
            dia20 = 0;

        if (!sp.getBoolean("Plan8dia21", false))
            dia21 = 0;

        if (!sp.getBoolean("Plan8dia22", false))
            dia22 = 0;

        if (!sp.getBoolean("Plan8dia23", false))
            dia23 = 0;

        if (!sp.getBoolean("Plan8dia24", false))
            dia24 = 0;

        if (!sp.getBoolean("Plan8dia25", false))
            dia25 = 0;

        if (!sp.getBoolean("Plan8dia26", false))
            dia26 = 0;

        if (!sp.getBoolean("Plan8dia27", false))
            dia27 = 0;

        if (!sp.getBoolean("Plan8dia28", false))
            dia28 = 0;

        // The sum is the number of days stored as done, from 0 to 28.
        double TOTAL =
                dia01 + dia02 + dia03 + dia04 +
                        dia05 + dia06 + dia07 + dia08 +
                        dia09 + dia10 + dia11 + dia12 +
                        dia13 + dia14 + dia15 + dia16 +
                        dia17 + dia18 + dia19 + dia20 +
                        dia21 + dia22 + dia23 + dia24 +
                        dia25 + dia26 + dia27 + dia28;

        // The text percent, for example 10 days done gives 1000 / 28 = 35.714...
        double CALCULO = (100 * TOTAL) / 28;

        // Same value as CALCULO, but it is cast to int before use, which truncates: 10 days gives
        // 35 on the bar while the text below shows 36.
        double PorcentajePlan = (100 * TOTAL) / 28;

        // Days left, exact because TOTAL is a whole count: 28 with nothing done, 0 with all done.
        double PorcentajePlanRESTANTE = 28 - TOTAL;


        // These are static members of Plan8Act, so a recount works only while Plan8Act has
        // assigned them.
        Plan8Act.progressBar.setProgress((int) PorcentajePlan);
        // "%.0f" rounds instead of truncating, so 35.714 is shown as 36 and 3.571 for one day as
        // 4.
        Plan8Act.textPercent.setText(String.format("%.0f", CALCULO));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", PorcentajePlanRESTANTE));

        // The stored percent is the truncated int, so it matches the bar rather than the rounded
        // text.
        editorTOTAL.putInt("Plan8Percent", (int) PorcentajePlan);
        editorTOTAL.apply();

        // Whole number stored as is: with 7 days done, 28 - 7 = 21.
        editorTOTALDIAS.putInt("Plan8Dias", (int) PorcentajePlanRESTANTE);
        editorTOTALDIAS.apply();
    }

    /**
     * This mirrors lessProgress: it sets every counter from its stored flag, then recomputes.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        if (sp.getBoolean("Plan8dia01", false))
            dia01 = 1;

        if (sp.getBoolean("Plan8dia02", false))
            dia02 = 1;

        if (sp.getBoolean("Plan8dia03", false))
            dia03 = 1;

        if (sp.getBoolean("Plan8dia04", false))
            dia04 = 1;

        if (sp.getBoolean("Plan8dia05", false))
            dia05 = 1;

        if (sp.getBoolean("Plan8dia06", false))
            dia06 = 1;

        if (sp.getBoolean("Plan8dia07", false))
            dia07 = 1;

        if (sp.getBoolean("Plan8dia08", false))
            dia08 = 1;

        if (sp.getBoolean("Plan8dia09", false))
            dia09 = 1;

        if (sp.getBoolean("Plan8dia10", false))
            dia10 = 1;

        if (sp.getBoolean("Plan8dia11", false))
            dia11 = 1;

        if (sp.getBoolean("Plan8dia12", false))
            dia12 = 1;

        if (sp.getBoolean("Plan8dia13", false))
            dia13 = 1;

        if (sp.getBoolean("Plan8dia14", false))
            dia14 = 1;

        if (sp.getBoolean("Plan8dia15", false))
            dia15 = 1;

        if (sp.getBoolean("Plan8dia16", false))
            dia16 = 1;

        if (sp.getBoolean("Plan8dia17", false))
            dia17 = 1;

        if (sp.getBoolean("Plan8dia18", false))
            dia18 = 1;

        if (sp.getBoolean("Plan8dia19", false))
            dia19 = 1;

        if (sp.getBoolean("Plan8dia20", false))
            dia20 = 1;

        if (sp.getBoolean("Plan8dia21", false))
            dia21 = 1;

        if (sp.getBoolean("Plan8dia22", false))
            dia22 = 1;

        if (sp.getBoolean("Plan8dia23", false))
            dia23 = 1;

        if (sp.getBoolean("Plan8dia24", false))
            dia24 = 1;

        if (sp.getBoolean("Plan8dia25", false))
            dia25 = 1;

        if (sp.getBoolean("Plan8dia26", false))
            dia26 = 1;

        if (sp.getBoolean("Plan8dia27", false))
            dia27 = 1;

        if (sp.getBoolean("Plan8dia28", false))
            dia28 = 1;

        // Same arithmetic as in lessProgress; a change to one has to be mirrored in the other or
        // ticking and clearing would report different figures for the same stored state.
        double TOTAL =
                dia01 + dia02 + dia03 + dia04 +
                        dia05 + dia06 + dia07 + dia08 +
                        dia09 + dia10 + dia11 + dia12 +
                        dia13 + dia14 + dia15 + dia16 +
                        dia17 + dia18 + dia19 + dia20 +
                        dia21 + dia22 + dia23 + dia24 +
                        dia25 + dia26 + dia27 + dia28;


        double CALCULO = (100 * TOTAL) / 28;

        double PorcentajePlan = (100 * TOTAL) / 28;

        double PorcentajePlanRESTANTE = 28 - TOTAL;


        // Because both methods end with identical writes, ticking and then clearing a day restores
        // every output: from 7 stored, a tick gives 8, bar 28, text 29, 20 left, and clearing it
        // gives back bar 25, text 25, 21 left.
        Plan8Act.progressBar.setProgress((int) PorcentajePlan);
        Plan8Act.textPercent.setText(String.format("%.0f", CALCULO));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", PorcentajePlanRESTANTE));

        editorTOTAL.putInt("Plan8Percent", (int) PorcentajePlan);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan8Dias", (int) PorcentajePlanRESTANTE);
        editorTOTALDIAS.apply();
    }

    /**
     * The ad step runs before the dialog is chosen, and it runs on every row tap whatever the plan
     * length.
     */
    @Override
    public void onClick(View v) {
        mostrarAnuncioInt();
        // The default here is true while onCreateView uses false, so with no plan flag stored the
        // first layout is shown and its rows act as the 4-day plan.
        final boolean[] Plan_4_Days = {sp.getBoolean("4Dias", true)};
        final boolean[] Plan_5_Days = {sp.getBoolean("5Dias", false)};
        final boolean[] Plan_6_Days = {sp.getBoolean("6Dias", false)};

        // 4-day plan: rows 01 to 04 open workout dialogs and rows 05 to 07 open rest dialogs.
        if (Plan_4_Days[0]) {

            switch (v.getId()) {
                case R.id.Button01:
                    // Only the instance is created; nothing else is done with it here.
                    Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    DialogDescanso descansoDialog1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso descansoDialog2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso descansoDialog3 = new DialogDescanso(getContext());
                    break;
            }

        }

        // 5-day plan: rows 01 to 05 open workout dialogs and rows 06 and 07 open rest dialogs.
        if (Plan_5_Days[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog dia05Dialog = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso descansoDialog2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso descansoDialog3 = new DialogDescanso(getContext());
                    break;
            }
        } else {
            // 6-day plan: rows 01 to 06 open workout dialogs and only row 07 is a rest day. When
            // 4Dias is stored false and neither other flag is true, a tap opens no dialog at all,
            // only the possible ad.
            if (Plan_6_Days[0]) {
                switch (v.getId()) {
                    case R.id.Button01:
                        Dia01Dialog dia01Dialog = new Dia01Dialog(getContext());
                        break;
                    case R.id.Button02:
                        Dia02Dialog dia02Dialog = new Dia02Dialog(getContext());
                        break;
                    case R.id.Button03:
                        Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                        break;
                    case R.id.Button04:
                        Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                        break;
                    case R.id.Button05:
                        Dia05Dialog dia05Dialog = new Dia05Dialog(getContext());
                        break;
                    case R.id.Button06:
                        // Dia06Dialog is reachable only in the 6-day plan.
                        Dia06Dialog dia06Dialog = new Dia06Dialog(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso descansoDialog3 = new DialogDescanso(getContext());
                        break;
                }
            }
        }
    }

    ///////// INTERSTITIAL AD ///////// INTERSTITIAL AD ///////// INTERSTITIAL AD /////////
    ///////// INTERSTITIAL AD CON COMPROBACION DE SUSCRIPCIONES ///////// INICIO
    private SharedPreferences getPreferenceObject() {
        // Purchase state is read from the separate file "MyPrf2023_1", not from "Plan8"; mode 0 is
        // MODE_PRIVATE.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns the stored boolean for the id, or false when absent, so a user with nothing stored
     * counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(ID, false);
    }

    /**
     * Reads the same file the same way as getSubscribeItemValueFromPref; the two differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String ID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(ID, false);
    }

    private void mostrarAnuncioInt() {
        // The ad is offered only when all four flags are false; any single subscription or the pro
        // purchase skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // When no ad has loaded yet, or the last load failed, the tap goes on to its dialog
            // without an ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after showing, so the same ad is never shown twice and taps made
                // during the reload show none.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload handles only success; if it fails, mInterstitialAd stays
                            // null and no ad is shown until another load succeeds, such as the one
                            // in onCreateView when the view is built again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
    ///////// INTERSTITIAL AD CON COMPROBACION DE SUSCRIPCIONES ///////// FIN
}
