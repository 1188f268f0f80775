package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent02.PainEnt02;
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
 * The closing screen of the routine: it shows the final text, plays confetti, and offers exit
 * (with a possible interstitial ad), repeat from M1, or share.
 */
public class MFinal extends Fragment {
    /**
     * This stays null until the ad load succeeds, and is set back to null if loading fails.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    public MFinal() {
        // Required empty public constructor
    }

    /**
     * Both lookups below read the same private file. A key that was never stored reads as false.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1",Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // Texto Final
        TextView titulo = (TextView) v.findViewById(R.id.tTittle);
        titulo.setText(PainEnt02.textTitulo);

        TextView descripcion = (TextView) v.findViewById(R.id.tDesc);
        descripcion.setText(PainEnt02.textDesc);

        // Trofeo animación
        ImageView trofeo = (ImageView) v.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        // Salir
        Button buttonSalir = (Button) v.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The ad is shown after the back navigation has been requested. If the ad has not
                // loaded yet, exit happens with no ad.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        // Repetir
        Button buttonAgain = (Button) v.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = (ImageButton) v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = v.findViewById(R.id.konfettiView);

        // 50 pieces per second for 5 seconds gives about 250 pieces for each tap.
        EmitterConfig cirEmitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(cirEmitter)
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

        // Method Rain
        rain();

        // Initialize the Admob Ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd; // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return v;
    }

    // Replace the current fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public void rain() {
        // 100 pieces per second for 5 seconds gives about 500 pieces, spread in all directions.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
     * An ad is shown only when none of the three subscriptions or the pro purchase is recorded as
     * true, and only if an ad has already loaded.
     */
    private void mostrarAnuncioInt(){
        // Check to see if subscribed
        boolean subscribeMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subscribeBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subscribeYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean purchasePro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!subscribeMonthly && !subscribeBiyearly && !subscribeYearly && !purchasePro) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
