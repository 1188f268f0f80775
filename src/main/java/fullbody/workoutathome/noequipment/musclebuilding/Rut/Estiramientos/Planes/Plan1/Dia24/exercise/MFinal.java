/*
 * Shows the completion screen for the Dia24 plan day, with the day label, number, routine title
 * and description taken from static Dia24 fields, a breathing trophy animation and a confetti rain
 * on creation. While the screen is built, an interstitial ad is requested, and mInterstitialAd
 * holds it once loaded or null after a failure. The exit button leaves through the activity's back
 * handling and then shows that ad only if no subscription or purchase flag is set in a private
 * preferences file. Other buttons replace the screen with w.M1, share the app link, or replay a
 * confetti burst when the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M1;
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
     * Null until the load callback delivers an ad, and null again if loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the app logo in onCreateView and used by both the tap burst and rain(), so it
     * must be set before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;



    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; this needs an attached activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String tag) {
        // A key that was never written reads as false, so a user with no stored flags counts as
        // unsubscribed.
        return getPreferenceObject().getBoolean(tag, false);
    }

    public boolean getPurchaseItemValueFromPref(String tag) {
        // Reads the same file with the same default as the subscription check; only the key passed
        // in differs.
        return getPreferenceObject().getBoolean(tag, false);
    }


    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView ndia = view.findViewById(R.id.tDia);
        ndia.setText(Dia24.textDia);
        TextView nd = view.findViewById(R.id.tNumberDia);
        nd.setText(Dia24.nDia);

        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(Dia24.textRutina);
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia24.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(
                getContext(), R.anim.breath));

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity handles back first, and only then does mostrarAnuncioInt decide
                // whether to show the ad.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with w.M1 in the same container, using the same swap as the
                // exercise screens.
                loadFragment(new M1());
            }
        });

        ImageButton compartir = view.findViewById(R.id.buttonShare);
        //boton para compartir
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text is only the url_App string resource, offered through a system
                // chooser.
                i.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(i, "Share with"));
            }});



        final Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true argument is Konfetti's tint flag, which lets particle colours recolour the
        // logo.
        drawableShape = new Shape.DrawableShape(d, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // 5 seconds at 50 per second emits about 250 particles per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Aims at 270 degrees with a 90-degree spread from anywhere along the top edge (relative x
        // 0 to 1, y 0), with particles living 2000 ms at speeds from 1 to 5.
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
            public void onClick(View view) {
                // Each tap starts another copy of the same party, so bursts can overlap.
                konfettiView.start(party);
            }
        });

        // Runs only after drawableShape and konfettiView are assigned above, because rain() uses
        // both.
        rain();
        // The completion listener is empty, and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so if exit is tapped before onAdLoaded runs, mInterstitialAd is
        // still null and no ad appears.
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
        // Replaces the content_main container without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

    //para lluvia
    public void rain() {
        // 5 seconds at 100 per second gives about 500 particles, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // A 360-degree spread sends particles in every direction from a line across the top edge,
        // with speeds from 0 to 15 and four fixed colour values.
        konfettiView
                .start(
                        new PartyFactory(emitterConfig)
                                .angle(90)
                                .spread(360)
                                .shapes(
                                        Arrays.asList(
                                                Shape.Square.INSTANCE,
                                                Shape.Circle.INSTANCE,
                                                drawableShape))
                                .colors(
                                        Arrays.asList(
                                                16572810,
                                                16740973,
                                                16003181,
                                                11832815))
                                .setSpeedBetween(0f, 15f)
                                .position(
                                        new Position.Relative(0.0, 0.0)
                                                .between(new Position.Relative(1.0, 0.0)))
                                .build());
    }

    /**
     * Shows the loaded interstitial only when all four flags (monthly, biyearly and yearly
     * subscriptions and the pro purchase) are false; if any flag is true or no ad has loaded,
     * nothing happens.
     */
    private void mostrarAnuncioInt() {
        // Verifica si el usuario tiene una suscripción activa
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Si el usuario no tiene una suscripción activa, muestra el anuncio intersticial
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
