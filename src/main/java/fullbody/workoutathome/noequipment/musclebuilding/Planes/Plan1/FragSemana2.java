/*
 * Shows the seven day cards of week two of a 28-day plan, lets the user tick each day as done, and
 * shows an interstitial ad on card taps for users with no stored subscription or purchase.
 * onCreateView picks one of three card layouts from the 4Dias, 5Dias and 6Dias flags in the Plan1
 * preferences, restores the ticks from the keys Plan1dia08 to Plan1dia14, and attaches one
 * listener per box. Each tick is saved first; then startProgress or lessProgress rereads all 28
 * day keys, updates the progress views held by Plan1Act, and saves the percent and the days left.
 * A card tap first tries the ad, then builds a workout or rest dialog chosen by the same day-count
 * flags. The preferences, both total editors and the first ad load are set up in onCreateView, so
 * the other methods depend on it having run first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1;

import android.content.Context;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.DialogDescanso;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Week-two fragment that is also the click listener of all seven cards, so onClick tells the cards
 * apart only by view id.
 */
public class FragSemana2 extends Fragment implements View.OnClickListener {
    /**
     * The Plan1 preferences, opened in onCreateView; every day flag, day-count flag and saved
     * total in this class is read from or written to this file.
     */
    SharedPreferences sp;
    /**
     * Card views for plan days 8 to 14, bound in order to the layout ids Button01 to Button07, so
     * Button08 is the first card of the week.
     */
    LinearLayout Button08, Button09, Button10, Button11, Button12, Button13, Button14;
    /**
     * Done ticks for plan days 8 to 14, bound in order to circle_check_box_01 to
     * circle_check_box_07.
     */
    CircleCheckBox checkBox08, checkBox09, checkBox10, checkBox11, checkBox12, checkBox13, checkBox14;
    /**
     * One counter per plan day across all four weeks: 1 when its Plan1diaNN key is stored true, 0
     * otherwise. Their sum is the number of done days behind the percent and the days-left
     * figures.
     */
    int dia01 = 0,
            dia02 = 0,
            dia03 = 0,
            dia04 = 0,
            dia05 = 0,
            dia06 = 0,
            dia07 = 0,
            dia08 = 0,
            dia09 = 0,
            dia10 = 0,
            dia11 = 0,
            dia12 = 0,
            dia13 = 0,
            dia14 = 0,
            dia15 = 0,
            dia16 = 0,
            dia17 = 0,
            dia18 = 0,
            dia19 = 0,
            dia20 = 0,
            dia21 = 0,
            dia22 = 0,
            dia23 = 0,
            dia24 = 0,
            dia25 = 0,
            dia26 = 0,
            dia27 = 0,
            dia28 = 0;
    /**
     * The loaded interstitial, or null before a load succeeds, after a failed load, and right
     * after each show.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    /**
     * Editors for the two saved totals, created in onCreateView; both progress methods write
     * through them, so those methods must not run before the view is built.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Opens the preferences file that holds the subscription and purchase flags, separate from the
     * Plan1 file; it goes through getActivity, so the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Reports whether the subscription with this id is stored as active; a key that was never
     * written reads as false.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Same lookup on the same file as the subscription check, used here for the one-time purchase
     * id.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Builds the week's view and also sets up the preferences, the editors and the ad load that
     * every other method uses; sp and both total editors are null until this has run.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Default layout. It stays in place when none of the day-count flags read below is true.
        View rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);


        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {

            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Obtener peticion solicitud
        AdRequest adRequest = new AdRequest.Builder().build();
        // Starts the first ad load for this view; a tap before it finishes finds mInterstitialAd
        // null and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            // After a failed first load the field stays null, and mostrarAnuncioInt reloads only
            // after a show, so no ad appears until onCreateView runs again and a new load
            // succeeds.
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        //CHECK LAYOUT
        sp = getActivity().getSharedPreferences("Plan1", Context.MODE_PRIVATE);

        // The flags are tested in the order 4, 5, 6, and the first true one picks the layout. With
        // none stored, all three read false and the default layout inflated above is kept.
        boolean[] dias4s = {sp.getBoolean("4Dias", false)};
        boolean[] dias5s = {sp.getBoolean("5Dias", false)};
        boolean[] dias6s = {sp.getBoolean("6Dias", false)};

        if (dias4s[0]) {
            rootView = inflater.inflate(R.layout.fragment_planes_w_a, container, false);
        } else if (dias5s[0]) {
            rootView = inflater.inflate(R.layout.fragment_planes_w_b, container, false);
        } else if (dias6s[0]) {
            rootView = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
        }


        //CARD
        Button08 = rootView.findViewById(R.id.Button01);
        Button09 = rootView.findViewById(R.id.Button02);
        Button10 = rootView.findViewById(R.id.Button03);
        Button11 = rootView.findViewById(R.id.Button04);
        Button12 = rootView.findViewById(R.id.Button05);
        Button13 = rootView.findViewById(R.id.Button06);
        Button14 = rootView.findViewById(R.id.Button07);

        //CLICK
        Button08.setOnClickListener(this);
        Button09.setOnClickListener(this);
        Button10.setOnClickListener(this);
        Button11.setOnClickListener(this);
        Button12.setOnClickListener(this);
        Button13.setOnClickListener(this);
        Button14.setOnClickListener(this);

        //CHECKBOX
        checkBox08 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_01);
        checkBox09 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_02);
        checkBox10 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_03);
        checkBox11 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_04);
        checkBox12 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_05);
        checkBox13 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_06);
        checkBox14 = (CircleCheckBox) rootView.findViewById(R.id.circle_check_box_07);


        //ACTIVAR CHECK
        checkBox08.setChecked(sp.getBoolean("Plan1dia08", false));
        checkBox09.setChecked(sp.getBoolean("Plan1dia09", false));
        checkBox10.setChecked(sp.getBoolean("Plan1dia10", false));
        checkBox11.setChecked(sp.getBoolean("Plan1dia11", false));
        checkBox12.setChecked(sp.getBoolean("Plan1dia12", false));
        checkBox13.setChecked(sp.getBoolean("Plan1dia13", false));
        checkBox14.setChecked(sp.getBoolean("Plan1dia14", false));


        // Crear editores
        final SharedPreferences.Editor editor08 = sp.edit();
        final SharedPreferences.Editor editor09 = sp.edit();
        final SharedPreferences.Editor editor10 = sp.edit();
        final SharedPreferences.Editor editor11 = sp.edit();
        final SharedPreferences.Editor editor12 = sp.edit();
        final SharedPreferences.Editor editor13 = sp.edit();
        final SharedPreferences.Editor editor14 = sp.edit();
        // Used by startProgress and lessProgress for the two totals; they are fields rather than
        // locals because those methods run from the listeners, after this method has returned.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        //Boolean a Pref
        checkBox08.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                // The flag is written before the totals are recomputed because both progress
                // methods read this very day back from the preferences. apply updates the
                // in-memory values at once, so the read that follows already sees the new tick.
                editor08.putBoolean("Plan1dia08", checked);
                editor08.apply();


                // Checking and unchecking both set every day flag from its stored value, so
                // either method gives the same totals.
                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Same save-then-recompute order as day 8, here for day 9; days 10 to 14 below repeat it
        // with their own keys and editors.
        checkBox09.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor09.putBoolean("Plan1dia09", checked);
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
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor10.putBoolean("Plan1dia10", checked);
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
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor11.putBoolean("Plan1dia11", checked);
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
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor12.putBoolean("Plan1dia12", checked);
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
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor13.putBoolean("Plan1dia13", checked);
                editor13.apply();


                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // Day 14, the last card of this week; no box on this screen writes a key for days 1 to 7
        // or 15 to 28.
        checkBox14.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                boolean isChecked = checked;
                editor14.putBoolean("Plan1dia14", checked);
                editor14.apply();


                if (isChecked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        //cargar diashechos en total
        if (sp.getBoolean("Plan1dia01", false)) {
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
        // Days 8 to 14 are the only counters whose keys this screen's boxes write.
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

        // Returns the layout chosen above; when a day-count flag was set, the first inflation is
        // dropped.
        return rootView;
    }

    /**
     * Called after a box is unchecked: clears the in-memory flag of every day no longer stored as
     * done, sets the rest, then recomputes and saves the totals.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // An empty true branch keeps the preset 1, and only the else clears it; a missing key
        // reads false and so counts as not done.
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

        // Worked example: with 10 days stored as done, percents is 10, percent is 100 * 10 / 28 =
        // 35.71..., and dias is 18.
        double percents = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double percent;
        // percents is a double, so this is not integer division. 28 stored days give exactly 100
        // and none gives 0.
        percent = 100 * percents / 28;

        double dias;
        // Days left. It cannot drop below 0 because percents counts at most 28 days.
        dias = 28 - percents;

        // The cast truncates, so 35.71 sets the bar to 35, while the %.0f text below rounds the
        // same value and shows 36.
        Plan1Act.progressBar.setProgress((int) percent);
        Plan1Act.textPercent.setText(String.format("%.0f", percent));
        Plan1Act.textDiasRestantes.setText(String.format("%.0f", dias));

        //guardar
        editorTOTAL.putInt("Plan1Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan1Dias", (int) dias);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a box is checked: sets the in-memory flag of every day stored as done, clears
     * the rest, then recomputes and saves the same totals as lessProgress.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;
        // Only a stored true sets a counter; a missing key reads false and leaves the preset 0.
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

        // With all 28 days stored as done, this sum is 28, so percent below is 100 and dias is 0.
        double percents = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double percent;
        percent = 100 * percents / 28;

        double dias;
        dias = 28 - percents;

        // Updates views owned by Plan1Act through its static fields, so the change appears on that
        // screen without returning any value.
        Plan1Act.progressBar.setProgress((int) percent);
        Plan1Act.textPercent.setText(String.format("%.0f", percent));
        Plan1Act.textDiasRestantes.setText(String.format("%.0f", dias));

        //guardar
        editorTOTAL.putInt("Plan1Percent", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("Plan1Dias", (int) dias);
        editorTOTALDIAS.apply();
    }

    @Override
    public void onClick(View v) {
        // The ad check runs on every card tap, before any dialog is built.
        mostrarAnuncioInt();

        // Unlike onCreateView, 4Dias defaults to true here. With no day-count flag stored, taps
        // follow the four-day mapping, which matches the default layout kept in onCreateView.
        boolean[] dias4s = {sp.getBoolean("4Dias", true)};
        boolean[] dias5s = {sp.getBoolean("5Dias", false)};
        boolean[] dias6s = {sp.getBoolean("6Dias", false)};

        // Four-day week: cards 1 to 4 build the workout dialogs Dia01 to Dia04, and cards 5 to 7
        // build the rest dialog.
        if (dias4s[0]) {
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
        // Five-day week: cards 1 to 5 build workouts, and cards 6 and 7 build rest. For example,
        // with 4Dias stored false and 5Dias true, a tap on Button05 skips the first block and
        // builds Dia05Dialog.
        if (dias5s[0]) {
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

        } else {
            // Six-day week: cards 1 to 6 build workouts, and only card 7 builds the rest dialog.
            if (dias6s[0]) {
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

    }

    //Anuncio Intersticial
    private void mostrarAnuncioInt() {
        // An ad shows only when none of the three subscription flags and not the purchase flag is
        // stored true; any one of them skips the ad and the reload.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            if (!getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // Skipped when no ad has loaded yet or the last load failed.
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                    // Cleared at once, so a second tap before the new load finishes finds null and
                    // shows nothing.
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                // On a failed reload nothing sets the field, so it stays null and
                                // later taps show no ad until onCreateView starts another load.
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
