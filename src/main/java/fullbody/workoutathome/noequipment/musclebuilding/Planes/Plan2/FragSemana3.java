/*
 * Shows one week of a seven-row workout plan, choosing the layout from the days-per-week flags in
 * the "Plan2" preferences. Each row has a check circle. Changing a check stores that day's flag,
 * rebuilds completion over all 28 stored day flags, then pushes the percent and remaining days to
 * static views on Plan2Act and back into preferences. Tapping a row may first show an interstitial
 * ad, unless a stored subscription or purchase flag is set, then constructs that day's workout or
 * rest dialog from the same flags. onCreateView must run before any listener or progress method,
 * because it sets sp and both total editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2;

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
 * Implements the click listener itself so all seven rows share onClick, which tells them apart by
 * view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Rows bound to ids Button01 to Button07 of the inflated layout; the suffixes 15 to 21 follow
     * the day keys Plan2dia15 to Plan2dia21 that their check boxes store.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;
    /**
     * The "Plan2" preferences, assigned in onCreateView; they hold the days-per-week flags, the 28
     * day flags and the published totals.
     */
    SharedPreferences sp;

    /**
     * The interstitial ready to show, or null while none has loaded, after a failed load, or right
     * after one was shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Purchase state lives in its own preferences file, separate from sp; getActivity() means the
     * fragment must be attached when this runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Both lookups read the same file with a false default, so a key that was never written counts
     * as not owned and ads stay on.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * One counter per plan day: 1 when its stored flag is true, 0 otherwise. Their sum over all 28
     * gives the percentage and the remaining days.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0,
            dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0,
            dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0,
            dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Kept as fields because the progress methods commit through them; both are null until
     * onCreateView runs, so a progress call before that would throw.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first inflation of layout a is what gets returned when none of the three
        // days-per-week flags is set.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        View v = view;

        // The initialization callback is empty, so the ad load below starts without waiting for it
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        /* ANUNCIO INTERSTICIAL */
        AdRequest adRequest0 = new AdRequest.Builder().build();
        // The ad is loaded each time the view is created and again after each show. Until the
        // callback fires, mInterstitialAd stays null and the click handler shows nothing.
        InterstitialAd.load(getContext(),  getResources().getString(R.string.interstitial_ad_unit_id), adRequest0,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    // After a failed load, nothing starts another load until the view is created
                    // again, because the click handler reloads only after an ad was shown.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        // Same file name as used for every day key below; the plan's flags and totals all share
        // it.
        sp = getActivity().getSharedPreferences("Plan2", Context.MODE_PRIVATE);
        // The flags are tested in the order 4, 5, 6, so the first true one picks the layout; for
        // example, with 5Dias and 6Dias both true, layout b is used. With none set, v keeps layout
        // a from above.
        if(sp.getBoolean("4Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        
        } else if (sp.getBoolean("5Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false))
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);

        // These lookups need ids Button01 to Button07 in whichever layout was inflated; a missing
        // id makes findViewById return null and the next call throw.
        Button15 = v.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = v.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = v.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = v.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = v.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = v.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = v.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        // Check box ids follow the same rule as the row ids: they must exist in all three layouts.
        checkBox15 = v.findViewById(R.id.circle_check_box_01);
        checkBox16 = v.findViewById(R.id.circle_check_box_02);
        checkBox17 = v.findViewById(R.id.circle_check_box_03);
        checkBox18 = v.findViewById(R.id.circle_check_box_04);
        checkBox19 = v.findViewById(R.id.circle_check_box_05);
        checkBox20 = v.findViewById(R.id.circle_check_box_06);
        checkBox21 = v.findViewById(R.id.circle_check_box_07);

        // Check states are restored before any listener is attached, so these calls cannot reach
        // the listeners below, write preferences, or recompute totals.
        checkBox15.setChecked(sp.getBoolean("Plan2dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan2dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan2dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan2dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan2dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan2dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan2dia21", false));

        // Each listener commits through its own editor with apply(), which updates the in-memory
        // preferences at once and writes to disk later, so the reads in the progress methods
        // already see the new flag.
        SharedPreferences.Editor editor15 = sp.edit();
        SharedPreferences.Editor editor16 = sp.edit();
        SharedPreferences.Editor editor17 = sp.edit();
        SharedPreferences.Editor editor18 = sp.edit();
        SharedPreferences.Editor editor19 = sp.edit();
        SharedPreferences.Editor editor20 = sp.edit();
        SharedPreferences.Editor editor21 = sp.edit();

        // Both total editors come from the same sp as the day flags, so the published totals sit
        // in the "Plan2" file next to them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // editor15 is an effectively final local, which lets this anonymous listener capture it.
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag must be written before recomputing, because both progress methods read
                // day flags from sp rather than using isChecked.
                editor15.putBoolean("Plan2dia15", isChecked);
                editor15.apply();
                // Checking and unchecking both set every counter from its stored flag. Each
                // method then recomputes the totals from all 28 counters.
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // Same pattern as day 15, for key Plan2dia16.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("Plan2dia16", isChecked);
                editor16.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // Same pattern, for key Plan2dia17.
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan2dia17", isChecked);
                editor17.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // Same pattern, for key Plan2dia18.
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan2dia18", isChecked);
                editor18.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });
        // Same pattern, for key Plan2dia19.
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan2dia19", isChecked);
                editor19.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });
        // Same pattern, for key Plan2dia20.
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan2dia20", isChecked);
                editor20.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });
        // Same pattern, for the last row's key Plan2dia21.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("Plan2dia21", isChecked);
                editor21.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // All 28 days are loaded, not just this week's seven, so the total matches what the other
        // weeks' fragments compute. If any key were skipped here, its counter would stay 0 until
        // the next startProgress or lessProgress call.
        if(sp.getBoolean("Plan2dia01", false)) {
            // Each block maps a stored flag to 1 or 0; both branches assign, so a counter left
            // over from an earlier view of this fragment is overwritten.
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if(sp.getBoolean("Plan2dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if(sp.getBoolean("Plan2dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if(sp.getBoolean("Plan2dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if(sp.getBoolean("Plan2dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if(sp.getBoolean("Plan2dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if(sp.getBoolean("Plan2dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if(sp.getBoolean("Plan2dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if(sp.getBoolean("Plan2dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if(sp.getBoolean("Plan2dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if(sp.getBoolean("Plan2dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if(sp.getBoolean("Plan2dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if(sp.getBoolean("Plan2dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if(sp.getBoolean("Plan2dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        // Days 15 to 21 are the ones this fragment's check boxes restored above; the other days'
        // flags are only read here.
        if(sp.getBoolean("Plan2dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if(sp.getBoolean("Plan2dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if(sp.getBoolean("Plan2dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if(sp.getBoolean("Plan2dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if(sp.getBoolean("Plan2dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if(sp.getBoolean("Plan2dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if(sp.getBoolean("Plan2dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if(sp.getBoolean("Plan2dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if(sp.getBoolean("Plan2dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if(sp.getBoolean("Plan2dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if(sp.getBoolean("Plan2dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if(sp.getBoolean("Plan2dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if(sp.getBoolean("Plan2dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if(sp.getBoolean("Plan2dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Returns v, the layout chosen by the flags, not necessarily the first inflation. The
        // counters are filled, but the totals are published only after a check change.
        return v;
    }
    /**
     * This clears the counter of every day whose stored flag is now false. Counters for days
     * still marked done are set to 1. It then publishes the totals.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A day keeps its 1 only when its key is stored as true; a missing key reads as false and
        // clears the counter.
        if(!sp.getBoolean("Plan2dia01", false))  dia01 = 0;
        if(!sp.getBoolean("Plan2dia02", false))  dia02 = 0;
        if(!sp.getBoolean("Plan2dia03", false))  dia03 = 0;
        if(!sp.getBoolean("Plan2dia04", false))  dia04 = 0;
        if(!sp.getBoolean("Plan2dia05", false))  dia05 = 0;
        if(!sp.getBoolean("Plan2dia06", false))  dia06 = 0;
        if(!sp.getBoolean("Plan2dia07", false))  dia07 = 0;
        if(!sp.getBoolean("Plan2dia08", false))  dia08 = 0;
        if(!sp.getBoolean("Plan2dia09", false))  dia09 = 0;
        if(!sp.getBoolean("Plan2dia10", false))  dia10 = 0;
        if(!sp.getBoolean("Plan2dia11", false))  dia11 = 0;
        if(!sp.getBoolean("Plan2dia12", false))  dia12 = 0;
        if(!sp.getBoolean("Plan2dia13", false))  dia13 = 0;
        if(!sp.getBoolean("Plan2dia14", false))  dia14 = 0;
        if(!sp.getBoolean("Plan2dia15", false))  dia15 = 0;
        if(!sp.getBoolean("Plan2dia16", false))  dia16 = 0;
        if(!sp.getBoolean("Plan2dia17", false))  dia17 = 0;
        if(!sp.getBoolean("Plan2dia18", false))  dia18 = 0;
        if(!sp.getBoolean("Plan2dia19", false))  dia19 = 0;
        if(!sp.getBoolean("Plan2dia20", false))  dia20 = 0;
        if(!sp.getBoolean("Plan2dia21", false))  dia21 = 0;
        if(!sp.getBoolean("Plan2dia22", false))  dia22 = 0;
        if(!sp.getBoolean("Plan2dia23", false))  dia23 = 0;
        if(!sp.getBoolean("Plan2dia24", false))  dia24 = 0;
        if(!sp.getBoolean("Plan2dia25", false))  dia25 = 0;
        if(!sp.getBoolean("Plan2dia26", false))  dia26 = 0;
        if(!sp.getBoolean("Plan2dia27", false))  dia27 = 0;
        if(!sp.getBoolean("Plan2dia28", false))  dia28 = 0;

        // The int sum times 100 is divided by 28.0, so the result is fractional; for example, 5
        // days done gives 500/28.0 = 17.857..., and 7 days give exactly 25.0.
        double porcentaje = 100*(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28)/28.0;
        // Ranges from 0.0 to 28.0; for example, 5 days done leaves 23.0.
        double falta = 28.0-(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);

        // The cast truncates while the text below rounds: for 5 days the bar gets 17 and the label
        // shows 18. These are static views on Plan2Act, which must already be set when a check
        // changes.
        Plan2Act.progressBar.setProgress((int) porcentaje);
        Plan2Act.textPercent.setText(String.format("%.0f", porcentaje));
        // Formatted with the default locale, like the percent label.
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", falta));

        // Stored values are the truncated ints, so anything reading Plan2Percent gets 17 for 5
        // days, not the 18 shown on screen.
        editorTOTAL.putInt("Plan2Percent", (int)porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias", (int)falta);
        editorTOTALDIAS.apply();
    }
    /**
     * This sets the counter of every day whose stored flag is now true. Counters for unset days
     * are first cleared through lessProgress. It then publishes the same totals as lessProgress.
     */
    public void startProgress() {
        // lessProgress already sets every counter from its stored flag and publishes totals. The
        // checks below then set only counters whose flags are true, so the final counters and
        // totals equal what lessProgress produced.
        lessProgress();
        if(sp.getBoolean("Plan2dia01", false))  dia01 = 1;
        if(sp.getBoolean("Plan2dia02", false))  dia02 = 1;
        if(sp.getBoolean("Plan2dia03", false))  dia03 = 1;
        if(sp.getBoolean("Plan2dia04", false))  dia04 = 1;
        if(sp.getBoolean("Plan2dia05", false))  dia05 = 1;
        if(sp.getBoolean("Plan2dia06", false))  dia06 = 1;
        if(sp.getBoolean("Plan2dia07", false))  dia07 = 1;
        if(sp.getBoolean("Plan2dia08", false))  dia08 = 1;
        if(sp.getBoolean("Plan2dia09", false))  dia09 = 1;
        if(sp.getBoolean("Plan2dia10", false))  dia10 = 1;
        if(sp.getBoolean("Plan2dia11", false))  dia11 = 1;
        if(sp.getBoolean("Plan2dia12", false))  dia12 = 1;
        if(sp.getBoolean("Plan2dia13", false))  dia13 = 1;
        if(sp.getBoolean("Plan2dia14", false))  dia14 = 1;
        if(sp.getBoolean("Plan2dia15", false))  dia15 = 1;
        if(sp.getBoolean("Plan2dia16", false))  dia16 = 1;
        if(sp.getBoolean("Plan2dia17", false))  dia17 = 1;
        if(sp.getBoolean("Plan2dia18", false))  dia18 = 1;
        if(sp.getBoolean("Plan2dia19", false))  dia19 = 1;
        if(sp.getBoolean("Plan2dia20", false))  dia20 = 1;
        if(sp.getBoolean("Plan2dia21", false))  dia21 = 1;
        if(sp.getBoolean("Plan2dia22", false))  dia22 = 1;
        if(sp.getBoolean("Plan2dia23", false))  dia23 = 1;
        if(sp.getBoolean("Plan2dia24", false))  dia24 = 1;
        if(sp.getBoolean("Plan2dia25", false))  dia25 = 1;
        if(sp.getBoolean("Plan2dia26", false))  dia26 = 1;
        if(sp.getBoolean("Plan2dia27", false))  dia27 = 1;
        if(sp.getBoolean("Plan2dia28", false))  dia28 = 1;

        // Same formula as in lessProgress; with all 28 days stored, it gives 100*28/28.0 = 100.0,
        // and falta below is 0.0.
        double porcentaje = 100*(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28)/28.0;
        double falta = 28.0-(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);
        // Publishes the same truncated bar value and rounded labels as lessProgress.
        Plan2Act.progressBar.setProgress((int)porcentaje);
        Plan2Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", falta));

        // Overwrites the totals lessProgress just stored with the same values.
        editorTOTAL.putInt("Plan2Percent", (int)porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias", (int)falta);
        editorTOTALDIAS.apply();
    }



    @Override
    public void onClick(View view) {

        // An ad is tried on every row tap, before the dialog for that row is constructed.
        mostrarAnuncioInt();

        // Only 4Dias defaults to true, so when no plan length was ever stored, the four-day
        // mapping is used.
        boolean[] b4DIAS = { sp.getBoolean("4Dias", true)};
        boolean[] b5DIAS = { sp.getBoolean("5Dias", false)};
        boolean[] b6DIAS = { sp.getBoolean("6Dias", false)};

        // Four-day mapping: rows 1 to 4 construct day dialogs 1 to 4, and rows 5 to 7 a rest
        // dialog.
        if(b4DIAS[0]) {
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
                    DialogDescanso dialogDescanso = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                   DialogDescanso dialogDescanso2 = new DialogDescanso(getContext());
                   break;
                case R.id.Button07:
                   DialogDescanso dialogDescanso3 = new DialogDescanso(getContext());
                   break;
             }
        }
        // This test is separate from the four-day one, so if both 4Dias and 5Dias are stored true,
        // a single tap constructs a dialog from each mapping. Here rows 1 to 5 get day dialogs and
        // rows 6 and 7 rest.
        if(b5DIAS[0]) {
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
                    DialogDescanso dialogDescanso = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dialogDescanso2 = new DialogDescanso(getContext());
                    break;
            }
        } else {
            // Reached only when 5Dias is false; rows 1 to 6 get day dialogs and row 7 a rest
            // dialog.
            if(b6DIAS[0]) {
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
                        DialogDescanso dialogDescanso = new DialogDescanso(getContext());
                        break;
                }
            }

        }
    }
    /*funciones*/
    private void mostrarAnuncioInt() {
        // Ads are skipped when any of the three subscription flags, or the pro purchase flag, is
        // true in the separate purchase preferences.
        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // The ad reference is cleared after it is shown, so later clicks never call show() on
            // the same loaded instance.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload callback has no failure override, so a failed reload
                                // leaves the field null, and later taps show nothing until the
                                // view is created again.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
