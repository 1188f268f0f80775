/*
 * Shows the first week of a 28-day workout plan as seven day buttons with tick boxes, and keeps
 * the plan's progress figures up to date. When the view is built, it picks a layout from the
 * stored 4, 5 or 6 days-per-week flag, restores each tick from the "Plan5" preferences and starts
 * loading an interstitial ad. Ticking or unticking a day stores that day's flag. The code then
 * recounts all 28 stored day flags, writes the percent and days left to the progress views held by
 * Plan5Act and saves both totals. Tapping a day may first show the ad to users without a stored
 * subscription or purchase, then opens the workout or rest dialog that matches the current
 * days-per-week choice.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan5;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Both the view owner and the click handler for the seven day buttons, so onClick tells buttons
 * apart only by view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener  {


    /**
     * Clickable rows for days one to seven of this week, each registered with this fragment as its
     * click listener.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * Tick boxes for days one to seven, kept in step with the keys "Plan5dia01" to "Plan5dia07".
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * The "Plan5" preferences file, set in onCreateView and read by the progress methods and
     * onClick, so those must not run before the view is built.
     */
    SharedPreferences sp;

    /**
     * Done flags for all 28 days of the plan, each held as 0 or 1 so that summing them gives the
     * count of finished days.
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
     * Editors for the two saved totals, created in onCreateView and used by startProgress and
     * lessProgress.
     */
    android.content.SharedPreferences.Editor editorTOTAL = null;
    android.content.SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * DESDE ACÁ FINCIONA EL SHARED PREFERENCE PARA COMPRA
     */
    private SharedPreferences getPreferenceObject() {
        // Subscription and purchase flags live in their own preferences file, apart from the
        // plan's "Plan5" progress file.
        return this.getActivity().getSharedPreferences("MyPrf2023_1", android.content.Context.MODE_PRIVATE);
    }
    /**
     * Returns false when the key has never been stored.
     */
    public boolean getSubscribeItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value, false);
    }
    /**
     * Same lookup as the subscription getter, kept under a separate name for one-time purchase
     * keys.
     */
    public boolean getPurchaseItemValueFromPref(String value){
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * DESDE ACA EMPIEZA LA PRUEBA DE ANUNCIOS
     */

    private InterstitialAd mInterstitialAd;

    /**
     * Builds the week view, wires buttons and tick boxes, and loads the 28 done counters; the
     * listeners it sets are what later call startProgress and lessProgress.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // This four-day layout is also what stays in use when none of the days-per-week flags is
        // stored.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        /*
         * Anuncios
         * */
        // Inicializamos el SDK de anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Construyendo el intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs, and a tap
        // made before then shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Held until the first tap that shows it.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves no ad, so the next tap only opens the dialog.
                        mInterstitialAd = null;

                    }
                });

        /*
         * Fin Anuncios
         * */

        sp = getActivity().getSharedPreferences("Plan5",
                Context.MODE_PRIVATE);
        // Here a missing flag counts as false, so with nothing stored the layout stays the
        // four-day one inflated above.
        boolean SW4Dias = sp.getBoolean("4Dias", false);
        boolean SW5Dias = sp.getBoolean("5Dias", false);
        boolean SW6Dias = sp.getBoolean("6Dias", false);






        // The checks run in order, so if more than one flag is true the four-day layout wins over
        // five, and five over six.
        if(SW4Dias) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if(SW5Dias) {
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if(SW6Dias) {
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }


        // All three layouts must hold views with these seven ids, since each result is used at
        // once without a null check.
        Button01 = (LinearLayout) v.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);
        Button02 = (LinearLayout) v.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);
        Button03 = (LinearLayout) v.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);
        Button04 = (LinearLayout) v.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);
        Button05 = (LinearLayout) v.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);
        Button06 = (LinearLayout) v.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);
        Button07 = (LinearLayout) v.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        // Same rule as the buttons: each layout must define all seven tick box ids.
        checkBox01 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_07);

        // Restores the ticks before the listeners are attached below.
        checkBox01.setChecked(sp.getBoolean("Plan5dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan5dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan5dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan5dia04", false));
        checkBox05.setChecked(sp.getBoolean("Plan5dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan5dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan5dia07", false));


        // One editor per day; each listener puts and applies only its own key.
        android.content.SharedPreferences.Editor editor01 = sp.edit();
        android.content.SharedPreferences.Editor editor02 = sp.edit();
        android.content.SharedPreferences.Editor editor03 = sp.edit();
        android.content.SharedPreferences.Editor editor04 = sp.edit();
        android.content.SharedPreferences.Editor editor05 = sp.edit();
        android.content.SharedPreferences.Editor editor06 = sp.edit();
        android.content.SharedPreferences.Editor editor07 = sp.edit();

        // Two separate editors, one for the percent and one for the days left, each applied on its
        // own.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Tick box listeners for days one to seven share one pattern: store the day's flag, then
        // recount the whole plan.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // recount that follows already sees this change.
                editor01.putBoolean("Plan5dia01", isChecked);
                editor01.apply();
                // Either branch leads to the same full recount; the two methods differ only in
                // whether they start the counters at 0 or at 1.
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day two, same steps as day one with its own key and editor.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("Plan5dia02", isChecked);
                editor02.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day three, same steps with key "Plan5dia03".
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("Plan5dia03", isChecked);
                editor03.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day four, same steps with key "Plan5dia04".
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("Plan5dia04", isChecked);
                editor04.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day five, same steps with key "Plan5dia05".
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("Plan5dia05", isChecked);
                editor05.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day six, same steps with key "Plan5dia06".
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("Plan5dia06", isChecked);
                editor06.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });
        // Day seven, the last tick box on this screen, same steps with key "Plan5dia07".
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("Plan5dia07", isChecked);
                editor07.apply();
                if(isChecked){
                    startProgress();
                }else{
                    lessProgress();
                }
            }
        });


        // Loads every day counter from storage as 0 or 1. The updates in startProgress and
        // lessProgress set every counter from storage again and do not depend on this state.
        if (sp.getBoolean("Plan5dia01", false)){
            dia01=1;
        }else{
            dia01=0;
        }
        if (sp.getBoolean("Plan5dia02", false)){
            dia02=1;
        }else{
            dia02=0;
        }
        if (sp.getBoolean("Plan5dia03", false)){
            dia03=1;
        }else{
            dia03=0;
        }
        if (sp.getBoolean("Plan5dia04", false)){
            dia04=1;
        }else{
            dia04=0;
        }
        if (sp.getBoolean("Plan5dia05", false)){
            dia05=1;
        }else{
            dia05=0;
        }
        if (sp.getBoolean("Plan5dia06", false)){
            dia06=1;
        }else{
            dia06=0;
        }
        if (sp.getBoolean("Plan5dia07", false)){
            dia07=1;
        }else{
            dia07=0;
        }
        // Days eight to 28 have no tick box on this screen; their flags are read only so the
        // counters cover the whole plan.
        if (sp.getBoolean("Plan5dia08", false)){
            dia08=1;
        }else{
            dia08=0;
        }
        if (sp.getBoolean("Plan5dia09", false)){
            dia09=1;
        }else{
            dia09=0;
        }
        if (sp.getBoolean("Plan5dia10", false)){
            dia10=1;
        }else{
            dia10=0;
        }
        if (sp.getBoolean("Plan5dia11", false)){
            dia11=1;
        }else{
            dia11=0;
        }
        if (sp.getBoolean("Plan5dia12", false)){
            dia12=1;
        }else{
            dia12=0;
        }
        if (sp.getBoolean("Plan5dia13", false)){
            dia13=1;
        }else{
            dia13=0;
        }
        if (sp.getBoolean("Plan5dia14", false)){
            dia14=1;
        }else{
            dia14=0;
        }
        if (sp.getBoolean("Plan5dia15", false)){
            dia15=1;
        }else{
            dia15=0;
        }
        if (sp.getBoolean("Plan5dia16", false)){
            dia16=1;
        }else{
            dia16=0;
        }
        if (sp.getBoolean("Plan5dia17", false)){
            dia17=1;
        }else{
            dia17=0;
        }
        if (sp.getBoolean("Plan5dia18", false)){
            dia18=1;
        }else{
            dia18=0;
        }
        if (sp.getBoolean("Plan5dia19", false)){
            dia19=1;
        }else{
            dia19=0;
        }
        if (sp.getBoolean("Plan5dia20", false)){
            dia20=1;
        }else{
            dia20=0;
        }
        if (sp.getBoolean("Plan5dia21", false)){
            dia21=1;
        }else{
            dia21=0;
        }
        if (sp.getBoolean("Plan5dia22", false)){
            dia22=1;
        }else{
            dia22=0;
        }
        if (sp.getBoolean("Plan5dia23", false)){
            dia23=1;
        }else{
            dia23=0;
        }
        if (sp.getBoolean("Plan5dia24", false)){
            dia24=1;
        }else{
            dia24=0;
        }
        if (sp.getBoolean("Plan5dia25", false)){
            dia25=1;
        }else{
            dia25=0;
        }
        if (sp.getBoolean("Plan5dia26", false)){
            dia26=1;
        }else{
            dia26=0;
        }
        if (sp.getBoolean("Plan5dia27", false)){
            dia27=1;
        }else{
            dia27=0;
        }
        if (sp.getBoolean("Plan5dia28", false)){
            dia28=1;
        }else{
            dia28=0;
        }


        // Returns the view chosen from the days-per-week flags, or the first inflated one when
        // none of them is set.
        return v;
    }

    /**
     * Called after a day is unticked. It sets every counter from its key, so it does not rely on
     * onCreateView having first loaded all 28 counters from preferences.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // With the counters starting at 1, only a stored false or a missing key brings a day back
        // to 0.
        if (!sp.getBoolean("Plan5dia01", false)){
            dia01=0;
        }
        if (!sp.getBoolean("Plan5dia02", false)){
            dia02=0;
        }
        if (!sp.getBoolean("Plan5dia03", false)){
            dia03=0;
        }
        if (!sp.getBoolean("Plan5dia04", false)){
            dia04=0;
        }
        if (!sp.getBoolean("Plan5dia05", false)){
            dia05=0;
        }
        if (!sp.getBoolean("Plan5dia06", false)){
            dia06=0;
        }
        if (!sp.getBoolean("Plan5dia07", false)){
            dia07=0;
        }
        if (!sp.getBoolean("Plan5dia08", false)){
            dia08=0;
        }
        if (!sp.getBoolean("Plan5dia09", false)){
            dia09=0;
        }
        if (!sp.getBoolean("Plan5dia10", false)){
            dia10=0;
        }
        if (!sp.getBoolean("Plan5dia11", false)){
            dia11=0;
        }
        if (!sp.getBoolean("Plan5dia12", false)){
            dia12=0;
        }
        if (!sp.getBoolean("Plan5dia13", false)){
            dia13=0;
        }
        if (!sp.getBoolean("Plan5dia14", false)){
            dia14=0;
        }
        if (!sp.getBoolean("Plan5dia15", false)){
            dia15=0;
        }
        if (!sp.getBoolean("Plan5dia16", false)){
            dia16=0;
        }
        if (!sp.getBoolean("Plan5dia17", false)){
            dia17=0;
        }
        if (!sp.getBoolean("Plan5dia18", false)){
            dia18=0;
        }
        if (!sp.getBoolean("Plan5dia19", false)){
            dia19=0;
        }
        if (!sp.getBoolean("Plan5dia20", false)){
            dia20=0;
        }
        if (!sp.getBoolean("Plan5dia21", false)){
            dia21=0;
        }
        if (!sp.getBoolean("Plan5dia22", false)){
            dia22=0;
        }
        if (!sp.getBoolean("Plan5dia23", false)){
            dia23=0;
        }
        if (!sp.getBoolean("Plan5dia24", false)){
            dia24=0;
        }
        if (!sp.getBoolean("Plan5dia25", false)){
            dia25=0;
        }
        if (!sp.getBoolean("Plan5dia26", false)){
            dia26=0;
        }
        if (!sp.getBoolean("Plan5dia27", false)){
            dia27=0;
        }
        if (!sp.getBoolean("Plan5dia28", false)){
            dia28=0;
        }

        // The count of days stored as done, from 0 to 28.
        double result = (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);
        // Percent of the 28 days done, for example 7 days gives 25.0 and 3 days gives about 10.71.
        double numberOfPercent = (100*result)/28;
        // For example 3 days done leaves 25.
        double diasRestantes = 28-result;



        // These views are static fields of Plan5Act, so that activity must have set them before
        // any tick box changes.
        Plan5Act.progressBar.setProgress((int) (numberOfPercent));
        // The bar takes the value cut down to a whole number while the text rounds it, so 3 days
        // shows 10 on the bar and "11" as text.
        Plan5Act.textPercent.setText(String.format("%.0f", numberOfPercent));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored percent is cut down like the bar, for example 10 for 3 days, and the days
        // left are always whole.
        editorTOTAL.putInt("Plan5Percent", (int) numberOfPercent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan5Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a day is ticked. This mirrors lessProgress: it sets every counter from its key,
     * so the initial load in onCreateView is not required.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Same recount as lessProgress from the other starting value; both reach the same totals
        // for the same stored flags.
        if (sp.getBoolean("Plan5dia01", false)){
            dia01=1;
        }
        if (sp.getBoolean("Plan5dia02", false)){
            dia02=1;
        }
        if (sp.getBoolean("Plan5dia03", false)){
            dia03=1;
        }
        if (sp.getBoolean("Plan5dia04", false)){
            dia04=1;
        }
        if (sp.getBoolean("Plan5dia05", false)){
            dia05=1;
        }
        if (sp.getBoolean("Plan5dia06", false)){
            dia06=1;
        }
        if (sp.getBoolean("Plan5dia07", false)){
            dia07=1;
        }
        if (sp.getBoolean("Plan5dia08", false)){
            dia08=1;
        }
        if (sp.getBoolean("Plan5dia09", false)){
            dia09=1;
        }
        if (sp.getBoolean("Plan5dia10", false)){
            dia10=1;
        }
        if (sp.getBoolean("Plan5dia11", false)){
            dia11=1;
        }
        if (sp.getBoolean("Plan5dia12", false)){
            dia12=1;
        }
        if (sp.getBoolean("Plan5dia13", false)){
            dia13=1;
        }
        if (sp.getBoolean("Plan5dia14", false)){
            dia14=1;
        }
        if (sp.getBoolean("Plan5dia15", false)){
            dia15=1;
        }
        if (sp.getBoolean("Plan5dia16", false)){
            dia16=1;
        }
        if (sp.getBoolean("Plan5dia17", false)){
            dia17=1;
        }
        if (sp.getBoolean("Plan5dia18", false)){
            dia18=1;
        }
        if (sp.getBoolean("Plan5dia19", false)){
            dia19=1;
        }
        if (sp.getBoolean("Plan5dia20", false)){
            dia20=1;
        }
        if (sp.getBoolean("Plan5dia21", false)){
            dia21=1;
        }
        if (sp.getBoolean("Plan5dia22", false)){
            dia22=1;
        }
        if (sp.getBoolean("Plan5dia23", false)){
            dia23=1;
        }
        if (sp.getBoolean("Plan5dia24", false)){
            dia24=1;
        }
        if (sp.getBoolean("Plan5dia25", false)){
            dia25=1;
        }
        if (sp.getBoolean("Plan5dia26", false)){
            dia26=1;
        }
        if (sp.getBoolean("Plan5dia27", false)){
            dia27=1;
        }
        if (sp.getBoolean("Plan5dia28", false)){
            dia28=1;
        }

        // For example 14 stored days gives a sum of 14, which is 50 percent with 14 days left.
        double result = (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);
        double numberOfPercent = (100*result)/28;
        double diasRestantes = 28-result;



        // Same static Plan5Act views as in lessProgress, updated the same way.
        Plan5Act.progressBar.setProgress((int) (numberOfPercent));
        Plan5Act.textPercent.setText(String.format("%.0f", numberOfPercent));
        Plan5Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Saved under the same two keys as in lessProgress, so the last recount always sets the
        // stored totals.
        editorTOTAL.putInt("Plan5Percent", (int) numberOfPercent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan5Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Every tap first gives the interstitial a chance to show, then maps the tapped button to a
     * dialog using the current days-per-week flags.
     */
    @Override
    public void onClick(View v) {
        // Called before any dialog is built, so the ad, when shown, appears on the same tap as the
        // dialog.
        mostrarAnuncioInt();
        // Unlike onCreateView, a missing "4Dias" key counts as true here, so with no stored choice
        // the four-day mapping applies.
        final boolean[] SW4Dias = {sp.getBoolean("4Dias", true)};
        final boolean[] SW5Dias = {sp.getBoolean("5Dias", false)};
        final boolean[] SW6Dias = {sp.getBoolean("6Dias", false)};
        // Four-day week: buttons one to four open workout dialogs and five to seven open the rest
        // dialog.
        if(SW4Dias[0]) {
            // Each case only builds the dialog with the fragment's context; the reference is not
            // used after that.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog diaDialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog= new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog dia03Dialog = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog dia04Dialog = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    // Buttons five to seven all build the same rest dialog.
                    DialogDescanso diaDialogDesc01=new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso diaDialogDesc03=new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso diaDialogDesc02=new DialogDescanso(getContext());
                    break;
            }
        }
        // This check is separate from the four-day one, and the five-day case comes before
        // six-day, so it wins when both flags are set.
        if(SW5Dias[0]) {
            // Five-day week: buttons one to five open workout dialogs and six and seven open the
            // rest dialog.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog diaDialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog= new Dia02Dialog(getContext());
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
                    DialogDescanso diaDialogDesc03=new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso diaDialogDesc02=new DialogDescanso(getContext());
                    break;
            }
        }else if(SW6Dias[0]) {
            // Six-day week: buttons one to six open workout dialogs and only button seven opens
            // the rest dialog.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog diaDialog = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog dia02Dialog= new Dia02Dialog(getContext());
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
                    DialogDescanso diaDialogDesc02=new DialogDescanso(getContext());
                    break;
            }
        }


    }

    /**
     * DESDE ACA EMPIEZA LA PRUEBA DE ANUNCIOS
     */

    private void mostrarAnuncioInt() {
        // The ad is skipped if any of the three subscription flags or the one purchase flag is
        // stored as true.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // If no ad has loaded yet, or the last load failed, the tap goes on without an ad.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // Cleared right after showing so the same ad is never shown twice, and later
                    // taps show nothing until the new load below finishes.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(@NonNull InterstitialAd ad) {
                                    mInterstitialAd = ad;
                                }
                            });
                }
        }
    }
}
