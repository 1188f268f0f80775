package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.fragments;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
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

    // Shared Pref
    public boolean getSubscribeItemValueFromPref(String subscribedItemKey) {
        return getPreferenceObject().getBoolean(subscribedItemKey, false);
    }
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    // Shared para Consumibles
    public boolean getPurchaseItemValueFromPref(String proId) {
        return getPreferenceObject().getBoolean(proId, false);
    }

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // Titulo y Desde donde se entra:
        // **************************************************************************************

        TextView tituloFinal = rootView.findViewById(R.id.tTittle);
        tituloFinal.setText(M06Act.textTitulo);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(M06Act.textDesc);

        // Animación de Activity_Final:
        // **************************************************************************************
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation); // Inicia la animación.


        // Home button
        // **************************************************************************************
        Button buttonHome = rootView.findViewById(R.id.buttonSalir);
        buttonHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requireActivity().onBackPressed();

                // Mostrar un anuncio intersticial

                mostrarAnuncioInt();

            }

        });


        // Do it again button
        // **************************************************************************************
        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(new M1());

            }

        });


        // Share
        // **************************************************************************************
        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String Share_Text = getContext().getResources().getString(R.string.url_App);//Your share text
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Share_Text);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });




        // **************************************************************************************
        // Animación:
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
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
                konfettiView.start(party);
            }

        });

        rain();


        // Initialize the Mobile Ads SDK.
        // ************************************************************************************
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Interstitial Ad:
        // **************************************************************************************
        AdRequest adRequest2 = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd){
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError){
                mInterstitialAd = null;
            }
        });

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f,15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    // Interstitial Ad:
    // **************************************************************************************
    private void mostrarAnuncioInt() {
        boolean sub4 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean sub5 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean sub6 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean sub1 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!sub4 && !sub5 && !sub6 && !sub1) {

        if (mInterstitialAd != null) {
            mInterstitialAd.show(getActivity());
        }
    }}
}
