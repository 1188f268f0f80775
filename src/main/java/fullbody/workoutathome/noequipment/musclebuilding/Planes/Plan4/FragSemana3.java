/*
 * Tracks days 15 to 21 of a 28-day plan whose flags live in the "Plan4" preferences file.
 * onCreateView picks one of three layouts from the stored plan length, restores seven tick boxes
 * and attaches listeners that write each toggle back to storage. After any toggle, startProgress
 * or lessProgress recounts all 28 stored day flags, updates the progress bar and texts held
 * statically on Plan4Act, and saves the percentage and the remaining days. A tap on a day row may
 * first show an interstitial ad to users with no stored subscription or purchase, then opens a day
 * or rest dialog chosen by the plan length and the row's position. onCreateView must run before
 * any toggle or tap, because it assigns sp and both total editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * The "Plan4" preferences, assigned in onCreateView and read by both progress methods and by
     * onClick; until then it is null and those methods would throw NullPointerException.
     */
    SharedPreferences sp;
    /**
     * Each box's numeric suffix is the day whose key "Plan4dia<N>" it mirrors. checkBox15 is bound
     * to circle_check_box_01 and checkBox21 to circle_check_box_07, so the layout's first box
     * stands for day 15.
     */
    CircleCheckBox checkBox15;
    CircleCheckBox checkBox16;
    CircleCheckBox checkBox17;
    CircleCheckBox checkBox18;
    CircleCheckBox checkBox19;
    CircleCheckBox checkBox20;
    CircleCheckBox checkBox21;

    /**
     * One counter for each of the 28 days of the whole plan, not only the seven shown here. Only
     * their sum is used, as the completed count in the percentage and remaining-day figures.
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
     * Both editors are created in onCreateView and shared by the two progress methods. Before that
     * they are null, so a progress call made earlier would throw NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Button15 to Button21 are bound to the layout ids Button01 to Button07. All seven share this
     * fragment as their click listener, and onClick tells them apart by view id.
     */
    LinearLayout Button15;
    LinearLayout Button16;
    LinearLayout Button17;
    LinearLayout Button18;
    LinearLayout Button19;
    LinearLayout Button20;
    LinearLayout Button21;
    /////////////////////////////////// ANUNCIOS ////////////////////////////////////////////////
    private InterstitialAd mInterstitialAd;

    /**
     * Purchase and subscription flags come from a separate preferences file, not from "Plan4".
     * getActivity() must be non-null, so this works only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Returns true if item is subscribed otherwise returns false
    public boolean getSubscribeItemValueFromPref(String itemId) {
        // A missing key reads as false, so a user with no stored record counts as not subscribed
        // and remains eligible for ads.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    // Returns true if item is purchased otherwise returns false
    public boolean getPurchaseItemValueFromPref(String itemId) {
        // Performs the same lookup in the same file as the subscription check; the two differ only
        // in the item id the caller passes.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Loads an ad, chooses the layout, restores this week's ticks, wires listeners, then seeds the
     * counters. The editors and sp set here are what later toggles and clicks rely on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        // This first inflation is the fallback. If none of the three plan-length flags is true,
        // this fragment_planes_w_a view is the one returned.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion callback is empty and the load below does not wait for it, so ad loading
        // starts in the same pass.
        MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The request is sent asynchronously. Until onAdLoaded runs, mInterstitialAd stays null
        // and mostrarAnuncioInt shows nothing.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field on failure makes a later tap skip showing an ad instead of
                // using a stale one.
                mInterstitialAd = null;
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////////

        sp = getActivity().getSharedPreferences("Plan4", Context.MODE_PRIVATE);
        // The flags are tested in the order 4Dias, 5Dias, 6Dias, and the first true one wins. For
        // example, with 5Dias and 6Dias both true the b layout is used; with all three false the
        // view from the first inflation stays.
        boolean planBoolean = sp.getBoolean("4Dias", false);
        if (planBoolean) {
            // This inflates the same layout again, and the view built at the top is dropped.
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else {
            boolean plan5dias = sp.getBoolean("5Dias", false);
            if (plan5dias) {
                view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
            } else {
                boolean plan6dias = sp.getBoolean("6Dias", false);
                if (plan6dias) {
                    view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
                }
            }
        }

        // Every one of the three layouts must contain Button01 to Button07. Otherwise findViewById
        // returns null and setOnClickListener throws NullPointerException.
        Button15 = view.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = view.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = view.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = view.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = view.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = view.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = view.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        // The box ids are shared by all three layouts, so the same seven day keys are used
        // whichever layout was chosen.
        checkBox15 = view.findViewById(R.id.circle_check_box_01);
        checkBox16 = view.findViewById(R.id.circle_check_box_02);
        checkBox17 = view.findViewById(R.id.circle_check_box_03);
        checkBox18 = view.findViewById(R.id.circle_check_box_04);
        checkBox19 = view.findViewById(R.id.circle_check_box_05);
        checkBox20 = view.findViewById(R.id.circle_check_box_06);
        checkBox21 = view.findViewById(R.id.circle_check_box_07);

        // The boxes are restored before any listener is attached below. Restoring therefore runs
        // none of the callbacks and does not rewrite the totals.
        checkBox15.setChecked(sp.getBoolean("Plan4dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan4dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan4dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan4dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan4dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan4dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan4dia21", false));

        // Each box gets its own editor, so applying one box's change commits only that box's key.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // Each put on these shared editors overwrites the previous value of the same key, so only
        // the latest percentage and day count persist.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply() updates the in-memory preferences at once, so the recompute that follows
                // already reads this new flag. Recomputing before the put would count the old
                // state. For example, with days 1 to 16 stored done, unticking day 15 makes
                // lessProgress count 15.
                editor15.putBoolean("Plan4dia15", isChecked);
                editor15.apply();
                // A tick calls startProgress and an untick calls lessProgress. Both set every
                // counter from its stored flag.
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });

        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("Plan4dia16", isChecked);
                editor16.apply();
                if (isChecked) {
                    startProgress();

                } else lessProgress();
            }
        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan4dia17", isChecked);
                editor17.apply();
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });

        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan4dia18", isChecked);
                editor18.apply();
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan4dia19", isChecked);
                editor19.apply();
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan4dia20", isChecked);
                editor20.apply();
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });

        // Day 21 is the last box of this week. Its handler matches the others except for its key.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("Plan4dia21", isChecked);
                editor21.apply();
                if (isChecked) {
                    startProgress();
                } else lessProgress();
            }
        });


        // This seeds dia01–dia28 from storage. Each recompute after a toggle sets them from
        // storage again. Every counter is set to exactly 0 or 1.
        boolean bln = sp.getBoolean("Plan4dia01", false);
        if (bln) {
            dia01 = 1;

        } else {
            dia01 = 0;

        }

        boolean bln02 = sp.getBoolean("Plan4dia02", false);
        if (bln02) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        boolean bln03 = sp.getBoolean("Plan4dia03", false);
        if (bln03) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        boolean bln04 = sp.getBoolean("Plan4dia04", false);
        if (bln04) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        boolean bln05 = sp.getBoolean("Plan4dia05", false);
        if (bln05) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        boolean bln06 = sp.getBoolean("Plan4dia06", false);
        if (bln06) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        boolean bln07 = sp.getBoolean("Plan4dia07", false);
        if (bln07) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        boolean bln08 = sp.getBoolean("Plan4dia08", false);
        if (bln08) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        boolean bln09 = sp.getBoolean("Plan4dia09", false);
        if (bln09) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        boolean bln10 = sp.getBoolean("Plan4dia10", false);
        if (bln10) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        boolean bln11 = sp.getBoolean("Plan4dia11", false);
        if (bln11) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        boolean bln12 = sp.getBoolean("Plan4dia12", false);
        if (bln12) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        boolean bln13 = sp.getBoolean("Plan4dia13", false);
        if (bln13) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        boolean bln14 = sp.getBoolean("Plan4dia14", false);
        if (bln14) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        boolean bln15 = sp.getBoolean("Plan4dia15", false);
        if (bln15) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        boolean bln16 = sp.getBoolean("Plan4dia16", false);
        if (bln16) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        boolean bln17 = sp.getBoolean("Plan4dia17", false);
        if (bln17) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        boolean bln18 = sp.getBoolean("Plan4dia18", false);
        if (bln18) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        boolean bln19 = sp.getBoolean("Plan4dia19", false);
        if (bln19) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        boolean bln20 = sp.getBoolean("Plan4dia20", false);
        if (bln20) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        boolean bln21 = sp.getBoolean("Plan4dia21", false);
        if (bln21) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        boolean bln22 = sp.getBoolean("Plan4dia22", false);
        if (bln22) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        boolean bln23 = sp.getBoolean("Plan4dia23", false);
        if (bln23) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        boolean bln24 = sp.getBoolean("Plan4dia24", false);
        if (bln24) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        boolean bln25 = sp.getBoolean("Plan4dia25", false);
        if (bln25) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        boolean bln26 = sp.getBoolean("Plan4dia26", false);
        if (bln26) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        boolean bln27 = sp.getBoolean("Plan4dia27", false);
        if (bln27) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        boolean bln28 = sp.getBoolean("Plan4dia28", false);
        if (bln28) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The returned view is whichever layout the plan-length flags selected above.
        return view;
    }

    /**
     * This sets every counter from storage. A day whose key is false is set to 0, and a day whose
     * key is true is set to 1.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The empty true branches keep the preset 1, so only days stored as false or missing drop
        // to 0.
        boolean bln = sp.getBoolean("Plan4dia01", false);
        if (bln) {

        } else {
            dia01 = 0;

        }

        boolean bln02 = sp.getBoolean("Plan4dia02", false);
        if (bln02) {

        } else {
            dia02 = 0;
        }

        boolean bln03 = sp.getBoolean("Plan4dia03", false);
        if (bln03) {

        } else {
            dia03 = 0;
        }

        boolean bln04 = sp.getBoolean("Plan4dia04", false);
        if (bln04) {

        } else {
            dia04 = 0;
        }

        boolean bln05 = sp.getBoolean("Plan4dia05", false);
        if (bln05) {

        } else {
            dia05 = 0;
        }

        boolean bln06 = sp.getBoolean("Plan4dia06", false);
        if (bln06) {

        } else {
            dia06 = 0;
        }

        boolean bln07 = sp.getBoolean("Plan4dia07", false);
        if (bln07) {

        } else {
            dia07 = 0;
        }

        boolean bln08 = sp.getBoolean("Plan4dia08", false);
        if (bln08) {

        } else {
            dia08 = 0;
        }

        boolean bln09 = sp.getBoolean("Plan4dia09", false);
        if (bln09) {

        } else {
            dia09 = 0;
        }

        boolean bln10 = sp.getBoolean("Plan4dia10", false);
        if (bln10) {

        } else {
            dia10 = 0;
        }

        boolean bln11 = sp.getBoolean("Plan4dia11", false);
        if (bln11) {

        } else {
            dia11 = 0;
        }

        boolean bln12 = sp.getBoolean("Plan4dia12", false);
        if (bln12) {

        } else {
            dia12 = 0;
        }

        boolean bln13 = sp.getBoolean("Plan4dia13", false);
        if (bln13) {

        } else {
            dia13 = 0;
        }

        boolean bln14 = sp.getBoolean("Plan4dia14", false);
        if (bln14) {

        } else {
            dia14 = 0;
        }

        boolean bln15 = sp.getBoolean("Plan4dia15", false);
        if (bln15) {

        } else {
            dia15 = 0;
        }

        boolean bln16 = sp.getBoolean("Plan4dia16", false);
        if (bln16) {

        } else {
            dia16 = 0;
        }

        boolean bln17 = sp.getBoolean("Plan4dia17", false);
        if (bln17) {

        } else {
            dia17 = 0;
        }

        boolean bln18 = sp.getBoolean("Plan4dia18", false);
        if (bln18) {

        } else {
            dia18 = 0;
        }

        boolean bln19 = sp.getBoolean("Plan4dia19", false);
        if (bln19) {

        } else {
            dia19 = 0;
        }

        boolean bln20 = sp.getBoolean("Plan4dia20", false);
        if (bln20) {

        } else {
            dia20 = 0;
        }

        boolean bln21 = sp.getBoolean("Plan4dia21", false);
        if (bln21) {

        } else {
            dia21 = 0;
        }

        // Days 22 to 28 have no box on this screen, but they are still read so the total spans all
        // four weeks.
        boolean bln22 = sp.getBoolean("Plan4dia22", false);
        if (bln22) {

        } else {
            dia22 = 0;
        }

        boolean bln23 = sp.getBoolean("Plan4dia23", false);
        if (bln23) {

        } else {
            dia23 = 0;
        }

        boolean bln24 = sp.getBoolean("Plan4dia24", false);
        if (bln24) {

        } else {
            dia24 = 0;
        }

        boolean bln25 = sp.getBoolean("Plan4dia25", false);
        if (bln25) {

        } else {
            dia25 = 0;
        }

        boolean bln26 = sp.getBoolean("Plan4dia26", false);
        if (bln26) {

        } else {
            dia26 = 0;
        }

        boolean bln27 = sp.getBoolean("Plan4dia27", false);
        if (bln27) {

        } else {
            dia27 = 0;
        }

        boolean bln28 = sp.getBoolean("Plan4dia28", false);
        if (bln28) {

        } else {
            dia28 = 0;
        }

        // percent: share of the 28 days completed; percent2: days still remaining
        double percent = 100.0 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28) / 28.0;
        // Worked example: with 10 days stored done, percent is about 35.71 and percent2 is 18.0.
        // With none done the values are 0 and 28; with all 28 done they are 100 and 0.
        double percent2 = 28.0 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // These are static views on Plan4Act and must already be assigned when a toggle happens.
        // The int cast truncates, so 35.71 gives a bar value of 35, while "%.0f" rounds the text
        // to "36".
        Plan4Act.progressBar.setProgress((int) percent);
        Plan4Act.textPercent.setText(String.format("%.0f", percent));
        Plan4Act.textDiasRestantes.setText(String.format("%.0f", percent2));

        // The stored percentage uses the same truncated value as the progress bar, not the rounded
        // text.
        editorTOTAL.putInt("Plan4Percent", (int)percent);
        editorTOTAL.apply();

        // percent2 is always a whole number here, so the int cast stores the exact count of
        // remaining days.
        editorTOTALDIAS.putInt("Plan4Dias", (int)percent2);
        editorTOTALDIAS.apply();
    }

    /**
     * This sets every counter from storage. A day whose key is true is set to 1, and a day whose
     * key is false is set to 0. The display and storage steps after that match lessProgress
     * exactly.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only a stored true raises a counter from the zero preset. A missing key reads as false
        // and leaves that day at 0.
        boolean bln = sp.getBoolean("Plan4dia01", false);
        if (bln) {
            dia01 = 1;

        }

        boolean bln02 = sp.getBoolean("Plan4dia02", false);
        if (bln02) {
            dia02 = 1;
        }

        boolean bln03 = sp.getBoolean("Plan4dia03", false);
        if (bln03) {
            dia03 = 1;
        }

        boolean bln04 = sp.getBoolean("Plan4dia04", false);
        if (bln04) {
            dia04 = 1;
        }

        boolean bln05 = sp.getBoolean("Plan4dia05", false);
        if (bln05) {
            dia05 = 1;
        }

        boolean bln06 = sp.getBoolean("Plan4dia06", false);
        if (bln06) {
            dia06 = 1;
        }

        boolean bln07 = sp.getBoolean("Plan4dia07", false);
        if (bln07) {
            dia07 = 1;
        }

        boolean bln08 = sp.getBoolean("Plan4dia08", false);
        if (bln08) {
            dia08 = 1;
        }

        boolean bln09 = sp.getBoolean("Plan4dia09", false);
        if (bln09) {
            dia09 = 1;
        }

        boolean bln10 = sp.getBoolean("Plan4dia10", false);
        if (bln10) {
            dia10 = 1;
        }

        boolean bln11 = sp.getBoolean("Plan4dia11", false);
        if (bln11) {
            dia11 = 1;
        }

        boolean bln12 = sp.getBoolean("Plan4dia12", false);
        if (bln12) {
            dia12 = 1;
        }

        boolean bln13 = sp.getBoolean("Plan4dia13", false);
        if (bln13) {
            dia13 = 1;
        }

        boolean bln14 = sp.getBoolean("Plan4dia14", false);
        if (bln14) {
            dia14 = 1;
        }

        boolean bln15 = sp.getBoolean("Plan4dia15", false);
        if (bln15) {
            dia15 = 1;
        }

        boolean bln16 = sp.getBoolean("Plan4dia16", false);
        if (bln16) {
            dia16 = 1;
        }

        boolean bln17 = sp.getBoolean("Plan4dia17", false);
        if (bln17) {
            dia17 = 1;
        }

        boolean bln18 = sp.getBoolean("Plan4dia18", false);
        if (bln18) {
            dia18 = 1;
        }

        boolean bln19 = sp.getBoolean("Plan4dia19", false);
        if (bln19) {
            dia19 = 1;
        }

        boolean bln20 = sp.getBoolean("Plan4dia20", false);
        if (bln20) {
            dia20 = 1;
        }

        boolean bln21 = sp.getBoolean("Plan4dia21", false);
        if (bln21) {
            dia21 = 1;
        }

        // As in lessProgress, days outside this week are recounted from storage, so ticks saved on
        // other week screens count toward the total.
        boolean bln22 = sp.getBoolean("Plan4dia22", false);
        if (bln22) {
            dia22 = 1;
        }

        boolean bln23 = sp.getBoolean("Plan4dia23", false);
        if (bln23) {
            dia23 = 1;
        }

        boolean bln24 = sp.getBoolean("Plan4dia24", false);
        if (bln24) {
            dia24 = 1;
        }

        boolean bln25 = sp.getBoolean("Plan4dia25", false);
        if (bln25) {
            dia25 = 1;
        }

        boolean bln26 = sp.getBoolean("Plan4dia26", false);
        if (bln26) {
            dia26 = 1;
        }

        boolean bln27 = sp.getBoolean("Plan4dia27", false);
        if (bln27) {
            dia27 = 1;
        }

        boolean bln28 = sp.getBoolean("Plan4dia28", false);
        if (bln28) {
            dia28 = 1;
        }


        // percent: share of the 28 days completed; percent2: days still remaining
        double percent = 100.0 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28) / 28.0;
        double percent2 = 28.0 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);

        // The display and storage steps below are the same as in lessProgress, so either path
        // leaves the bar, the texts and the two stored totals consistent with all 28 flags.
        Plan4Act.progressBar.setProgress((int) percent);
        Plan4Act.textPercent.setText(String.format("%.0f", percent));
        Plan4Act.textDiasRestantes.setText(String.format("%.0f", percent2));

        editorTOTAL.putInt("Plan4Percent", (int)percent);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan4Dias", (int)percent2);
        editorTOTALDIAS.apply();

    }

    /**
     * Every row tap first gives the ad a chance to show, then opens a dialog chosen by the plan
     * length and the tapped row.
     */
    @Override
    public void onClick(View view) {
        mostrarAnuncioInt();

        // The default here is true, unlike onCreateView's false. With no length flag stored, the
        // 4-day routing applies, which matches the fallback layout chosen there.
        boolean plan4dias = sp.getBoolean("4Dias", true);
        boolean plan5dias = sp.getBoolean("5Dias", false);
        boolean plan6dias = sp.getBoolean("6Dias", false);

        // With the 4-day routing, rows 1 to 4 open day dialogs 1 to 4 and rows 5 to 7 open the
        // rest dialog.
        if (plan4dias){
            switch (view.getId()) {

                case R.id.Button01:

                    // The row's position in the week picks the dialog, not the day number.
                    // Button01, which stands for day 15 here, builds Dia01Dialog with this
                    // fragment's context.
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
                    DialogDescanso dia05Dialog = new DialogDescanso(getContext());

                    break;

                case R.id.Button06:
                    DialogDescanso dia06Dialog = new DialogDescanso(getContext());

                    break;

                case R.id.Button07:
                    DialogDescanso dia07Dialog = new DialogDescanso(getContext());

                    break;
            }
        }

        // With the 5-day routing, rows 1 to 5 open day dialogs 1 to 5 and rows 6 and 7 open the
        // rest dialog.
        if (plan5dias){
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
                    DialogDescanso dia06Dialog = new DialogDescanso(getContext());

                    break;

                case R.id.Button07:
                    DialogDescanso dia07Dialog = new DialogDescanso(getContext());

                    break;
            }
        } else {
            // This switch is reached only when 5Dias is false. Rows 1 to 6 open day dialogs and
            // row 7 opens the rest dialog.
            if (plan6dias){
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
                        DialogDescanso dia07Dialog = new DialogDescanso(getContext());

                        break;
                }
            }
        }

    }

    /**
     * Shows an ad only when all four stored flags, the three subscription ids and the pro purchase
     * id, read false.
     */
    private void mostrarAnuncioInt() {
        // Show the interstitial only to users without a subscription or purchase, if it is loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is null while the first load is pending, after a failed load, or after an
            // ad was shown whose replacement has not arrived.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show stops the same ad from being shown again on
                // the next tap before a fresh one loads.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden. If the reload fails, the field stays
                            // null and no ad shows until onCreateView runs and starts another
                            // load.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
