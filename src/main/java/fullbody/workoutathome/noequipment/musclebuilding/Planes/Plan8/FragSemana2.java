/*
 * Shows the second week (days 8 to 14) of a 28-day plan, where the user ticks days as done and
 * opens each day's workout or rest dialog. onCreateView picks one of three layouts from the stored
 * days-per-week choice. It restores seven checkboxes from "Plan8diaNN" flags in the "Plan8"
 * preferences and attaches listeners that store each tick and then call startProgress or
 * lessProgress. Those two methods recount all 28 stored flags, push the percentage and the
 * remaining days into static views on Plan8Act, and write both back as "Plan8Percent" and
 * "Plan8Dias". Each button tap may first show a preloaded interstitial ad, unless a subscription
 * or pro flag is set in a second preferences file, and then constructs the dialog chosen by button
 * position and day-count mode.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8;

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
 * Acts as the click listener for all seven day buttons itself, so onClick tells them apart only by
 * view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {
    /**
     * Named for days 8 to 14 but bound to layout ids Button01 to Button07, so field ButtonNN holds
     * layout position NN minus 7.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Uses the same offset as the buttons: checkBoxNN sits at circle_check_box_(NN-7) and writes
     * key Plan8diaNN.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;
    /**
     * Holds the "Plan8" preferences: the day-count flags, the 28 done flags and the two stored
     * totals. It is set in onCreateView, so the listeners and recount methods need that call
     * first.
     */
    SharedPreferences sp;
    /**
     * One 0-or-1 counter per plan day. A recount sums them, so each must hold only 0 or 1 for the
     * total to equal the number of done days.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0,
            dia15= 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;
    /**
     * Both editors are created in onCreateView and are null until then. editorTOTAL writes only
     * the percentage and editorTOTALDIAS only the remaining days.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;
    /**
     * The loaded ad waiting to be shown. It is null before any load finishes, after a failed load,
     * and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads a different preferences file than sp, the one holding subscription and purchase flags.
     * Mode 0 is Context.MODE_PRIVATE, and getActivity() must be non-null, so this works only while
     * the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for a key that was never stored, so a fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String ItemKeyName) {
        return getPreferenceObject().getBoolean(ItemKeyName, false);
    }

    /**
     * Does the same lookup as the subscription check; only the keys callers pass in differ.
     */
    public boolean getPurchaseItemValueFromPref(String ItemKeyName) {
        return getPreferenceObject().getBoolean(ItemKeyName, false);
    }

    /**
     * Builds the view, starts loading an ad, restores this week's ticks and wires their listeners.
     * No progress is recomputed here; that happens only when a checkbox changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This first layout stays in use when none of the three day-count flags is stored.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion listener is empty, so nothing waits for initialization and the load below
        // is requested straight away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // One request object serves the single load below.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously, so until onAdLoaded runs mInterstitialAd stays null and a tap
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Runs on a later callback; the field is read only when a button is
                        // tapped.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With the field null, mostrarAnuncioInt shows no ad, and its reload runs
                        // only after a successful show.
                        mInterstitialAd = null;
                    }
                });

        // Private mode keeps the file to this app. The same file backs every day, mode and total
        // key read and written below.
        sp = getActivity().getSharedPreferences("Plan8", Context.MODE_PRIVATE);
        // Checks run in the order 4, 5, 6, so if several flags were true the first match wins; for
        // example, 5Dias and 6Dias both true gives layout w_b.
        if (sp.getBoolean("4Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Each of the three layouts must define ids Button01 to Button07 and circle_check_box_01
        // to _07, or findViewById returns null and the next call throws.
        Button08 = view.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);

        Button09 = view.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);

        Button10 = view.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);

        Button11 = view.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);

        Button12 = view.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);

        Button13 = view.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);

        Button14 = view.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        checkBox08 = view.findViewById(R.id.circle_check_box_01);
        checkBox09 = view.findViewById(R.id.circle_check_box_02);
        checkBox10 = view.findViewById(R.id.circle_check_box_03);
        checkBox11 = view.findViewById(R.id.circle_check_box_04);
        checkBox12 = view.findViewById(R.id.circle_check_box_05);
        checkBox13 = view.findViewById(R.id.circle_check_box_06);
        checkBox14 = view.findViewById(R.id.circle_check_box_07);

        // States are restored before any listener is attached, so restoring them cannot write
        // preferences or trigger a recount through these handlers.
        checkBox08.setChecked(sp.getBoolean("Plan8dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan8dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan8dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan8dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan8dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan8dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan8dia14", false));

        // The listeners below capture these editors, and each editor puts only its own day key.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11 = sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();
        // Stored as fields because the recount methods, not onCreateView, write through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        // Put and apply come before the recount. apply updates the in-memory preferences at once,
        // so the recount's getBoolean already sees the new value while the disk write is still
        // pending.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("Plan8dia08", isChecked);
                editor08.apply();
                // A check recounts via startProgress and an uncheck via lessProgress. Both end
                // with each counter equal to its stored flag, so either gives the same totals.
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 9: key Plan8dia09 at layout position 02.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan8dia09", isChecked);
                editor09.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 10: key Plan8dia10 at layout position 03.
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan8dia10", isChecked);
                editor10.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 11: key Plan8dia11 at layout position 04.
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan8dia11", isChecked);
                editor11.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 12: key Plan8dia12 at layout position 05.
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan8dia12", isChecked);
                editor12.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 13: key Plan8dia13 at layout position 06.
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan8dia13", isChecked);
                editor13.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Same pattern for day 14: key Plan8dia14 at position 07, the last slot, which is a rest
        // day in every mode onClick handles.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan8dia14", isChecked);
                editor14.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // All 28 counters are loaded here so they include days ticked in other weeks' fragments.
        if (sp.getBoolean("Plan8dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan8dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan8dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan8dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan8dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan8dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan8dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan8dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan8dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan8dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan8dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan8dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan8dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan8dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan8dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan8dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan8dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan8dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan8dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan8dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan8dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan8dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan8dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan8dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan8dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan8dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan8dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan8dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Returns the layout picked by the day-count check, which may differ from the one inflated
        // first.
        return view;
    }

    /**
     * This runs after a day is unchecked. It sets every counter from its stored flag.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A missing key reads as false, so a day that was never ticked clears its counter to 0.
        if (!sp.getBoolean("Plan8dia01", false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan8dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan8dia03", false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan8dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan8dia05", false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan8dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan8dia07", false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan8dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan8dia09", false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan8dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan8dia11", false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan8dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan8dia13", false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan8dia14", false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan8dia15", false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan8dia16", false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan8dia17", false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan8dia18", false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan8dia19", false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan8dia20", false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan8dia21", false)) {
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan8dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan8dia23", false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan8dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan8dia25", false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan8dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan8dia27", false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan8dia28", false)) {
            dia28 = 0;
        }

        // Sum of the 0-or-1 counters, always between 0 and 28. It is kept as a double so the
        // percentage below divides without integer truncation.
        double DiasTOTALES = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // Fixed plan length. Changing it also needs matching dia fields and keys, since the
        // counters are written out one by one.
        double TOTAL = 28;
        // Example: 10 stored days give 1000 / 28 = 35.71..., so the bar and the stored int get 35
        // from the cast, the label shows 36 from %.0f rounding, and 18 days remain.
        double porcentaje = (DiasTOTALES * 100) / TOTAL;
        double DiasRestantes = TOTAL - DiasTOTALES;
        // Plan8Act's static views must already be set, or this line throws.
        Plan8Act.progressBar.setProgress((int) porcentaje);
        // %.0f formats with the default locale and rounds to the nearest whole number.
        Plan8Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", DiasRestantes));
        // Stores the truncated percentage, which can be one below the label shown.
        editorTOTAL.putInt("Plan8Percent", (int) porcentaje);
        editorTOTAL.apply();
        // DiasRestantes is always a whole number here, so the cast loses nothing.
        editorTOTALDIAS.putInt("Plan8Dias", (int) DiasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * This runs after a day is checked. It sets every counter from its stored flag.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Keys with no stored value read as false and leave the counter at 0.
        if (sp.getBoolean("Plan8dia01", false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan8dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan8dia03", false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan8dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan8dia05", false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan8dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan8dia07", false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan8dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan8dia09", false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan8dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan8dia11", false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan8dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan8dia13", false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan8dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan8dia15", false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan8dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan8dia17", false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan8dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan8dia19", false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan8dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan8dia21", false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan8dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan8dia23", false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan8dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan8dia25", false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan8dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan8dia27", false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan8dia28", false)) {
            dia28 = 1;
        }
        // Same sum as in lessProgress. For example, all 28 days stored gives 28, which is 100
        // percent with 0 days left.
        double DiasTOTALES = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double TOTAL = 28;
        double porcentaje = (DiasTOTALES * 100) / TOTAL;
        double DiasRestantes = TOTAL - DiasTOTALES;
        // Produces the same outputs as lessProgress: the bar, two labels, then the two stored
        // ints.
        Plan8Act.progressBar.setProgress((int) porcentaje);
        Plan8Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", DiasRestantes));
        // Each editor is applied separately, so the percentage and the remaining days are two
        // independent writes.
        editorTOTAL.putInt("Plan8Percent", (int) porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan8Dias", (int) DiasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs for every day button. The ad attempt happens before the dialog is constructed, so a tap
     * can trigger both.
     */
    @Override
    public void onClick(View v) {
        mostrarAnuncioInt();
        // Each flag sits in a one-element array and only index 0 is read. "4Dias" defaults to true
        // here, so with no day-count stored the four-day mapping applies, matching the w_a
        // fallback layout.
        boolean[] Dia01 = new boolean[]{
                sp.getBoolean("4Dias", true) };

        boolean[] Dia01N = new boolean[]{
                sp.getBoolean("5Dias", false) };

        boolean[] Dia01O = new boolean[]{
                sp.getBoolean("6Dias", false) };

        // Four-day mode: positions 1 to 4 construct the day 1 to 4 workout dialogs and positions 5
        // to 7 construct a rest dialog.
        if (Dia01[0] == true) {
            switch (v.getId()) {
                case R.id.Button01:
                    // The dialog is only constructed and the local variable is never used again,
                    // so anything it displays must come from its constructor.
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
                    // Each rest position builds its own DialogDescanso. The names differ because
                    // all cases of a switch share one scope.
                    DialogDescanso DialogDescanso = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso DialogDescanso2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso DialogDescanso3 = new DialogDescanso(getContext());
                    break;
            }
        }

        // The five- and six-day checks form their own chain, evaluated after and independently of
        // the four-day block above.
        if (Dia01N[0] == true) {
            // Five-day mode: positions 1 to 5 are workouts and 6 and 7 are rest. For example,
            // Button05 builds Dia05Dialog here but a rest dialog in four-day mode.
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
                    DialogDescanso DialogDescanso = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso DialogDescanso2 = new DialogDescanso(getContext());
                    break;
            }
        } else if (Dia01O[0] == true) {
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
                case R.id.Button07:
                    DialogDescanso DialogDescanso = new DialogDescanso(getContext());
                    break;
            }
        }
    }

    /**
     * Shows an ad only when none of the three subscription keys and not the pro key is set, and an
     * ad has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {
                if (mInterstitialAd != null) {
                    // Needs a non-null activity, so the fragment must be attached when a button is
                    // tapped.
                    mInterstitialAd.show(getActivity());
                    // Cleared right after showing so the same ad object is never shown twice.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // This reload has no failure callback, so a failed load leaves the
                                // field null and later taps show no ad.
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    mInterstitialAd = ad;
                                }
                            });
                }
            }
        }
    }
}
