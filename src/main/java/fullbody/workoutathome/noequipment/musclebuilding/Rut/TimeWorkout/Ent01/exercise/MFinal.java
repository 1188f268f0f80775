package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.Time01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent01.w.M1;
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

    public boolean getSubscribeItemValueFromPref(String wholePackageName) {
        SharedPreferences prefObject = getPreferenceObject();
        return prefObject.getBoolean(wholePackageName, false);
    }

    public boolean getPurchaseItemValueFromPref(String theItemKey) {
        SharedPreferences prefObject = getPreferenceObject();
        return prefObject.getBoolean(theItemKey, false);

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        TextView tDesc = view.findViewById(R.id.tDesc);

        tTittle.setText(Time01Act.textTitulo);
        tDesc.setText(Time01Act.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(anim);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);
                mostrarAnuncioInt();
            }
        });


        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                M1 fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND); shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App)); getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable,true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Initialize a new Party
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0d, 0d, 1d, 0d)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        rain();
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    public void loadFragment( Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emitter that bursts 100 times per second for 5 seconds
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Initialize a new Party
        Party party = new PartyFactory(emitterConfig)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .angle(90)
                .spread(360)
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                // Emit across the whole width along the top edge of the view
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    private void mostrarAnuncioInt() {

        // Acceder a las Preferencias
        boolean isSubscriptionMonthlyActive = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean isSubscriptionBiYearlyActive = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean isSubscriptionYearlyActive = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isPurchaseProActive = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (isSubscriptionMonthlyActive || isSubscriptionBiYearlyActive || isSubscriptionYearlyActive || isPurchaseProActive) {

        } else {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
