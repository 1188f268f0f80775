/*
 * Shows days 22 to 28 of the stored "Plan4" plan as seven tappable rows, each with a tick box, and
 * picks its layout from whichever of the 4-, 5- or 6-day flags is stored as true. Ticking or
 * unticking a box saves that day's flag. It then recounts all 28 stored day flags, writes the
 * percentage and remaining days to static views on Plan4Act, and stores both numbers back in the
 * same preferences file. Tapping a row first tries to show an interstitial ad to users with no
 * stored subscription or purchase, then opens a day dialog or a rest dialog chosen by the
 * day-count flags. onCreateView must run before any tick or tap, because it opens the preferences
 * and creates the editors the recount uses.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener for all seven rows, so onClick tells the rows apart only
 * by view id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{

    /**
     * The "Plan4" preferences file, opened in onCreateView; it holds the day-count flags, every
     * per-day tick flag and the two stored totals. It stays null until onCreateView runs, so
     * onClick and both recompute methods depend on that having happened first.
     */
    SharedPreferences sp;

    /**
     * Rows for days 22 to 28, bound in order to layout ids Button01 to Button07, so the nth row on
     * screen is day 21+n; onClick switches on those layout ids, not on these fields.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * The most recently loaded interstitial, or null when none is ready; the load callbacks set it
     * and mostrarAnuncioInt uses it at most once before clearing it.
     */
    private InterstitialAd mInterstitialAd;

    //Dias Exercises
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    //Progress Bar
    int dia01=0,dia02=0,dia03=0,dia04=0,dia05=0,dia06=0,dia07=0,dia08=0,dia09=0,dia10=0,dia11=0,dia12=0,dia13=0,dia14=0,dia15=0,dia16=0,dia17=0,dia18=0,dia19=0,dia20=0,dia21=0,dia22=0,dia23=0,dia24=0,dia25=0,dia26=0,dia27=0,dia28=0;
    /**
     * Editors for the two stored totals, created in onCreateView and reused by every recompute;
     * calling startProgress or lessProgress before onCreateView would dereference null here.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens a second preferences file, separate from "Plan4", with mode 0 (private); getActivity()
     * must be non-null, so the fragment has to be attached when this is called.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * True only when the stored flag for productId is true; a missing key counts as false. It
     * reads the same file and key as getPurchaseItemValueFromPref does for the same id.
     */
    public boolean getSubscribeItemValueFromPref( String productId) {
        return getPreferenceObject().getBoolean(
                productId, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref; mostrarAnuncioInt uses it for the one-time
     * purchase id.
     */
    public boolean getPurchaseItemValueFromPref( String productId) {
        return getPreferenceObject().getBoolean(
                productId, false);
    }

    /**
     * Builds the view, starts an ad load, restores the stored ticks and only then attaches the box
     * listeners, so restoring ticks neither writes back nor recomputes.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Default layout, kept only when none of the three day-count flags is stored as true.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // The initialization result is ignored; the ad load below starts at once without waiting
        // for this callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Fills mInterstitialAd asynchronously; a failed load sets it to null, so
        // mostrarAnuncioInt skips showing until some later load succeeds.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        sp = getActivity().getSharedPreferences("Plan4",
                Context.MODE_PRIVATE);

        // The first flag found true, checked in the order 4, 5, 6, picks the layout; the 4-day
        // case inflates the same layout as the default. Whichever layout wins must contain ids
        // Button01 to Button07 and circle_check_box_01 to circle_check_box_07, because every
        // lookup below is used without a null check.
        if (sp.getBoolean("4Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        Button22 = (LinearLayout) v.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);

        Button23 = (LinearLayout) v.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);

        Button24 = (LinearLayout) v.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);

        Button25 = (LinearLayout) v.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);

        Button26 = (LinearLayout) v.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);

        Button27 = (LinearLayout) v.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);

        Button28 = (LinearLayout) v.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        // Boxes follow the same order as the rows; their ticks come from keys Plan4dia22 to
        // Plan4dia28, the same keys their listeners write to.
        checkBox22 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_01);
        checkBox23 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_02);
        checkBox24 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_03);
        checkBox25 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_04);
        checkBox26 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_05);
        checkBox27 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_06);
        checkBox28 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_07);

        //CHECKBOXS CARGAR TICK

        checkBox22.setChecked(sp.getBoolean("Plan4dia22", false));
        checkBox23.setChecked(sp.getBoolean("Plan4dia23", false));
        checkBox24.setChecked(sp.getBoolean("Plan4dia24", false));
        checkBox25.setChecked(sp.getBoolean("Plan4dia25", false));
        checkBox26.setChecked(sp.getBoolean("Plan4dia26", false));
        checkBox27.setChecked(sp.getBoolean("Plan4dia27", false));
        checkBox28.setChecked(sp.getBoolean("Plan4dia28", false));

        //CHECKBOXS GUARDAR TICK

        final SharedPreferences.Editor editor22 = sp.edit();
        final SharedPreferences.Editor editor23 = sp.edit();
        final SharedPreferences.Editor editor24 = sp.edit();
        final SharedPreferences.Editor editor25 = sp.edit();
        final SharedPreferences.Editor editor26 = sp.edit();
        final SharedPreferences.Editor editor27 = sp.edit();
        final SharedPreferences.Editor editor28 = sp.edit();

        // Kept in fields rather than locals because the recompute methods run later, outside this
        // method; a new view replaces both editors.
        editorTOTAL = sp.edit(); //ESTE ES EL QUE ME VA A CONTROLAR LA CANTIDAD DE TICKS QUE TENGO
        editorTOTALDIAS = sp.edit(); //ESTE ES EL QUE ME VA A CONTROLAR LA CANTIDAD DE DIAS FALTANTES

        /////////////////BOX 1//////////////////

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the recompute on the next line already reads this new flag.
                editor22.putBoolean("Plan4dia22", isChecked);
                editor22.apply();
                // A tick or an untick sets every counter from its stored flag. See startProgress
                // and lessProgress.
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 2//////////////////

        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor23.putBoolean("Plan4dia23", isChecked);
                editor23.apply();
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 3//////////////////

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor24.putBoolean("Plan4dia24", isChecked);
                editor24.apply();
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 4//////////////////

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor25.putBoolean("Plan4dia25", isChecked);
                editor25.apply();
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 5//////////////////

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor26.putBoolean("Plan4dia26", isChecked);
                editor26.apply();
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 6//////////////////

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor27.putBoolean("Plan4dia27", isChecked);
                editor27.apply();
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        /////////////////BOX 7//////////////////

        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor28.putBoolean("Plan4dia28", isChecked);
                editor28.apply();
                // Same save-then-recompute order as the other boxes; swapping the two steps would
                // count the old flag for day 28.
                if(isChecked){startProgress();} else{lessProgress();}
            }
        });

        // Seeds the 28 counters from stored flags. Each recompute sets them from the stored flags
        // again. Each counter is only 0 or 1. These reads use the key names exactly as written
        // here.
        if(sp.getBoolean("Plan4dia01", false)){dia01 = 1;} else {dia01 = 0;}
        if(sp.getBoolean("Plan4dia02", false)){dia02 = 1;} else {dia02 = 0;}
        if(sp.getBoolean("Plan4dia03", false)){dia03 = 1;} else {dia03 = 0;}
        if(sp.getBoolean("Plan4dia04", false)){dia04 = 1;} else {dia04 = 0;}
        if(sp.getBoolean("Plan4dia05", false)){dia05 = 1;} else {dia05 = 0;}
        if(sp.getBoolean("Plan4dia06", false)){dia06 = 1;} else {dia06 = 0;}
        if(sp.getBoolean("Plan4dia07", false)){dia07 = 1;} else {dia07 = 0;}
        if(sp.getBoolean("Plan4dia08", false)){dia08 = 1;} else {dia08 = 0;}
        if(sp.getBoolean("Plan4dia09", false)){dia09 = 1;} else {dia09 = 0;}
        if(sp.getBoolean("Plan4dia10", false)){dia10 = 1;} else {dia10 = 0;}
        if(sp.getBoolean("Plan4dia11", false)){dia11 = 1;} else {dia11 = 0;}
        if(sp.getBoolean("Plan4dia12", false)){dia12 = 1;} else {dia12 = 0;}
        if(sp.getBoolean("Plan4dia13", false)){dia13 = 1;} else {dia13 = 0;}
        if(sp.getBoolean("Plan4dia14", false)){dia14 = 1;} else {dia14 = 0;}
        if(sp.getBoolean("Plan4dia15", false)){dia15 = 1;} else {dia15 = 0;}
        if(sp.getBoolean("Plan4dia16", false)){dia16 = 1;} else {dia16 = 0;}
        if(sp.getBoolean("Plan4dia17", false)){dia17 = 1;} else {dia17 = 0;}
        if(sp.getBoolean("Plan4dia18", false)){dia18 = 1;} else {dia18 = 0;}
        if(sp.getBoolean("Plan4dia19", false)){dia19 = 1;} else {dia19 = 0;}
        if(sp.getBoolean("Plan4dia20", false)){dia20 = 1;} else {dia20 = 0;}
        if(sp.getBoolean("Plan4dia21", false)){dia21 = 1;} else {dia21 = 0;}
        // Days 22 to 28 match the keys the boxes in this fragment save; days 1 to 21 are only read
        // here, never written.
        if(sp.getBoolean("Plan4dia22", false)){dia22 = 1;} else {dia22 = 0;}
        if(sp.getBoolean("Plan4dia23", false)){dia23 = 1;} else {dia23 = 0;}
        if(sp.getBoolean("Plan4dia24", false)){dia24 = 1;} else {dia24 = 0;}
        if(sp.getBoolean("Plan4dia25", false)){dia25 = 1;} else {dia25 = 0;}
        if(sp.getBoolean("Plan4dia26", false)){dia26 = 1;} else {dia26 = 0;}
        if(sp.getBoolean("Plan4dia27", false)){dia27 = 1;} else {dia27 = 0;}
        if(sp.getBoolean("Plan4dia28", false)){dia28 = 1;} else {dia28 = 0;}

        // Returns the view from the last inflate; when a day-count flag chose a layout, the first
        // inflated view is discarded.
        return v;
    }

    /**
     * Recomputes after an untick. A counter is cleared to 0 when its stored flag is false, and is
     * set to 1 when it is true.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A stored true leaves the 1 in place; only days not stored as done drop to 0.
        if(sp.getBoolean("Plan4dia01", false)){} else {dia01 = 0;}
        if(sp.getBoolean("Plan4dia02", false)){} else {dia02 = 0;}
        if(sp.getBoolean("Plan4dia03", false)){} else {dia03 = 0;}
        if(sp.getBoolean("Plan4dia04", false)){} else {dia04 = 0;}
        if(sp.getBoolean("Plan4dia05", false)){} else {dia05 = 0;}
        if(sp.getBoolean("Plan4dia06", false)){} else {dia06 = 0;}
        if(sp.getBoolean("Plan4dia07", false)){} else {dia07 = 0;}
        if(sp.getBoolean("Plan4dia08", false)){} else {dia08 = 0;}
        if(sp.getBoolean("Plan4dia09", false)){} else {dia09 = 0;}
        if(sp.getBoolean("Plan4dia10", false)){} else {dia10 = 0;}
        if(sp.getBoolean("Plan4dia11", false)){} else {dia11 = 0;}
        if(sp.getBoolean("Plan4dia12", false)){} else {dia12 = 0;}
        if(sp.getBoolean("Plan4dia13", false)){} else {dia13 = 0;}
        if(sp.getBoolean("Plan4dia14", false)){} else {dia14 = 0;}
        if(sp.getBoolean("Plan4dia15", false)){} else {dia15 = 0;}
        if(sp.getBoolean("Plan4dia16", false)){} else {dia16 = 0;}
        if(sp.getBoolean("Plan4dia17", false)){} else {dia17 = 0;}
        if(sp.getBoolean("Plan4dia18", false)){} else {dia18 = 0;}
        if(sp.getBoolean("Plan4dia19", false)){} else {dia19 = 0;}
        if(sp.getBoolean("Plan4dia20", false)){} else {dia20 = 0;}
        if(sp.getBoolean("Plan4dia21", false)){} else {dia21 = 0;}
        if(sp.getBoolean("Plan4dia22", false)){} else {dia22 = 0;}
        if(sp.getBoolean("Plan4dia23", false)){} else {dia23 = 0;}
        if(sp.getBoolean("Plan4dia24", false)){} else {dia24 = 0;}
        if(sp.getBoolean("Plan4dia25", false)){} else {dia25 = 0;}
        if(sp.getBoolean("Plan4dia26", false)){} else {dia26 = 0;}
        if(sp.getBoolean("Plan4dia27", false)){} else {dia27 = 0;}
        if(sp.getBoolean("Plan4dia28", false)){} else {dia28 = 0;}

        // Sum of the 28 counters, from 0 to 28; it is held as a double so the percentage below
        // divides without integer truncation.
        double TotalPorcentaje = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // With 10 days done this is 1000/28 = 35.714...; 7 days gives exactly 25, 28 days gives
        // 100 and none gives 0.
        double porcentaje = (TotalPorcentaje * 100)/28;

        // Days still not done across the whole plan, e.g. 28 - 10 = 18; always a whole number
        // because the counters are ints.
        double diasRestantes = 28-TotalPorcentaje;

        // The bar value is truncated, so 35.714 shows as 35. Plan4Act's static views must already
        // exist whenever a box changes.
        Plan4Act.progressBar.setProgress((int)(porcentaje));

        // %.0f rounds rather than truncates, so the same 10 days shows "36" while the bar sits at
        // 35; the format uses the default locale.
        Plan4Act.textPercent.setText(String.format("%.0f", porcentaje));

        Plan4Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored percent is the truncated value, 35 in the example, so it matches the bar
        // rather than the text.
        editorTOTAL.putInt("Plan4Percent", (int)porcentaje);
        editorTOTAL.apply();
        // A separate editor on the same file; each apply() writes only the key put on its own
        // editor.
        editorTOTALDIAS.putInt("Plan4Dias", (int)diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Recomputes after a tick. A counter is set to 1 when its stored flag is true, and is cleared
     * to 0 when it is false. The math and outputs are the same as in lessProgress.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only days stored as true become 1; the rest keep the 0 set just above.
        if(sp.getBoolean("Plan4dia01", false)){dia01 = 1;}
        if(sp.getBoolean("Plan4dia02", false)){dia02 = 1;}
        if(sp.getBoolean("Plan4dia03", false)){dia03 = 1;}
        if(sp.getBoolean("Plan4dia04", false)){dia04 = 1;}
        if(sp.getBoolean("Plan4dia05", false)){dia05 = 1;}
        if(sp.getBoolean("Plan4dia06", false)){dia06 = 1;}
        if(sp.getBoolean("Plan4dia07", false)){dia07 = 1;}
        if(sp.getBoolean("Plan4dia08", false)){dia08 = 1;}
        if(sp.getBoolean("Plan4dia09", false)){dia09 = 1;}
        if(sp.getBoolean("Plan4dia10", false)){dia10 = 1;}
        if(sp.getBoolean("Plan4dia11", false)){dia11 = 1;}
        if(sp.getBoolean("Plan4dia12", false)){dia12 = 1;}
        if(sp.getBoolean("Plan4dia13", false)){dia13 = 1;}
        if(sp.getBoolean("Plan4dia14", false)){dia14 = 1;}
        if(sp.getBoolean("Plan4dia15", false)){dia15 = 1;}
        if(sp.getBoolean("Plan4dia16", false)){dia16 = 1;}
        if(sp.getBoolean("Plan4dia17", false)){dia17 = 1;}
        if(sp.getBoolean("Plan4dia18", false)){dia18 = 1;}
        if(sp.getBoolean("Plan4dia19", false)){dia19 = 1;}
        if(sp.getBoolean("Plan4dia20", false)){dia20 = 1;}
        if(sp.getBoolean("Plan4dia21", false)){dia21 = 1;}
        if(sp.getBoolean("Plan4dia22", false)){dia22 = 1;}
        if(sp.getBoolean("Plan4dia23", false)){dia23 = 1;}
        if(sp.getBoolean("Plan4dia24", false)){dia24 = 1;}
        if(sp.getBoolean("Plan4dia25", false)){dia25 = 1;}
        if(sp.getBoolean("Plan4dia26", false)){dia26 = 1;}
        if(sp.getBoolean("Plan4dia27", false)){dia27 = 1;}
        if(sp.getBoolean("Plan4dia28", false)){dia28 = 1;}

        double TotalPorcentaje = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Same arithmetic as lessProgress: for example, 7 stored days give 700/28 = 25 percent and
        // 21 days left.
        double porcentaje = (TotalPorcentaje * 100)/28;

        double diasRestantes = 28-TotalPorcentaje;

        Plan4Act.progressBar.setProgress((int)(porcentaje));

        Plan4Act.textPercent.setText(String.format("%.0f", porcentaje));

        Plan4Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Stores the same truncated percent and remaining-day count as lessProgress does.
        editorTOTAL.putInt("Plan4Percent", (int)porcentaje);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan4Dias", (int)diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs for every row. The ad attempt comes before the dialog, so one tap can trigger both.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        mostrarAnuncioInt();
        // Unlike onCreateView, a missing 4Dias key counts as true here, so with no day-count
        // stored the 4-day mapping is used even though the default layout was shown.
        boolean [] plan22Dias = {sp.getBoolean("4Dias", true)};
        boolean [] plan23Dias = {sp.getBoolean("5Dias", false)};
        boolean [] plan24Dias = {sp.getBoolean("6Dias", false)};

        // Four-day mapping: rows 1 to 4 open day dialogs 1 to 4 and rows 5 to 7 open the rest
        // dialog. This block is not chained to the ones below, so it is tested independently of
        // the 5- and 6-day flags.
        if (plan22Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog DIA01 = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog DIA02 = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog DIA03 = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog DIA04 = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    // Each case only constructs a dialog with the fragment's context; the local
                    // variable is not used again.
                    DialogDescanso DIADES1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso DIADES2 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso DIADES3 = new DialogDescanso(getContext());
                    break;
            }
        }

        // Five-day mapping: rows 1 to 5 open day dialogs 1 to 5 and rows 6 and 7 open the rest
        // dialog. The 6-day block is tried only when the 5-day flag is false.
        if (plan23Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog DIA01 = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog DIA02 = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog DIA03 = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog DIA04 = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog DIA05 = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    DialogDescanso DIADES1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso DIADES2 = new DialogDescanso(getContext());
                    break;
            }
        } else if (plan24Dias[0]) {
            // Six-day mapping: rows 1 to 6 open day dialogs 1 to 6 and only row 7 opens the rest
            // dialog.
            switch (v.getId()) {
                case R.id.Button01:
                    Dia01Dialog DIA01 = new Dia01Dialog(getContext());
                    break;
                case R.id.Button02:
                    Dia02Dialog DIA02 = new Dia02Dialog(getContext());
                    break;
                case R.id.Button03:
                    Dia03Dialog DIA03 = new Dia03Dialog(getContext());
                    break;
                case R.id.Button04:
                    Dia04Dialog DIA04 = new Dia04Dialog(getContext());
                    break;
                case R.id.Button05:
                    Dia05Dialog DIA05 = new Dia05Dialog(getContext());
                    break;
                case R.id.Button06:
                    Dia06Dialog DIA06 = new Dia06Dialog(getContext());
                    break;
                case R.id.Button07:
                    DialogDescanso DIADES = new DialogDescanso(getContext());
                    break;

            }
        }
    }

    /**
     * Shows an ad only when neither of the two conditions below blocks it: none of the three
     * subscription ids and not the purchase id may be stored as true, and an ad must have loaded.
     * Otherwise it does nothing and onClick goes straight on to the dialog.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // The same loaded ad instance is not shown again on later clicks, because the field is
            // cleared and a new ad is loaded after each show.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This reload has no failure override, so after a failed reload
                                // the field stays null. No further load starts until onCreateView
                                // runs again, because a load here follows only a show.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
