/*
 * Shows the second week of the seventh plan as seven tappable day rows with check circles. It
 * picks one of three layouts from the stored 4-, 5- or 6-day choice in the "Plan7" preferences.
 * Ticking or clearing a circle stores that day's key, then startProgress or lessProgress rereads
 * all 28 day keys and turns them into a percentage and a count of days left. Both values are shown
 * on the static views of Plan7Act and stored as "Plan7Percent" and "Plan7Dias". Tapping a row
 * first tries an interstitial ad unless a subscription or purchase flag is stored, then opens the
 * workout or rest dialog for that day. The progress methods write through sp and the two total
 * editors, so they must run only after onCreateView has set them.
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
 * Acts as the click listener for its own seven day rows, so onClick tells them apart by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Holds the "Plan7" preferences once onCreateView sets it and is null before that; every day
     * key, schedule flag and total is read or written through it.
     */
    SharedPreferences sp;

    //NECESARIOS
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;


    //CHECK

    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;

    //TOTALES
    int dia01 = 0, dia02 = 0,dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0,
            dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0,
            dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;


    //EDITOR
    SharedPreferences.Editor editorTOTAL = null; //Percentage
    /**
     * Stays null until onCreateView creates it together with editorTOTAL; a progress update before
     * then would fail on the put.
     */
    SharedPreferences.Editor editorTOTALDIAS = null; //Remaining days

    /**
     * Reads the separate "MyPrf2023_1" file, not "Plan7", and needs the fragment to be attached
     * because it goes through getActivity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Reports whether a subscription key is stored as true; a key that was never written reads
     * false, so ads show by default.
     */
    public boolean getSubscribeItemValueFromPref(String ITEM_KEY){
        return getPreferenceObject().getBoolean(ITEM_KEY, false);
    }
    /**
     * Uses the same lookup as the subscription check, applied to the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_KEY){
        return getPreferenceObject().getBoolean(ITEM_KEY, false);
    }

    //ANUNCIOS
    private InterstitialAd mInterstitialAd;

    /**
     * Builds the week view: it starts ad loading, picks the layout, binds rows and circles,
     * restores their ticks, wires the tick listeners and loads the 28 counters. The ticks must be
     * restored before the listeners are attached.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This first layout stays in place when none of the three schedule flags is stored, so a
        // fresh install shows layout a.
        View vistaDialog= inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Starts the ads SDK with a listener that does nothing; the interstitial load below runs
        // right away and does not wait for this to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequestINT = new AdRequest.Builder().build();
        // Loads asynchronously; the field stays null until onAdLoaded runs, and mostrarAnuncioInt
        // shows nothing while it is null.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestINT,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad for this view. mostrarAnuncioInt reloads only
                        // after a show, so no further load is tried until onCreateView runs again.
                        mInterstitialAd = null;
                    }
                });

        // Schedule flags, day ticks and totals all live in this one preferences file.
        sp = getActivity().getSharedPreferences("Plan7", Context.MODE_PRIVATE);

        // The checks run in 4-, 5-, 6-day order, so if more than one flag is true the earliest one
        // picks the layout; onClick reads the same flags again on each tap.
        if (sp.getBoolean("4Dias", false))
        {
            vistaDialog= inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }
        else if (sp.getBoolean("5Dias", false))
        {
            vistaDialog= inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }
        else if (sp.getBoolean("6Dias", false))
        {
            vistaDialog= inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }


        //NECESARIOS
        Button08 = (LinearLayout) vistaDialog.findViewById(R.id.Button01);
        // The rows use the layout's ids 01 to 07, which map to days 8 to 14 in this week. Each row
        // reports its taps to onClick.
        Button08.setOnClickListener(this);
        Button09 = (LinearLayout) vistaDialog.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = (LinearLayout) vistaDialog.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = (LinearLayout) vistaDialog.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = (LinearLayout) vistaDialog.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = (LinearLayout) vistaDialog.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = (LinearLayout) vistaDialog.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        //CHECK

        checkBox08 = vistaDialog.findViewById(R.id.circle_check_box_01);
        // Circle ids 01 to 07 likewise pair with the day keys Plan7dia08 to Plan7dia14.
        checkBox09 = vistaDialog.findViewById(R.id.circle_check_box_02);
        checkBox10 = vistaDialog.findViewById(R.id.circle_check_box_03);
        checkBox11 = vistaDialog.findViewById(R.id.circle_check_box_04);
        checkBox12 = vistaDialog.findViewById(R.id.circle_check_box_05);
        checkBox13 = vistaDialog.findViewById(R.id.circle_check_box_06);
        checkBox14 = vistaDialog.findViewById(R.id.circle_check_box_07);

        //CHECK SAVES

        checkBox08.setChecked(sp.getBoolean("Plan7dia08",false));
        // Ticks are restored before any listener is attached below, so this restore never reaches
        // the handlers and writes no key or total.
        checkBox09.setChecked(sp.getBoolean("Plan7dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan7dia10",false));
        checkBox11.setChecked(sp.getBoolean("Plan7dia11",false));
        checkBox12.setChecked(sp.getBoolean("Plan7dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan7dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan7dia14",false));

        //EDITORS
        SharedPreferences.Editor editor08 = sp.edit();
        // Each circle has its own editor on the same file. apply updates the in-memory values
        // before it returns, which is why the progress call right after it sees the new tick.
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11= sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14= sp.edit();
        // The two total editors are kept in fields because the progress methods, called from the
        // listeners, write through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // A tick counts the day as done and a clear counts it as not done. The key is stored
        // first, then the totals are recomputed from all the stored keys.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("Plan7dia08",isChecked);
                editor08.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("Plan7dia09",isChecked);
                editor09.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("Plan7dia10",isChecked);
                editor10.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("Plan7dia11",isChecked);
                editor11.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("Plan7dia12",isChecked);
                editor12.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("Plan7dia13",isChecked);
                editor13.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        // Follows the same pattern as the other six circles, for day 14, the last day of this
        // week.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("Plan7dia14",isChecked);
                editor14.apply();
                if (isChecked){
                    startProgress();
                }else {
                    lessProgress();
                }
            }
        });

        //Days Saves
        if (sp.getBoolean("Plan7dia01",false)){
            // The counters cover all 28 days, not just this week, so the totals reflect the whole
            // plan; each counter is 1 for a stored true and 0 otherwise.
            dia01 = 1;
        }else {
            dia01 = 0; }

        if (sp.getBoolean("Plan7dia02",false)){
            dia02 = 1;
        }else {
            dia02 = 0; }



        if (sp.getBoolean("Plan7dia03",false)){
            dia03 = 1;
        }else {
            dia03 = 0; }

        if (sp.getBoolean("Plan7dia04",false)){
            dia04 = 1;
        }else {
            dia04 = 0; }

        if (sp.getBoolean("Plan7dia05",false)){
            dia05 = 1;
        }else {
            dia05 = 0; }

        if (sp.getBoolean("Plan7dia06",false)){
            dia06 = 1;
        }else {
            dia06 = 0; }

        if (sp.getBoolean("Plan7dia07",false)){
            dia07 = 1;
        }else {
            dia07 = 0; }

        if (sp.getBoolean("Plan7dia08",false)){
            dia08 = 1;
        }else {
            dia08 = 0; }

        if (sp.getBoolean("Plan7dia09",false)){
            dia09 = 1;
        }else {
            dia09 = 0; }

        if (sp.getBoolean("Plan7dia10",false)){
            dia10 = 1;
        }else {
            dia10 = 0; }

        if (sp.getBoolean("Plan7dia11",false)){
            dia11 = 1;
        }else {
            dia11 = 0; }

        if (sp.getBoolean("Plan7dia12",false)){
            dia12 = 1;
        }else {
            dia12 = 0; }

        if (sp.getBoolean("Plan7dia13",false)){
            dia13 = 1;
        }else {
            dia13 = 0; }

        if (sp.getBoolean("Plan7dia14",false)){
            dia14 = 1;
        }else {
            dia14 = 0; }

        if (sp.getBoolean("Plan7dia15",false)){
            dia15 = 1;
        }else {
            dia15 = 0; }

        if (sp.getBoolean("Plan7dia16",false)){
            dia16 = 1;
        }else {
            dia16 = 0; }

        if (sp.getBoolean("Plan7dia17",false)){
            dia17 = 1;
        }else {
            dia17 = 0; }

        if (sp.getBoolean("Plan7dia18",false)){
            dia18 = 1;
        }else {
            dia18 = 0; }

        if (sp.getBoolean("Plan7dia19",false)){
            dia19 = 1;
        }else {
            dia19 = 0; }

        if (sp.getBoolean("Plan7dia20",false)){
            dia20 = 1;
        }else {
            dia20 = 0; }

        if (sp.getBoolean("Plan7dia21",false)){
            dia21 = 1;
        }else {
            dia21 = 0; }

        if (sp.getBoolean("Plan7dia22",false)){
            dia22 = 1;
        }else {
            dia22 = 0; }

        if (sp.getBoolean("Plan7dia23",false)){
            dia23 = 1;
        }else {
            dia23 = 0; }

        if (sp.getBoolean("Plan7dia24",false)){
            dia24 = 1;
        }else {
            dia24 = 0; }

        if (sp.getBoolean("Plan7dia25",false)){
            dia25 = 1;
        }else {
            dia25 = 0; }

        if (sp.getBoolean("Plan7dia26",false)){
            dia26 = 1;
        }else {
            dia26 = 0; }

        if (sp.getBoolean("Plan7dia27",false)){
            dia27 = 1;
        }else {
            dia27 = 0; }

        if (sp.getBoolean("Plan7dia28",false)){
            dia28 = 1;
        }else {
            dia28 = 0; }


        // Returns whichever layout was inflated last, with its rows and circles already bound and
        // wired.
        return vistaDialog;
    }

    //Progress
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // After this run of checks each counter equals its stored flag. startProgress reaches the
        // same state from the opposite start, so both methods give the same totals for the same
        // stored keys.
        if (sp.getBoolean("Plan7dia01", false)){

        }else {dia01 = 0;}
        if (sp.getBoolean("Plan7dia02", false)){

        }else {dia02 = 0;}
        if (sp.getBoolean("Plan7dia03", false)){

        }else {dia03 = 0;}
        if (sp.getBoolean("Plan7dia04", false)){

        }else {dia04 = 0;}
        if (sp.getBoolean("Plan7dia05", false)){

        }else {dia05 = 0;}
        if (sp.getBoolean("Plan7dia06", false)){

        }else {dia06 = 0;}
        if (sp.getBoolean("Plan7dia07", false)){

        }else {dia07 = 0;}
        if (sp.getBoolean("Plan7dia08", false)){

        }else {dia08 = 0;}
        if (sp.getBoolean("Plan7dia09", false)){

        }else {dia09 = 0;}
        if (sp.getBoolean("Plan7dia10", false)){

        }else {dia10 = 0;}
        if (sp.getBoolean("Plan7dia11", false)){

        }else {dia11 = 0;}
        if (sp.getBoolean("Plan7dia12", false)){

        }else {dia12 = 0;}
        if (sp.getBoolean("Plan7dia13", false)){

        }else {dia13 = 0;}
        if (sp.getBoolean("Plan7dia14", false)){

        }else {dia14 = 0;}
        if (sp.getBoolean("Plan7dia15", false)){

        }else {dia15 = 0;}
        if (sp.getBoolean("Plan7dia16", false)){

        }else {dia16 = 0;}
        if (sp.getBoolean("Plan7dia17", false)){

        }else {dia17 = 0;}
        if (sp.getBoolean("Plan7dia18", false)){

        }else {dia18 = 0;}
        if (sp.getBoolean("Plan7dia19", false)){

        }else {dia19 = 0;}
        if (sp.getBoolean("Plan7dia20", false)){

        }else {dia20 = 0;}
        if (sp.getBoolean("Plan7dia21", false)){

        }else {dia21 = 0;}
        if (sp.getBoolean("Plan7dia22", false)){

        }else {dia22 = 0;}
        if (sp.getBoolean("Plan7dia23", false)){

        }else {dia23 = 0;}
        if (sp.getBoolean("Plan7dia24", false)){

        }else {dia24 = 0;}
        if (sp.getBoolean("Plan7dia25", false)){

        }else {dia25 = 0;}
        if (sp.getBoolean("Plan7dia26", false)){

        }else {dia26 = 0;}
        if (sp.getBoolean("Plan7dia27", false)){

        }else {dia27 = 0;}
        if (sp.getBoolean("Plan7dia28", false)){

        }else {dia28 = 0;}

        // Example: with 10 of the 28 days stored, the sum is 10 and Porcentaje is 1000 / 28, about
        // 35.71.
        double progressNumerator = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14+
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24+
                dia25 + dia26 + dia27 + dia28;
        // Dividing a double by 28 keeps the fraction; the casts below truncate it, while the
        // formatted text rounds it.
        double Porcentaje = (100 * progressNumerator) /28;

        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14+
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24+
                dia25 + dia26 + dia27 + dia28;

        // Days left counts the days not yet done, so 10 done gives 18.
        double diasTot = 28 - dias;


        //Progress Bar and Percentage
        Plan7Act.progressBar.setProgress((int) Porcentaje);
        // With 35.71 the bar gets 35 from the cast, but the text shows 36 because the format
        // rounds. With all 28 days done both read 100 and days left shows 0.
        Plan7Act.textPercent.setText(String.format("%.0f", Porcentaje));
        // diasTot is always a whole number, so the rounding format prints it unchanged.
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", diasTot));

        //NO BORRAR PONE EL PORCENTAJE
        editorTOTAL.putInt("Plan7Percent", (int)Porcentaje);
        // The stored percent is the truncated value, 35 in the example, so it matches the bar
        // rather than the text.
        editorTOTAL.apply();
        // Stores the days left as an int, 18 in the example; each editor applies separately and
        // writes its own key.
        editorTOTALDIAS.putInt("Plan7Dias", (int)diasTot);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a box is ticked. It sets every flag from its stored key. It relies on the key
     * having been written just before it is called.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only a true value changes a counter here, since all were cleared above; a missing key
        // reads false and counts as not done.
        if (sp.getBoolean("Plan7dia01", false)){
            dia01 = 1;
        }
        if (sp.getBoolean("Plan7dia02", false)){
            dia02 = 1;
        }
        if (sp.getBoolean("Plan7dia03", false)){
            dia03 = 1;
        }
        if (sp.getBoolean("Plan7dia04", false)){
            dia04 = 1;
        }
        if (sp.getBoolean("Plan7dia05", false)){
            dia05 = 1;
        }
        if (sp.getBoolean("Plan7dia06", false)){
            dia06 = 1;
        }
        if (sp.getBoolean("Plan7dia07", false)){
            dia07 = 1;
        }
        if (sp.getBoolean("Plan7dia08", false)){
            dia08 = 1;
        }
        if (sp.getBoolean("Plan7dia09", false)){
            dia09 = 1;
        }
        if (sp.getBoolean("Plan7dia10", false)){
            dia10 = 1;
        }
        if (sp.getBoolean("Plan7dia11", false)){
            dia11 = 1;
        }
        if (sp.getBoolean("Plan7dia12", false)){
            dia12 = 1;
        }
        if (sp.getBoolean("Plan7dia13", false)){
            dia13 = 1;
        }
        if (sp.getBoolean("Plan7dia14", false)){
            dia14 = 1;
        }
        if (sp.getBoolean("Plan7dia15", false)){
            dia15 = 1;
        }
        if (sp.getBoolean("Plan7dia16", false)){
            dia16 = 1;
        }
        if (sp.getBoolean("Plan7dia17", false)){
            dia17 = 1;
        }
        if (sp.getBoolean("Plan7dia18", false)){
            dia18 = 1;
        }
        if (sp.getBoolean("Plan7dia19", false)){
            dia19 = 1;
        }
        if (sp.getBoolean("Plan7dia20", false)){
            dia20 = 1;
        }
        if (sp.getBoolean("Plan7dia21", false)){
            dia21 = 1;
        }
        if (sp.getBoolean("Plan7dia22", false)){
            dia22 = 1;
        }
        if (sp.getBoolean("Plan7dia23", false)){
            dia23 = 1;
        }
        if (sp.getBoolean("Plan7dia24", false)){
            dia24 = 1;
        }
        if (sp.getBoolean("Plan7dia25", false)){
            dia25 = 1;
        }
        if (sp.getBoolean("Plan7dia26", false)){
            dia26 = 1;
        }
        if (sp.getBoolean("Plan7dia27", false)){
            dia27 = 1;
        }
        if (sp.getBoolean("Plan7dia28", false)){
            dia28 = 1;
        }


        // Example: with days 1 to 7 stored the sum is 7, Porcentaje is 700 / 28 = 25.0 and days
        // left is 21, so the bar, the text and the stored percent all read 25.
        double progressNumerator = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14+
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24+
                dia25 + dia26 + dia27 + dia28;
        double Porcentaje = (100 * progressNumerator) /28;

        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14+
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24+
                dia25 + dia26 + dia27 + dia28;

        double diasTot = 28 - dias;

        //Progress Bar and Percentage
        Plan7Act.progressBar.setProgress((int) Porcentaje);
        // The bar and both texts are static fields on Plan7Act, so the activity must have set them
        // before any circle is ticked.
        Plan7Act.textPercent.setText(String.format("%.0f", Porcentaje));
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", diasTot));

        //NO BORRAR PONE EL PORCENTAJE
        editorTOTAL.putInt("Plan7Percent", (int)Porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan7Dias", (int)diasTot);
        editorTOTALDIAS.apply();
    }


    /**
     * Runs for all seven rows: it may show an ad, then reads the schedule flags again and maps the
     * tapped row to a dialog.
     */
    @Override
    public void onClick(View v) {
        // The ad is tried before the dialog opens on every tap, subject to the subscription check.
        mostrarAnuncioInt();

        // Unlike in onCreateView, a missing "4Dias" flag reads true here, so with no flags stored
        // the rows follow the 4-day mapping, matching the default layout a.
        boolean [] isCb09Value = {sp.getBoolean("4Dias", true)};
        boolean [] isCb10Value = {sp.getBoolean("5Dias", false)};
        boolean [] isCb11Value = {sp.getBoolean("6Dias", false)};

        // 4-day schedule: rows 1 to 4 open the first four workout dialogs and rows 5 to 7 open the
        // rest dialog.
        if (isCb09Value[0]){
            switch (v.getId()) {
                case R.id.Button01:
                    // Each dialog is built with the fragment's context and not kept, so nothing
                    // here refers to it afterwards.
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;
            }
        }

        // 5-day schedule: rows 1 to 5 open workouts and rows 6 and 7 are rest. This check is
        // independent of the 4-day one above, and the 6-day branch runs only when this flag is
        // false.
        if (isCb10Value[0]){
            switch (v.getId()) {
                case R.id.Button01:
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;
            }
        } else if (isCb11Value[0]) {
            // 6-day schedule: rows 1 to 6 open workouts and only row 7 is rest.
            switch (v.getId()) {
                case R.id.Button01:
                    new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    new Dia06Dialog(getContext());
                    break;
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;

            }
        }

    }

    /**
     * Shows the interstitial only when no subscription or purchase flag is true and an ad has
     * finished loading; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {


        // The four keys come from SubsActivity and are read from the "MyPrf2023_1" file; if any
        // one of them is true, the ad is skipped.
        if(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||getSubscribeItemValueFromPref(SubsActivity.yearlyId)||getPurchaseItemValueFromPref(SubsActivity.proId)) {

        }else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Clearing the field right after show keeps the same ad from being shown twice;
                // taps show no ad until the reload completes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure handler, so on failure the field keeps
                            // the null set above and no ad shows again until onCreateView loads
                            // one.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
