/*
 * Shows the second week of a 28-day plan as seven day rows, each with a tap target and a round
 * check box, and picks one of three layouts from the day-count flag stored in the "Plan4"
 * preferences. Checking or unchecking a box writes its "Plan4dia08" to "Plan4dia14" flag. Then
 * startProgress or lessProgress rereads all 28 day flags and pushes percent done and days left to
 * the static views of Plan4Act and into the "Plan4Percent" and "Plan4Dias" keys. Tapping a row
 * first tries to show a preloaded interstitial ad, unless a subscription or purchase flag is set
 * in "MyPrf2023_1", and then builds the workout or rest dialog for that slot. onCreateView must
 * run before any of these callbacks, since it sets sp, the two total editors and every listener.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Implements View.OnClickListener itself, so one onClick serves all seven rows and tells them
 * apart by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener{

    /**
     * Row containers: the field names count days 8 to 14, but they are bound to the layout's
     * position ids Button01 to Button07.
     */
    LinearLayout Button08, Button09,Button10, Button11,Button12, Button13, Button14;
    /**
     * The "Plan4" preferences, assigned in onCreateView and read by both progress methods and
     * onClick; they hold the per-day flags, the day-count choice and the two totals.
     */
    SharedPreferences sp;
    /**
     * One 0/1 counter for each of the 28 days. Both progress methods rewrite every counter from
     * its "Plan4diaNN" flag before summing, so the counters mirror stored state. Only days 08 to
     * 14 have boxes on this screen.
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
     * Boxes for the seven rows, bound to circle_check_box_01 to circle_check_box_07 and restored
     * from "Plan4dia08" to "Plan4dia14".
     */
    CircleCheckBox checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14;
    /**
     * Null until the asynchronous load succeeds, after a failed first load, and from the moment an
     * ad is shown until a reload succeeds.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Kept as fields because both progress methods write through them; they stay null until
     * onCreateView, so calling either method earlier throws NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;
    /**
     * A separate "MyPrf2023_1" store that holds the subscription and purchase flags; the fragment
     * must be attached, since getActivity() is dereferenced.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    //Check for subscription items
    public boolean getSubscribeItemValueFromPref(String KEY){
        // Absent keys read as false, so a user with no recorded subscription is treated as
        // unsubscribed and is offered ads.
        return getPreferenceObject().getBoolean(KEY,false);
    }
    //Check for purchase items
    public boolean getPurchaseItemValueFromPref(String KEY){
        // Same store and same false default as getSubscribeItemValueFromPref; only the key passed
        // in differs.
        return getPreferenceObject().getBoolean(KEY,false);
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first inflation is the view kept when none of "4Dias", "5Dias" or "6Dias" is stored
        // true; any branch below replaces it.
        View view=inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        //ADS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequestInt = new AdRequest.Builder().build();
        // Asynchronous load: the callbacks only set or clear mInterstitialAd, which
        // mostrarAnuncioInt checks before showing anything.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        sp = getActivity().getSharedPreferences("Plan4",Context.MODE_PRIVATE);
        // The flags are tested in the order 4, 5, 6, so when more than one is true the earliest
        // wins. All three layouts must declare Button01 to Button07 and circle_check_box_01 to
        // circle_check_box_07, because the lookups below use the same ids whatever was inflated.
        if (sp.getBoolean("4Dias",false)){
            view=inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if(sp.getBoolean("5Dias",false)){
            view=inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if (sp.getBoolean("6Dias",false)){
            view=inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }


        // Position n in the layout maps to day n+7, so Button01 is day 08 and Button07 is day 14.
        Button08 = view.findViewById(R.id.Button01);
        Button09 = view.findViewById(R.id.Button02);
        Button10 = view.findViewById(R.id.Button03);
        Button11 = view.findViewById(R.id.Button04);
        Button12 = view.findViewById(R.id.Button05);
        Button13 = view.findViewById(R.id.Button06);
        Button14 = view.findViewById(R.id.Button07);

        Button08.setOnClickListener(this);
        Button09.setOnClickListener(this);
        Button10.setOnClickListener(this);
        Button11.setOnClickListener(this);
        Button12.setOnClickListener(this);
        Button13.setOnClickListener(this);
        Button14.setOnClickListener(this);

        checkBox08 = view.findViewById(R.id.circle_check_box_01);
        checkBox09 = view.findViewById(R.id.circle_check_box_02);
        checkBox10 = view.findViewById(R.id.circle_check_box_03);
        checkBox11 = view.findViewById(R.id.circle_check_box_04);
        checkBox12 = view.findViewById(R.id.circle_check_box_05);
        checkBox13 = view.findViewById(R.id.circle_check_box_06);
        checkBox14 = view.findViewById(R.id.circle_check_box_07);

        // States are restored before any listener is attached, so restoring neither writes the
        // flags back nor recomputes progress.
        checkBox08.setChecked(sp.getBoolean("Plan4dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan4dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan4dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan4dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan4dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan4dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan4dia14", false));

        // Each editor's apply() updates the in-memory preferences at once and writes to disk
        // later, so the progress method called right after apply() already reads the new flag. All
        // nine editors come from the same sp.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11= sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Write first, recompute second: both progress methods rebuild the totals from sp,
                // not from isChecked, so reversing these steps would count this box in its old
                // state.
                editor08.putBoolean("Plan4dia08", isChecked);
                editor08.apply();
                // Example: with days 01 to 07 stored done, checking this box gives total 8,
                // progress 800/28 = 28.57, shown as "29" but stored and drawn as 28, with 20 days
                // left.
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Same write-then-recompute sequence as checkBox08, for "Plan4dia09".
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan4dia09", isChecked);
                editor09.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan4dia10", isChecked);
                editor10.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan4dia11", isChecked);
                editor11.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan4dia12", isChecked);
                editor12.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan4dia13", isChecked);
                editor13.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Last of the seven boxes; each listener writes only its own key through its own editor,
        // so toggling one box never changes another day's flag.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan4dia14", isChecked);
                editor14.apply();
                if (isChecked) {
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });

        // The counters are seeded once from stored flags when the view is created.
        if (sp.getBoolean("Plan4dia01", false)) {
            // Each counter ends as 1 for a stored true flag and 0 otherwise, the same rule the two
            // progress methods apply.
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan4dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan4dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan4dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan4dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan4dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan4dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan4dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan4dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan4dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan4dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan4dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan4dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan4dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan4dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan4dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan4dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan4dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan4dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan4dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan4dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan4dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan4dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan4dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan4dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan4dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan4dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan4dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The returned view is whichever layout was inflated last above, so the listeners are
        // attached to the views actually shown.
        return view;
    }
    /**
     * Called after a box is unchecked. This method sets every counter from its key. Any counter
     * whose "Plan4diaNN" key reads false is set to 0, and counters whose key is true are set to 1.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The empty then-branch keeps the preset 1; only the else-branch clears the counter.
        if (sp.getBoolean("Plan4dia01", false)) {

        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan4dia02", false)) {

        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan4dia03", false)) {

        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan4dia04", false)) {

        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan4dia05", false)) {

        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan4dia06", false)) {

        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan4dia07", false)) {

        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan4dia08", false)) {
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan4dia09", false)) {
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan4dia10", false)) {
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan4dia11", false)) {
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan4dia12", false)) {
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan4dia13", false)) {
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan4dia14", false)) {
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan4dia15", false)) {
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan4dia16", false)) {
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan4dia17", false)) {
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan4dia18", false)) {
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan4dia19", false)) {
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan4dia20", false)) {
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan4dia21", false)) {
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan4dia22", false)) {
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan4dia23", false)) {
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan4dia24", false)) {
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan4dia25", false)) {
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan4dia26", false)) {
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan4dia27", false)) {
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan4dia28", false)) {
        } else {
            dia28 = 0;
        }


        // The sum of the 28 counters runs from 0 (no day done) to 28 (all done); it is held as a
        // double so the division below keeps its fraction.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // Example: 10 days done gives 1000/28 = 35.71; the bar and the stored "Plan4Percent" get
        // the truncated 35, while textPercent shows the rounded "36". All 28 days done gives
        // exactly 100.
        double progress = (100 * total) / 28;
        // Example: 10 days done leaves 18. The total is a whole number, so the int cast and the
        // "%.0f" text always agree here.
        double dias_restantes = 28 - total;

        // Plan4Act's views are reached as static fields, so they must already be set when a box is
        // toggled.
        Plan4Act.progressBar.setProgress((int) progress);
        Plan4Act.textPercent.setText(String.format("%.0f", progress));
        Plan4Act.textDiasRestantes.setText(String.format("%.0f", dias_restantes));

        int progress_int = (int) progress;
        // The two totals go through separate editors on the same sp, and each apply() schedules
        // its own write.
        editorTOTAL.putInt("Plan4Percent",progress_int);
        editorTOTAL.apply();

        int dias_restantes_int = (int) dias_restantes;
        editorTOTALDIAS.putInt("Plan4Dias",dias_restantes_int);
        editorTOTALDIAS.apply();
    }
    /**
     * Called after a box is checked. This method sets every counter from its key. A counter goes
     * to 1 when its "Plan4diaNN" key is true and to 0 when it is false.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Ends with the same counters, totals and writes as lessProgress, so which of the two
        // methods a listener calls does not change the outcome.
        if (sp.getBoolean("Plan4dia01", false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan4dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan4dia03", false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan4dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan4dia05", false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan4dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan4dia07", false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan4dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan4dia09", false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan4dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan4dia11", false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan4dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan4dia13", false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan4dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan4dia15", false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan4dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan4dia17", false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan4dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan4dia19", false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan4dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan4dia21", false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan4dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan4dia23", false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan4dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan4dia25", false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan4dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan4dia27", false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan4dia28", false)) {
            dia28 = 1;
        }

        // Example: 14 days stored done gives total 14, progress 1400/28 = 50 and 14 days left.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double progress = (100 * total) / 28;
        double dias_restantes = 28 - total;

        // The same three views and the same two keys as in lessProgress are updated, with the same
        // truncation for the bar and rounding for the text.
        Plan4Act.progressBar.setProgress((int) progress);
        Plan4Act.textPercent.setText(String.format("%.0f", progress));
        Plan4Act.textDiasRestantes.setText(String.format("%.0f", dias_restantes));

        int progress_int = (int) progress;
        editorTOTAL.putInt("Plan4Percent",progress_int);
        editorTOTAL.apply();

        int dias_restantes_int = (int) dias_restantes;
        editorTOTALDIAS.putInt("Plan4Dias",dias_restantes_int);
        editorTOTALDIAS.apply();
    }
    @Override
    public void onClick(View view) {
        // The ad is tried before the dialog is built, on every tap of any row.
        mostrarAnuncioInt();
        // Unlike onCreateView, "4Dias" defaults to true here, so when no day-count flag is stored,
        // taps use the four-day mapping over the default fragment_planes_w_a layout.
        boolean[] NDias = {sp.getBoolean("4Dias", true)};
        boolean[] MDias = {sp.getBoolean("5Dias", false)};
        boolean[] CDias = {sp.getBoolean("6Dias", false)};

        // Four-day week: slots 1 to 4 build Dia01Dialog to Dia04Dialog and slots 5 to 7 build
        // DialogDescanso. Each dialog is only constructed with the context, and no reference to it
        // is kept.
        if (NDias[0]){
            switch (view.getId()){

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

                    DialogDescanso dialogDescanso= new DialogDescanso(getContext());
                    break;

                case R.id.Button06:

                    DialogDescanso dialogDescanso1= new DialogDescanso(getContext());
                    break;

                case R.id.Button07:

                    DialogDescanso dialogDescanso2= new DialogDescanso(getContext());
                    break;

            }
        }
        // This check is not joined to the four-day check by else, so when "4Dias" and "5Dias" are
        // both true one tap builds two dialogs. Five-day week: slots 1 to 5 are workouts and slots
        // 6 and 7 are rest.
        if (MDias[0]){

            switch (view.getId()){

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

                    Dia05Dialog dia05Dialog= new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:

                    DialogDescanso dialogDescanso2= new DialogDescanso(getContext());
                    break;

                case R.id.Button07:

                    DialogDescanso dialogDescanso3= new DialogDescanso(getContext());
                    break;

            }

        }else if(CDias[0]){

            // Reached only when "5Dias" is false. Six-day week: slots 1 to 6 are workouts and only
            // slot 7 is rest.
            switch (view.getId()){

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

                    Dia05Dialog dia05Dialog= new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:

                    Dia06Dialog dia06Dialog= new Dia06Dialog(getContext());
                    break;

                case R.id.Button07:

                    DialogDescanso dialogDescanso3= new DialogDescanso(getContext());
                    break;

            }

        }
    }
    private void mostrarAnuncioInt() {
        // Ads show only when all four entitlement flags read false; if any one is true, both
        // showing and reloading are skipped.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // If no ad has loaded yet, the tap goes through without one, and no new load is
            // started from here.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared before the reload, so a tap during the reload finds null
                // and shows nothing instead of reusing the ad already shown.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here; if the reload fails, the field stays
                            // null.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
