/*
 * Shows the end-of-workout screen: the routine title and description from Dia05ActTime, a
 * breathing trophy animation, a confetti burst on arrival and on tap, and buttons to exit, open
 * the cool-down, redo the routine from M1 or share a link. An interstitial ad is requested while
 * the view is built and kept in mInterstitialAd when it loads. Exiting or opening the cool-down
 * then calls mostrarAnuncioInt, which shows that ad only if loaded and none of four subscription
 * or purchase flags in a private preferences file is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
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
     * Null until the load callback succeeds, and reset to null if loading fails; a null value
     * means no ad is shown.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Set in onCreateView and used by both the tap party and rain(), so it must be assigned before
     * rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String subscriptionIdName) {
        SharedPreferences prefs = getPreferenceObject();
        // A key that was never written reads as false, so an unknown subscription counts as not
        // owned.
        return prefs.getBoolean(subscriptionIdName, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchaseIdName) {
        SharedPreferences prefs = getPreferenceObject();
        // Reads the same preferences file as the subscription check; missing keys also give false.
        return prefs.getBoolean(purchaseIdName, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView ventana = rootView.findViewById(R.id.tTittle);
        ventana.setText(Dia05ActTime.textRutina);

        TextView desc = rootView.findViewById(R.id.tDesc);
        desc.setText(Dia05ActTime.textDesc);

        ImageView img = rootView.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // The breath animation is loaded from resources and started on the trophy image right
        // away.
        img.startAnimation(animation);


        // Botones
        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad check runs after the back navigation is requested, not before.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

        Button buttonStretch = rootView.findViewById(R.id.buttonStretching);
        buttonStretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);

                mostrarAnuncioInt();
            }
        });

        Button again = rootView.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Replaces this screen with a new M1 in content_main.
                loadFragment(new M1());
            }
        });


        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                String share2 = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, share2);

                // Wrapping in a chooser lets the user pick the sharing app; the shared text is the
                // url_App string.
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });



        // Konetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, about 250 pieces, aimed at angle 270 with a
        // 90-degree spread and spread across the top edge from relative x 0.0 to 1.0.
        final Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(50))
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
                // Each tap on the confetti view replays this same party.
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are assigned above, since rain() uses
        // both.
        rain();

        //Inicia el anuncio
        MobileAds.initialize(getContext(),  new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a button
        // tapped earlier shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // Carga exitosa del anuncio
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Se produjo un error al cargar el anuncio
                mInterstitialAd = null;
            }
        });

        return rootView;

    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();

    }


    public void rain() {
        // 100 pieces per second for 5 seconds, about 500 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)

                        .shapes(
                                Arrays.asList(
                                        Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))

                        .colors(
                                Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def)
                        )
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0)
                                        .between(new Position.Relative(1.0, 0.0))
                        )
                        .build());
    }

    private void mostrarAnuncioInt(){

        boolean monthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean biyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean remove_ads = getPurchaseItemValueFromPref(SubsActivity.proId);
        // Any one of the four flags skips the ad; with all four false the ad shows only if it
        // finished loading.
        if(monthly || biyearly || yearly || remove_ads) { } else {
            if(mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
