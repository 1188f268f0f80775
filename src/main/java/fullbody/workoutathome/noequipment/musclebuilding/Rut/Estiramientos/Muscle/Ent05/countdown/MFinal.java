/*
 * Shows the completion screen for the M05Act routine: its title and text, a pulsing trophy, and
 * confetti that falls on entry and bursts again on each tap. Buttons let the user exit, repeat the
 * routine from M1 or share the app link. Building the view also starts the Google Mobile Ads SDK
 * and loads an interstitial in the background. On exit that ad is shown only if it has loaded and
 * no subscription or purchase flag is set in the MyPrf2023_1 preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent05.M05Act;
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

public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. This file holds the subscription and purchase flags read
        // below.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both lookups read the same file with default false, so a missing key counts as not
     * subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tituloTextView = view.findViewById(R.id.tTittle);
        tituloTextView.setText(M05Act.textTitulo);

        TextView descTextView = view.findViewById(R.id.tDesc);
        descTextView.setText(M05Act.textDesc);

        ImageView trephy = (ImageView) view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trephy.startAnimation(animation);

        Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back first, then requests the ad, which appears only if mostrarAnuncioInt's
                // conditions hold.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doitagain = (Button) view.findViewById(R.id.DoItAgain);
        doitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the routine at its first countdown screen in the same container.
                loadFragment(new M1());
            }
        });

        ImageButton buttonLink = view.findViewById(R.id.buttonShare);
        buttonLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App value, and Intent.createChooser lets the
                // user pick the target app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Lets the logo fall as a particle shape. Both parties use it, so it must be set before
        // rain() runs.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst emits 50 particles per second for 5 seconds, about 250 in all. They fly at
        // angle 270 with a 90-degree spread and live 2000 ms. They start anywhere along the top
        // edge, from relative x 0 to 1 at y 0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts this same party again.
                konfettiView.start(party);
            }
        });

        // Runs once per view creation, after konfettiView and drawableShape are assigned, because
        // rain() uses both.
        rain();

        // The completion listener is empty, and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. mInterstitialAd stays null until onAdLoaded and is reset to
        // null on failure, so an exit before loading finishes shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // The entry shower emits 100 particles per second for 5 seconds, about 500 in all. They
        // scatter in every direction at speeds 0 to 15 from across the top edge, in the four
        // listed colours plus the logo shape.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(16572810, 16740973, 16003181, 11832815))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    private void mostrarAnuncioInt() {
        // Any single true flag among the three subscriptions and the pro purchase skips the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
