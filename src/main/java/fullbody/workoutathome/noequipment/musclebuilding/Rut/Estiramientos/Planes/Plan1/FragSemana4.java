/*
 * Shows the fourth week of a 28-day stretching plan as seven rows, one for each day from 22 to 28.
 * Each row has a tap area that opens that day's screen and a round check box that marks the day
 * done. Toggling a check box writes its flag to the "EstPlan1" preferences file. Then
 * startProgress or lessProgress reads all 28 day flags back, counts the done days, and pushes the
 * percentage and remaining days to static views on Plan1Est and into two total keys. Tapping a row
 * also shows a loaded interstitial ad unless a subscription or purchase flag is set, and
 * onCreateView must run first because it sets sp, the editors and the ad used elsewhere.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * One click handler serves all seven rows, and onClick tells them apart by view id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener{

    /**
     * Handle to the "EstPlan1" file, which holds one boolean for each plan day under "EstPlan1dia"
     * plus a two-digit day from 01 to 28; it is set in onCreateView and read by both recomputes.
     */
    SharedPreferences sp;

    /**
     * Row containers for days 22 to 28, found in that order by the layout's generic ids Button01
     * to Button07.
     */
    LinearLayout Button22, Button23, Button24, Button25, Button26, Button27, Button28;

    /**
     * Done markers for days 22 to 28, bound to circle_check_box_01 to _07; each is restored from
     * its own day key and writes back to it.
     */
    CircleCheckBox checkBox22, checkBox23, checkBox24, checkBox25, checkBox26, checkBox27, checkBox28;

    /**
     * One counter for each plan day, each 0 or 1 after a recompute, so their sum is the number of
     * done days out of 28 across the whole plan, not just the seven shown here.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0, dia08 = 0, dia09 = 0, dia10 = 0,
            dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0, dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0,
            dia21 = 0, dia22 = 0, dia23 = 0, dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    /**
     * Null until onCreateView runs, so startProgress and lessProgress must not be called before
     * the view is built; it writes the whole-plan percentage to "EstPlan1TOTAL".
     */
    SharedPreferences.Editor editorTOTAL = null;
    /**
     * A separate editor on the same file for "EstPlan1TOTALDIAS", the count of days still to do.
     */
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Stays null until a load succeeds and is set back to null once shown, so mostrarAnuncioInt
     * shows each loaded ad at most once.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags live in a different file, "MyPrf2023_1", opened in mode 0,
     * which is Context.MODE_PRIVATE; getActivity() must be non-null, so this works only while the
     * fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false for a key that was never stored, so a user with no recorded subscription
     * counts as not subscribed and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref, here used for SubsActivity.proId; a missing
     * key also reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key, false);
    }


    /**
     * Builds the week view, starts an ad load, fills the day labels and check boxes from stored
     * flags, and then attaches the listeners that save and recount.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //inflate layout
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing waits on this callback; the ad load below starts at once without waiting for
            // initialization to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The load runs asynchronously, so a tap right after the view opens may find
        // mInterstitialAd still null and show no ad.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Another load starts only after an ad is shown, so after this failure no ad
                // appears from this view until the view is created again.
                mInterstitialAd = null;
            }
        });

        //TEXTOS DE LOS DIAS
        ((TextView)v.findViewById(R.id.dia1)).setText(R.string.dia22);
        ((TextView)v.findViewById(R.id.dia2)).setText(R.string.dia23);
        ((TextView)v.findViewById(R.id.dia3)).setText(R.string.dia24);
        ((TextView)v.findViewById(R.id.dia4)).setText(R.string.dia25);
        ((TextView)v.findViewById(R.id.dia5)).setText(R.string.dia26);
        ((TextView)v.findViewById(R.id.dia6)).setText(R.string.dia27);
        ((TextView)v.findViewById(R.id.dia7)).setText(R.string.dia28);

        //CLICK LINEAR
        Button22 = (LinearLayout) v.findViewById(R.id.Button01);
        // The layout's rows are generic slots 01 to 07, and this fragment maps slot n to day 21 +
        // n; for example, Button03 opens Dia24 in onClick.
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

        //CIRCULOS

        checkBox22 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_01);
        checkBox23 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_02);
        checkBox24 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_03);
        checkBox25 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_04);
        checkBox26 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_05);
        checkBox27 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_06);
        checkBox28 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_07);

        //SHARED PREFERENCES
        sp = getActivity().getSharedPreferences("EstPlan1", Context.MODE_PRIVATE);

        // A day with no stored flag reads false and shows unchecked; these calls come before the
        // setListener calls below, so restoring state neither writes back nor triggers a
        // recompute.
        checkBox22.setChecked(sp.getBoolean("EstPlan1dia22", false));
        checkBox23.setChecked(sp.getBoolean("EstPlan1dia23", false));
        checkBox24.setChecked(sp.getBoolean("EstPlan1dia24", false));
        checkBox25.setChecked(sp.getBoolean("EstPlan1dia25", false));
        checkBox26.setChecked(sp.getBoolean("EstPlan1dia26", false));
        checkBox27.setChecked(sp.getBoolean("EstPlan1dia27", false));
        checkBox28.setChecked(sp.getBoolean("EstPlan1dia28", false));

        //EDITORS
        SharedPreferences.Editor editor22 = sp.edit();
        // Each day gets its own editor on sp, and each listener applies its editor right after
        // putting its single key.
        SharedPreferences.Editor editor23 = sp.edit();
        SharedPreferences.Editor editor24 = sp.edit();
        SharedPreferences.Editor editor25 = sp.edit();
        SharedPreferences.Editor editor26 = sp.edit();
        SharedPreferences.Editor editor27 = sp.edit();
        SharedPreferences.Editor editor28 = sp.edit();

        // Kept in fields because the recomputes run outside this method and write the totals
        // through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        //LISTENER PARA GUARDAR ACTIVE
        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // The flag is put and applied before the recompute because the recompute reads
                // every flag back from sp; apply updates the in-memory values at once and writes
                // to disk in the background, so the new value is already visible.
                editor22.putBoolean("EstPlan1dia22", checked);
                editor22.apply();
                // Both recomputes set every counter from the stored flags; each branch calls the
                // matching one.
                if (checked) {
                    startProgress();

                } else {
                    lessProgress();
                }
            }
        });
        // The listeners for days 23 to 28 repeat the day-22 listener, each with its own key and
        // editor.
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor23.putBoolean("EstPlan1dia23", checked);
                editor23.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor24.putBoolean("EstPlan1dia24", checked);
                editor24.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor25.putBoolean("EstPlan1dia25", checked);
                editor25.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor26.putBoolean("EstPlan1dia26", checked);
                editor26.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor27.putBoolean("EstPlan1dia27", checked);
                editor27.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor28.putBoolean("EstPlan1dia28", checked);
                editor28.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //ESTABLECER VALORES EN INT SI SON TRUE
        if (sp.getBoolean("EstPlan1dia01", false) == true) {
            // Seeds every counter from the stored flags, including the days shown on other weeks.
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == true) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }if (sp.getBoolean("EstPlan1dia03", false) == true) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }if (sp.getBoolean("EstPlan1dia04", false) == true) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == true) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == true) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == true) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }if (sp.getBoolean("EstPlan1dia08", false) == true) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }if (sp.getBoolean("EstPlan1dia09", false) == true) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }if (sp.getBoolean("EstPlan1dia10", false) == true) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }if (sp.getBoolean("EstPlan1dia11", false) == true) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }if (sp.getBoolean("EstPlan1dia12", false) == true) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }if (sp.getBoolean("EstPlan1dia13", false) == true) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }if (sp.getBoolean("EstPlan1dia14", false) == true) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }if (sp.getBoolean("EstPlan1dia15", false) == true) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }if (sp.getBoolean("EstPlan1dia16", false) == true) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }if (sp.getBoolean("EstPlan1dia17", false) == true) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }if (sp.getBoolean("EstPlan1dia18", false) == true) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }if (sp.getBoolean("EstPlan1dia19", false) == true) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }if (sp.getBoolean("EstPlan1dia20", false) == true) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }if (sp.getBoolean("EstPlan1dia21", false) == true) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }if (sp.getBoolean("EstPlan1dia22", false) == true) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }if (sp.getBoolean("EstPlan1dia23", false) == true) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }if (sp.getBoolean("EstPlan1dia24", false) == true) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }if (sp.getBoolean("EstPlan1dia25", false) == true) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }if (sp.getBoolean("EstPlan1dia26", false) == true) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }if (sp.getBoolean("EstPlan1dia27", false) == true) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }if (sp.getBoolean("EstPlan1dia28", false) == true) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters now hold the stored state, but this method does not touch the Plan1Est
        // views; those change only after a check box is toggled.
        return v;
    }


    /**
     * Runs after a day is unchecked. It clears every counter whose stored flag is false and sets
     * the rest to 1, then recomputes and stores the totals.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A missing key reads false, so a day that was never stored is cleared as well.
        if (sp.getBoolean("EstPlan1dia01", false) == false) {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == false) {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan1dia03", false) == false) {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan1dia04", false) == false) {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == false) {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == false) {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == false) {
            dia07 = 0;
        }
        if (sp.getBoolean("EstPlan1dia08", false) == false) {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan1dia09", false) == false) {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan1dia10", false) == false) {
            dia10 = 0;
        }
        if (sp.getBoolean("EstPlan1dia11", false) == false) {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan1dia12", false) == false) {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan1dia13", false) == false) {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan1dia14", false) == false) {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan1dia15", false) == false) {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan1dia16", false) == false) {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan1dia17", false) == false) {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan1dia18", false) == false) {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan1dia19", false) == false) {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan1dia20", false) == false) {
            dia20 = 0;
        }
        if (sp.getBoolean("EstPlan1dia21", false) == false) {
            dia21 = 0;
        }
         if (sp.getBoolean("EstPlan1dia22", false) == false) {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan1dia23", false) == false) {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan1dia24", false) == false) {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan1dia25", false) == false) {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan1dia26", false) == false) {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan1dia27", false) == false) {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan1dia28", false) == false) {
            dia28 = 0;
        }

        // A sum of 0/1 counters, so it ranges from 0 to 28; for example, 7 done days gives 7.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27+ dia28;

        // Percentage of the plan done: 7 days gives 700 / 28 = 25.0, and 5 days gives 17.857...,
        // which the int cast below turns into 17 for the bar and the stored key while "%.0f"
        // rounds the text to 18.
        double total2 = (total*100) / 28;
        // Days left: 28 - 7 = 21; with all 28 days done this is 0 and total2 is 100.
        double diasRestantes = 28 - total;

        // Writes straight into static views on Plan1Est, so those views must exist when a check
        // box changes; the text uses the default locale's number format.
        Plan1Est.progressBar.setProgress((int) total2);
        Plan1Est.textPercent.setText(String.format("%.0f",total2));
        Plan1Est.textDiasRestantes.setText(String.format("%.0f",diasRestantes));
        // Both totals are stored as whole numbers in the same "EstPlan1" file as the day flags,
        // each under its own key.
        editorTOTAL.putInt("EstPlan1TOTAL",(int) total2);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS",(int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a day is checked. It sets every counter whose stored flag is true and clears the
     * rest, then recomputes exactly as lessProgress does.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only a stored true sets a counter; a missing key reads false and leaves the counter at
        // 0.
        if (sp.getBoolean("EstPlan1dia01", false) == true) {
            dia01 = 1;
        }
        if (sp.getBoolean("EstPlan1dia02", false) == true) {
            dia02 = 1;
        }
        if (sp.getBoolean("EstPlan1dia03", false) == true) {
            dia03 = 1;
        }
        if (sp.getBoolean("EstPlan1dia04", false) == true) {
            dia04 = 1;
        }
        if (sp.getBoolean("EstPlan1dia05", false) == true) {
            dia05 = 1;
        }
        if (sp.getBoolean("EstPlan1dia06", false) == true) {
            dia06 = 1;
        }
        if (sp.getBoolean("EstPlan1dia07", false) == true) {
            dia07 = 1;
        }
        if (sp.getBoolean("EstPlan1dia08", false) == true) {
            dia08 = 1;
        }
        if (sp.getBoolean("EstPlan1dia09", false) == true) {
            dia09 = 1;
        }
        if (sp.getBoolean("EstPlan1dia10", false) == true) {
           dia10 = 1;
        }
        if (sp.getBoolean("EstPlan1dia11", false) == true) {
            dia11 = 1;
        }
        if (sp.getBoolean("EstPlan1dia12", false) == true) {
            dia12 = 1;
        }
        if (sp.getBoolean("EstPlan1dia13", false) == true) {
            dia13 = 1;
        }
        if (sp.getBoolean("EstPlan1dia14", false) == true) {
            dia14 = 1;
        }
        if (sp.getBoolean("EstPlan1dia15", false) == true) {
            dia15 = 1;
        }
        if (sp.getBoolean("EstPlan1dia16", false) == true) {
            dia16 = 1;
        }
        if (sp.getBoolean("EstPlan1dia17", false) == true) {
            dia17 = 1;
        }
        if (sp.getBoolean("EstPlan1dia18", false) == true) {
            dia18 = 1;
        }
        if (sp.getBoolean("EstPlan1dia19", false) == true) {
            dia19 = 1;
        }
        if (sp.getBoolean("EstPlan1dia20", false) == true) {
            dia20 = 1;
        }
        if (sp.getBoolean("EstPlan1dia21", false) == true) {
            dia21 = 1;
        }
        if (sp.getBoolean("EstPlan1dia22", false) == true) {
            dia22 = 1;
        }
        if (sp.getBoolean("EstPlan1dia23", false) == true) {
            dia23 = 1;
        }
        if (sp.getBoolean("EstPlan1dia24", false) == true) {
            dia24 = 1;
        }
        if (sp.getBoolean("EstPlan1dia25", false) == true) {
            dia25 = 1;
        }
        if (sp.getBoolean("EstPlan1dia26", false) == true) {
            dia26 = 1;
        }
        if (sp.getBoolean("EstPlan1dia27", false) == true) {
            dia27 = 1;
        }
        if (sp.getBoolean("EstPlan1dia28", false) == true) {
            dia28 = 1;
        }

        // From here the steps match lessProgress line for line, so any change to the totals or the
        // stored keys must be made in both methods.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 +
                dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 +
                dia25 + dia26 + dia27+ dia28;

        double total2 = (total*100) / 28;
        double diasRestantes = 28 - total;

        Plan1Est.progressBar.setProgress((int) total2);
        Plan1Est.textPercent.setText(String.format("%.0f",total2));
        Plan1Est.textDiasRestantes.setText(String.format("%.0f",diasRestantes));
        editorTOTAL.putInt("EstPlan1TOTAL",(int) total2);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan1TOTALDIAS",(int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Opens the day screen for the tapped row; the ad check then runs after every click, including
     * a click whose id matches no case.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            // Each Intent names the day's screen class directly and carries no extras.
            case R.id.Button01: startActivity(new Intent(getContext(), Dia22.class));
                break;
            case R.id.Button02: startActivity(new Intent(getContext(), Dia23.class));
                break;
            case R.id.Button03: startActivity(new Intent(getContext(), Dia24.class));
                break;
            case R.id.Button04: startActivity(new Intent(getContext(), Dia25.class));
                break;
            case R.id.Button05: startActivity(new Intent(getContext(), Dia26.class));
                break;
            case R.id.Button06: startActivity(new Intent(getContext(), Dia27.class));
                break;
            case R.id.Button07: startActivity(new Intent(getContext(), Dia28.class));
                break;
        }
        // The day screen is requested first and the ad is shown after it, both from the same
        // click.
        mostrarAnuncioInt();
    }
    private void mostrarAnuncioInt() {
        // Ads show only when none of the monthly, biyearly, yearly or pro flags is true; any
        // single true flag skips the ad and keeps the loaded one for later.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)==false && getSubscribeItemValueFromPref(SubsActivity.biyearlyId)==false && getSubscribeItemValueFromPref(SubsActivity.yearlyId)==false && getPurchaseItemValueFromPref(SubsActivity.proId)==false) {
            if (mInterstitialAd != null) {
                // show needs a non-null activity, so this relies on the fragment still being
                // attached when the click arrives.
                mInterstitialAd.show(getActivity());
                // Cleared right after showing, so the same ad is never shown twice and the null
                // check above fails until the reload below completes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                // This callback handles only success; on failure the field stays
                                // null, and with no ad to show, no later click starts another
                                // load.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
