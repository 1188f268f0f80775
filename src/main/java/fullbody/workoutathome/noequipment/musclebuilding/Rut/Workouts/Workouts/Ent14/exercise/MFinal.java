/*
 * Shows the end-of-workout screen for the Ent14 routine, filling its title and description from
 * static fields on Ent14Activity, animating a trophy and starting a confetti shower as soon as the
 * view is built. Its buttons exit, open the cool-down stretches, restart the routine from M1, or
 * share the app link. An interstitial ad is requested while the view is created; the load callback
 * stores it in a field that mostrarAnuncioInt later reads. The ad is shown only after the exit or
 * stretching taps, and only when no subscription or purchase flag is set in preferences.
 * konfettiView and drawableShape are assigned in onCreateView before rain() uses them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M1;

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
     * Stays null until the load callback succeeds and is set back to null on failure, so a tap
     * before loading finishes shows no ad.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the app logo in onCreateView and used by both the tap-triggered party and rain(),
     * so rain() must not run before it is assigned.
     */
    private Shape.DrawableShape drawableShape = null;

    public MFinal() {
    }

    private SharedPreferences getPreferenceObject() {
        // getActivity() is only non-null while the fragment is attached, so this lookup works only
        // between attach and detach.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        // An absent key reads as false, so a device with no saved flag counts as not subscribed
        // and stays eligible for ads.
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        // Performs the same boolean lookup as the subscription check; it is kept separate only to
        // serve the one-time purchase key.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

        //textos
        TextView mTitulo = root.findViewById(R.id.tTittle);
        // Reads static fields, so Ent14Activity must have set them before this fragment is
        // inflated.
        mTitulo.setText(Ent14Activity.textTitulo);

        TextView mDescrip = root.findViewById(R.id.tDesc);
        mDescrip.setText(Ent14Activity.textDesc);

        //animacion
        ImageView aniAfirt = root.findViewById(R.id.trofeo);
        Animation animfinishlaout = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        aniAfirt.startAnimation(animfinishlaout);

        //botones
        Button final_af = root.findViewById(R.id.buttonSalir);
        final_af.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back navigation is requested first, and the ad, if one is ready, is then shown
                // over the activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button data_ejer = root.findViewById(R.id.buttonStretching);
        data_ejer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();

            }
        });

        Button button_mas = root.findViewById(R.id.DoItAgain);
        button_mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restarts the routine by replacing this screen with M1; no ad is shown on this
                // path.
                loadFragment(new M1());
            }
        });

        final ImageButton obutton_mas = root.findViewById(R.id.buttonShare);
        obutton_mas.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Shares the url_App string resource as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        //Confetti
        Drawable drw = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drw, true);
        konfettiView = root.findViewById(R.id.konfettiView);
        // The tap party emits 50 particles per second for 5 seconds, which is 250 particles. They
        // are aimed at 270 degrees, which is upward in Konfetti's convention, with a 90-degree
        // spread, start along the top edge and live for 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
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
                // Each tap starts a fresh party, so repeated taps stack showers.
                konfettiView.start(party);

            }
        });

        // Runs once per view creation, after konfettiView and drawableShape are set above.
        rain();

        //AdMob instance
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //AdRequest ads
        AdRequest adRequest = new AdRequest.Builder().build();

        //InterstitialAd
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;
            }
        });

        return root;
    }

    public void loadFragment(Fragment fragment) {
        // No back stack entry is added, so back does not return to the replaced fragment. The
        // commit is carried out asynchronously.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits 100 particles per second for 5 seconds, which is 500 particles. Their base angle
        // is 90, pointing downward, and a 360-degree spread makes the final direction any angle.
        // They spawn at random points along the top edge between relative x 0 and 1.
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

    private void mostrarAnuncioInt() {
        // The ad is shown only when all four flags are false and an ad has loaded. For example, if
        // the yearly key is true, no ad appears even when one is ready.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
