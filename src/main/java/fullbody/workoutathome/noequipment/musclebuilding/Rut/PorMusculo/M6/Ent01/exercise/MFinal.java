/*
 * Shows the end-of-routine screen. It displays the routine title and description from
 * M6_1Activity, a breathing trophy animation, a confetti rain on opening and a burst on each tap
 * of the confetti view. Buttons go back, open CoolDownAct, restart at M1 through loadFragment, or
 * share the app's text from a string resource. An interstitial ad is loaded asynchronously into
 * mInterstitialAd. mostrarAnuncioInt shows it after leaving or opening the cool-down only when all
 * four subscription and purchase flags in the "MyPrf2023_1" preferences are false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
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
    // Konfetti
    private KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, built in onCreateView before rain() runs, which needs it to be
     * set.
     */
    private Shape.DrawableShape drawableShape = null;
    // Ads
    private InterstitialAd mInterstitialAd;

    // getPreferenceObject
    private SharedPreferences getPreferenceObject() {
        // Opens the private "MyPrf2023_1" preferences file through the host activity, so it needs
        // the fragment to be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // PREFERENCE of subscription
    public boolean getSubscribeItemValueFromPref(String key) {
        // Missing keys read as false, so an absent subscription flag counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    // PREFERENCE of purchase
    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same file and default as the subscription lookup.
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // Set title and description
        TextView mTitle = view.findViewById(R.id.tTittle);
        mTitle.setText(M6_1Activity.textTitulo);
        TextView mDes = view.findViewById(R.id.tDesc);
        mDes.setText(M6_1Activity.textDesc);

        ImageView iv = view.findViewById(R.id.trofeo);
        Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        iv.startAnimation(a);

        Button buttonREturn = view.findViewById(R.id.buttonSalir);
        buttonREturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first and the ad is shown after it, both in the same click.
                requireActivity().onBackPressed();
                // Show ad
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cool-down activity, then may cover it with the ad.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                // Show ad
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the routine again from a new M1 in the same container.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String shareBody = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // Wraps the plain-text send intent in a chooser titled "Share with".
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        // The logo drawable becomes a confetti shape shared by the tap burst and the opening rain.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // [Make shapes]
        drawableShape = new Shape.DrawableShape(drawable, true);

        // The konfettiView is the container view attached to the layout.
        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst emits 50 pieces per second for 5 seconds.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Built once here. Each tap of the confetti view replays this same party.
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
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // The rain plays once, each time the view is created.
        rain();

        // [Initialize Google Mobile Ads SDK]
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Load ad int
        AdRequest adRequest = new AdRequest.Builder().build();
        String adId = getResources().getString(R.string.interstitial_ad_unit_id);

        // Loads asynchronously. Until onAdLoaded runs, mInterstitialAd stays null, so taps before
        // then show no ad.
        InterstitialAd.load(getContext(), adId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {

                        // ad interstitialAd
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // ad interstitialAd
                        mInterstitialAd = null;

                    }
                });

        return view;
    }

    // Load new fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // save the changes
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits 100 pieces per second for 5 seconds, spread over 360 degrees.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Shapes are square, circle and the logo, with four fixed colours and speeds from 0 to 15.
        // The emitter spans the relative top edge from x 0.0 to 1.0.
        PartyFactory party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)));
        konfettiView.start(party.build());
    }

    // Functions Add
    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the pro purchase flag set to true skips the
        // ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                // Shows the ad over the host activity only if a load has already succeeded.
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
