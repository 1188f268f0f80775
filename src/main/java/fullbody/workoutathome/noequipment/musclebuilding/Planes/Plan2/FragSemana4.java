/*
 * Shows the fourth week of a 28-day plan as seven day buttons and seven check circles, and stores
 * each day's done flag in the "Plan2" preferences under Plan2dia22 to Plan2dia28. Ticking or
 * unticking a circle saves that flag. It then recounts all 28 stored flags to redraw the progress
 * views held as static fields of Plan2Act, and stores the percent and the days left. Tapping a day
 * may first show an interstitial ad, then opens a workout or rest dialog chosen from the stored
 * days-per-week flag. onCreateView must run before any tap or tick, since it sets the preferences,
 * editors and views the other methods use.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is the click listener for all seven day buttons and tells them apart by view id in
 * onClick.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {
    /**
     * Counters dia01 to dia28 hold 1 for a day stored as done and 0 otherwise. Both recount
     * methods rebuild all of them from the preferences before summing, so only their sum at that
     * moment matters.
     */
    int dia01=0;
    int dia02=0;
    int dia03=0;
    int dia04=0;
    int dia05=0;
    int dia06=0;
    int dia07=0;
    int dia08=0;
    int dia09=0;
    int dia10=0;
    int dia11=0;
    int dia12=0;
    int dia13=0;
    int dia14=0;
    int dia15=0;
    int dia16=0;
    int dia17=0;
    int dia18=0;
    int dia19=0;
    int dia20=0;
    int dia21=0;
    int dia22=0;
    int dia23=0;
    int dia24=0;
    int dia25=0;
    int dia26=0;
    int dia27=0;
    int dia28=0;

    /**
     * Set by the load callbacks, cleared after each show, and null until an ad has loaded.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The "Plan2" preferences, set in onCreateView, hold the per-day flags, the 4Dias, 5Dias and
     * 6Dias choice, and the Plan2Percent and Plan2Dias totals.
     */
    SharedPreferences sp;
    /**
     * Both totals editors stay null until onCreateView creates them from sp, so the recount
     * methods need the view to have been created first.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;
    //NUEVOS IDS
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    //CHECKS
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    /**
     * Purchase state lives in a different preference file from the plan progress; mode 0 is
     * Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for a key that was never stored, so a user with no saved flag is treated as
     * not subscribed and can see ads.
     */
    public boolean getSubscribeItemValueFromPref(String SUScribeItem) {
        return getPreferenceObject().getBoolean(SUScribeItem, false);
    }

    /**
     * Does the same boolean lookup in the same file as the subscription check; only the key passed
     * in differs.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    /**
     * Builds the view, starts the first ad load, restores the seven circles and attaches their
     * listeners. The root returned is the one chosen from the stored days-per-week flag.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This first inflation is the fallback. If none of 4Dias, 5Dias or 6Dias is stored as
        // true, layout A is returned, the same layout as the 4-day choice.
        View root = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The initialization callback does nothing, and the ad load below is started without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads when the view is created and again after each show. mInterstitialAd stays
        // null until the load succeeds and is set back to null if it fails, so showing the ad has
        // to check for null.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        // Only the first true flag in the order 4, 5, 6 decides the layout. For example, with both
        // 5Dias and 6Dias true, layout B is used.
        sp = getActivity().getSharedPreferences("Plan2", Context.MODE_PRIVATE);

        if (sp.getBoolean("4Dias", false)) {
            // 4Dias inflates layout A again, 5Dias picks B and 6Dias picks C; the view from the
            // first inflation is then dropped.
            root = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            root = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            root = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Every layout uses the ids Button01 to Button07, which this week maps to days 22 to 28,
        // an offset of 21. onClick matches the same ids.
        Button22 = root.findViewById(R.id.Button01);
        Button23 = root.findViewById(R.id.Button02);
        Button24 = root.findViewById(R.id.Button03);
        Button25 = root.findViewById(R.id.Button04);
        Button26 = root.findViewById(R.id.Button05);
        Button27 = root.findViewById(R.id.Button06);
        Button28 = root.findViewById(R.id.Button07);
        Button22.setOnClickListener(this);
        Button23.setOnClickListener(this);
        Button24.setOnClickListener(this);
        Button25.setOnClickListener(this);
        Button26.setOnClickListener(this);
        Button27.setOnClickListener(this);
        Button28.setOnClickListener(this);

        // The circles use the shared ids circle_check_box_01 to 07. Each is set from its Plan2dia
        // key before this code attaches any listener, so restoring the saved state runs no recount
        // and rewrites no key through these listeners.
        checkBox22 = root.findViewById(R.id.circle_check_box_01);
        checkBox23 = root.findViewById(R.id.circle_check_box_02);
        checkBox24 = root.findViewById(R.id.circle_check_box_03);
        checkBox25 = root.findViewById(R.id.circle_check_box_04);
        checkBox26 = root.findViewById(R.id.circle_check_box_05);
        checkBox27 = root.findViewById(R.id.circle_check_box_06);
        checkBox28 = root.findViewById(R.id.circle_check_box_07);

        //CHECK BOX ITEMS
        checkBox22.setChecked(sp.getBoolean("Plan2dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan2dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan2dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan2dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan2dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan2dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan2dia28", false));

        //CREO EDITOR DE CADA SHARED PREFERENCES
        SharedPreferences.Editor editor22 = sp.edit();
        // Each circle gets its own editor from sp. Every editor writes into the same preferences
        // that the recount methods read.
        SharedPreferences.Editor editor23 = sp.edit();
        SharedPreferences.Editor editor24 = sp.edit();
        SharedPreferences.Editor editor25 = sp.edit();
        SharedPreferences.Editor editor26 = sp.edit();
        SharedPreferences.Editor editor27 = sp.edit();
        SharedPreferences.Editor editor28 = sp.edit();

        editorTOTAL = sp.edit();
        // The totals editors are fields rather than locals because the recount methods, called
        // from the listeners, write through them.
        editorTOTALDIAS = sp.edit();

        //LÓGICA PROGRESS BAR Y CHECK BOX
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //SAVED CHEKED SETTINGS
                editor22.putBoolean("Plan2dia22", isChecked);
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // recount called next already reads this day's new value.
                editor22.apply();

                // Both branches recount from all 28 stored flags, so the result depends only on
                // what is stored. With days 1 to 22 done, suma is 22, the bar gets 78, the text
                // reads 79 and 6 days remain.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // The remaining six listeners repeat the day-22 pattern, each with its own editor and key,
        // and call the same two recount methods.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //SAVED CHEKED SETTINGS
                editor23.putBoolean("Plan2dia23", isChecked);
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
                //SAVED CHEKED SETTINGS
                editor24.putBoolean("Plan2dia24", isChecked);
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
                //SAVED CHEKED SETTINGS
                editor25.putBoolean("Plan2dia25", isChecked);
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
                //SAVED CHEKED SETTINGS
                editor26.putBoolean("Plan2dia26", isChecked);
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
                //SAVED CHEKED SETTINGS
                editor27.putBoolean("Plan2dia27", isChecked);
                editor27.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                //SAVED CHEKED SETTINGS
                editor28.putBoolean("Plan2dia28", isChecked);
                editor28.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GET ESTADO ANTIGUO DE LOS ITEMS Para que cuanto pongan uno igual que la barra aumente y no salga 0 de nuevo
        if (sp.getBoolean("Plan2dia01", false)) {
            dia01 = 1;}else{dia01=0;}
        if (sp.getBoolean("Plan2dia02", false)) {
            dia02 = 1;}else{dia02=0;}
        if (sp.getBoolean("Plan2dia03", false)) {
            dia03 = 1;}else{dia03=0;}
        if (sp.getBoolean("Plan2dia04", false)) {
            dia04 = 1;}else{dia04=0;}
        if (sp.getBoolean("Plan2dia05", false)) {
            dia05 = 1;}else{dia05=0;}
        if (sp.getBoolean("Plan2dia06", false)) {
            dia06 = 1;}else{dia06=0;}
        if (sp.getBoolean("Plan2dia07", false)) {
            dia07 = 1;}else{dia07=0;}
        if (sp.getBoolean("Plan2dia08", false)) {
            dia08 = 1;}else{dia08=0;}
        if (sp.getBoolean("Plan2dia09", false)) {
            dia09 = 1;}else{dia09=0;}
        if (sp.getBoolean("Plan2dia10", false)) {
            dia10 = 1;}else{dia10=0;}
        if (sp.getBoolean("Plan2dia11", false)) {
            dia11 = 1;}else{dia11=0;}
        if (sp.getBoolean("Plan2dia12", false)) {
            dia12 = 1;}else{dia12=0;}
        if (sp.getBoolean("Plan2dia13", false)) {
            dia13 = 1;}else{dia13=0;}
        if (sp.getBoolean("Plan2dia14", false)) {
            dia14 = 1;}else{dia14=0;}
        if (sp.getBoolean("Plan2dia15", false)) {
            dia15 = 1;}else{dia15=0;}
        if (sp.getBoolean("Plan2dia16", false)) {
            dia16 = 1;}else{dia16=0;}
        if (sp.getBoolean("Plan2dia17", false)) {
            dia17 = 1;}else{dia17=0;}
        if (sp.getBoolean("Plan2dia18", false)) {
            dia18 = 1;}else{dia18=0;}
        if (sp.getBoolean("Plan2dia19", false)) {
            dia19 = 1;}else{dia19=0;}
        if (sp.getBoolean("Plan2dia20", false)) {
            dia20 = 1;}else{dia20=0;}
        if (sp.getBoolean("Plan2dia21", false)) {
            dia21 = 1;}else{dia21=0;}
        // Days 22 to 28 are the only keys this screen's circles change, so their counters start
        // equal to the restored circles. Days 1 to 21 come from the same file as saved by the
        // other week screens.
        if (sp.getBoolean("Plan2dia22", false)) {
            dia22 = 1;}else{dia22=0;}
        if (sp.getBoolean("Plan2dia23", false)) {
            dia23 = 1;}else{dia23=0;}
        if (sp.getBoolean("Plan2dia24", false)) {
            dia24 = 1;}else{dia24=0;}
        if (sp.getBoolean("Plan2dia25", false)) {
            dia25 = 1;}else{dia25=0;}
        if (sp.getBoolean("Plan2dia26", false)) {
            dia26 = 1;}else{dia26=0;}
        if (sp.getBoolean("Plan2dia27", false)) {
            dia27 = 1;}else{dia27=0;}
        if (sp.getBoolean("Plan2dia28", false)) {
            dia28 = 1;}else{dia28=0;}

        return root;
    }

    /**
     * Recounts the progress after a box is unchecked. It lowers counters whose saved key is false
     * and raises the rest, so it does not rely on the counters already matching the saved state
     * from onCreateView.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // The empty then-branch keeps the counter at 1, so only a false or missing key clears it
        // and a never-saved day counts as not done.
        if (sp.getBoolean("Plan2dia01", false)) {
        } else {dia01 = 0;}
        if (sp.getBoolean("Plan2dia02", false)) {
        } else {dia02 = 0;}
        if (sp.getBoolean("Plan2dia03", false)) {
        } else {dia03 = 0;}
        if (sp.getBoolean("Plan2dia04", false)) {
        } else {dia04 = 0;}
        if (sp.getBoolean("Plan2dia05", false)) {
        } else {dia05 = 0;}
        if (sp.getBoolean("Plan2dia06", false)) {
        } else {dia06 = 0;}
        if (sp.getBoolean("Plan2dia07", false)) {
        } else {dia07 = 0;}
        if (sp.getBoolean("Plan2dia08", false)) {
        } else {dia08 = 0;}
        if (sp.getBoolean("Plan2dia09", false)) {
        } else {dia09 = 0;}
        if (sp.getBoolean("Plan2dia10", false)) {
        } else {dia10 = 0;}
        if (sp.getBoolean("Plan2dia11", false)) {
        } else {dia11 = 0;}
        if (sp.getBoolean("Plan2dia12", false)) {
        } else {dia12 = 0;}
        if (sp.getBoolean("Plan2dia13", false)) {
        } else {dia13 = 0;}
        if (sp.getBoolean("Plan2dia14", false)) {
        } else {dia14 = 0;}
        if (sp.getBoolean("Plan2dia15", false)) {
        } else {dia15 = 0;}
        if (sp.getBoolean("Plan2dia16", false)) {
        } else {dia16 = 0;}
        if (sp.getBoolean("Plan2dia17", false)) {
        } else {dia17 = 0;}
        if (sp.getBoolean("Plan2dia18", false)) {
        } else {dia18 = 0;}
        if (sp.getBoolean("Plan2dia19", false)) {
        } else {dia19 = 0;}
        if (sp.getBoolean("Plan2dia20", false)) {
        } else {dia20 = 0;}
        if (sp.getBoolean("Plan2dia21", false)) {
        } else {dia21 = 0;}
        if (sp.getBoolean("Plan2dia22", false)) {
        } else {dia22 = 0;}
        if (sp.getBoolean("Plan2dia23", false)) {
        } else {dia23 = 0;}
        if (sp.getBoolean("Plan2dia24", false)) {
        } else {dia24 = 0;}
        if (sp.getBoolean("Plan2dia25", false)) {
        } else {dia25 = 0;}
        if (sp.getBoolean("Plan2dia26", false)) {
        } else {dia26 = 0;}
        if (sp.getBoolean("Plan2dia27", false)) {
        } else {dia27 = 0;}
        if (sp.getBoolean("Plan2dia28", false)) {
        } else {dia28 = 0;}
        // suma counts the stored done days, from 0 to 28. Summing into a double keeps the fraction
        // when the percent is worked out.
        double suma = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +
                dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 +
                dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Percent of the 28 days. For 10 done, 1000 / 28 is about 35.71.
        double newqty = (100 * suma) / 28;
        double newdias = 28 - suma;
        // The progress views are static fields of Plan2Act, so they must already be set when this
        // runs. The int cast truncates, so the bar and the stored Plan2Percent get 35 for that
        // example, while the %.0f text rounds to 36.
        Plan2Act.progressBar.setProgress((int) newqty);
        Plan2Act.textPercent.setText(String.format("%.0f", newqty));
        // Days left is a whole number, so the format shows it exactly; 10 done gives 18.
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", newdias));
        // Both totals are saved next to the day flags in the Plan2 file, each through its own
        // editor.
        editorTOTAL.putInt("Plan2Percent", (int) newqty);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias", (int) newdias);
        editorTOTALDIAS.apply();

    }

    /**
     * Recounts the progress after a box is checked. It raises counters whose saved key is true
     * and lowers the rest, so a day unchecked elsewhere also brings the total down.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only a true key sets its counter; a missing or false key stays at 0 from the reset
        // above.
        if (sp.getBoolean("Plan2dia01", false)) {dia01 = 1;}
        if (sp.getBoolean("Plan2dia02", false)) {dia02 = 1;}
        if (sp.getBoolean("Plan2dia03", false)) {dia03 = 1;}
        if (sp.getBoolean("Plan2dia04", false)) {dia04 = 1;}
        if (sp.getBoolean("Plan2dia05", false)) {dia05 = 1;}
        if (sp.getBoolean("Plan2dia06", false)) {dia06 = 1;}
        if (sp.getBoolean("Plan2dia07", false)) {dia07 = 1;}
        if (sp.getBoolean("Plan2dia08", false)) {dia08 = 1;}
        if (sp.getBoolean("Plan2dia09", false)) {dia09 = 1;}
        if (sp.getBoolean("Plan2dia10", false)) {dia10 = 1;}
        if (sp.getBoolean("Plan2dia11", false)) {dia11 = 1;}
        if (sp.getBoolean("Plan2dia12", false)) {dia12 = 1;}
        if (sp.getBoolean("Plan2dia13", false)) {dia13 = 1;}
        if (sp.getBoolean("Plan2dia14", false)) {dia14 = 1;}
        if (sp.getBoolean("Plan2dia15", false)) {dia15 = 1;}
        if (sp.getBoolean("Plan2dia16", false)) {dia16 = 1;}
        if (sp.getBoolean("Plan2dia17", false)) {dia17 = 1;}
        if (sp.getBoolean("Plan2dia18", false)) {dia18 = 1;}
        if (sp.getBoolean("Plan2dia19", false)) {dia19 = 1;}
        if (sp.getBoolean("Plan2dia20", false)) {dia20 = 1;}
        if (sp.getBoolean("Plan2dia21", false)) {dia21 = 1;}
        if (sp.getBoolean("Plan2dia22", false)) {dia22 = 1;}
        if (sp.getBoolean("Plan2dia23", false)) {dia23 = 1;}
        if (sp.getBoolean("Plan2dia24", false)) {dia24 = 1;}
        if (sp.getBoolean("Plan2dia25", false)) {dia25 = 1;}
        if (sp.getBoolean("Plan2dia26", false)) {dia26 = 1;}
        if (sp.getBoolean("Plan2dia27", false)) {dia27 = 1;}
        if (sp.getBoolean("Plan2dia28", false)) {dia28 = 1;}

        // The sum and everything after it match lessProgress, so for the same stored flags both
        // methods write the same totals. With all 28 done, the bar gets 100 and 0 days remain.
        double suma = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +
                dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 +
                dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double newqty = (100 * suma) / 28;
        double newdias = 28 - suma;
        Plan2Act.progressBar.setProgress((int) newqty);
        Plan2Act.textPercent.setText(String.format("%.0f", newqty));
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", newdias));
        editorTOTAL.putInt("Plan2Percent",(int) newqty);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias",(int) newdias);
        editorTOTALDIAS.apply();

    }

    /**
     * Every tap on a day button runs the ad step first, then opens a dialog for that button.
     */
    @Override
    public void onClick(View view) {

        //Anuncios
        mostrarAnuncioInt();
        //Choose training type
        boolean[] is4Dias = {sp.getBoolean("4Dias", true)};
        boolean[] is5Dias = {sp.getBoolean("5Dias", false)};
        boolean[] is6Dias = {sp.getBoolean("6Dias", false)};

        // 4Dias falls back to true when the key is missing, while 5Dias and 6Dias fall back to
        // false. With no stored choice, this 4-day mapping is used, which matches the fallback
        // layout in onCreateView.
        if (is4Dias[0]) {
            // With four training days, Button01 to Button04 open day dialogs 1 to 4 and the last
            // three buttons open the rest dialog.
            switch (view.getId()) {
                case R.id.Button01:
                    // Each dialog is built with the fragment's context and the instance is not
                    // kept. The day dialog classes are the ones imported from the S2 package, the
                    // same for all three mappings.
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

        // This check stands apart from the 4-day check above. Between 5 and 6 days the 5-day
        // mapping wins, with Button01 to Button05 for training and Button06 and Button07 for rest.
        if (is5Dias[0]) {
            switch (view.getId()) {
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
        } else if (is6Dias[0]) {
            // With six training days, Button01 to Button06 open their day dialogs and only
            // Button07 opens the rest dialog.
            switch (view.getId()) {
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
     * No ad is shown if any of the monthly, biyearly or yearly subscription flags or the pro
     * purchase flag is stored as true. Otherwise an ad is shown only if a load has finished.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this.getActivity());
                // Clearing the field right after show means taps made before the next load
                // finishes show no ad.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload handles only success. If it fails, the field stays null,
                            // and this method starts no further load while it is null, so no more
                            // ads show until onCreateView loads one again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
