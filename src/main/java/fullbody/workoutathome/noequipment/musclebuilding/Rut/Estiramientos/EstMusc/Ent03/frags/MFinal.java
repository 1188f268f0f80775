/*
 * Shows the completion screen for this routine. The title and description come from EstMusc03, a
 * breathing animation plays on the trophy, and confetti rains as soon as the view is built.
 * Buttons let the user leave, restart with a new M1, or share the app text. An interstitial ad
 * starts loading at creation and is stored in mInterstitialAd when it arrives. The exit button
 * shows it only if it has loaded and none of the subscription or purchase flags in the preferences
 * is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.frags;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.EstMusc.Ent03.EstMusc03;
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
     * Both getters below read a boolean from this preferences file, opened with mode 0, and
     * default to false, so a missing key counts as not subscribed and not purchased.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Both fields are set in onCreateView; drawableShape must exist before rain() runs, because
     * rain() adds it to its particle shapes.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView textView1 = rootView.findViewById(R.id.tTittle);
        textView1.setText(EstMusc03.textTitulo);
        TextView textView2 = rootView.findViewById(R.id.tDesc);
        textView2.setText(EstMusc03.textDesc);

        ImageView trophy = rootView.findViewById(R.id.trofeo);
        // The trophy loops the breath animation from the anim resources for as long as it runs.
        Animation animationt = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        trophy.startAnimation(animationt);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity handles the back press first, then the ad is tried; if no ad has
                // loaded yet, nothing more happens.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button btnMasTrain = rootView.findViewById(R.id.DoItAgain);
        btnMasTrain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a new M1 in the same container.
                Fragment fragment = new M1();
                loadFragment(fragment);;
            }
        });

        ImageButton btnShare = rootView.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                // The shared text is the R.string.url_App resource, sent as plain text through a
                // system chooser.
                String shareSub = getContext().getResources().getString(R.string.url_App);
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, shareSub);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Tap-triggered burst: 50 particles per second for 5 seconds, aimed at 270 degrees with a
        // 90 degree spread, speeds 1 to 5, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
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
            public void onClick(View v) {
                // The same party object is started again on every tap.
                konfettiView.start(party);
            }
        });
        // Runs once when the view is built, with no tap needed.
        rain();

        // The completion listener is empty, so the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous; mInterstitialAd is filled only when the callback reports
        // success.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Automatic rain: 100 particles per second for 5 seconds, with a 360 degree spread and
        // speeds 0 to 15, using squares, circles, the logo shape and four color values.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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

    /**
     * Null until onAdLoaded runs, and set back to null on a failed load; mostrarAnuncioInt checks
     * it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private void mostrarAnuncioInt() {
        // The ad is shown only when the monthly, biyearly and yearly subscription flags and the
        // pro purchase flag are all false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
