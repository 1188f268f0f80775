/*
 * Shows seven tappable day rows, each with a round check box, for the days stored under the keys
 * Plan8dia22 to Plan8dia28. One of three layouts is chosen by whichever schedule flag is set in
 * the "Plan8" preferences. Ticking or clearing a box writes its key at once, then recounts all 28
 * day keys. The new percentage and days left go into static views on Plan8Act and are saved as
 * Plan8Percent and Plan8Dias. Tapping a row may first show an interstitial ad, which is loaded
 * when the view is built, and then builds a day or rest dialog picked by the same schedule flags.
 * onCreateView must run before any box callback or progress method, because it sets the
 * preferences handle and the editors those methods use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is also the one click listener for all seven rows, and onClick tells the rows apart
 * by view id alone.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{
    /**
     * Field numbers 22 to 28 map to the layout ids Button01 to Button07, so Button22 is the first
     * row and Button28 the seventh.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * The boxes follow the same mapping: checkBox22 is bound to circle_check_box_01 and keeps its
     * state under the key Plan8dia22, up to checkBox28 with circle_check_box_07 and Plan8dia28.
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;
    /**
     * Set in onCreateView to the "Plan8" file, which holds the day flags, the schedule flags and
     * the saved totals. Every method below reads it, so none of them may run before onCreateView.
     */
    SharedPreferences sp;
    /**
     * One counter per day of the 28-day plan, each 0 or 1, so the sum of all 28 is the number of
     * days done. Both progress methods rebuild every counter from sp before summing, so no value
     * here has to survive between calls.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0,
            dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0,
            dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0,
            dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Both totals editors come from sp in onCreateView and stay null until then. The progress
     * methods call putInt on them with no null check.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Subscription and purchase flags live in a separate file, "MyPrf2023_1", not in sp.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same lookup as getSubscribeItemValueFromPref. Both return false for an absent key,
     * which mostrarAnuncioInt treats as not paid, so the ad is shown.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Null until a load succeeds, and null again right after an ad is shown. mostrarAnuncioInt
     * shows an ad only when this is non-null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated first as the default, so when none of 4Dias, 5Dias or 6Dias is true the view
        // keeps layout a.
        View rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The listener is empty, so nothing waits for initialization to finish, and the load below
        // starts at once.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. A tap that comes before onAdLoaded runs finds mInterstitialAd
        // still null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed first load leaves no ad, and mostrarAnuncioInt skips the ad on every
                // tap until the view is built again.
                mInterstitialAd = null;
            }
        });

        // This file holds the plan's day and schedule flags. It is a different file from the one
        // getPreferenceObject reads.
        sp=getActivity().getSharedPreferences("Plan8", Context.MODE_PRIVATE);

        // The flags are tested in a fixed order, so when more than one is true the first wins:
        // 4Dias over 5Dias, and 5Dias over 6Dias. Each branch replaces the default view before any
        // lookup, so the ids below are found in the chosen layout.
        if (sp.getBoolean("4Dias", false)){
            rootview = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if (sp.getBoolean("5Dias", false)){
            rootview = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if (sp.getBoolean("6Dias", false)){
            rootview = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each chosen layout has to contain Button01 to Button07 and circle_check_box_01 to 07. A
        // missing id gives null here, and the call on it then throws.
        Button22 = rootview.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = rootview.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = rootview.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = rootview.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = rootview.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = rootview.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = rootview.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);


        checkBox22 = rootview.findViewById(R.id.circle_check_box_01);
        checkBox23 = rootview.findViewById(R.id.circle_check_box_02);
        checkBox24 = rootview.findViewById(R.id.circle_check_box_03);
        checkBox25 = rootview.findViewById(R.id.circle_check_box_04);
        checkBox26 = rootview.findViewById(R.id.circle_check_box_05);
        checkBox27 = rootview.findViewById(R.id.circle_check_box_06);
        checkBox28 = rootview.findViewById(R.id.circle_check_box_07);

        // Stored states are restored before any listener is attached below, so restoring cannot
        // reach the callbacks that write keys and recompute progress.
        checkBox22.setChecked(sp.getBoolean("Plan8dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan8dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan8dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan8dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan8dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan8dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan8dia28", false));

        // Each box gets its own editor, held in a final local so its anonymous listener can use
        // it. An editor is reused after apply, so each tap adds one more put and apply.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();
        // These two editors are kept in fields, not locals, because startProgress and lessProgress
        // run later and need them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

            // Plan 8 //

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk later. So
                // startProgress or lessProgress, called right after, already reads the new value
                // for this day.
                editor22.putBoolean("Plan8dia22", isChecked);
                editor22.apply();
                // Checking runs startProgress and unchecking runs lessProgress. Both set every
                // flag from its key.
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan8dia23", isChecked);
                editor23.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan8dia24", isChecked);
                editor24.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan8dia25", isChecked);
                editor25.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan8dia26", isChecked);
                editor26.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan8dia27", isChecked);
                editor27.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() { // INTERFACE
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan8dia28", isChecked);
                editor28.apply();
                if (isChecked) startProgress();
                else lessProgress();
            }
        });

        // Load the done state of all 28 days, including the earlier weeks.
        if(sp.getBoolean("Plan8dia01", false)) dia01 = 1; else dia01 = 0;
        if(sp.getBoolean("Plan8dia02", false)) dia02 = 1; else dia02 = 0;
        if(sp.getBoolean("Plan8dia03", false)) dia03 = 1; else dia03 = 0;
        if(sp.getBoolean("Plan8dia04", false)) dia04 = 1; else dia04 = 0;
        if(sp.getBoolean("Plan8dia05", false)) dia05 = 1; else dia05 = 0;
        if(sp.getBoolean("Plan8dia06", false)) dia06 = 1; else dia06 = 0;
        if(sp.getBoolean("Plan8dia07", false)) dia07 = 1; else dia07 = 0;
        if(sp.getBoolean("Plan8dia08", false)) dia08 = 1; else dia08 = 0;
        if(sp.getBoolean("Plan8dia09", false)) dia09 = 1; else dia09 = 0;
        if(sp.getBoolean("Plan8dia10", false)) dia10 = 1; else dia10 = 0;
        if(sp.getBoolean("Plan8dia11", false)) dia11 = 1; else dia11 = 0;
        if(sp.getBoolean("Plan8dia12", false)) dia12 = 1; else dia12 = 0;
        if(sp.getBoolean("Plan8dia13", false)) dia13 = 1; else dia13 = 0;
        if(sp.getBoolean("Plan8dia14", false)) dia14 = 1; else dia14 = 0;
        if(sp.getBoolean("Plan8dia15", false)) dia15 = 1; else dia15 = 0;
        if(sp.getBoolean("Plan8dia16", false)) dia16 = 1; else dia16 = 0;
        if(sp.getBoolean("Plan8dia17", false)) dia17 = 1; else dia17 = 0;
        if(sp.getBoolean("Plan8dia18", false)) dia18 = 1; else dia18 = 0;
        if(sp.getBoolean("Plan8dia19", false)) dia19 = 1; else dia19 = 0;
        if(sp.getBoolean("Plan8dia20", false)) dia20 = 1; else dia20 = 0;
        if(sp.getBoolean("Plan8dia21", false)) dia21 = 1; else dia21 = 0;
        if(sp.getBoolean("Plan8dia22", false)) dia22 = 1; else dia22 = 0;
        if(sp.getBoolean("Plan8dia23", false)) dia23 = 1; else dia23 = 0;
        if(sp.getBoolean("Plan8dia24", false)) dia24 = 1; else dia24 = 0;
        if(sp.getBoolean("Plan8dia25", false)) dia25 = 1; else dia25 = 0;
        if(sp.getBoolean("Plan8dia26", false)) dia26 = 1; else dia26 = 0;
        if(sp.getBoolean("Plan8dia27", false)) dia27 = 1; else dia27 = 0;
        if(sp.getBoolean("Plan8dia28", false)) dia28 = 1; else dia28 = 0;

        return rootview;

    }

    /**
     * Runs after a day is unchecked. It sets every flag from its key, then recomputes totals over
     * all 28 days.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // Example: if every day key is true except Plan8dia03, every counter stays 1 except dia03,
        // which gives suma = 27 below.
        if(!sp.getBoolean("Plan8dia01", false)) dia01 = 0;
        if(!sp.getBoolean("Plan8dia02", false)) dia02 = 0;
        if(!sp.getBoolean("Plan8dia03", false)) dia03 = 0;
        if(!sp.getBoolean("Plan8dia04", false)) dia04 = 0;
        if(!sp.getBoolean("Plan8dia05", false)) dia05 = 0;
        if(!sp.getBoolean("Plan8dia06", false)) dia06 = 0;
        if(!sp.getBoolean("Plan8dia07", false)) dia07 = 0;
        if(!sp.getBoolean("Plan8dia08", false)) dia08 = 0;
        if(!sp.getBoolean("Plan8dia09", false)) dia09 = 0;
        if(!sp.getBoolean("Plan8dia10", false)) dia10 = 0;
        if(!sp.getBoolean("Plan8dia11", false)) dia11 = 0;
        if(!sp.getBoolean("Plan8dia12", false)) dia12 = 0;
        if(!sp.getBoolean("Plan8dia13", false)) dia13 = 0;
        if(!sp.getBoolean("Plan8dia14", false)) dia14 = 0;
        if(!sp.getBoolean("Plan8dia15", false)) dia15 = 0;
        if(!sp.getBoolean("Plan8dia16", false)) dia16 = 0;
        if(!sp.getBoolean("Plan8dia17", false)) dia17 = 0;
        if(!sp.getBoolean("Plan8dia18", false)) dia18 = 0;
        if(!sp.getBoolean("Plan8dia19", false)) dia19 = 0;
        if(!sp.getBoolean("Plan8dia20", false)) dia20 = 0;
        if(!sp.getBoolean("Plan8dia21", false)) dia21 = 0;
        if(!sp.getBoolean("Plan8dia22", false)) dia22 = 0;
        if(!sp.getBoolean("Plan8dia23", false)) dia23 = 0;
        if(!sp.getBoolean("Plan8dia24", false)) dia24 = 0;
        if(!sp.getBoolean("Plan8dia25", false)) dia25 = 0;
        if(!sp.getBoolean("Plan8dia26", false)) dia26 = 0;
        if(!sp.getBoolean("Plan8dia27", false)) dia27 = 0;
        if(!sp.getBoolean("Plan8dia28", false)) dia28 = 0;

        // Example: with days 1 to 10 stored as done and no others, suma = 10.
        double suma = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 +
                dia11+ dia12+ dia13+ dia14+ dia15+ dia16+ dia17+ dia18+ dia19+ dia20+ dia21+ dia22+
                dia23+ dia24+ dia25+ dia26+ dia27+ dia28;
        // The division is done in double: 100 * 10 / 28 = 35.714.... All 28 days done gives
        // exactly 100, and none gives 0.
        double percent = 100 * suma / (double) 28;
        // Days left, which is 28 - 10 = 18 in the example. Despite its name it is a count of days,
        // not a percentage.
        double percentD = 28 - suma;

        // Plan8Act's static progressBar, textPercent and textDiasRestantes are written directly,
        // so they must already be set when a box changes. The bar gets the truncated value, 35 in
        // the example, while the label below is rounded by "%.0f" to "36", so the two can differ
        // by one.
        Plan8Act.progressBar.setProgress((int) percent);
        Plan8Act.textPercent.setText(String.format("%.0f", percent) );
        // percentD is always a whole number here, so "%.0f" shows it exactly, "18" in the example.
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", percentD));

        // The saved percent is the truncated value, 35 in the example, so it matches the bar and
        // not the label.
        editorTOTAL.putInt("Plan8Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan8Dias", (int) percentD);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a day is checked. It sets every flag from its key.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        if(sp.getBoolean("Plan8dia01", false)) dia01 = 1;
        if(sp.getBoolean("Plan8dia02", false)) dia02 = 1;
        if(sp.getBoolean("Plan8dia03", false)) dia03 = 1;
        if(sp.getBoolean("Plan8dia04", false)) dia04 = 1;
        if(sp.getBoolean("Plan8dia05", false)) dia05 = 1;
        if(sp.getBoolean("Plan8dia06", false)) dia06 = 1;
        if(sp.getBoolean("Plan8dia07", false)) dia07 = 1;
        if(sp.getBoolean("Plan8dia08", false)) dia08 = 1;
        if(sp.getBoolean("Plan8dia09", false)) dia09 = 1;
        if(sp.getBoolean("Plan8dia10", false)) dia10 = 1;
        if(sp.getBoolean("Plan8dia11", false)) dia11 = 1;
        if(sp.getBoolean("Plan8dia12", false)) dia12 = 1;
        if(sp.getBoolean("Plan8dia13", false)) dia13 = 1;
        if(sp.getBoolean("Plan8dia14", false)) dia14 = 1;
        if(sp.getBoolean("Plan8dia15", false)) dia15 = 1;
        if(sp.getBoolean("Plan8dia16", false)) dia16 = 1;
        if(sp.getBoolean("Plan8dia17", false)) dia17 = 1;
        if(sp.getBoolean("Plan8dia18", false)) dia18 = 1;
        if(sp.getBoolean("Plan8dia19", false)) dia19 = 1;
        if(sp.getBoolean("Plan8dia20", false)) dia20 = 1;
        if(sp.getBoolean("Plan8dia21", false)) dia21 = 1;
        if(sp.getBoolean("Plan8dia22", false)) dia22 = 1;
        if(sp.getBoolean("Plan8dia23", false)) dia23 = 1;
        if(sp.getBoolean("Plan8dia24", false)) dia24 = 1;
        if(sp.getBoolean("Plan8dia25", false)) dia25 = 1;
        if(sp.getBoolean("Plan8dia26", false)) dia26 = 1;
        if(sp.getBoolean("Plan8dia27", false)) dia27 = 1;
        if(sp.getBoolean("Plan8dia28", false)) dia28 = 1;


        // The sum is the same as in lessProgress. Example: with days 22 to 28 checked and nothing
        // else stored, suma = 7, which gives a percent of 25 and 21 days left.
        double suma = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+
                dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        double percent = 100 * suma / (double) 28;
        double percentD = 28 - suma;

        // Display and saving are the same as in lessProgress, so for the same stored keys both
        // methods leave identical bar, labels and saved totals.
        Plan8Act.progressBar.setProgress((int) percent);
        Plan8Act.textPercent.setText(String.format("%.0f", percent) );
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", percentD));

        editorTOTAL.putInt("Plan8Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan8Dias", (int) percentD);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View view) {
        // The ad check runs before any dialog is built, on every tap on any row.
        mostrarAnuncioInt();

        // The flags are read again on each tap rather than taken from onCreateView, so a schedule
        // change saved elsewhere takes effect on the next tap. Unlike the layout choice, a missing
        // 4Dias key reads as true here.
        final boolean[] SEMANA4 = {sp.getBoolean("4Dias", true)};
        final boolean[] SEMANA4B = {sp.getBoolean("5Dias", false)};
        final boolean[] SEMANA4C = {sp.getBoolean("6Dias", false)};

            // This test stands alone, outside the else-if chain below. When 4Dias is true together
            // with 5Dias or 6Dias, both this switch and the later one act on the same tap.
            if (SEMANA4[0]) {
                switch (view.getId()) {
                    case R.id.Button01:
                        // Only the constructor runs here, and the local reference is dropped at
                        // the break. In this 4-day branch, rows 5 to 7 all build the rest dialog.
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
                        DialogDescanso diaDialog = new DialogDescanso(getContext());
                        break;
                    case R.id.Button06:
                        DialogDescanso diaDialog2 = new DialogDescanso(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso diaDialog3 = new DialogDescanso(getContext());
                        break;
                }
            }

            // In the 5-day branch, rows 1 to 5 build day dialogs 1 to 5, and rows 6 and 7 build
            // the rest dialog.
            if (SEMANA4B[0]) {
                switch (view.getId()) {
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
                        DialogDescanso diaDialog = new DialogDescanso(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso diaDialog2 = new DialogDescanso(getContext());
                        break;

                }
            } else if (SEMANA4C[0]) {
                // The 6-day branch is reached only when 5Dias is false. Rows 1 to 6 build day
                // dialogs 1 to 6, and row 7 builds the rest dialog.
                switch (view.getId()) {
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
                        Dia06Dialog dia06Dialog = new Dia06Dialog(getContext());
                        break;
                    case R.id.Button07:
                        DialogDescanso diaDialog = new DialogDescanso(getContext());
                        break;

                }
            }

    }

    private void mostrarAnuncioInt() {
        // An ad is shown only when none of the three subscription ids nor the pro purchase id is
        // stored as true. Any one of them being true skips both the show and the reload.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // No ad is ready while a load is still in flight or after a failed load, and then the
            // tap goes straight to the dialog with nothing loaded.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so the same ad object is never shown twice, and a tap
                // before the reload finishes shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden here. If the reload fails,
                            // mInterstitialAd stays null, and later taps show no ad until
                            // onCreateView runs its load again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
