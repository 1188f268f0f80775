package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia10.Dia10;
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

    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        ((TextView) view.findViewById(R.id.tDia)).setText(Dia10.textDia);
        ((TextView) view.findViewById(R.id.tNumberDia)).setText(Dia10.nDia);
        ((TextView) view.findViewById(R.id.tTittle)).setText(Dia10.textRutina);
        ((TextView) view.findViewById(R.id.tDesc)).setText(Dia10.textDesc);

        //Animación para trofeo
        ImageView trofeo = ((ImageView) view.findViewById(R.id.trofeo));
        Animation r = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(r);

        //Salir
        ((Button) view.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Salir
                requireActivity().onBackPressed();
                //Mostrar anuncio intersticial
                mostrarAnuncioInt();
            }
        });

        //DoItAgain
        ((Button) view.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new M1());
            }
        });

        //Buttom Share
        ImageButton buttonShare = ((ImageButton) view.findViewById(R.id.buttonShare));
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        //Konfetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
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
                konfettiView.start(party);
            }
        });

        rain();

        // Inicializa el Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // El anuncio se cargó correctamente
                        // Se guarda para mostrarlo más adelante
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // El anuncio no se pudo cargar
                        mInterstitialAd = null;
                    }
                });


        return view;
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Lets confetti fall from the whole top edge of the view for five seconds.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }

    private void mostrarAnuncioInt(){
        // Verificar si se muestran anuncios y mostrarlo si la versión no es Pro
        boolean itemPurchased1 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean itemPurchased2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean itemPurchased3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean itemPurchased4 = getPurchaseItemValueFromPref(SubsActivity.proId);

        if(!itemPurchased1 && !itemPurchased2 && !itemPurchased3 && !itemPurchased4){
            // Verifica si el anuncio está cargado antes de mostrarlo
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
