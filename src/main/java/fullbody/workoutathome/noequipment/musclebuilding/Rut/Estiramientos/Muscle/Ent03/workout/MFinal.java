/*
 * Shows the routine's closing screen with a title and text from M03Act, a pulsing trophy, and a
 * confetti rain that starts at once. Tapping the confetti view fires a second, narrower burst.
 * While the view is built, an interstitial ad is requested, and its result is stored in
 * mInterstitialAd when loading succeeds. The exit button navigates back and then calls
 * mostrarAnuncioInt, which shows that ad only when it has loaded and all four subscription or
 * purchase flags read false. The other buttons either replace the screen with
 * ExerciseTimerFragment or open a share chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.workout;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * Closing screen of the routine: title and text from M03Act, confetti, share, repeat from ExerciseTimerFragment, and
 * an interstitial ad on exit for users who have neither a subscription nor a purchase.
 */
public class MFinal extends Fragment {

    /**
     * Found in onCreateView and then used by rain() and by the tap listener, so rain() must run
     * after this field has been assigned.
     */
    private KonfettiView konfettiView = null;
    /**
     * Confetti shape built from the app logo, shared by the tap burst and the rain.
     */
    private Shape.DrawableShape drawableShape = null;

    //Shared preferences holding the subscription state
    private SharedPreferences getPreferenceObject() {
        // Entitlement flags live in their own private preferences file, not in the default
        // preferences that the exercise screens read.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    //Shared pre get value
    public boolean getSubscribeItemValueFromPref(String value) {
        // A key that is missing reads as false, so a user without stored entitlements counts as
        // not subscribed.
        return getPreferenceObject().getBoolean(value, false);
    }

    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTitulo = (TextView) view.findViewById(R.id.tTittle);
        tTitulo.setText(M03Act.textTitulo);

        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(M03Act.textDesc);

        ImageView imageViewTrofeo = view.findViewById(R.id.trofeo);
        Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageViewTrofeo.startAnimation(shake);

        // Definir el botón para salir
        final Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Back navigation is dispatched before the ad check, so the ad, if shown, appears
                // over the screen being returned to.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

        // Definir el botón para repetir
        final Button buttonDoItAgain = (Button) view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new ExerciseTimerFragment());
            }
        });

        final ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url_App string as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable iconDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(iconDrawable, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 per second, which is about 250 pieces in each burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Fires upward at 270 degrees within a 90-degree spread, with speeds of 1 to 5 and a 2000
        // ms lifetime, from anywhere along the top edge between x 0.0 and x 1.0.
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
                konfettiView.start(party);
            }
        });

        // Starts the rain at once; it depends on drawableShape and konfettiView having been set
        // just above.
        rain();

        //Initialize ADS
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: mInterstitialAd stays null until onAdLoaded runs, so an exit
        // pressed earlier shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load leaves the field null, which mostrarAnuncioInt treats as
                        // nothing to show.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    // Método que carga el fragmento
    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of the current content of content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment); // replace the container content with the new Fragment
        transaction.commit(); // save the changes
    }

    public void rain() {
        // Twice the rate of the tap burst, 100 per second for 5 seconds, about 500 pieces falling
        // downward in a round spread from the whole top edge, at speeds between 0 and 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(Angle.BOTTOM)
                        .spread(Spread.ROUND)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    //GOOGLE ADS
    private InterstitialAd mInterstitialAd;
    /**
     * Reads the monthly, biyearly and yearly subscription flags and the pro purchase flag. The ad
     * is shown only when none of them is true and an ad has loaded, e.g. a stored yearly flag of
     * true alone is enough to skip it.
     */
    private void mostrarAnuncioInt() {
        boolean isMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!(isMonthly || isBiyearly || isYearly || isPro)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
