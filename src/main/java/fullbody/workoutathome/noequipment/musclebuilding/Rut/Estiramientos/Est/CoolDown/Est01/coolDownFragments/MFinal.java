/*
 * Shows the end-of-routine screen with the title and description from CoolEnt01, a breathing
 * trophy animation, a confetti shower on open, a confetti burst on each tap, and buttons to share,
 * restart at M1 or exit. While the view is built, an interstitial ad is requested and kept in
 * mInterstitialAd once it loads. Exiting runs the activity's back handling and then shows that ad,
 * but only if it has loaded and none of the subscription or purchase flags in the "MyPrf2023_1"
 * preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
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
     * Null until the load callback succeeds and set back to null on failure; mostrarAnuncioInt
     * checks this before showing.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * The logo shape used by both the tap burst and rain(), assigned in onCreateView before rain()
     * runs.
     */
    private Shape.DrawableShape drawableShape;
    private KonfettiView konfettiView = null;
    public MFinal() {
        konfettiView = null;
        drawableShape = null;
    }

    /**
     * Mode 0 is Context.MODE_PRIVATE; this needs an attached activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, so no stored record counts as no subscription.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    /**
     * The same boolean lookup as the subscription check, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View v= inflater.inflate(R.layout.fragment_clase_final_est, container, false);
        TextView tit = v.findViewById(R.id.tTittle);
        tit.setText(CoolEnt01.textTitulo);
        TextView desc = v.findViewById(R.id.tDesc);
        desc.setText(CoolEnt01.textDesc);
        ImageView img = v.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        img.startAnimation(anim);
        Button buttonSalir = v.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling runs first, and then the ad, if one is ready, is shown over the
                // activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        Button Go = v.findViewById(R.id.DoItAgain);
        Go.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the cool-down at its first step in the same container.
                Fragment levelsFragment = new M1();
                loadFragment(levelsFragment);
            }
        });
        ImageButton mShareButton = v.findViewById(R.id.buttonShare);
        mShareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the url_App string as plain text through the system chooser titled "Share
                // with".
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = v.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces a second, 250 in all, each living 2000 ms. They start
        // anywhere along the top edge (relative x from 0 to 1, y 0), aimed at 270 degrees with a
        // 90-degree spread.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap on the confetti view replays this burst.
        konfettiView.setOnClickListener(v1 -> konfettiView.start(party));
        // Plays once as the screen is built; it needs konfettiView and drawableShape, both set
        // above.
        rain();
        // Initialization is not awaited; the ad load below starts right away.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The result arrives asynchronously, so an exit tap before onAdLoaded leaves
        // mInterstitialAd null and shows nothing.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        return v;
    }

    /**
     * Replaces content_main without a back-stack entry; the fragment must be attached.
     */
    public void loadFragment(Fragment f) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, f);
        transaction.commit();
    }

    public void rain() {

        // Runs 5 seconds at 100 pieces a second, 500 in all, launched in every direction (a
        // 360-degree spread) at speeds from 0 to 15 from points along the top edge, using squares,
        // circles and the logo in four fixed colours.
        EmitterConfig emitterConfig = new  Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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

        // If any one of the three subscription keys or the pro purchase key is true, no ad is
        // shown.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Show Ad Free Content
        } else {
            // Show Ads added and relevant Content
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
