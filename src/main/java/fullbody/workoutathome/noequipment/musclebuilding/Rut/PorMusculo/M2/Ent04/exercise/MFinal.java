/*
 * Shows the end-of-routine screen. It fills the title and description from M2_4Activity, pulses a
 * trophy image, fires a confetti burst on creation and another on each tap of the confetti view,
 * and starts loading an interstitial ad. The exit and stretching buttons first leave the screen
 * and then call mostrarAnuncioInt. That method shows the loaded ad only when none of the
 * subscription or purchase flags in the MyPrf2023_1 preferences is true. The repeat button swaps
 * M1 into the same container, and share opens a chooser with the url_App text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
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
     * Null until InterstitialAd.load succeeds and set back to null if loading fails;
     * mostrarAnuncioInt shows it only when non-null.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * The logo drawable as a confetti shape, shared by the rain() burst and the tap party.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Private preferences file holding the paid-status flags; getActivity() is used, so these
     * getters need the fragment attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeItemName) {
        return getPreferenceObject().getBoolean(subscribeItemName, false);
    }

    /**
     * Same lookup as the subscription getter, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String purchaseItemName) {
        return getPreferenceObject().getBoolean(purchaseItemName, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView textView1 = view.findViewById(R.id.tTittle);

        textView1.setText(M2_4Activity.textTitulo);

        TextView textView2 = view.findViewById(R.id.tDesc);

        textView2.setText(M2_4Activity.textDesc);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(anim);

        Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Leave the workout screen
                requireActivity().onBackPressed();

                // Runs after the back press is requested; an ad appears only if one has loaded and
                // no paid flag is set.
                mostrarAnuncioInt();

            }
        });

        Button buttonStretching = (Button) view.findViewById(R.id.buttonStretching);

        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Create intent to start the CoolDownAct activity
                Intent startStretching = new Intent(getContext(), CoolDownAct.class);
                startActivity(startStretching);

                // The cool-down activity is started first, then the same ad check runs.
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = (Button) view.findViewById(R.id.DoItAgain);

        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Restarts the routine by putting M1 into content_main, with no ad check.
                M1 firstExerciseFragment = new M1();
                loadFragment(firstExerciseFragment);

            }
        });

        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Plain-text share of the url_App string through the system chooser titled Share
                // with.
                Intent localIntent = new Intent(Intent.ACTION_SEND);
                localIntent.setType("text/plain");

                String uri =
                        getContext()
                                .getResources()
                                .getString(R.string.url_App);

                localIntent.putExtra(Intent.EXTRA_TEXT, uri);

                getContext().startActivity(Intent.createChooser(localIntent, "Share with"));

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // Tap party: 50 particles per second for 5 seconds, 250 in all, released across the top
        // edge at angle 270 within a 90-degree spread, speed 1 to 5, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts the same party again, adding another burst on top of any still running.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // The opening confetti runs once here and needs konfettiView and drawableShape, both set
        // above.
        rain();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion status is ignored, and the ad load below does not wait for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Default request with no extra options.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so a button tapped before onAdLoaded finds mInterstitialAd null
        // and shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // Kept on the fragment so later button taps can show it.
                        MFinal.this.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        MFinal.this.mInterstitialAd = null;
                    }
                });

        return view;

    }

    /**
     * Same container swap the exercise steps use; commit schedules the change and nothing is added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Opening burst: 100 particles per second for 5 seconds, 500 in all, from anywhere along the
     * top edge, spread over 360 degrees at speed 0 to 15, using squares, circles and the logo in
     * four colors.
     */
    public void rain () {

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
     * All three subscription ids and the pro purchase id must read false; the null check covers an
     * ad still loading or one that failed.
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
