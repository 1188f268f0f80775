/*
 * Builds a seven-row list for days 22 to 28 of a 28-day plan. Tapping a row opens that day's
 * activity, and ticking a row's circle checkbox stores a done flag in the "EstPlan3" preferences
 * file. After each tick or untick, startProgress or lessProgress rereads all 28 flags from that
 * file, recomputes the percent done and the days left, pushes both into static views on Plan3Est
 * and stores them as ints. A tap on any row may also show an interstitial ad; this is skipped when
 * any of four subscription or purchase flags in a second preferences file is set, and a shown ad
 * is followed by a fresh load. onCreateView must run before either progress method, because it
 * sets sp and both total editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Row taps arrive through onClick because each of the seven day rows registers this fragment as
 * its click listener in onCreateView.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{

    /**
     * Opened in onCreateView on the "EstPlan3" file, which holds one done flag per day under the
     * keys "EstPlan3dia01" to "EstPlan3dia28" plus the two totals written by the progress methods;
     * it is null until then.
     */
    SharedPreferences sp;

    /**
     * Row containers for days 22 to 28, bound in that order to the layout ids Button01 to
     * Button07; onClick maps those ids back to the day activities.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;
    /**
     * Checkboxes for days 22 to 28 in the same order, bound to circle_check_box_01 to
     * circle_check_box_07.
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    /**
     * The loaded interstitial ready to show. It is null while no load has finished, after a failed
     * first load, and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Per-day counters: 1 if that day's flag is stored as true, 0 otherwise. They are summed to
     * count the days done, so each must stay 0 or 1 for the percent to stay within 0 to 100.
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
    /**
     * dia22 to dia28 belong to the rows on this screen; the other counters follow keys this
     * fragment only reads.
     */
    int dia22 = 0;
    int dia23 = 0;
    int dia24 = 0;
    int dia25 = 0;
    int dia26 = 0;
    int dia27 = 0;
    int dia28 = 0;

    /**
     * Editors for the stored percent and days left, created in onCreateView. Calling startProgress
     * or lessProgress before the view exists would reach these while they are still null.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Reads the "MyPrf2023_1" file, which is separate from the plan's own file; mode 0 is
     * Context.MODE_PRIVATE. It needs an attached activity.
     */
    private SharedPreferences getPreferenceObject(){ return  getActivity().getSharedPreferences("MyPrf2023_1",0); }
    /**
     * Both lookups read a boolean under the given key and default to false, so an absent key
     * counts as not subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String value){ return getPreferenceObject().getBoolean(value,false); }
    public boolean getPurchaseItemValueFromPref(String value){ return getPreferenceObject().getBoolean(value,false); }

    /**
     * Inflates the list, starts the first ad load, titles the rows, restores each checkbox from
     * storage and then attaches the listeners that save the flags and recompute progress.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is a generic seven-row list; only the text set below ties its rows to days 22
        // to 28.
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // ANUNCIO INTERSTICIAL
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing is done on completion, and the ad load below is started right away without
            // waiting for this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This request serves only the first load; later loads in mostrarAnuncioInt build their
        // own request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and row taps
        // show no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Clearing the field makes taps skip the ad. The only other load call, in
                // mostrarAnuncioInt, runs only after an ad has been shown.
                mInterstitialAd = null;
            }
        });

        //TITULOS DE DIAS Y COMPLETADO

        TextView day1 = (TextView) v.findViewById(R.id.dia1);
        // The generic titles dia1 to dia7 receive the strings for days 22 to 28, so row n shows
        // day 21 + n.
        day1.setText(R.string.dia22);
        TextView day2 = (TextView) v.findViewById(R.id.dia2);
        day2.setText(R.string.dia23);
        TextView day3 = (TextView) v.findViewById(R.id.dia3);
        day3.setText(R.string.dia24);
        TextView day4 = (TextView) v.findViewById(R.id.dia4);
        day4.setText(R.string.dia25);
        TextView day5 = (TextView) v.findViewById(R.id.dia5);
        day5.setText(R.string.dia26);
        TextView day6 = (TextView) v.findViewById(R.id.dia6);
        day6.setText(R.string.dia27);
        TextView day7 = (TextView) v.findViewById(R.id.dia7);
        day7.setText(R.string.dia28);

            //BOTONES PARA LOS DIAS

        Button22 = (LinearLayout) v.findViewById(R.id.Button01); Button22.setOnClickListener(this);
        // Each id Button0n stands for day 21 + n. These seven views are the only ones that
        // register this fragment, so onClick sees no other ids.
        Button23 = (LinearLayout) v.findViewById(R.id.Button02); Button23.setOnClickListener(this);
        Button24 = (LinearLayout) v.findViewById(R.id.Button03); Button24.setOnClickListener(this);
        Button25 = (LinearLayout) v.findViewById(R.id.Button04); Button25.setOnClickListener(this);
        Button26 = (LinearLayout) v.findViewById(R.id.Button05); Button26.setOnClickListener(this);
        Button27 = (LinearLayout) v.findViewById(R.id.Button06); Button27.setOnClickListener(this);
        Button28 = (LinearLayout) v.findViewById(R.id.Button07); Button28.setOnClickListener(this);

        //BOTONES PARA MARCAR LOS DIAS COMPLETEADOS

        checkBox22 = v.findViewById(R.id.circle_check_box_01);
        // The checkboxes follow the same order as the rows: circle_check_box_0n marks day 21 + n.
        checkBox23 = v.findViewById(R.id.circle_check_box_02);
        checkBox24 = v.findViewById(R.id.circle_check_box_03);
        checkBox25 = v.findViewById(R.id.circle_check_box_04);
        checkBox26 = v.findViewById(R.id.circle_check_box_05);
        checkBox27 = v.findViewById(R.id.circle_check_box_06);
        checkBox28 = v.findViewById(R.id.circle_check_box_07);


        // GUARDAR DATOS BOLEANOS

        sp = this.getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // Saved flags are applied before any listener is attached below, so restoring a ticked box
        // here cannot write its flag again or trigger a progress recount.
        checkBox22.setChecked(sp.getBoolean("EstPlan3dia22", false));
        checkBox23.setChecked(sp.getBoolean("EstPlan3dia23", false));
        checkBox24.setChecked(sp.getBoolean("EstPlan3dia24", false));
        checkBox25.setChecked(sp.getBoolean("EstPlan3dia25", false));
        checkBox26.setChecked(sp.getBoolean("EstPlan3dia26", false));
        checkBox27.setChecked(sp.getBoolean("EstPlan3dia27", false));
        checkBox28.setChecked(sp.getBoolean("EstPlan3dia28", false));

        // All editors come from sp. After apply, the new value is visible to sp reads at once,
        // even though the disk write is asynchronous; the progress methods rely on this.
        SharedPreferences.Editor editor22 = sp.edit(); SharedPreferences.Editor editor23 = sp.edit();
        SharedPreferences.Editor editor24 = sp.edit(); SharedPreferences.Editor editor25 = sp.edit();
        SharedPreferences.Editor editor26 = sp.edit(); SharedPreferences.Editor editor27 = sp.edit();
        SharedPreferences.Editor editor28 = sp.edit();
        // These two editors are kept in fields so that the progress methods, which run later from
        // the listeners, can write the totals.
        editorTOTAL = sp.edit(); editorTOTALDIAS = sp.edit();

        // Each listener stores its day's flag before recounting, so the fresh count already
        // includes or excludes the box just changed. Example: with days 1 to 9 stored done,
        // ticking day 22 stores true, and startProgress then counts 10.
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor22.putBoolean("EstPlan3dia22" , isChecked);
                editor22.apply();

                // Both branches recount every flag from storage, so they reach the same totals for
                // the same stored flags; the branch only picks which method runs.
                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor23.putBoolean("EstPlan3dia23" , isChecked);
                editor23.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor24.putBoolean("EstPlan3dia24" , isChecked);
                editor24.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor25.putBoolean("EstPlan3dia25" , isChecked);
                editor25.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor26.putBoolean("EstPlan3dia26" , isChecked);
                editor26.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor27.putBoolean("EstPlan3dia27" , isChecked);
                editor27.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        // Day 28 is the last day of the plan. Ticking it while the other 27 are stored done brings
        // the count to 28, the percent to 100 and the days left to 0.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor28.putBoolean("EstPlan3dia28" , isChecked);
                editor28.apply();

                if (isChecked){
                    startProgress();}
                else {lessProgress();} }});

        //TRACKEAMOS LOS ESTADOS DE LOS BOTONES

        if (sp.getBoolean("EstPlan3dia01", false))
        {dia01 = 1;}
        else {dia01 = 0;}
        if (sp.getBoolean("EstPlan3dia02", false))
        {dia02 = 1;}
        else {dia02 = 0;}
        if (sp.getBoolean("EstPlan3dia03", false))
        {dia03 = 1;}
        else {dia03 = 0;}
        if (sp.getBoolean("EstPlan3dia04", false))
        {dia04 = 1;}
        else {dia04 = 0;}
        if (sp.getBoolean("EstPlan3dia05", false))
        {dia05 = 1;}
        else {dia05 = 0;}
        if (sp.getBoolean("EstPlan3dia06", false))
        {dia06 = 1;}
        else {dia06 = 0;}
        if (sp.getBoolean("EstPlan3dia07", false))
        {dia07 = 1;}
        else {dia07 = 0;}
        if (sp.getBoolean("EstPlan3dia08", false))
        {dia08 = 1;}
        else {dia08 = 0;}
        if (sp.getBoolean("EstPlan3dia09", false))
        {dia09 = 1;}
        else {dia09 = 0;}
        if (sp.getBoolean("EstPlan3dia10", false))
        {dia10 = 1;}
        else {dia10 = 0;}
        if (sp.getBoolean("EstPlan3dia11", false))
        {dia11 = 1;}
        else {dia11 = 0;}
        if (sp.getBoolean("EstPlan3dia12", false))
        {dia12 = 1;}
        else {dia12 = 0;}
        if (sp.getBoolean("EstPlan3dia13", false))
        {dia13 = 1;}
        else {dia13 = 0;}
        if (sp.getBoolean("EstPlan3dia14", false))
        {dia14 = 1;}
        else {dia14 = 0;}
        if (sp.getBoolean("EstPlan3dia15", false))
        {dia15 = 1;}
        else {dia15 = 0;}
        if (sp.getBoolean("EstPlan3dia16", false))
        {dia16 = 1;}
        else {dia16 = 0;}
        if (sp.getBoolean("EstPlan3dia17", false))
        {dia17 = 1;}
        else {dia17 = 0;}
        if (sp.getBoolean("EstPlan3dia18", false))
        {dia18 = 1;}
        else {dia18 = 0;}
        if (sp.getBoolean("EstPlan3dia19", false))
        {dia19 = 1;}
        else {dia19 = 0;}
        if (sp.getBoolean("EstPlan3dia20", false))
        {dia20 = 1;}
        else {dia20 = 0;}
        if (sp.getBoolean("EstPlan3dia21", false))
        {dia21 = 1;}
        else {dia21 = 0;}
        // The counters for all 28 days are loaded here, not only for this week.
        if (sp.getBoolean("EstPlan3dia22", false))
        {dia22 = 1;}
        else {dia22 = 0;}
        if (sp.getBoolean("EstPlan3dia23", false))
        {dia23 = 1;}
        else {dia23 = 0;}
        if (sp.getBoolean("EstPlan3dia24", false))
        {dia24 = 1;}
        else {dia24 = 0;}
        if (sp.getBoolean("EstPlan3dia25", false))
        {dia25 = 1;}
        else {dia25 = 0;}
        if (sp.getBoolean("EstPlan3dia26", false))
        {dia26 = 1;}
        else {dia26 = 0;}
        if (sp.getBoolean("EstPlan3dia27", false))
        {dia27 = 1;}
        else {dia27 = 0;}
        if (sp.getBoolean("EstPlan3dia28", false))
        {dia28 = 1;}
        else {dia28 = 0;}

        // No progress totals are recomputed while the view is built; the percent and days left
        // change only when a box is toggled.
        return v;
    }

    // FUNCION PARA QUITAR EL PORCENTAJE DE PROGRESO SI DESTACHAS UN DIA

    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A day counts only if its key holds true. A missing key reads as false, so its counter
        // drops back to 0.
        if (!sp.getBoolean("EstPlan3dia01", false))
        {dia01 = 0;}
        if (!sp.getBoolean("EstPlan3dia02", false))
        {dia02 = 0;}
        if (!sp.getBoolean("EstPlan3dia03", false))
        {dia03 = 0;}
        if (!sp.getBoolean("EstPlan3dia04", false))
        {dia04 = 0;}
        if (!sp.getBoolean("EstPlan3dia05", false))
        {dia05 = 0;}
        if (!sp.getBoolean("EstPlan3dia06", false))
        {dia06 = 0;}
        if (!sp.getBoolean("EstPlan3dia07", false))
        {dia07 = 0;}
        if (!sp.getBoolean("EstPlan3dia08", false))
        {dia08 = 0;}
        if (!sp.getBoolean("EstPlan3dia09", false))
        {dia09 = 0;}
        if (!sp.getBoolean("EstPlan3dia10", false))
        {dia10 = 0;}
        if (!sp.getBoolean("EstPlan3dia11", false))
        {dia11 = 0;}
        if (!sp.getBoolean("EstPlan3dia12", false))
        {dia12 = 0;}
        if (!sp.getBoolean("EstPlan3dia13", false))
        {dia13 = 0;}
        if (!sp.getBoolean("EstPlan3dia14", false))
        {dia14 = 0;}
        if (!sp.getBoolean("EstPlan3dia15", false))
        {dia15 = 0;}
        if (!sp.getBoolean("EstPlan3dia16", false))
        {dia16 = 0;}
        if (!sp.getBoolean("EstPlan3dia17", false))
        {dia17 = 0;}
        if (!sp.getBoolean("EstPlan3dia18", false))
        {dia18 = 0;}
        if (!sp.getBoolean("EstPlan3dia19", false))
        {dia19 = 0;}
        if (!sp.getBoolean("EstPlan3dia20", false))
        {dia20 = 0;}
        if (!sp.getBoolean("EstPlan3dia21", false))
        {dia21 = 0;}
        if (!sp.getBoolean("EstPlan3dia22", false))
        {dia22 = 0;}
        if (!sp.getBoolean("EstPlan3dia23", false))
        {dia23 = 0;}
        if (!sp.getBoolean("EstPlan3dia24", false))
        {dia24 = 0;}
        if (!sp.getBoolean("EstPlan3dia25", false))
        {dia25 = 0;}
        if (!sp.getBoolean("EstPlan3dia26", false))
        {dia26 = 0;}
        if (!sp.getBoolean("EstPlan3dia27", false))
        {dia27 = 0;}
        if (!sp.getBoolean("EstPlan3dia28", false))
        {dia28 = 0;}

        //VALOR DE PROGRESO TOTAL Y DIAS RESTANTES

        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // With 10 days stored done, percent is 1000 / 28 = 35.71... and diasRest is 18. Doing the
        // division on doubles keeps the fraction until the casts below.
        double percent = (total * 100) / 28;
        double diasRest = 28 - total;

        // progressBar, textPercent and textDiasRestantes are static fields on Plan3Est; they must
        // hold views before any toggle reaches here, or these calls fail on null.
        Plan3Est.progressBar.setProgress((int) percent);
        // The bar gets the truncated value while the text rounds, so 35.71 sets the bar to 35 but
        // displays "36".
        Plan3Est.textPercent.setText(String.format("%.0f", percent));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", diasRest));

        // The stored percent is truncated like the bar, so 10 days store 35 and all 28 store 100.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) percent);
        editorTOTAL.apply();

        // Days left is stored as a whole number under its own key; 0 means all 28 flags are set.
        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) diasRest);
        editorTOTALDIAS.apply();
    }

    // FUNCION PARA COMENZAR EL PORCENTAJE DE PROGRESO SI TACHAS UN DIA

    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // This is the same recount as in lessProgress, starting from 0 instead of 1. For the same
        // stored flags, both end with identical counters.
        if (sp.getBoolean("EstPlan3dia01", false))
        {dia01 = 1;}
        if (sp.getBoolean("EstPlan3dia02", false))
        {dia02 = 1;}
        if (sp.getBoolean("EstPlan3dia03", false))
        {dia03 = 1;}
        if (sp.getBoolean("EstPlan3dia04", false))
        {dia04 = 1;}
        if (sp.getBoolean("EstPlan3dia05", false))
        {dia05 = 1;}
        if (sp.getBoolean("EstPlan3dia06", false))
        {dia06 = 1;}
        if (sp.getBoolean("EstPlan3dia07", false))
        {dia07 = 1;}
        if (sp.getBoolean("EstPlan3dia08", false))
        {dia08 = 1;}
        if (sp.getBoolean("EstPlan3dia09", false))
        {dia09 = 1;}
        if (sp.getBoolean("EstPlan3dia10", false))
        {dia10 = 1;}
        if (sp.getBoolean("EstPlan3dia11", false))
        {dia11 = 1;}
        if (sp.getBoolean("EstPlan3dia12", false))
        {dia12 = 1;}
        if (sp.getBoolean("EstPlan3dia13", false))
        {dia13 = 1;}
        if (sp.getBoolean("EstPlan3dia14", false))
        {dia14 = 1;}
        if (sp.getBoolean("EstPlan3dia15", false))
        {dia15 = 1;}
        if (sp.getBoolean("EstPlan3dia16", false))
        {dia16 = 1;}
        if (sp.getBoolean("EstPlan3dia17", false))
        {dia17 = 1;}
        if (sp.getBoolean("EstPlan3dia18", false))
        {dia18 = 1;}
        if (sp.getBoolean("EstPlan3dia19", false))
        {dia19 = 1;}
        if (sp.getBoolean("EstPlan3dia20", false))
        {dia20 = 1;}
        if (sp.getBoolean("EstPlan3dia21", false))
        {dia21 = 1;}
        if (sp.getBoolean("EstPlan3dia22", false))
        {dia22 = 1;}
        if (sp.getBoolean("EstPlan3dia23", false))
        {dia23 = 1;}
        if (sp.getBoolean("EstPlan3dia24", false))
        {dia24 = 1;}
        if (sp.getBoolean("EstPlan3dia25", false))
        {dia25 = 1;}
        if (sp.getBoolean("EstPlan3dia26", false))
        {dia26 = 1;}
        if (sp.getBoolean("EstPlan3dia27", false))
        {dia27 = 1;}
        if (sp.getBoolean("EstPlan3dia28", false))
        {dia28 = 1;}

        //VALOR DE PROGRESO TOTAL Y DIAS RESTANTES

        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 +
                dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // Zero days done gives 0 percent and 28 days left. The divisor 28 is the plan length, so
        // the percent reaches 100 only when all 28 keys hold true.
        double percent = (total * 100) / 28;
        double diasRest = 28 - total;

        // These static views are shared with lessProgress, so whichever method ran last decides
        // what they show.
        Plan3Est.progressBar.setProgress((int) percent);
        Plan3Est.textPercent.setText(String.format("%.0f", percent));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", diasRest));

        // Both totals are overwritten on every toggle, replacing the values from any earlier
        // toggle.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) diasRest);
        editorTOTALDIAS.apply();
    }

    /**
     * Opens the activity for the tapped day, then tries to show an interstitial. The ad call runs
     * after startActivity for every click this fragment receives, whichever case matched.
     */
    @Override
    public void onClick(@NonNull View v) {

        switch (v.getId()){

            case R.id.Button01:
                // Button01 is the first row, titled day 22, so it opens Dia22; each later case
                // keeps the same offset of 21.
                Intent dia1 = new Intent(getContext(), Dia22.class);
                startActivity(dia1);
                break;

            case R.id.Button02:
                Intent dia2= new Intent(getContext(), Dia23.class);
                startActivity(dia2);
                break;

            case R.id.Button03:
                Intent dia3 = new Intent(getContext(), Dia24.class);
                startActivity(dia3);
                break;

            case R.id.Button04:
                Intent dia4 = new Intent(getContext(), Dia25.class);
                startActivity(dia4);
                break;

            case R.id.Button05:
                Intent dia5 = new Intent(getContext(), Dia26.class);
                startActivity(dia5);
                break;

            case R.id.Button06:
                Intent dia6 = new Intent(getContext(), Dia27.class);
                startActivity(dia6);
                break;

            case R.id.Button07:
                Intent dia7 = new Intent(getContext(), Dia28.class);
                startActivity(dia7);
                break;

        }

        //FUNCION INT
        mostrarAnuncioInt();
    }

    /**
     * Shows a loaded interstitial unless a stored entitlement flag is set. The flags are read on
     * every tap, so a flag set elsewhere takes effect at the next tap without rebuilding the view.
     */
    private void mostrarAnuncioInt(){
        // Four keys from SubsActivity are checked, and the first one found true ends the check;
        // the empty branch then does nothing and no ad is shown or loaded.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||getSubscribeItemValueFromPref(SubsActivity.yearlyId)||getPurchaseItemValueFromPref(SubsActivity.proId)) {
        } else {
            // The ad is shown only if one has loaded. The field is cleared after showing, so
            // later clicks do not reuse the same ad object.
            if (mInterstitialAd != null) {
                // The host activity is passed in to present the ad over the day activity just
                // started.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled. A failed reload leaves the field null from
                            // the line above, and no further load starts here because loading
                            // follows only a shown ad.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // The next tap that passes the entitlement check shows this ad and
                                // starts another load.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }

    }
}
