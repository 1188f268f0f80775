/*
 * Shows the end-of-day screen for this plan, filling its texts from Dia12's static fields, pulsing
 * the trophy image and raining confetti once the view is built. The view also preloads an
 * interstitial ad whose callback fills mInterstitialAd later, on its own schedule. Tapping exit
 * navigates back and then shows that ad, but only if it has loaded and none of the four
 * subscription or purchase flags is set. Do it again swaps this screen for M1 in the same
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia12.w.M1;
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
    private InterstitialAd mInterstitialAd;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Both flag getters read this one preferences file, and a missing key counts as false. On a
     * fresh install, every flag reads false, so the ad path stays open.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref; only the name differs, so purchase and
     * subscription keys share one file and one default.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Dia
        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia12.textDia);
        //Numero de Dia
        TextView tnDia = view.findViewById(R.id.tNumberDia);
        tnDia.setText(Dia12.nDia);
        //Titulo
        TextView tDescTitulo =view.findViewById(R.id.tTittle);
        tDescTitulo.setText(Dia12.textRutina);
        //Descripcion
        TextView tDescDes = view.findViewById(R.id.tDesc);
        tDescDes.setText(Dia12.textDesc);


        ImageView trofeoImageView = view.findViewById(R.id.trofeo);
        // Cargar la animación desde el archivo XML
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
// Aplicar la animación a la vista
        trofeoImageView.startAnimation(animation);


        // Instancia el botón
        Button buttonSalir = view.findViewById(R.id.buttonSalir);

// Agrega el listener para el botón
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llama al método onBackPressed() de la actividad
                requireActivity().onBackPressed();
                // Back navigation is triggered first, then the ad check runs. The ad, if any,
                // appears over whatever screen the back press leads to.
                mostrarAnuncioInt();
            }
        });

        // Instancia el botón
        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);

// Agrega el listener para el botón
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear una instancia del fragmento de destino
                M1 timerFragment = new M1();

                // Reemplazar el fragmento actual con el fragmento de destino
                loadFragment(timerFragment);
            }
        });


        // Obtén el ImageButton y establece un OnClickListener
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        // Shares the plain-text string resource url_App through the system chooser, whose title is
        // the fixed text "Share with".
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear el intent para compartir
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String linkGithub = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, linkGithub);


                // Iniciar el chooser de aplicaciones para compartir
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo becomes a confetti shape, reused by both the tap burst and rain(), so those
        // particles look like small logos.
        drawableShape = new Shape.DrawableShape(drawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);

        // 50 pieces per second for 5 seconds gives about 250 pieces per tap. Each piece lives 2000
        // ms and moves at speed 1 to 5.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);


        // Angle 270 with a 90-degree spread sends pieces upward in a fan. position(0.0, 0.0, 1.0,
        // 0.0) spreads the emitters across the whole top edge.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts a new burst of the same party, so quick taps stack bursts on top of each
        // other.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs the opening rain as soon as the view is built, before any tap and before the ad has
        // loaded.
        rain();


// Inicializar el SDK de Mobile Ads.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

// Crear una solicitud de anuncio.
        AdRequest adRequest = new AdRequest.Builder().build();

// Cargar un anuncio intersticial con la solicitud de anuncio.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            // This is the only place mInterstitialAd is set to an ad. Until this callback runs,
            // the field stays null and exit shows nothing.
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // El anuncio intersticial se ha cargado exitosamente
                mInterstitialAd = interstitialAd;
            }

            // A failed load leaves the field null. No code here retries the load, so that visit
            // passes with no ad.
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Ha ocurrido un error al cargar el anuncio intersticial
                mInterstitialAd = null;
            }
        });

        return view;
    }

    //Metodo para cargar fragmento al presionar boton
    public void loadFragment(Fragment fragment) {
        // replace() is committed without addToBackStack, so back does not return to the screen
        // being replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {

        // The opening rain emits 100 pieces per second for 5 seconds, about 500 pieces in all.
        // Angle 90 aims down, but the 360 spread scatters them every way. Speeds range from 0 to
        // 15, from emitters along the top edge between relative positions (0,0) and (1,0).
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

    /**
     * All four flags must be false and the ad must already be loaded. With a monthly subscription
     * stored as true, for example, the first check fails and no ad is shown.
     */
    private void mostrarAnuncioInt(){
        // Verificar si el usuario no tiene ninguna suscripción ni ha comprado la versión pro
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Mostrar el anuncio del interstitial
            if (mInterstitialAd != null) {
                // show() needs the host activity. The loaded ad object stays in the field
                // afterward, since nothing here clears it or loads a new one.
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
