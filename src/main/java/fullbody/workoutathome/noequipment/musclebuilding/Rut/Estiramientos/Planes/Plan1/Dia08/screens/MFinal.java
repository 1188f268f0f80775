package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.screens;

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
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w.M1;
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
 * The end-of-day screen. It shows the day summary and confetti, lets the user repeat from M1 or
 * share, and shows an interstitial ad to users who have not paid.
 */
public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject(){
        // Purchase flags are read from the "MyPrf2023_1" file. This is not the default preferences
        // file that the exercise screens use.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String productId){
        // A product id with no stored entry counts as not subscribed.
        boolean subscribeItem=getPreferenceObject().getBoolean(productId,false);
        return subscribeItem;
    }
    public boolean getPurchaseItemValueFromPref(String productId){
        boolean subscribeItem=getPreferenceObject().getBoolean(productId,false);
        return subscribeItem;
    }


    //FETTI
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @androidx.annotation.Nullable ViewGroup container, @androidx.annotation.Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        // Setear datos en la vista final
        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia08.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia08.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia08.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia08.textDesc);

        // Configurar la animación del trofeo
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(view1 -> {
            // Volver a la pantalla anterior
            requireActivity().onBackPressed();

            // Mostrar un anuncio intersticial
            mostrarAnuncioInt();
        });

        // Botón para repetir la rutina
        Button buttonHacerOtro = view.findViewById(R.id.DoItAgain);
        buttonHacerOtro.setOnClickListener(view1 -> {
            loadFragment(new M1());
        });

        ImageButton bShare = view.findViewById(R.id.buttonShare);
        bShare.setOnClickListener(view1 -> {
            // Crear el Intent para compartir
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

            // Lanzar el share intent
            getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
        });

        // Configuración del Konfetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Configurar la lluvia de colores (Konfettis)
        konfettiView = view.findViewById(R.id.konfettiView);
        // This emitter runs for 5 seconds at 50 pieces per second, which is about 250 pieces for
        // each tap.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The same Party object is started again on every tap.
        konfettiView.setOnClickListener(view1 -> konfettiView.start(party));  // Reuse party

        // Lluvia de confeti
        rain();

        // Inicializar AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // Configurar el anuncio intersticial
        AdRequest adRequest = new AdRequest.Builder().build();
        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and no ad is
        // shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Clearing the ad on failure makes mostrarAnuncioInt skip showing it.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    // Método para cargar un nuevo fragmento
    public void loadFragment(Fragment fragment) {
        // This replaces content_main without adding a back stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Función de lluvia de confeti
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0).between(
                                        new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * The ad is shown only when none of the three subscriptions and no pro purchase are stored as
     * true, and only if an ad has finished loading.
     */
    private void mostrarAnuncioInt() {
        boolean isSubscribedMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isSubscribedBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isSubscribedYearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isProUpgrade = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!(isSubscribedMonthly || isSubscribedBiyearly || isSubscribedYearly || isProUpgrade)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
