package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia19.exercise.ExerciseFragment;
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

/**
 * Closing screen for this day: shows the day's texts, confetti, share and repeat buttons, and an
 * interstitial ad on exit for users without a subscription or purchase.
 */
public class MFinal extends Fragment {

    /**
     * Null until the load callback delivers an ad, and null again after a failed load.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;

    /**
     * Shared by the opening run and the tap run, so it must be set before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Purchase and subscription flags are read from the "MyPrf2023_1" private store; a missing key
     * reads as false, meaning not bought.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences preference = getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
        return preference;
    }

    /**
     * Both lookups read the same store and differ only in the key passed.
     */
    public boolean getSubscribeItemValueFromPref(String subId) {
        return getPreferenceObject().getBoolean(subId, false);
    }

    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        TextView textPrize = view.findViewById(R.id.tDia);
        // All four texts come from Dia19 statics, so this screen always shows that day.
        textPrize.setText(Dia19.textDia);
        TextView textDia = view.findViewById(R.id.tNumberDia);
        textDia.setText(Dia19.nDia);
        TextView textTitle = view.findViewById(R.id.tTittle);
        textTitle.setText(Dia19.textRutina);
        TextView textTDesc = view.findViewById(R.id.tDesc);
        textTDesc.setText(Dia19.textDesc);
        ImageView imageTrofeo = view.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageTrofeo.startAnimation(breath);
        Button flecha_atras = view.findViewById(R.id.buttonSalir);
        flecha_atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
                // The ad is shown after the back navigation is requested, and only if it has
                // already finished loading; otherwise nothing is shown.
                mostrarAnuncioInt();
            }
        });
        Button doitg = view.findViewById(R.id.DoItAgain);
        doitg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts this day from its first exercise screen.
                loadFragment(new ExerciseFragment());
            }
        });
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendint = new Intent(Intent.ACTION_SEND);
                sendint.setType("text/plain");
                // Shares the url_App string as plain text through the system chooser.
                sendint.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendint, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Must run before rain() and before the tap party below, which both use this shape.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Confetti run on tap: 50 particles per second for 5 seconds, aimed upward (270) from
        // across the top edge.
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
                                                // Every tap starts another run on top of any
                                                // confetti still falling.
                                                konfettiView.start(party);
                                            }
                                        });
        // Starts the opening confetti at once when the screen is built.
        rain();

        //AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Loads in the background; mInterstitialAd stays null until loading succeeds and is set
        // back to null on failure, which mostInterstitial checks before showing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Only a successfully loaded ad is kept. A failed load is not retried
                        // while this screen lives.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
        return view;
    }
    /**
     * Replaces the content_main fragment. getActivity() is null if the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Needs konfettiView and drawableShape already set; onCreateView sets both before calling
     * this.
     */
    public void rain() {
        // 100 particles per second for 5 seconds, spread in all directions from along the top
        // edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90) //hacia donde salen
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
    /**
     * Shows the ad only when none of the monthly, biyearly or yearly subscriptions nor the pro
     * purchase is recorded, and only if an ad is loaded.
     */
    private void mostrarAnuncioInt(){
        // Any one recorded subscription or purchase suppresses the ad.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
