/*
 * Shows one week of the first training plan as seven tappable day rows with completion check
 * boxes, and keeps the plan's overall progress in step with them. onCreateView picks one of three
 * layouts from the days-per-week choice stored in the "Plan1" preferences, binds rows and boxes,
 * restores each box from its stored flag and only then attaches listeners. A box change writes its
 * day flag, then startProgress or lessProgress recounts all 28 stored day flags, pushes the
 * percentage and remaining days to Plan1Act's static views and stores them as "Plan1Percent" and
 * "Plan1Dias". A row tap first may show an interstitial ad, skipped when any subscription or
 * purchase flag in "MyPrf2023_1" is set, then opens a day dialog or a rest dialog according to the
 * same days-per-week choice.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1;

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
 * Registers itself as the click listener for all seven rows, so the single onClick below
 * dispatches on the tapped view's id.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener {

    /////////////////////DECLARACION DE BOTONES Y CHECKBOX///////////////////////
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;
    /**
     * The numbers 15 to 21 are plan days, while the views are found by the layout's position ids
     * 01 to 07, so the first row of this week is day 15 and its box mirrors the stored key
     * "Plan1dia15".
     */
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;
    //////////////////////////////////////////////////////////////////////////////////////


    /////////DECLARACION DE VARIABLES QUE GUARDARAN LOS VALORES 0 Y 1 PARA HABILITAR EL PROGRESS BAR//////////////
    int dia01 = 0;
    /**
     * Every counter from dia01 to dia28 is 0 or 1, one per plan day, and their sum is the number
     * of days stored as done, which drives the percentage and the remaining days.
     */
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

    ///////////////////////////DECLARACION DEL EDITOR (SHAREDPREFERENCES)////////////////////////////////
    SharedPreferences sp;
    /**
     * Both total editors are shared by startProgress and lessProgress and stay null until
     * onCreateView assigns them, so either progress method must run only after the view has been
     * created.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens the "MyPrf2023_1" store in private mode (0) through the hosting activity, so it needs
     * the fragment to be attached when the ad check runs.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }

    /**
     * Reports whether a subscription key is stored as true; a missing key reads as false, which
     * counts as not subscribed and lets the interstitial show.
     */
    public boolean getSubscribeItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    /**
     * Reads a purchase flag from the same store with the same false default; the body matches the
     * subscription lookup and only its callers differ.
     */
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }



    /**
     * Builds the week view, starts ad loading, restores box states and hooks listeners; listeners
     * are attached only after every setChecked call, so restoring saved state never writes
     * preferences or recounts progress.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ///////SE ESTABLECE LA VISTA POR DEFECTO////
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        //INITIALIZE ADS/////

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The initialization result is ignored, and the interstitial load below is started
            // right away rather than from this callback.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // This request serves only the first interstitial load; the reload after an ad is shown
        // builds its own.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad arrives asynchronously, so until onAdLoaded runs mInterstitialAd stays null and a
        // tap shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // Clearing the field on a failed load makes mostrarAnuncioInt skip both
                        // the show and the reload it starts after a show.
                        mInterstitialAd = null;
                    }
                });


//////////////////DECLARACION DE SHAREDPREFERENCES PARA HACER LA VALIDACIÓN POR DÍA//////////////////
        sp = getActivity().getSharedPreferences("Plan1", Context.MODE_PRIVATE);

        // The first true flag wins in the order four, five, six days; when none is set, the layout
        // a inflated at the top of this method stays in use.
        if (sp.getBoolean("4Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (sp.getBoolean("5Dias", false)) {
            // Layout b serves five-day weeks and layout c six-day weeks; all three must hold the
            // same row and box ids looked up below.
            view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (sp.getBoolean("6Dias", false)) {
            view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }

        // findViewById returns null when the chosen layout lacks Button01, and the following
        // setOnClickListener would then throw, so every layout needs ids Button01 to Button07.
        Button15 = (LinearLayout) view.findViewById(R.id.Button01);
        Button15.setOnClickListener(this);

        Button16 = (LinearLayout) view.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);

        Button17 = (LinearLayout) view.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);

        Button18 = (LinearLayout) view.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);

        Button19 = (LinearLayout) view.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);

        Button20 = (LinearLayout) view.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);

        Button21 = (LinearLayout) view.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);



////////////////////////All CHECK BOX/////////////
        checkBox15 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        // Boxes use the position ids circle_check_box_01 to 07 in the same way, so box 16 is the
        // second one in whichever layout was inflated.
        checkBox16 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox17 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox18 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox19 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox20 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox21 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);


////////////////////////////////////////checkbox Semana 3/////////////////


        checkBox15.setChecked(sp.getBoolean("Plan1dia15", false));
        // Each box shows its stored flag and is unchecked when the key is missing; no listener
        // exists yet, so these calls cause no writes.
        checkBox16.setChecked(sp.getBoolean("Plan1dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan1dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan1dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan1dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan1dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan1dia21", false));

//////////////////EDITORES SEMANA 3/////////////
        final SharedPreferences.Editor editor15 = sp.edit();
        // Each edit call returns a separate editor, one per box; apply updates the in-memory store
        // at once, so a recount that runs right after reads the new value.
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // The total editors are kept in fields because the progress methods run later from the
        // listeners, outside this method's scope.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

////////////////////////////////Por cada checkbox se definen en cada semana////SEMANA 3//////////////
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            // The box state is stored before the recount because both progress methods read every
            // day back from sp; reversing the steps would count day 15 with its old value.
            public void onCheckedChanged(boolean isChecked) {

                editor15.putBoolean("Plan1dia15", isChecked);
                editor15.apply();
                if (isChecked) {
                    // Example: with days 1 to 14 done and day 15 just checked, the recount finds
                    // 15 days, so the bar is set to 53, the label reads 54 and 13 days remain.
                    startProgress();
                } else {
                    // Unchecking runs the same full recount; day 15 now reads false and drops out
                    // of the sum, for example from 15 to 14 days.
                    lessProgress();
                }
            }
        });
        // Boxes 16 to 21 repeat the same pattern, each with its own key and editor; each key must
        // match the one the progress methods read for that day.
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor16.putBoolean("Plan1dia16", isChecked);
                editor16.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan1dia17", isChecked);
                editor17.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });
        // Day 18 follows the same store-then-recount order as the boxes above.
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan1dia18", isChecked);
                editor18.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan1dia19", isChecked);
                editor19.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan1dia20", isChecked);
                editor20.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });
        // Day 21 is the last box of this week and follows the same order.
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            public void onCheckedChanged(boolean isChecked) {
                editor21.putBoolean("Plan1dia21", isChecked);
                editor21.apply();
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }

            }
        });


        /////////////////VALIDACION DE VALOR POR SHAREDPREFERENCES////////

        if (sp.getBoolean("Plan1dia01", false)) {

            // Seeds the counters from storage when the view is built; both progress methods set
            // every counter again before summing, so these values only hold until the first box
            // change.
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan1dia02", false)) {

            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan1dia03", false)) {

            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan1dia04", false)) {

            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan1dia05", false)) {

            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan1dia06", false)) {

            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan1dia07", false)) {

            dia07 = 1;
        } else {
            dia07 = 0;
        }


        if (sp.getBoolean("Plan1dia08", false)) {

            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan1dia09", false)) {

            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan1dia10", false)) {

            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan1dia11", false)) {

            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan1dia12", false)) {

            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan1dia13", false)) {

            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan1dia14", false)) {

            dia14 = 1;
        } else {
            dia14 = 0;
        }

        // Days 15 to 21 are the ones this screen's boxes change; the other days are read only so
        // the total covers the whole 28-day plan.
        if (sp.getBoolean("Plan1dia15", false)) {

            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan1dia16", false)) {

            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan1dia17", false)) {

            dia17 = 1;


        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan1dia18", false)) {

            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan1dia19", false)) {

            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan1dia20", false)) {

            dia20 = 1;


        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan1dia21", false)) {

            dia21 = 1;


        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan1dia22", false)) {

            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan1dia23", false)) {

            dia23 = 1;

        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan1dia24", false)) {

            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan1dia25", false)) {

            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan1dia26", false)) {

            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan1dia27", false)) {

            dia27 = 1;

        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan1dia28", false)) {

            dia28 = 1;
        } else {
            dia28 = 0;
        }
        // The returned view is whichever layout the flags selected, which may differ from the one
        // inflated first.
        return view; //retornamos la vista!
    }

    /////////////////METODO PARA RESTAR AL PROGRESSBAR/////////////
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // An empty branch keeps the counter at the 1 set above; only a stored false or a missing
        // key clears it, so a day counts only when its key is true.
        if (sp.getBoolean("Plan1dia01", false)) {
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan1dia02", false)) {
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan1dia03", false)) {
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan1dia04", false)) {
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan1dia05", false)) {
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan1dia06", false)) {
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan1dia07", false)) {

        } else {
            dia07 = 0;
        }


        if (sp.getBoolean("Plan1dia08", false)) {
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan1dia09", false)) {
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan1dia10", false)) {
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan1dia11", false)) {
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan1dia12", false)) {
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan1dia13", false)) {
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan1dia14", false)) {
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan1dia15", false)) {
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan1dia16", false)) {
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan1dia17", false)) {
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan1dia18", false)) {
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan1dia19", false)) {
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan1dia20", false)) {
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan1dia21", false)) {
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan1dia22", false)) {
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan1dia23", false)) {
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan1dia24", false)) {
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan1dia25", false)) {
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan1dia26", false)) {
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan1dia27", false)) {
        } else {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan1dia28", false)) {
        } else {
            dia28 = 0;
        }

        // Summing the int counters gives 0 to 28, widened to double so the percentage keeps its
        // fraction; for example 10 days gives 1000 / 28 = 35.71.
        double dias = dia01 + dia02 + dia03 + dia04
                + dia05 + dia06 + dia07 + dia08 + dia09
                + dia10 + dia11 + dia12 + dia13 + dia14
                + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24
                + dia25 + dia26 + dia27 + dia28;

        //El progreso seria el número de días hechos multiplicados por 100/ 28
        double porcentaje = ((dias * 100) / 28);
        //Días restantes seria el número de días restados a 28 (para 4 semanas)
        double diasRestantes = ((28 - dias));


        // The bar gets the truncated value while the label rounds, so with 10 days the bar is at
        // 35 and the text reads 36.
        Plan1Act.progressBar.setProgress((int) porcentaje);
        Plan1Act.textPercent.setText(String.format("%.0f", porcentaje));
        // Remaining days are always whole, so this prints an integer, such as 18 when 10 days are
        // done.
        Plan1Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The stored percentage follows the bar's truncation, not the rounded label, so 10 days
        // stores 35.
        editorTOTAL.putInt("Plan1Percent", (int) porcentaje);
        editorTOTAL.apply();

        // The remaining days are stored as an int from 0 to 28 under a key separate from the
        // percentage.
        editorTOTALDIAS.putInt("Plan1Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();


    }

    ////////////////METODO PARA SUMAR AL PROGRESS BAR//////////////////////
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Only a stored true sets the counter; a missing key leaves it at 0. For the same stored
        // flags this method and lessProgress reach identical counters, so which one a listener
        // calls does not change the result.
        if (sp.getBoolean("Plan1dia01", false)) {

            dia01 = 1;
        }

        if (sp.getBoolean("Plan1dia02", false)) {

            dia02 = 1;
        }

        if (sp.getBoolean("Plan1dia03", false)) {

            dia03 = 1;
        }

        if (sp.getBoolean("Plan1dia04", false)) {

            dia04 = 1;
        }

        if (sp.getBoolean("Plan1dia05", false)) {

            dia05 = 1;
        }

        if (sp.getBoolean("Plan1dia06", false)) {

            dia06 = 1;
        }

        if (sp.getBoolean("Plan1dia07", false)) {

            dia07 = 1;
        }


        if (sp.getBoolean("Plan1dia08", false)) {

            dia08 = 1;
        }

        if (sp.getBoolean("Plan1dia09", false)) {

            dia09 = 1;
        }

        if (sp.getBoolean("Plan1dia10", false)) {

            dia10 = 1;
        }

        if (sp.getBoolean("Plan1dia11", false)) {

            dia11 = 1;
        }

        if (sp.getBoolean("Plan1dia12", false)) {

            dia12 = 1;
        }

        if (sp.getBoolean("Plan1dia13", false)) {

            dia13 = 1;
        }
        if (sp.getBoolean("Plan1dia14", false)) {

            dia14 = 1;
        }

        if (sp.getBoolean("Plan1dia15", false)) {

            dia15 = 1;
        }

        if (sp.getBoolean("Plan1dia16", false)) {

            dia16 = 1;
        }
        if (sp.getBoolean("Plan1dia17", false)) {

            dia17 = 1;


        }

        if (sp.getBoolean("Plan1dia18", false)) {

            dia18 = 1;
        }

        if (sp.getBoolean("Plan1dia19", false)) {

            dia19 = 1;
        }

        if (sp.getBoolean("Plan1dia20", false)) {

            dia20 = 1;


        }
        if (sp.getBoolean("Plan1dia21", false)) {

            dia21 = 1;


        }
        if (sp.getBoolean("Plan1dia22", false)) {

            dia22 = 1;
        }

        if (sp.getBoolean("Plan1dia23", false)) {

            dia23 = 1;

        }

        if (sp.getBoolean("Plan1dia24", false)) {

            dia24 = 1;
        }

        if (sp.getBoolean("Plan1dia25", false)) {

            dia25 = 1;
        }
        if (sp.getBoolean("Plan1dia26", false)) {

            dia26 = 1;
        }

        if (sp.getBoolean("Plan1dia27", false)) {

            dia27 = 1;

        }

        if (sp.getBoolean("Plan1dia28", false)) {

            dia28 = 1;
        }


        // The same sum as in lessProgress; 28 stored days give 100 percent and 0 remaining, none
        // give 0 and 28.
        double dias = dia01 + dia02 + dia03 + dia04
                + dia05 + dia06 + dia07 + dia08 + dia09
                + dia10 + dia11 + dia12 + dia13 + dia14
                + dia15 + dia16 + dia17 + dia18 + dia19
                + dia20 + dia21 + dia22 + dia23 + dia24
                + dia25 + dia26 + dia27 + dia28;

        //El progreso seria el número de días hechos multiplicados por 100/ 28
        double porcentaje = ((dias * 100) / 28);
        //Días restantes seria el número de días restados a 28 (para 4 semanas)
        double diasRestantes = ((28 - dias));


        // The fragment holds no reference to the progress views and writes to Plan1Act's static
        // fields, which must already be set when a box changes.
        Plan1Act.progressBar.setProgress((int) porcentaje);
        Plan1Act.textPercent.setText(String.format("%.0f", porcentaje));
        Plan1Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Writing through the shared editors repeats the persistence step of lessProgress with the
        // same keys.
        editorTOTAL.putInt("Plan1Percent", (int) porcentaje);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan1Dias", (int) diasRestantes);
        editorTOTALDIAS.apply();


    }


///LLAMADO DE CADA BOTÓN, SU ID Y EL DIÁLOGO POR DÍA////
    private InterstitialAd mInterstitialAd;

    /**
     * Every tap runs the ad step before any dialog is created, whichever row was tapped.
     */
    @Override
    public void onClick(View v) {

        mostrarAnuncioInt();

        // Unlike onCreateView, a missing "4Dias" key reads as true here, so with no choice stored
        // the four-day mapping applies, matching the default layout a.
        final boolean[] dias4 = {sp.getBoolean("4Dias", true)};
        final boolean[] dias5 = {sp.getBoolean("5Dias", false)};
        final boolean[] dias6 = {sp.getBoolean("6Dias", false)};


        // In four-day weeks rows 1 to 4 open day dialogs and rows 5 to 7 open the rest dialog.
        if (dias4[0]) {
            switch (v.getId()) {
                case R.id.Button01:
                    // The day dialogs come from the S1 package, so the row position alone picks
                    // the dialog, such as Dia01Dialog for day 15.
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

        // This test is evaluated independently of the four-day one above; only the five-day and
        // six-day tests exclude each other.
        if (dias5[0]) {
                    // In five-day weeks rows 1 to 5 open day dialogs and rows 6 and 7 are rest.
                    switch (v.getId()) {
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
                }
                else if (dias6[0]) {


                    // In six-day weeks rows 1 to 6 open day dialogs and only row 7 is rest.
                    switch (v.getId()) {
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
     * Shows an interstitial only when none of the three subscription flags and not the pro
     * purchase flag is set; all four lookups read "MyPrf2023_1" and default to false.
     */
    private void mostrarAnuncioInt() {

        //Subscriptions
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)

        ) {
            //Purchases

            if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {

                // The ad is first loaded in onCreateView, and is reloaded after it is shown.
                if (mInterstitialAd != null) {
                    // The hosting activity shows the ad, and the field is cleared right after so
                    // the same ad object is never shown twice.
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // Only success is handled, so a failed reload leaves the field
                                // null and later taps show no ad.
                                @Override
                                public void onAdLoaded(InterstitialAd ad) {
                                    // A loaded ad is kept for the next tap; it is assigned from
                                    // the callback, not at the time of the load call.
                                    mInterstitialAd = ad;
                                }
                            });
                }

            }
        }
    }

}
