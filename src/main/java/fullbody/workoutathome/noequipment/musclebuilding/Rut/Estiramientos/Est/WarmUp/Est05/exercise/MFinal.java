/*
 * Shows the completion screen for the WaEnt05 routine: title and description text, a looping
 * trophy animation and confetti that rains once on open and bursts again on each tap. Exit goes
 * back through the activity and then shows an interstitial ad, but only when no subscription or
 * purchase flag is true in the "MyPrf2023_1" preferences and an ad has already loaded. The ad is
 * requested asynchronously in onCreateView, so mInterstitialAd stays null until the load callback
 * fires. Repeat swaps in M1, and share sends the app's page URL as plain text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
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
     * Opens the private preferences file named by PREF; mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences(PREF, 0);
    }

    /**
     * Null until onAdLoaded runs, and null again after a failed load; mostrarAnuncioInt checks it
     * before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Returns the stored flag for the given key, or false when the key has never been written.
     */
    public boolean getSubscribeItemValueFromPref(String id) {
        boolean subscribeItem = getPreferenceObject().getBoolean(id, false);
        return subscribeItem;
    }
    /**
     * Reads the same preferences file as the subscription lookup, also with false as the default.
     */
    public boolean getPurchaseItemValueFromPref(String id) {
        boolean purchaseItem = getPreferenceObject().getBoolean(id, false);
        return purchaseItem;
    }

    /**
     * Both confetti fields are set in onCreateView before rain() runs, because rain() uses the
     * view and the logo shape.
     */
    private KonfettiView konfettiView = null;
    private nl.dionsegijn.konfetti.core.models.Shape.DrawableShape drawableShape = null;

    @org.jetbrains.annotations.Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        //Insertar al view "view"
        TextView tittle;
        tittle = view.findViewById(R.id.tTittle);
        tittle.setText(WaEnt05.textTitulo);

        TextView desc;
        desc = view.findViewById(R.id.tDesc);
        desc.setText(WaEnt05.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Call the onBackPressed method
                requireActivity().onBackPressed();

                // The ad is shown after the back navigation has been requested, so it appears over
                // whichever screen the activity moves to.
                mostrarAnuncioInt();

            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with the first exercise step of the routine.
                loadFragment(new M1());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share text
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // The shared text is only the string resource url_App, with the system chooser
                // asking which app to send it to.
                String appPageUrl = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, appPageUrl);

                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        // confeti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo drawable as a confetti shape; true asks Konfetti to keep the drawable's
        // own colours.
        this.drawableShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(drawable, true);

        // lluvia
        konfettiView = view.findViewById(R.id.konfettiView);

        // 5 seconds at 50 per second emits 250 pieces for each tap.
        EmitterConfig emitterConfigBurst = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 points the burst upward, with a 90 degree spread, from anywhere along the top
        // edge (x from 0 to 1 at y 0).
        Party party = new PartyFactory(emitterConfigBurst)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts another run of the same prebuilt party.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs the falling confetti once, as soon as the view is built.
        rain();

        //AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; an exit tap before it completes simply shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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
     * Replaces content_main in the hosting activity without adding to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    //lluvia
    public void rain() {
        // 5 seconds at 100 per second emits 500 pieces; angle 90 points down and spread 360
        // scatters them in every direction.
        EmitterConfig emitterConfigEngine = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfigEngine)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, this.drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Name of the preferences file that holds the subscription and purchase flags.
     */
    private static final String PREF = "MyPrf2023_1";

    private void mostrarAnuncioInt() {
        // The ad is skipped when any of the monthly, biyearly or yearly subscription flags, or the
        // pro purchase flag, is true.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
