/*
 * Shows the end-of-workout screen for this HIIT routine: a title and description from static
 * fields of Hiit03Act, a pulsing trophy and confetti. It offers buttons to leave, stretch, repeat
 * from M1 or share the app link. An interstitial ad is requested while the view is built, and its
 * load callback stores the ad in mInterstitialAd. The leave and stretch buttons call
 * mostrarAnuncioInt, which shows the ad only when it has loaded and no subscription or purchase
 * flag is set in the "MyPrf2023_1" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.frags;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.Hiit03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent03.w.M1;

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
     * Null until the asynchronous load succeeds, and set back to null after a failed load; a tap
     * before the load succeeds shows no ad.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView before rain() runs, since both confetti effects
     * use it as a particle shape.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; the fragment must be attached to an activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, which counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same preference file with the same default as the subscription lookup; the two
        // differ only in the keys callers pass.
        return getPreferenceObject().getBoolean(key, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTitle = view.findViewById(R.id.tTittle);
        tTitle.setText(Hiit03Act.textTitulo);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Hiit03Act.textDesc);

        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation zoomInOut = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(zoomInOut);

        Button volver = view.findViewById(R.id.buttonSalir);
        volver.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back navigation is requested before the ad check runs.
                        requireActivity().onBackPressed();
                        mostrarAnuncioInt();

                    }
                }
        );

        Button stretch = view.findViewById(R.id.buttonStretching);
        stretch.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent startHiitAct = new Intent(getContext(), CoolDownAct.class);
                        startActivity(startHiitAct);
                        // The ad check runs after the cool-down activity has been requested.
                        mostrarAnuncioInt();
                    }
                }
        );

        Button volverEmpezar = view.findViewById(R.id.DoItAgain);
        volverEmpezar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Restarts the sequence by replacing this screen with M1 in content_main;
                        // no ad check runs on this path.
                        loadFragment(new M1());
                    }
                }
        );

        ImageButton shareBtn = view.findViewById(R.id.buttonShare);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent myIntent = new Intent(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                String sAux = getContext().getResources().getString(R.string.url_App);
                myIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                // Wraps the send intent in a chooser so the user picks the target app; the shared
                // text is the url_App string resource.
                getContext().startActivity(Intent.createChooser(myIntent, "Share with"));

            }
        });

        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(logoDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        int streamDuration = 5; // Duración del stream (en segundos)
        int count = 50; // Número de partículas por segundo

        // 50 particles per second for 5 seconds gives about 250 particles per tap.
        EmitterConfig emitterConfig = new Emitter(streamDuration, TimeUnit.SECONDS).perSecond(count);

        // Angle 270 points upward with a 90 degree spread, and the position spans the full width
        // along the top edge; each particle lives 2000 ms.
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
                // Each tap on the confetti view starts another burst from the same prebuilt party.
                konfettiView.start(party);
            }
        });
        // The larger rain effect plays once, as soon as the view is created.
        rain();

        //ADMOB
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The ad is loaded without waiting for MobileAds initialization to complete, and the
        // completion callback above does nothing.
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Drops particles from across the top edge: angle 90 points downward, a 360 degree spread
     * scatters them in every direction, and speeds range from 0 to 15, with squares, circles and
     * the logo in four fixed colors.
     */
    public void rain(){
        int streamDuration = 5; // Duración del stream (en segundos)
        // 100 per second for 5 seconds is about 500 particles, twice the rate of the tap burst.
        int count = 100; // Número de partículas por segundo

        EmitterConfig emitterConfig = new Emitter(streamDuration, TimeUnit.SECONDS).perSecond(count);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
    private void mostrarAnuncioInt() {
        // Any one of the four flags being true suppresses the ad; each flag reads as false when it
        // is unset.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            // Nothing is shown while the load is unfinished or after it has failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
