/*
 * Shows one screen of seven day rows for days 22 to 28 of a 28-day plan, with the layout picked
 * from the 4Dias, 5Dias or 6Dias flag in the Plan1 preferences. Each round check box stores its
 * day's Plan1diaNN flag and then recounts all 28 stored flags. The count drives the percent and
 * days-left views held statically by Plan1Act, and is saved as Plan1Percent and Plan1Dias. Tapping
 * a row first offers an interstitial ad to users with no subscription or purchase flag, then
 * builds the workout or rest dialog that fits the plan mode and the row's position. The ad slot is
 * loaded in onCreateView and reloaded after each showing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1;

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
 * Serves as the single click listener for all seven rows, so onClick tells them apart by view id
 * and not by field.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{


    /**
     * The Plan1 preferences, set in onCreateView; the check box listeners, both progress methods
     * and onClick all read it, so none of them may run before the view is built.
     */
    SharedPreferences sp;

    /**
     * Fields are numbered by plan day, 22 to 28, while the layout ids they hold run Button01 to
     * Button07 by row position.
     */
    LinearLayout Button22,Button23,Button24,Button25,Button26,Button27,Button28;

    /**
     * Same numbering as the rows: checkBox22 holds circle_check_box_01 and so on up to checkBox28
     * holding circle_check_box_07.
     */
    CircleCheckBox checkBox22,checkBox23,checkBox24,checkBox25,checkBox26,checkBox27,checkBox28;

    /**
     * Each diaNN is 1 when the Plan1diaNN flag is stored true and 0 otherwise, so the sum of all
     * 28 is the number of finished days in the whole plan.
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
     * Both totals editors write to the same Plan1 file; they are fields so the progress methods,
     * reached from the check box listeners, can store the recounted totals.
     */
    SharedPreferences.Editor editorTOTAL = null;

    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Holds a loaded interstitial ready to show, or null while none has loaded, after a load
     * failed, or right after one was shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * A separate preferences file from Plan1, opened with mode 0 (private), where the subscription
     * and purchase flags are read.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * An absent key reads as false, which mostrarAnuncioInt treats as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }
    /**
     * Same file and same default as getSubscribeItemValueFromPref; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Default layout, kept when none of the three plan-mode flags is stored true.
        View fragment = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The completion listener is empty, so the ad load below is started without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // If this load fails the slot stays null, and taps then open their dialogs with no ad
        // until a later load succeeds.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        sp = getActivity().getSharedPreferences("Plan1",Context.MODE_PRIVATE);

        // Flags are tested in the order 4, 5, 6, so if several are true the first wins; for
        // example 5Dias and 6Dias both true gives layout b.
        if(sp.getBoolean("4Dias", false)){
            fragment = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else if(sp.getBoolean("5Dias", false)){
            fragment = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else if(sp.getBoolean("6Dias", false)){
            fragment = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Every one of the three layouts must contain Button01 to Button07 and circle_check_box_01
        // to 07, since each lookup is used at once with no null check.
        Button22 = (LinearLayout) fragment.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = (LinearLayout) fragment.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = (LinearLayout) fragment.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = (LinearLayout) fragment.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = (LinearLayout) fragment.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27 = (LinearLayout) fragment.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = (LinearLayout) fragment.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        checkBox22 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_01);
        checkBox23 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_02);
        checkBox24 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_03);
        checkBox25 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_04);
        checkBox26 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_05);
        checkBox27 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_06);
        checkBox28 = (CircleCheckBox)fragment.findViewById(R.id.circle_check_box_07);

        // Boxes are set from the stored flags before any listener is attached, so restoring their
        // state does not run a recount or rewrite the stored totals.
        checkBox22.setChecked(sp.getBoolean("Plan1dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan1dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan1dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan1dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan1dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan1dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan1dia28", false));

        // Each box gets its own editor on the same file; applying a put updates the in-memory
        // preferences at once, which the recount relies on.
        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // Created here, so startProgress and lessProgress can only run after onCreateView; before
        // that these editors are null.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Stored and applied before the recount below so that startProgress or
                // lessProgress already sees this day's new state; swapping the order would count
                // the old value.
                editor22.putBoolean("Plan1dia22", isChecked);
                editor22.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }

        });

        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor23.putBoolean("Plan1dia23", isChecked);
                editor23.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });


        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor24.putBoolean("Plan1dia24", isChecked);
                editor24.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor25.putBoolean("Plan1dia25", isChecked);
                editor25.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });


        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor26.putBoolean("Plan1dia26", isChecked);
                editor26.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });


        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor27.putBoolean("Plan1dia27", isChecked);
                editor27.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same write-then-recount order as for day 22.
                editor28.putBoolean("Plan1dia28", isChecked);
                editor28.apply();
                if(isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // Seeds all 28 counters from storage, including the days shown on other screens;
        // startProgress and lessProgress rebuild every counter anyway, so these seeds are replaced
        // on the first toggle.
        if(sp.getBoolean("Plan1dia01", false))
            dia01 = 1;
        else
            dia01 = 0;
        if(sp.getBoolean("Plan1dia02", false))
            dia02 = 1;
        else
            dia02 = 0;
        if(sp.getBoolean("Plan1dia03", false))
            dia03 = 1;
        else
            dia03 = 0;
        if(sp.getBoolean("Plan1dia04", false))
            dia04 = 1;
        else
            dia04 = 0;
        if(sp.getBoolean("Plan1dia05", false))
            dia05 = 1;
        else
            dia05 = 0;
        if(sp.getBoolean("Plan1dia06", false))
            dia06 = 1;
        else
            dia06 = 0;
        if(sp.getBoolean("Plan1dia07", false))
            dia07 = 1;
        else
            dia07 = 0;
        if(sp.getBoolean("Plan1dia08", false))
            dia08 = 1;
        else
            dia08 = 0;
        if(sp.getBoolean("Plan1dia09", false))
            dia09 = 1;
        else
            dia09 = 0;
        if(sp.getBoolean("Plan1dia10", false))
            dia10 = 1;
        else
            dia10 = 0;
        if(sp.getBoolean("Plan1dia11", false))
            dia11 = 1;
        else
            dia11 = 0;
        if(sp.getBoolean("Plan1dia12", false))
            dia12 = 1;
        else
            dia12 = 0;
        if(sp.getBoolean("Plan1dia13", false))
            dia13 = 1;
        else
            dia13 = 0;
        if(sp.getBoolean("Plan1dia14", false))
            dia14 = 1;
        else
            dia14 = 0;
        if(sp.getBoolean("Plan1dia15", false))
            dia15 = 1;
        else
            dia15 = 0;
        if(sp.getBoolean("Plan1dia16", false))
            dia16 = 1;
        else
            dia16 = 0;
        if(sp.getBoolean("Plan1dia17", false))
            dia17 = 1;
        else
            dia17 = 0;
        if(sp.getBoolean("Plan1dia18", false))
            dia18 = 1;
        else
            dia18 = 0;
        if(sp.getBoolean("Plan1dia19", false))
            dia19 = 1;
        else
            dia19 = 0;
        if(sp.getBoolean("Plan1dia20", false))
            dia20 = 1;
        else
            dia20 = 0;
        if(sp.getBoolean("Plan1dia21", false))
            dia21 = 1;
        else
            dia21 = 0;
        if(sp.getBoolean("Plan1dia22", false))
            dia22 = 1;
        else
            dia22 = 0;
        if(sp.getBoolean("Plan1dia23", false))
            dia23 = 1;
        else
            dia23 = 0;
        if(sp.getBoolean("Plan1dia24", false))
            dia24 = 1;
         else
            dia24 = 0;
        if(sp.getBoolean("Plan1dia25", false))
            dia25 = 1;
        else
            dia25 = 0;
        if(sp.getBoolean("Plan1dia26", false))
            dia26 = 1;
        else
            dia26 = 0;
        if(sp.getBoolean("Plan1dia27", false))
            dia27 = 1;
         else
            dia27 = 0;
        if(sp.getBoolean("Plan1dia28", false))
            dia28 = 1;
        else
            dia28 = 0;

        return fragment;
    }

    /**
     * Clears fields whose stored flag is now false and sets the rest to 1, so it does not rely on
     * the fields already matching the stored flags. It is called after a box is unchecked.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        if(!sp.getBoolean("Plan1dia01", false))
            dia01 = 0;
        if(!sp.getBoolean("Plan1dia02", false))
            dia02 = 0;
        if(!sp.getBoolean("Plan1dia03", false))
            dia03 = 0;
        if(!sp.getBoolean("Plan1dia04", false))
            dia04 = 0;
        if(!sp.getBoolean("Plan1dia05", false))
            dia05 = 0;
        if(!sp.getBoolean("Plan1dia06", false))
            dia06 = 0;
        if(!sp.getBoolean("Plan1dia07", false))
            dia07 = 0;
        if(!sp.getBoolean("Plan1dia08", false))
            dia08 = 0;
        if(!sp.getBoolean("Plan1dia09", false))
            dia09 = 0;
        if(!sp.getBoolean("Plan1dia10", false))
            dia10 = 0;
        if(!sp.getBoolean("Plan1dia11", false))
            dia11 = 0;
        if(!sp.getBoolean("Plan1dia12", false))
            dia12 = 0;
        if(!sp.getBoolean("Plan1dia13", false))
            dia13 = 0;
        if(!sp.getBoolean("Plan1dia14", false))
            dia14 = 0;
        if(!sp.getBoolean("Plan1dia15", false))
            dia15 = 0;
        if(!sp.getBoolean("Plan1dia16", false))
            dia16 = 0;
        if(!sp.getBoolean("Plan1dia17", false))
            dia17 = 0;
        if(!sp.getBoolean("Plan1dia18", false))
            dia18 = 0;
        if(!sp.getBoolean("Plan1dia19", false))
            dia19 = 0;
        if(!sp.getBoolean("Plan1dia20", false))
            dia20 = 0;
        if(!sp.getBoolean("Plan1dia21", false))
            dia21 = 0;
        if(!sp.getBoolean("Plan1dia22", false))
            dia22 = 0;
        if(!sp.getBoolean("Plan1dia23", false))
            dia23 = 0;
        if(!sp.getBoolean("Plan1dia24", false))
            dia24 = 0;
        if(!sp.getBoolean("Plan1dia25", false))
            dia25 = 0;
        if(!sp.getBoolean("Plan1dia26", false))
            dia26 = 0;
        if(!sp.getBoolean("Plan1dia27", false))
            dia27 = 0;
        if(!sp.getBoolean("Plan1dia28", false))
            dia28 = 0;
        // Example: 10 days done gives 100*10/28 = 35.71..., so the bar and stored Plan1Percent get
        // 35 from the int cast while the label, rounded by %.0f, shows 36.
        double percent = 100.0*(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28)/28.0;
        // Days left, for example 28 - 10 = 18; it stays between 0 and 28 because each counter is
        // only ever 0 or 1.
        double dias = 28 - (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);

        // Writes to static views held by Plan1Act, so those must already be set whenever a box on
        // this screen can be toggled.
        Plan1Act.progressBar.setProgress((int)(percent));
        Plan1Act.textPercent.setText(String.format("%.0f",percent));
        Plan1Act.textDiasRestantes.setText(String.format("%.0f",dias));
        // Both totals are written through their own editors after the views are updated; with
        // every day unchecked they are stored as 0 and 28.
        editorTOTAL.putInt("Plan1Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan1Dias", (int)dias);
        editorTOTALDIAS.apply();
    }

    /**
     * Mirror of lessProgress: it raises fields whose stored flag is now true and clears the rest.
     * It is called after a box is checked.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        if(sp.getBoolean("Plan1dia01", false))
            dia01 = 1;
        if(sp.getBoolean("Plan1dia02", false))
            dia02 = 1;
        if(sp.getBoolean("Plan1dia03", false))
            dia03 = 1;
        if(sp.getBoolean("Plan1dia04", false))
            dia04 = 1;
        if(sp.getBoolean("Plan1dia05", false))
            dia05 = 1;
        if(sp.getBoolean("Plan1dia06", false))
            dia06 = 1;
        if(sp.getBoolean("Plan1dia07", false))
            dia07 = 1;
        if(sp.getBoolean("Plan1dia08", false))
            dia08 = 1;
        if(sp.getBoolean("Plan1dia09", false))
            dia09 = 1;
        if(sp.getBoolean("Plan1dia10", false))
            dia10 = 1;
        if(sp.getBoolean("Plan1dia11", false))
            dia11 = 1;
        if(sp.getBoolean("Plan1dia12", false))
            dia12 = 1;
        if(sp.getBoolean("Plan1dia13", false))
            dia13 = 1;
        if(sp.getBoolean("Plan1dia14", false))
            dia14 = 1;
        if(sp.getBoolean("Plan1dia15", false))
            dia15 = 1;
        if(sp.getBoolean("Plan1dia16", false))
            dia16 = 1;
        if(sp.getBoolean("Plan1dia17", false))
            dia17 = 1;
        if(sp.getBoolean("Plan1dia18", false))
            dia18 = 1;
        if(sp.getBoolean("Plan1dia19", false))
            dia19 = 1;
        if(sp.getBoolean("Plan1dia20", false))
            dia20 = 1;
        if(sp.getBoolean("Plan1dia21", false))
            dia21 = 1;
        if(sp.getBoolean("Plan1dia22", false))
            dia22 = 1;
        if(sp.getBoolean("Plan1dia23", false))
            dia23 = 1;
        if(sp.getBoolean("Plan1dia24", false))
            dia24 = 1;
        if(sp.getBoolean("Plan1dia25", false))
            dia25 = 1;
        if(sp.getBoolean("Plan1dia26", false))
            dia26 = 1;
        if(sp.getBoolean("Plan1dia27", false))
            dia27 = 1;
        if(sp.getBoolean("Plan1dia28", false))
            dia28 = 1;
        // Same formula as in lessProgress; all 28 days done gives 100 and 0 days left, none done
        // gives 0 and 28.
        double percent = 100.0*(dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28)/28.0;
        double dias = 28 - (dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28);

        // The shown and stored totals cover the whole 28-day plan, not just the seven days on this
        // screen.
        Plan1Act.progressBar.setProgress((int)(percent));
        Plan1Act.textPercent.setText(String.format("%.0f",percent));
        Plan1Act.textDiasRestantes.setText(String.format("%.0f",dias));
        editorTOTAL.putInt("Plan1Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan1Dias", (int)dias);
        editorTOTALDIAS.apply();
    }

    /**
     * Every tap offers the ad first, then picks a dialog from the plan mode and the tapped row's
     * id.
     */
    @Override
    public void onClick(View v) {
        mostrarAnuncioInt();
        boolean TreinoSegunda[] = new boolean[1];
        boolean TreinoTerca[] = new boolean[1];
        boolean TreinoQuarta[] = new boolean[1];

        // 4Dias defaults to true here though it defaults to false in onCreateView, so with no mode
        // stored the 4-day mapping is used, which matches the default layout a.
        TreinoSegunda[0] = sp.getBoolean("4Dias", true);
        TreinoTerca[0] = sp.getBoolean("5Dias", false);
        TreinoQuarta[0] = sp.getBoolean("6Dias", false);

        // In 4-day mode rows 1 to 4 build workout dialogs and rows 5 to 7 build rest dialogs.
        if(TreinoSegunda[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Only construction happens here; the reference is dropped at the break, so
                    // whatever the dialog does must start from its constructor.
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
                    DialogDescanso dialog = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso dialog2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dialog3 = new DialogDescanso(getContext());
                    break;
            }
        }
        // 5-day mode adds a fifth workout row, leaving rows 6 and 7 as rest; this test stands
        // apart from the 4-day one, while 6-day mode is reached only when 5Dias is false.
        if(TreinoTerca[0]){
            switch (v.getId()){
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
                    DialogDescanso dialog = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso dialog2 = new DialogDescanso(getContext());
                    break;
            }
        } else if(TreinoQuarta[0]) {
            // 6-day mode gives six workout rows and a single rest row in position 7.
            switch (v.getId()) {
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
                    DialogDescanso dialog = new DialogDescanso(getContext());
                    break;
            }
        }
    }
    /**
     * Shows an ad only when none of the monthly, biyearly or yearly subscription flags nor the pro
     * purchase flag is stored true, and only if an ad has finished loading.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                // Cleared right after showing so the same ad object is never shown twice; taps
                // before the reload finishes get no ad.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure callback, so if it fails the slot stays
                            // null and later taps show no ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
