/*
 * Shows week three of a 28-day plan as seven day rows with tick boxes, choosing one of three
 * layouts from the 4Dias, 5Dias or 6Dias flags in the "Plan8" preferences. onCreateView restores
 * each box from its Plan8diaNN flag and attaches a listener that stores the new flag and then
 * calls startProgress or lessProgress. Those two methods re-read all 28 flags, recompute the
 * percent done and the days left, push the values into Plan8Act's static views and store them as
 * Plan8Percent and Plan8Dias. Tapping a row first calls mostrarAnuncioInt, which shows a preloaded
 * interstitial only when no subscription or purchase flag is set in "MyPrf2023_1", and then builds
 * that day's workout or rest dialog. The preferences, editors and counters are all set up in
 * onCreateView, so the progress methods and onClick rely on it having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan8;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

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
 * Acts as its own click handler for the seven rows. The fields are named Button15 to Button21, but
 * the views carry the ids Button01 to Button07, and onClick switches on those ids.
 */
public class FragSemana3 extends Fragment implements View.OnClickListener{

    //BOTONES LINEALES
    LinearLayout Button15, Button16, Button17, Button18, Button19, Button20, Button21;

    //BOTONES CHECKBOX
    CircleCheckBox checkBox15, checkBox16, checkBox17, checkBox18, checkBox19, checkBox20, checkBox21;

    /**
     * The "Plan8" preferences, opened in onCreateView. They hold the day-count flags, the 28
     * Plan8diaNN done flags and the two stored totals. The field is null until onCreateView runs.
     */
    SharedPreferences sp;
    /**
     * One counter per day of the 28-day plan, each 0 or 1 to mirror that day's stored flag, so
     * their sum is the number of done days. Only days 15 to 21 have boxes on this screen; the
     * other days are read here only from preferences.
     */
    int dia01=0,dia02=0,dia03=0,dia04=0,dia05=0,dia06=0,dia07=0,dia08=0,dia09=0,dia10=0,dia11=0,dia12=0,dia13=0,dia14=0,dia15=0,
            dia16=0,dia17=0,dia18=0,dia19=0,dia20=0,dia21=0,dia22=0,dia23=0,dia24=0,dia25=0,dia26=0,dia27=0,dia28=0;

