/*
 * Shows the screen that ends the CoolEnt10 cool-down: the title and description come from resource
 * ids in CoolEnt10, a trophy image plays a breathing animation, and confetti falls as the view is
 * created. It also starts loading an interstitial ad in the background. The exit button goes back
 * and then shows that ad only if it has loaded and the preferences file "MyPrf2023_1" has none of
 * the four subscription or purchase flags set. The other buttons restart the routine at M1 or
 * share the app's link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.stretchfragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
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
     * Null until the asynchronous load succeeds and set back to null on failure; mostrarAnuncioInt
     * checks it, so pressing exit before loading finishes shows no ad.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable, used as a confetti piece by both rain() and the tap burst; it must be set
     * before onCreateView calls rain().
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Both lookup helpers read booleans from this private file and default to false when a key is
     * absent, so a user with no stored flags counts as not subscribed.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }

    public boolean getPurchaseItemValueFromPref(String s) {
        return getPreferenceObject().getBoolean(s, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        // Obtener referencias a los TextViews
        TextView textViewTittle = view.findViewById(R.id.tTittle);
        TextView textViewDesc = view.findViewById(R.id.tDesc);

        // Obtener los strings generados
        int textToTittle = CoolEnt10.textTitulo;
        int textToDesc = CoolEnt10.textDesc;


        // Establecer los strings en los TextViews
        textViewTittle.setText(textToTittle);
        textViewDesc.setText(textToDesc);
        ImageView breathingImage = view.findViewById(R.id.trofeo);
        Animation breathingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        breathingImage.startAnimation(breathingAnimation);


        Button returnButton = view.findViewById(R.id.buttonSalir);
        returnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finalizar la actividad actual y volver al fragmento anterior
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver a empezar desde el primer ejercicio
                Fragment nextFragment = new M1();
                loadFragment(nextFragment);
            }
        });


        ImageButton BShare = view.findViewById(R.id.buttonShare);
        BShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Sends the url_App string as plain text through the system share chooser.
                i.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true argument is konfetti's tint flag, so the logo is coloured with the party's
        // colours.
        drawableShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 pieces per second for 5 seconds, 250 in all, fired at 270 degrees (upward
        // in konfetti) with a 90-degree spread from along the top edge, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party =
                new PartyFactory(emitterConfig)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000L)
                        .shapes(
                                new Shape.Rectangle(.2f),
                                drawableShape)
                        .position(0.0, 0.0, 1.0, 0.0)
                        .build();

        // Each tap on the confetti area replays the same Party object built once above.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        rain();

        // The completion callback is empty; the ad request below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        String interstitialId = getResources().getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(getContext(), interstitialId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Discard the ad if loading failed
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
     * Opening shower: 100 pieces per second for 5 seconds, 500 in all, emitted at 90 degrees (270
     * - 180, straight down in konfetti) with a full 360-degree spread, speeds from 0 to 15, from
     * anywhere along the top edge.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        nl.dionsegijn.konfetti.core.Party party =
                new PartyFactory(emitterConfig)
                        .angle(270 - 180)
                        .spread(360)
                        .shapes(
                                Arrays.asList(
                                        nl.dionsegijn.konfetti.core.models.Shape.Square.INSTANCE,
                                        Shape.Circle.INSTANCE,
                                        drawableShape
                                )
                        )
                        .colors(
                                Arrays.asList(
                                        0xfce18a,
                                        0xff726d,
                                        0xf4306d,
                                        0xb48def
                                )
                        )
                        .setSpeedBetween(00f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build();
        // konfettiView must already be assigned, which is why onCreateView calls rain() only after
        // its findViewById.
        konfettiView.start(party);
    }
    /**
     * Shows the interstitial only when none of the monthly, biyearly, yearly or pro flags is true
     * and an ad has finished loading; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        // Verificar si el usuario no se ha suscrito
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Verificar que el anuncio no sea nulo
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
