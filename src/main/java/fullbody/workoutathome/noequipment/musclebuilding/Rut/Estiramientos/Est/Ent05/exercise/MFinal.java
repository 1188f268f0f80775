/*
 * Shows the completion screen for the WEnt05 routine: it sets title and description, pulses a
 * trophy with the breath animation, rains confetti on entry and bursts more on each tap of the
 * confetti view. Meanwhile it initializes the Mobile Ads SDK and loads an interstitial into
 * mInterstitialAd. The exit button requests back navigation and then shows that interstitial only
 * if none of the three subscription flags and the pro purchase flag is set in the app's private
 * preferences. Other buttons restart with a new M1 or share the app link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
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

public class MFinal  extends Fragment  {
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView and used by both confetti parties, so it must be
     * set before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until onAdLoaded runs, and set back to null after a failed load; mostrarAnuncioInt
     * shows nothing in either case.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() is dereferenced, so these reads only work
     * while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both lookups read the same boolean store and return false for any id that was never saved.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo = root.findViewById(R.id.tTittle);
        titulo.setText(WEnt05.textTitulo);

        TextView desc = root.findViewById(R.id.tDesc);
        desc.setText(WEnt05.textDesc);

        ImageView trofeo = root.findViewById(R.id.trofeo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        trofeo.startAnimation(animation);

        //volver al inicio
        Button button = root.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The ad, if allowed and loaded, is shown after back navigation has been
                // requested.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

        //hacerlo de nuevo
        Button nuevo = root.findViewById(R.id.DoItAgain);
        nuevo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a new M1 in the same container.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageButton shareButton = root.findViewById(R.id.buttonShare);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource, offered through the system
                // chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // Tap burst: 50 particles a second for 5 seconds from anywhere along the top edge, at
        // angle 270 with a 90-degree spread, each living 2000 ms.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(view -> konfettiView.start(party));

        // Runs after drawableShape and konfettiView are assigned, because rain() uses both.
        rain();

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous: if Exit is tapped before onAdLoaded, mInterstitialAd is still
        // null and no ad appears.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd Ad) {
                        mInterstitialAd = Ad;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;

                    }
                });

        return root;
    }

    /**
     * Same swap as the exercise screens: content_main is replaced with no back-stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Entry shower: 100 particles a second for 5 seconds along the whole top edge, relative
        // 0,0 to 1,0, spread 360 degrees, at speeds between 0 and 15.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    private void mostrarAnuncioInt() {
        // Requires all four stored flags to be false: monthly, biyearly and yearly subscriptions
        // and the pro purchase. A single true flag skips the ad.
        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) && ((!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) && ((!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) && (!getPurchaseItemValueFromPref(SubsActivity.proId))))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
