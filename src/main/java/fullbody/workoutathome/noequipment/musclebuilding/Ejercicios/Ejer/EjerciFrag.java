/*
 * Shows a menu of ten tappable tiles, eight rows M1 to M8 plus an all-exercises button and a
 * favourites button, and each tile opens its own activity. onCreateView inflates the layout and
 * registers this fragment as the one click listener for every tile. It also starts the Mobile Ads
 * SDK and begins loading one interstitial into mInterstitialAd. onClick finds the target by
 * comparing the tapped view with the stored fields, launches it, and then calls mostrarAnuncioInt.
 * That method shows the held ad unless a subscription or purchase flag is set in the MyPrf2023_1
 * preferences, and then loads a replacement; mInterstitialAd is the only state the load callbacks
 * and the click path share.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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

import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.All.AllActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M1.M1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M2.M2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M3.M3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M4.M4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M5.M5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M6.M6Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M7.M7Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.M8.M8Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Ejercicios.Ejer.favouriteList.FavouriteListActivity;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

public class EjerciFrag extends Fragment implements View.OnClickListener {

    //ADMOB

    private InterstitialAd mInterstitialAd;

    ImageView img1, img2,img3,img4, img5,img6,img7,img8;
    /**
     * Kept as fields because onClick identifies the tapped tile by reference equality against
     * them, so each one must be assigned in onCreateView before any click arrives.
     */
    LinearLayout M1;
    LinearLayout M2;
    LinearLayout M3;
    LinearLayout M4;
    LinearLayout M5;
    LinearLayout M6;
    LinearLayout M7;
    LinearLayout M8;
    LinearLayout buttonAll,buttonFav;

    /**
     * Opens the preferences file MyPrf2023_1 in mode 0, which is private. The call goes through
     * getActivity(), so the fragment has to be attached when it runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns the stored flag for keyFlag, or false when the key has never been written, so a
     * fresh install counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false );
    }

    /**
     * Reads the same file in the same way as getSubscribeItemValueFromPref; mostrarAnuncioInt uses
     * it for the proId key.
     */
    public boolean getPurchaseItemValueFromPref(String keyFlag){
        return getPreferenceObject().getBoolean(keyFlag, false );
    }


    public EjerciFrag() {}

    @SuppressLint("MissingInflatedId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_ejer,container,false);

        ImageView imgFav = (ImageView) view.findViewById(R.id.imgFav);

        M1 = (LinearLayout) view.findViewById(R.id.M1);
        M2 = (LinearLayout) view.findViewById(R.id.M2);
        M3 = (LinearLayout) view.findViewById(R.id.M3);
        M4 = (LinearLayout) view.findViewById(R.id.M4);
        M5 = (LinearLayout) view.findViewById(R.id.M5);
        M6 = (LinearLayout) view.findViewById(R.id.M6);
        M7 = (LinearLayout) view.findViewById(R.id.M7);
        M8 = (LinearLayout) view.findViewById(R.id.M8);

        buttonAll = (LinearLayout) view.findViewById(R.id.buttonAll);
        buttonFav = (LinearLayout) view.findViewById(R.id.buttonFav);

        img1 = (ImageView) view.findViewById(R.id.img1);
        img2 = (ImageView) view.findViewById(R.id.img2);
        img3 = (ImageView) view.findViewById(R.id.img3);
        img4 = (ImageView) view.findViewById(R.id.img4);
        img5 = (ImageView) view.findViewById(R.id.img5);
        img6 = (ImageView) view.findViewById(R.id.img6);
        img7 = (ImageView) view.findViewById(R.id.img7);
        img8 = (ImageView) view.findViewById(R.id.img8);

        M1.setOnClickListener(this);
        M2.setOnClickListener(this);
        M3.setOnClickListener(this);
        M4.setOnClickListener(this);
        M5.setOnClickListener(this);
        M6.setOnClickListener(this);
        M7.setOnClickListener(this);
        M8.setOnClickListener(this);
        buttonAll.setOnClickListener(this);
        buttonFav.setOnClickListener(this);


        // The completion listener is empty and the load below is issued right away, so loading
        // does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous and runs once per onCreateView; mostrarAnuncioInt requests a
        // new ad after one is shown.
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

        return view;
    }

    @Override
    public void onClick(View v) {

        // Comparison is by identity, so exactly one branch matches a registered tile and any other
        // view does nothing. Every branch starts its activity first and only then tries to show
        // the ad.
        if (v == M1) {
            Intent i = new Intent(getContext(), M1Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        } else if(v == M2){
            Intent i = new Intent(getContext(), M2Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }else if(v == M3){
            Intent i = new Intent(getContext(), M3Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        } else if(v == M4){
            Intent i = new Intent(getContext(), M4Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
         } else if(v == M5){
            Intent i = new Intent(getContext(), M5Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        } else if(v == M6){
            Intent i = new Intent(getContext(), M6Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }else if(v == M7){
            Intent i = new Intent(getContext(), M7Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }else if(v == M8){
            Intent i = new Intent(getContext(), M8Activity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }else if(v == buttonAll){
            Intent i = new Intent(getContext(), AllActivity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }else if(v == buttonFav){
            Intent i = new Intent(getContext(), FavouriteListActivity.class);
            startActivity(i);
            mostrarAnuncioInt();
        }
    }
    // de M1 hasta M8 hacer touch del boton y mostrar la activity corresponiente lo mismo allactivity

    private void mostrarAnuncioInt(){
        // Ads show only when all four flags are false. For example, if monthlyId is stored as
        // true, the first test fails, so the ad is neither shown nor reloaded and mInterstitialAd
        // keeps any ad already loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
                // Cleared right after show so that a second tap while the reload is in progress
                // cannot show the same ad object again.
                mInterstitialAd = null;
                // An interstitial shows only once, so the next one is loaded for the next tap.
                InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), new AdRequest.Builder().build(),
                        new InterstitialAdLoadCallback() {
                            // This callback has no failure override, so if the reload fails
                            // mInterstitialAd stays null and no ad shows until onCreateView runs
                            // again.
                            @Override
                            public void onAdLoaded(@NonNull InterstitialAd ad) {
                                mInterstitialAd = ad;
                            }
                        });
            }
        }
    }
}
