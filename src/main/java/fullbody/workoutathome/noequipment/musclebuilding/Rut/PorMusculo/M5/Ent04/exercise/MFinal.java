/*
 * Shows the end-of-workout screen. It displays the title and description from M5_4Activity, a
 * pulsing trophy, a confetti burst on load and another on each tap of the confetti view. Buttons
 * exit, open the cool-down stretches, restart from M1 or share the app link. An interstitial ad is
 * requested when the view is built and stored in mInterstitialAd. mostrarAnuncioInt shows it after
 * exit or stretching, but only once it has loaded and while none of the four subscription or
 * purchase flags in the MyPrf2023_1 preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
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
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * The app logo wrapped as a confetti shape. It is set in onCreateView before rain() uses it.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity() is dereferenced, so reads only work while
        // the fragment is attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        // A key that was never stored reads as false, which counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        // Same lookup as getSubscribeItemValueFromPref, on the same preferences file.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        ((TextView) view.findViewById(R.id.tTittle)).setText(M5_4Activity.textTitulo);
        ((TextView)view.findViewById(R.id.tDesc)).setText(M5_4Activity.textDesc);

        //Animation
        ImageView trofeo = (ImageView)view.findViewById(R.id.trofeo);
        Animation breatheAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breatheAnimation);

        //boton salir
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back request comes first and the ad attempt follows within the same click.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        //boton stretching
         Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent  = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);

                // Opens CoolDownAct and then attempts the ad. Any of the subscription or purchase
                // flags suppresses the ad.
                mostrarAnuncioInt();
            }
        });


        //DoItAgain
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        // Repeats the workout by putting M1 into content_main in place of this screen.
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Creas una nueva instancia del fragmento
                Fragment newFragment = new M1();
                // se carga el fragmento
                loadFragment(newFragment);
            }
        });


        final ImageButton buttonShare = (ImageButton)view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url_App string as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Passing true turns on the tint option of DrawableShape for the logo.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 pieces per second for 5 seconds, at angle 270 with a 90-degree spread and
        // speeds 1 to 5. Pieces come from anywhere along the top edge (relative x 0 to 1 at y 0)
        // and each lasts 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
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
               // Each tap starts the same prebuilt party again.
               konfettiView.start(party);
            }
        });
        // Runs once as the view is built, after konfettiView and drawableShape have been assigned.
        rain();


        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();


        // Loading is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and exit or
        // stretching clicks show no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,   new InterstitialAdLoadCallback() {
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
     * Replaces content_main with the given fragment, with no back-stack entry. It relies on
     * getActivity() being non-null.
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



    public void rain() {
        // Opening rain: 100 pieces per second for 5 seconds across all 360 degrees from the top
        // edge. It uses square, circle and logo shapes, four fixed colour values and speeds from 0
        // to 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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



    private void mostrarAnuncioInt(){
        // The ad appears only when all four flags are false and an ad has loaded; a true value for
        // any one of them skips it.
        if((getSubscribeItemValueFromPref(SubsActivity.monthlyId) == false) &&
                (getSubscribeItemValueFromPref(SubsActivity.biyearlyId) == false) &&
                (getSubscribeItemValueFromPref(SubsActivity.yearlyId) == false) &&
                (getPurchaseItemValueFromPref(SubsActivity.proId) == false)){

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }

        }
    }

}