    /**
     * Created in onCreateView and reused by every progress update. This one writes Plan8Percent,
     * the next one writes Plan8Dias, and each put is followed at once by apply.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens "MyPrf2023_1" with mode 0, the same value as MODE_PRIVATE; that file holds the
     * subscription and purchase flags. getActivity() must be non-null, so this only works while
     * the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads one subscription flag. An absent key reads as false, so a user with no stored flag
     * counts as not subscribed and can be shown ads.
     */
    public boolean getSubscribeItemValueFromPref(String itemName){
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * Reads a one-time purchase flag the same way, giving false when the key is absent.
     */
    public boolean getPurchaseItemValueFromPref(String itemName){
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * Builds the week view, restores the box states, wires the listeners and loads the first
     * interstitial; it also fills the 28 counters that the progress methods start from.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //LAYOUTS CON LAS OPCIONES PARA LOS USUARIOS
        View v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Starts the ads SDK. The completion callback is empty, and the load below is issued
        // without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // InterstitialAd.load is asynchronous, so mInterstitialAd stays null until onAdLoaded
        // arrives; a row tapped before then shows no ad.
        AdRequest adRequestINT = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestINT,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // mostrarAnuncioInt only starts a new load after a successful show. So
                        // after a failed load here, no ad appears until the view is built again
                        // and this load runs once more.
                        mInterstitialAd = null;
                    }
                });

        //FORMATO DE NUMERO DE DIAS
        sp = getActivity().getSharedPreferences("Plan8", Context.MODE_PRIVATE);
        // Missing flags read as false here. When none of the three flags is true, no branch
        // replaces v, and the layout from the first inflate (w_a) is kept. Example: 4Dias false,
        // 5Dias false and 6Dias true inflates w_c.
        boolean cuatroDias = sp.getBoolean("4Dias", false);

        //CAMBIO DE LAYOUT SEGUN LOS DIAS ELEGIDOS POR EL USUARIO
        if(cuatroDias){
            // All three layouts must define the same ids, Button01 to Button07 and
            // circle_check_box_01 to 07, because the lookups below are identical whichever layout
            // was chosen.
            v = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else {
            boolean cincoDias = sp.getBoolean("5Dias", false);
            if (cincoDias) {
                v = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
            } else {
                boolean seisDias = sp.getBoolean("6Dias", false);
                if(seisDias){
                    v = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
                }
            }
        }

        //INICIALIZACION DE LOS LINEAR LAYOUT
        Button15 = (LinearLayout) v.findViewById(R.id.Button01);
        // Rows 01 to 07 of the layout stand for days 15 to 21 of the plan. All seven rows share
        // this fragment as their listener, and onClick tells them apart by view id.
        Button15.setOnClickListener(this);

        Button16 = (LinearLayout) v.findViewById(R.id.Button02);
        Button16.setOnClickListener(this);

        Button17 = (LinearLayout) v.findViewById(R.id.Button03);
        Button17.setOnClickListener(this);

        Button18 = (LinearLayout) v.findViewById(R.id.Button04);
        Button18.setOnClickListener(this);

        Button19 = (LinearLayout) v.findViewById(R.id.Button05);
        Button19.setOnClickListener(this);

        Button20 = (LinearLayout) v.findViewById(R.id.Button06);
        Button20.setOnClickListener(this);

        Button21 = (LinearLayout) v.findViewById(R.id.Button07);
        Button21.setOnClickListener(this);

        //INICIALIZACION DE LOS CHECKBOX Y SUS ESTADOS
        checkBox15 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_01);
        checkBox16 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_02);
        checkBox17 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_03);
        checkBox18 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_04);
        checkBox19 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_05);
        checkBox20 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_06);
        checkBox21 = (CircleCheckBox) v.findViewById(R.id.circle_check_box_07);

        // Each box starts from its stored flag, or false when the flag is absent. The listeners
        // are attached only afterwards, so these setChecked calls neither write back nor recompute
        // progress.
        checkBox15.setChecked(sp.getBoolean("Plan8dia15", false));
        checkBox16.setChecked(sp.getBoolean("Plan8dia16", false));
        checkBox17.setChecked(sp.getBoolean("Plan8dia17", false));
        checkBox18.setChecked(sp.getBoolean("Plan8dia18", false));
        checkBox19.setChecked(sp.getBoolean("Plan8dia19", false));
        checkBox20.setChecked(sp.getBoolean("Plan8dia20", false));
        checkBox21.setChecked(sp.getBoolean("Plan8dia21", false));

        //EDITORES PARA GUARDAR LOS ESTADOS
        final SharedPreferences.Editor editor15 = sp.edit();
        final SharedPreferences.Editor editor16 = sp.edit();
        final SharedPreferences.Editor editor17 = sp.edit();
        final SharedPreferences.Editor editor18 = sp.edit();
        final SharedPreferences.Editor editor19 = sp.edit();
        final SharedPreferences.Editor editor20 = sp.edit();
        final SharedPreferences.Editor editor21 = sp.edit();

        // sp.edit() creates a new editor on each call, so each box gets its own editor. These two
        // carry the totals for startProgress and lessProgress, which is why those methods cannot
        // run before this point.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox15.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // The flag is written and applied before the progress call because startProgress
                // and lessProgress re-read every flag from sp. apply updates the in-memory
                // preferences at once, so that read already sees the new value. Ticking a box adds
                // its day to the count; unticking removes it.
                editor15.putBoolean("Plan8dia15", isChecked);
                editor15.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox16.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Same store-then-recompute order as day 15, under the key Plan8dia16.
                editor16.putBoolean("Plan8dia16", isChecked);
                editor16.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox17.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor17.putBoolean("Plan8dia17", isChecked);
                editor17.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox18.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor18.putBoolean("Plan8dia18", isChecked);
                editor18.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox19.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor19.putBoolean("Plan8dia19", isChecked);
                editor19.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox20.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor20.putBoolean("Plan8dia20", isChecked);
                editor20.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //GUARDADO Y LECTURA DE LAS CASILLAS DE LOS DIAS DE LA SEMANA 3
        checkBox21.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // Day 21 is the last box of this week, and Plan8dia21 is the last week-three key
                // read by both progress methods.
                editor21.putBoolean("Plan8dia21", isChecked);
                editor21.apply();
                if(isChecked){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // This fills the counters for all four weeks from stored flags before any box can change.
        if (sp.getBoolean("Plan8dia01", false)) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("Plan8dia02", false)) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("Plan8dia03", false)) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("Plan8dia04", false)) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("Plan8dia05", false)) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("Plan8dia06", false)) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("Plan8dia07", false)) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("Plan8dia08", false)) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("Plan8dia09", false)) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("Plan8dia10", false)) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("Plan8dia11", false)) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("Plan8dia12", false)) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("Plan8dia13", false)) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("Plan8dia14", false)) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("Plan8dia15", false)) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("Plan8dia16", false)) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("Plan8dia17", false)) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("Plan8dia18", false)) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("Plan8dia19", false)) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("Plan8dia20", false)) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("Plan8dia21", false)) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("Plan8dia22", false)) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("Plan8dia23", false)) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("Plan8dia24", false)) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("Plan8dia25", false)) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("Plan8dia26", false)) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("Plan8dia27", false)) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("Plan8dia28", false)) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters are filled, but no progress is pushed to Plan8Act while the view is built;
        // the shown totals change only on the first box change.
        return v;
    }

    /**
     * Recomputes the done days after a box is unticked and publishes the result. For the same
     * stored flags it ends in the same state as startProgress, because in both methods every
     * counter finishes equal to its stored flag.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // This clears counters whose stored flag is now false. It relies on the box's own
        // listener having stored false just before calling it. Days that are still ticked keep
        // the 1 set above.
        if (!sp.getBoolean("Plan8dia01", false)) {
            dia01 = 0;
        }
        if (!sp.getBoolean("Plan8dia02", false)) {
            dia02 = 0;
        }
        if (!sp.getBoolean("Plan8dia03", false)) {
            dia03 = 0;
        }
        if (!sp.getBoolean("Plan8dia04", false)) {
            dia04 = 0;
        }
        if (!sp.getBoolean("Plan8dia05", false)) {
            dia05 = 0;
        }
        if (!sp.getBoolean("Plan8dia06", false)) {
            dia06 = 0;
        }
        if (!sp.getBoolean("Plan8dia07", false)) {
            dia07 = 0;
        }
        if (!sp.getBoolean("Plan8dia08", false)) {
            dia08 = 0;
        }
        if (!sp.getBoolean("Plan8dia09", false)) {
            dia09 = 0;
        }
        if (!sp.getBoolean("Plan8dia10", false)) {
            dia10 = 0;
        }
        if (!sp.getBoolean("Plan8dia11", false)) {
            dia11 = 0;
        }
        if (!sp.getBoolean("Plan8dia12", false)) {
            dia12 = 0;
        }
        if (!sp.getBoolean("Plan8dia13", false)) {
            dia13 = 0;
        }
        if (!sp.getBoolean("Plan8dia14", false)) {
            dia14 = 0;
        }
        if (!sp.getBoolean("Plan8dia15", false)) {
            dia15 = 0;
        }
        if (!sp.getBoolean("Plan8dia16", false)) {
            dia16 = 0;
        }
        if (!sp.getBoolean("Plan8dia17", false)) {
            dia17 = 0;
        }
        if (!sp.getBoolean("Plan8dia18", false)) {
            dia18 = 0;
        }
        if (!sp.getBoolean("Plan8dia19", false)) {
            dia19 = 0;
        }
        if (!sp.getBoolean("Plan8dia20", false)) {
            dia20 = 0;
        }
        if (!sp.getBoolean("Plan8dia21", false)) {
            dia21 = 0;
        }
        if (!sp.getBoolean("Plan8dia22", false)) {
            dia22 = 0;
        }
        if (!sp.getBoolean("Plan8dia23", false)) {
            dia23 = 0;
        }
        if (!sp.getBoolean("Plan8dia24", false)) {
            dia24 = 0;
        }
        if (!sp.getBoolean("Plan8dia25", false)) {
            dia25 = 0;
        }
        if (!sp.getBoolean("Plan8dia26", false)) {
            dia26 = 0;
        }
        if (!sp.getBoolean("Plan8dia27", false)) {
            dia27 = 0;
        }
        if (!sp.getBoolean("Plan8dia28", false)) {
            dia28 = 0;
        }

        // Sum of the 28 counters, from 0 to 28.
        double total = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+
                dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // Worked example: 10 done days gives 100*10/28 = 35.71. The bar gets the truncated 35, the
        // "%.0f" label rounds it to 36, and 18 days are left. With all 28 done the result is 100
        // percent and 0 days left.
        double porciento = 100 * total / 28;
        int porcientoInt = (int) porciento;
        // Kept as a double so "%.0f" can format it; because total is a whole number, the value is
        // always exact.
        double diasRestantes = 28 - total;

        // The progress bar and the two labels are static fields reached through the Plan8Act class
        // name, so that activity must have set them before any box changes.
        Plan8Act.progressBar.setProgress(porcientoInt);
        Plan8Act.textPercent.setText(String.format("%.0f", porciento));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // Both totals are stored as ints: Plan8Percent is the truncated percent and Plan8Dias is
        // the whole number of days left.
        editorTOTAL.putInt("Plan8Percent", porcientoInt);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan8Dias", (int)diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Runs after a box is ticked, rebuilds every counter from the stored flags and publishes the
     * same totals that lessProgress would.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // This is the mirror of lessProgress and raises counters whose stored flag is true.
        // It covers all 28 days, not just the seven of this week, so ticks saved by the other week
        // screens count too.
        if (sp.getBoolean("Plan8dia01", false)) {
            dia01 = 1;
        }
        if (sp.getBoolean("Plan8dia02", false)) {
            dia02 = 1;
        }
        if (sp.getBoolean("Plan8dia03", false)) {
            dia03 = 1;
        }
        if (sp.getBoolean("Plan8dia04", false)) {
            dia04 = 1;
        }
        if (sp.getBoolean("Plan8dia05", false)) {
            dia05 = 1;
        }
        if (sp.getBoolean("Plan8dia06", false)) {
            dia06 = 1;
        }
        if (sp.getBoolean("Plan8dia07", false)) {
            dia07 = 1;
        }
        if (sp.getBoolean("Plan8dia08", false)) {
            dia08 = 1;
        }
        if (sp.getBoolean("Plan8dia09", false)) {
            dia09 = 1;
        }
        if (sp.getBoolean("Plan8dia10", false)) {
            dia10 = 1;
        }
        if (sp.getBoolean("Plan8dia11", false)) {
            dia11 = 1;
        }
        if (sp.getBoolean("Plan8dia12", false)) {
            dia12 = 1;
        }
        if (sp.getBoolean("Plan8dia13", false)) {
            dia13 = 1;
        }
        if (sp.getBoolean("Plan8dia14", false)) {
            dia14 = 1;
        }
        if (sp.getBoolean("Plan8dia15", false)) {
            dia15 = 1;
        }
        if (sp.getBoolean("Plan8dia16", false)) {
            dia16 = 1;
        }
        if (sp.getBoolean("Plan8dia17", false)) {
            dia17 = 1;
        }
        if (sp.getBoolean("Plan8dia18", false)) {
            dia18 = 1;
        }
        if (sp.getBoolean("Plan8dia19", false)) {
            dia19 = 1;
        }
        if (sp.getBoolean("Plan8dia20", false)) {
            dia20 = 1;
        }
        if (sp.getBoolean("Plan8dia21", false)) {
            dia21 = 1;
        }
        if (sp.getBoolean("Plan8dia22", false)) {
            dia22 = 1;
        }
        if (sp.getBoolean("Plan8dia23", false)) {
            dia23 = 1;
        }
        if (sp.getBoolean("Plan8dia24", false)) {
            dia24 = 1;
        }
        if (sp.getBoolean("Plan8dia25", false)) {
            dia25 = 1;
        }
        if (sp.getBoolean("Plan8dia26", false)) {
            dia26 = 1;
        }
        if (sp.getBoolean("Plan8dia27", false)) {
            dia27 = 1;
        }
        if (sp.getBoolean("Plan8dia28", false)) {
            dia28 = 1;
        }

        double total = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+
                dia20+dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;
        // Same arithmetic as lessProgress. With 1 day done the result is 3.57, so the bar gets 3,
        // the label shows 4, and 27 days are left.
        double porciento = 100 * total / 28;
        int porcientoInt = (int) porciento;
        double diasRestantes = 28 - total;

        // Updates the same three Plan8Act views that lessProgress updates, so the screen shows the
        // latest result whichever method ran last.
        Plan8Act.progressBar.setProgress(porcientoInt);
        Plan8Act.textPercent.setText(String.format("%.0f", porciento));
        Plan8Act.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        editorTOTAL.putInt("Plan8Percent", porcientoInt);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan8Dias", (int)diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * This is filled only by the load callbacks in onCreateView and mostrarAnuncioInt.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Tries to show the ad first, then picks the dialog for the tapped row from the day-count
     * flags. Each dialog is built by its constructor and is not kept by this fragment.
     */
    @Override
    public void onClick(View view) {
        mostrarAnuncioInt();
        // Here 4Dias defaults to true, so when no day-count flag has been stored, taps follow the
        // four-day mapping; that matches the w_a fallback layout in onCreateView.
        boolean cuatroDias = sp.getBoolean("4Dias", true);
        boolean cincoDias = sp.getBoolean("5Dias", false);
        boolean seisDias = sp.getBoolean("6Dias", false);

        // Four-day plan: rows 01 to 04 open the Day 1 to Day 4 workout dialogs from the Plan2
        // package, and rows 05 to 07 open the rest dialog.
        if(cuatroDias) {
            switch (view.getId()) {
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
        // Five-day plan: rows 01 to 05 are workouts and rows 06 and 07 are rest. The else-if below
        // lets the six-day branch run only when 5Dias is false.
        if (cincoDias) {
            switch (view.getId()) {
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
        } else if (seisDias) {
            // Six-day plan: rows 01 to 06 are workouts and only row 07 is rest. The same workout
            // dialog classes serve every row number, so row 01 always opens Dia01Dialog.
            switch (view.getId()) {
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
     * Shows the loaded interstitial only to users who have none of the three subscription flags
     * and no pro purchase flag; any one of them being true skips ads entirely. If no ad is loaded,
     * it does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        boolean bnMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean bnBimonthly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean bnYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean bnPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if(!bnMonthly && !bnBimonthly && !bnYearly && !bnPro){
            // mInterstitialAd is null until the load callback delivers an ad, and again after a
            // failed load. It is also cleared and reloaded after it is shown, so a later tap never
            // shows the same object.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Until the reload below delivers a new ad, further taps find null and show
                // nothing.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This reload has no failure callback. If it fails, mInterstitialAd
                            // stays null and later taps show no ad until the view is rebuilt.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
