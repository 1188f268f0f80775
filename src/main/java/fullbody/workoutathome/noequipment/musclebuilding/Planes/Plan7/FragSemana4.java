/*
 * Shows the fourth week of a 28-day plan whose progress lives in the "Plan7" preferences file:
 * seven buttons each build a dialog for their day, and seven check boxes mark days 22 to 28 as
 * done. onCreateView picks one of three layouts from the stored 4Dias/5Dias/6Dias choice, restores
 * the boxes, and wires listeners that store each change and then call startProgress or
 * lessProgress. Both of those recount all 28 stored day flags, push the percent and days left into
 * static views on Plan7Act, and save the two totals back to the same file. Every button tap first
 * goes through mostrarAnuncioInt, which shows a preloaded interstitial ad unless one of four paid
 * flags in a second preferences file is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Acts as the click listener for all seven day buttons; the fields below are filled in
 * onCreateView, so startProgress, lessProgress and onClick rely on it having run first.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{


    //PROGRESSBAR BOTONES+CHECKBOXES
    CircleCheckBox checkBox22,checkBox23,checkBox24,checkBox25,checkBox26,checkBox27,checkBox28;
    /**
     * Per-day counters, 0 or 1, for all 28 days of the plan, not just this week's seven; the
     * progress methods overwrite every one from storage before summing.
     */
    int dia01 = 0,dia02 = 0,dia03 = 0,dia04 = 0,dia05 = 0,dia06 = 0,dia07 = 0,dia08 = 0,dia09 = 0,dia10 = 0,dia11 = 0,dia12 = 0,dia13 = 0,dia14 = 0,dia15 = 0,dia16 = 0,dia17 = 0,dia18 = 0,dia19 = 0,dia20 = 0,dia21 = 0,dia22 = 0,dia23 = 0,dia24 = 0,dia25 = 0,dia26 = 0,dia27 = 0,dia28 = 0;
    /**
     * Created in onCreateView and reused by both progress methods to store the percent; each put
     * is applied straight away.
     */
    SharedPreferences.Editor editorTOTAL = null;
    /**
     * Second editor on the same file, used only for the days-left total.
     */
    SharedPreferences.Editor editorTOTALDIAS = null;
    /**
     * The "Plan7" file holding the layout choice, the 28 day flags and both totals; set in
     * onCreateView and read by onClick and both progress methods.
     */
    SharedPreferences sp;

    /**
     * Bound to the layout's generic Button01 to Button07 ids; onClick tells the buttons apart by
     * those ids only.
     */
    LinearLayout Button22,Button23,Button24,Button25,Button26,Button27,Button28;
    /**
     * Holds the loaded interstitial, or null while none is ready; written by the load callbacks
     * and cleared by mostrarAnuncioInt once shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Paid state is kept in a different file from the plan data; mode 0 is Context.MODE_PRIVATE.
     * getActivity() returns null when the fragment is detached, so this only works while attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Missing keys read as false, so an id that was never stored counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeItemId) {
        return getPreferenceObject().getBoolean(subscribeItemId, false);
    }
    /**
     * Reads the same file with the same default as the subscription check; the two differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseItemId) {
        return getPreferenceObject().getBoolean(purchaseItemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // This first inflation is the fallback: it is replaced below when any of the three plan
        // flags is stored true, and with none stored, layout a from here is what gets returned.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion listener is empty and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts the first ad load while the view is built, so one can be ready by the first
        // button tap; the ad unit id comes from string resources.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // This callback runs later, so mInterstitialAd may still be null when a button is
                // first tapped.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad, so mostrarAnuncioInt shows nothing and starts no new
                // load until an ad has been shown.
                mInterstitialAd = null;
            }
        });

        //PLANES
        sp = getActivity().getSharedPreferences("Plan7", Context.MODE_PRIVATE);
        // Checked in this order, so if more than one flag is true the earliest wins: 4Dias gives
        // layout a, 5Dias layout b, 6Dias layout c.
        if (sp.getBoolean("4Dias",false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias",false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias",false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Buttons are looked up in whichever layout was kept, so each of the three layouts must
        // define Button01 to Button07, or setOnClickListener throws on a null view.
        Button22 = v.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = v.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = v.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = v.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = v.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = v.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = v.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        //PROGRESSBAR BOTONES+CHECKBOXES
        checkBox22 = v.findViewById(R.id.circle_check_box_01);
        checkBox23 = v.findViewById(R.id.circle_check_box_02);
        checkBox24 = v.findViewById(R.id.circle_check_box_03);
        checkBox25 = v.findViewById(R.id.circle_check_box_04);
        checkBox26 = v.findViewById(R.id.circle_check_box_05);
        checkBox27 = v.findViewById(R.id.circle_check_box_06);
        checkBox28 = v.findViewById(R.id.circle_check_box_07);

        // Restored before any listener is attached, so these calls cannot reach the listeners set
        // below and do not rewrite storage or the totals.
        checkBox22.setChecked(sp.getBoolean("Plan7dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan7dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan7dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan7dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan7dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan7dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan7dia28", false));

        // One editor per box; all edit the same file and each applies only its own key.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();
        // Kept in fields because the progress methods use them after onCreateView returns.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Checking adds to the total and unchecking subtracts.
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is applied before the recount because apply() updates the in-memory
                // preferences at once, so the getBoolean calls inside startProgress or
                // lessProgress already see this day's new value.
                editor22.putBoolean("Plan7dia22", isChecked);
                editor22.apply();
                // Both branches end in the same recount from storage; for example, with days 1 to
                // 9 stored and day 22 just checked, the sum is 10 whichever method runs.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same pattern as day 22 for each remaining box: store, apply, then recount.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan7dia23", isChecked);
                editor23.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan7dia24", isChecked);
                editor24.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan7dia25", isChecked);
                editor25.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan7dia26", isChecked);
                editor26.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan7dia27", isChecked);
                editor27.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Last box of the week; its key Plan7dia28 is also the last flag the progress methods add
        // up.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan7dia28", isChecked);
                editor28.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //ITERADOR PROGRESSBAR
        if (sp.getBoolean("Plan7dia01",false)) {
            // Mirrors storage into the counters for all 28 days; 1 means the day's flag is true,
            // and a missing key counts as not done.
            dia01 = 1;
        } else  {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan7dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan7dia03",false)) {
            dia03 = 1;
        } else  {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan7dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan7dia05",false)) {
            dia05 = 1;
        } else  {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan7dia06", false)) {
        dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan7dia07",false)) {
            dia07 = 1;
        } else  {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan7dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan7dia09",false)) {
            dia09 = 1;
        } else  {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan7dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan7dia11",false)) {
            dia11 = 1;
        } else  {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan7dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan7dia13",false)) {
            dia13 = 1;
        } else  {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan7dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan7dia15",false)) {
            dia15 = 1;
        } else  {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan7dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan7dia17",false)) {
            dia17 = 1;
        } else  {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan7dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan7dia19",false)) {
            dia19 = 1;
        } else  {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan7dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan7dia21",false)) {
            dia21 = 1;
        } else  {
            dia21 = 0;
        }
        // Days 22 to 28 use the same keys the check boxes write, so these seven counters match the
        // boxes' restored state.
        if (sp.getBoolean("Plan7dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan7dia23",false)) {
            dia23 = 1;
        } else  {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan7dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan7dia25",false)) {
            dia25 = 1;
        } else  {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan7dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan7dia27",false)) {
            dia27 = 1;
        } else  {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan7dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }
        // onCreateView does not touch the Plan7Act views; they change only when a box's listener
        // calls a progress method.
        return v;
    }

    //PROGRESSBAR
    public  void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // Flags from all four weeks are read, not just this screen's seven, so the total covers
        // the whole plan.
        if (!sp.getBoolean("Plan7dia01",false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan7dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan7dia03",false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan7dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan7dia05",false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan7dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan7dia07",false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan7dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan7dia09",false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan7dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan7dia11",false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan7dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan7dia13",false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan7dia14", false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan7dia15",false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan7dia16", false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan7dia17",false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan7dia18", false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan7dia19",false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan7dia20", false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan7dia21",false)) {
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan7dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan7dia23",false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan7dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan7dia25",false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan7dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan7dia27",false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan7dia28", false)) {
            dia28 = 0;
        }
        // Each counter is 0 or 1, so Progress runs from 0 to 28.
        double Progress = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+
                dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // Worked example: 7 days done gives 700/28 = 25.0 and 21 days left; 10 done gives
        // 35.71..., which the cast below truncates to 35 while "%.0f" rounds the text to 36.
        double percent = ((100*Progress)/28);
        // Days left is 28 minus the count of stored flags, whichever layout was chosen.
        double dias = 28-Progress;

        // These are static views on Plan7Act, so this works only while that activity has set them;
        // the fragment holds no reference of its own.
        Plan7Act.progressBar.setProgress((int) percent);
        Plan7Act.textPercent.setText(String.format("%.0f", percent));
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", dias));

        // Totals are saved as ints, so the stored percent is the truncated value the bar shows,
        // not the rounded text.
        editorTOTAL.putInt("Plan7Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan7Dias", (int) dias);
        editorTOTALDIAS.apply();
    }
    /**
     * The mirror of lessProgress: it sets every counter from its stored flag.
     */
    public  void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Same recount as lessProgress, reached from the opposite reset; both end with identical
        // counters for the same stored flags.
        if (sp.getBoolean("Plan7dia01",false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan7dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan7dia03",false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan7dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan7dia05",false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan7dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan7dia07",false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan7dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan7dia09",false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan7dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan7dia11",false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan7dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan7dia13",false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan7dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan7dia15",false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan7dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan7dia17",false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan7dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan7dia19",false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan7dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan7dia21",false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan7dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan7dia23",false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan7dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan7dia25",false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan7dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan7dia27",false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan7dia28", false)) {
            dia28 = 1;
        }

        // From here on the computation matches lessProgress exactly: sum, percent of 28, days
        // left, then views and storage.
        double Progress = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+
                dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Example: all 28 done gives 100 and 0 days left; none done gives 0 and 28.
        double percent = ((100*Progress)/28);
        double dias = 28-Progress;

        Plan7Act.progressBar.setProgress((int) percent);
        Plan7Act.textPercent.setText(String.format("%.0f", percent));
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", dias));

        // Each call overwrites the previous totals in the "Plan7" file.
        editorTOTAL.putInt("Plan7Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan7Dias", (int) dias);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // The ad check runs on every tap, before any dialog is built, whichever button was
        // pressed.
        mostrarAnuncioInt();

        //PLANES
        final boolean[] Switch1 = {sp.getBoolean("4Dias", true)};
        // Unlike onCreateView, a missing 4Dias key reads as true here, so with no plan flag stored
        // the 4-day mapping is used, matching the fallback layout a.
        final boolean[] Switch2 = {sp.getBoolean("5Dias", false)};
        final boolean[] Switch3 = {sp.getBoolean("6Dias", false)};

        // 4-day mapping: buttons 1 to 4 build Dia01Dialog to Dia04Dialog and buttons 5 to 7 build
        // rest dialogs.
        if (Switch1[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Only the constructor is called with the context and the reference is not
                    // kept, so any showing is up to the dialog class; these classes are imported
                    // from the Plan1 S2 packages.
                    Dia01Dialog Dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog Dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog Dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog Dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05: //descanso
                    DialogDescanso Dia04Dialog2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button06: //descanso
                    DialogDescanso Dia04Dialog3 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07: //descanso
                    DialogDescanso Dia04Dialog4 = new DialogDescanso(getContext());
                    break;
            }
        }if (Switch2[0]) {
            // 5-day mapping: buttons 1 to 5 build Dia01Dialog to Dia05Dialog, and buttons 6 and 7
            // build rest dialogs.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog Dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog Dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog Dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog Dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog Dia05Dialog = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06: //descanso
                    DialogDescanso Dia04Dialog3 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07: //descanso
                    DialogDescanso Dia04Dialog4 = new DialogDescanso(getContext());
                    break;
            }
        }
        else if (Switch3[0]) {
            // 6-day mapping: buttons 1 to 6 build Dia01Dialog to Dia06Dialog, leaving only button
            // 7 as rest.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog Dia01Dialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog Dia02Dialog = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog Dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog Dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog Dia05Dialog = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    Dia06Dialog Dia06Dialog = new Dia06Dialog(getContext());
                    break;
                case R.id.Button07: //descanso
                    DialogDescanso Dia04Dialog4 = new DialogDescanso(getContext());
                    break;
            }
        }
    }

    /**
     * Shows the interstitial on a button tap for users with none of the four paid flags, then
     * starts loading its replacement.
     */
    private void mostrarAnuncioInt() {
        // All four checks must be false; any one stored true skips the ad entirely, reload
        // included.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Null while the first load is pending, after a failed load, or while a reload is
            // pending; in each case the tap shows nothing and no load is started.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so that a second tap cannot show the same ad again
                // before the new one arrives.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled, so the field is set again only when this
                            // load completes.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
