/*
 * Shows the second week, days 8 to 14, of a 28-day stretching plan as seven rows, each with a
 * check circle, and opens the matching day screen when a row is tapped. Each check circle's state
 * is stored as a boolean in the "EstPlan1" preferences. Toggling one rereads all 28 day keys,
 * counts the days done, and pushes the percentage and days left into the static views of Plan1Est.
 * It also saves both numbers back to the same preferences. Each row tap can also show an
 * interstitial ad, unless a subscription or purchase flag is set. onCreateView must run first,
 * since the preferences handle, the editors and the ad all come from it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Uses one click handler for all seven rows, switching on the view id. Progress methods share the
 * day counters and the two total editors declared below.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {
    /**
     * The check circles for days 8 to 14, bound to the shared layout ids circle_check_box_01 to
     * 07.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;
    /**
     * Tappable rows for days 8 to 14, bound to layout ids Button01 to Button07, so the id in
     * onClick is one week behind the day it opens.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Handle to the "EstPlan1" preferences, set in onCreateView; every read and write of day and
     * total keys goes through it.
     */
    SharedPreferences sp;
    /**
     * One counter per plan day, each 0 or 1, so their sum is the number of days done, from 0 to
     * 28.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0,
            dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0,
            dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;
    /**
     * Writes EstPlan1TOTAL, the whole percentage. Like the next editor, it stays null until
     * onCreateView, so calling startProgress or lessProgress earlier throws a
     * NullPointerException.
     */
    SharedPreferences.Editor editorTOTAL = null;
    /**
     * Writes EstPlan1TOTALDIAS, the number of days still left, in the same "EstPlan1" file.
     */
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Holds a loaded interstitial, or null while none is ready, after a failed load, or once one
     * has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags live in the "MyPrf2023_1" file, separate from the plan
     * progress file, and reading it needs the fragment to be attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Reads a stored subscription or purchase flag

    public boolean getSubscribeItemValueFromPref(String ITEM_TYPE) {
        // A missing key reads as false, so a user with no stored flag counts as not subscribed.
        return getPreferenceObject().getBoolean(ITEM_TYPE, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, kept under its own name for the one-time
     * purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String ITEM_TYPE) {
        return getPreferenceObject().getBoolean(ITEM_TYPE, false);
    }

    /**
     * Builds the view, starts the ad load, binds rows and check circles, restores their state,
     * attaches the listeners, then fills all 28 counters from storage.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        // The layout is shared with the other weeks, and false leaves attaching the view to the
        // fragment manager.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        //CODIGO ADMOB PARA construir el anuncio
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus InitializationStatus) {
            }
        });
        // Load Admob Interstitial Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: the field stays null until onAdLoaded runs, so a row tapped
        // before then shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Kept for mostrarAnuncioInt, which shows it once and then clears it.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Null makes mostrarAnuncioInt skip the ad instead of showing a failed one.
                mInterstitialAd = null;

            }
        });

        ((TextView) view.findViewById(R.id.dia1)).setText(R.string.dia8);
        ((TextView) view.findViewById(R.id.dia2)).setText(R.string.dia9);
        ((TextView) view.findViewById(R.id.dia3)).setText(R.string.dia10);
        ((TextView) view.findViewById(R.id.dia4)).setText(R.string.dia11);
        ((TextView) view.findViewById(R.id.dia5)).setText(R.string.dia12);
        ((TextView) view.findViewById(R.id.dia6)).setText(R.string.dia13);
        ((TextView) view.findViewById(R.id.dia7)).setText(R.string.dia14);

        // Each row uses this fragment as its listener, so all seven taps reach onClick.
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


        // The circles are looked up by the same 01 to 07 suffixes, but they map to keys dia08 to
        // dia14.
        checkBox08 = view.findViewById(R.id.circle_check_box_01);
        checkBox09 = view.findViewById(R.id.circle_check_box_02);
        checkBox10 = view.findViewById(R.id.circle_check_box_03);
        checkBox11 = view.findViewById(R.id.circle_check_box_04);
        checkBox12 = view.findViewById(R.id.circle_check_box_05);
        checkBox13 = view.findViewById(R.id.circle_check_box_06);
        checkBox14 = view.findViewById(R.id.circle_check_box_07);

        // The same file holds all 28 day keys of this plan, written from every week's screen, plus
        // the two totals.
        sp = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);
        boolean isCheckedFirst08 = sp.getBoolean("EstPlan1dia08", false);
        // State is restored before any listener is attached below, so these setChecked calls
        // cannot reach the handlers that write storage and recount.
        checkBox08.setChecked(isCheckedFirst08);

        boolean isCheckedFirst09 = sp.getBoolean("EstPlan1dia09", false);
        checkBox09.setChecked(isCheckedFirst09);

        boolean isCheckedFirst10 = sp.getBoolean("EstPlan1dia10", false);
        checkBox10.setChecked(isCheckedFirst10);

        boolean isCheckedFirst11 = sp.getBoolean("EstPlan1dia11", false);
        checkBox11.setChecked(isCheckedFirst11);

        boolean isCheckedFirst12 = sp.getBoolean("EstPlan1dia12", false);
        checkBox12.setChecked(isCheckedFirst12);

        boolean isCheckedFirst13 = sp.getBoolean("EstPlan1dia13", false);
        checkBox13.setChecked(isCheckedFirst13);

        boolean isCheckedFirst14 = sp.getBoolean("EstPlan1dia14", false);
        checkBox14.setChecked(isCheckedFirst14);


        // One editor per day. Each handler only ever puts its own key, so an apply never carries
        // another day's pending change.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11 = sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();

        // Both total editors are created once here and reused on every toggle, each apply writing
        // only its single int key.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                // apply updates the in-memory preferences at once and writes to disk later. That
                // is why the recount right after it already sees this toggle; putting the recount
                // first would count the old state.
                editor08.putBoolean("EstPlan1dia08", isChecked);
                editor08.apply();

                // Checking and unchecking both set every flag from storage, so either path leaves
                // all 28 flags matching it.
                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern as day 8, for key EstPlan1dia09.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor09.putBoolean("EstPlan1dia09", isChecked);
                editor09.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern, for key EstPlan1dia10.
        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor10.putBoolean("EstPlan1dia10", isChecked);
                editor10.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern, for key EstPlan1dia11.
        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor11.putBoolean("EstPlan1dia11", isChecked);
                editor11.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern, for key EstPlan1dia12.
        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor12.putBoolean("EstPlan1dia12", isChecked);
                editor12.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern, for key EstPlan1dia13.
        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor13.putBoolean("EstPlan1dia13", isChecked);
                editor13.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // Same store-then-recount pattern, for key EstPlan1dia14, the last day of this week.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {

                editor14.putBoolean("EstPlan1dia14", isChecked);
                editor14.apply();

                if (isChecked) startProgress();
                else lessProgress();

            }
        });

        // cargar los estados guardados de los 28 dias

        boolean isChecked01 = sp.getBoolean("EstPlan1dia01", false);
        // Fills counters for all 28 days, not just this week's, mapping true to 1 and a missing or
        // false key to 0. No sum is taken here, so opening the screen writes no totals and updates
        // no Plan1Est views.
        if (isChecked01) dia01 = 1;
        else dia01 = 0;

        boolean isChecked02 = sp.getBoolean("EstPlan1dia02", false);
        if (isChecked02) dia02 = 1;
        else dia02 = 0;

        boolean isChecked03 = sp.getBoolean("EstPlan1dia03", false);
        if (isChecked03) dia03 = 1;
        else dia03 = 0;

        boolean isChecked04 = sp.getBoolean("EstPlan1dia04", false);
        if (isChecked04) dia04 = 1;
        else dia04 = 0;

        boolean isChecked05 = sp.getBoolean("EstPlan1dia05", false);
        if (isChecked05) dia05 = 1;
        else dia05 = 0;

        boolean isChecked06 = sp.getBoolean("EstPlan1dia06", false);
        if (isChecked06) dia06 = 1;
        else dia06 = 0;

        boolean isChecked07 = sp.getBoolean("EstPlan1dia07", false);
        if (isChecked07) dia07 = 1;
        else dia07 = 0;

        boolean isChecked08 = sp.getBoolean("EstPlan1dia08", false);
        if (isChecked08) dia08 = 1;
        else dia08 = 0;

        boolean isChecked09 = sp.getBoolean("EstPlan1dia09", false);
        if (isChecked09) dia09 = 1;
        else dia09 = 0;

        boolean isChecked10 = sp.getBoolean("EstPlan1dia10", false);
        if (isChecked10) dia10 = 1;
        else dia10 = 0;

        boolean isChecked11 = sp.getBoolean("EstPlan1dia11", false);
        if (isChecked11) dia11 = 1;
        else dia11 = 0;

        boolean isChecked12 = sp.getBoolean("EstPlan1dia12", false);
        if (isChecked12) dia12 = 1;
        else dia12 = 0;

        boolean isChecked13 = sp.getBoolean("EstPlan1dia13", false);
        if (isChecked13) dia13 = 1;
        else dia13 = 0;

        boolean isChecked14 = sp.getBoolean("EstPlan1dia14", false);
        if (isChecked14) dia14 = 1;
        else dia14 = 0;

        boolean isChecked15 = sp.getBoolean("EstPlan1dia15", false);
        if (isChecked15) dia15 = 1;
        else dia15 = 0;

        boolean isChecked16 = sp.getBoolean("EstPlan1dia16", false);
        if (isChecked16) dia16 = 1;
        else dia16 = 0;

        boolean isChecked17 = sp.getBoolean("EstPlan1dia17", false);
        if (isChecked17) dia17 = 1;
        else dia17 = 0;

        boolean isChecked18 = sp.getBoolean("EstPlan1dia18", false);
        if (isChecked18) dia18 = 1;
        else dia18 = 0;

        boolean isChecked19 = sp.getBoolean("EstPlan1dia19", false);
        if (isChecked19) dia19 = 1;
        else dia19 = 0;

        boolean isChecked20 = sp.getBoolean("EstPlan1dia20", false);
        if (isChecked20) dia20 = 1;
        else dia20 = 0;

        boolean isChecked21 = sp.getBoolean("EstPlan1dia21", false);
        if (isChecked21) dia21 = 1;
        else dia21 = 0;

        boolean isChecked22 = sp.getBoolean("EstPlan1dia22", false);
        if (isChecked22) dia22 = 1;
        else dia22 = 0;

        boolean isChecked23 = sp.getBoolean("EstPlan1dia23", false);
        if (isChecked23) dia23 = 1;
        else dia23 = 0;

        boolean isChecked24 = sp.getBoolean("EstPlan1dia24", false);
        if (isChecked24) dia24 = 1;
        else dia24 = 0;

        boolean isChecked25 = sp.getBoolean("EstPlan1dia25", false);
        if (isChecked25) dia25 = 1;
        else dia25 = 0;

        boolean isChecked26 = sp.getBoolean("EstPlan1dia26", false);
        if (isChecked26) dia26 = 1;
        else dia26 = 0;

        boolean isChecked27 = sp.getBoolean("EstPlan1dia27", false);
        if (isChecked27) dia27 = 1;
        else dia27 = 0;

        boolean isChecked28 = sp.getBoolean("EstPlan1dia28", false);
        if (isChecked28) dia28 = 1;
        else dia28 = 0;

        // Returned unattached; the fragment framework adds it to the container.
        return view;
    }


    /**
     * Used after a day is unchecked: clears the flag of every day whose stored key is now false,
     * then recomputes and saves the totals. The other flags are set to 1.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A key never written reads as false, so a day never toggled on any screen clears its
        // counter and counts as not done.
        boolean isChecked01 = sp.getBoolean("EstPlan1dia01", false);
        if (!isChecked01) dia01 = 0;
        boolean isChecked02 = sp.getBoolean("EstPlan1dia02", false);
        if (!isChecked02) dia02 = 0;
        boolean isChecked03 = sp.getBoolean("EstPlan1dia03", false);
        if (!isChecked03) dia03 = 0;
        boolean isChecked04 = sp.getBoolean("EstPlan1dia04", false);
        if (!isChecked04) dia04 = 0;
        boolean isChecked05 = sp.getBoolean("EstPlan1dia05", false);
        if (!isChecked05) dia05 = 0;
        boolean isChecked06 = sp.getBoolean("EstPlan1dia06", false);
        if (!isChecked06) dia06 = 0;
        boolean isChecked07 = sp.getBoolean("EstPlan1dia07", false);
        if (!isChecked07) dia07 = 0;
        boolean isChecked08 = sp.getBoolean("EstPlan1dia08", false);
        if (!isChecked08) dia08 = 0;
        boolean isChecked09 = sp.getBoolean("EstPlan1dia09", false);
        if (!isChecked09) dia09 = 0;
        boolean isChecked10 = sp.getBoolean("EstPlan1dia10", false);
        if (!isChecked10) dia10 = 0;
        boolean isChecked11 = sp.getBoolean("EstPlan1dia11", false);
        if (!isChecked11) dia11 = 0;
        boolean isChecked12 = sp.getBoolean("EstPlan1dia12", false);
        if (!isChecked12) dia12 = 0;
        boolean isChecked13 = sp.getBoolean("EstPlan1dia13", false);
        if (!isChecked13) dia13 = 0;
        boolean isChecked14 = sp.getBoolean("EstPlan1dia14", false);
        if (!isChecked14) dia14 = 0;
        boolean isChecked15 = sp.getBoolean("EstPlan1dia15", false);
        if (!isChecked15) dia15 = 0;
        boolean isChecked16 = sp.getBoolean("EstPlan1dia16", false);
        if (!isChecked16) dia16 = 0;
        boolean isChecked17 = sp.getBoolean("EstPlan1dia17", false);
        if (!isChecked17) dia17 = 0;
        boolean isChecked18 = sp.getBoolean("EstPlan1dia18", false);
        if (!isChecked18) dia18 = 0;
        boolean isChecked19 = sp.getBoolean("EstPlan1dia19", false);
        if (!isChecked19) dia19 = 0;
        boolean isChecked20 = sp.getBoolean("EstPlan1dia20", false);
        if (!isChecked20) dia20 = 0;
        boolean isChecked21 = sp.getBoolean("EstPlan1dia21", false);
        if (!isChecked21) dia21 = 0;
        boolean isChecked22 = sp.getBoolean("EstPlan1dia22", false);
        if (!isChecked22) dia22 = 0;
        boolean isChecked23 = sp.getBoolean("EstPlan1dia23", false);
        if (!isChecked23) dia23 = 0;
        boolean isChecked24 = sp.getBoolean("EstPlan1dia24", false);
        if (!isChecked24) dia24 = 0;
        boolean isChecked25 = sp.getBoolean("EstPlan1dia25", false);
        if (!isChecked25) dia25 = 0;
        boolean isChecked26 = sp.getBoolean("EstPlan1dia26", false);
        if (!isChecked26) dia26 = 0;
        boolean isChecked27 = sp.getBoolean("EstPlan1dia27", false);
        if (!isChecked27) dia27 = 0;
        boolean isChecked28 = sp.getBoolean("EstPlan1dia28", false);
        if (!isChecked28) dia28 = 0;

        // The sum of the counters, from 0 to 28, held as a double so the percentage below is not
        // cut by integer division.
        double x = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 +
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;;

        // Worked example: 10 days done gives 1000 / 28 = 35.714..., so the bar gets (int) 35 and
        // the text "%.0f" rounds to "36". Days left are 28 - 10 = 18. With all 28 done it is
        // exactly 100 and 0.
        double resi = ((x*100)/28);
        double resta = 28 - x;
        // Plan1Est exposes progressBar, textPercent and textDiasRestantes as static fields, so
        // these views are updated from this fragment directly.
        Plan1Est.progressBar.setProgress((int) resi);
        Plan1Est.textPercent.setText(String.format("%.0f", resi));
        Plan1Est.textDiasRestantes.setText(String.format("%.0f", resta));
        // Stored as the truncated int (35 in the example above), not the rounded text, so a reader
        // of EstPlan1TOTAL gets the bar's value.
        editorTOTAL.putInt("EstPlan1TOTAL", (int) resi);
        editorTOTAL.apply();
        // Days left go to their own key through the second editor, so the two totals are applied
        // one after the other.
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) resta);
        editorTOTALDIAS.apply();
    }

    /**
     * Used after a day is checked: sets the flag of every day whose stored key is true, then
     * recomputes and saves the totals in the same way as lessProgress. The other flags are
     * cleared.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // The stored keys are the only source of truth here; counters from onCreateView are all
        // discarded by the reset above before being read.
        boolean isChecked01 = sp.getBoolean("EstPlan1dia01", false);
        if (isChecked01) dia01 = 1;
        boolean isChecked02 = sp.getBoolean("EstPlan1dia02", false);
        if (isChecked02) dia02 = 1;
        boolean isChecked03 = sp.getBoolean("EstPlan1dia03", false);
        if (isChecked03) dia03 = 1;
        boolean isChecked04 = sp.getBoolean("EstPlan1dia04", false);
        if (isChecked04) dia04 = 1;
        boolean isChecked05 = sp.getBoolean("EstPlan1dia05", false);
        if (isChecked05) dia05 = 1;
        boolean isChecked06 = sp.getBoolean("EstPlan1dia06", false);
        if (isChecked06) dia06 = 1;
        boolean isChecked07 = sp.getBoolean("EstPlan1dia07", false);
        if (isChecked07) dia07 = 1;
        boolean isChecked08 = sp.getBoolean("EstPlan1dia08", false);
        if (isChecked08) dia08 = 1;
        boolean isChecked09 = sp.getBoolean("EstPlan1dia09", false);
        if (isChecked09) dia09 = 1;
        boolean isChecked10 = sp.getBoolean("EstPlan1dia10", false);
        if (isChecked10) dia10 = 1;
        boolean isChecked11 = sp.getBoolean("EstPlan1dia11", false);
        if (isChecked11) dia11 = 1;
        boolean isChecked12 = sp.getBoolean("EstPlan1dia12", false);
        if (isChecked12) dia12 = 1;
        boolean isChecked13 = sp.getBoolean("EstPlan1dia13", false);
        if (isChecked13) dia13 = 1;
        boolean isChecked14 = sp.getBoolean("EstPlan1dia14", false);
        if (isChecked14) dia14 = 1;
        boolean isChecked15 = sp.getBoolean("EstPlan1dia15", false);
        if (isChecked15) dia15 = 1;
        boolean isChecked16 = sp.getBoolean("EstPlan1dia16", false);
        if (isChecked16) dia16 = 1;
        boolean isChecked17 = sp.getBoolean("EstPlan1dia17", false);
        if (isChecked17) dia17 = 1;
        boolean isChecked18 = sp.getBoolean("EstPlan1dia18", false);
        if (isChecked18) dia18 = 1;
        boolean isChecked19 = sp.getBoolean("EstPlan1dia19", false);
        if (isChecked19) dia19 = 1;
        boolean isChecked20 = sp.getBoolean("EstPlan1dia20", false);
        if (isChecked20) dia20 = 1;
        boolean isChecked21 = sp.getBoolean("EstPlan1dia21", false);
        if (isChecked21) dia21 = 1;
        boolean isChecked22 = sp.getBoolean("EstPlan1dia22", false);
        if (isChecked22) dia22 = 1;
        boolean isChecked23 = sp.getBoolean("EstPlan1dia23", false);
        if (isChecked23) dia23 = 1;
        boolean isChecked24 = sp.getBoolean("EstPlan1dia24", false);
        if (isChecked24) dia24 = 1;
        boolean isChecked25 = sp.getBoolean("EstPlan1dia25", false);
        if (isChecked25) dia25 = 1;
        boolean isChecked26 = sp.getBoolean("EstPlan1dia26", false);
        if (isChecked26) dia26 = 1;
        boolean isChecked27 = sp.getBoolean("EstPlan1dia27", false);
        if (isChecked27) dia27 = 1;
        boolean isChecked28 = sp.getBoolean("EstPlan1dia28", false);
        if (isChecked28) dia28 = 1;

        // Same 0 to 28 count as in lessProgress. Since both methods rebuild every counter from
        // storage, they give the same totals for the same stored keys.
        double x = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 +
                dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;;

        // Same arithmetic as lessProgress: 7 days done gives 25 percent and 21 days left.
        double resi = ((x*100)/28);
        double resta = 28 - x;
        // Writes the same three static Plan1Est views as lessProgress, in the same order.
        Plan1Est.progressBar.setProgress((int) resi);
        Plan1Est.textPercent.setText(String.format("%.0f", resi));
        Plan1Est.textDiasRestantes.setText(String.format("%.0f", resta));
        // Saved through the editors created in onCreateView, the same keys lessProgress writes.
        editorTOTAL.putInt("EstPlan1TOTAL", (int) resi);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS", (int) resta);
        editorTOTALDIAS.apply();
    }

    //Método para la funcionalidad al dar click
    @Override
    public void onClick(View view) {

        // Each row id starts the activity for one day, Button01 for day 8 through Button07 for day
        // 14.
        switch (view.getId()) {

            case R.id.Button01:
                // The day activity is started from the fragment's context with no extras, so each
                // day screen gets nothing from here but its own class.
                Intent ii = new Intent(getContext(), Dia08.class);
                startActivity(ii);
                break;
            case R.id.Button02:
                Intent iii = new Intent(getContext(), Dia09.class);
                startActivity(iii);
                break;
            case R.id.Button03:
                Intent i = new Intent(getContext(), Dia10.class);
                startActivity(i);
                break;
            case R.id.Button04:
                Intent j = new Intent(getContext(), Dia11.class);
                startActivity(j);
                break;
            case R.id.Button05:
                Intent k = new Intent(getContext(), Dia12.class);
                startActivity(k);
                break;
            case R.id.Button06:
                Intent l = new Intent(getContext(), Dia13.class);
                startActivity(l);
                break;
            case R.id.Button07:
                Intent m = new Intent(getContext(), Dia14.class);
                startActivity(m);
                break;
            // An id outside the seven rows starts nothing but still falls through to the ad call
            // below.
            default:
                break;
        }
        // Runs after every click, including the default case, so the ad is shown after the day
        // activity has already been started.
        mostrarAnuncioInt();
    }

    // Shows the interstitial only when no subscription or purchase is active
    private void mostrarAnuncioInt() {
        // Any one of the three subscription keys or the purchase key being true skips the ad; with
        // none stored, all four read false and the ad may show.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Nothing is shown while the first or a later load is still pending or has failed.
            if (mInterstitialAd != null) {
                // Shown over the current activity; getActivity must still be attached here.
                mInterstitialAd.show(getActivity());
                // Cleared right after showing, so a second quick tap cannot reuse the same ad
                // before the new one loads.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only success is handled here, so a failed reload leaves the field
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
