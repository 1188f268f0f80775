/*
 * Tracks one week of a plan whose progress spans 28 day keys, as seven day buttons with completion
 * check boxes stored in the "Plan4" preferences. onCreateView picks a layout from the 4Dias, 5Dias
 * and 6Dias flags, restores each box and attaches listeners that store it, then call startProgress
 * or lessProgress. Both re-read all 28 day keys, then show and store a percent and a days-left
 * total, using views held statically by Plan4Act. A day-button tap may first show an interstitial
 * ad to unpaid users, then builds that day's dialog or a rest dialog.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan4;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia1.Dia01Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia4.Dia04Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia5.Dia05Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06Dialog;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * The fragment is its own click listener for all seven day buttons. The dia fields, the two total
 * editors and the ad reference are per-instance state shared by onCreateView, the two progress
 * methods and onClick.
 */
public class FragSemana1 extends Fragment implements View.OnClickListener {

    /**
     * Day rows and their check boxes, where index N matches the key Plan4diaNN. They are assigned
     * in onCreateView and are null before it runs.
     */
    LinearLayout Button01, Button02, Button03, Button04, Button05, Button06, Button07;
    CircleCheckBox checkBox01, checkBox02, checkBox03, checkBox04, checkBox05, checkBox06, checkBox07;
    /**
     * Handle on the "Plan4" preferences file, set in onCreateView. Every read and write of day
     * state, totals and day-count flags goes through it, so onClick and the progress methods need
     * onCreateView to have run first.
     */
    SharedPreferences sp;

    /**
     * Cached 0/1 flags for all 28 day keys. They are summed as ints and then widened to double in
     * the progress methods. Only dia01 to dia07 have check boxes in this fragment.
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
     * Editors for the two totals, created in onCreateView. startProgress and lessProgress call
     * them, so those methods cannot run before the view is built.
     */
    SharedPreferences.Editor editorTOTAL = null;
    SharedPreferences.Editor editorTOTALDIAS = null;

