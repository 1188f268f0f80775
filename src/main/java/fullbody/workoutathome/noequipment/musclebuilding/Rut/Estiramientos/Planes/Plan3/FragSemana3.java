/*
 * Shows one week of a 28-day plan: it labels seven generic rows of a shared layout as days 15 to
 * 21 and keeps each day's done mark in the "EstPlan3" preferences file. onCreateView restores the
 * seven marks and then attaches listeners. Each toggle writes its key and then calls startProgress
 * or lessProgress, which recount all 28 day keys, push the percentage and the remaining days into
 * the static views of Plan3Est, and store both totals. Tapping a row opens that day's activity,
 * after which mostrarAnuncioInt may show an interstitial, depending on subscription and purchase
 * flags read from a second preferences file.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Acts as click listener for the seven row layouts only; the check marks get their own anonymous
 * listeners in onCreateView, so tapping a row and toggling a box take separate paths.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {
    /**
     * Row n of the layout is held with an offset of 14: Button15 wraps R.id.Button01 and Button21
     * wraps R.id.Button07. The same offset links checkBox15 to circle_check_box_01.
     */
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;

    // declaramos la cte  del fichero de preferencias
    SharedPreferences sp;

    /**
     * One 0/1 counter per day of the whole plan, not only the seven shown here. Days 1-14 and
     * 22-28 come from keys this fragment only reads, and the sum of all 28 drives the totals. Both
     * progress methods rebuild every counter from preferences before summing.
     */
    int dia01 = 0, dia02 = 0, dia03 = 0, dia04 = 0, dia05 = 0, dia06 = 0, dia07 = 0,
            dia08 = 0, dia09 = 0, dia10 = 0, dia11 = 0, dia12 = 0, dia13 = 0, dia14 = 0, dia15 = 0,
            dia16 = 0, dia17 = 0, dia18 = 0, dia19 = 0, dia20 = 0, dia21 = 0, dia22 = 0, dia23 = 0,
            dia24 = 0, dia25 = 0, dia26 = 0, dia27 = 0, dia28 = 0;

    // Variable INT que guarda el % total
    // Variable INT que guarda los días
    SharedPreferences.Editor editorTOTAL = null;
    /**
     * Both editors come from sp.edit() in onCreateView and stay null until then, so startProgress
     * and lessProgress must not run before the view has been created.
     */
    SharedPreferences.Editor editorTOTALDIAS = null;


    //importar el SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity() returns null once the fragment is
        // detached, so these reads hold only while it is attached. This file is separate from
        // "EstPlan3", which holds the day marks.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    //Booleano para obtener si está suscrito o no
    public boolean getSubscribeItemValueFromPref(String item_name) { return getPreferenceObject().getBoolean(item_name, false); }
    //Booleano para obtener el producto comprado no
    public boolean getPurchaseItemValueFromPref(String item_name) {
        // A missing key reads as false, so a user with no stored purchase or subscription is
        // treated as having none and sees ads.
        return getPreferenceObject().getBoolean(item_name, false);
    }

    //PUB InterstitialAd
    private InterstitialAd mInterstitialAd;


    /**
     * The order of steps matters here: the check marks are restored before any listener is
     * attached, and sp and both total editors are set before a listener can call a progress
     * method.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        //ANUNCIO INTERSTICIAL

        //Inicializa MobileAds
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        //Construye el ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so mInterstitialAd keeps its earlier value (null on first
        // creation) until a callback runs. A row tapped before then opens its day without an ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            // Stores the ad for mostrarAnuncioInt, which shows it on the next row tap that passes
            // the subscription and purchase checks.
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            // With the field cleared, mostrarAnuncioInt shows nothing and starts no further load.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // handle error
                mInterstitialAd = null;
            }
        });

        //FIN ANUNCIO INTERSTICIAL

        TextView tv1 = (TextView) view.findViewById(R.id.dia1);
        // The layout is shared and names its rows dia1 to dia7; this week writes the labels for
        // days 15 to 21 into them, so row n stands for day 14 + n.
        tv1.setText(R.string.dia15);
        TextView tv2 = (TextView) view.findViewById(R.id.dia2);
        tv2.setText(R.string.dia16);
        TextView tv3 = (TextView) view.findViewById(R.id.dia3);
        tv3.setText(R.string.dia17);
        TextView tv4 = (TextView) view.findViewById(R.id.dia4);
        tv4.setText(R.string.dia18);
        TextView tv5 = (TextView) view.findViewById(R.id.dia5);
        tv5.setText(R.string.dia19);
        TextView tv6 = (TextView) view.findViewById(R.id.dia6);
        tv6.setText(R.string.dia20);
        TextView tv7 = (TextView) view.findViewById(R.id.dia7);
        tv7.setText(R.string.dia21);

        // The casts expect these ids to be LinearLayouts in the layout; any other view type there
        // throws ClassCastException while the view is built.
        Button15 = (LinearLayout) view.findViewById(R.id.Button01);
        Button16 = (LinearLayout) view.findViewById(R.id.Button02);
        Button17 = (LinearLayout) view.findViewById(R.id.Button03);
        Button18 = (LinearLayout) view.findViewById(R.id.Button04);
        Button19 = (LinearLayout) view.findViewById(R.id.Button05);
        Button20 = (LinearLayout) view.findViewById(R.id.Button06);
        Button21 = (LinearLayout) view.findViewById(R.id.Button07);

        // All seven rows share this fragment as listener, and onClick tells them apart by view id.
        Button15.setOnClickListener(this);
        Button16.setOnClickListener(this);
        Button17.setOnClickListener(this);
        Button18.setOnClickListener(this);
        Button19.setOnClickListener(this);
        Button20.setOnClickListener(this);
        Button21.setOnClickListener(this);

        checkBox15 = view.findViewById(R.id.circle_check_box_01);
        checkBox16 = view.findViewById(R.id.circle_check_box_02);
        checkBox17 = view.findViewById(R.id.circle_check_box_03);
        checkBox18 = view.findViewById(R.id.circle_check_box_04);
        checkBox19 = view.findViewById(R.id.circle_check_box_05);
        checkBox20 = view.findViewById(R.id.circle_check_box_06);
        checkBox21 = view.findViewById(R.id.circle_check_box_07);


        //recuperar de SharedPreferences

        sp = getActivity().getSharedPreferences("EstPlan3", Context.MODE_PRIVATE);
        // Restoring runs before setListener below, so these calls cannot reach the listeners,
        // rewrite keys or recompute totals. A missing key shows an unchecked box.
        checkBox15.setChecked(sp.getBoolean("EstPlan3dia15", false));
        checkBox16.setChecked(sp.getBoolean("EstPlan3dia16", false));
        checkBox17.setChecked(sp.getBoolean("EstPlan3dia17", false));
        checkBox18.setChecked(sp.getBoolean("EstPlan3dia18", false));
        checkBox19.setChecked(sp.getBoolean("EstPlan3dia19", false));
        checkBox20.setChecked(sp.getBoolean("EstPlan3dia20", false));
        checkBox21.setChecked(sp.getBoolean("EstPlan3dia21", false));


        // Each editor is captured by exactly one listener below. apply publishes its pending put
        // to the in-memory preferences at once, so later reads through sp see it.
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // Kept as fields because startProgress and lessProgress, which the listeners call, write
        // both totals through them.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Written under the same key that is read at restore time, so the mark survives
                // the view being rebuilt.
                editor15.putBoolean("EstPlan3dia15", isChecked);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background. The progress call must come after it, because both progress methods
                // read this key back through sp and would otherwise count the old state.
                editor15.apply();

                // Either branch recounts all 28 stored keys, so the totals match whichever branch
                // runs. For example, with days 1-14 stored and day 15 now checked, both give 15
                // done, 53 on the bar, "54" as text and 13 days left.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Same write-then-recount sequence as day 15; the key written here must match the one
        // restored above for day 16, or the box and the count would read different keys.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("EstPlan3dia16", isChecked);
                editor16.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("EstPlan3dia17", isChecked);
                editor17.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("EstPlan3dia18", isChecked);
                editor18.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("EstPlan3dia19", isChecked);
                editor19.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("EstPlan3dia20", isChecked);
                editor20.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // This is the last box of the week. Days 22-28 have no box here but still count through
        // their stored keys.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("EstPlan3dia21", isChecked);
                editor21.apply();

                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //TOTAL LISTA DIAS DE TODAS LAS SEMANAS PARA PROGRESO

        if (sp.getBoolean("EstPlan3dia01", false) == false) {

            dia01 = 0;

        } else {

            dia01 = 1;
        }

        if (sp.getBoolean("EstPlan3dia02", false) == false) {

            dia02 = 0;

        } else {

            dia02 = 1;
        }

        if (sp.getBoolean("EstPlan3dia03", false) == false) {

            dia03 = 0;

        } else {

            dia03 = 1;
        }

        if (sp.getBoolean("EstPlan3dia04", false) == false) {

            dia04 = 0;

        } else {

            dia04 = 1;
        }

        if (sp.getBoolean("EstPlan3dia05", false) == false) {

            dia05 = 0;

        } else {

            dia05 = 1;
        }

        if (sp.getBoolean("EstPlan3dia06", false) == false) {

            dia06 = 0;

        } else {

            dia06 = 1;
        }

        if (sp.getBoolean("EstPlan3dia07", false) == false) {

            dia07 = 0;

        } else {

            dia07 = 1;
        }

        if (sp.getBoolean("EstPlan3dia08", false) == false) {

            dia08 = 0;

        } else {

            dia08 = 1;
        }

        if (sp.getBoolean("EstPlan3dia09", false) == false) {

            dia09 = 0;

        } else {

            dia09 = 1;
        }

        if (sp.getBoolean("EstPlan3dia10", false) == false) {

            dia10 = 0;

        } else {

            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan3dia11", false) == false) {

            dia11 = 0;

        } else {

            dia11 = 1;
        }

        if (sp.getBoolean("EstPlan3dia12", false) == false) {

            dia12 = 0;

        } else {

            dia12 = 1;
        }


        if (sp.getBoolean("EstPlan3dia13", false) == false) {

            dia13 = 0;

        } else {

            dia13 = 1;
        }

        if (sp.getBoolean("EstPlan3dia14", false) == false) {

            dia14 = 0;

        } else {

            dia14 = 1;
        }
        // Days 15 to 21 are the only keys this fragment's boxes write; the other 21 are read only.
        if (sp.getBoolean("EstPlan3dia15", false) == false) {

            dia15 = 0;

        } else {

            dia15 = 1;
        }

        if (sp.getBoolean("EstPlan3dia16", false) == false) {

            dia16 = 0;

        } else {

            dia16 = 1;
        }

        if (sp.getBoolean("EstPlan3dia17", false) == false) {

            dia17 = 0;

        } else {

            dia17 = 1;
        }

        if (sp.getBoolean("EstPlan3dia18", false) == false) {

            dia18 = 0;

        } else {

            dia18 = 1;
        }

        if (sp.getBoolean("EstPlan3dia19", false) == false) {

            dia19 = 0;

        } else {

            dia19 = 1;
        }

        if (sp.getBoolean("EstPlan3dia20", false) == false) {

            dia20 = 0;

        } else {

            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan3dia21", false) == false) {

            dia21 = 0;

        } else {

            dia21 = 1;
        }


        if (sp.getBoolean("EstPlan3dia22", false) == false) {

            dia22 = 0;

        } else {

            dia22 = 1;
        }


        if (sp.getBoolean("EstPlan3dia23", false) == false) {

            dia23 = 0;

        } else {

            dia23 = 1;
        }


        if (sp.getBoolean("EstPlan3dia24", false) == false) {

            dia24 = 0;

        } else {

            dia24 = 1;
        }


        if (sp.getBoolean("EstPlan3dia25", false) == false) {

            dia25 = 0;

        } else {

            dia25 = 1;
        }


        if (sp.getBoolean("EstPlan3dia26", false) == false) {

            dia26 = 0;

        } else {

            dia26 = 1;
        }


        if (sp.getBoolean("EstPlan3dia27", false) == false) {

            dia27 = 0;

        } else {

            dia27 = 1;
        }

        if (sp.getBoolean("EstPlan3dia28", false) == false) {

            dia28 = 0;

        } else {

            dia28 = 1;
        }

        // This method updates no progress view itself. The totals shown change only when a box on
        // this page is toggled.
        return view;
    }

    /**
     * Runs after a day is unchecked. It sets every counter to 1 and clears those whose key reads
     * false. The result is then the same 28-day sum as in startProgress.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // A missing key reads false here, so a day never marked counts as 0.
        if (sp.getBoolean("EstPlan3dia01", false) == false) {

            dia01 = 0;

        }


        if (sp.getBoolean("EstPlan3dia02", false) == false) {

            dia02 = 0;

        }


        if (sp.getBoolean("EstPlan3dia03", false) == false) {

            dia03 = 0;

        }


        if (sp.getBoolean("EstPlan3dia04", false) == false) {

            dia04 = 0;

        }


        if (sp.getBoolean("EstPlan3dia05", false) == false) {

            dia05 = 0;

        }


        if (sp.getBoolean("EstPlan3dia06", false) == false) {

            dia06 = 0;

        }


        if (sp.getBoolean("EstPlan3dia07", false) == false) {

            dia07 = 0;

        }


        if (sp.getBoolean("EstPlan3dia08", false) == false) {

            dia08 = 0;

        }

        if (sp.getBoolean("EstPlan3dia09", false) == false) {

            dia09 = 0;

        }

        if (sp.getBoolean("EstPlan3dia10", false) == false) {

            dia10 = 0;

        }

        if (sp.getBoolean("EstPlan3dia11", false) == false) {

            dia11 = 0;

        }


        if (sp.getBoolean("EstPlan3dia12", false) == false) {

            dia12 = 0;

        }


        if (sp.getBoolean("EstPlan3dia13", false) == false) {

            dia13 = 0;

        }


        if (sp.getBoolean("EstPlan3dia14", false) == false) {

            dia14 = 0;

        }

        if (sp.getBoolean("EstPlan3dia15", false) == false) {

            dia15 = 0;

        }


        if (sp.getBoolean("EstPlan3dia16", false) == false) {

            dia16 = 0;

        }


        if (sp.getBoolean("EstPlan3dia17", false) == false) {

            dia17 = 0;

        }


        if (sp.getBoolean("EstPlan3dia18", false) == false) {

            dia18 = 0;

        }

        if (sp.getBoolean("EstPlan3dia19", false) == false) {

            dia19 = 0;

        }


        if (sp.getBoolean("EstPlan3dia20", false) == false) {

            dia20 = 0;

        }


        if (sp.getBoolean("EstPlan3dia21", false) == false) {

            dia21 = 0;

        }


        if (sp.getBoolean("EstPlan3dia22", false) == false) {

            dia22 = 0;

        }

        if (sp.getBoolean("EstPlan3dia23", false) == false) {

            dia23 = 0;

        }


        if (sp.getBoolean("EstPlan3dia24", false) == false) {

            dia24 = 0;

        }


        if (sp.getBoolean("EstPlan3dia25", false) == false) {

            dia25 = 0;

        }


        if (sp.getBoolean("EstPlan3dia26", false) == false) {

            dia26 = 0;

        }

        if (sp.getBoolean("EstPlan3dia27", false) == false) {

            dia27 = 0;

        }


        if (sp.getBoolean("EstPlan3dia28", false) == false) {

            dia28 = 0;

        }


        // Doubles keep the fractional percentage so that the text format below can round it.
        double varPorcEST = 0;//porcentaje
        double varDiasEST = 0; // Días restantes


        // 100.0 makes the division floating point: 8 days give 800.0 / 28 = 28.57, whereas integer
        // arithmetic would already give 28 here.
        varPorcEST = 100.0 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28) / 28;
        // Days left is 28 minus days done, e.g. 28 - 8 = 20. It is always whole, so the format
        // below prints it exactly.
        varDiasEST = 28 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        // These are static fields of Plan3Est, so they must hold live views whenever a box is
        // toggled. The bar takes the truncated value: 28.57 becomes 28.
        Plan3Est.progressBar.setProgress((int) varPorcEST);
        // %.0f rounds, so the same 28.57 prints as "29" while the bar shows 28; text and bar can
        // differ by one.
        Plan3Est.textPercent.setText(String.format("%.0f", varPorcEST));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", varDiasEST));

        // The stored percentage is the truncated int, which matches the bar, not the rounded text.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) varPorcEST);
        editorTOTAL.apply();

        // Variable INT que guarda los días
        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) varDiasEST);
        // Both totals go to the same "EstPlan3" file as the day marks, under keys separate from
        // any day key.
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a day is checked. It clears every counter and raises those whose key reads true.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // A missing key leaves the counter at 0, matching the default used everywhere else in this
        // file.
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

        // Day 15 is read back right after its box's listener applied it, so a fresh check is
        // already counted here.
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

        double varPorcEST = 0;//porcentaje
        double varDiasEST = 0; // Días restantes


        // Same formula as in lessProgress: 28 stored days give 100.0 and 0 days left, and none
        // give 0.0 and 28 days left.
        varPorcEST = 100.0 * (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28) / 28;
        varDiasEST = 28 - (dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 +
                dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28);
        // Same targets as in lessProgress, so the shown total does not depend on whether the last
        // toggle was a check or an uncheck.
        Plan3Est.progressBar.setProgress((int) varPorcEST);
        Plan3Est.textPercent.setText(String.format("%.0f", varPorcEST));
        Plan3Est.textDiasRestantes.setText(String.format("%.0f", varDiasEST));

        // Same keys as in lessProgress, so the most recent toggle decides both stored totals.
        editorTOTAL.putInt("EstPlan3TOTAL", (int) varPorcEST);
        editorTOTAL.apply();

        // Variable INT que guarda los días
        editorTOTALDIAS.putInt("EstPlan3TOTALDIAS", (int) varDiasEST);
        editorTOTALDIAS.apply();


    }

    // Click Listeners de los botones de los diferentes días
    @Override
    public void onClick(View view) {

        // Each row id opens the activity for its day with the same offset of 14 as the labels:
        // Button01 opens Dia15 and Button07 opens Dia21. An id with no case starts nothing but
        // still reaches the ad check.
        switch (view.getId()) {

            case R.id.Button01:
                Intent intent01 = new Intent(getContext(), Dia15.class);
                startActivity(intent01);
                break;
            case R.id.Button02:
                Intent intent02 = new Intent(getContext(), Dia16.class);
                startActivity(intent02);
                break;
            case R.id.Button03:
                Intent intent03 = new Intent(getContext(), Dia17.class);
                startActivity(intent03);
                break;
            case R.id.Button04:
                Intent intent04 = new Intent(getContext(), Dia18.class);
                startActivity(intent04);
                break;
            case R.id.Button05:
                Intent intent05 = new Intent(getContext(), Dia19.class);
                startActivity(intent05);
                break;
            case R.id.Button06:
                Intent intent06 = new Intent(getContext(), Dia20.class);
                startActivity(intent06);
                break;
            case R.id.Button07:
                Intent intent07 = new Intent(getContext(), Dia21.class);
                startActivity(intent07);
                break;

        }

        // Runs after the day activity has been started, on every tap; whether an ad appears
        // depends only on the stored flags and on a loaded ad.
        mostrarAnuncioInt();
    }
    //Código para que muestre el anuncio interstitial, o no, dependiendo del estado de suscripción del usuario
    private void mostrarAnuncioInt(){
        //Si el usuario está suscrito, no mostrar nada
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)&&!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)&&!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            // Si no está suscrito, se muestra el anuncio, corroborando que mInterstitialAd no es nulo
            if (getPurchaseItemValueFromPref(SubsActivity.proId)==false){
                // Null means no ad has loaded yet, the last load failed, or the loaded ad was
                // already shown. In each case the tap passes without an ad.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // Cleared before the reload, so a tap that comes before the new ad has loaded
                    // skips the ad instead of showing the same object again.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // Only onAdLoaded is overridden, so on a failed load the field
                                // stays null. Since a reload starts only after a non-null ad is
                                // shown, no further ad loads until the view is created again.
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
