/*
 * Shows the completion screen of the PainEnt04 routine: its title and description, an animated
 * trophy, confetti, and buttons to exit, repeat from M1, or share the app link. While the view is
 * built, it also initialises the Mobile Ads SDK and requests an interstitial, which is kept in
 * mInterstitialAd once loaded. When the user exits, the ad is shown only if it has loaded and none
 * of the subscription or purchase flags in the "MyPrf2023_1" preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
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

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. Both flag readers below use this same file.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a subscription with no stored entry counts as not held.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    /**
     * Same lookup as the subscription reader, kept separate for the one-off purchase key. A
     * missing key also yields false.
     */
    public boolean getPurchaseItemValueFromPref(String key_non_consumable) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key_non_consumable, false);
    }

    // Anuncio intersticial cargado (null si no hay ninguno)
    private InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView textTitle = view.findViewById(R.id.tTittle);
        textTitle.setText(PainEnt04.textTitulo);

        TextView textDesc = view.findViewById(R.id.tDesc);
        textDesc.setText(PainEnt04.textDesc);

        ImageView trafeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trafeo.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);

        buttonSalir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Navigation back happens first, and then the ad is shown if one is ready.
                requireActivity().onBackPressed();

                // Mostrar el anuncio intersticial (solo si el usuario no está suscrito)
                mostrarAnuncioInt();
            }
        });

        Button buttonBack = view.findViewById(R.id.DoItAgain);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the routine again from its first step, M1.
                loadFragment(new M1() );
            }
        });

        ImageButton buttonCompartir = view.findViewById(R.id.buttonShare);
        buttonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Shares only the app link string as plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");

                String linkApp = getContext().getResources().getString(R.string.url_App);

                intent.putExtra(Intent.EXTRA_TEXT,  linkApp);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Used both in the tap-triggered party and in rain(), so it has to be set before rain()
        // runs.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // This party emits 50 pieces per second for 5 seconds across the full top edge, at angle
        // 270 with a 90 degree spread and speeds of 1–5.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270).spread(90).
                        setSpeedBetween(1f, 5f)
                .timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        // This party plays only when the confetti view is tapped; rain() plays the automatic one.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Called after drawableShape and konfettiView are assigned, because it uses both.
        rain();

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        String id = getResources().getString(R.string.interstitial_ad_unit_id);

        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();


        // Carga un anuncio intersticial
        InterstitialAd.load(
                getContext(),
                id,
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stored for the exit button to show later.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Staying null means the exit button shows nothing.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack. It requires an
     * attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Pours confetti from the top edge for 5 seconds at 100 pieces per second, with a full 360
     * degree spread and speeds of 0–15. It mixes squares, circles and the logo shape in four fixed
     * colours.
     */
    public void rain() {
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

    /**
     * The ad is shown only when all four stored flags are false and an ad has loaded; otherwise
     * nothing happens.
     */
    private void mostrarAnuncioInt() {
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
