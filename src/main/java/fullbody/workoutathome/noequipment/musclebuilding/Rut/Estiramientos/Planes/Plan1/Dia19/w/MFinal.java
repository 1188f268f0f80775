package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia19.Dia19;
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
 * Closing screen of the day: shows the Dia19 texts, a trophy animation and confetti, and an
 * interstitial ad for users without a subscription or purchase.
 */
public class MFinal extends Fragment {



    //KONFETTI, COMIENZA
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    // Método para obtener el objeto SharedPreferences
    private SharedPreferences getPreferenceObject() {
        // Subscription and purchase flags are read from this named private preferences file, not
        // the default preferences.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    // Métodos para obtener valores de SharedPreferences
    public boolean getSubscribeItemValueFromPref(String itemName) {
        // A flag that was never stored counts as not subscribed.
        return getPreferenceObject().getBoolean(itemName, false);
    }

    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //aparecer plan
        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia19.textDia);

        //NUMERO DIA
        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia19.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia19.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia19.textDesc);

        //trofeo animado
        ImageView trofeo = view.findViewById(R.id.trofeo);
        // Crea y aplica la animación pulse
        Animation pulseAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // The trophy pulses using the breath animation as soon as the view is built.
        trofeo.startAnimation(pulseAnimation);

        //boton regresar
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Volver a la pantalla anterior
                requireActivity().onBackPressed();

                // The ad is requested after onBackPressed; it only appears if loading finished and
                // the user has neither a subscription nor the pro purchase.
                mostrarAnuncioInt();
            }

        });

        //Crear boton volver a hacerlo
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // "Do it again" restarts the day from the first exercise in the same container.
                Fragment fragment = new M1();
                loadFragment(fragment);

            }

        });

        //Crear boton share
        // Encuentra el botón y agrega un escuchador de clics
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Define el texto que quieres compartir
                String shareText = getContext().getResources().getString(R.string.url_App);

                // Crea una intención para compartir
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);

                // Inicia la actividad para compartir
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        // Inicializa el Drawable
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Crea el DrawableShape
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Obtiene el KonfettiView
        konfettiView = view.findViewById(R.id.konfettiView);

        // Configura el emisor para que emita durante 5 segundos (50 partículas por segundo)
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Built once and only started when the confetti view is tapped; angle 270 with spread 90
        // sends particles upward from the top edge.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                konfettiView.start(party); // Inicia el efecto de partículas.
            }

        });

        // The automatic falling confetti starts as soon as the view is created; the tap burst is
        // separate.
        rain();

        //AdMOB

        // Inicializar MobileAds
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Crear solicitud de anuncio intersticial y cargar anuncio
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads in the background; until onAdLoaded runs, mInterstitialAd stays null and
        // the exit button shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Clearing on failure keeps the null check in mostrarAnuncioInt from showing a
                // stale ad.
                mInterstitialAd = null;
            }
        });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazar  FrameLayout con el fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirme los cambios
        transaction.commit();

    }


    /**
     * This function is responsible to simulate rain on the screen.
     */
    public void rain() {
        // 100 particles per second for 5 seconds, about 500 in all, falling (angle 90) from
        // anywhere along the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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

    //KONFETTI
    //Comienza AdMob
    private InterstitialAd mInterstitialAd;
    /**
     * Any one of the three subscriptions or the pro purchase is enough to skip the ad.
     */
    private void mostrarAnuncioInt() {
        //verificar si el usuario está suscrito.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId) ){
            //FIN Verificar si el usuario está suscrito.
            // Verificar que el objeto InterstitialAd no sea nulo antes de llamar a show()
            if (mInterstitialAd != null) {
                // El objeto InterstitialAd ya se creó y se cargó el anuncio, por lo que se puede
                // mostrar
                mInterstitialAd.show(getActivity());
            }}
    }

}