    /**
     * Subscription state lives in a separate preferences file from the plan progress; mode 0 is
     * the value of Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never stored, so a user with no record counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String userSubscribed) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(userSubscribed, false);
    }

    /**
     * Same lookup as the subscription check, used for the one-time purchase key; an absent key
     * reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String userPurchased) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(userPurchased, false);
    }

    /**
     * Holds at most one loaded interstitial. It is null while a load is running, after a failed
     * first load, and right after an ad is shown.
     */
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Default layout. It stays the result when none of the three day-count flags is stored as
        // true.
        View view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        // Starts the ads SDK with an empty completion listener; the load below does not wait for
        // it to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load runs in the background and its callback fills mInterstitialAd later, so a tap
        // before that shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // From here on, mostrarAnuncioInt can show this ad on the next button tap.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // A failed load leaves no ad, and nothing here retries it. The reload in
                // mostrarAnuncioInt runs only after a successful show.
                mInterstitialAd = null;
            }
        });

        // Plan state file, holding the day keys, the two totals and the day-count flags read below
        // and in onClick.
        sp = getActivity().getSharedPreferences("Plan4",  Context.MODE_PRIVATE);

        // Flags are tested in the order 4, 5, 6 days, so the first one stored as true picks the
        // layout even if a later one is also true. Each of layouts a, b and c needs ids Button01
        // to Button07 and circle_check_box_01 to 07, because all of them are looked up below.
        boolean cuatroDias = sp.getBoolean("4Dias", false);

        if (cuatroDias == true) {
            // Re-inflates the same layout that was already used as the default.
            view = inflater.inflate(R.layout.fragment_planes_w_a, container, false);

        } else {
            boolean cincoDias = sp.getBoolean("5Dias", false);
            if (cincoDias == true) {
                view = inflater.inflate(R.layout.fragment_planes_w_b, container, false);

            } else {
                boolean seisDias = sp.getBoolean("6Dias", false);
                if (seisDias == true) {
                    view = inflater.inflate(R.layout.fragment_planes_w_c, container, false);
                }
            }
        }

        // Every button sends its taps to onClick, which tells them apart by view id.
        Button01 = (LinearLayout) view.findViewById(R.id.Button01);
        Button01.setOnClickListener(this);
        Button02 = (LinearLayout) view.findViewById(R.id.Button02);
        Button02.setOnClickListener(this);
        Button03 = (LinearLayout) view.findViewById(R.id.Button03);
        Button03.setOnClickListener(this);
        Button04 = (LinearLayout) view.findViewById(R.id.Button04);
        Button04.setOnClickListener(this);
        Button05 = (LinearLayout) view.findViewById(R.id.Button05);
        Button05.setOnClickListener(this);
        Button06 = (LinearLayout) view.findViewById(R.id.Button06);
        Button06.setOnClickListener(this);
        Button07 = (LinearLayout) view.findViewById(R.id.Button07);
        Button07.setOnClickListener(this);

        checkBox01 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_01);
        checkBox02 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_02);
        checkBox03 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_03);
        checkBox04 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_04);
        checkBox05 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_05);
        checkBox06 = (CircleCheckBox) view.findViewById(R.id.circle_check_box_06);
        checkBox07 = (CircleCheckBox)view.findViewById(R.id.circle_check_box_07);

        // Restores each box from its stored key; an absent key reads as unchecked. No listener is
        // attached yet at this point, so restoring state does not run a recount or a write.
        checkBox01.setChecked(sp.getBoolean("Plan4dia01", false));
        checkBox02.setChecked(sp.getBoolean("Plan4dia02", false));
        checkBox03.setChecked(sp.getBoolean("Plan4dia03", false));
        checkBox04.setChecked(sp.getBoolean("Plan4dia04", false));
        checkBox05.setChecked(sp.getBoolean("Plan4dia05", false));
        checkBox06.setChecked(sp.getBoolean("Plan4dia06", false));
        checkBox07.setChecked(sp.getBoolean("Plan4dia07", false));

        // Seven editors on the same preferences, one captured by each listener. Java requires
        // these locals to be effectively final for use inside the anonymous classes.
        SharedPreferences.Editor editor01, editor02, editor03, editor04, editor05, editor06, editor07;

        editor01 = sp.edit();
        editor02 = sp.edit();
        editor03 = sp.edit();
        editor04 = sp.edit();
        editor05 = sp.edit();
        editor06 = sp.edit();
        editor07 = sp.edit();

        // Shared by startProgress and lessProgress to write Plan4Percent and Plan4Dias.
        editorTOTAL = sp.edit();
        editorTOTALDIAS = sp.edit();

        // Each listener owns one day key. A check calls startProgress and an uncheck calls
        // lessProgress; both compute the totals from the stored keys.
        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // recount called next already reads this box's new value. Calling the recount
                // before apply would count the old value.
                editor01.putBoolean("Plan4dia01", checked);
                editor01.apply();
                // Example: checking day 3 while days 1 and 2 are stored as done gives 3 days. That
                // is 100*3/28 = 10.71, so the bar gets 10, the text shows 11 and 25 days remain.
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Same pattern as day 1, using key Plan4dia02.
                editor02.putBoolean("Plan4dia02", checked);
                editor02.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor03.putBoolean("Plan4dia03", checked);
                editor03.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor04.putBoolean("Plan4dia04", checked);
                editor04.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor05.putBoolean("Plan4dia05", checked);
                editor05.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                editor06.putBoolean("Plan4dia06", checked);
                editor06.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(boolean checked) {
                // Same pattern, using key Plan4dia07, the last day with a box in this fragment.
                editor07.putBoolean("Plan4dia07", checked);
                editor07.apply();
                if (checked) {
                    startProgress();
                } else {
                    lessProgress();
                }
            }
        });

        // This seeds the cached 0/1 flags for all 28 days from preferences. The progress methods
        // below set every flag from preferences again, so these starting values do not reach the
        // sum.
        if (sp.getBoolean("Plan4dia01", false) == true) {
            dia01 = 1;
        } else {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan4dia02", false) == true) {
            dia02 = 1;
        } else {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan4dia03", false) == true) {
            dia03 = 1;
        } else {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan4dia04", false) == true) {
            dia04 = 1;
        } else {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan4dia05", false) == true) {
            dia05 = 1;
        } else {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan4dia06", false) == true) {
            dia06 = 1;
        } else {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan4dia07", false) == true) {
            dia07 = 1;
        } else {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan4dia08", false) == true) {
            dia08 = 1;
        } else {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan4dia09", false) == true) {
            dia09 = 1;
        } else {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan4dia10", false) == true) {
            dia10 = 1;
        } else {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan4dia11", false) == true) {
            dia11 = 1;
        } else {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan4dia12", false) == true) {
            dia12 = 1;
        } else {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan4dia13", false) == true) {
            dia13 = 1;
        } else {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan4dia14", false) == true) {
            dia14 = 1;
        } else {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan4dia15", false) == true) {
            dia15 = 1;
        } else {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan4dia16", false) == true) {
            dia16 = 1;
        } else {
            dia16 = 0;
        }

        if (sp.getBoolean("Plan4dia17", false) == true) {
            dia17 = 1;
        } else {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan4dia18", false) == true) {
            dia18 = 1;
        } else {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan4dia19", false) == true) {
            dia19 = 1;
        } else {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan4dia20", false) == true) {
            dia20 = 1;
        } else {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan4dia21", false) == true) {
            dia21 = 1;
        } else {
            dia21 = 0;
        }

        if (sp.getBoolean("Plan4dia22", false) == true) {
            dia22 = 1;
        } else {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan4dia23", false) == true) {
            dia23 = 1;
        } else {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan4dia24", false) == true) {
            dia24 = 1;
        } else {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan4dia25", false) == true) {
            dia25 = 1;
        } else {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan4dia26", false) == true) {
            dia26 = 1;
        } else {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan4dia27", false) == true) {
            dia27 = 1;
        } else {
            dia27 = 0;
        }

        // This fragment never writes keys Plan4dia08 to Plan4dia28; it only reads them, here and
        // in the progress methods.
        if (sp.getBoolean("Plan4dia28", false) == true) {
            dia28 = 1;
        } else {
            dia28 = 0;
        }

        // Returns whichever layout was chosen above. The listeners hold the local editors for as
        // long as the view exists.
        return view;
    }

    /**
     * Called after a day is unchecked. It sets every flag from its stored value, so a day checked
     * or unchecked on another screen is counted as stored.
     */
    public void lessProgress() {
        // Every counter is set to 1 and cleared below if its day is not stored as done, so a day
        // changed on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 1;

        // An absent key reads as false and clears its flag, so a day never stored counts as not
        // done.
        if (sp.getBoolean("Plan4dia01", false) == false) {
            dia01 = 0;
        }

        if (sp.getBoolean("Plan4dia02", false) == false) {
            dia02 = 0;
        }

        if (sp.getBoolean("Plan4dia03", false) == false) {
            dia03 = 0;
        }

        if (sp.getBoolean("Plan4dia04", false) == false) {
            dia04 = 0;
        }

        if (sp.getBoolean("Plan4dia05", false) == false) {
            dia05 = 0;
        }

        if (sp.getBoolean("Plan4dia06", false) == false) {
            dia06 = 0;
        }

        if (sp.getBoolean("Plan4dia07", false) == false) {
            dia07 = 0;
        }

        if (sp.getBoolean("Plan4dia08", false) == false) {
            dia08 = 0;
        }

        if (sp.getBoolean("Plan4dia09", false) == false) {
            dia09 = 0;
        }

        if (sp.getBoolean("Plan4dia10", false) == false) {
            dia10 = 0;
        }

        if (sp.getBoolean("Plan4dia11", false) == false) {
            dia11 = 0;
        }

        if (sp.getBoolean("Plan4dia12", false) == false) {
            dia12 = 0;
        }

        if (sp.getBoolean("Plan4dia13", false) == false) {
            dia13 = 0;
        }

        if (sp.getBoolean("Plan4dia14", false) == false) {
            dia14 = 0;
        }

        if (sp.getBoolean("Plan4dia15", false) == false) {
            dia15 = 0;
        }

        if (sp.getBoolean("Plan4dia16", false) == false) {
            dia16 = 0;
        }

        if (sp.getBoolean("Plan4dia17", false) == false) {
            dia17 = 0;
        }

        if (sp.getBoolean("Plan4dia18", false) == false) {
            dia18 = 0;
        }

        if (sp.getBoolean("Plan4dia19", false) == false) {
            dia19 = 0;
        }

        if (sp.getBoolean("Plan4dia20", false) == false) {
            dia20 = 0;
        }

        if (sp.getBoolean("Plan4dia21", false) == false) {
            dia21 = 0;
        }

        if (sp.getBoolean("Plan4dia22", false) == false) {
            dia22 = 0;
        }

        if (sp.getBoolean("Plan4dia23", false) == false) {
            dia23 = 0;
        }

        if (sp.getBoolean("Plan4dia24", false) == false) {
            dia24 = 0;
        }

        if (sp.getBoolean("Plan4dia25", false) == false) {
            dia25 = 0;
        }

        if (sp.getBoolean("Plan4dia26", false) == false) {
            dia26 = 0;
        }

        if (sp.getBoolean("Plan4dia27", false) == false) {
            dia27 = 0;
        }

        if (sp.getBoolean("Plan4dia28", false) == false) {
            dia28 = 0;
        }

        // This is a sum of 28 ints, each 0 or 1, so dias ranges from 0 to 28. Its double type
        // makes the division below floating point.
        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13
                + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25
                + dia26 + dia27 + dia28;

        // Example: 10 days done gives 100*10/28 = 35.71. No days gives 0 and all 28 give exactly
        // 100.
        double progreso = 100 * dias / 28;

        // Days left, for example 18 when 10 are done.
        double prog = 28 - dias;

        // These views are read statically from Plan4Act. They must be set before any check box
        // changes, or the calls below fail.
        ProgressBar progressBar = Plan4Act.progressBar;
        // The cast truncates, so 35.71 becomes 35.
        progressBar.setProgress((int) progreso);

        TextView mTextViewPercent = Plan4Act.textPercent;
        // "%.0f" rounds instead, so with 10 days done the text shows 36 while the bar and the
        // stored percent hold 35.
        mTextViewPercent.setText(String.format("%.0f", progreso));

        TextView mTextViewDiasRestantes = Plan4Act.textDiasRestantes;
        // prog is always a whole number, so the format only drops the decimal point.
        mTextViewDiasRestantes.setText(String.format("%.0f", prog));

        // Stores the truncated int, the same value the bar gets.
        editorTOTAL.putInt("Plan4Percent", (int) progreso);
        editorTOTAL.apply();

        // Remaining days are stored as an int, 18 in the example, for other screens that read this
        // key.
        editorTOTALDIAS.putInt("Plan4Dias", (int) prog);
        editorTOTALDIAS.apply();
    }

    /**
     * Called after a day is checked. It mirrors lessProgress and likewise sets every flag from its
     * stored value. The sum, the display and the stored totals are computed the same way.
     */
    public void startProgress() {
        // Every counter is cleared and set below if its day is stored as done, so a day changed
        // on another plan screen since this view was built counts as stored.
        dia01 = dia02 = dia03 = dia04 = dia05 = dia06 = dia07 = dia08 = dia09 = dia10 =
                dia11 = dia12 = dia13 = dia14 = dia15 = dia16 = dia17 = dia18 = dia19 = dia20 =
                dia21 = dia22 = dia23 = dia24 = dia25 = dia26 = dia27 = dia28 = 0;

        // Same 0/1 rule as lessProgress, reached from the other side: a flag becomes 1 only when
        // its key is stored as true.
        if (sp.getBoolean("Plan4dia01", false) == true) {
            dia01 = 1;
        }

        if (sp.getBoolean("Plan4dia02", false) == true) {
            dia02 = 1;
        }

        if (sp.getBoolean("Plan4dia03", false) == true) {
            dia03 = 1;
        }

        if (sp.getBoolean("Plan4dia04", false) == true) {
            dia04 = 1;
        }

        if (sp.getBoolean("Plan4dia05", false) == true) {
            dia05 = 1;
        }

        if (sp.getBoolean("Plan4dia06", false) == true) {
            dia06 = 1;
        }

        if (sp.getBoolean("Plan4dia07", false) == true) {
            dia07 = 1;
        }

        if (sp.getBoolean("Plan4dia08", false) == true) {
            dia08 = 1;
        }

        if (sp.getBoolean("Plan4dia09", false) == true) {
            dia09 = 1;
        }

        if (sp.getBoolean("Plan4dia10", false) == true) {
            dia10 = 1;
        }

        if (sp.getBoolean("Plan4dia11", false) == true) {
            dia11 = 1;
        }

        if (sp.getBoolean("Plan4dia12", false) == true) {
            dia12 = 1;
        }

        if (sp.getBoolean("Plan4dia13", false) == true) {
            dia13 = 1;
        }

        if (sp.getBoolean("Plan4dia14", false) == true) {
            dia14 = 1;
        }

        if (sp.getBoolean("Plan4dia15", false) == true) {
            dia15 = 1;
        }

        if (sp.getBoolean("Plan4dia16", false) == true) {
            dia16 = 1;
        }

        if (sp.getBoolean("Plan4dia17", false) == true) {
            dia17 = 1;
        }

        if (sp.getBoolean("Plan4dia18", false) == true) {
            dia18 = 1;
        }

        if (sp.getBoolean("Plan4dia19", false) == true) {
            dia19 = 1;
        }

        if (sp.getBoolean("Plan4dia20", false) == true) {
            dia20 = 1;
        }

        if (sp.getBoolean("Plan4dia21", false) == true) {
            dia21 = 1;
        }

        if (sp.getBoolean("Plan4dia22", false) == true) {
            dia22 = 1;
        }

        if (sp.getBoolean("Plan4dia23", false) == true) {
            dia23 = 1;
        }

        if (sp.getBoolean("Plan4dia24", false) == true) {
            dia24 = 1;
        }

        if (sp.getBoolean("Plan4dia25", false) == true) {
            dia25 = 1;
        }

        if (sp.getBoolean("Plan4dia26", false) == true) {
            dia26 = 1;
        }

        if (sp.getBoolean("Plan4dia27", false) == true) {
            dia27 = 1;
        }

        if (sp.getBoolean("Plan4dia28", false) == true) {
            dia28 = 1;
        }

        double dias = dia01 + dia02 + dia03 + dia04 + dia05 + dia06 + dia07 + dia08 + dia09 + dia10 + dia11 + dia12 + dia13
                + dia14 + dia15 + dia16 + dia17 + dia18 + dia19 + dia20 + dia21 + dia22 + dia23 + dia24 + dia25
                + dia26 + dia27 + dia28;

        // Same formula as lessProgress. Seven of 28 days done gives exactly 25 percent and 21 days
        // left.
        double progreso = 100 * dias / 28;

        double prog = 28 - dias;

        ProgressBar progressBar = Plan4Act.progressBar;
        // Truncated as in lessProgress, so the bar and the text can differ by one for non-exact
        // percentages.
        progressBar.setProgress((int) progreso);

        TextView mTextViewPercent = Plan4Act.textPercent;
        mTextViewPercent.setText(String.format("%.0f", progreso));

        TextView mTextViewDiasRestantes = Plan4Act.textDiasRestantes;
        mTextViewDiasRestantes.setText(String.format("%.0f", prog));

        // Both totals use apply, so later reads through sp see them at once even though the disk
        // write finishes after this method returns.
        editorTOTAL.putInt("Plan4Percent", (int) progreso);
        editorTOTAL.apply();

        editorTOTALDIAS.putInt("Plan4Dias", (int) prog);
        editorTOTALDIAS.apply();

    }

    @Override
    public void onClick(View view) {

        // The ad step runs first on every tap, whichever button was hit.
        mostrarAnuncioInt();

        // Here the 4-day flag defaults to true, unlike onCreateView, so with no flag stored the
        // 4-day mapping is used. Each value is read once per tap and used only through index 0.
        final boolean[] cuatroDias = {sp.getBoolean("4Dias", true)};
        final boolean[] cincoDias = {sp.getBoolean("5Dias", false)};
        final boolean[] seisDias = {sp.getBoolean("6Dias", false)};

        // 4-day mapping: buttons 1 to 4 build the day dialogs and 5 to 7 build the rest dialog.
        // This test stands apart from the if/else-if below, so it is evaluated whatever the other
        // two flags hold.
        if (cuatroDias[0]) {
            switch (view.getId()) {

                case R.id.Button01:

                    // The dialog is only constructed with the current context and the reference is
                    // not kept; nothing else in this method shows it.
                    Dia01Dialog alerta01 = new Dia01Dialog(getContext());

                    break;

                case R.id.Button02:

                    Dia02Dialog alerta02 = new Dia02Dialog(getContext());

                    break;

                case R.id.Button03:

                    Dia03Dialog alerta03 = new Dia03Dialog(getContext());

                    break;

                case R.id.Button04:

                    Dia04Dialog alerta04 = new Dia04Dialog(getContext());

                    break;

                case R.id.Button05:

                    // Days 5 to 7 of the 4-day week all build the same rest dialog.
                    DialogDescanso alerta05a = new DialogDescanso(getContext());

                    break;

                case R.id.Button06:

                    DialogDescanso alerta06a = new DialogDescanso(getContext());

                    break;

                case R.id.Button07:

                    DialogDescanso alerta07a = new DialogDescanso(getContext());

                    break;

            }

        }


        // 5-day mapping: buttons 1 to 5 build day dialogs and 6 and 7 build the rest dialog. When
        // 5Dias is true, 6Dias is not tested.
        if (cincoDias[0]) {
            switch (view.getId()) {

                case R.id.Button01:

                    Dia01Dialog alerta01 = new Dia01Dialog(getContext());

                    break;

                case R.id.Button02:

                    Dia02Dialog alerta02 = new Dia02Dialog(getContext());

                    break;

                case R.id.Button03:

                    Dia03Dialog alerta03 = new Dia03Dialog(getContext());

                    break;

                case R.id.Button04:

                    Dia04Dialog alerta04 = new Dia04Dialog(getContext());

                    break;

                case R.id.Button05:

                    Dia05Dialog alerta05 = new Dia05Dialog(getContext());

                    break;

                case R.id.Button06:

                    DialogDescanso alerta06b = new DialogDescanso(getContext());

                    break;

                case R.id.Button07:

                    DialogDescanso alerta07b = new DialogDescanso(getContext());

                    break;

            }

        }   else if (seisDias[0]) {
                // 6-day mapping, reached only when 5Dias is false: buttons 1 to 6 build day
                // dialogs and only button 7 builds the rest dialog.
                switch (view.getId()) {

                    case R.id.Button01:

                        Dia01Dialog alerta01 = new Dia01Dialog(getContext());

                        break;

                    case R.id.Button02:

                        Dia02Dialog alerta02 = new Dia02Dialog(getContext());

                        break;

                    case R.id.Button03:

                        Dia03Dialog alerta03 = new Dia03Dialog(getContext());

                        break;

                    case R.id.Button04:

                        Dia04Dialog alerta04 = new Dia04Dialog(getContext());

                        break;

                    case R.id.Button05:

                        Dia05Dialog alerta05 = new Dia05Dialog(getContext());

                        break;

                    case R.id.Button06:

                        // Only the 6-day mapping uses the sixth day dialog.
                        Dia06Dialog alerta06c = new Dia06Dialog(getContext());

                        break;

                    case R.id.Button07:

                        DialogDescanso alerta07c = new DialogDescanso(getContext());

                        break;

                }
            }
    }

    /**
     * Shows the preloaded interstitial, if one is ready, to users with none of the four paid
     * flags, then starts loading the next one.
     */
    private void mostrarAnuncioInt() {

        // All four flags default to false, so a user with nothing stored sees ads. If any one flag
        // is true, the ad is skipped and no new load starts.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // With no ad ready, because it is still loading or failed, the tap goes on without
            // one.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so the same ad object is not shown again on the next
                // tap.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                // Only success is handled here. If this load fails, the field
                                // stays null and later taps show no ad until a new view runs the
                                // load in onCreateView.
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
