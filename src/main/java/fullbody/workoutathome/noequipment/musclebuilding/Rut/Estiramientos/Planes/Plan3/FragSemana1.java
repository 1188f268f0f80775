/*
 * Shows seven day rows and seven round check boxes for days 1 to 7 of a 28-day plan, backed by the
 * "EstPlan3" preference file where each day's done flag is stored under EstPlan3dia01 through
 * EstPlan3dia28. onCreateView restores the seven boxes and then attaches listeners. Each listener
 * saves its flag and calls startProgress or lessProgress, which re-read all 28 flags, push the
 * percent done and days left into static views on Plan3Est, and store both as ints. Tapping a row
 * opens that day's activity and may show an interstitial ad, which is skipped when a subscription
 * or purchase flag is set in a second preference file.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Registers itself as the click listener of all seven rows, so onClick dispatches on the tapped
 * view's id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Day rows; onClick maps each row's id to one day activity.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;
    /**
     * Check boxes for days 1 to 7; their states are restored from and saved to the "EstPlan3"
     * file.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;
    /**
     * Holds a loaded ad that is ready to show. It is null when no load has finished yet, when
     * loading failed, or when the last ad was just shown.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Set in onCreateView; the listeners and both progress methods read it, so they depend on the
     * view having been created first.
     */
    SharedPreferences sp;
    /**
     * One counter per plan day, each 0 or 1, so their sum is the number of finished days, from 0
     * to 28. Only dia01 to dia07 can change from this screen.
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
     * Created in onCreateView and reused by both progress methods, so calling either method before
     * then would dereference null.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        final View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The callback is empty, so nothing here waits for the ads SDK to start; the load below is
        // issued straight after.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Fetches the first interstitial asynchronously, so a row tap before the callback arrives
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failed first load, no ad shows from this view: mostrarAnuncioInt starts
                // a new load only when an ad was present.
                mInterstitialAd = null;
            }
        });

        // Each row is cast to LinearLayout, so the views with these ids in the layout must be
        // LinearLayouts or the cast throws.
        Button01 = (LinearLayout) view.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);
        Button02 = (LinearLayout) view.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);
        Button03 = (LinearLayout) view.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);
        Button04 = (LinearLayout) view.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);
        Button05 = (LinearLayout) view.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);
        Button06 = (LinearLayout) view.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);
        Button07 = (LinearLayout) view.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        checkBox01 = view.findViewById(R.id.circle_check_box_01);
        checkBox02 = view.findViewById(R.id.circle_check_box_02);
        checkBox03 = view.findViewById(R.id.circle_check_box_03);
        checkBox04 = view.findViewById(R.id.circle_check_box_04);
        checkBox05 = view.findViewById(R.id.circle_check_box_05);
        checkBox06 = view.findViewById(R.id.circle_check_box_06);
        // findViewById returns null for an id missing from fragment_planes_dias, and the
        // setChecked calls below would then throw.
        checkBox07 = view.findViewById(R.id.circle_check_box_07);

        // Opened in private mode; the same file holds the 28 day flags and the two totals that the
        // progress methods write.
        sp = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // States are restored before any listener is attached, so these calls cannot run a
        // listener and rewrite storage. A missing key reads as false, so a fresh install shows
        // every day unchecked.
        checkBox01.setChecked(sp.getBoolean("EstPlan3dia01", false));
        checkBox02.setChecked(sp.getBoolean("EstPlan3dia02", false));
        checkBox03.setChecked(sp.getBoolean("EstPlan3dia03", false));
        checkBox04.setChecked(sp.getBoolean("EstPlan3dia04", false));
        checkBox05.setChecked(sp.getBoolean("EstPlan3dia05", false));
        checkBox06.setChecked(sp.getBoolean("EstPlan3dia06", false));
        checkBox07.setChecked(sp.getBoolean("EstPlan3dia07", false));

        // One editor per check box, each captured by its own listener; all seven write to the same
        // file.
        SharedPreferences.Editor editor01 = sp.edit();
        SharedPreferences.Editor editor02 = sp.edit();
        SharedPreferences.Editor editor03 = sp.edit();
        SharedPreferences.Editor editor04 = sp.edit();
        SharedPreferences.Editor editor05 = sp.edit();
        SharedPreferences.Editor editor06 = sp.edit();
        SharedPreferences.Editor editor07 = sp.edit();
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory values at once and writes to disk later, so the
                // progress call just after already reads the new flag.
                editor01.putBoolean("EstPlan3dia01", isChecked);
                editor01.apply();
                // Each method sets every counter from its stored flag, so either branch gives the
                // stored total.
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("EstPlan3dia02", isChecked);
                editor02.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("EstPlan3dia03", isChecked);
                editor03.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("EstPlan3dia04", isChecked);
                editor04.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("EstPlan3dia05", isChecked);
                editor05.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same pattern as the other listeners; only the key and the editor differ.
                editor06.putBoolean("EstPlan3dia06", isChecked);
                editor06.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("EstPlan3dia07", isChecked);
                editor07.apply();
                if (isChecked)
                    startProgress();
                else
                    lessProgress();
            }
        });

        // Seeds the counters from storage before any toggle.
        if (sp.getBoolean("EstPlan3dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("EstPlan3dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("EstPlan3dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("EstPlan3dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("EstPlan3dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("EstPlan3dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("EstPlan3dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        // Days 8 to 28 have no check box here, but they are read from the same file so the sum
        // includes what other screens saved.
        if (sp.getBoolean("EstPlan3dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("EstPlan3dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("EstPlan3dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan3dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("EstPlan3dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("EstPlan3dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("EstPlan3dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("EstPlan3dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("EstPlan3dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("EstPlan3dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("EstPlan3dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("EstPlan3dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("EstPlan3dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan3dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("EstPlan3dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("EstPlan3dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("EstPlan3dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("EstPlan3dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("EstPlan3dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("EstPlan3dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("EstPlan3dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters seeded above are overwritten at the next toggle, because both progress
        // methods read all 28 flags again.
        return view;
    }

    /**
     * Called after a day is unchecked. It sets every counter from its stored flag, then recomputes
     * and stores the totals.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Example: if only days 1, 2 and 9 are stored true, every counter except dia01, dia02 and
        // dia09 ends at 0, for a total of 3.
        if (!sp.getBoolean("EstPlan3dia01", false))
            dia01 = 0;

        if (!sp.getBoolean("EstPlan3dia02", false))
            dia02 = 0;

        if (!sp.getBoolean("EstPlan3dia03", false))
            dia03 = 0;

        if (!sp.getBoolean("EstPlan3dia04", false))
            dia04 = 0;

        if (!sp.getBoolean("EstPlan3dia05", false))
            dia05 = 0;

        if (!sp.getBoolean("EstPlan3dia06", false))
            dia06 = 0;

        if (!sp.getBoolean("EstPlan3dia07", false))
            dia07 = 0;

        if (!sp.getBoolean("EstPlan3dia08", false))
            dia08 = 0;

        if (!sp.getBoolean("EstPlan3dia09", false))
            dia09 = 0;

        if (!sp.getBoolean("EstPlan3dia10", false))
            dia10 = 0;

        if (!sp.getBoolean("EstPlan3dia11", false))
            dia11 = 0;

        if (!sp.getBoolean("EstPlan3dia12", false))
            dia12 = 0;

        if (!sp.getBoolean("EstPlan3dia13", false))
            dia13 = 0;

        if (!sp.getBoolean("EstPlan3dia14", false))
            dia14 = 0;

        if (!sp.getBoolean("EstPlan3dia15", false))
            dia15 = 0;

        if (!sp.getBoolean("EstPlan3dia16", false))
            dia16 = 0;

        if (!sp.getBoolean("EstPlan3dia17", false))
            dia17 = 0;

        if (!sp.getBoolean("EstPlan3dia18", false))
            dia18 = 0;

        if (!sp.getBoolean("EstPlan3dia19", false))
            dia19 = 0;

        if (!sp.getBoolean("EstPlan3dia20", false))
            dia20 = 0;

        if (!sp.getBoolean("EstPlan3dia21", false))
            dia21 = 0;

        if (!sp.getBoolean("EstPlan3dia22", false))
            dia22 = 0;

        if (!sp.getBoolean("EstPlan3dia23", false))
            dia23 = 0;

        if (!sp.getBoolean("EstPlan3dia24", false))
            dia24 = 0;

        if (!sp.getBoolean("EstPlan3dia25", false))
            dia25 = 0;

        if (!sp.getBoolean("EstPlan3dia26", false))
            dia26 = 0;

        if (!sp.getBoolean("EstPlan3dia27", false))
            dia27 = 0;

        if (!sp.getBoolean("EstPlan3dia28", false))
            dia28 = 0;

        // Sum of 28 counters that are each 0 or 1, so it runs from 0 to 28.
        double totalProgress = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Example: 10 finished days give 1000 / 28 = 35.71..., and 0 days give 0. The divisor is
        // the constant 28, so it is never zero.
        double d = (totalProgress * 100) / 28;

        // Days left; 10 done leaves 18, and all 28 done leaves 0.
        double dd = 28 - totalProgress;

        // The int cast truncates, so 35.71 sets the bar to 35. Plan3Est's static views must be
        // non-null here, or this throws.
        Plan3Est.progressBar.setProgress((int) d);
        // %.0f rounds instead, so the same 35.71 displays as 36, one above the bar's value.
        // String.format uses the default locale.
        Plan3Est.textPercent.setText(String.format("%.0f", d));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", dd));
        // The stored percent is the truncated value, 35 in the example, so it matches the bar and
        // not the text.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) d);
        editorTOTAL.apply();

        // dd is always a whole number, so the int cast loses nothing.
        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) dd);
        editorTOTALDIAS.apply();

    }

    /**
     * Called after a day is checked. It sets every counter from its stored flag, then recomputes
     * exactly as lessProgress does.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Example: if only days 3 and 20 are stored true, dia03 and dia20 end at 1 and the rest
        // stay 0, for a total of 2.
        if (sp.getBoolean("EstPlan3dia01", false)) {
            dia01 = 1;
        }

        if (sp.getBoolean("EstPlan3dia02", false)) {
            dia02 = 1;
        }

        if (sp.getBoolean("EstPlan3dia03", false)) {
            dia03 = 1;
        }

        if (sp.getBoolean("EstPlan3dia04", false)) {
            dia04 = 1;
        }

        if (sp.getBoolean("EstPlan3dia05", false)) {
            dia05 = 1;
        }

        if (sp.getBoolean("EstPlan3dia06", false)) {
            dia06 = 1;
        }

        if (sp.getBoolean("EstPlan3dia07", false)) {
            dia07 = 1;
        }

        if (sp.getBoolean("EstPlan3dia08", false)) {
            dia08 = 1;
        }

        if (sp.getBoolean("EstPlan3dia09", false)) {
            dia09 = 1;
        }

        if (sp.getBoolean("EstPlan3dia10", false)) {
            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan3dia11", false)) {
            dia11 = 1;
        }

        if (sp.getBoolean("EstPlan3dia12", false)) {
            dia12 = 1;
        }

        if (sp.getBoolean("EstPlan3dia13", false)) {
            dia13 = 1;
        }

        if (sp.getBoolean("EstPlan3dia14", false)) {
            dia14 = 1;
        }

        if (sp.getBoolean("EstPlan3dia15", false)) {
            dia15 = 1;
        }

        if (sp.getBoolean("EstPlan3dia16", false)) {
            dia16 = 1;
        }

        if (sp.getBoolean("EstPlan3dia17", false)) {
            dia17 = 1;
        }

        if (sp.getBoolean("EstPlan3dia18", false)) {
            dia18 = 1;
        }

        if (sp.getBoolean("EstPlan3dia19", false)) {
            dia19 = 1;
        }

        if (sp.getBoolean("EstPlan3dia20", false)) {
            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan3dia21", false)) {
            dia21 = 1;
        }

        if (sp.getBoolean("EstPlan3dia22", false)) {
            dia22 = 1;
        }

        if (sp.getBoolean("EstPlan3dia23", false)) {
            dia23 = 1;
        }

        if (sp.getBoolean("EstPlan3dia24", false)) {
            dia24 = 1;
        }

        if (sp.getBoolean("EstPlan3dia25", false)) {
            dia25 = 1;
        }

        if (sp.getBoolean("EstPlan3dia26", false)) {
            dia26 = 1;
        }

        if (sp.getBoolean("EstPlan3dia27", false)) {
            dia27 = 1;
        }

        if (sp.getBoolean("EstPlan3dia28", false)) {
            dia28 = 1;
        }

        // Same 28 counters as in lessProgress, so for the same stored flags both methods produce
        // identical totals.
        double totalProgress = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15
                + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // Example: with all 28 days done, 2800 / 28 = 100, and dd below is 0.
        double d = (totalProgress * 100) / 28;

        double dd = 28 - totalProgress;

        Plan3Est.progressBar.setProgress((int) d);
        Plan3Est.textPercent.setText(String.format("%.0f", d));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", dd));
        // editorTOTAL is shared, so each toggle overwrites EstPlan3TOTAL with the latest value.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) d);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) dd);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View v) {

        // Only the seven rows are registered, so one of these cases matches. Each case opens its
        // day activity with an explicit intent.
        switch (v.getId()) {
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia01.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia02.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia03.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia04.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia05.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia06.class));
                break;
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia07.class));
                break;
        }
        // Runs after startActivity on every row tap, so the ad check happens once per tap.
        mostrarAnuncioInt();
    }

    // Shows the interstitial only when no subscription or purchase is active
    private void mostrarAnuncioInt() {
        // Skips the ad when the monthly, biyearly or yearly subscription flag or the pro purchase
        // flag reads true. A missing key reads false and allows the ad.
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId))) {
            if (!(getSubscribeItemValueFromPref(SubsActivity.biyearlyId))) {
                if (!(getSubscribeItemValueFromPref(SubsActivity.yearlyId))) {
                    if (!(getPurchaseItemValueFromPref(SubsActivity.proId))) {
                        if (mInterstitialAd != null) {
                            // Shows the ad over the host activity, which must be non-null here.
                            mInterstitialAd.show(getActivity());
                            // Cleared right away, so another tap cannot show the same ad again
                            // while the reload is pending.
                            mInterstitialAd = null;
                            // An interstitial shows only once, so the next one is loaded for the next tap.
                            InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                                    new InterstitialAdLoadCallback() {
                                        // Only success is handled here. If this load fails, the
                                        // field stays null, and because new loads start only here
                                        // and in onCreateView, no ad shows until the view is
                                        // created again.
                                        @Override
                                        public void onAdLoaded(@NonNull InterstitialAd ad) {
                                            mInterstitialAd = ad;
                                        }
                                    });
                        }
                    }
                }
            }
        }
    }

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; this second file holds the subscription and purchase flags read
        // below.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key is absent, so an unknown state counts as not subscribed and lets
     * the ad show.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

    /**
     * Reads the same file in the same way as getSubscribeItemValueFromPref; only the key the
     * caller passes separates a purchase from a subscription.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

}
