/*
 * Shows the end-of-workout screen. It displays the routine title and description held in
 * Dia02ActTime, animates the trophy, rains confetti once on creation, and loads an interstitial ad
 * in the background. The exit and stretching buttons each call mostrarAnuncioInt after starting
 * their navigation. That call shows the ad only when one has loaded and none of four subscription
 * or purchase flags is set in the "MyPrf2023_1" preferences. Do-again loads a new M1 into
 * content_main, and share sends the app link as plain text through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
     * Set in onCreateView; both rain and the tap listener start bursts on it.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape shared by the tap burst and rain, so it must exist before rain is
     * called.
     */
    private Shape.DrawableShape drawableShape = null;
    // Anuncio intersticial cargado; null si no hay ninguno.
    private InterstitialAd mInterstitialAd;
    // Método para obtener el objeto SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; it goes through getActivity, so it needs the fragment to
        // be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    // Método para obtener el valor de un elemento de suscripción desde SharedPreferences
    public boolean getSubscribeItemValueFromPref(String itemId) {
        // A missing key reads as false, so a user with nothing stored counts as not subscribed.
        return getPreferenceObject().getBoolean(itemId, false);
    }


    // Método para obtener el valor de un elemento de compra desde SharedPreferences
    public boolean getPurchaseItemValueFromPref(String itemId) {
        // Same lookup as getSubscribeItemValueFromPref, used for the one-time pro purchase key.
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia02ActTime.textRutina);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia02ActTime.textDesc);

        ImageView iv_alert = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Starts the trophy animation as soon as the view is built.
        iv_alert.startAnimation(animation);


        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Salimos
                requireActivity().onBackPressed();
                // The ad check runs after the back press is dispatched; with no loaded ad or with
                // an entitlement, only the back press happens.
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Realizamos estiramientos
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);
                // The cool-down activity is started first, then the ad may be shown over it.
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new M1 in content_main.
                loadFragment(new M1());
            }
        });


        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is just the url_App string; the chooser title is the fixed
                // English "Share with".
                String text = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // Confeti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo drawable so it can fly alongside the plain shapes.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // 5 seconds at 50 per second, so about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Aimed at 270 degrees with a 90 degree spread, speeds 1 to 5, 2 s lifetime, and launched
        // from anywhere along the top edge (x 0 to 1, y 0).
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts another burst, even while an earlier one is still running.
                konfettiView.start(party);
            }
        });
        // Plays the automatic celebration once, as the view is created.
        rain();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create the InterstitialAd and set the adUnitId.
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously; until onAdLoaded runs, mInterstitialAd stays null and
        // mostrarAnuncioInt shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // With no ad to show, the exit and stretching buttons just navigate.
                        mInterstitialAd = null;
                    }
                });


        return view;
    }

    /* LOAD FRAGMENT */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the fragment shown in content_main; nothing is added to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 5 seconds at 100 per second, about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Fires in every direction (360 degree spread) from the whole top edge at speeds 0 to 15,
        // mixing squares, circles and the logo in the four listed colours.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(new Integer[]{0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF}))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Reads the monthly, biyearly and yearly subscription ids and the pro purchase id from
     * SubsActivity; if any one of them is true, the ad is skipped.
     */
    private void mostrarAnuncioInt() {
        /*Comprobamos si el usuario esta suscrito al sistema de Suscripcion, si no lo esta entonces muestra anuncios intersticiales.*/
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Covers a load that has not finished yet or that failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
