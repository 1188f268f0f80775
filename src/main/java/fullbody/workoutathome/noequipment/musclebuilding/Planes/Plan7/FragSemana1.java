/*
 * Shows week one of a 28-day plan stored in the "Plan7" preferences: seven day rows, each with a
 * tap target and a completion check box, laid out from one of three layouts chosen by the stored
 * 4/5/6-day choice. Ticking or clearing a box saves that day's flag, then recounts all 28 stored
 * day flags and pushes percent done and days left into static views of Plan7Act and back into the
 * same preferences. Tapping a row first offers an interstitial ad to users with no stored
 * subscription or purchase flag, then builds a workout or rest dialog picked by row and day
 * choice. onCreateView must run before any listener or progress method, since it assigns sp, the
 * views and the two total editors.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan7;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener for all seven rows, so onClick tells the rows apart only
 * by view id.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Tap targets for the seven rows, bound by id from whichever layout onCreateView keeps.
     */
    LinearLayout Button01;
    LinearLayout Button02;
    LinearLayout Button03;
    LinearLayout Button04;
    LinearLayout Button05;
    LinearLayout Button06;
    LinearLayout Button07;

    /**
     * Completion marks for days 1 to 7; their states mirror the keys Plan7dia01 to Plan7dia07.
     */
    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    /**
     * The "Plan7" preferences, assigned in onCreateView; they hold the day choice, the 28 day
     * flags and the two totals written by the progress methods.
     */
    SharedPreferences sp;

    /**
     * One 0/1 counter per plan day, summed to get the days done; this fragment has boxes only for
     * days 1 to 7 and never writes keys 08 to 28, but reads all of them so the totals cover the
     * whole plan.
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
     * Kept as fields because the progress methods, outside onCreateView, write Plan7Percent and
     * Plan7Dias through them; they stay null until onCreateView runs.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * The loaded interstitial, or null while none is ready; set by the load callbacks and cleared
     * once shown, so each loaded ad shows at most once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription state is read from a separate file, "MyPrf2023_1", not from "Plan7";
     * getActivity must be non-null here, so these helpers work only while the fragment is
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A key never stored reads as false, so the user then counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String strSubsItem) {
        return getPreferenceObject().getBoolean(strSubsItem, false);
    }
    /**
     * Same read over the same file as the subscription helper, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String strPurchaseItem) {
        return getPreferenceObject().getBoolean(strPurchaseItem, false);
    }

    /**
     * Builds the view, starts the first ad load and wires the rows and boxes; it does not update
     * the Plan7Act views, whose totals are recomputed here only once a box changes.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Layout a is inflated up front so a view exists even when none of the three day flags is
        // stored; the branch below replaces it for the five- and six-day choices.
        View root = inflater.inflate(R.layout.fragment_planes_w_a, container, false);


        // The completion callback is empty, and the load below is requested at once instead of
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener () {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // On failure the field is set null, and since mostrarAnuncioInt reloads only after showing
        // an ad, the next load attempt comes only when onCreateView runs again.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        // The flags are tested in the order 4, 5, 6 and the first true one wins; for example, with
        // 5Dias and 6Dias both true, layout b is used.
        sp = getActivity().getSharedPreferences("Plan7", Context.MODE_PRIVATE);
        boolean elegir4 = sp.getBoolean("4Dias", false);
        boolean elegir5 = sp.getBoolean("5Dias", false);
        boolean elegir6 = sp.getBoolean("6Dias", false);
        // Re-inflating layout a gives the same layout as the default; the view inflated earlier is
        // dropped.
        if (elegir4) {
            root = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        }else{if (elegir5) {
            root = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        }else{if (elegir6) {
            root = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }}}

        // All three layouts are searched with the same ids, so each must define Button01 to
        // Button07, or findViewById returns null and setOnClickListener throws.
        Button01 = root.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);

        Button02 = root.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);

        Button03 = root.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);

        Button04 = root.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);

        Button05 = root.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);

        Button06 = root.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);

        Button07 = root.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        checkBox01 = root.findViewById(R.id.circle_check_box_01);
        checkBox02 = root.findViewById(R.id.circle_check_box_02);
        checkBox03 = root.findViewById(R.id.circle_check_box_03);
        checkBox04 = root.findViewById(R.id.circle_check_box_04);
        checkBox05 = root.findViewById(R.id.circle_check_box_05);
        checkBox06 = root.findViewById(R.id.circle_check_box_06);
        checkBox07 = root.findViewById(R.id.circle_check_box_07);

        // Saved states are applied before any listener is attached below, so restoring them
        // neither saves flags nor recomputes totals.
        checkBox01.setChecked(sp.getBoolean("Plan7dia01",false));
        checkBox02.setChecked(sp.getBoolean("Plan7dia02",false));
        checkBox03.setChecked(sp.getBoolean("Plan7dia03",false));
        checkBox04.setChecked(sp.getBoolean("Plan7dia04",false));
        checkBox05.setChecked(sp.getBoolean("Plan7dia05",false));
        checkBox06.setChecked(sp.getBoolean("Plan7dia06",false));
        checkBox07.setChecked(sp.getBoolean("Plan7dia07",false));

        // One editor per box, final so each anonymous listener can capture its own; all of them
        // write into the same "Plan7" file.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();
        // These two are shared by startProgress and lessProgress, whichever box triggers them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply updates the in-memory preferences at once, so the recount that follows
                // already reads the new flag; for example, ticking day 3 with days 1 and 2 already
                // stored makes startProgress count 3.
                editor01.putBoolean("Plan7dia01", isChecked);
                editor01.apply();
                // The branch only changes how the recount starts; both methods read all 28 stored
                // flags, so either yields the same totals.
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("Plan7dia02", isChecked);
                editor02.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("Plan7dia03", isChecked);
                editor03.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("Plan7dia04", isChecked);
                editor04.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("Plan7dia05", isChecked);
                editor05.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("Plan7dia06", isChecked);
                editor06.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("Plan7dia07", isChecked);
                editor07.apply();
                if(isChecked){
                    startProgress();
                }else{lessProgress();}
            }
        });
        // All 28 day flags are seeded here, not only this week's seven.
        if (sp.getBoolean("Plan7dia01",false)==true){dia01 = 1;}else{dia01 = 0;};
        if (sp.getBoolean("Plan7dia02",false)==true){dia02 = 1;}else{dia02 = 0;};
        if (sp.getBoolean("Plan7dia03",false)==true){dia03 = 1;}else{dia03 = 0;};
        if (sp.getBoolean("Plan7dia04",false)==true){dia04 = 1;}else{dia04 = 0;};
        if (sp.getBoolean("Plan7dia05",false)==true){dia05 = 1;}else{dia05 = 0;};
        if (sp.getBoolean("Plan7dia06",false)==true){dia06 = 1;}else{dia06 = 0;};
        if (sp.getBoolean("Plan7dia07",false)==true){dia07 = 1;}else{dia07 = 0;};
        // Days 08 to 28 have no box on this page; their values come only from what is already
        // stored.
        if (sp.getBoolean("Plan7dia08",false)==true){dia08 = 1;}else{dia08 = 0;};
        if (sp.getBoolean("Plan7dia09",false)==true){dia09 = 1;}else{dia09 = 0;};
        if (sp.getBoolean("Plan7dia10",false)==true){dia10 = 1;}else{dia10 = 0;};
        if (sp.getBoolean("Plan7dia11",false)==true){dia11 = 1;}else{dia11 = 0;};
        if (sp.getBoolean("Plan7dia12",false)==true){dia12 = 1;}else{dia12 = 0;};
        if (sp.getBoolean("Plan7dia13",false)==true){dia13 = 1;}else{dia13 = 0;};
        if (sp.getBoolean("Plan7dia14",false)==true){dia14 = 1;}else{dia14 = 0;};
        if (sp.getBoolean("Plan7dia15",false)==true){dia15 = 1;}else{dia15 = 0;};
        if (sp.getBoolean("Plan7dia16",false)==true){dia16 = 1;}else{dia16 = 0;};
        if (sp.getBoolean("Plan7dia17",false)==true){dia17 = 1;}else{dia17 = 0;};
        if (sp.getBoolean("Plan7dia18",false)==true){dia18 = 1;}else{dia18 = 0;};
        if (sp.getBoolean("Plan7dia19",false)==true){dia19 = 1;}else{dia19 = 0;};
        if (sp.getBoolean("Plan7dia20",false)==true){dia20 = 1;}else{dia20 = 0;};
        if (sp.getBoolean("Plan7dia21",false)==true){dia21 = 1;}else{dia21 = 0;};
        if (sp.getBoolean("Plan7dia22",false)==true){dia22 = 1;}else{dia22 = 0;};
        if (sp.getBoolean("Plan7dia23",false)==true){dia23 = 1;}else{dia23 = 0;};
        if (sp.getBoolean("Plan7dia24",false)==true){dia24 = 1;}else{dia24 = 0;};
        if (sp.getBoolean("Plan7dia25",false)==true){dia25 = 1;}else{dia25 = 0;};
        if (sp.getBoolean("Plan7dia26",false)==true){dia26 = 1;}else{dia26 = 0;};
        if (sp.getBoolean("Plan7dia27",false)==true){dia27 = 1;}else{dia27 = 0;};
        if (sp.getBoolean("Plan7dia28",false)==true){dia28 = 1;}else{dia28 = 0;};



        // The counters filled above are not read before lessProgress or startProgress overwrite
        // them all.
        return root;
    }

    /**
     * Called after a box is unchecked; it sets every flag from its stored value, so the fields
     * match the stored state for all days.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A missing key reads as false, so a day never stored counts as not done.
        if (!sp.getBoolean("Plan7dia01",false)){ dia01 = 0;}
        if (!sp.getBoolean("Plan7dia02",false)){ dia02 = 0;}
        if (!sp.getBoolean("Plan7dia03",false)){ dia03 = 0;}
        if (!sp.getBoolean("Plan7dia04",false)){ dia04 = 0;}
        if (!sp.getBoolean("Plan7dia05",false)){ dia05 = 0;}
        if (!sp.getBoolean("Plan7dia06",false)){ dia06 = 0;}
        if (!sp.getBoolean("Plan7dia07",false)){ dia07 = 0;}
        if (!sp.getBoolean("Plan7dia08",false)){ dia08 = 0;}
        if (!sp.getBoolean("Plan7dia09",false)){ dia09 = 0;}
        if (!sp.getBoolean("Plan7dia10",false)){ dia10 = 0;}
        if (!sp.getBoolean("Plan7dia11",false)){ dia11 = 0;}
        if (!sp.getBoolean("Plan7dia12",false)){ dia12 = 0;}
        if (!sp.getBoolean("Plan7dia13",false)){ dia13 = 0;}
        if (!sp.getBoolean("Plan7dia14",false)){ dia14 = 0;}
        if (!sp.getBoolean("Plan7dia15",false)){ dia15 = 0;}
        if (!sp.getBoolean("Plan7dia16",false)){ dia16 = 0;}
        if (!sp.getBoolean("Plan7dia17",false)){ dia17 = 0;}
        if (!sp.getBoolean("Plan7dia18",false)){ dia18 = 0;}
        if (!sp.getBoolean("Plan7dia19",false)){ dia19 = 0;}
        if (!sp.getBoolean("Plan7dia20",false)){ dia20 = 0;}
        if (!sp.getBoolean("Plan7dia21",false)){ dia21 = 0;}
        if (!sp.getBoolean("Plan7dia22",false)){ dia22 = 0;}
        if (!sp.getBoolean("Plan7dia23",false)){ dia23 = 0;}
        if (!sp.getBoolean("Plan7dia24",false)){ dia24 = 0;}
        if (!sp.getBoolean("Plan7dia25",false)){ dia25 = 0;}
        if (!sp.getBoolean("Plan7dia26",false)){ dia26 = 0;}
        if (!sp.getBoolean("Plan7dia27",false)){ dia27 = 0;}
        if (!sp.getBoolean("Plan7dia28",false)){ dia28 = 0;}

        // total is a whole count from 0 to 28, held as a double so the divisions below keep their
        // fractions.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        // Both percent values are the same number; for example, 5 days done gives 500 / 28 =
        // 17.857.
        double PORCENTAJE = total * 100 / 28;
        double PERCENT = 100 * total / 28;
        // Days left, e.g. 28 - 5 = 23 for the same example.
        double DIAS = 28 - total;
        // The cast truncates, so the bar gets 17 for 5 days done, while the text below uses %.0f,
        // which rounds 17.857 to 18.
        Plan7Act.progressBar.setProgress((int) PERCENT);
        Plan7Act.textPercent.setText(String.format("%.0f", PORCENTAJE));
        // Formatting uses the default locale; a whole number such as 23 prints as plain digits.
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", DIAS));
        // The stored percent is the truncated int, 17 in the example, and days left is stored as
        // 23, both through the shared field editors.
        editorTOTAL.putInt("Plan7Percent", (int) PERCENT);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan7Dias", (int) DIAS);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a box is checked; mirror of lessProgress that also sets every flag from its
     * stored value.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // For example, with days 1, 2 and 9 stored as done, only those three counters become 1 and
        // total is 3.
        if (sp.getBoolean("Plan7dia01",false)){ dia01 = 1;}
        if (sp.getBoolean("Plan7dia02",false)){ dia02 = 1;}
        if (sp.getBoolean("Plan7dia03",false)){ dia03 = 1;}
        if (sp.getBoolean("Plan7dia04",false)){ dia04 = 1;}
        if (sp.getBoolean("Plan7dia05",false)){ dia05 = 1;}
        if (sp.getBoolean("Plan7dia06",false)){ dia06 = 1;}
        if (sp.getBoolean("Plan7dia07",false)){ dia07 = 1;}
        if (sp.getBoolean("Plan7dia08",false)){ dia08 = 1;}
        if (sp.getBoolean("Plan7dia09",false)){ dia09 = 1;}
        if (sp.getBoolean("Plan7dia10",false)){ dia10 = 1;}
        if (sp.getBoolean("Plan7dia11",false)){ dia11 = 1;}
        if (sp.getBoolean("Plan7dia12",false)){ dia12 = 1;}
        if (sp.getBoolean("Plan7dia13",false)){ dia13 = 1;}
        if (sp.getBoolean("Plan7dia14",false)){ dia14 = 1;}
        if (sp.getBoolean("Plan7dia15",false)){ dia15 = 1;}
        if (sp.getBoolean("Plan7dia16",false)){ dia16 = 1;}
        if (sp.getBoolean("Plan7dia17",false)){ dia17 = 1;}
        if (sp.getBoolean("Plan7dia18",false)){ dia18 = 1;}
        if (sp.getBoolean("Plan7dia19",false)){ dia19 = 1;}
        if (sp.getBoolean("Plan7dia20",false)){ dia20 = 1;}
        if (sp.getBoolean("Plan7dia21",false)){ dia21 = 1;}
        if (sp.getBoolean("Plan7dia22",false)){ dia22 = 1;}
        if (sp.getBoolean("Plan7dia23",false)){ dia23 = 1;}
        if (sp.getBoolean("Plan7dia24",false)){ dia24 = 1;}
        if (sp.getBoolean("Plan7dia25",false)){ dia25 = 1;}
        if (sp.getBoolean("Plan7dia26",false)){ dia26 = 1;}
        if (sp.getBoolean("Plan7dia27",false)){ dia27 = 1;}
        if (sp.getBoolean("Plan7dia28",false)){ dia28 = 1;}

        // With 3 done, 300 / 28 = 10.714, so the bar gets 10, the text shows "11" and 25 days
        // remain.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;
        double PORCENTAJE = total * 100 / 28;
        double PERCENT = 100 * total / 28;
        double DIAS = 28 - total;
        // These are static views on Plan7Act; the call needs them set, and this fragment never
        // assigns them.
        Plan7Act.progressBar.setProgress((int) PERCENT);
        Plan7Act.textPercent.setText(String.format("%.0f", PORCENTAJE));
        Plan7Act.textDiasRestantes.setText(String.format("%.0f", DIAS));
        editorTOTAL.putInt("Plan7Percent", (int) PERCENT);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan7Dias", (int) DIAS);
        editorTOTALDIAS.apply();
    }

    /**
     * Offers an ad, then picks a dialog from the tapped row and the stored day choice.
     */
    @Override
    public void onClick(View v) {
        // The ad is offered before any dialog is built, on every row tap, rest days included.
        mostrarAnuncioInt();
        // Here a missing 4Dias key counts as true, unlike in onCreateView, so with no choice
        // stored the four-day mapping applies, matching layout a, which onCreateView keeps in that
        // case.
        boolean var41Plan = sp.getBoolean("4Dias", true);
        // Each flag is wrapped in a one-element array and read back only through index 0.
        boolean var41Dias[] = {var41Plan};
        boolean var51Plan = sp.getBoolean("5Dias", false);
        boolean var51Dias[] = {var51Plan};
        boolean var61Plan = sp.getBoolean("6Dias", false);
        boolean var61Dias[] = {var61Plan};

        // Four-day week: rows 1 to 4 build the Dia01 to Dia04 dialogs from the Plan1 week-one
        // package, and rows 5 to 7 build a rest dialog.
        if(var41Dias[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // Only the constructor is called; the instance is not kept in a field.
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
                    DialogDescanso diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button06:
                    // diaDescansoDialog1 was declared in the Button05 case; all cases of a switch
                    // share one scope, so later cases assign it without declaring it again.
                    diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
            }
        }if(var51Dias[0]){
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
                    DialogDescanso diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
                case R.id.Button07:
                    diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
            }
        }else{if(var61Dias[0]){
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
                    DialogDescanso diaDescansoDialog1 = new DialogDescanso(getContext());
                    break;
            }
        }}
    }

    /**
     * Shows the loaded interstitial to users with none of the four stored flags, then starts
     * loading the next one.
     */
    private void mostrarAnuncioInt() {
        // The keys are static fields of SubsActivity, each read with false as its default.
        boolean isUserMonthlySubscribed=getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isUserBiyearlySubscribed=getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isUserYearlySubscribed=getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPremiumUser=getPurchaseItemValueFromPref(SubsActivity.proId);
        // Any one true flag is enough to skip the ad; the empty branch does nothing.
        if (isUserMonthlySubscribed||isUserBiyearlySubscribed||isUserYearlySubscribed||isPremiumUser) {
        }else{
            // With no ad loaded yet, the tap passes with no ad shown and no new load started.
            if(mInterstitialAd!=null){
                mInterstitialAd.show(getActivity());
                // Cleared before the next load, so a second tap while it loads cannot show the
                // same ad again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback has no failure override, so a failed reload leaves the
                            // field null until onCreateView loads again.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
