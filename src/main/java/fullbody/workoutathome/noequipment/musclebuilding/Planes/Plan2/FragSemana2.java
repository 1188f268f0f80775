/*
 * Shows week two of the 28-day Plan2 plan. It picks a 4-, 5- or 6-workout week layout from flags
 * in the "Plan2" preferences, restores seven completion circles from keys Plan2dia08 to
 * Plan2dia14, and opens a day or rest dialog when a day row is tapped. Each circle toggle stores
 * its own key and then calls startProgress or lessProgress. Those reread all 28 day keys, turn the
 * count into a percentage and a days-left number, push both into static views reached through
 * Plan2Act, and save them as Plan2Percent and Plan2Dias. The sp field and the two total editors
 * are set in onCreateView, so they exist before any toggle or tap can fire. Every tap first gives
 * mostrarAnuncioInt a chance to show an interstitial ad, which is skipped when any subscription or
 * purchase flag in the "MyPrf2023_1" preferences is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is itself the click listener for all seven day rows, so onClick tells them apart by
 * view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {

    /**
     * Holds a fully loaded interstitial or null. The load callbacks set it, and mostrarAnuncioInt
     * clears it after one show, so nothing is shown until a load has completed.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * One 0/1 flag per day of the whole 28-day plan. Only days 08 to 14 have circles on this
     * screen, but every recompute sums all 28, so days 01 to 07 and 15 to 28 count from whatever
     * their stored keys hold.
     */
    int dia01=0; int dia02=0; int dia03=0; int dia04=0;
    int dia05=0; int dia06=0; int dia07=0; int dia08=0;
    int dia09=0; int dia10=0; int dia11=0; int dia12=0;
    int dia13=0; int dia14=0; int dia15=0; int dia16=0;
    int dia17=0; int dia18=0; int dia19=0; int dia20=0;
    int dia21=0; int dia22=0; int dia23=0; int dia24=0;
    int dia25=0; int dia26=0; int dia27=0; int dia28=0;
    /**
     * The "Plan2" preferences, opened in onCreateView. lessProgress, startProgress and onClick all
     * read it, so they rely on the view having been created first.
     */
    SharedPreferences sp;
    /**
     * Editors for the two saved totals, Plan2Percent and Plan2Dias. They are created once per
     * onCreateView and reused by every recompute, each apply publishing only its one key.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens "MyPrf2023_1" through the host activity. getActivity() is null once the fragment is
     * detached, so callers must run while it is attached.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads one flag by key, and a key that was never written reads as false.
     * getPurchaseItemValueFromPref does the same lookup on the same file, so the two differ only
     * in the key the caller passes.
     */
    public boolean getSubscribeItemValueFromPref(String str){
        return getPreferenceObject().getBoolean(str, false);
    }

    public boolean getPurchaseItemValueFromPref(String str){
        return getPreferenceObject().getBoolean(str, false);
    }

    /**
     * Row containers for plan days 8 to 14, bound to layout ids Button01 to Button07. The layout
     * ids count 01 to 07 while the field names count plan days, so the offset here is seven.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated unconditionally first, so v is still valid when no day-count flag is stored.
        // The branch below may inflate again and replace it.
        View v = inflater.inflate(R.layout.fragment_planes_w_a,container,false);

        //Inicializar Anuncio Intersticial ******************

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Empty. Nothing waits for the SDK to finish initializing, and the ad load below
            // starts right away without waiting for this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });


        AdRequest adRequest = new AdRequest.Builder().build();

        // Starts an asynchronous load. mInterstitialAd stays null until onAdLoaded runs, so a tap
        // that comes before that shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            // A failed first load leaves the field null. mostrarAnuncioInt then shows nothing and
            // does not retry, because it reloads only after a successful show.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });



        sp = getActivity().getSharedPreferences("Plan2", Context.MODE_PRIVATE);

        // All three flags are read with a default of false. The chain tests 4 before 5 before 6,
        // so if several are true the 4-day layout wins. If none is true, the fragment_planes_w_a
        // view inflated above is kept.
        boolean cuatroDIAS = sp.getBoolean("4Dias",false);
        boolean cincoDIAS = sp.getBoolean("5Dias",false);
        boolean seisDIAS = sp.getBoolean("6Dias",false);

        if (cuatroDIAS){v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);}
        else if (cincoDIAS){v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);}
        else if (seisDIAS){v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);}

        // Layout row Button01 is plan day 8. The same offset of seven applies to every row and
        // circle bound below.
        Button08 = v.findViewById(R.id.Button01);
        Button08.setOnClickListener(this);
        Button09 = v.findViewById(R.id.Button02);
        Button09.setOnClickListener(this);
        Button10 = v.findViewById(R.id.Button03);
        Button10.setOnClickListener(this);
        Button11 = v.findViewById(R.id.Button04);
        Button11.setOnClickListener(this);
        Button12 = v.findViewById(R.id.Button05);
        Button12.setOnClickListener(this);
        Button13 = v.findViewById(R.id.Button06);
        Button13.setOnClickListener(this);
        Button14 = v.findViewById(R.id.Button07);
        Button14.setOnClickListener(this);

        //CHECKBOX CIRCULOS
        checkBox08 = v.findViewById(R.id.circle_check_box_01);
        checkBox09 = v.findViewById(R.id.circle_check_box_02);
        checkBox10 = v.findViewById(R.id.circle_check_box_03);
        checkBox11 = v.findViewById(R.id.circle_check_box_04);
        checkBox12 = v.findViewById(R.id.circle_check_box_05);
        checkBox13 = v.findViewById(R.id.circle_check_box_06);
        checkBox14 = v.findViewById(R.id.circle_check_box_07);

        //CHECKBOXPREFS INICIALES
        boolean sp01 = sp.getBoolean("Plan2dia08", false);
        // Circles are restored before this class attaches its listeners below. So these setChecked
        // calls do not write any key or trigger a progress recompute.
        checkBox08.setChecked(sp01);
        boolean sp02 = sp.getBoolean("Plan2dia09", false);
        checkBox09.setChecked(sp02);
        boolean sp03 = sp.getBoolean("Plan2dia10", false);
        checkBox10.setChecked(sp03);
        boolean sp04 = sp.getBoolean("Plan2dia11", false);
        checkBox11.setChecked(sp04);
        boolean sp05 = sp.getBoolean("Plan2dia12", false);
        checkBox12.setChecked(sp05);
        boolean sp06 = sp.getBoolean("Plan2dia13", false);
        checkBox13.setChecked(sp06);
        boolean sp07 = sp.getBoolean("Plan2dia14", false);
        checkBox14.setChecked(sp07);


        // Each editor is captured by exactly one listener below and writes only that day's key.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11 = sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();

        // These are shared by lessProgress and startProgress and are null until this line runs. A
        // recompute can only come from a circle listener attached further down, so the editors
        // already exist by then.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // METODOS PARA QUE SUMEN AL PROGRESS CIRCULAR **********************
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk later. So
                // startProgress or lessProgress, which read sp right after this, already see the
                // new value for day 8.
                editor08.putBoolean("Plan2dia08", isChecked);
                editor08.apply();
                // Checking goes to startProgress and unchecking to lessProgress. Both end by
                // rereading every stored key, so each produces the count that storage holds at
                // that moment.
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                // Same store-then-recompute order as day 8. The write must come first so the
                // recompute counts this day's new state.
                editor09.putBoolean("Plan2dia09", isChecked);
                editor09.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editor10.putBoolean("Plan2dia10", isChecked);
                editor10.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editor11.putBoolean("Plan2dia11", isChecked);
                editor11.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editor12.putBoolean("Plan2dia12", isChecked);
                editor12.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                editor13.putBoolean("Plan2dia13", isChecked);
                editor13.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final boolean isChecked) {
                // Day 14 is the last of the seven days that this week's screen can change; the
                // other 21 keys are only ever read here.
                editor14.putBoolean("Plan2dia14", isChecked);
                editor14.apply();
                if(isChecked){startProgress();}
                else {lessProgress(); }
            }
        });

        // Loads all 28 flags from their stored keys, and a missing key counts as 0. For example,
        // with only Plan2dia01 and Plan2dia09 stored true, dia01 and dia09 are 1 and the rest are
        // 0. Every recompute reloads these flags anyway, so they act only as a starting state.
        boolean spdia01 = sp.getBoolean("Plan2dia01", false);
        if (spdia01==true){dia01=1;} else if (spdia01==false){dia01=0;}

        boolean spdia02 = sp.getBoolean("Plan2dia02", false);
        if (spdia02==true){dia02=1;} else if (spdia02==false){dia02=0;}

        boolean spdia03 = sp.getBoolean("Plan2dia03", false);
        if (spdia03==true){dia03=1;} else if (spdia03==false){dia03=0;}

        boolean spdia04 = sp.getBoolean("Plan2dia04", false);
        if (spdia04==true){dia04=1;} else if (spdia04==false){dia04=0;}

        boolean spdia05 = sp.getBoolean("Plan2dia05", false);
        if (spdia05==true){dia05=1;} else if (spdia05==false){dia05=0;}

        boolean spdia06 = sp.getBoolean("Plan2dia06", false);
        if (spdia06==true){dia06=1;} else if (spdia06==false){dia06=0;}

        boolean spdia07 = sp.getBoolean("Plan2dia07", false);
        if (spdia07==true){dia07=1;} else if (spdia07==false){dia07=0;}

        boolean spdia08 = sp.getBoolean("Plan2dia08", false);
        if (spdia08==true){dia08=1;} else if (spdia08==false){dia08=0;}

        boolean spdia09 = sp.getBoolean("Plan2dia09", false);
        if (spdia09==true){dia09=1;} else if (spdia09==false){dia09=0;}

        boolean spdia10 = sp.getBoolean("Plan2dia10", false);
        if (spdia10==true){dia10=1;} else if (spdia10==false){dia10=0;}

        boolean spdia11 = sp.getBoolean("Plan2dia11", false);
        if (spdia11==true){dia11=1;} else if (spdia11==false){dia11=0;}

        boolean spdia12 = sp.getBoolean("Plan2dia12", false);
        if (spdia12==true){dia12=1;} else if (spdia12==false){dia12=0;}

        boolean spdia13 = sp.getBoolean("Plan2dia13", false);
        if (spdia13==true){dia13=1;} else if (spdia13==false){dia13=0;}

        boolean spdia14 = sp.getBoolean("Plan2dia14", false);
        if (spdia14==true){dia14=1;} else if (spdia14==false){dia14=0;}

        boolean spdia15 = sp.getBoolean("Plan2dia15", false);
        if (spdia15==true){dia15=1;} else if (spdia15==false){dia15=0;}

        boolean spdia16 = sp.getBoolean("Plan2dia16", false);
        if (spdia16==true){dia16=1;} else if (spdia16==false){dia16=0;}

        boolean spdia17 = sp.getBoolean("Plan2dia17", false);
        if (spdia17==true){dia17=1;} else if (spdia17==false){dia17=0;}

        boolean spdia18 = sp.getBoolean("Plan2dia18", false);
        if (spdia18==true){dia18=1;} else if (spdia18==false){dia18=0;}

        boolean spdia19 = sp.getBoolean("Plan2dia19", false);
        if (spdia19==true){dia19=1;} else if (spdia19==false){dia19=0;}

        boolean spdia20 = sp.getBoolean("Plan2dia20", false);
        if (spdia20==true){dia20=1;} else if (spdia20==false){dia20=0;}

        boolean spdia21 = sp.getBoolean("Plan2dia21", false);
        if (spdia21==true){dia21=1;} else if (spdia21==false){dia21=0;}

        boolean spdia22 = sp.getBoolean("Plan2dia22", false);
        if (spdia22==true){dia22=1;} else if (spdia22==false){dia22=0;}

        boolean spdia23 = sp.getBoolean("Plan2dia23", false);
        if (spdia23==true){dia23=1;} else if (spdia23==false){dia23=0;}

        boolean spdia24 = sp.getBoolean("Plan2dia24", false);
        if (spdia24==true){dia24=1;} else if (spdia24==false){dia24=0;}

        boolean spdia25 = sp.getBoolean("Plan2dia25", false);
        if (spdia25==true){dia25=1;} else if (spdia25==false){dia25=0;}

        boolean spdia26 = sp.getBoolean("Plan2dia26", false);
        if (spdia26==true){dia26=1;} else if (spdia26==false){dia26=0;}

        boolean spdia27 = sp.getBoolean("Plan2dia27", false);
        if (spdia27==true){dia27=1;} else if (spdia27==false){dia27=0;}

        boolean spdia28 = sp.getBoolean("Plan2dia28", false);
        if (spdia28==true){dia28=1;} else if (spdia28==false){dia28=0;}

        // Returns the view picked by the day-count branch, so the rows and circles bound above
        // belong to the layout that is actually shown.
        return v;
    }

    /**
     * Runs after a box is unchecked. It sets every flag from its stored key, clearing any day
     * whose stored key is now false, so the sum matches the days stored as done.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // Each false key clears its preset 1. After all 28 checks, each flag is 1 exactly when its
        // key is true, which is the same state startProgress reaches by assigning both cases.
        boolean spdia01 = sp.getBoolean("Plan2dia01", false);
        if (spdia01==true){} else {dia01=0;}

        boolean spdia02 = sp.getBoolean("Plan2dia02", false);
        if (spdia02==true){} else {dia02=0;}

        boolean spdia03 = sp.getBoolean("Plan2dia03", false);
        if (spdia03==true){} else {dia03=0;}

        boolean spdia04 = sp.getBoolean("Plan2dia04", false);
        if (spdia04==true){} else {dia04=0;}

        boolean spdia05 = sp.getBoolean("Plan2dia05", false);
        if (spdia05==true){} else {dia05=0;}

        boolean spdia06 = sp.getBoolean("Plan2dia06", false);
        if (spdia06==true){} else {dia06=0;}

        boolean spdia07 = sp.getBoolean("Plan2dia07", false);
        if (spdia07==true){} else {dia07=0;}

        boolean spdia08 = sp.getBoolean("Plan2dia08", false);
        if (spdia08==true){} else {dia08=0;}

        boolean spdia09 = sp.getBoolean("Plan2dia09", false);
        if (spdia09==true){} else {dia09=0;}

        boolean spdia10 = sp.getBoolean("Plan2dia10", false);
        if (spdia10==true){} else {dia10=0;}

        boolean spdia11 = sp.getBoolean("Plan2dia11", false);
        if (spdia11==true){} else {dia11=0;}

        boolean spdia12 = sp.getBoolean("Plan2dia12", false);
        if (spdia12==true){} else {dia12=0;}

        boolean spdia13 = sp.getBoolean("Plan2dia13", false);
        if (spdia13==true){} else {dia13=0;}

        boolean spdia14 = sp.getBoolean("Plan2dia14", false);
        if (spdia14==true){} else {dia14=0;}

        boolean spdia15 = sp.getBoolean("Plan2dia15", false);
        if (spdia15==true){} else {dia15=0;}

        boolean spdia16 = sp.getBoolean("Plan2dia16", false);
        if (spdia16==true){} else {dia16=0;}

        boolean spdia17 = sp.getBoolean("Plan2dia17", false);
        if (spdia17==true){} else {dia17=0;}

        boolean spdia18 = sp.getBoolean("Plan2dia18", false);
        if (spdia18==true){} else {dia18=0;}

        boolean spdia19 = sp.getBoolean("Plan2dia19", false);
        if (spdia19==true){} else {dia19=0;}

        boolean spdia20 = sp.getBoolean("Plan2dia20", false);
        if (spdia20==true){} else {dia20=0;}

        boolean spdia21 = sp.getBoolean("Plan2dia21", false);
        if (spdia21==true){} else {dia21=0;}

        boolean spdia22 = sp.getBoolean("Plan2dia22", false);
        if (spdia22==true){} else {dia22=0;}

        boolean spdia23 = sp.getBoolean("Plan2dia23", false);
        if (spdia23==true){} else {dia23=0;}

        boolean spdia24 = sp.getBoolean("Plan2dia24", false);
        if (spdia24==true){} else {dia24=0;}

        boolean spdia25 = sp.getBoolean("Plan2dia25", false);
        if (spdia25==true){} else {dia25=0;}

        boolean spdia26 = sp.getBoolean("Plan2dia26", false);
        if (spdia26==true){} else {dia26=0;}

        boolean spdia27 = sp.getBoolean("Plan2dia27", false);
        if (spdia27==true){} else {dia27=0;}

        boolean spdia28 = sp.getBoolean("Plan2dia28", false);
        if (spdia28==true){} else {dia28=0;}

        // SUMATODO
        double fIni = 28;
        // The sum runs from 0 to 28. It is kept as a double so the division below keeps its
        // fraction.
        double currentProgress = (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+
                dia23+dia24+dia25+dia26+dia27+dia28);

        // Example: 5 days done gives 5 * 100 / 28 = 17.857..., and 28 - 5 = 23 days remaining.
        double progress = (currentProgress * 100 / fIni);
        double diasTotRestantes = (fIni - currentProgress );

        //ANIMACION PROGRESS CIRCLE
        ProgressBar progressBar = Plan2Act.progressBar;
        // The (int) cast truncates, so 17.857 shows as 17 on the bar. Plan2Act.progressBar must
        // already be non-null when a circle is toggled.
        progressBar.setProgress((int) progress);

        //ACTUALIZA TEXT PERCENT
        String valueToDisplay = String.format("%.0f", progress);
        // "%.0f" rounds rather than truncates, so 17.857 shows as the text 18 while the bar shows
        // 17. The format uses the default locale.
        Plan2Act.textPercent.setText(String.valueOf(valueToDisplay));

        //ACTUALIZA TEXT DIAS
        String valueToDisplayDias = String.format("%.0f", diasTotRestantes);
        Plan2Act.textDiasRestantes.setText(String.valueOf(valueToDisplayDias));

        // The saved percent is truncated like the bar, not rounded like the text. In the example
        // it stores 17.
        editorTOTAL.putInt("Plan2Percent", (int)progress);
        editorTOTAL.apply();

        // Days remaining is always a whole number, because the sum is a whole count, so this cast
        // loses nothing.
        editorTOTALDIAS.putInt("Plan2Dias", (int)diasTotRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a box is checked. It sets every day flag from its stored key, so the sum matches
     * the days stored as done. Example: 7 days done gives 25 percent and 21 days
     * remaining.
     */
    public void startProgress() {

        // Unlike lessProgress, each flag is assigned in both branches here, so no earlier field
        // value survives into the sum.
        boolean spdia01 = sp.getBoolean("Plan2dia01", false);
        if (spdia01==true){dia01=1;} else if (spdia01==false){dia01=0;}

        boolean spdia02 = sp.getBoolean("Plan2dia02", false);
        if (spdia02==true){dia02=1;} else if (spdia02==false){dia02=0;}

        boolean spdia03 = sp.getBoolean("Plan2dia03", false);
        if (spdia03==true){dia03=1;} else if (spdia03==false){dia03=0;}

        boolean spdia04 = sp.getBoolean("Plan2dia04", false);
        if (spdia04==true){dia04=1;} else if (spdia04==false){dia04=0;}

        boolean spdia05 = sp.getBoolean("Plan2dia05", false);
        if (spdia05==true){dia05=1;} else if (spdia05==false){dia05=0;}

        boolean spdia06 = sp.getBoolean("Plan2dia06", false);
        if (spdia06==true){dia06=1;} else if (spdia06==false){dia06=0;}

        boolean spdia07 = sp.getBoolean("Plan2dia07", false);
        if (spdia07==true){dia07=1;} else if (spdia07==false){dia07=0;}

        boolean spdia08 = sp.getBoolean("Plan2dia08", false);
        if (spdia08==true){dia08=1;} else if (spdia08==false){dia08=0;}

        boolean spdia09 = sp.getBoolean("Plan2dia09", false);
        if (spdia09==true){dia09=1;} else if (spdia09==false){dia09=0;}

        boolean spdia10 = sp.getBoolean("Plan2dia10", false);
        if (spdia10==true){dia10=1;} else if (spdia10==false){dia10=0;}

        boolean spdia11 = sp.getBoolean("Plan2dia11", false);
        if (spdia11==true){dia11=1;} else if (spdia11==false){dia11=0;}

        boolean spdia12 = sp.getBoolean("Plan2dia12", false);
        if (spdia12==true){dia12=1;} else if (spdia12==false){dia12=0;}

        boolean spdia13 = sp.getBoolean("Plan2dia13", false);
        if (spdia13==true){dia13=1;} else if (spdia13==false){dia13=0;}

        boolean spdia14 = sp.getBoolean("Plan2dia14", false);
        if (spdia14==true){dia14=1;} else if (spdia14==false){dia14=0;}

        boolean spdia15 = sp.getBoolean("Plan2dia15", false);
        if (spdia15==true){dia15=1;} else if (spdia15==false){dia15=0;}

        boolean spdia16 = sp.getBoolean("Plan2dia16", false);
        if (spdia16==true){dia16=1;} else if (spdia16==false){dia16=0;}

        boolean spdia17 = sp.getBoolean("Plan2dia17", false);
        if (spdia17==true){dia17=1;} else if (spdia17==false){dia17=0;}

        boolean spdia18 = sp.getBoolean("Plan2dia18", false);
        if (spdia18==true){dia18=1;} else if (spdia18==false){dia18=0;}

        boolean spdia19 = sp.getBoolean("Plan2dia19", false);
        if (spdia19==true){dia19=1;} else if (spdia19==false){dia19=0;}

        boolean spdia20 = sp.getBoolean("Plan2dia20", false);
        if (spdia20==true){dia20=1;} else if (spdia20==false){dia20=0;}

        boolean spdia21 = sp.getBoolean("Plan2dia21", false);
        if (spdia21==true){dia21=1;} else if (spdia21==false){dia21=0;}

        boolean spdia22 = sp.getBoolean("Plan2dia22", false);
        if (spdia22==true){dia22=1;} else if (spdia22==false){dia22=0;}

        boolean spdia23 = sp.getBoolean("Plan2dia23", false);
        if (spdia23==true){dia23=1;} else if (spdia23==false){dia23=0;}

        boolean spdia24 = sp.getBoolean("Plan2dia24", false);
        if (spdia24==true){dia24=1;} else if (spdia24==false){dia24=0;}

        boolean spdia25 = sp.getBoolean("Plan2dia25", false);
        if (spdia25==true){dia25=1;} else if (spdia25==false){dia25=0;}

        boolean spdia26 = sp.getBoolean("Plan2dia26", false);
        if (spdia26==true){dia26=1;} else if (spdia26==false){dia26=0;}

        boolean spdia27 = sp.getBoolean("Plan2dia27", false);
        if (spdia27==true){dia27=1;} else if (spdia27==false){dia27=0;}

        boolean spdia28 = sp.getBoolean("Plan2dia28", false);
        if (spdia28==true){dia28=1;} else if (spdia28==false){dia28=0;}


        // SUMATODO
        double fIni = 28;
        // This sum includes the day whose key the calling listener has just applied.
        double currentProgress = (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+
                dia23+dia24+dia25+dia26+dia27+dia28);

        // Example: 14 days done gives 50 percent and 14 days remaining, and both the bar and the
        // text show 50.
        double progress = (currentProgress * 100 / fIni);
        double diasTotRestantes = (fIni - currentProgress);

        //ANIMACION PROGRESS CIRCLE
        ProgressBar progressBar = Plan2Act.progressBar;
        progressBar.setProgress((int) progress);

        //ACTUALIZA TEXT PERCENT
        String valueToDisplay = String.format("%.0f", progress);
        Plan2Act.textPercent.setText(String.valueOf(valueToDisplay));

        //ACTUALIZA TEXT DIAS
        String valueToDisplayDias = String.format("%.0f", diasTotRestantes);
        Plan2Act.textDiasRestantes.setText(String.valueOf(valueToDisplayDias));

        // As in lessProgress, the saved values use truncation, so Plan2Percent can be one below
        // the rounded text.
        editorTOTAL.putInt("Plan2Percent", (int)progress);
        editorTOTAL.apply();


        editorTOTALDIAS.putInt("Plan2Dias", (int)diasTotRestantes);
        editorTOTALDIAS.apply();




    }

    /**
     * Every tap first tries to show the interstitial, then opens the dialog that matches the
     * tapped row and the stored week type.
     */
    @Override
    public void onClick(View v) {

        mostrarAnuncioInt();

        // Here 4Dias defaults to true, unlike in onCreateView. With none of the three keys stored,
        // taps follow the 4-day mapping, which matches the fragment_planes_w_a layout that
        // onCreateView keeps in that case.
        boolean cuatroDIAS[]= {sp.getBoolean("4Dias",true)};
        boolean cincoDIAS[] = {sp.getBoolean("5Dias",false)};
        boolean seisDIAS[] = {sp.getBoolean("6Dias",false)};

        // 4-day week: rows 1 to 4 open the week-two day dialogs 1 to 4, and rows 5 to 7 open the
        // rest dialog.
        if (cuatroDIAS[0] == true) {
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
                case R.id.Button06:
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;
            }
        }

        // 5-day week: rows 1 to 5 open day dialogs, and rows 6 and 7 open the rest dialog. This
        // test is independent of the 4-day test above, and the 6-day branch is reached only when
        // 5Dias is false.
        if (cincoDIAS[0] == true) {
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
                case R.id.Button07:
                    new DialogDescanso(getContext());
                    break;
            }
        } else if (seisDIAS[0] == true) {
            // 6-day week: rows 1 to 6 open day dialogs, and only row 7 opens the rest dialog.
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

    //CHECKBOX CIRCUS
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;


    /**
     * Shows an ad only when none of the three subscription keys and not the purchase key is true
     * in MyPrf2023_1, and a load has finished. Otherwise the tap goes on without an ad.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        }else {
            if (mInterstitialAd!=null){
                mInterstitialAd.show(getActivity());
                // Cleared right after show, so the same ad object is never shown twice. A tap that
                // comes before the reload below completes finds null and shows nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled. If this reload fails, mInterstitialAd stays
                            // null, and no further load starts until onCreateView runs again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
