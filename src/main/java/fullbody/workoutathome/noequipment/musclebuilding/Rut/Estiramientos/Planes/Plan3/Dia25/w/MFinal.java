package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Completion screen for Dia25. It shows confetti, and it may show an interstitial ad on exit
 * unless a subscription or purchase flag is set.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private InterstitialAd mInterstitialAd;
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {

        // All entitlement flags are read from this one preferences file, in private mode (0).
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A flag that is missing reads as false, so ads are shown by default.
     */
    public boolean getSubscribeItemValueFromPref(String productID) {
        return getPreferenceObject().getBoolean(productID, false);
    }

    public boolean getPurchaseItemValueFromPref(String productID) {
        return getPreferenceObject().getBoolean(productID, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView titleRutina = (TextView) v.findViewById(R.id.tDia);
        titleRutina.setText(Dia25.textDia);

        TextView screenNumberDia = (TextView) v.findViewById(R.id.tNumberDia);
        screenNumberDia.setText(Dia25.nDia);

        TextView rutina = (TextView) v.findViewById(R.id.tTittle);
        rutina.setText(Dia25.textRutina);

        TextView desc = (TextView) v.findViewById(R.id.tDesc);
        desc.setText(Dia25.textDesc);

        ImageView imageView = (ImageView) v.findViewById(R.id.trofeo);

        Animation animBreath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animBreath);

        Button fab =  v.findViewById(R.id.buttonSalir);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back navigation comes first. The ad, if one has loaded, is shown on top of
                // the screen that appears next.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doItAgain =  v.findViewById(R.id.DoItAgain);

        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting the routine replaces this screen with the first exercise.
                loadFragment(new M1());
            }
        });

        ImageButton fabShare =  v.findViewById(R.id.buttonShare);

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo is reused as a particle shape in both the tap burst and the opening rain.
        drawableShape = new Shape.DrawableShape(drawable, true);
       konfettiView = v.findViewById(R.id.konfettiView);

        // A burst lasts 5 seconds at 50 particles per second, so 250 particles per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        // Each tap on the confetti view starts another burst with the same settings.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                konfettiView.start(party);

            }
        });

                        // Rain starts as soon as the screen is built.
                        rain();


        // Init AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Call AdMob Interstitial
        // Request a new Interstitial Ad
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and exiting
        // shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        return v;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    // Use konfetti as particles behaviour
    public void rain() {
        // Emits 100 particles per second for 5 seconds, spread across the top edge from its left
        // end to its right end.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    // AdMob - Interstitial
    private void mostrarAnuncioInt() {
        // Any one active monthly, biyearly or yearly subscription, or the pro purchase, suppresses
        // the ad.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId) ) {
            // Don't show Ads
        } else {
            // The ad is skipped if it has not loaded or failed to load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }


}
