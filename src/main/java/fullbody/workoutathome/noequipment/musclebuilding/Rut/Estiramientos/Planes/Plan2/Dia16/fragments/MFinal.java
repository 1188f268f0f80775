/*
 * Shows the day's completion screen: texts from Dia16, a breathing trophy, a confetti rain on
 * creation and a tap-triggered burst, a share chooser, a restart button and an exit button.
 * onCreateView also starts loading an interstitial ad in the background. On exit,
 * mostrarAnuncioInt shows that ad only if it has loaded and no subscription or pro purchase flag
 * is set in the app's private preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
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
 * Closing screen of the day: shows the day's texts, confetti, sharing, a restart from
 * ExerciseFragment, and an
 * interstitial ad on exit.
 */
public class MFinal extends Fragment {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Logo shape shared by rain() and the tap burst; it must be built before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Purchase flags live in a private named preferences file, separate from the default
     * preferences the exercise screens read; needs an attached activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Keyed by product id; an id that was never stored reads as false, meaning not owned.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    /**
     * Reads the same file with the same default as getSubscribeItemValueFromPref; the two differ
     * only in the ids callers pass.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {

        return getPreferenceObject().getBoolean(productId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        // Texts come from Dia16's static fields, which must be filled before this screen is shown.
        tDia.setText(Dia16.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia16.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia16.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia16.textDesc);

        //Solo animacion para el trofeo
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animationbreath = AnimationUtils.loadAnimation(getContext(),R.anim.breath);
        trofeo.startAnimation(animationbreath);

        Button btnsalir = view.findViewById(R.id.buttonSalir);
        btnsalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción para salir del programa
                requireActivity().onBackPressed();
                // The ad is requested after the back press; nothing is shown if loading has not
                // finished by then.
                mostrarAnuncioInt();
            }
        });

        Button btnDoAgain = view.findViewById(R.id.DoItAgain);
        // Replaces this screen with ExerciseFragment to run the day again, without touching the
        // back stack.
        btnDoAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acción del boton Do it again

                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton buttonshare = view.findViewById(R.id.buttonShare);

        buttonshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Acción botón compartir
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // Add data to the intent, the receiving app will decide what to do with it.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // Goes through a chooser so the user picks the receiving app; the shared text is
                // the url_App string.
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The second argument asks Konfetti to tint the logo with each particle's color.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // 5 seconds at 50 per second gives about 250 pieces per tap, emitted along the whole top
        // edge within a 90 degree spread around angle 270, each living 2 seconds.
        EmitterConfig emitter1 = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter1)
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
                // Each tap fires the party built above.
                konfettiView.start(party);
            }
        });

        // Runs once on creation, after konfettiView and drawableShape are set.
        rain();


        // The initialization result is ignored; the ad load below goes ahead regardless.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so mInterstitialAd stays null until one of these callbacks
        // runs.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        return view;
    }

    /**
     * Swaps content_main with no back stack entry, so back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Emits 100 pieces per second for 5 seconds, about 500 in all, from across the top edge in
     * every direction (spread 360), at speeds from 0 to 15, using four colors and three shapes
     * including the logo.
     */
    public void rain() {
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    private void mostrarAnuncioInt() {

        // Any one of the three subscriptions or the pro purchase suppresses the ad; the empty
        // branch does nothing.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {

        } else {

            // Skips silently if no ad has loaded yet or loading failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }

        }
    }
}
