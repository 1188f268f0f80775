package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.fragments;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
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

public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView textTittle = view.findViewById(R.id.tTittle);
        int titRut = Dia03ActTime.textRutina;
        textTittle.setText(titRut);

        TextView tDesc = view.findViewById(R.id.tDesc);
        int decRut = Dia03ActTime.textDesc;
        tDesc.setText(decRut);
        ImageView trofeo = view.findViewById(R.id.trofeo);

        Animation animScale = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animScale);

        // configuración del Button Salir
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();

                // ANUNCIO INTERSTICIAL
                //para evitar cargar publicidad si soy suscriptor!!
                mostrarAnuncioInt();
                //**********
            }
        });
        // FIN config Button Salir

        // configuración del Button Ejercicios de Stretching
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);

                // ANUNCIO INTERSTICIAL
                //para evitar cargar publicidad si soy suscriptor!!
                mostrarAnuncioInt();
                //**********
            }
        });
        // FIN config Button Ejercicios de Stretching

        // configuración del Button Repetir Entreno
        Button fButtonRepeat = view.findViewById(R.id.DoItAgain);
        fButtonRepeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new M1());
            }
        });
        // FIN config Button Repetir Entreno

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharinIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharinIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharinIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharinIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);


        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // Start a new burst of particles
                konfettiView.start(party);
            }
        });

        rain();

        //ANUNCIOS dentro de Fragment y no activity
        // **********************************
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }

                });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Create a transaction to handle fragment changes
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        // Replace the current fragment with the new one
        transaction.replace(R.id.content_main, fragment);

        // Commit the transaction to apply changes
        transaction.commit();
    }

    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

    private void mostrarAnuncioInt() {

        boolean mon = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean semi = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean anu = getSubscribeItemValueFromPref(SubsActivity.yearlyId);

        boolean life = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!mon && !semi && !anu && !life) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
