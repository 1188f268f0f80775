package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.exercise;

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
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent03.M3_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * End-of-routine screen. It shows texts from M3_3Activity, plays confetti, and offers exit,
 * cool-down, repeat and share. Exit and cool-down may show an interstitial ad.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private nl.dionsegijn.konfetti.core.models.Shape.DrawableShape drawableShape = null;

    /**
     * All subscription and purchase flags are read from this one private preference file.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * A key that was never written reads as false, which counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String pref_name) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(pref_name, false); }
    /**
     * This is the same lookup as getSubscribeItemValueFromPref; only the key passed in differs.
     */
    public boolean getPurchaseItemValueFromPref(String pref_name) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(pref_name, false); }

    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        // Textos
        TextView textView = view.findViewById(R.id.tTittle);
        textView.setText(M3_3Activity.textTitulo);
        TextView textDesc = view.findViewById(R.id.tDesc);
        textDesc.setText(M3_3Activity.textDesc);
        // trofeo Animation
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        //botones
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is triggered first, then the ad check runs from the same click.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cool-down activity is started first, then the ad check runs.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This replaces the screen with a new M1 instance, not added to the back stack.
                loadFragment(new M1());

            }
        });
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String sAux = getContext().getResources().getString(R.string.url_App); // Texto a compartir
                sendIntent.putExtra(Intent.EXTRA_TEXT, sAux);
                // The shared text comes from R.string.url_App, and the chooser lets the user pick
                // the receiving app.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });
        // Crea un drawable (puedes cambiar esto por cualquier drawable que desees)
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Crea un DrawableShape a partir del drawable
        drawableShape = new nl.dionsegijn.konfetti.core.models.Shape.DrawableShape(drawable, true);
        // Inicializa el KonfettiView y configura la lluvia de partículas
        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 particles per second for 5 seconds, about 250 in all, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // position(0.0, 0.0, 1.0, 0.0) spreads the emission across the full width along the top
        // edge.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new nl.dionsegijn.konfetti.core.models.Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Inicia la lluvia de partículas solo cuando se hace clic en KonfettiView
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // rain() uses konfettiView and drawableShape, so this call must stay after both are
        // assigned.
        rain();
        /* ****************************************************************Interstitial AD */
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // carga del anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // A fresh ad is requested each time this view is built. mInterstitialAd stays null until
        // it arrives.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }
                    // On failure the field is null, so mostrarAnuncioInt shows nothing.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Automatic shower, started once when the view is built: 100 particles per second for 5
     * seconds, about 500 in all, emitted along the whole top edge.
     */
    public void rain(){
        // lluvia de partículas durante 5 segundos
                EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
                konfettiView.start(
                        new PartyFactory(emitter)
                                .angle(90) // Ángulo hacia abajo
                                .spread(360) // Difundir las partículas alrededor del ángulo
                                .shapes(Arrays.asList(nl.dionsegijn.konfetti.core.models.Shape.Square.INSTANCE, nl.dionsegijn.konfetti.core.models.Shape.Circle.INSTANCE, drawableShape))
                                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                                .setSpeedBetween(0f, 15f)
                                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                                .build()
                );
            }

    // metodo para el Interstitial Ad
    private void mostrarAnuncioInt() {
        //Verificar si el usuario es premium-Subs
        boolean isPremiumMonthlySubscribed = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isPremiumBiYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isPremiumYearlySubscribed = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        //Verificar si el usuario compro la opcion lifeTime
        boolean isLifetimePremiumPurchased = getPurchaseItemValueFromPref(SubsActivity.proId);
        // Mostrar el anuncio intersticial sólo si el usuario no tiene ninguna suscripción ni la compra Premium
        if (!isPremiumMonthlySubscribed && !isPremiumBiYearlySubscribed && !isPremiumYearlySubscribed && !isLifetimePremiumPurchased) {
            // Any one of the three subscriptions or the lifetime purchase suppresses the ad. If
            // the ad has not loaded yet, nothing is shown and the click goes on without it.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity()); }
        }
    }

}
