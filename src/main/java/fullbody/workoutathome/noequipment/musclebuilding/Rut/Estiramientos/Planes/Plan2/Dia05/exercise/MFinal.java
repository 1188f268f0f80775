package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.exercise;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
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

    // Get the object of SharedPreferences
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
        return pref;
    }

    // this function will return the status of the key:- true/false
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    // this function will return the status of the key:- true/false
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes,container, false);

        //dia
        TextView dia = view.findViewById(R.id.tDia);
        dia.setText(Dia05.textDia);
        TextView nDia = view.findViewById(R.id.tNumberDia);
        nDia.setText(Dia05.nDia);

        //title
        TextView title = view.findViewById(R.id.tTittle);
        title.setText(Dia05.textRutina);

        //desc
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia05.textDesc);

        //trofeo
        ImageView trofeo = view.findViewById(R.id.trofeo);
        // define your animation
        final Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // apply it
        trofeo.startAnimation(anim);

        Button back = view.findViewById(R.id.buttonSalir);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFragment(new M1());
            }
        });

        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party =  new PartyFactory(emitterConfig)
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

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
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

    public void rain() {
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
    
    // mostrar el anuncio intersticial si no hay suscripción ni compra
    private void mostrarAnuncioInt() {
        boolean suscrip1 = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean suscrip2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean suscrip3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean pro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!suscrip1 && !suscrip2 && !suscrip3 && !pro) {
            if (mInterstitialAd != null) {
                Activity activityContext = getActivity();
                mInterstitialAd.show(activityContext);
            }
        } 
    }
}
