package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w.M1;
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
 * End-of-day screen: shows the day's texts, plays confetti, and loads an interstitial ad that is
 * shown on exit for users with no subscription or purchase.
 */
public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Subscription and purchase flags live in this named preference file, not in the default
     * preferences the exercise screens use.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so no stored record means not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        boolean Result = getPreferenceObject().getBoolean(key, false);
        return Result;
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        boolean Result = getPreferenceObject().getBoolean(key, false);
        return Result;
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textViewdia = view.findViewById(R.id.tDia);
        textViewdia.setText(Dia16.textDia);

        TextView textViewnumerodia = view.findViewById(R.id.tNumberDia);
        textViewnumerodia.setText(Dia16.nDia);

        TextView textViewTittle = view.findViewById(R.id.tTittle);
        textViewTittle.setText(Dia16.textRutina);

        TextView textViewdescrip = view.findViewById(R.id.tDesc);
        textViewdescrip.setText(Dia16.textDesc);

        ImageView imageViewtrofeo = view.findViewById(R.id.trofeo);
        // Cargar el Animation desde el archivo XML
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Iniciar la animación en el ImageView
        imageViewtrofeo.startAnimation(animation);

        Button buttonSalir=view.findViewById(R.id.buttonSalir);

        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View argument) {
                // Back is triggered before the ad is shown, so the ad appears over whatever screen
                // the back press leads to.
                requireActivity().onBackPressed();

                // Mostrar el anuncio intersticial si corresponde
                mostrarAnuncioInt();
            }
        });

        Button buttonDoItAgain=view.findViewById(R.id.DoItAgain);

        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View argument) {
                // Restarts the day from the first exercise in this same container.
                loadFragment(new M1());
            }
        });

        // Agregar un OnClickListener al ImageButton
        ImageButton imageButtonShare=view.findViewById(R.id.buttonShare);
        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear un intent para compartir el enlace de la aplicación
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });



        // Obtener el Drawable desde los recursos
        Drawable drawableLogo = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // Crear un DrawableShape
        drawableShape = new Shape.DrawableShape(drawableLogo, true);

        // Obtener una referencia a la KonfettiView
        konfettiView = view.findViewById(R.id.konfettiView);

        // Configurar el emisor de confeti
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Configurar la vista de confeti
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Establecer un listener para la KonfettiView
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hacer que la vista de confeti brote al hacer clic
                konfettiView.start(party);
            }
        });

        // Confetti rains once on opening; tapping the confetti view fires the separate burst built
        // above.
        rain();

        // Loading the ad does not wait for this initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Crear un nuevo AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();

        // Cargar el anuncio intersticial utilizando el método InterstitialAd.load()
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stays null until loading succeeds; an exit pressed before then shows no
                        // ad.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                }
        );

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Obtener el FragmentManager y iniciar una transacción de fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el contenido del fragmento con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }

    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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

    private void mostrarAnuncioInt() {
        // The ad shows only when none of the three subscriptions nor the one-time purchase is
        // recorded, and only if one has loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Mostrar el anuncio intersticial
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
