/*
 * Shows the workout completion screen. The title and description come from M5_5Activity's static
 * text fields, a trophy image plays the breath animation, and a confetti rain starts as soon as
 * the view is built. Each tap on the confetti view fires another burst. An interstitial ad loads
 * in the background; the exit and stretching buttons call mostrarAnuncioInt, which shows it only
 * if it has loaded and the preference flags show no subscription or purchase. Do-it-again swaps in
 * a new M1 fragment, and share sends the app's link through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.countdown;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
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
    /**
     * Assigned by the load callback and reset to null when loading fails; mostrarAnuncioInt checks
     * it, so a button pressed before loading completes shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as a particle shape by both confetti parties; it must be assigned before
     * rain() runs, because rain lists it among its shapes.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Private preferences file holding the subscription and purchase flags; it is reached through
     * getActivity(), so the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Both lookups read the same file with default false, so a missing key counts as not
     * subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(M5_5Activity.textTitulo);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(M5_5Activity.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad, if one is allowed, is shown
                // afterwards over the activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts CoolDownAct and then shows the ad on top if allowed.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen in content_main with a new M1 fragment; no ad is shown on
                // this path.
                Fragment fragment3 = new M1();
                loadFragment(fragment3);
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SEND with type text/plain carries the R.string.url_App text, and
                // createChooser lets the user pick the receiving app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable1 = ContextCompat.getDrawable(getContext(), fullbody.workoutathome.noequipment.musclebuilding.R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable1, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 5 seconds at 50 particles per second gives 250 particles, aimed at angle 270
        // with a 90-degree spread. They are emitted along the top edge from relative x 0 to 1, and
        // each lives 2000 ms.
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
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are assigned, because rain() uses both.
        rain();

        // Starts ad SDK initialisation with an empty completion listener; the interstitial load
        // below is issued without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();

        // The unit id comes from R.string.interstitial_ad_unit_id; loading is asynchronous, and
        // the result arrives in the callback below.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    /**
     * Swaps the fragment in content_main; getActivity() must be non-null, so this works only while
     * the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Opening rain: 5 seconds at 100 per second gives 500 particles, spread across 360 degrees
        // from the whole top edge. They move at speeds from 0 to 15 and mix four fixed colours
        // over square, circle and logo shapes.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    /**
     * The four flags are tested with ||, so the first true one ends the test and skips the ad;
     * otherwise the ad is shown only if one has loaded.
     */
    private void mostrarAnuncioInt() {
        // Ads are shown only to users without a subscription or purchase
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId) ) {
        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
