/*
 * Shows the end-of-workout screen for Ent16 and loads an interstitial ad in the background. On
 * creation it sets the title and description from resource ids held in Ent16Activity, starts a
 * breathing animation on the trophy and launches a confetti shower. The exit and cool-down buttons
 * call mostrarAnuncioInt, which reads purchase flags from the MyPrf2023_1 preferences and shows
 * the ad only when no flag is set and an ad has finished loading. Tapping the confetti view fires
 * a second, upward burst. The repeat button replaces the screen with a new M1, and share opens a
 * chooser for a plain-text message.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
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
 * Workout-finished screen: shows the title and description from Ent16Activity, plays confetti, and
 * offers exit, cool-down, repeat and share actions, with an interstitial ad for users who have no
 * subscription or purchase.
 */
public class MFinal extends Fragment{

    /**
     * Set only in onAdLoaded and reset to null on a load failure. It stays null if a button is
     * tapped before loading finishes, and then no ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable before rain() runs, because both confetti parties use it as a
     * particle shape.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. Each lookup calls getActivity(), so the fragment must be
        // attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    // Get the value
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so a user with no stored flag counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    // Get the value Purchase
    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same file with the same default as the subscription lookup; the two differ
        // only in the keys their callers pass.
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);


        // These are static string resource ids of Ent16Activity, set when that activity is
        // created.
        int titu = Ent16Activity.textTitulo;
        int des = Ent16Activity.textDesc;

        TextView title = rootView.findViewById(R.id.tTittle);
        // setText with an int treats the value as a string resource id, not as a number to
        // display.
        title.setText(titu);

        TextView desc = rootView.findViewById(R.id.tDesc);
        desc.setText(des);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));


        Button salir = rootView.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back press runs first; the ad is shown afterwards, with getActivity() as its
                // host.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = rootView.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });


        Button buttonDoItAgain = rootView.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This button does not call mostrarAnuncioInt, so repeating the workout never
                // shows the interstitial.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                // The shared text is the url_App string; the chooser offers any app that accepts
                // text/plain.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // 50 particles a second for 5 seconds, about 250 per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a 90-degree spread sends particles upward in a fan. They start anywhere
        // along the top edge (x from 0 to 1, y 0) and each lives 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // The party is built once and reused, so every tap starts the same burst again.
                konfettiView.start(party);
            }
        });


        // Must come after konfettiView and drawableShape are assigned, because rain() uses both.
        rain();

        //AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty; the ad load below does not wait for initialization
            // to finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestInt = new AdRequest.Builder().build();

        // Loading is asynchronous: the ad arrives through the callback, not as a return value.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        return rootView;
    }


    /**
     * Replaces the content_main fragment of the host activity; the fragment must still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    public void rain() {
        // 100 particles a second for 5 seconds, about 500 in all. They spawn along the whole top
        // edge with speeds from 0 to 15, aimed at angle 90 (down) with a full 360-degree spread.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.<Shape>asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Shows the ad only when all four SubsActivity keys read false and an ad has loaded; any true
     * key skips it.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                if (mInterstitialAd != null) {
                    mInterstitialAd.show(getActivity());
                }
            }
    }
}
