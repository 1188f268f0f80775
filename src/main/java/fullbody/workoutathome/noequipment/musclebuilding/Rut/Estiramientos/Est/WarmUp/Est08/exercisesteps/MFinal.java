/*
 * Shows the end screen of this warm-up series: the title and description from WaEnt08, a trophy
 * running the breath animation, a confetti rain when the view opens and a burst each time the
 * confetti view is tapped. While the screen is up it loads an interstitial ad into
 * mInterstitialAd. The exit button shows that ad only when none of the subscription or pro flags
 * in the "MyPrf2023_1" preferences are true. The other buttons load ExerciseFragment or send the
 * app link through the system share chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.exercisesteps;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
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
     * Null until onAdLoaded delivers an ad, and set back to null if loading fails, so the exit
     * path can check it before showing.
     */
    private InterstitialAd mInterstitialAd = null;
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as a confetti shape. It is built in onCreateView before rain() reads it.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Both flag lookups read this named private file, not the default preferences used by the
     * exercise steps.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns false when the key was never stored, so a user with no saved state counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {

        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(item, false);

    }

    /**
     * Same lookup for a one-time purchase key; false when absent.
     */
    public boolean getPurchaseItemValueFromPref(String item) {

        SharedPreferences preferences = getPreferenceObject();
        return preferences.getBoolean(item, false);

    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        ((TextView) view.findViewById(R.id.tTittle)).setText(WaEnt08.textTitulo);
        ((TextView) view.findViewById(R.id.tDesc)).setText(WaEnt08.textDesc);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        // Animación de respiración.
        Animation zoom = AnimationUtils.loadAnimation(this.getContext(), R.anim.breath);
        trofeo.startAnimation(zoom);

        Button bSalir = (Button) view.findViewById(R.id.buttonSalir);
        bSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back navigation is requested first; the ad check runs afterward in the same
                // click.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }

        });

        Button doItAgain = (Button) view.findViewById(R.id.DoItAgain);

        doItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton share = (ImageButton) view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the app link string resource as plain text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // A 5-second emission at 50 particles per second gives about 250 particles per tap,
        // released along the top edge from x 0.0 to 1.0.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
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
                // Each tap starts another burst from the same party object.
                konfettiView.start(party);
            }
        });

        // Must run after drawableShape and konfettiView are set above, since rain() uses both.
        rain();

        // The listener is empty, so nothing waits for initialization; the ad load below starts
        // right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously. If the user exits before onAdLoaded, mInterstitialAd is still null
        // and no ad appears.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback()
        {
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
     * Replaces content_main with the given fragment without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
    public void rain() {
        // A 5-second emission at 100 particles per second gives about 500 particles, spread in
        // every direction from the top edge at speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

        // Shows the ad only when all four stored flags are false and an ad has loaded. Any one
        // true flag (monthly, biyearly, yearly or pro) skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
