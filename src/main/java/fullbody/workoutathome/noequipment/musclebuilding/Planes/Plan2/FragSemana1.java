/*
 * Shows week one of a 28-day plan as seven tappable rows, each with a completion check circle, and
 * picks one of three layouts from the stored days-per-week mode. Each check toggle stores its day
 * flag in the "Plan2" preferences. It then recounts progress from all 28 stored day flags, pushes
 * the percent and remaining days into static views of Plan2Act, and writes both totals back into
 * the same preferences. A tap on a row first shows a loaded interstitial ad unless a subscription
 * or purchase flag is stored, then opens the workout or rest dialog that the mode assigns to that
 * row. onCreateView must run before either progress method, since it sets sp and both total
 * editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2;

import static android.content.Context.MODE_PRIVATE;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Acts as the click listener for all seven rows itself, so onClick tells the rows apart only by
 * view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * The seven day checks of this week, bound in order to keys Plan2dia01 through Plan2dia07; no
     * check here writes keys 08 to 28.
     */
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;

    /**
     * Rows looked up by ids Button01 to Button07, which every chosen layout must contain, since
     * the lookups are used with no null check.
     */
    LinearLayout Button01, Button02, Button03, Button04, Button05, Button06, Button07;
    /**
     * The "Plan2" preferences, holding the mode flags, the 28 day flags and the two stored totals;
     * null until onCreateView runs.
     */
    SharedPreferences sp;
    /**
     * One counter per plan day, 1 when that day's flag is stored as true and 0 otherwise; the
     * progress methods sum all 28, so the sum lies between 0 and 28.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0,
            dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Editors for the stored percent and remaining-day totals, created in onCreateView; a progress
     * call before then would throw on null.
     */
    SharedPreferences.Editor editorTOTAL = null, editorTOTALDIAS = null;
    /**
     * Holds a ready interstitial, or null when none has loaded yet or the last one has been shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Reads the separate "MyPrf2023_1" preferences file, where the subscription and purchase flags
     * live; getActivity must be non-null when this runs.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a flag that was never written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String getFor) { return getPreferenceObject().getBoolean(getFor, false); }

    /**
     * Same read as the subscription lookup; the two differ only in which ids the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String getFor) { return getPreferenceObject().getBoolean(getFor, false); }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A default view, so one exists even when no mode flag is stored; in that case the
        // four-day layout w_a stays in use.
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Starts the ads SDK with an empty completion callback, so nothing waits for it before the
        // load below.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Requests the first interstitial; the callback stores it on success and clears the field
        // on failure, so mostrarAnuncioInt shows only an ad that has arrived.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        // The same file supplies the mode flags read next, the day flags bound below and the two
        // total editors.
        sp = getActivity().getSharedPreferences("Plan2", MODE_PRIVATE);
        // The flags are tested in the order 4, 5, 6, so if more than one is stored the first true
        // one picks the layout; with 4Dias the same w_a layout is inflated again.
        if (sp.getBoolean("4Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // Lookups use whichever layout v now holds, so w_a, w_b and w_c each need all seven row
        // ids and all seven check ids.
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

        checkBox01 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_07);

        // Checks are restored before the listeners below are attached, so this restore does not
        // write any flag or recount progress.
        checkBox01.setChecked(sp.getBoolean("Plan2dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan2dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan2dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan2dia04", false));
        checkBox05.setChecked(sp.getBoolean("Plan2dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan2dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan2dia07", false));

        // Each check gets its own editor on the same preferences, so each listener applies only
        // its own key.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();

        // Kept in fields because startProgress and lessProgress, called from the listeners, write
        // the totals through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is put and applied before the recount because apply updates the
                // in-memory preferences at once, so the recount already sees this change; swapping
                // the order would count the old value.
                editor01.putBoolean("Plan2dia01", isChecked);
                editor01.apply();
                // Both branches recount every flag from storage, so checking or unchecking only
                // decides which of the two methods runs.
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Checks two to seven repeat the first listener, each with its own key and editor.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("Plan2dia02", isChecked);
                editor02.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("Plan2dia03", isChecked);
                editor03.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("Plan2dia04", isChecked);
                editor04.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("Plan2dia05", isChecked);
                editor05.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("Plan2dia06", isChecked);
                editor06.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("Plan2dia07", isChecked);
                editor07.apply();
                if (isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Seeds all 28 counters from the stored flags when the view is built. startProgress and
        // lessProgress set every counter from its stored flag again, so they do not depend on it.
        if (sp.getBoolean("Plan2dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan2dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan2dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan2dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan2dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan2dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan2dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan2dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan2dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan2dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan2dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan2dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan2dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan2dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan2dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan2dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan2dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan2dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan2dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan2dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan2dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan2dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan2dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan2dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan2dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan2dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan2dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan2dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }
        return v;
    }

    /**
     * Recounts done days from storage and publishes the totals; its result matches startProgress
     * for the same stored flags, whichever way the check moved.
     */
    public void lessProgress(){
        dia01 = sp.getBoolean("Plan2dia01", false) ? 1 : 0;
        dia02 = sp.getBoolean("Plan2dia02", false) ? 1 : 0;
        dia03 = sp.getBoolean("Plan2dia03", false) ? 1 : 0;
        dia04 = sp.getBoolean("Plan2dia04", false) ? 1 : 0;
        dia05 = sp.getBoolean("Plan2dia05", false) ? 1 : 0;
        dia06 = sp.getBoolean("Plan2dia06", false) ? 1 : 0;
        dia07 = sp.getBoolean("Plan2dia07", false) ? 1 : 0;
        dia08 = sp.getBoolean("Plan2dia08", false) ? 1 : 0;
        dia09 = sp.getBoolean("Plan2dia09", false) ? 1 : 0;
        dia10 = sp.getBoolean("Plan2dia10", false) ? 1 : 0;
        dia11 = sp.getBoolean("Plan2dia11", false) ? 1 : 0;
        dia12 = sp.getBoolean("Plan2dia12", false) ? 1 : 0;
        dia13 = sp.getBoolean("Plan2dia13", false) ? 1 : 0;
        dia14 = sp.getBoolean("Plan2dia14", false) ? 1 : 0;
        dia15 = sp.getBoolean("Plan2dia15", false) ? 1 : 0;
        dia16 = sp.getBoolean("Plan2dia16", false) ? 1 : 0;
        dia17 = sp.getBoolean("Plan2dia17", false) ? 1 : 0;
        dia18 = sp.getBoolean("Plan2dia18", false) ? 1 : 0;
        dia19 = sp.getBoolean("Plan2dia19", false) ? 1 : 0;
        dia20 = sp.getBoolean("Plan2dia20", false) ? 1 : 0;
        dia21 = sp.getBoolean("Plan2dia21", false) ? 1 : 0;
        dia22 = sp.getBoolean("Plan2dia22", false) ? 1 : 0;
        dia23 = sp.getBoolean("Plan2dia23", false) ? 1 : 0;
        dia24 = sp.getBoolean("Plan2dia24", false) ? 1 : 0;
        dia25 = sp.getBoolean("Plan2dia25", false) ? 1 : 0;
        dia26 = sp.getBoolean("Plan2dia26", false) ? 1 : 0;
        dia27 = sp.getBoolean("Plan2dia27", false) ? 1 : 0;
        dia28 = sp.getBoolean("Plan2dia28", false) ? 1 : 0;

        // The int counters are summed and widened to double so the percent keeps its fraction; for
        // 5 done days percent is 500 / 28, about 17.86, and daysRest is 23.
        double days = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double percent = days * 100 / 28;
        double daysRest = 28 - days;

        // Plan2Act's static bar and text views must already exist, since they are used with no
        // null check.
        ProgressBar progressBar = Plan2Act.progressBar;
        // The bar takes the truncated 17 from the example above, while %.0f rounds the label to
        // 18, so for such counts the bar and the label differ by one.
        progressBar.setProgress((int) percent);
        Plan2Act.textPercent.setText(String.format("%.0f", percent));
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", daysRest));

        // Stores the truncated values; with all 28 days done they are 100 and 0, and with none
        // done 0 and 28.
        editorTOTAL.putInt("Plan2Percent", (int)percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias", (int)daysRest);
        editorTOTALDIAS.apply();
    }

    /**
     * Same recount and publishing as lessProgress, written as clear-then-set instead of one
     * conditional per day.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        if (sp.getBoolean("Plan2dia01", false)) { dia01 = 1; }
        if (sp.getBoolean("Plan2dia02", false)) { dia02 = 1; }
        if (sp.getBoolean("Plan2dia03", false)) { dia03 = 1; }
        if (sp.getBoolean("Plan2dia04", false)) { dia04 = 1; }
        if (sp.getBoolean("Plan2dia05", false)) { dia05 = 1; }
        if (sp.getBoolean("Plan2dia06", false)) { dia06 = 1; }
        if (sp.getBoolean("Plan2dia07", false)) { dia07 = 1; }
        if (sp.getBoolean("Plan2dia08", false)) { dia08 = 1; }
        if (sp.getBoolean("Plan2dia09", false)) { dia09 = 1; }
        if (sp.getBoolean("Plan2dia10", false)) { dia10 = 1; }
        if (sp.getBoolean("Plan2dia11", false)) { dia11 = 1; }
        if (sp.getBoolean("Plan2dia12", false)) { dia12 = 1; }
        if (sp.getBoolean("Plan2dia13", false)) { dia13 = 1; }
        if (sp.getBoolean("Plan2dia14", false)) { dia14 = 1; }
        if (sp.getBoolean("Plan2dia15", false)) { dia15 = 1; }
        if (sp.getBoolean("Plan2dia16", false)) { dia16 = 1; }
        if (sp.getBoolean("Plan2dia17", false)) { dia17 = 1; }
        if (sp.getBoolean("Plan2dia18", false)) { dia18 = 1; }
        if (sp.getBoolean("Plan2dia19", false)) { dia19 = 1; }
        if (sp.getBoolean("Plan2dia20", false)) { dia20 = 1; }
        if (sp.getBoolean("Plan2dia21", false)) { dia21 = 1; }
        if (sp.getBoolean("Plan2dia22", false)) { dia22 = 1; }
        if (sp.getBoolean("Plan2dia23", false)) { dia23 = 1; }
        if (sp.getBoolean("Plan2dia24", false)) { dia24 = 1; }
        if (sp.getBoolean("Plan2dia25", false)) { dia25 = 1; }
        if (sp.getBoolean("Plan2dia26", false)) { dia26 = 1; }
        if (sp.getBoolean("Plan2dia27", false)) { dia27 = 1; }
        if (sp.getBoolean("Plan2dia28", false)) { dia28 = 1; }

        // With the seven days of this week done and no others, days is 7, percent is exactly 25
        // and daysRest is 21, so the bar, label and stored value agree.
        double days = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double percent = days * 100 / 28;
        double daysRest = 28 - days;

        ProgressBar progressBar = Plan2Act.progressBar;
        progressBar.setProgress((int) percent);
        Plan2Act.textPercent.setText(String.format("%.0f", percent));
        Plan2Act.textDiasRestantes.setText(String.format("%.0f", daysRest));

        // Two separate editors each apply one key, so the two totals go out as two asynchronous
        // saves.
        editorTOTAL.putInt("Plan2Percent", (int)percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan2Dias", (int)daysRest);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // The ad step runs before any dialog on every tap, whatever the row or mode.
        mostrarAnuncioInt();
        // A missing 4Dias key reads as true here but as false in onCreateView; the one-element
        // arrays are only ever read at index 0.
        boolean[] isCheck4 = {sp.getBoolean("4Dias", true)};
        boolean[] isCheck5 = {sp.getBoolean("5Dias", false)};
        boolean[] isCheck6 = {sp.getBoolean("6Dias", false)};

        // Four-day mode opens day dialogs 1 to 4 on rows 1 to 4 and DialogDescanso on rows 5 to 7.
        if (isCheck4[0]){
            // Ids other than the seven rows match no case, so such a click opens nothing.
            switch(v.getId()) {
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

        // This test is not chained to the four-day one, so both blocks run when both flags are
        // true; the five- and six-day tests form one chain in which five wins. Five-day mode adds
        // Dia05Dialog on row 5 and keeps DialogDescanso on rows 6 and 7.
        if (isCheck5[0]){
            switch(v.getId()) {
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
        } else if (isCheck6[0]){
            switch(v.getId()) {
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
     * Shows an ad only when none of the monthly, biyearly, yearly or pro flags is stored and an ad
     * has loaded; otherwise the tap goes on with no ad.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared before reloading, so a tap made while the next ad loads
                // shows nothing instead of the one already used.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // No failure handler is given, so if this load fails the field
                                // stays null and taps show no ad until onCreateView requests one
                                // again.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }

}
