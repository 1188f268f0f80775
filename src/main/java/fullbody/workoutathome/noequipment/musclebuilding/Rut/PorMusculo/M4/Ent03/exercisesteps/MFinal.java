/*
 * Shows the end-of-workout screen. The title and description come from static fields of
 * M4_3Activity, a trophy runs the breath animation, and confetti falls as soon as the view is
 * built. Four buttons go back, open the cool-down activity, restart at M1, or share the app link
 * through a chooser. An interstitial ad is requested while the view is created and stored in
 * mInterstitialAd by its load callback. mostrarAnuncioInt shows that ad after leaving or
 * stretching, but only once it has loaded and when none of the four subscription or purchase flags
 * is set in preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent03.M4_3Activity;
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
     * Assigned in onCreateView before rain() runs, since rain() starts a party on this view and
     * uses drawableShape.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until the asynchronous load succeeds, and set back to null if loading fails.
     * mostrarAnuncioInt skips the ad while it is null.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both flag readers use this private preference file. getActivity() must be non-null when it
     * is called.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false for a key that was never written, so an unknown id counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String monthlySubId) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(monthlySubId, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, used here for the one-time purchase id.
     */
    public boolean getPurchaseItemValueFromPref(String proSubId) {
        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(proSubId, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView title = (TextView) view.findViewById(R.id.tTittle);
        title.setText(M4_3Activity.textTitulo);

        TextView subtitle = (TextView) view.findViewById(R.id.tDesc);
        subtitle.setText(M4_3Activity.textDesc);

        ImageView trof = (ImageView) view.findViewById(R.id.trofeo);
        // Cargar la animación desde el archivo XML
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Iniciar la animación en el ImageView
        trof.startAnimation(animation);

        Button end = (Button) view.findViewById(R.id.buttonSalir);
        end.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back navigation is requested first. The ad is shown afterwards, only if it has
                // loaded and no paid flag is set.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretch = (Button) view.findViewById(R.id.buttonStretching);
        stretch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the cool-down activity, and the ad check follows in the same click.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });

        Button repeat = (Button) view.findViewById(R.id.DoItAgain);
        repeat.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Repeat replaces this screen with a new M1 and never shows an ad.
                loadFragment(new M1());
            }
        });

        ImageButton share = (ImageButton) view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the app link from string resources, offered through a system
                // chooser.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits 50 pieces per second for 5 seconds, up to 250 pieces in all.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a 90-degree spread aims the pieces upward from anywhere along the top
        // edge (relative 0,0 to 1,0), and each piece lives 2000 ms. The party is built once and
        // replayed on every tap of the confetti view.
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
                konfettiView.start(party);
            }
        });

        // Starts the opening confetti right away, before the ads setup below.
        rain();

        // The initialization result is ignored, and the load below starts without waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id comes from resources. The callback runs later, so mInterstitialAd can still
        // be null when a button is clicked.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        return view;
    }

    /**
     * Replaces the fragment in content_main. The fragment must be attached, because getActivity()
     * is used.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits 100 pieces per second for 5 seconds, up to 500, aimed at angle 90 (down) with a
        // full 360-degree spread. They start along the top edge at speeds from 0 to 15, using the
        // square, circle and logo shapes and four colors given as RGB ints.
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
     * Shows an ad only when all four flags are false. If any subscription or the pro purchase is
     * set, nothing is shown, and nothing is shown either while no ad has loaded.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
