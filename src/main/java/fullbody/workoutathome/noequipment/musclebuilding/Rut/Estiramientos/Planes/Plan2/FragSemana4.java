/*
 * Shows the fourth week of a 28-day stretching plan as seven rows, one each for days 22 to 28.
 * Each row has a button that opens that day's screen and a round check box that marks the day
 * done. A box change is written to the "EstPlan2" preferences under its day key. startProgress or
 * lessProgress then rereads all 28 day keys, counts the done days, shows the percent and the days
 * left on the static views of Plan2Est, and saves both numbers to the same preferences. Button
 * taps may also show a preloaded interstitial ad, unless a purchase flag in a second preferences
 * file is set. onCreateView must run first, because it sets sp and the two total editors that the
 * progress methods use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * One click listener serves all seven row buttons, and onClick tells them apart by view id.
 */
public class FragSemana4 extends Fragment implements View.OnClickListener {

    /**
     * Holds the loaded interstitial, or null while no ad is ready. It is null after a failed load
     * and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Row containers for days 22 to 28. They are bound to the generic layout ids Button01 to
     * Button07, so the day number is the row index plus 21.
     */
    LinearLayout Button22;
    LinearLayout Button23;
    LinearLayout Button24;
    LinearLayout Button25;
    LinearLayout Button26;
    LinearLayout Button27;
    LinearLayout Button28;
    /**
     * Done markers for days 22 to 28, bound to circle_check_box_01 to circle_check_box_07 in the
     * same order as the buttons.
     */
    CircleCheckBox checkBox22;
    CircleCheckBox checkBox23;
    CircleCheckBox checkBox24;
    CircleCheckBox checkBox25;
    CircleCheckBox checkBox26;
    CircleCheckBox checkBox27;
    CircleCheckBox checkBox28;

    /**
     * The "EstPlan2" preferences, set in onCreateView. It holds one boolean per day,
     * "EstPlan2dia01" to "EstPlan2dia28", plus the two stored totals.
     */
    SharedPreferences sp;

