/*
 * Shows the end-of-routine screen: the routine title and text from Dia06ActTime, a trophy image
 * running the breath animation, a confetti shower on entry, and a shorter burst on each tap of the
 * confetti view. Its buttons go back, open CoolDownAct, restart with ExerciseTimerFragment in
 * content_main, or share the app link. An interstitial ad is requested while the view is built and
 * kept in mInterstitialAd. Leaving or opening the cool-down shows it only if it has loaded and no
 * subscription or pro purchase flag is set in a private preferences file.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia6.Dia06ActTime;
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
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Both lookup helpers read this one private preferences file, keyed by product id.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * An id that was never stored reads as false, which counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String skuId) {
        return getPreferenceObject().getBoolean(skuId, false);
    }

    /**
     * Same lookup as the subscription check. Purchases and subscriptions share one file and one
     * key space.
     */
    public boolean getPurchaseItemValueFromPref(String skuId) {
        return getPreferenceObject().getBoolean(skuId, false);
    }


    // Anuncios
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tittle = view.findViewById(R.id.tTittle); tittle.setText(Dia06ActTime.textRutina);
        TextView desc = view.findViewById(R.id.tDesc); desc.setText(Dia06ActTime.textDesc);

        ImageView logo = view.findViewById(R.id.trofeo);
        // The breath animation from resources is applied to the trophy image.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        logo.startAnimation(animation);

        // Ir al menu
        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is triggered first, and the ad is attempted afterwards through
                // getActivity().
                requireActivity().onBackPressed(); // SALIR
                mostrarAnuncioInt();
            }
        });

        // Ir al stretching
        Button stretching = view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cool-down activity, then attempts the ad.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        // Hacer de nuevo la rutina
        Button hacerdenuevo = view.findViewById(R.id.DoItAgain); //restart rutine exercise
        hacerdenuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting puts ExerciseTimerFragment into content_main without a back stack entry.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        // Compartir
        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the url_App string as plain text through a system chooser titled Share
                // with.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareText = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //CELEBRATION
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // drawableShape must exist before the party below and rain() are built, since both use it
        // as a particle shape.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 5 seconds at 50 particles per second gives 250 particles. They are aimed at
        // 270 degrees with a 90-degree spread and live 2000 ms each. They are emitted along the
        // top edge, from relative x 0 to 1.
        EmitterConfig emitterA = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterA)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts the same Party object again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Plays the entry shower once while the view is being built.
        rain();

        //PUBLICIDAD
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) { }
        });

        // The initialization callback does nothing, and the ad request is made right away without
        // waiting for it.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from the interstitial_ad_unit_id string resource.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    // mInterstitialAd is null until this callback stores an ad. A failed load sets
                    // it back to null.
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

        return view;
    }

    /**
     * Replaces content_main with the given fragment without adding a back stack entry.
     * getActivity() must be attached.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Entry shower: 5 seconds at 100 per second gives 500 particles. They spread over all 360
     * degrees at speeds from 0 to 15, as squares, circles and the logo shape in four fixed colors,
     * emitted across the top edge.
     */
    public void rain() {
        // Configuración principal del emisor
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party partyA = new PartyFactory(emitterConfig)
                .angle(90) // 0 se mueve hacia la derecha, 270 hacia arriba, 90 hacia abajo, 180 a la izq
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // konfettiView must already be found in onCreateView, which is why rain() is called only
        // after that lookup.
        konfettiView.start(partyA);
    }

    private void mostrarAnuncioInt(){
        // The ad is shown only when all four flags are false, meaning no monthly, biyearly or
        // yearly subscription and no pro purchase is recorded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId) ) {
            // If no ad has loaded yet, or loading failed, nothing is shown and the button's action
            // goes ahead without it.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
