/*
 * Shows the routine's completion screen, with a title and description from static fields of
 * M7_2Activity, a breathing trophy animation and a confetti rain that starts at once. Tapping the
 * confetti view fires a second burst. An interstitial ad is requested while the view is built, and
 * the exit and stretching buttons try to show it through mostrarAnuncioInt. That method skips the
 * ad when any of four purchase flags in the MyPrf2023_1 preferences is true. The repeat button
 * swaps in M1, and share hands the url_App text to a system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise;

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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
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
     * Null until the asynchronous load in onCreateView succeeds, and set back to null if it fails.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape, used by both the tap burst and the rain.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity is used, so the fragment must be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both getters read the same file and return false for any key never stored.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final, viewGroup, false);

        TextView tTittle = root.findViewById(R.id.tTittle);
        tTittle.setText(M7_2Activity.textTitulo);
        TextView tDesc = root.findViewById(R.id.tDesc);
        tDesc.setText(M7_2Activity.textDesc);

        ImageView trofeo = root.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = root.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                // Both the exit and stretching paths go through mostrarAnuncioInt, so either may
                // show the loaded interstitial.
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = root.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = root.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating the routine swaps in a new M1 in content_main and shows no ad.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Sends the url_App string resource as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused on every tap. position(0.0, 0.0, 1.0, 0.0) spreads the source
        // along the whole top edge, and each piece lives 2 seconds.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2_000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // The rain runs once automatically at creation; later bursts come only from taps.
        rain();



        // ADS
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion result is ignored, and the ad load below starts without waiting for
            // it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Requested as soon as the screen opens, so it can be ready by the time exit or stretching
        // is pressed.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });



        return root;
    }
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // create a FragmentManager
        androidx.fragment.app.FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        androidx.fragment.app.FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    public void rain() {
        // 100 per second for 5 seconds gives about 500 pieces. Together with spread 360 and speeds
        // from 0 to 15, they scatter from points across the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90) // 90: This spawns our particles from the top of the screen downwards.
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Shows the interstitial only when the monthly, biyearly, yearly and pro flags are all false
     * and an ad has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt(){
        // If the user is subscribed then remove adds
        if (
                getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                        getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                        getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {

        }else{
            // Null while loading or after a failed load; then no ad appears and no new load is
            // started.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }
}