    /**
     * One counter per plan day: 1 when that day is stored as done, 0 otherwise. Their sum counts
     * the done days across all four weeks, not just the seven rows shown here.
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
     * Created from sp in onCreateView and null before that, so startProgress and lessProgress must
     * not run earlier.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Purchase flags live in a different preferences file from plan progress. The getActivity()
     * call means the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Reads a flag with default false, so a key that was never written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Does the same lookup as the subscription check, used for the one-time purchase id. An absent
     * key also reads false.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Fragments need a public no-argument constructor so the system can recreate them.
     */
    public FragSemana4(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is shared with generic ids, which this fragment relabels and maps to days 22
        // to 28.
        View v = inflater.inflate(R.layout.fragment_planes_dias, container, false);

        // The listener ignores the result, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Starts the first ad load while the view is built. The result arrives later through the
        // callback, so a tap before it lands shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // A ready ad replaces the field's value and is used on the next button
                        // tap.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the field makes mostrarAnuncioInt skip showing until a later
                        // load succeeds.
                        mInterstitialAd = null;
                    }
                });

        TextView textDia01 = v.findViewById(R.id.dia1);
        TextView textDia02 = v.findViewById(R.id.dia2);
        TextView textDia03 = v.findViewById(R.id.dia3);
        TextView textDia04 = v.findViewById(R.id.dia4);
        TextView textDia05 = v.findViewById(R.id.dia5);
        TextView textDia06 = v.findViewById(R.id.dia6);
        TextView textDia07 = v.findViewById(R.id.dia7);

        // The generic labels dia1 to dia7 get the titles for days 22 to 28.
        textDia01.setText(R.string.dia22);
        textDia02.setText(R.string.dia23);
        textDia03.setText(R.string.dia24);
        textDia04.setText(R.string.dia25);
        textDia05.setText(R.string.dia26);
        textDia06.setText(R.string.dia27);
        textDia07.setText(R.string.dia28);

        // Each click goes to onClick, which maps Button01 to Dia22 and so on through Button07 to
        // Dia28.
        Button22 = v.findViewById(R.id.Button01);
        Button22.setOnClickListener(this);
        Button23 = v.findViewById(R.id.Button02);
        Button23.setOnClickListener(this);
        Button24 = v.findViewById(R.id.Button03);
        Button24.setOnClickListener(this);
        Button25 = v.findViewById(R.id.Button04);
        Button25.setOnClickListener(this);
        Button26 = v.findViewById(R.id.Button05);
        Button26.setOnClickListener(this);
        Button27  = v.findViewById(R.id.Button06);
        Button27.setOnClickListener(this);
        Button28 = v.findViewById(R.id.Button07);
        Button28.setOnClickListener(this);

        checkBox22 = v.findViewById(R.id.circle_check_box_01);
        checkBox23 = v.findViewById(R.id.circle_check_box_02);
        checkBox24 = v.findViewById(R.id.circle_check_box_03);
        checkBox25 = v.findViewById(R.id.circle_check_box_04);
        checkBox26 = v.findViewById(R.id.circle_check_box_05);
        checkBox27 = v.findViewById(R.id.circle_check_box_06);
        checkBox28 = v.findViewById(R.id.circle_check_box_07);

        sp = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // The stored state is applied before this fragment attaches any listener, so restoring the
        // boxes here neither writes back nor recounts progress.
        checkBox22.setChecked(sp.getBoolean("EstPlan2dia22",false));
        checkBox23.setChecked(sp.getBoolean("EstPlan2dia23",false));
        checkBox24.setChecked(sp.getBoolean("EstPlan2dia24",false));
        checkBox25.setChecked(sp.getBoolean("EstPlan2dia25",false));
        checkBox26.setChecked(sp.getBoolean("EstPlan2dia26",false));
        checkBox27.setChecked(sp.getBoolean("EstPlan2dia27",false));
        checkBox28.setChecked(sp.getBoolean("EstPlan2dia28",false));

        // Each box gets its own editor, but all of them come from sp, so every change lands in the
        // same file.
        SharedPreferences.Editor editor22 = sp.edit();
        SharedPreferences.Editor editor23 = sp.edit();
        SharedPreferences.Editor editor24 = sp.edit();
        SharedPreferences.Editor editor25 = sp.edit();
        SharedPreferences.Editor editor26 = sp.edit();
        SharedPreferences.Editor editor27 = sp.edit();
        SharedPreferences.Editor editor28 = sp.edit();
        // These two editors write the computed percent and days left, and they are reused on every
        // recount.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        checkBox22.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                // apply() updates the in-memory preferences at once and writes to disk later. The
                // recount below therefore already reads this new value through sp.
                editor22.putBoolean("EstPlan2dia22", isChecked);
                editor22.apply();

                // Checking calls startProgress and unchecking calls lessProgress. Both rebuild all
                // 28 counters from sp, so either gives the same totals for the same stored state.
                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox23.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor23.putBoolean("EstPlan2dia23", isChecked);
                editor23.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox24.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor24.putBoolean("EstPlan2dia24", isChecked);
                editor24.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox25.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor25.putBoolean("EstPlan2dia25", isChecked);
                editor25.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox26.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor26.putBoolean("EstPlan2dia26", isChecked);
                editor26.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        checkBox27.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor27.putBoolean("EstPlan2dia27", isChecked);
                editor27.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });
        // The last row follows the same write-then-recount order as the six rows above, here for
        // day 28.
        checkBox28.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override public void onCheckedChanged(boolean isChecked) {

                editor28.putBoolean("EstPlan2dia28", isChecked);
                editor28.apply();

                if (isChecked == true){
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // These flags are seeded from storage for all 28 days.
        if (sp.getBoolean("EstPlan2dia01",false)){
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan2dia02",false)){
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan2dia03",false)){
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan2dia04",false)){
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan2dia05",false)){
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan2dia06",false)){
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan2dia07",false)){
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        if (sp.getBoolean("EstPlan2dia08",false)){
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan2dia09",false)){
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan2dia10",false)){
            dia10 = 1;
        } else {
            dia10 = 0;
        }
        if (sp.getBoolean("EstPlan2dia11",false)){
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan2dia12",false)){
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan2dia13",false)){
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan2dia14",false)){
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan2dia15",false)){
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan2dia16",false)){
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan2dia17",false)){
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan2dia18",false)){
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan2dia19",false)){
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan2dia20",false)){
            dia20 = 1;
        } else {
            dia20 = 0;
        }
        if (sp.getBoolean("EstPlan2dia21",false)){
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        // Days 22 to 28 are the ones this screen edits. Days 1 to 21 come from keys that only
        // other screens write.
        if (sp.getBoolean("EstPlan2dia22",false)){
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan2dia23",false)){
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan2dia24",false)){
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan2dia25",false)){
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan2dia26",false)){
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan2dia27",false)){
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan2dia28",false)){
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // The counters are loaded here, but no total is shown or saved until a box changes and one
        // of the progress methods runs.
        return v;
    }

    /**
     * Called after a day is unchecked. It sets every flag from its saved value, so a day checked
     * elsewhere since the last seed is counted as saved here.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // Only keys stored as true keep their 1. A missing key reads false and clears the counter.
        if (!sp.getBoolean("EstPlan2dia01",false)){
            dia01 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia02",false)){
            dia02 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia03",false)){
            dia03 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia04",false)){
            dia04 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia05",false)){
            dia05 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia06",false)){
            dia06 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia07",false)){
            dia07 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia08",false)){
            dia08 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia09",false)){
            dia09 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia10",false)){
            dia10 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia11",false)){
            dia11 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia12",false)){
            dia12 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia13",false)){
            dia13 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia14",false)){
            dia14 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia15",false)){
            dia15 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia16",false)){
            dia16 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia17",false)){
            dia17 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia18",false)){
            dia18 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia19",false)){
            dia19 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia20",false)){
            dia20 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia21",false)){
            dia21 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia22",false)){
            dia22 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia23",false)){
            dia23 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia24",false)){
            dia24 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia25",false)){
            dia25 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia26",false)){
            dia26 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia27",false)){
            dia27 = 0;
        }
        if (!sp.getBoolean("EstPlan2dia28",false)){
            dia28 = 0;
        }

        // The sum is the number of done days out of 28, from 0 to 28. It is a double, so the
        // percent below is not cut by integer division.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +
                dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 +
                dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        // For example, 10 done days give 10 * 100 / 28 = 35.714..., and 28 done days give exactly
        // 100.
        double percent = total * 100 / 28;
        // With 10 done days this is 18, and it drops to 0 when every day is done.
        double diasRestantes = 28 - total;

        // The cast truncates, so 35.714 fills the bar to 35, while the %.0f text below rounds to
        // "36". With 1 done day the bar gets 3 and the text shows "4".
        Plan2Est.progressBar.setProgress((int)(percent));
        Plan2Est.textPercent.setText(String.format("%.0f", percent));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        // The saved percent is also truncated, so 10 done days store 35. Days left is always a
        // whole number, so its cast loses nothing.
        editorTOTAL.putInt("EstPlan2TOTAL", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a day is checked. It sets every flag from its saved value; this is the mirror
     * of lessProgress.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // The mirror of lessProgress: a counter becomes 1 only when its key reads true, so absent
        // keys stay 0.
        if (sp.getBoolean("EstPlan2dia01",false)){
            dia01 = 1;
        }
        if (sp.getBoolean("EstPlan2dia02",false)){
            dia02 = 1;
        }
        if (sp.getBoolean("EstPlan2dia03",false)){
            dia03 = 1;
        }
        if (sp.getBoolean("EstPlan2dia04",false)){
            dia04 = 1;
        }
        if (sp.getBoolean("EstPlan2dia05",false)){
            dia05 = 1;
        }
        if (sp.getBoolean("EstPlan2dia06",false)){
            dia06 = 1;
        }
        if (sp.getBoolean("EstPlan2dia07",false)){
            dia07 = 1;
        }
        if (sp.getBoolean("EstPlan2dia08",false)){
            dia08 = 1;
        }
        if (sp.getBoolean("EstPlan2dia09",false)){
            dia09 = 1;
        }
        if (sp.getBoolean("EstPlan2dia10",false)){
            dia10 = 1;
        }
        if (sp.getBoolean("EstPlan2dia11",false)){
            dia11 = 1;
        }
        if (sp.getBoolean("EstPlan2dia12",false)){
            dia12 = 1;
        }
        if (sp.getBoolean("EstPlan2dia13",false)){
            dia13 = 1;
        }
        if (sp.getBoolean("EstPlan2dia14",false)){
            dia14 = 1;
        }
        if (sp.getBoolean("EstPlan2dia15",false)){
            dia15 = 1;
        }
        if (sp.getBoolean("EstPlan2dia16",false)){
            dia16 = 1;
        }
        if (sp.getBoolean("EstPlan2dia17",false)){
            dia17 = 1;
        }
        if (sp.getBoolean("EstPlan2dia18",false)){
            dia18 = 1;
        }
        if (sp.getBoolean("EstPlan2dia19",false)){
            dia19 = 1;
        }
        if (sp.getBoolean("EstPlan2dia20",false)){
            dia20 = 1;
        }
        if (sp.getBoolean("EstPlan2dia21",false)){
            dia21 = 1;
        }
        if (sp.getBoolean("EstPlan2dia22",false)){
            dia22 = 1;
        }
        if (sp.getBoolean("EstPlan2dia23",false)){
            dia23 = 1;
        }
        if (sp.getBoolean("EstPlan2dia24",false)){
            dia24 = 1;
        }
        if (sp.getBoolean("EstPlan2dia25",false)){
            dia25 = 1;
        }
        if (sp.getBoolean("EstPlan2dia26",false)){
            dia26 = 1;
        }
        if (sp.getBoolean("EstPlan2dia27",false)){
            dia27 = 1;
        }
        if (sp.getBoolean("EstPlan2dia28",false)){
            dia28 = 1;
        }


        // From here on the arithmetic, display and saving match lessProgress line for line. A
        // change to one must be mirrored in the other for the two to agree.
        double total = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 +
                dia10 + dia11 + dia12 + dia13 + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 +
                dia20 + dia21 + dia22 + dia23 + dia24 + dia25 + dia26 + dia27 + dia28;

        double percent = total * 100 / 28;
        double diasRestantes = 28 - total;

        // The Plan2Est views are read as static fields, so they must already be set when a box
        // changes here.
        Plan2Est.progressBar.setProgress((int)(percent));
        Plan2Est.textPercent.setText(String.format("%.0f", percent));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));

        editorTOTAL.putInt("EstPlan2TOTAL", (int) percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int) diasRestantes);
        editorTOTALDIAS.apply();
    }

    /**
     * Opens the day screen for the tapped row, then tries to show the interstitial.
     */
    @Override
    public void onClick(View v){
        // Only the seven buttons registered in onCreateView send clicks here. An id with no case
        // starts no screen but still reaches the ad check.
        switch (v.getId()){
            case R.id.Button01:
                startActivity(new Intent(getContext(), Dia22.class));
                break;
            case R.id.Button02:
                startActivity(new Intent(getContext(), Dia23.class));
                break;
            case R.id.Button03:
                startActivity(new Intent(getContext(), Dia24.class));
                break;
            case R.id.Button04:
                startActivity(new Intent(getContext(), Dia25.class));
                break;
            case R.id.Button05:
                startActivity(new Intent(getContext(), Dia26.class));
                break;
            case R.id.Button06:
                startActivity(new Intent(getContext(), Dia27.class));
                break;
            case R.id.Button07:
                startActivity(new Intent(getContext(), Dia28.class));
                break;
        }
        // Runs on every click after the switch, whether or not a day screen was started.
        mostrarAnuncioInt();
    }
    /**
     * Shows an ad only when all four entitlement flags read false. If any one is true, both the
     * show and the reload are skipped.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false && getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false && getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false && getPurchaseItemValueFromPref(SubsActivity.proId) == false) {
            // When no ad is loaded yet, or the last load failed, the tap passes with no ad and no
            // new load starts.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // The field is cleared right after show, so a second tap cannot reuse the same ad
                // object.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // This callback has no failure branch. After a failed reload the
                                // field stays null, and later taps neither show an ad nor start
                                // another load.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
