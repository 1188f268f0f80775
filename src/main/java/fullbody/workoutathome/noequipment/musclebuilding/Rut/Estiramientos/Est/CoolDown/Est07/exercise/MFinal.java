/*
 * Builds the cool-down completion screen. It sets the title and description from CoolEnt07
 * strings, starts the trophy's breath animation, fires one confetti burst on creation, and keeps a
 * second party that replays on each tap of the confetti view. While the screen is shown it
 * initializes the Mobile Ads SDK and starts an asynchronous interstitial load, which fills
 * mInterstitialAd when its callback arrives. The exit button navigates back and then calls
 * mostrarAnuncioInt. That method shows the ad only if a load has finished and none of four flags
 * in the MyPrf2023_1 preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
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
 * End screen of the cool-down: it shows confetti, lets the user repeat from TimerFragment or share, and may
 * show an interstitial ad on exit.
 */
public class MFinal extends Fragment {

    /**
     * Assigned in onCreateView before rain() runs, since rain() starts its party on this view.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from the app logo before either party is built, because both parties include it among
     * their shapes.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Null until onAdLoaded runs and set back to null if loading fails; mostrarAnuncioInt shows
     * nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is private mode; the call throws if the fragment is detached, because
        // getActivity() is then null.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both getters read the same preference file with false as the default, so a missing key
     * counts as not owned.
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

        TextView textViewElement = view.findViewById(R.id.tTittle);
        // Title and description come from static strings on CoolEnt07.
        textViewElement.setText(CoolEnt07.textTitulo);
        TextView textViewElement2 = view.findViewById(R.id.tDesc);
        textViewElement2.setText(CoolEnt07.textDesc);

        ImageView trofeoImage = view.findViewById(R.id.trofeo);
        trofeoImage.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button btnSalir = view.findViewById(R.id.buttonSalir);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back navigation is requested first, and the ad is shown afterwards on the same
                // activity if one is ready.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();

            }
        });

        Button btnContinue = view.findViewById(R.id.DoItAgain);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Doing it again restarts the sequence at TimerFragment with a fresh fragment.
                loadFragment(new TimerFragment());

            }
        });

        ImageButton btnShare = view.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Sends the url_App string as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second emits about 250 pieces each time the party plays.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces leave at angle 270 with a 90-degree spread from anywhere along the top edge (x
        // from 0 to 1, y 0) and live for 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap restarts the same party object.
        konfettiView.setOnClickListener(
                new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v) {
                        konfettiView.start(party);
                    }
                }
        );


        // The opening burst plays as soon as the view is created.
        rain();


        //////////////////////////////////////////////////////////////////////INTERINT////////////////////////////////////////////////////////////////////
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // Nothing waits for initialization to finish; the interstitial load below starts right
            // away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        //ADRequest : PEDIR UNOS NUEVOS ANUNCIOS
        AdRequest adRequest = new AdRequest.Builder().build();

        // AQUI COMIENZA EL PRIMER ANUNCIO
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // The load is asynchronous, so if the user exits before this callback arrives,
                    // no ad is shown.
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Leaving the field null makes mostrarAnuncioInt skip the ad.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }


    public void loadFragment(Fragment fragment) {

        // Replaces whatever occupies content_main and requires the fragment to still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    public void rain() {
        // Opening burst: 100 per second for 5 s (about 500 pieces) in every direction (spread 360)
        // from the top edge; 270 - 180 evaluates to 90.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(270 - 180)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * All four preference checks must be false (monthly, biyearly and yearly subscriptions and the
     * pro purchase) and an ad must have loaded; otherwise the method does nothing.
     */
    private void mostrarAnuncioInt(){

        // Mostrar anuncio intersticial si el usuario no es premium
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&  !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Hay un anuncio cargado : show()
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());

            }

        }

    }
}
