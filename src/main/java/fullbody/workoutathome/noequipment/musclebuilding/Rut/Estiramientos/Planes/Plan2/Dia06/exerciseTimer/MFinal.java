/*
 * Shows the completion screen for the day. Its text fields are filled from Dia06 static fields, a
 * trophy image plays a breathing animation, and a confetti rain starts as soon as the view is
 * created, with another burst on each tap of the confetti view. In the background it initialises
 * the Google Mobile Ads SDK and loads one interstitial ad into mInterstitialAd. The exit button
 * goes back and then shows that ad only if it has loaded and no subscription or purchase flag is
 * set in the MyPrf2023_1 preferences. The other buttons restart the day with ExerciseFragment or
 * share the app link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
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
    // in here, you should set up your InterstitialAd

    private InterstitialAd mInterstitialAd;
    /**
     * Both rain() and the tap listener start parties on this view, so it must be assigned before
     * rain() is called.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo is used as an extra confetti shape in both parties; it is built in onCreateView
     * before rain() reads it.
     */
    private Shape.DrawableShape drawableShape = null;


    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() must be non-null, so this works only while the
     * fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both lookups read the same preferences file with a default of false, so a key that was never
     * written counts as not subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textViewDia = rootView.findViewById(R.id.tDia);
        textViewDia.setText(Dia06.textDia);

        TextView textViewNDia = rootView.findViewById(R.id.tNumberDia);
        textViewNDia.setText(Dia06.nDia);

        TextView textViewTittle = rootView.findViewById(R.id.tTittle);
        textViewTittle.setText(Dia06.textRutina);

        TextView textViewDesc = rootView.findViewById(R.id.tDesc);
        textViewDesc.setText(Dia06.textDesc);

        ImageView trofeo = (ImageView) rootView.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back happens first; the interstitial is then shown over the activity if
                // one has loaded and the user has no subscription or purchase.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();

            }
        });

        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with ExerciseFragment in R.id.content_main, starting the
                // day's exercises again.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the app link string resource as plain text through a system chooser, so
                // any app that accepts text can receive it.
                Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                whatsappIntent.setType("text/plain");
                whatsappIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(whatsappIntent, "Share with"));
            }
        });

        // Obtén la Drawable de tus recursos
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // The true argument lets the confetti library tint the logo with each particle's colour.
        drawableShape = new Shape.DrawableShape(drawable, true);


        konfettiView = rootView.findViewById(R.id.konfettiView);

        // Tap burst: 5 s at 50 pieces per second, about 250 pieces, fired toward angle 270
        // (upward) within a 90 degree spread from anywhere along the top edge, each piece living
        // 2,000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once and started again on each tap.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Ejecuta la función de lluvia al abrir el fragmento
        rain();

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {

            // Nothing waits for initialisation to finish; the ad load below is issued right away.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        // in here, you should set up your Ad Request Settings
        AdRequest adRequest = new AdRequest.Builder().build();
        // and the last thing you need to do is load the ad
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            // Runs asynchronously; until it does, mostrarAnuncioInt finds null and shows nothing.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // na ad has loaded, so you should keep a reference to the ad
                // any time later, to show it
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // sometimes, the ad won't be loaded, so this event should be handle
                mInterstitialAd = null;
            }
        });

        return rootView;
    }

    /**
     * Swaps the fragment in R.id.content_main; it requires the fragment to be attached, since
     * getActivity() is null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Rain party: 5 s at 100 pieces per second, about 500 squares, circles and logo pieces. They
     * are emitted from the whole top edge at angle 90 (downward) with a 360 degree spread and
     * speeds from 0 to 15, using the four listed colours.
     */
    public void rain() {
        EmitterConfig emitterConfig = new nl.dionsegijn.konfetti.core.emitter.Emitter(5, TimeUnit.SECONDS).perSecond(100);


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
     * The ad is shown only when all four flags read false and an ad has loaded. If any one is
     * true, for example the yearly subscription, nothing is shown.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Mostrar el anuncio aquí
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
