/*
 * Shows days 8 to 14 of plan 3. Each of seven rows opens that day's activity, and each round check
 * box records the day as done in the "EstPlan3" preferences. Changing a box saves its flag, then
 * startProgress or lessProgress rereads all 28 day flags from those preferences, updates the
 * static progress views on Plan3Est and stores the percentage and days left. onCreateView must run
 * first, since it sets the preferences handle and the two editors those methods write through.
 * Each row tap may also show an interstitial ad, which is skipped when any stored subscription or
 * purchase flag is true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Implements OnClickListener itself, so all seven rows share one onClick that tells them apart by
 * view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {



    /**
     * Holds the interstitial that is ready to show. It is null until a load succeeds, after a
     * failed load, and right after the ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Named after the plan days they open, while their layout ids run 01 to 07 because the layout
     * is shared: Button08 is bound to R.id.Button01, and so on up to Button14 on R.id.Button07.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Layout position n maps to plan day n + 7. For example, checkBox08 is bound to
     * circle_check_box_01 and saves key EstPlan3dia08.
     */
    CircleCheckBox checkBox08,checkBox09,checkBox10,checkBox11,checkBox12,checkBox13,checkBox14;
    /**
     * Handle to the "EstPlan3" preferences, which hold one boolean per plan day (EstPlan3dia01 to
     * EstPlan3dia28) plus the two stored totals. It is set in onCreateView and read by both
     * progress methods.
     */
    SharedPreferences sp;

    /**
     * There is one 0-or-1 counter for each of the 28 plan days, though this screen has boxes only
     * for days 8 to 14. The progress methods refill every counter from the preferences before
     * summing them.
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
     * Editors for the stored percentage and days-left values. They stay null until onCreateView
     * assigns them, so calling either progress method before that would throw.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;


    /**
     * Reads the "MyPrf2023_1" preferences, which are kept apart from the plan preferences and hold
     * the subscription and purchase flags. The fragment must be attached, since this goes through
     * getActivity().
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the flag stored under the given key, or false when the key is absent, so a missing
     * key counts as not subscribed and lets the ad show.
     */
    public boolean getSubscribeItemValueFromPref(String noAds) {
        return getPreferenceObject().getBoolean(noAds, false);
    }

    /**
     * Uses the same lookup as the subscription check and is called here for the one-time purchase
     * key.
     */
    public boolean getPurchaseItemValueFromPref(String noAds) {
        return getPreferenceObject().getBoolean(noAds, false);
    }




    /**
     * Builds the week view in this order: starts the ad SDK and an ad load, relabels the shared
     * layout, wires the rows and boxes, restores the box states, then seeds the day counters.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The completion listener is empty and the load below does not wait for it, so only the ad
        // load callback decides when mInterstitialAd becomes usable.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so a row tapped before onAdLoaded runs finds mInterstitialAd
        // null and shows no ad. Because the load happens here, every new view for this fragment
        // starts a fresh one.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });


        // The layout's generic labels dia1 to dia7 get this week's strings dia8 to dia14.
        TextView dia1 = v.findViewById(R.id.dia1);
        dia1.setText(R.string.dia8);
        TextView dia2 = v.findViewById(R.id.dia2);
        dia2.setText(R.string.dia9);
        TextView dia3 = v.findViewById(R.id.dia3);
        dia3.setText(R.string.dia10);
        TextView dia4 = v.findViewById(R.id.dia4);
        dia4.setText(R.string.dia11);
        TextView dia5 = v.findViewById(R.id.dia5);
        dia5.setText(R.string.dia12);
        TextView dia6 = v.findViewById(R.id.dia6);
        dia6.setText(R.string.dia13);
        TextView dia7 = v.findViewById(R.id.dia7);
        dia7.setText(R.string.dia14);



        // Each row uses this fragment as its listener, and onClick separates them by id.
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


        // Boxes are bound in the same position order as the rows, so box n sits beside the row
        // that opens the same day.
        checkBox08 = v.findViewById(R.id.circle_check_box_01);
        checkBox09 = v.findViewById(R.id.circle_check_box_02);
        checkBox10 = v.findViewById(R.id.circle_check_box_03);
        checkBox11 = v.findViewById(R.id.circle_check_box_04);
        checkBox12 = v.findViewById(R.id.circle_check_box_05);
        checkBox13 = v.findViewById(R.id.circle_check_box_06);
        checkBox14 = v.findViewById(R.id.circle_check_box_07);


        // The file and key names match the other plan screens' flags, so flags saved here count
        // toward the plan-wide total that the progress methods rebuild.
        sp = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);

        // States are restored before any listener is attached below, so the restore saves nothing
        // and does not recompute progress.
        checkBox08.setChecked(sp.getBoolean("EstPlan3dia08",false));
        checkBox09.setChecked(sp.getBoolean("EstPlan3dia09",false));
        checkBox10.setChecked(sp.getBoolean("EstPlan3dia10",false));
        checkBox11.setChecked(sp.getBoolean("EstPlan3dia11",false));
        checkBox12.setChecked(sp.getBoolean("EstPlan3dia12",false));
        checkBox13.setChecked(sp.getBoolean("EstPlan3dia13",false));
        checkBox14.setChecked(sp.getBoolean("EstPlan3dia14",false));

        // Each box gets its own editor. apply() updates the in-memory preferences at once and
        // writes to disk in the background, so the next sp.getBoolean in a progress method already
        // sees the new flag.
        SharedPreferences.Editor editor08 = sp.edit();
        SharedPreferences.Editor editor09 = sp.edit();
        SharedPreferences.Editor editor10 = sp.edit();
        SharedPreferences.Editor editor11 = sp.edit();
        SharedPreferences.Editor editor12 = sp.edit();
        SharedPreferences.Editor editor13 = sp.edit();
        SharedPreferences.Editor editor14 = sp.edit();
        // Kept in fields because the progress methods, which live outside this method, write the
        // totals through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // The flag is saved before the progress method runs because both methods rebuild the total
        // from the stored flags, not from isChecked. Saving afterwards would leave the changed day
        // miscounted.
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor08.putBoolean("EstPlan3dia08", isChecked);
                editor08.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor09.putBoolean("EstPlan3dia09", isChecked);
                editor09.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox10.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor10.putBoolean("EstPlan3dia10", isChecked);
                editor10.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox11.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor11.putBoolean("EstPlan3dia11", isChecked);
                editor11.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox12.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor12.putBoolean("EstPlan3dia12", isChecked);
                editor12.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox13.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor13.putBoolean("EstPlan3dia13", isChecked);
                editor13.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor14.putBoolean("EstPlan3dia14", isChecked);
                editor14.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });

        // This seeds all 28 day fields from storage, including days from other weeks that were
        // finished earlier.
        if(sp.getBoolean("EstPlan3dia01",false)) {
            dia01 = 1;
        }else {
            dia01 = 0;
        }

        if(sp.getBoolean("EstPlan3dia02",false)) {
            dia02 = 1;
        }else {
            dia02 = 0;
        }

        if(sp.getBoolean("EstPlan3dia03",false)) {
            dia03 = 1;
        }else {
            dia03 = 0;
        }

        if(sp.getBoolean("EstPlan3dia04",false)) {
            dia04 = 1;
        }else {
            dia04 = 0;
        }

        if(sp.getBoolean("EstPlan3dia05",false)) {
            dia05 = 1;
        }else {
            dia05 = 0;
        }

        if(sp.getBoolean("EstPlan3dia06",false)) {
            dia06 = 1;
        }else {
            dia06 = 0;
        }

        if(sp.getBoolean("EstPlan3dia07",false)) {
            dia07 = 1;
        }else {
            dia07 = 0;
        }

        if(sp.getBoolean("EstPlan3dia08",false)) {
            dia08 = 1;
        }else {
            dia08 = 0;
        }

        if(sp.getBoolean("EstPlan3dia09",false)) {
            dia09 = 1;
        }else {
            dia09 = 0;
        }

        if(sp.getBoolean("EstPlan3dia10",false)) {
            dia10 = 1;
        }else {
            dia10 = 0;
        }

        if(sp.getBoolean("EstPlan3dia11",false)) {
            dia11 = 1;
        }else {
            dia11 = 0;
        }

        if(sp.getBoolean("EstPlan3dia12",false)) {
            dia12 = 1;
        }else {
            dia12 = 0;
        }

        if(sp.getBoolean("EstPlan3dia13",false)) {
            dia13 = 1;
        }else {
            dia13 = 0;
        }

        if(sp.getBoolean("EstPlan3dia14",false)) {
            dia14 = 1;
        }else {
            dia14 = 0;
        }

        if(sp.getBoolean("EstPlan3dia15",false)) {
            dia15 = 1;
        }else {
            dia15 = 0;
        }

        if(sp.getBoolean("EstPlan3dia16",false)) {
            dia16 = 1;
        }else {
            dia16 = 0;
        }

        if(sp.getBoolean("EstPlan3dia17",false)) {
            dia17 = 1;
        }else {
            dia17 = 0;
        }

        if(sp.getBoolean("EstPlan3dia18",false)) {
            dia18 = 1;
        }else {
            dia18 = 0;
        }

        if(sp.getBoolean("EstPlan3dia19",false)) {
            dia19 = 1;
        }else {
            dia19 = 0;
        }

        if(sp.getBoolean("EstPlan3dia20",false)) {
            dia20 = 1;
        }else {
            dia20 = 0;
        }

        if(sp.getBoolean("EstPlan3dia21",false)) {
            dia21 = 1;
        }else {
            dia21 = 0;
        }

        if(sp.getBoolean("EstPlan3dia22",false)) {
            dia22 = 1;
        }else {
            dia22 = 0;
        }

        if(sp.getBoolean("EstPlan3dia23",false)) {
            dia23 = 1;
        }else {
            dia23 = 0;
        }

        if(sp.getBoolean("EstPlan3dia24",false)) {
            dia24 = 1;
        }else {
            dia24 = 0;
        }

        if(sp.getBoolean("EstPlan3dia25",false)) {
            dia25 = 1;
        }else {
            dia25 = 0;
        }

        if(sp.getBoolean("EstPlan3dia26",false)) {
            dia26 = 1;
        }else {
            dia26 = 0;
        }
        if(sp.getBoolean("EstPlan3dia27",false)) {
            dia27 = 1;
        }else {
            dia27 = 0;
        }
        if(sp.getBoolean("EstPlan3dia28",false)) {
            dia28 = 1;
        }else {
            dia28 = 0;
        }


        return v;
    }


    /**
     * Recomputes plan progress after a box is unchecked. The result depends only on the 28 stored
     * flags, not on which box changed.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // This clears days whose preference is now false; the rest stay 1 from the line above.
        if(!sp.getBoolean("EstPlan3dia01",false)) {
            dia01 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia02",false)) {
            dia02 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia03",false)) {
            dia03 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia04",false)) {
            dia04 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia05",false)) {
            dia05 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia06",false)) {
            dia06= 0;
        }
        if(!sp.getBoolean("EstPlan3dia07",false)) {
            dia07 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia08",false)) {
            dia08 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia09",false)) {
            dia09 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia10",false)) {
            dia10 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia11",false)) {
            dia11 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia12",false)) {
            dia12= 0;
        }
        if(!sp.getBoolean("EstPlan3dia13",false)) {
            dia13 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia14",false)) {
            dia14 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia15",false)) {
            dia15 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia16",false)) {
            dia16 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia17",false)) {
            dia17 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia18",false)) {
            dia18 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia19",false)) {
            dia19 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia20",false)) {
            dia20 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia21",false)) {
            dia21 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia22",false)) {
            dia22 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia23",false)) {
            dia23 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia24",false)) {
            dia24 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia25",false)) {
            dia25 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia26",false)) {
            dia26 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia27",false)) {
            dia27 = 0;
        }
        if(!sp.getBoolean("EstPlan3dia28",false)) {
            dia28=0;
        }

        // TOTAL counts every day of the plan that is checked, across all four weeks, not just the
        // seven shown here. The other days' fields are filled from the same "EstPlan3"
        // preferences on every call, so the total stays right even when other weeks' boxes change.
        double TOTAL = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Worked example: with 10 days stored, porcentaje is 1000 / 28 = 35.71... and faltan is
        // 18.
        double porcentaje = (100 * TOTAL) / (double) 28;
        double faltan = 28 - TOTAL;

        // The cast truncates, so in the example the bar gets 35, while the text below rounds and
        // shows 36. With 14 days both give 50.
        Plan3Est.progressBar.setProgress((int) porcentaje);
        // "%.0f" rounds to a whole number with no decimal part, and no percent sign is added here.
        Plan3Est.textPercent.setText(String.format("%.0f", porcentaje));
        // Days left are already whole, running from 28 down to 0, so this prints 18 in the
        // example.
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", faltan));

        // Stores the truncated percentage (35 in the example), which matches the bar rather than
        // the rounded text.
        editorTOTAL.putInt(("EstPlan3TOTAL"), (int) porcentaje);
        editorTOTAL.apply();

        // Stores days left, which is 28 when no flag is set and 0 when all 28 are true.
        editorTOTALDIAS.putInt(("EstPlan3TOTALDIAS"), (int) faltan);
        editorTOTALDIAS.apply();

    }

    /**
     * Recomputes plan progress after a box is checked. Apart from the counters' starting value, it
     * reads the same 28 flags and writes the same views and keys as lessProgress, so both give the
     * same result for the same stored flags.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // This raises days whose preference is now true; the rest stay 0 from the line above. It
        // runs right after a box was checked and its flag was saved, so the new day is already
        // visible through sp.
        if(sp.getBoolean("EstPlan3dia01",false)) {
            dia01 = 1;
        }
        if(sp.getBoolean("EstPlan3dia02",false)) {
            dia02 = 1;
        }
        if(sp.getBoolean("EstPlan3dia03",false)) {
            dia03 = 1;
        }
        if(sp.getBoolean("EstPlan3dia04",false)) {
            dia04 = 1;
        }
        if(sp.getBoolean("EstPlan3dia05",false)) {
            dia05 = 1;
        }
        if(sp.getBoolean("EstPlan3dia06",false)) {
            dia06 = 1;
        }
        if(sp.getBoolean("EstPlan3dia07",false)) {
            dia07 = 1;
        }
        if(sp.getBoolean("EstPlan3dia08",false)) {
            dia08 = 1;
        }
        if(sp.getBoolean("EstPlan3dia09",false)) {
            dia09 = 1;
        }
        if(sp.getBoolean("EstPlan3dia10",false)) {
            dia10 = 1;
        }
        if(sp.getBoolean("EstPlan3dia11",false)) {
            dia11 = 1;
        }
        if(sp.getBoolean("EstPlan3dia12",false)) {
            dia12 = 1;
        }
        if(sp.getBoolean("EstPlan3dia13",false)) {
            dia13 = 1;
        }
        if(sp.getBoolean("EstPlan3dia14",false)) {
            dia14 = 1;
        }
        if(sp.getBoolean("EstPlan3dia15",false)) {
            dia15 = 1;
        }
        if(sp.getBoolean("EstPlan3dia16",false)) {
            dia16 = 1;
        }
        if(sp.getBoolean("EstPlan3dia17",false)) {
            dia17 = 1;
        }
        if(sp.getBoolean("EstPlan3dia18",false)) {
            dia18 = 1;
        }
        if(sp.getBoolean("EstPlan3dia19",false)) {
            dia19= 1;
        }
        if(sp.getBoolean("EstPlan3dia20",false)) {
            dia20 = 1;
        }
        if(sp.getBoolean("EstPlan3dia21",false)) {
            dia21 = 1;
        }
        if(sp.getBoolean("EstPlan3dia22",false)) {
            dia22 = 1;
        }
        if(sp.getBoolean("EstPlan3dia23",false)) {
            dia23 = 1;
        }
        if(sp.getBoolean("EstPlan3dia24",false)) {
            dia24 = 1;
        }
        if(sp.getBoolean("EstPlan3dia25",false)) {
            dia25 = 1;
        }
        if(sp.getBoolean("EstPlan3dia26",false)) {
            dia26= 1;
        }
        if(sp.getBoolean("EstPlan3dia27",false)) {
            dia27 = 1;
        }
        if(sp.getBoolean("EstPlan3dia28",false)) {
            dia28 = 1;
        }

        // The sum runs from 0 to 28. It is kept as a double so the percentage division below keeps
        // its fraction before the casts.
        double TOTAL = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Example: with 1 day stored, 100 / 28 = 3.57..., so the bar gets 3, the text shows 4 and
        // 27 days remain.
        double porcentaje = (100 * TOTAL) / (double) 28;
        double faltan = 28 - TOTAL;

        // These are static fields on Plan3Est, so that screen's views must already be set when a
        // box changes, or this line throws.
        Plan3Est.progressBar.setProgress((int) porcentaje);
        Plan3Est.textPercent.setText(String.format("%.0f", porcentaje ));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", faltan ));

        // Writes the same keys as lessProgress, so the value left behind is from whichever method
        // ran last.
        editorTOTAL.putInt(("EstPlan3TOTAL"), (int) porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt(("EstPlan3TOTALDIAS"), (int) faltan);
        editorTOTALDIAS.apply();


    }




    /**
     * Starts the activity for the tapped row's day, then offers an ad. The ad check runs after
     * startActivity on every click that reaches this method.
     */
    @Override
    public void onClick(View view) {

        // Ids come from the shared layout: Button01 opens Dia08, and each later id opens the next
        // day, up to Button07 opening Dia14.
        switch (view.getId()) {

            case R.id.Button01:
                Intent pag08 = new Intent(getContext(), Dia08.class);
                startActivity(pag08);
                break;

            case R.id.Button02:
                Intent pag09 = new Intent(getContext(), Dia09.class);
                startActivity(pag09);
                break;

            case R.id.Button03:
                Intent pag10 = new Intent(getContext(), Dia10.class);
                startActivity(pag10);
                break;

            case R.id.Button04:
                Intent pag11 = new Intent(getContext(), Dia11.class);
                startActivity(pag11);
                break;

            case R.id.Button05:
                Intent pag12 = new Intent(getContext(), Dia12.class);
                startActivity(pag12);
                break;

                case R.id.Button06:
                Intent pag13 = new Intent(getContext(), Dia13.class);
                startActivity(pag13);
                break;

            case R.id.Button07:
                Intent pag14 = new Intent(getContext(), Dia14.class);
                startActivity(pag14);
                break;


        }

        // Runs after the switch, so the day activity is requested before the ad is shown.
        mostrarAnuncioInt();

    }

    /**
     * Shows the loaded interstitial only when none of the four paid flags is set, then loads a
     * replacement for the next tap.
     */
    private void mostrarAnuncioInt() {
        // All four keys come from SubsActivity and are read from "MyPrf2023_1". If any one of them
        // is true, both the ad and the reload are skipped.
        if((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) && (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // A null field means no ad is ready, either because it is still loading or because the
            // load failed. In that case nothing is shown and no reload starts.
            if (mInterstitialAd != null) {
                // The same loaded ad object is not shown again on later clicks. It is cleared
                // and reloaded below after it is shown.
                mInterstitialAd.show(getActivity());
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only the success case is handled here. A failed reload keeps the
                            // field null, so later taps show no ad until a new view for this
                            // fragment runs onCreateView and loads one.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }


}
