/*
 * Shows the completion screen for the day's routine: the routine title and description from
 * Dia06ActTime, a breathing trophy, confetti, and buttons to leave, stretch, repeat or share. An
 * interstitial ad is requested while the view is built and stored in mInterstitialAd. Only the
 * leave and stretching handlers try to show it, through mostrarAnuncioInt, which skips the ad when
 * a subscription or the pro purchase is flagged in a private preferences file, or when no ad has
 * loaded yet. Confetti plays once on entry through rain(), and a different party plays each time
 * the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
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

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    /**
     * Null until a load succeeds and again after a failed load; mostrarAnuncioInt reads it.
     */
    private InterstitialAd mInterstitialAd;

    //Obtencion del objeto de preferencias compartidas
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; both flag lookups below read this same file.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    //Gets el valor asociado con el ID de suscripción (subscribeId)
    public boolean getSubscribeItemValueFromPref(String subsId) {
        // A missing key reads as false, so a user with no stored entry counts as not subscribed.
        return getPreferenceObject().getBoolean(subsId, false);
    }

    //Gets el valor asociado con el ID de la compra (proId)
    public boolean getPurchaseItemValueFromPref(String proId) {
        // Same boolean lookup as the subscription check, used here for SubsActivity.proId.
        return getPreferenceObject().getBoolean(proId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View gestureRouteView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // Obtener el título y la descripción de la rutina
        int textRutina = Dia06ActTime.textRutina;
        // Both values are string resource IDs, so setText(int) resolves them, and an invalid ID
        // makes it throw.
        int textDesc = Dia06ActTime.textDesc;


        // Actualizar las TextViews tTittle y tDesc con los valores obtenidos
        TextView tTittle = gestureRouteView.findViewById(R.id.tTittle);
        tTittle.setText(textRutina);

        TextView tDesc = gestureRouteView.findViewById(R.id.tDesc);
        tDesc.setText(textDesc);

        //animacion de trofeo
        ImageView trofeo = gestureRouteView.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        //Aplicar la animación al trofeo
        trofeo.startAnimation(breathAnimation);




        // Agregar funcionalidad para salir de la pantalla actual al presionar el botón "salir"
        Button salirButton = gestureRouteView.findViewById(R.id.buttonSalir);
        // Leave requests back navigation first and then runs the ad check on the same activity;
        // without a loaded ad, or with a plan flagged, only the back navigation happens.
        salirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regresar a la pantalla anterior
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });


        // Agregar funcionalidad para ir a la pantalla CoolDownAct al presionar el botón "stretching"
        Button stretchingButton = gestureRouteView.findViewById(R.id.buttonStretching);
        stretchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ir a la pantalla CoolDownAct
                startActivity(new Intent(getContext(), CoolDownAct.class));

                // CoolDownAct is started before the same ad check runs.
                mostrarAnuncioInt();
            }
        });

        // Agregar funcionalidad para hacerlo nuevamente al presionar el botón "DoItAgain"
        Button DoItAgainButton = gestureRouteView.findViewById(R.id.DoItAgain);
        DoItAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating replaces this screen in R.id.content_main with a new ExerciseFragment
                // and tries to show no ad.
                loadFragment(new ExerciseFragment());
            }
        });


        // Agregar funcionalidad para compartir la app
        ImageButton buttonShare = gestureRouteView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Obtener la URL desde strings.xml
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource, and the chooser asks which app
                // to send it with.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //-----------------------Generar lluvia de confeti---------------------------------------
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Kept in a field because rain() mixes the same logo shape into its confetti.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = gestureRouteView.findViewById(R.id.konfettiView);

        // Tap party emits for 5 seconds at 50 pieces per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Angle 270 with a 90 spread, speeds 1 to 5, a 2000 ms lifetime, and an emitter strip
        // along the top edge from relative x 0.0 to 1.0, mixing thin rectangles with the logo.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap restarts the party built once above; it is final so the listener can capture
        // it.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // rain() uses konfettiView and drawableShape, so it has to run after both are assigned.
        rain();

        //----------------------------------Anuncios--------------------------------------------
        // Inicializacion del SDK de Google Mobile Ads.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Cargar el anuncio intersticial
        AdRequest adRequest2 = new AdRequest.Builder().build();
        // Loading finishes later through the callback; until onAdLoaded runs, mInterstitialAd
        // stays null and no ad can be shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load clears the field, so later show attempts do nothing.
                        mInterstitialAd = null;
                    }
                });

        return gestureRouteView;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; this fragment is replaced in R.id.content_main, and
        // commit queues the change to run later.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Entry burst: 5 seconds at 100 per second, about 500 pieces, with a 360 spread, speeds 0
        // to 15 and spawn points anywhere along the top edge, using four colours.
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

    //------Mostrar el anuncio intersticial si el usuario no tiene suscripción ni compra ---------------------
    private void mostrarAnuncioInt() {
        // The ad is considered only when the monthly, biyearly and yearly subscription flags and
        // the pro purchase flag are all false; any one true flag suppresses it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Null means the ad has not loaded yet or failed to load, and then nothing is shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
