/*
 * Shows the end-of-workout screen. It fills the title and description from static fields on
 * M2_2Activity, animates a trophy, launches a confetti burst on creation and another on each tap
 * of the confetti view, and starts loading an interstitial ad. The exit button goes back,
 * stretching opens CoolDownAct, do-again loads M1 into content_main, and share opens a chooser
 * with the app's link text. Exit and stretching then call mostrarAnuncioInt, which shows the ad
 * only once it has loaded and when none of the four subscription or purchase flags in the
 * "MyPrf2023_1" preferences is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent02.M2_2Activity;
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
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as an extra confetti shape by both the tap party and rain(); it is
     * assigned before rain() first runs.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Null until the asynchronous load succeeds and set back to null on failure, so a button
     * pressed before loading finishes shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so the fragment must be
        // attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads a boolean flag that is false when absent, the same read as
     * getPurchaseItemValueFromPref; only the keys callers pass differ.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tDesc = root.findViewById(R.id.tTittle);
        tDesc.setText(M2_2Activity.textTitulo);

        TextView tg = root.findViewById(R.id.tDesc);
        tg.setText(M2_2Activity.textDesc);

        ImageView imageView = (ImageView) root.findViewById(R.id.trofeo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation);

        Button btn = root.findViewById(R.id.buttonSalir);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is triggered first, and then the ad, if allowed, is shown over
                // the activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button btn2 = root.findViewById(R.id.buttonStretching);
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button d = root.findViewById(R.id.DoItAgain);
        d.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the sequence over by putting M1 in place of this screen.
                loadFragment(new M1());
            }
        });


        ImageButton imageButton = root.findViewById(R.id.buttonShare);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                // Add data to the intent, the receiving app will decide what to do with it.
                String Body = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Body);

                // The chooser lists apps that accept plain text, and the receiving app gets the
                // url_App string.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });




       Drawable resizedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
       drawableShape = new Shape.DrawableShape(resizedDrawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // The tap party sends 50 particles a second for 5 seconds, 250 per tap, at angle 270 with
        // a 90-degree spread from points across the top edge, each living 2 seconds.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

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

        // First burst, shown on creation before any tap.
        rain();


        // The initialization result is ignored, and the ad load below is sent at once instead of
        // waiting for this callback.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; the callback stores or clears mInterstitialAd.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });



        return root;
    }


    /**
     * Replaces the content of content_main with no back-stack entry; the fragment must be attached
     * for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Confetti emitted across the top edge of the KonfettiView
    public void rain() {
        // Emits 500 particles in all, 100 a second for 5 seconds, at angle 90 with a full
        // 360-degree spread and speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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

    // Anuncios
    private void mostrarAnuncioInt() {

        // Any one of the monthly, biyearly, yearly or pro flags suppresses the ad; with none set,
        // it still shows only if loading has finished.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }


}
