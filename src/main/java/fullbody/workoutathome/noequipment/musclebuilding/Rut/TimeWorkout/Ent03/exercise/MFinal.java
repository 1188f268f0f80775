/*
 * Shows the end-of-workout screen with the title and description from Time03Act and a looping
 * trophy animation. A confetti rain starts on open, and each tap on the confetti view starts
 * another burst. An interstitial ad is requested as the view is built and stored when it loads.
 * The exit and stretching buttons show that ad unless a subscription or purchase flag is set in
 * the "MyPrf2023_1" preferences. The other buttons restart the workout with ExerciseTimerFragment
 * or share the app link through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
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


    // ----------------------------- ADS

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. This reads the same file that holds the subscription and
        // purchase flags.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so an absent flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same preference file in the same way; only the keys passed in differ.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Null until onAdLoaded runs, and reset to null when loading fails. mostrarAnuncioInt shows
     * the ad only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // ---------------------- TEXT (TITtLE and DESC)

        TextView textView1 = view.findViewById(R.id.tTittle);
        textView1.setText(Time03Act.textTitulo);

        TextView textView2 = view.findViewById(R.id.tDesc);
        textView2.setText(Time03Act.textDesc);


        // ---------------------- TROPHY ANIMATION

        ImageView imageView_1 = view.findViewById(R.id.trofeo);
        final Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView_1.startAnimation(breath);



        // ---------------------- FUNCTIONS BUTTONS

        //-- 1.

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Goes back first, then shows the ad over the activity if one has loaded.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        //-- 2.

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opens the cool-down activity, then tries to show the interstitial.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();

            }
        });

        //3.

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the workout again by replacing this screen in content_main.
                Fragment fragment = new ExerciseTimerFragment();
                loadFragment(fragment);

            }
        });

        //4.

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setType("text/plain");
                // Opens a chooser titled "Share with" that sends the url_App string as plain text.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });




        // ---------------- ANIMACION KONFETTI_________________________________________________

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // This shape must exist before rain() and the tap party below use it.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Specify the duration of the party (5 seconds) and the number of particles emitted per second (50)
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // For example, 5 seconds at 50 per second emits 250 particles per tap. They start across
        // the top edge, live 2,000 ms and mix thin rectangles with the logo shape.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)

                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts another run of the same party.
                konfettiView.start(party);
            }
        });

        // Animación de inicio (animación antes del click.)

        rain();

        // ----------------ADS------------------------------------_________________________________________________

        // Interst

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();

        // The load is asynchronous, so the callback fills mInterstitialAd later. A tap before it
        // arrives shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        // Return

        return view;

    }


    // ------------------- HELP
    // Con esta función conmutaremos todos los pagerFragment
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    // ------------------ ANIMATION


    // Animación default (rain)
    public void rain() {
        // We'll be emitting for 5 seconds at a rate of 100 particles per seconds
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // For example, 5 seconds at 100 per second emits 500 particles. They spread in all
        // directions from positions across the top edge, using squares, circles, the logo and four
        // fixed colors.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)

                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0))
                )
                .build();
        // Relies on konfettiView and drawableShape having been set in onCreateView before this
        // call.
        konfettiView.start(party);
    }



    // -------------- ADS
    // The interstitial ad show function
    private void mostrarAnuncioInt() {

        // Any one of the three subscription flags or the pro purchase flag skips the ad. Otherwise
        // the ad shows only if one has loaded.
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) || getSubscribeItemValueFromPref(SubsActivity.biyearlyId) || getSubscribeItemValueFromPref(SubsActivity.yearlyId) || getPurchaseItemValueFromPref(SubsActivity.proId))) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }

        }
    }

}
