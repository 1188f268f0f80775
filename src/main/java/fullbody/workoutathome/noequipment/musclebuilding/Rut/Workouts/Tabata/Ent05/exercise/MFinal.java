/*
 * Shows the completion screen of the Tabata 05 session: a title and description from Tabata05Act,
 * a pulsing trophy, confetti, and buttons to exit, open CoolDownAct, restart with M1 or share the
 * app link. While the view is built it also starts loading an interstitial ad into
 * mInterstitialAd. The exit and stretching buttons then call mostrarAnuncioInt, which shows that
 * ad only when it has loaded and none of the four subscription or purchase flags in the
 * MyPrf2023_1 preferences is true. rain() fires once on creation, and tapping the confetti view
 * launches an upward burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w.M1;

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
     * Stays null until the load callback delivers an ad and is reset to null on failure, so
     * mostrarAnuncioInt skips showing when nothing is ready.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; getActivity() must be non-null, so this works only while
        // the fragment is attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Reads a boolean from the MyPrf2023_1 file with a default of false, so a key that was never
     * written counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String string) {
        return getPreferenceObject().getBoolean(string, false);
    }

    /**
     * Reads the same preference file, also with a default of false, so an absent purchase key
     * counts as not purchased.
     */
    public boolean getPurchaseItemValueFromPref(String string) {
        return getPreferenceObject().getBoolean(string, false);
    }

    private KonfettiView konfettiView = null;
    /**
     * Set in onCreateView and used by both the tap burst and rain(), so it must be assigned before
     * rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflar el layout
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // Asignar el título a tTittle
        TextView textView1 = rootView.findViewById(R.id.tTittle);
        // Title and description come from static fields on Tabata05Act, not from fragment
        // arguments.
        textView1.setText(Tabata05Act.textTitulo);

        // Asignar la descripción a tDesc
        TextView textView2 = rootView.findViewById(R.id.tDesc);
        textView2.setText(Tabata05Act.textDesc);

        // Aplicar animación a la imagen trofeo
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(myAnim);

        // Obtener una referencia al botón con el id buttonSalir
        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);

        // Configurar un listener para el evento de clic
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Llama onBackPressed si estás en un fragmento dentro de una actividad
                requireActivity().onBackPressed();
                // Requested after onBackPressed; the ad is shown on getActivity() only if
                // mostrarAnuncioInt's checks pass.
                mostrarAnuncioInt();
            }
        });

        // Obtener una referencia al botón con el id buttonStretching
        Button buttonStretching = rootView.findViewById(R.id.buttonStretching);

        // Configurar un listener para el evento de clic
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crear un Intent para iniciar una nueva actividad
                Intent intent = new Intent(getContext(), CoolDownAct.class);

                // Iniciar la actividad con el Intent
                startActivity(intent);
                // Called after CoolDownAct has been started; whether an ad appears is decided by
                // mostrarAnuncioInt.
                mostrarAnuncioInt();

            }
        });
        // Obtener una referencia al botón con el id DoItAgain
        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);

        // Configurar un listener para el evento de clic
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the session by putting M1 into content_main in place of this screen.
                loadFragment(new M1());
            }
        });

        //boton compartir
        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");


                // The shared text is the url_App string resource; the chooser lets the user pick
                // the receiving app.
                String shareMessage = getContext().getResources().getString(R.string.url_App);


                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);


                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));


            }
        });


        //Sparkle con rain
        Drawable sparkleDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(sparkleDrawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits 50 particles per second for 5 seconds, about 250 in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // An angle of 270 sends particles upward with a 90-degree spread, from anywhere along the
        // top edge (x from 0.0 to 1.0, y 0.0), and each particle lives 2,000 ms.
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
                // Each tap starts this party again, so repeated taps add more bursts.
                konfettiView.start(party);
            }
        });
        // Must come after konfettiView and drawableShape are assigned, because rain() uses both.
        rain();

        //anuncio completo
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });




        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous, so a button click made before the callback arrives finds
        // mInterstitialAd still null and shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });



        return rootView;


    }
    /**
     * Same container swap as the exercise screens: content_main is replaced without a back-stack
     * entry.
     */
    public void loadFragment(Fragment f) {
        // Obtener el FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Comenzar una transacción de fragmento
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplazar el fragmento actual en el contenedor con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, f);

        // Confirmar la transacción
        fragmentTransaction.commit();
    }

    /**
     * Builds a downward shower across the whole top edge: 100 particles per second for 5 seconds
     * (about 500), spread over 360 degrees, mixing squares, circles and the logo shape, with
     * speeds from 0 to 15 and colours taken from the four-value array.
     */
    public void rain(){ Integer[] rainbowColors = new Integer[]
            {
                    16572810, 16740973, 16003181, 11832815
            };
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90) // Le dará un efecto de emanar desde arriba, hacia abajo
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(rainbowColors)) // indica que los colores sean de nuestra complacencia (Aquellos declarados dentro del array)
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();


        // Starts immediately, so konfettiView must already have been found, which holds only once
        // onCreateView has assigned it.
        konfettiView.start(party);
    }

    /**
     * Shows the interstitial only when monthlyId, biyearlyId, yearlyId and proId all read false
     * and an ad has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt() {
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)
        ){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());

            }
        }
    }
}
