package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia23.exercises.ExerciseFragment;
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
 * End-of-day screen: summary text, confetti, share, repeat, and an interstitial ad on exit for
 * users with no subscription or purchase flag.
 */
public class MFinal extends Fragment {
    //elementos para mostrar la animación de confeti
    private KonfettiView konfettiView = null;
    /**
     * Set in onCreateView before rain() and the tap party use it, so both bursts include the logo
     * shape.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until onAdLoaded runs, and null again after a failed load.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. Subscription and purchase flags are read from this file.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        // Missing keys count as not subscribed.
        return pref.getBoolean(item, false);
    }

    /**
     * Same file and same false default as the subscription lookup.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    @SuppressLint({"SetTextI18n", "ClickableViewAccessibility"})
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        final TextView dia = (TextView) view.findViewById(R.id.tDia);
        // All four texts come from the Dia23 statics as they stand when the view is created.
        dia.setText(Dia23.textDia);
        final TextView numberDia = (TextView) view.findViewById(R.id.tNumberDia);
        numberDia.setText(Dia23.nDia);
        final TextView tittle = (TextView) view.findViewById(R.id.tTittle);
        tittle.setText(Dia23.textRutina);
        //resumen para mostar en la siguiente vista
        final TextView desc = (TextView) view.findViewById(R.id.tDesc);
        desc.setText(Dia23.textDesc);
        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        // The breath animation starts as soon as the view is built, not when it is shown.
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));
        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //dar salida a otro "padre"
                requireActivity().onBackPressed();
                // The ad is shown after the back navigation has been requested, with the activity
                // from getActivity().
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the day from its first exercise.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shares the R.string.url_App text as plain text. The chooser lists every app that
                // accepts ACTION_SEND.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.TEXT", getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // Needs an attached fragment, as does every getContext() call in this class.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo is used as one of the confetti shapes.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        //se puede modificar el tiempo en segundos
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
            public void onClick(View view) {
                // Each tap on the confetti view fires another burst.
                konfettiView.start(party);
            }
        });

        // Automatic burst when the screen opens.
        rain();
        // The listener is empty, and the load below does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads in the background; if it has not arrived before exit, no ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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
     * Same replace with no back stack as in M9. commit() throws if the activity has already saved
     * its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // 5 seconds at 100 per second, about 500 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Spread 360 sends pieces in every direction from the top edge, at speeds from 0 to 15.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }

    private void mostrarAnuncioInt() {
        // The ad shows only when none of the three subscriptions and no one-time purchase flag is
        // set, and only if an ad has loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }


}
