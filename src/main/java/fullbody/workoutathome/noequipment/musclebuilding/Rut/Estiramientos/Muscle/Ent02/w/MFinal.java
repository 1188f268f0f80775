/*
 * Shows the end-of-routine screen: it fills a title and description from static fields of M02Act,
 * starts a breathing animation on the trophy and a confetti rain, and wires the exit, repeat and
 * share buttons. While the view is built it also starts loading an interstitial ad in the
 * background. The load callback stores the ad in mInterstitialAd, and mostrarAnuncioInt shows it
 * on exit unless a stored subscription or purchase flag is set. Tapping the confetti view fires a
 * second, upward burst that is built once in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.exercise.M1;

public class MFinal extends Fragment {


    /**
     * Set in onCreateView before rain() runs, and both confetti parties draw into this view.
     */
    private KonfettiView konfettiView = null;       //For Konfetti
    /**
     * Logo drawable wrapped as a confetti shape and shared by the tap burst and by rain(), so it
     * must be created before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;   //For Konfetti
    /**
     * Null until the asynchronous load succeeds, and set back to null on failure.
     * mostrarAnuncioInt shows nothing while it is null, so exiting before the load completes skips
     * the ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Every flag lookup goes through this private preferences file of the hosting activity. It
     * calls getActivity() directly, so the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject()
    {
        return getActivity().getSharedPreferences("MyPrf2023_1",getActivity().MODE_PRIVATE);
    }

    /**
     * Returns false for a key that was never stored, so an unknown subscription counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }
    /**
     * Reads the same preferences file in the same way as the subscription lookup; only the key
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key)
    {
        return getPreferenceObject().getBoolean(key,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // Title and description of the finished routine

        TextView Tittle = rootView.findViewById(R.id.tTittle);
        Tittle.setText(M02Act.textTitulo);

        TextView Desc = rootView.findViewById(R.id.tDesc);
        Desc.setText(M02Act.textDesc);


        // Find the ImageView by its ID
        ImageView breathingImageView = (ImageView) rootView.findViewById(R.id.trofeo);

        // Load the animation
        Animation breathingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        // Start the animation on the ImageView
        breathingImageView.startAnimation(breathingAnimation);

        // Exit requests back navigation first and only then calls mostrarAnuncioInt.
        Button BotonOut = rootView.findViewById(R.id.buttonSalir);
        BotonOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Go back to the previous fragment
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

        // Repeat replaces this screen with a new M1 from the Ent02 exercise package through
        // loadFragment.
        Button BotonDoAgin = rootView.findViewById(R.id.DoItAgain);
        BotonDoAgin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Fragment nextFragment = new M1();
                loadFragment(nextFragment);

            }
        });

        ImageButton buttonShareFinal = (ImageButton)rootView.findViewById(R.id.buttonShare);
        buttonShareFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shares the R.string.url_App string as plain text, and the chooser lets the user
                // pick the receiving app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        // Konfetti Element preparation
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true argument asks Konfetti to tint the drawable with each particle's color.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = (KonfettiView) rootView.findViewById(R.id.konfettiView);

        // General party config for Konfetti
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Tap burst: 50 particles a second for 5 seconds, about 250 in all, shot upward (angle
        // 270) within a 90-degree fan from anywhere along the top edge, each living 2000 ms.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once and reused, so each tap starts the same burst again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Plays the downward rain as soon as the view is built, without a tap.
        rain();


        // The initialization result is ignored, and the ad load below starts right away instead of
        // waiting for this callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequestInt = new AdRequest.Builder().build();

        // Loads asynchronously, and the result reaches mostrarAnuncioInt only through
        // mInterstitialAd.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id)
                , adRequestInt, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        return rootView;

    }

    // Function to load a new fragment and replace the current one
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main without addToBackStack, so the back button does
        // not return to this screen after the swap.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Emits 100 particles a second for 5 seconds, about 500 in all, aimed downward (angle 90) with
     * a full 360-degree spread and speeds from 0 to 15, from anywhere along the top edge, mixing
     * squares, circles and the logo in four colors. It relies on konfettiView and drawableShape
     * already being set by onCreateView.
     */
    public void rain() {
        // Define the emitter configuration
        EmitterConfig emitterConfigConfetti = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Build the party with the specified emitter configuration
        Party partyConfetti = new PartyFactory(emitterConfigConfetti)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Start the confetti
        konfettiView.start(partyConfetti);


    }


    /**
     * Shows the interstitial only when none of the monthly, biyearly or yearly subscription flags
     * or the pro purchase flag is true, and only if an ad has finished loading. Any true flag
     * takes the empty branch, and nothing happens.
     */
    private void mostrarAnuncioInt(){

        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref((SubsActivity.proId)))
        {

        }else{

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
