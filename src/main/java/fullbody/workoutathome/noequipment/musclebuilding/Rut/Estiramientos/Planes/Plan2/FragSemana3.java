/*
 * Shows week three of the second stretching plan, days 15 to 21, as seven rows. Each row has a tap
 * target that opens that day's screen and a round check box that marks the day done. Done flags
 * live in the "EstPlan2" preferences under keys EstPlan2dia01 to EstPlan2dia28. Toggling a box
 * stores its key, then startProgress or lessProgress rereads all 28 keys, counts the done days,
 * pushes the percent and days left to views held by Plan2Est and stores both totals. Taps also
 * show an interstitial ad, loaded when the view is built, unless a subscription or purchase flag
 * is set in a second preferences file. Both progress methods rely on sp, editorTOTAL and
 * editorTOTALDIAS, which only onCreateView sets.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registers itself as the click listener of its own seven row layouts, so onClick receives every
 * row tap and tells the rows apart by view id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /**
     * Set in onCreateView to the "EstPlan2" file. Both progress methods read it, so they must not
     * run before the view is created.
     */
    SharedPreferences sp;
    /**
     * Row layouts for days 15 to 21, bound in that order to the shared layout ids Button01 to
     * Button07.
     */
    LinearLayout Button15,Button16,Button17,Button18,Button19,Button20,Button21;
    /**
     * Check boxes for days 15 to 21, bound in that order to circle_check_box_01 to
     * circle_check_box_07.
     */
    CircleCheckBox checkBox15,checkBox16,checkBox17,checkBox18,checkBox19,checkBox20,checkBox21;
    /**
     * One flag per plan day, each holding 0 or 1, where 1 means the day's preference key is true.
     * The progress methods add up all 28 to get the done count.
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
     * Editors that store the computed percent and days left. They are fields because the progress
     * methods use them, while onCreateView creates them.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Holds the loaded interstitial. It is null before a load finishes, after a failed load and
     * after the ad has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Opens the "MyPrf2023_1" file in private mode (0), where purchase and subscription flags are
     * read. This is a different file from the plan's "EstPlan2".
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(
                "MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key is absent, so a user with no stored subscription counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String tipo) {
        return getPreferenceObject().getBoolean(tipo, false);
    }

    /**
     * Reads the same file with the same false default as getSubscribeItemValueFromPref; only the
     * key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String tipo) {
        return getPreferenceObject().getBoolean(tipo, false);
    }

    /**
     * Builds the week view, starts loading an ad, restores the seven check boxes, wires their
     * listeners and seeds the day flags. Every later method depends on the fields set here.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with other weeks. Its generic ids dia1 to dia7, Button01 to
        // Button07 and circle_check_box_01 to circle_check_box_07 are given this week's meaning
        // below.
        final View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        //ADMOB
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad request is built and the load starts right away, without waiting for the
        // initialization callback above, which does nothing.
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // The load runs asynchronously. Until onAdLoaded runs, mInterstitialAd stays null and a
        // tap shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Leaving the field null makes mostrarAnuncioInt skip showing until a
                        // later load succeeds.
                        mInterstitialAd = null;
                    }
                });

        // Labels the seven generic rows as days 15 to 21 from string resources, so the first row
        // reads as day 15.
        TextView dia1 = (TextView) view.findViewById(R.id.dia1);
        dia1.setText(R.string.dia15);
        TextView dia2 = (TextView) view.findViewById(R.id.dia2);
        dia2.setText(R.string.dia16);
        TextView dia3 = (TextView) view.findViewById(R.id.dia3);
        dia3.setText(R.string.dia17);
        TextView dia4 = (TextView) view.findViewById(R.id.dia4);
        dia4.setText(R.string.dia18);
        TextView dia5 = (TextView) view.findViewById(R.id.dia5);
        dia5.setText(R.string.dia19);
        TextView dia6 = (TextView) view.findViewById(R.id.dia6);
        dia6.setText(R.string.dia20);
        TextView dia7 = (TextView) view.findViewById(R.id.dia7);
        dia7.setText(R.string.dia21);


        // Each row forwards its clicks to onClick, which picks the day screen by the row's id.
        Button15 = (LinearLayout)view.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);
        Button16 = (LinearLayout)view.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);
        Button17 = (LinearLayout)view.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);
        Button18 = (LinearLayout)view.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);
        Button19 = (LinearLayout)view.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);
        Button20 = (LinearLayout)view.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);
        Button21 = (LinearLayout)view.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);


        // Boxes 01 to 07 stand for days 15 to 21, matching the rows above one to one.
        checkBox15 = view.findViewById(R.id.circle_check_box_01);
        checkBox16 = view.findViewById(R.id.circle_check_box_02);
        checkBox17 = view.findViewById(R.id.circle_check_box_03);
        checkBox18 = view.findViewById(R.id.circle_check_box_04);
        checkBox19 = view.findViewById(R.id.circle_check_box_05);
        checkBox20 = view.findViewById(R.id.circle_check_box_06);
        checkBox21 = view.findViewById(R.id.circle_check_box_07);

        // Private plan file holding one boolean per day plus the two totals the progress methods
        // write.
        sp = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Saved states are restored before any listener is attached below, so setting them here
        // never reaches those listeners or rewrites the totals.
        checkBox15.setChecked(sp.getBoolean("EstPlan2dia15", false));
        checkBox16.setChecked(sp.getBoolean("EstPlan2dia16", false));
        checkBox17.setChecked(sp.getBoolean("EstPlan2dia17", false));
        checkBox18.setChecked(sp.getBoolean("EstPlan2dia18", false));
        checkBox19.setChecked(sp.getBoolean("EstPlan2dia19", false));
        checkBox20.setChecked(sp.getBoolean("EstPlan2dia20", false));
        checkBox21.setChecked(sp.getBoolean("EstPlan2dia21", false));

        // Each box gets its own editor, though all seven and the two total editors write to the
        // same "EstPlan2" file.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();
        // Created once here and reused by every progress call; each call puts fresh totals before
        // applying.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences at once, so the progress call just after
                // it already reads this day's new value. Putting the key after the recount would
                // leave this day out.
                editor15.putBoolean("EstPlan2dia15",  isChecked);
                editor15.apply();
                // Either path ends with flags that match prefs for all 28 days.
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same pattern for day 16: store the key first, then recount the whole plan.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("EstPlan2dia16",  isChecked);
                editor16.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 17 follows the same order of store, apply, recount.
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("EstPlan2dia17",  isChecked);
                editor17.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 18: the stored key and the recount both use this box's new state.
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("EstPlan2dia18",  isChecked);
                editor18.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 19: the key name must match the one read in both progress methods, or the count
        // would miss this day.
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("EstPlan2dia19",  isChecked);
                editor19.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 20 uses its own editor, but the write lands in the same file read by the recount.
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("EstPlan2dia20",  isChecked);
                editor20.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 21 closes the week. Checking it still recounts over all 28 days, not only this
        // week's seven.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("EstPlan2dia21",  isChecked);
                editor21.apply();
                if(isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });


        // Seeds all 28 flags from prefs. Days 1-14 and 22-28 are set from other screens and are
        // only read here.
        if(sp.getBoolean("EstPlan2dia01", false) == true){
            // A stored true becomes 1 and anything else, including an absent key, becomes 0.
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if(sp.getBoolean("EstPlan2dia02", false) == true){
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if(sp.getBoolean("EstPlan2dia03", false) == true){
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if(sp.getBoolean("EstPlan2dia04", false) == true){
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if(sp.getBoolean("EstPlan2dia05", false) == true){
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if(sp.getBoolean("EstPlan2dia06", false) == true){
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if(sp.getBoolean("EstPlan2dia07", false) == true){
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if(sp.getBoolean("EstPlan2dia08", false) == true){
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if(sp.getBoolean("EstPlan2dia09", false) == true){
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if(sp.getBoolean("EstPlan2dia10", false) == true){
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if(sp.getBoolean("EstPlan2dia11", false) == true){
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if(sp.getBoolean("EstPlan2dia12", false) == true){
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if(sp.getBoolean("EstPlan2dia13", false) == true){
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if(sp.getBoolean("EstPlan2dia14", false) == true){
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if(sp.getBoolean("EstPlan2dia15", false) == true){
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if(sp.getBoolean("EstPlan2dia16", false) == true){
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if(sp.getBoolean("EstPlan2dia17", false) == true){
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if(sp.getBoolean("EstPlan2dia18", false) == true){
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if(sp.getBoolean("EstPlan2dia19", false) == true){
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if(sp.getBoolean("EstPlan2dia20", false) == true){
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if(sp.getBoolean("EstPlan2dia21", false) == true){
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if(sp.getBoolean("EstPlan2dia22", false) == true){
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if(sp.getBoolean("EstPlan2dia23", false) == true){
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if(sp.getBoolean("EstPlan2dia24", false) == true){
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if(sp.getBoolean("EstPlan2dia25", false) == true){
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if(sp.getBoolean("EstPlan2dia26", false) == true){
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if(sp.getBoolean("EstPlan2dia27", false) == true){
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if(sp.getBoolean("EstPlan2dia28", false) == true){
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The flags seeded above are overwritten by the next progress call, which rereads every
        // key before it adds them up.
        return view;
    }

    /**
     * Called from a check box listener when its box turns off. For the same stored keys it writes
     * the same totals that startProgress would write.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // An absent key reads as false, so a day that was never toggled is cleared to 0 here.
        if(sp.getBoolean("EstPlan2dia01", false) == false){
            dia01 = 0;
        }
        if(sp.getBoolean("EstPlan2dia02", false) == false){
            dia02 = 0;
        }
        if(sp.getBoolean("EstPlan2dia03", false) == false){
            dia03 = 0;
        }
        if(sp.getBoolean("EstPlan2dia04", false) == false){
            dia04 = 0;
        }
        if(sp.getBoolean("EstPlan2dia05", false) == false){
            dia05 = 0;
        }
        if(sp.getBoolean("EstPlan2dia06", false) == false){
            dia06 = 0;
        }
        if(sp.getBoolean("EstPlan2dia07", false) == false){
            dia07 = 0;
        }
        if(sp.getBoolean("EstPlan2dia08", false) == false){
            dia08 = 0;
        }
        if(sp.getBoolean("EstPlan2dia09", false) == false){
            dia09 = 0;
        }
        if(sp.getBoolean("EstPlan2dia10", false) == false){
            dia10 = 0;
        }
        if(sp.getBoolean("EstPlan2dia11", false) == false){
            dia11 = 0;
        }
        if(sp.getBoolean("EstPlan2dia12", false) == false){
            dia12 = 0;
        }
        if(sp.getBoolean("EstPlan2dia13", false) == false){
            dia13 = 0;
        }
        if(sp.getBoolean("EstPlan2dia14", false) == false){
            dia14 = 0;
        }
        if(sp.getBoolean("EstPlan2dia15", false) == false){
            dia15 = 0;
        }
        if(sp.getBoolean("EstPlan2dia16", false) == false){
            dia16 = 0;
        }
        if(sp.getBoolean("EstPlan2dia17", false) == false){
            dia17 = 0;
        }
        if(sp.getBoolean("EstPlan2dia18", false) == false){
            dia18 = 0;
        }
        if(sp.getBoolean("EstPlan2dia19", false) == false){
            dia19 = 0;
        }
        if(sp.getBoolean("EstPlan2dia20", false) == false){
            dia20 = 0;
        }
        if(sp.getBoolean("EstPlan2dia21", false) == false){
            dia21 = 0;
        }
        if(sp.getBoolean("EstPlan2dia22", false) == false){
            dia22 = 0;
        }
        if(sp.getBoolean("EstPlan2dia23", false) == false){
            dia23 = 0;
        }
        if(sp.getBoolean("EstPlan2dia24", false) == false){
            dia24 = 0;
        }
        if(sp.getBoolean("EstPlan2dia25", false) == false){
            dia25 = 0;
        }
        if(sp.getBoolean("EstPlan2dia26", false) == false){
            dia26 = 0;
        }
        if(sp.getBoolean("EstPlan2dia27", false) == false){
            dia27 = 0;
        }
        if(sp.getBoolean("EstPlan2dia28", false) == false){
            dia28 = 0;
        }

        // Sum of the 28 flags, from 0 to 28. It is kept in double so the percent keeps its
        // fraction before formatting.
        double valor_total = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // Percent of the plan done. With 14 days done, 14*100/28 = 50.0; with 7 done it is 25.0.
        double result = valor_total*100/28;
        // Days left. With 7 days done this is 21, and with none done it is 28.
        double dias_restantes = 28-(valor_total);

        // Writes directly to views held as static fields of Plan2Est, so those views must exist
        // whenever a box is toggled.
        Plan2Est.progressBar.setProgress((int) result);
        Plan2Est.textPercent.setText( String.format("%.0f", result));
        Plan2Est.textDiasRestantes.setText( String.format("%.0f", dias_restantes));
        // The percent is stored as a whole number from 0 to 100 and the days left from 0 to 28.
        // Each editor applies its own key.
        editorTOTAL.putInt("EstPlan2TOTAL", (int) result);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) dias_restantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Called when a box turns on. It recounts from the stored keys instead of adding one, so a
     * repeated event for the same day cannot push the count above the number of true keys.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only a stored true counts. Absent keys leave the flag at the 0 set above.
        if(sp.getBoolean("EstPlan2dia01", false) == true){
            dia01 = 1;
        }
        if(sp.getBoolean("EstPlan2dia02", false) == true){
            dia02 = 1;
        }
        if(sp.getBoolean("EstPlan2dia03", false) == true){
            dia03 = 1;
        }
        if(sp.getBoolean("EstPlan2dia04", false) == true){
            dia04 = 1;
        }
        if(sp.getBoolean("EstPlan2dia05", false) == true){
            dia05 = 1;
        }
        if(sp.getBoolean("EstPlan2dia06", false) == true){
            dia06 = 1;
        }
        if(sp.getBoolean("EstPlan2dia07", false) == true){
            dia07 = 1;
        }
        if(sp.getBoolean("EstPlan2dia08", false) == true){
            dia08 = 1;
        }
        if(sp.getBoolean("EstPlan2dia09", false) == true){
            dia09 = 1;
        }
        if(sp.getBoolean("EstPlan2dia10", false) == true){
            dia10 = 1;
        }
        if(sp.getBoolean("EstPlan2dia11", false) == true){
            dia11 = 1;
        }
        if(sp.getBoolean("EstPlan2dia12", false) == true){
            dia12 = 1;
        }
        if(sp.getBoolean("EstPlan2dia13", false) == true){
            dia13 = 1;
        }
        if(sp.getBoolean("EstPlan2dia14", false) == true){
            dia14 = 1;
        }
        if(sp.getBoolean("EstPlan2dia15", false) == true){
            dia15 = 1;
        }
        if(sp.getBoolean("EstPlan2dia16", false) == true){
            dia16 = 1;
        }
        if(sp.getBoolean("EstPlan2dia17", false) == true){
            dia17 = 1;
        }
        if(sp.getBoolean("EstPlan2dia18", false) == true){
            dia18 = 1;
        }
        if(sp.getBoolean("EstPlan2dia19", false) == true){
            dia19 = 1;
        }
        if(sp.getBoolean("EstPlan2dia20", false) == true){
            dia20 = 1;
        }
        if(sp.getBoolean("EstPlan2dia21", false) == true){
            dia21 = 1;
        }
        if(sp.getBoolean("EstPlan2dia22", false) == true){
            dia22 = 1;
        }
        if(sp.getBoolean("EstPlan2dia23", false) == true){
            dia23 = 1;
        }
        if(sp.getBoolean("EstPlan2dia24", false) == true){
            dia24 = 1;
        }
        if(sp.getBoolean("EstPlan2dia25", false) == true){
            dia25 = 1;
        }
        if(sp.getBoolean("EstPlan2dia26", false) == true){
            dia26 = 1;
        }
        if(sp.getBoolean("EstPlan2dia27", false) == true){
            dia27 = 1;
        }
        if(sp.getBoolean("EstPlan2dia28", false) == true){
            dia28 = 1;
        }

        // Same count and math as in lessProgress: all 28 days done give 100 percent and 0 days
        // left.
        double valor_total = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        double result = valor_total*100/28;
        double dias_restantes = 28-(valor_total);

        // The shared views get the whole plan's total, not a figure for week three alone.
        Plan2Est.progressBar.setProgress((int) result);
        Plan2Est.textPercent.setText( String.format("%.0f", result));
        Plan2Est.textDiasRestantes.setText( String.format("%.0f", dias_restantes));
        editorTOTAL.putInt("EstPlan2TOTAL", (int) result);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) dias_restantes);
        editorTOTALDIAS.apply();
    }


    /**
     * Opens the day screen for the tapped row, then tries to show an ad. Button01 maps to Dia15,
     * on through Button07 to Dia21; an id outside these starts nothing but still reaches the ad
     * call.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.Button01:
                // Each intent targets a day activity by class. No extras are added, so the day
                // screen decides on its own what to show.
                Intent semana1 = new Intent(getContext(), Dia15.class);
                startActivity(semana1);
                break;
            case R.id.Button02:
                Intent semana2 = new Intent(getContext(), Dia16.class);
                startActivity(semana2);
                break;
            case R.id.Button03:
                Intent semana3 = new Intent(getContext(), Dia17.class);
                startActivity(semana3);
                break;
            case R.id.Button04:
                Intent semana4 = new Intent(getContext(), Dia18.class);
                startActivity(semana4);
                break;
            case R.id.Button05:
                Intent semana5 = new Intent(getContext(), Dia19.class);
                startActivity(semana5);
                break;
            case R.id.Button06:
                Intent semana6 = new Intent(getContext(), Dia20.class);
                startActivity(semana6);
                break;
            case R.id.Button07:
                Intent semana7 = new Intent(getContext(), Dia21.class);
                startActivity(semana7);
                break;
        }

        //MOSTRAR ANUNCIO
        mostrarAnuncioInt();
    }

    /**
     * Runs after every row tap, once the day activity has been started.
     */
    private void mostrarAnuncioInt() {
        // The ad is shown only when none of the monthly, biyearly or yearly subscriptions and no
        // pro purchase is recorded. It is skipped while no ad has loaded. The shown ad is cleared
        // and reloaded here.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // Shown on the host activity returned by getActivity.
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so a second tap before the reload finishes finds null
                // and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Only success is handled. On failure the field stays null from
                                // above, so no ad shows until another load succeeds, such as the
                                // one in onCreateView.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
