/*
 * Shows the end-of-routine screen. It sets the title and description from resource ids held in
 * M5_3Activity, animates a trophy, rains confetti on open and replays an upward burst when the
 * confetti view is tapped. Share sends the app link text through a chooser, and the repeat button
 * swaps in a new M1. Exit and stretching leave the screen and then call mostrarAnuncioInt, which
 * shows the interstitial only when an ad has loaded and none of the four subscription or purchase
 * flags in MyPrf2023_1 is true. The ad is requested once per view creation and arrives
 * asynchronously in mInterstitialAd.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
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
 * Closing screen of the routine: title and text from M5_3Activity, confetti, share, repeat,
 * stretching, and an interstitial ad for users who have not paid.
 */
public class MFinal extends Fragment {

    /**
     * Stays null until the load callback delivers an ad, and is reset to null if loading fails. In
     * both cases mostrarAnuncioInt shows nothing.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape shared by the tap burst and rain(), so it must be built before
     * either one runs.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Mode 0 opens a private preference file. getActivity() must be non-null here, so the ad check
     * works only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }

    /**
     * Both readers look up the same file with a false default, so a missing key counts as not
     * subscribed and not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }

    public boolean getPurchaseItemValueFromPref(String key) {

        return getPreferenceObject().getBoolean(key, false);

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView VtvT = (TextView) rootView.findViewById( R.id.tTittle);
        // textTitulo and textDesc are string resource ids, so setText(int) resolves them to text.
        int mVtvT = M5_3Activity.textTitulo;
        VtvT.setText(mVtvT);

        TextView VtvD = (TextView) rootView.findViewById( R.id.tDesc);
        int mVtvD = M5_3Activity.textDesc;
        VtvD.setText(mVtvD);

        ImageView imageViewMedal = rootView.findViewById(R.id.trofeo);
        imageViewMedal.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back navigation is requested first, and the ad, if there is one, is shown
                // afterward over the activity.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();

            }
        });

        Button buttonStretching = rootView.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stretching opens CoolDownAct and then may show the ad, while this fragment stays
                // in place.
                Intent mStretching = new Intent(getContext(), CoolDownAct.class);
                startActivity(mStretching);

                mostrarAnuncioInt();

            }
        });

        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Repeating swaps in a fresh M1 through loadFragment and shows no ad.
                M1 childFragment = new M1();

                loadFragment(childFragment);

            }
        });

        ImageButton shareButton = rootView.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the url_App string resource, and the chooser lets the user
                // pick the receiving app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // The logo shape is built here, before rain() is called below, because rain() passes
        // drawableShape to its party.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Tap burst of 50 particles per second for 5 seconds, about 250 in total. They are fired
        // at angle 270 with a 90 degree spread from across the top edge.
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
                // The same party object is reused, so each tap replays an identical burst.
                konfettiView.start(party);
            }
        });

        // Confetti rains once as the screen opens, before any tap.
        rain();

        // The completion callback is empty, and the ad load below is issued right away instead of
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // The ad unit id comes from resources. The result arrives later through the callback, so a
        // click soon after opening can find no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

        return rootView;

    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Opening rain of 100 particles per second for 5 seconds. They are emitted with a full 360
        // degree spread from anywhere across the top edge, at speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    private void mostrarAnuncioInt() {
        // Mostrar el anuncio solo si el usuario no tiene suscripción ni compra
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)){

            // When no ad has loaded nothing happens, and the caller's navigation has already gone
            // ahead.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
