/*
 * Closing screen for day 3 of the plan. onCreateView fills the routine title and description from
 * static fields of Dia03ActTime, pulses the trophy, starts a confetti rain at once and replays a
 * second confetti burst on each tap. It also wires the share, exit, redo and stretching buttons.
 * It starts loading an interstitial ad into mInterstitialAd. mostrarAnuncioInt shows that ad after
 * exit or stretching, but only when no subscription or purchase flag is set in the preference file
 * "MyPrf2023_1".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w;

import android.annotation.SuppressLint;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment;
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
     * Mode 0 is Context.MODE_PRIVATE. Because it goes through getActivity(), this lookup only
     * works while the fragment is attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemKey){
        return getPreferenceObject().getBoolean(itemKey,false);
    }
    /**
     * This is the same lookup as getSubscribeItemValueFromPref against the same file. Purchase and
     * subscription keys differ only in which SubsActivity id is passed.
     */
    public boolean getPurchaseItemValueFromPref(String itemKey){
        return getPreferenceObject().getBoolean(itemKey,false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tittle = rootView.findViewById(R.id.tTittle);
        // The text is read once, when the view is built, so a later change to these static fields
        // is not shown until the view is created again.
        tittle.setText(Dia03ActTime.textRutina);
        TextView desc = rootView.findViewById(R.id.tDesc);
        desc.setText(Dia03ActTime.textDesc);
        Animation breathAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        trofeo.startAnimation(breathAnim);

        ImageButton shareButton = (ImageButton) rootView.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.setType("text/plain");
                        sendIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                        getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
                    }
                });

        Button buttonSalir = (Button) rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The back press runs first and the ad is shown afterwards through
                        // getActivity(), so the ad appears over whatever screen the back press
                        // leaves.
                        requireActivity().onBackPressed();
                        mostrarAnuncioInt();
                    }
                });

        Button doItAgain = (Button) rootView.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // This replaces the final screen with a fresh ExerciseFragment through
                        // loadFragment, so the day's first exercise screen takes its place.
                        loadFragment(new ExerciseFragment());
                    }
                });

        Button stretching = (Button) rootView.findViewById(R.id.buttonStretching);

        stretching.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Obtener el contexto
                        Context Context = getContext();
                        // Crear un Intent para iniciar la actividad de estiramientos
                        Intent miIntent = new Intent(Context, CoolDownAct.class);
                        // Iniciar la actividad de estiramientos
                        startActivity(miIntent);
                        // The ad is requested after startActivity, so when it shows it appears on
                        // top of the stretching screen.
                        mostrarAnuncioInt();
                    }
                });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

// Configura el KonfettiView y agrega la lluvia de drawables
        konfettiView = rootView.findViewById(R.id.konfettiView);
        // 5 seconds at 50 pieces per second gives about 250 pieces for each tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with spread 90 aims the pieces between 225 and 315 degrees. The position spans
        // the full width of the top edge, and each piece lives 2000 ms. The party is built once
        // and reused for every tap.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0d, 0d, 1.0d, 0.0d)
                .build();

// Agrega el listener para iniciar la lluvia al hacer clic en el KonfettiView
        konfettiView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Each tap starts another run of the same party, even if an earlier one is
                        // still playing.
                        konfettiView.start(party);
                    }
                });
        // The rain runs as soon as the view is created, so it needs konfettiView and drawableShape
        // set above it.
        rain();

        // The completion listener does nothing, and the ad load below is issued straight away
        // without waiting for initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }});

        AdRequest adRequest = new AdRequest.Builder().build();
        //Anuncio interstitial
        InterstitialAd.load(this.getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // This stores the loaded ad, which mostrarAnuncioInt can then show.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // On failure the field is reset to null, so a later mostrarAnuncioInt call
                        // shows nothing.
                        mInterstitialAd = null;
                    }
                });

        return rootView;
    }

    /**
     * The transaction calls no addToBackStack, so pressing back after the swap does not bring this
     * screen back.
     */
    @SuppressLint("ResourceType")
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Definir la configuración del emisor de la lluvia de drawables
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
    //Anuncio intersticial
    private InterstitialAd mInterstitialAd;
    //Muestra el anuncio intersticial si no hay suscripción ni compra activa

    private void mostrarAnuncioInt() {
        // All four flags must be false for an ad to show. For example, if only the yearlyId flag
        // is true, the whole condition fails and nothing is shown.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The field is still null if loading has not finished or has failed, and in either
            // case the tap just skips the ad.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
