/*
 * Tracks one week, days 22 to 28, of a 28-day plan whose day-done flags live in the "Plan5"
 * preferences. onCreateView picks one of three layouts from the stored weekly-frequency flag and
 * binds seven rows and seven circle checkboxes. It restores each box from its Plan5diaNN flag and
 * attaches listeners that write the flag back and then call startProgress or lessProgress. Both of
 * those re-read all 28 flags, push the percentage and remaining-day count into static views on
 * Plan5Act, and store them as Plan5Percent and Plan5Dias. A row tap first offers a preloaded
 * interstitial to users with no stored subscription or purchase, then builds the workout or rest
 * dialog that matches the row and the frequency. sp and the two total editors are set in
 * onCreateView, so clicks and progress updates depend on it having run first.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Implements the click listener itself, so all seven rows share onClick and are told apart by view
 * id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {

    /**
     * Fields are numbered by plan day 22 to 28, while the ids they are bound to run Button01 to
     * Button07, so field N sits on row N minus 21.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * Same mapping as the rows: checkBox22 is circle_check_box_01, and so on up to checkBox28 on
     * circle_check_box_07.
     */
    CircleCheckBox checkBox22,checkBox23, checkBox24,checkBox25, checkBox26,checkBox27, checkBox28;
    /**
     * The "Plan5" store, opened in onCreateView; it holds the frequency flags, the 28 day flags
     * and the saved totals.
     */
    SharedPreferences sp;
    /**
     * Each diaNN holds 1 when the stored flag for day NN is true and 0 otherwise, so summing all
     * 28 gives the number of finished days.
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
     * Created in onCreateView and reused on every progress update; both progress methods write
     * through them, so they can run only after the view is built.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Holds a loaded ad between the load callback and the next tap; null means nothing is ready to
     * show.
     */
    private InterstitialAd mInterstitialAd;


    /**
     * Subscription and purchase flags come from a second preferences file, separate from the
     * "Plan5" store; the lookup goes through getActivity, so the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }

    /**
     * Returns false when the key was never stored, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }

    /**
     * Reads the same store in the same way as the subscription lookup, so purchase ids and
     * subscription ids share one key space.
     */
    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }



    /**
     * Builds the week view, restores the saved ticks, hooks up the listeners and starts loading an
     * ad.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // Layout A is inflated up front so a view exists even when none of the three frequency
        // flags is stored.
        View rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        //Inicial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //INTERSTICIAL Cargar Anuncio PreCargar
        AdRequest adRequestINT = new AdRequest.Builder().build();
        // Loading is asynchronous; a row tap made before onAdLoaded runs finds mInterstitialAd
        // null and shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestINT, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing on failure keeps the show path from using an ad that did not load.
                mInterstitialAd = null;
            }
        });


        // Opened here and kept in sp for the listeners, onClick and both progress methods.
        sp = getActivity().getSharedPreferences("Plan5", Context.MODE_PRIVATE);

        // Each flag defaults to false; the chain below checks 4Dias first, so if more than one
        // flag is true the four-day layout wins.
        boolean  DIAs4 = sp.getBoolean("4Dias", false);
        boolean  DIAs5 = sp.getBoolean("5Dias", false);
        boolean DIAs6 = sp.getBoolean("6Dias", false);

        // With no flag set, no branch runs and the layout A view inflated above is the one
        // returned.
        if (DIAs4){
            rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if (DIAs5){
            rootView = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if (DIAs6){
           rootView = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // All three layouts are searched by the same ids, so the binding code below is shared
        // across them; the week's first row becomes Button22.
        Button22 = (LinearLayout) rootView.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);

        Button23 = (LinearLayout) rootView.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);

        Button24 = (LinearLayout) rootView.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);

        Button25 = (LinearLayout) rootView.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);

        Button26 = (LinearLayout) rootView.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);

        Button27 = (LinearLayout) rootView.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);

        Button28 = (LinearLayout) rootView.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        // Checkbox ids follow the same one-to-seven numbering as the rows.
        checkBox22 = rootView.findViewById(R.id.circle_check_box_01);
        checkBox23 = rootView.findViewById(R.id.circle_check_box_02);
        checkBox24 = rootView.findViewById(R.id.circle_check_box_03);
        checkBox25 = rootView.findViewById(R.id.circle_check_box_04);
        checkBox26 = rootView.findViewById(R.id.circle_check_box_05);
        checkBox27 = rootView.findViewById(R.id.circle_check_box_06);
        checkBox28 = rootView.findViewById(R.id.circle_check_box_07);

        // Ticks are restored before any listener is set, so restoring state does not call
        // startProgress or lessProgress through these listeners.
        checkBox22.setChecked(sp.getBoolean("Plan5dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan5dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan5dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan5dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan5dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan5dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan5dia28", false));

        // apply updates the in-memory store at once and writes to disk in the background, which is
        // why the progress methods can read the new flag back from sp right after.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();
        // Shared by startProgress and lessProgress; assigning them here is what makes those
        // methods usable from the listeners.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // The flag is written before recomputing because both progress methods count from
                // the store, not from the checked argument; swapping the order would leave the day
                // just changed out of the total.
                editor22.putBoolean("Plan5dia22", checked);
                editor22.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Day 23 follows the same write-then-recompute order, with its own key.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor23.putBoolean("Plan5dia23", checked);
                editor23.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor24.putBoolean("Plan5dia24", checked);
                editor24.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor25.putBoolean("Plan5dia25", checked);
                editor25.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor26.putBoolean("Plan5dia26", checked);
                editor26.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor27.putBoolean("Plan5dia27", checked);
                editor27.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Ticking day 28 while all other flags are stored true brings the count to 28 and the
        // percentage to 100.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor28.putBoolean("Plan5dia28", checked);
                editor28.apply();
                if (checked) {
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });


        // All 28 counters are loaded here, including days from other weeks.
        if (sp.getBoolean("Plan5dia01", false)){
            dia01 = 1;
        }else {
            dia01 = 0;
        }

        // An absent key reads as false, so a day never touched counts as 0.
        if (sp.getBoolean("Plan5dia02", false)){
            dia02 = 1;
        }else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan5dia03", false)){
            dia03 = 1;
        }else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan5dia04", false)){
            dia04 = 1;
        }else {
            dia04 = 0;
        }


        if (sp.getBoolean("Plan5dia05", false)){
            dia05 = 1;
        }else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan5dia06", false)){
            dia06 = 1;
        }else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan5dia07", false)){
            dia07 = 1;
        }else {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan5dia08", false)){
            dia08 = 1;
        }else {
            dia08 = 0;
        }


        if (sp.getBoolean("Plan5dia09", false)){
            dia09 = 1;
        }else {
            dia09 = 0;
        }


        if (sp.getBoolean("Plan5dia10", false)){
            dia10 = 1;
        }else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan5dia11", false)){
            dia11 = 1;
        }else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan5dia12", false)){
            dia12 = 1;
        }else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan5dia13", false)){
            dia13 = 1;
        }else {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan5dia14", false)){
            dia14 = 1;
        }else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan5dia15", false)){
            dia15 = 1;
        }else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan5dia16", false)){
            dia16 = 1;
        }else {
            dia16 = 0;
        }


        if (sp.getBoolean("Plan5dia17", false)){
            dia17 = 1;
        }else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan5dia18", false)){
            dia18 = 1;
        }else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan5dia19", false)){
            dia19 = 1;
        }else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan5dia20", false)){
            dia20 = 1;
        }else {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan5dia21", false)){
            dia21 = 1;
        }else {
            dia21 = 0;
        }

        // Days 22 to 28 read the same keys that the checkbox listeners above write.
        if (sp.getBoolean("Plan5dia22", false)){
            dia22 = 1;
        }else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan5dia23", false)){
            dia23 = 1;
        }else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan5dia24", false)){
            dia24 = 1;
        }else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan5dia25", false)){
            dia25 = 1;
        }else {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan5dia26", false)){
            dia26 = 1;
        }else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan5dia27", false)){
            dia27 = 1;
        }else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan5dia28", false)){
            dia28 = 1;
        }else {
            dia28 = 0;
        }




        // Whichever inflated view was chosen is returned; the ad request may still be pending at
        // this point.
        return rootView;

    }



    //BARRA PROGRESO

    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Only flags stored as false clear their counter; every day stored true keeps the 1 set
        // above.
        if (!sp.getBoolean("Plan5dia01", false)){
            dia01 = 0;
        }

        if (!sp.getBoolean("Plan5dia02", false)){
            dia02 = 0;
        }

        if (!sp.getBoolean("Plan5dia03", false)){
            dia03 = 0;
        }

        if (!sp.getBoolean("Plan5dia04", false)){
            dia04 = 0;
        }

        if (!sp.getBoolean("Plan5dia05", false)){
            dia05 = 0;
        }

        if (!sp.getBoolean("Plan5dia06", false)){
            dia06 = 0;
        }

        if (!sp.getBoolean("Plan5dia07", false)){
            dia07 = 0;
        }

        if (!sp.getBoolean("Plan5dia08", false)){
            dia08 = 0;
        }

        if (!sp.getBoolean("Plan5dia09", false)){
            dia09 = 0;
        }

        if (!sp.getBoolean("Plan5dia10", false)){
            dia10 = 0;
        }

        if (!sp.getBoolean("Plan5dia11", false)){
            dia11 = 0;
        }

        if (!sp.getBoolean("Plan5dia12", false)){
            dia12 = 0;
        }

        if (!sp.getBoolean("Plan5dia13", false)){
            dia13 = 0;
        }

        if (!sp.getBoolean("Plan5dia14", false)){
            dia14 = 0;
        }

        if (!sp.getBoolean("Plan5dia15", false)){
            dia15 = 0;
        }

        if (!sp.getBoolean("Plan5dia16", false)){
            dia16 = 0;
        }

        if (!sp.getBoolean("Plan5dia17", false)){
            dia17 = 0;
        }

        if (!sp.getBoolean("Plan5dia18", false)){
            dia18 = 0;
        }

        if (!sp.getBoolean("Plan5dia19", false)){
            dia19 = 0;
        }

        if (!sp.getBoolean("Plan5dia20", false)){
            dia20 = 0;
        }

        if (!sp.getBoolean("Plan5dia21", false)){
            dia21 = 0;
        }

        if (!sp.getBoolean("Plan5dia22", false)){
            dia22 = 0;
        }

        if (!sp.getBoolean("Plan5dia23", false)){
            dia23 = 0;
        }

        if (!sp.getBoolean("Plan5dia24", false)){
            dia24 = 0;
        }

        if (!sp.getBoolean("Plan5dia25", false)){
            dia25 = 0;
        }

        if (!sp.getBoolean("Plan5dia26", false)){
            dia26 = 0;
        }

        if (!sp.getBoolean("Plan5dia27", false)){
            dia27 = 0;
        }

        if (!sp.getBoolean("Plan5dia28", false)){
            dia28 = 0;
        }


        // Each counter is 0 or 1, so the sum lies between 0 and 28; for example, ten stored days
        // give 10.
        double TotalCircleCheck = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13
                + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24
                + dia25 + dia26 + dia27 + dia28;

        // The plan length is fixed at 28, matching the 28 counters summed above.
        double TotalDias = 28;
        // With 10 done, 100 times 10 over 28 is about 35.71; the int cast gives 35 for the bar and
        // the stored percent, while the %.0f text rounds to 36.
        double TotalProgress = (100 * TotalCircleCheck) / TotalDias;

        // Ten done days leave 28 minus 10, that is 18 days, which is both shown and stored.
        double TotalDiasRestantes = TotalDias - TotalCircleCheck;

        // These are static fields of Plan5Act, read straight from the class, so they must refer to
        // live views whenever a tick changes.
        Plan5Act.progressBar.setProgress((int)TotalProgress);
        Plan5Act.textPercent.setText(String.format("%.0f", TotalProgress));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", TotalDiasRestantes));

        // The stored percent is the truncated value, the same one the progress bar receives.
        editorTOTAL.putInt("Plan5Percent", (int)TotalProgress);
        editorTOTAL.apply();

        // Remaining days are already a whole number, so the int cast loses nothing.
        editorTOTALDIAS.putInt("Plan5Dias", (int)TotalDiasRestantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Runs after a day is ticked. It is the mirror of lessProgress: it sets every counter from its
     * flag. The totals and saved values are then computed the same way.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Any flag stored true sets its counter; absent or false keys keep the 0 from the reset
        // above.
        if (sp.getBoolean("Plan5dia01", false)){
            dia01 = 1;
        }

        if (sp.getBoolean("Plan5dia02", false)){
            dia02 = 1;
        }

        if (sp.getBoolean("Plan5dia03", false)){
            dia03 = 1;
        }

        if (sp.getBoolean("Plan5dia04", false)){
            dia04 = 1;
        }

        if (sp.getBoolean("Plan5dia05", false)){
            dia05 = 1;
        }

        if (sp.getBoolean("Plan5dia06", false)){
            dia06 = 1;
        }

        if (sp.getBoolean("Plan5dia07", false)){
            dia07 = 1;
        }

        if (sp.getBoolean("Plan5dia08", false)){
            dia08 = 1;
        }

        if (sp.getBoolean("Plan5dia09", false)){
            dia09 = 1;
        }

        if (sp.getBoolean("Plan5dia10", false)){
            dia10 = 1;
        }

        if (sp.getBoolean("Plan5dia11", false)){
            dia11 = 1;
        }

        if (sp.getBoolean("Plan5dia12", false)){
            dia12 = 1;
        }

        if (sp.getBoolean("Plan5dia13", false)){
            dia13 = 1;
        }

        if (sp.getBoolean("Plan5dia14", false)){
            dia14 = 1;
        }

        if (sp.getBoolean("Plan5dia15", false)){
            dia15 = 1;
        }

        if (sp.getBoolean("Plan5dia16", false)){
            dia16 = 1;
        }

        if (sp.getBoolean("Plan5dia17", false)){
            dia17 = 1;
        }

        if (sp.getBoolean("Plan5dia18", false)){
            dia18 = 1;
        }

        if (sp.getBoolean("Plan5dia19", false)){
            dia19 = 1;
        }

        if (sp.getBoolean("Plan5dia20", false)){
            dia20 = 1;
        }

        if (sp.getBoolean("Plan5dia21", false)){
            dia21 = 1;
        }

        if (sp.getBoolean("Plan5dia22", false)){
            dia22 = 1;
        }

        if (sp.getBoolean("Plan5dia23", false)){
            dia23 = 1;
        }

        if (sp.getBoolean("Plan5dia24", false)){
            dia24 = 1;
        }

        if (sp.getBoolean("Plan5dia25", false)){
            dia25 = 1;
        }

        if (sp.getBoolean("Plan5dia26", false)){
            dia26 = 1;
        }

        if (sp.getBoolean("Plan5dia27", false)){
            dia27 = 1;
        }

        if (sp.getBoolean("Plan5dia28", false)){
            dia28 = 1;
        }


        // The sum includes the day just ticked, because its flag was applied to the store before
        // this call.
        double TotalCircleCheck = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13
                + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24
                + dia25 + dia26 + dia27 + dia28;

        double TotalDias = 28;
        // All 28 done gives exactly 100 and 0 remaining; none done gives 0 and 28.
        double TotalProgress = (100 * TotalCircleCheck) / TotalDias;

        double TotalDiasRestantes = TotalDias - TotalCircleCheck;

        Plan5Act.progressBar.setProgress((int)TotalProgress);
        Plan5Act.textPercent.setText(String.format("%.0f", TotalProgress));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", TotalDiasRestantes));


        editorTOTAL.putInt("Plan5Percent", (int)TotalProgress);
        editorTOTAL.apply();


        editorTOTALDIAS.putInt("Plan5Dias", (int)TotalDiasRestantes);
        editorTOTALDIAS.apply();

    }

    /**
     * Offers the ad first, then chooses the dialog for the tapped row.
     */
    @Override
    public void onClick(View v) {

        mostrarAnuncioInt();

        // Here 4Dias defaults to true, so with no frequency stored the four-day mapping applies,
        // matching the layout A fallback in onCreateView.
        boolean DIAs4 = sp.getBoolean("4Dias", true);
        boolean DIAs5 = sp.getBoolean("5Dias", false);
        boolean DIAs6 = sp.getBoolean("6Dias", false);

        // In the four-day mapping, rows 1 to 4 open the day dialogs and rows 5 to 7 open the rest
        // dialog.
        if (DIAs4){

            switch (v.getId()) {
                case R.id.Button01:
                    // Each case constructs its dialog with the fragment's context and then leaves
                    // the switch.
                    Dia01Dialog DIA1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog DIA2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog DIA3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog DIA4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    DialogDescanso DIA5 = new DialogDescanso(getContext());
                    break;

                case R.id.Button06:
                    DialogDescanso DIA6= new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    DialogDescanso DIA7 = new DialogDescanso(getContext());
                    break;

            }

        }

        // Five-day mapping: rows 1 to 5 open day dialogs and rows 6 and 7 open the rest dialog.
        if (DIAs5){

            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog DIA1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog DIA2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog DIA3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog DIA4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    Dia05Dialog DIA5 = new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    DialogDescanso DIA6 = new DialogDescanso(getContext());
                    break;

                case R.id.Button07:
                    DialogDescanso DIA7 = new DialogDescanso(getContext());
                    break;

            }

        }else if (DIAs6){

            // Six-day mapping, reached only when 5Dias is false: rows 1 to 6 open day dialogs and
            // row 7 opens the rest dialog.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog DIA1 = new Dia01Dialog(getContext());
                    break;

                case R.id.Button02:
                    Dia02Dialog DIA2 = new Dia02Dialog(getContext());
                    break;

                case R.id.Button03:
                    Dia03Dialog DIA3 = new Dia03Dialog(getContext());
                    break;

                case R.id.Button04:
                    Dia04Dialog DIA4 = new Dia04Dialog(getContext());
                    break;

                case R.id.Button05:
                    Dia05Dialog DIA5 = new Dia05Dialog(getContext());
                    break;

                case R.id.Button06:
                    Dia06Dialog DIA6 = new Dia06Dialog(getContext());
                    break;

                case R.id.Button07:
                    DialogDescanso DIA7 = new DialogDescanso(getContext());
                    break;

            }

        }


    }//FIN ON CLICK


    //MOSTRAR Anuncio
    private void mostrarAnuncioInt(){
        // Any one of the three subscription ids or the purchase id stored as true is enough to
        // skip the ad.
        boolean isPremiumMonth = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isPremiumBiYear = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isPremiumYear = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchasedPRO = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (isPremiumMonth || isPremiumBiYear || isPremiumYear || isPurchasedPRO){
            //No mostrar anuncios
        }else {
            // Null when the first load has not finished, has failed, or the last ad was already
            // shown.
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
                // Cleared right after showing so the same ad is never shown twice; the field stays
                // null until the reload below succeeds.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // No failure callback is overridden here, so a failed reload
                                // leaves the field null and later taps show nothing.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
