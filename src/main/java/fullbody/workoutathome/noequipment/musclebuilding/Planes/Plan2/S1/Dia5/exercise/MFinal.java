package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia5.Dia05ActTime;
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
 * Closing screen of the routine. It shows the routine title and description, runs a confetti burst
 * on open, and offers exit, cool-down, repeat and share. Exit and cool-down may also show an
 * interstitial ad.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    private InterstitialAd mInterstitialAd;

    // Obtener las preferencias compartidas
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. The purchase flags are read from this named file, not from the
        // default preferences that the exercise screens use.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both getters read the same file and default to false, so a missing key counts as not bought
     * and ads stay enabled.
     */
    public boolean getSubscribeItemValueFromPref(String valuetoPref) {
        return getPreferenceObject().getBoolean(valuetoPref, false);
    }

    public boolean getPurchaseItemValueFromPref(String valuetoPref) {
        return getPreferenceObject().getBoolean(valuetoPref, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = (TextView) view.findViewById(R.id.tTittle);
        tTittle.setText(Dia05ActTime.textRutina);

        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(Dia05ActTime.textDesc);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button button1 = (Button) view.findViewById(R.id.buttonSalir);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                // The ad is requested after back has been triggered, and it only shows if one has
                // already loaded.
                mostrarAnuncioInt();
            }
        });

        Button button2 = (Button) view.findViewById(R.id.buttonStretching);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        // Botón que reinicia rutina
        Button buttonTry = (Button) view.findViewById(R.id.DoItAgain);
        buttonTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This starts the routine over by replacing this screen with a new M1.
                loadFragment(new M1());
            }
        });

        // Botón para compartir el resultado de la rutina
        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        // Config que crea efecto de lluvia para trofeo al terminar rutina
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        boolean drawableShapeTint = true;
        drawableShape = new Shape.DrawableShape(drawable, drawableShapeTint);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // The emitter runs 5 seconds at 50 per second, which gives 250 pieces for each tap on the
        // confetti view.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 fires upward, with spread 90 allowing 45 degrees either side. The position
        // spans the whole top edge, from x 0 to x 1 at y 0.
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
                konfettiView.start(party);
            }
        });

        // Invoco el método que crea efecto de lluvia para trofeo al terminar rutina
        rain();

        // The completion listener is empty, and the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Carga el anuncio de pantalla completa
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // After a failure no ad is shown from this screen, and nothing here retries the
                // load.
                mInterstitialAd = null;
            }
        });

        return view;
    }

    /**
     * This replaces whatever fills content_main. The transaction is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    // Método que crea efecto de lluvia para trofeo al terminar rutina
    public void rain() {
        // The emitter runs 5 seconds at 100 per second, which gives 500 pieces. They start from
        // across the top edge and fly in every direction.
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

    /**
     * This shows the interstitial only when none of the four subscription or purchase flags is
     * set. Otherwise, or while no ad has loaded, it does nothing.
     */
    private void mostrarAnuncioInt() {
        // Validaciones para ocultar anuncios por completar subscripciones Mensuales, Bi-Anuales o Anuales
        // O por efectuar la compra de lifetime
        boolean proAdsMonthly_refresh = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean proAdsBiYearly_refresh = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean proAdsYearly_refresh = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean proAdsLiftTime_refresh = getPurchaseItemValueFromPref(SubsActivity.proId);
        if (!proAdsMonthly_refresh && !proAdsBiYearly_refresh && !proAdsYearly_refresh && !proAdsLiftTime_refresh) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
