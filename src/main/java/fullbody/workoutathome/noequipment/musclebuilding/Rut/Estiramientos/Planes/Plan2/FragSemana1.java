/*
 * Lists seven days of a 28-day plan, each with a row that opens that day's activity and a round
 * check box that marks the day done. onCreateView inflates the layout, starts loading an
 * interstitial ad, restores the seven check boxes from the "EstPlan2" preferences and attaches
 * their listeners. Each check-box change stores its day flag, then calls startProgress or
 * lessProgress. Both recount all 28 stored day flags, push the percent and remaining days into
 * Plan2Est's static views and store both totals. A tap on a row starts that day's activity, then
 * may show the preloaded ad unless a subscription or pro flag is stored.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Clickable rows, one per day of this week; each is wired to onClick, which tells them apart
     * by view id.
     */
    LinearLayout Button01,Button02,Button03,Button04,Button05,Button06,Button07;
    /**
     * Preferences file "EstPlan2" holding the per-day done flags and the plan totals; assigned in
     * onCreateView and read by both progress methods, so those methods must not run before the
     * view is built.
     */
    SharedPreferences sp;
    /**
     * One 0/1 counter per day of the whole 28-day plan, mirroring the stored flag "EstPlan2dia"
     * plus the two-digit day; the progress methods sum them, so a value other than 0 or 1 would
     * skew the percent.
     */
    int dia01=0, dia02=0, dia03=0, dia04=0, dia05=0, dia06=0, dia07=0, dia08=0, dia09=0, dia10=0;
    int dia11=0, dia12=0, dia13=0, dia14=0, dia15=0, dia16=0, dia17=0, dia18=0, dia19=0, dia20=0;
    int dia21=0, dia22=0, dia23=0, dia24=0, dia25=0, dia26=0, dia27=0, dia28=0;
    /**
     * Done markers for days 1 to 7 only; the flags for days 8 to 28 are read by this fragment but
     * never shown or written by it.
     */
    CircleCheckBox checkBox01,checkBox02,checkBox03,checkBox04,checkBox05,checkBox06,checkBox07;
    /**
     * Editors for the two plan totals, created in onCreateView; both progress methods call put and
     * apply on them, so calling either method before onCreateView would hit a null editor.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;
    /**
     * Separate preferences file "MyPrf2023_1" where purchase state is kept; it goes through
     * getActivity(), so it works only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1",Context.MODE_PRIVATE);
    }
    /**
     * Reads a subscription flag by key; a missing key counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Same lookup as getSubscribeItemValueFromPref, used for the pro purchase key; a missing key
     * counts as not bought.
     */
    public boolean getPurchaseItemValueFromPref(String keyPro){
        return getPreferenceObject().getBoolean(keyPro,false);
    }

    /**
     * Loaded interstitial ready to show, or null while none is loaded, after a load failure, or
     * right after one has been shown.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_planes_dias, container, false);
        // The completion listener is empty, and the load below starts without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // A plain request with no extra options; it serves only this first load, and later loads
        // build their own.
        AdRequest adRequest = new AdRequest.Builder().build();
        // The callback fills mInterstitialAd asynchronously; until onAdLoaded runs, a row tap
        // finds null and shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {

                        // Only stored here; showing is left to mostrarAnuncioInt on the next row
                        // tap.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // A failed load leaves no ad, so row taps just open the day without an
                        // interstitial.
                        mInterstitialAd = null;
                    }

                });



        // Each row registers this fragment as its click listener, so all seven go through the one
        // onClick switch.
        Button01 = (LinearLayout) view.findViewById(R.id.Button01);Button01.setOnClickListener(this);
        Button02 = (LinearLayout) view.findViewById(R.id.Button02);Button02.setOnClickListener(this);
        Button03 = (LinearLayout) view.findViewById(R.id.Button03);Button03.setOnClickListener(this);
        Button04 = (LinearLayout) view.findViewById(R.id.Button04);Button04.setOnClickListener(this);
        Button05 = (LinearLayout) view.findViewById(R.id.Button05);Button05.setOnClickListener(this);
        Button06 = (LinearLayout) view.findViewById(R.id.Button06);Button06.setOnClickListener(this);
        Button07 = (LinearLayout) view.findViewById(R.id.Button07);Button07.setOnClickListener(this);
        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_07);

        // Kept in the field so the listeners and both progress methods read and write the same
        // preferences object.
        sp = getActivity().getSharedPreferences("EstPlan2", Context.MODE_PRIVATE);
        // Check states are restored before any listener is attached, so this restore neither
        // rewrites the flags nor recalculates the totals.
        checkBox01.setChecked(sp.getBoolean("EstPlan2dia01", false));
        checkBox02.setChecked(sp.getBoolean("EstPlan2dia02", false));
        checkBox03.setChecked(sp.getBoolean("EstPlan2dia03", false));
        checkBox04.setChecked(sp.getBoolean("EstPlan2dia04", false));
        checkBox05.setChecked(sp.getBoolean("EstPlan2dia05", false));
        checkBox06.setChecked(sp.getBoolean("EstPlan2dia06", false));
        checkBox07.setChecked(sp.getBoolean("EstPlan2dia07", false));

        // Seven editors on the same file; each listener uses its own, but all of them write into
        // the same "EstPlan2" preferences.
        SharedPreferences.Editor editordia01 = sp.edit();
        SharedPreferences.Editor editordia02 = sp.edit();
        SharedPreferences.Editor editordia03 = sp.edit();
        SharedPreferences.Editor editordia04 = sp.edit();
        SharedPreferences.Editor editordia05 = sp.edit();
        SharedPreferences.Editor editordia06 = sp.edit();
        SharedPreferences.Editor editordia07 = sp.edit();

        // Created here rather than at the field declaration because sp exists only from this point
        // on.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();


        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so the getBoolean calls inside startProgress or lessProgress already
                // see this new value.
                editordia01.putBoolean("EstPlan2dia01", isChecked);
                editordia01.apply();

                // Checking calls startProgress and unchecking calls lessProgress; both recount
                // every stored flag, so the totals come out the same either way. Example: with
                // days 1, 2 and 3 stored done, unchecking day 2 leaves 2 done, giving 7 percent
                // and 26 days left.
                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // Days 2 to 7 repeat the day-1 listener with only the key and editor changed; each key
        // must match the one read back in onCreateView and in both progress methods.
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia02.putBoolean("EstPlan2dia02", isChecked);
                editordia02.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia03.putBoolean("EstPlan2dia03", isChecked);
                editordia03.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia04.putBoolean("EstPlan2dia04", isChecked);
                editordia04.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia05.putBoolean("EstPlan2dia05", isChecked);
                editordia05.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia06.putBoolean("EstPlan2dia06", isChecked);
                editordia06.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editordia07.putBoolean("EstPlan2dia07", isChecked);
                editordia07.apply();

                if (isChecked == true) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });



        // This seeds all 28 counters from storage at view creation.
        if (sp.getBoolean("EstPlan2dia01", false) == true) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan2dia02", false) == true) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan2dia03", false) == true) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan2dia04", false) == true) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan2dia05", false) == true) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan2dia06", false) == true) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan2dia07", false) == true) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }
        // This fragment never writes the keys for days 8 to 28, so each of those counters stays 0
        // unless the file already holds true for that key.
        if (sp.getBoolean("EstPlan2dia08", false) == true) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan2dia09", false) == true) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan2dia10", false) == true) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan2dia11", false) == true) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan2dia12", false) == true) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan2dia13", false) == true) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan2dia14", false) == true) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan2dia15", false) == true) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan2dia16", false) == true) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan2dia17", false) == true) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan2dia18", false) == true) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan2dia19", false) == true) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan2dia20", false) == true) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan2dia21", false) == true) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }
        if (sp.getBoolean("EstPlan2dia22", false) == true) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan2dia23", false) == true) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan2dia24", false) == true) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan2dia25", false) == true) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan2dia26", false) == true) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan2dia27", false) == true) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan2dia28", false) == true) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }
        // The view is returned with the counters seeded but no totals pushed to Plan2Est; the
        // totals change only when a check box is toggled.
        return view;
    }

    /**
     * This sets every counter from its stored flag, so it does not rely on onCreateView or earlier
     * startProgress calls having set the checked days. It then recomputes the plan-wide percent
     * and remaining days from all 28 counters.
     */
    public void lessProgress(){
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;
        // A missing key reads as false here, so a day that was never stored counts as 0.
        if (sp.getBoolean("EstPlan2dia01", false) == false) {
            dia01 = 0;
        }
        if (sp.getBoolean("EstPlan2dia02", false) == false) {
            dia02 = 0;
        }
        if (sp.getBoolean("EstPlan2dia03", false) == false) {
            dia03 = 0;
        }
        if (sp.getBoolean("EstPlan2dia04", false) == false) {
            dia04 = 0;
        }
        if (sp.getBoolean("EstPlan2dia05", false) == false) {
            dia05 = 0;
        }
        if (sp.getBoolean("EstPlan2dia06", false) == false) {
            dia06 = 0;
        }
        if (sp.getBoolean("EstPlan2dia07", false) == false) {
            dia07 = 0;
        }
        if (sp.getBoolean("EstPlan2dia08", false) == false) {
            dia08 = 0;
        }
        if (sp.getBoolean("EstPlan2dia09", false) == false) {
            dia09 = 0;
        }
        if (sp.getBoolean("EstPlan2dia10", false) == false) {
            dia10 = 0;
        }

        if (sp.getBoolean("EstPlan2dia11", false) == false) {
            dia11 = 0;
        }
        if (sp.getBoolean("EstPlan2dia12", false) == false) {
            dia12 = 0;
        }
        if (sp.getBoolean("EstPlan2dia13", false) == false) {
            dia13 = 0;
        }
        if (sp.getBoolean("EstPlan2dia14", false) == false) {
            dia14 = 0;
        }
        if (sp.getBoolean("EstPlan2dia15", false) == false) {
            dia15 = 0;
        }
        if (sp.getBoolean("EstPlan2dia16", false) == false) {
            dia16 = 0;
        }
        if (sp.getBoolean("EstPlan2dia17", false) == false) {
            dia17 = 0;
        }
        if (sp.getBoolean("EstPlan2dia18", false) == false) {
            dia18 = 0;
        }
        if (sp.getBoolean("EstPlan2dia19", false) == false) {
            dia19 = 0;
        }
        if (sp.getBoolean("EstPlan2dia20", false) == false) {
            dia20 = 0;
        }

        if (sp.getBoolean("EstPlan2dia21", false) == false) {
            dia21 = 0;
        }
        if (sp.getBoolean("EstPlan2dia22", false) == false) {
            dia22 = 0;
        }
        if (sp.getBoolean("EstPlan2dia23", false) == false) {
            dia23 = 0;
        }
        if (sp.getBoolean("EstPlan2dia24", false) == false) {
            dia24 = 0;
        }
        if (sp.getBoolean("EstPlan2dia25", false) == false) {
            dia25 = 0;
        }
        if (sp.getBoolean("EstPlan2dia26", false) == false) {
            dia26 = 0;
        }
        if (sp.getBoolean("EstPlan2dia27", false) == false) {
            dia27 = 0;
        }
        if (sp.getBoolean("EstPlan2dia28", false) == false) {
            dia28 = 0;
        }

        // The sum of 28 ints is widened to double, so the divisions below are not integer
        // divisions.
        double suma = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Example: 10 days done gives 100 * 10 / 28 = 35.714..., and all 28 days done gives
        // exactly 100.
        double percent = 100 * suma/28;
        // Ranges from 0 to 28 because each counter is 0 or 1.
        double diasRestantes = 28 - suma;

        // The cast truncates, so 35.714 becomes 35 on the bar, while the "%.0f" text below rounds
        // half up and shows 36.
        Plan2Est.progressBar.setProgress((int) percent);
        Plan2Est.textPercent.setText(String.format("%.0f", percent));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));
        // Both totals are stored as whole numbers under EstPlan2TOTAL and EstPlan2TOTALDIAS;
        // because apply updates memory at once, a reader of this same preferences file sees them
        // right after this call.
        editorTOTAL.putInt("EstPlan2TOTAL", (int)percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int)diasRestantes);
        editorTOTALDIAS.apply();


    }

    /**
     * This is the mirror of lessProgress. It sets every counter from its stored flag, then
     * recomputes the same totals.
     */
    public void startProgress(){
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Mirror of the clearing in lessProgress: a missing key reads as false and leaves the
        // counter at 0.
        if (sp.getBoolean("EstPlan2dia01", false) == true) {
            dia01 = 1;
        }
        if (sp.getBoolean("EstPlan2dia02", false) == true) {
            dia02 = 1;
        }
        if (sp.getBoolean("EstPlan2dia03", false) == true) {
            dia03 = 1;
        }
        if (sp.getBoolean("EstPlan2dia04", false) == true) {
            dia04 = 1;
        }
        if (sp.getBoolean("EstPlan2dia05", false) == true) {
            dia05 = 1;
        }
        if (sp.getBoolean("EstPlan2dia06", false) == true) {
            dia06 = 1;
        }
        if (sp.getBoolean("EstPlan2dia07", false) == true) {
            dia07 = 1;
        }
        if (sp.getBoolean("EstPlan2dia08", false) == true) {
            dia08 = 1;
        }
        if (sp.getBoolean("EstPlan2dia09", false) == true) {
            dia09 = 1;
        }
        if (sp.getBoolean("EstPlan2dia10", false) == true) {
            dia10 = 1;
        }

        if (sp.getBoolean("EstPlan2dia11", false) == true) {
            dia11 = 1;
        }
        if (sp.getBoolean("EstPlan2dia12", false) == true) {
            dia12 = 1;
        }
        if (sp.getBoolean("EstPlan2dia13", false) == true) {
            dia13 = 1;
        }
        if (sp.getBoolean("EstPlan2dia14", false) == true) {
            dia14 = 1;
        }
        if (sp.getBoolean("EstPlan2dia15", false) == true) {
            dia15 = 1;
        }
        if (sp.getBoolean("EstPlan2dia16", false) == true) {
            dia16 = 1;
        }
        if (sp.getBoolean("EstPlan2dia17", false) == true) {
            dia17 = 1;
        }
        if (sp.getBoolean("EstPlan2dia18", false) == true) {
            dia18 = 1;
        }
        if (sp.getBoolean("EstPlan2dia19", false) == true) {
            dia19 = 1;
        }
        if (sp.getBoolean("EstPlan2dia20", false) == true) {
            dia20 = 1;
        }

        if (sp.getBoolean("EstPlan2dia21", false) == true) {
            dia21 = 1;
        }
        if (sp.getBoolean("EstPlan2dia22", false) == true) {
            dia22 = 1;
        }
        if (sp.getBoolean("EstPlan2dia23", false) == true) {
            dia23 = 1;
        }
        if (sp.getBoolean("EstPlan2dia24", false) == true) {
            dia24 = 1;
        }
        if (sp.getBoolean("EstPlan2dia25", false) == true) {
            dia25 = 1;
        }
        if (sp.getBoolean("EstPlan2dia26", false) == true) {
            dia26 = 1;
        }
        if (sp.getBoolean("EstPlan2dia27", false) == true) {
            dia27 = 1;
        }
        if (sp.getBoolean("EstPlan2dia28", false) == true) {
            dia28 = 1;
        }

        // The arithmetic from here on is identical to lessProgress; a change to the formula or to
        // the stored keys has to be made in both methods to keep the two paths in step.
        double suma = dia01+dia02+dia03+dia04+dia05+dia06+dia07+dia08+dia09+dia10+
                dia11+dia12+dia13+dia14+dia15+dia16+dia17+dia18+dia19+dia20+
                dia21+dia22+dia23+dia24+dia25+dia26+dia27+dia28;

        // Example: all seven days of this week done and none later gives 100 * 7 / 28 = 25 percent
        // and 21 days left.
        double percent = 100 * suma/28;
        double diasRestantes = 28 - suma;

        // Plan2Est's progress bar and text views are static fields, so these calls need them
        // assigned whenever a check box changes.
        Plan2Est.progressBar.setProgress((int) percent);
        Plan2Est.textPercent.setText(String.format("%.0f", percent));
        Plan2Est.textDiasRestantes.setText(String.format("%.0f", diasRestantes));
        editorTOTAL.putInt("EstPlan2TOTAL", (int)percent);
        editorTOTAL.apply();
        editorTOTALDIAS.putInt("EstPlan2TOTALDIAS", (int)diasRestantes);
        editorTOTALDIAS.apply();


    }

    @Override
    public void onClick(View view) {

        // Matched on view id; in this fragment only the seven rows use this listener, so one of
        // the cases applies to each tap.
        switch (view.getId()) {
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
        // Runs after the day's activity has been started, once for each row tap.
        mostrarAnuncioInt();
    }

    /**
     * Shows the preloaded interstitial at most once per load, then starts loading the next one.
     */
    private void mostrarAnuncioInt() {

        // Subscribers and pro buyers see no interstitial
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {

            // Null when no ad has loaded yet, so a tap soon after the view opens, or after a
            // failed load, shows nothing.
            if (mInterstitialAd!=null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object is not shown twice; the field
                // stays null until the reload below finishes.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // Only onAdLoaded is overridden, so a failed reload keeps
                            // mInterstitialAd null and later taps show no ad.
                            @Override
                            public void onAdLoaded(InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }

        }
    }
}
