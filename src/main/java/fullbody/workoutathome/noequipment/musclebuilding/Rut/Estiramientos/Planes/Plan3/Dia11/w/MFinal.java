/*
 * Fills four text views from Dia11 statics, starts a breathing animation on the trophy, and rains
 * confetti once. It also sets up a confetti burst that plays on each tap. The exit button goes
 * back through the activity, DoItAgain restarts the day, and the share button sends the app link.
 * The interstitial is requested in onCreateView and stored in mInterstitialAd by the load
 * callback; mostrarAnuncioInt can show it only after that callback has run.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.w;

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
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia11.countdown.ExerciseTimerFragment;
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
 * End-of-day screen. It shows the Dia11 summary texts, runs confetti, and preloads an interstitial
 * ad that is shown on exit only to users with no subscription or purchase.
 */
public class MFinal extends Fragment {
    //konfetti
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView and used by both the tap burst and rain, so it
     * must be set before rain runs.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; getActivity() requires the fragment to be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key reads as false, so a user with no stored entry counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        // Obtenemos el valor del item
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Reads the same preferences file and key space as the subscription check; the two methods
     * differ only in name.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        // Obtenemos el valor del item
        return getPreferenceObject().getBoolean(itemId, false);
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        // These texts come from static Dia11 fields and reflect whatever Dia11 holds when this
        // view is created.
        tDia.setText(Dia11.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia11.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia11.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia11.textDesc);

        ImageView icon = view.findViewById(R.id.trofeo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        icon.startAnimation(animation);

        //boton de salida
        Button exitButton = view.findViewById(R.id.buttonSalir);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back step is requested first, and the ad, if one is loaded, is shown after
                // it.
                requireActivity().onBackPressed(); // Llama a onBackPressed() para volver atrás en la pila de fragmentos
                mostrarAnuncioInt();
            }
        });

        //boton cargar otra vez la rutina desde el primer ejercicio
        Button reLoadButton = view.findViewById(R.id.DoItAgain);
        reLoadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day from ExerciseTimerFragment by replacing this fragment in
                // content_main.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        //boton de compartir
        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource; createChooser asks the user to
                // pick a target app each time.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        // Obtener una referencia al recurso drawable
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

// Crear el DrawableShape a partir del recurso drawable
        drawableShape = new Shape.DrawableShape(drawable, true);

        //Konfetti
        konfettiView = view.findViewById(R.id.konfettiView);
        // Fiesta con el drawable que se lanza al hacer clic en el KonfettiView
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle( 0.2f), drawableShape)

                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap restarts the same prebuilt Party.
                konfettiView.start(party);
            }
        });

        // Called after konfettiView and drawableShape are assigned, because rain reads both.
        rain();

        // The completion listener is empty, and the ad load below is issued at once without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {


            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        String adUnitId = getResources().getString(R.string.interstitial_ad_unit_id);
        InterstitialAd.load(getContext(), adUnitId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The field stays null until this callback runs, so an exit tap before
                        // then shows no ad.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // A failed load leaves the field null, which mostrarAnuncioInt treats as
                        // no ad.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces the fragment in content_main without adding the transaction to the back stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public void rain() {

        // Emits 100 pieces per second for 5 seconds, about 500 pieces. Angle 90 with spread 360
        // scatters them in every direction from anywhere along the top edge, at speeds from 0 to
        // 15.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        konfettiView.start(new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());

    }

    /**
     * Assigned only by the load callback in onCreateView.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    private void mostrarAnuncioInt() {
        // Comprobamos si el usuario se ha suscrito a cualquiera de las opciones
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Si el usuario no se ha suscrito, muestra el anuncio
            if (mInterstitialAd != null) {
                // getActivity() supplies the host activity for the ad, so the fragment must still
                // be attached.
                mInterstitialAd.show(getActivity());
            }
        }
        // Si el usuario se ha suscrito, no muestra el anuncio
    }


}
