package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * End screen for day 6. It shows confetti and offers sharing, cool-down and a restart with M1,
 * plus an interstitial ad for users without a subscription or purchase.
 */
public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * All subscription and purchase flags are read from the private file "MyPrf2023_1".
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", getActivity().MODE_PRIVATE);
    }

    /**
     * Same lookup as getPurchaseItemValueFromPref. A missing key reads as false, so with no stored
     * flags the ad is shown.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView textTitulo = view.findViewById(R.id.tTittle);
        textTitulo.setText(Dia06ActTime.textRutina);

        TextView textDesc = view.findViewById(R.id.tDesc);
        textDesc.setText(Dia06ActTime.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation runs first, and the ad, if one has loaded, is shown afterwards.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cool-down activity is started before the ad is shown.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });

        Button button = view.findViewById(R.id.DoItAgain);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M1 ready = new M1();
                loadFragment(ready);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.setType("text/plain");
                // Only the text of R.string.url_App is shared, through the system chooser.
                i.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App) );
                getContext().startActivity(Intent.createChooser(i, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Burst on tap: 50 pieces per second for 5 seconds, 250 in total. Angle 270 with a
        // 90-degree spread, emitted along the whole top edge, each piece living 2000 ms.
        Party party = new PartyFactory(new Emitter((long) 5, TimeUnit.SECONDS).perSecond(50))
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
                konfettiView.start(party);
            }
        });

        // Must run after drawableShape and konfettiView are assigned, since rain() uses both.
        rain();


        // The completion callback is empty. The interstitial load below starts without waiting for
        // it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous. Until onAdLoaded runs, or after a failure, mInterstitialAd is
        // null and no ad appears.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                mInterstitialAd = ad;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError adError) {
                mInterstitialAd = null;
            }
        });


        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain(){
        // 100 pieces per second for 5 seconds, 500 in total. Angle 90 with a full 360-degree
        // spread, starting anywhere along the top edge.
        EmitterConfig emitterConfig = new Emitter((long) 5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

// Set the Party to the KonfettiView and start the animation
        konfettiView.start(party);
    }

    /**
     * The ad is shown only when none of the monthly, biyearly or yearly subscriptions and not the
     * pro purchase is stored as true, and only if an ad has already loaded.
     */
    private void mostrarAnuncioInt() {
        boolean isSubscribed = getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId );
        if (!isSubscribed) {
            // El anuncio se mostrará solo si mInterstitialAd está cargado
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
