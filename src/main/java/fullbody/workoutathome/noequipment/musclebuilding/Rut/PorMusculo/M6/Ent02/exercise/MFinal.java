/*
 * Shows the end-of-workout screen. It displays a title and description from M6_2Activity's static
 * fields, a pulsing trophy, confetti, and buttons to exit, open a cool-down, repeat from M1 or
 * share the app link. An interstitial ad is requested when the view is built and kept once loaded.
 * The exit and cool-down buttons then call mostrarAnuncioInt, which shows that ad only when no
 * subscription or purchase flag is stored and a load has succeeded.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent02.M6_2Activity;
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
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo before rain() runs, because both confetti parties include it as a
     * particle shape.
     */
    private Shape.DrawableShape drawableShape = null;

    //---SharedPreferences---//
    private SharedPreferences getPreferenceObject(){
        // Mode 0 is a private preferences file. Both getters below read this same file and return
        // false for a missing key, so missing keys count as not paid.
        return getActivity().getSharedPreferences("MyPrf2023_1",0);
    }

    //Getting Subscribe Data Values
    public boolean getSubscribeItemValueFromPref(String key){return getPreferenceObject().getBoolean(key,false);}
    //Getting Purchase Data Values
    public boolean getPurchaseItemValueFromPref(String key){return getPreferenceObject().getBoolean(key,false);}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(M6_2Activity.textTitulo);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(M6_2Activity.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);

        Animation animation1 = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        trofeo.startAnimation(animation1);

        Button b1 = view.findViewById(R.id.buttonSalir);
        b1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button b2 = view.findViewById(R.id.buttonStretching);
        b2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button b22 = view.findViewById(R.id.DoItAgain);
        b22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts the routine over by replacing this screen with the first exercise page,
                // without a back-stack entry.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // The url_App string is sent as plain text, and the chooser lets the user pick the
                // receiving app.
                String textShare = getContext().getResources().getString(R.string.url_App);
                i.putExtra(android.content.Intent.EXTRA_TEXT, textShare);
                getContext().startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second makes about 250 particles. They are fired at angle 270,
        // which is upward in Konfetti, with a 90-degree spread from anywhere along the top edge.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once, and each tap on the confetti view replays it.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        rain();

        // The completion listener does nothing, and the ad load below does not wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous. A button pressed before it completes finds mInterstitialAd null
        // and shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

    /**
     * Plays once when the view is created. It emits five seconds at 100 per second, about 500
     * pieces of squares, circles and the logo shape, thrown in all directions from the full top
     * edge.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * Any one of the three subscription flags or the pro purchase flag suppresses the ad.
     * Otherwise the ad is shown only if one has loaded.
     */
    private void mostrarAnuncioInt() {
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {

        }else {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
