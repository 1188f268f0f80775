package fullbody.workoutathome.noequipment.musclebuilding.MiRutina;

import android.content.Context;
import android.content.Intent;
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

import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity1;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity2;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity3;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity4;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity5;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity6;
import fullbody.workoutathome.noequipment.musclebuilding.MiRutina.favouriteList.FavouriteListActivity7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

/**
 * Home screen for the seven custom routine days: each day has a button that opens its list and a
 * check box that records whether it is done.
 */
public class MiRutinaHomeFragment extends Fragment implements View.OnClickListener {

    private InterstitialAd mInterstitialAd;

    LinearLayout Button1;
    LinearLayout Button2;
    LinearLayout Button3;
    LinearLayout Button4;
    LinearLayout Button5;
    LinearLayout Button6;
    LinearLayout Button7;

    CircleCheckBox checkBox01;
    CircleCheckBox checkBox02;
    CircleCheckBox checkBox03;
    CircleCheckBox checkBox04;
    CircleCheckBox checkBox05;
    CircleCheckBox checkBox06;
    CircleCheckBox checkBox07;

    SharedPreferences sp;

    /**
     * All purchase and subscription flags live in this one preferences file, and a missing key
     * reads as false, meaning not bought.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String subscribeItem){
        return getPreferenceObject().getBoolean(subscribeItem, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchaseItem){
        return getPreferenceObject().getBoolean(purchaseItem, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_mi_rutina, container, false);

        //Ad Inter
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new interstitial is requested each time the view is created, and at most one ad is
        // held at a time.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Cleared on failure, so that mostrarAnuncioInt never shows an ad that
                        // could not be loaded.
                        mInterstitialAd = null;
                    }
                });


        Button1=(LinearLayout) root.findViewById(R.id.button1);
        Button1.setOnClickListener(this);
        Button2=(LinearLayout) root.findViewById(R.id.button2);
        Button2.setOnClickListener(this);
        Button3=(LinearLayout) root.findViewById(R.id.button3);
        Button3.setOnClickListener(this);
        Button4=(LinearLayout) root.findViewById(R.id.button4);
        Button4.setOnClickListener(this);
        Button5=(LinearLayout) root.findViewById(R.id.button5);
        Button5.setOnClickListener(this);
        Button6=(LinearLayout) root.findViewById(R.id.button6);
        Button6.setOnClickListener(this);
        Button7=(LinearLayout) root.findViewById(R.id.button7);
        Button7.setOnClickListener(this);

        checkBox01 = root.findViewById(R.id.circle_check_box_01);
        checkBox02 = root.findViewById(R.id.circle_check_box_02);
        checkBox03 = root.findViewById(R.id.circle_check_box_03);
        checkBox04 = root.findViewById(R.id.circle_check_box_04);
        checkBox05 = root.findViewById(R.id.circle_check_box_05);
        checkBox06 = root.findViewById(R.id.circle_check_box_06);
        checkBox07 = root.findViewById(R.id.circle_check_box_07);

        // Each day's done mark is stored under the key MiRdia plus the day number, 1 to 7, in the
        // separate MiRutina file.
        sp = getActivity().getSharedPreferences("MiRutina", Context.MODE_PRIVATE);

        // The boxes are restored before the listeners are attached, so loading the saved state
        // does not write it back.
        checkBox01.setChecked(sp.getBoolean("MiRdia1", false));
        checkBox02.setChecked(sp.getBoolean("MiRdia2", false));
        checkBox03.setChecked(sp.getBoolean("MiRdia3", false));
        checkBox04.setChecked(sp.getBoolean("MiRdia4", false));
        checkBox05.setChecked(sp.getBoolean("MiRdia5", false));
        checkBox06.setChecked(sp.getBoolean("MiRdia6", false));
        checkBox07.setChecked(sp.getBoolean("MiRdia7", false));


        // Each editor is captured by its own listener; since each one stores a single key, sharing
        // one editor would write the same values.
        final SharedPreferences.Editor editor01 = sp.edit();
        final SharedPreferences.Editor editor02 = sp.edit();
        final SharedPreferences.Editor editor03 = sp.edit();
        final SharedPreferences.Editor editor04 = sp.edit();
        final SharedPreferences.Editor editor05 = sp.edit();
        final SharedPreferences.Editor editor06 = sp.edit();
        final SharedPreferences.Editor editor07 = sp.edit();

        checkBox01.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor01.putBoolean("MiRdia1", isChecked);
                // apply() writes to disk in the background, so a quick toggle does not block the
                // UI thread.
                editor01.apply();
            }
        });
        checkBox02.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor02.putBoolean("MiRdia2", isChecked);
                editor02.apply();
            }
        });
        checkBox03.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor03.putBoolean("MiRdia3", isChecked);
                editor03.apply();
            }
        });
        checkBox04.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor04.putBoolean("MiRdia4", isChecked);
                editor04.apply();
            }
        });
        checkBox05.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor05.putBoolean("MiRdia5", isChecked);
                editor05.apply();
            }
        });
        checkBox06.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor06.putBoolean("MiRdia6", isChecked);
                editor06.apply();
            }
        });
        checkBox07.setListener(new CircleCheckBox.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged(boolean isChecked) {
                editor07.putBoolean("MiRdia7", isChecked);
                editor07.apply();
            }
        });


        return root;
    }

    @Override
    public void onClick(View v) {
        Intent siguiente;
        // The seven buttons map one to one onto the seven favourite list screens, and every one of
        // them goes through the same ad check.
        switch (v.getId()) {
            case R.id.button1: {
                siguiente = new Intent(getContext(), FavouriteListActivity1.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button2: {
                siguiente = new Intent(getContext(), FavouriteListActivity2.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button3: {
                siguiente = new Intent(getContext(), FavouriteListActivity3.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button4: {
                siguiente = new Intent(getContext(), FavouriteListActivity4.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button5: {
                siguiente = new Intent(getContext(), FavouriteListActivity5.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button6: {
                siguiente = new Intent(getContext(), FavouriteListActivity6.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
            case R.id.button7: {
                siguiente = new Intent(getContext(), FavouriteListActivity7.class);
                startActivity(siguiente);
                mostrarAnuncioInt();
                break;
            }
        }
    }

    /**
     * Shows the loaded interstitial unless the user has an active subscription or the no-ads
     * purchase.
     */
    private void mostrarAnuncioInt() {
        boolean isPurchaseNoads = false;
        // Ads are skipped when any of the three subscription flags is set; only with none of them
        // set is the one-time pro purchase checked.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)) {
            if (getPurchaseItemValueFromPref(SubsActivity.proId)) {
                isPurchaseNoads = true;
            }
            if (!isPurchaseNoads) {
                // The ad may still be loading or may have failed to load, in which case the field
                // is null and no ad is shown.
                if (mInterstitialAd != null) {
                    // Shown after startActivity, so the interstitial appears over the list screen
                    // that was just opened.
                    mInterstitialAd.show(getActivity());
                    mInterstitialAd = null;
                    // An interstitial shows only once, so the next one is loaded for the next tap.
                    InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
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
