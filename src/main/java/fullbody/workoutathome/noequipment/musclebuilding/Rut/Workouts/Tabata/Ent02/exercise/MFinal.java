package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.w.M1;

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
 * End-of-workout screen: it shows confetti, offers to stretch, repeat or share, and shows an
 * interstitial ad unless a subscription or purchase flag is set.
 */
public class MFinal extends Fragment {


    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    private InterstitialAd mInterstitialAd;


    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE. This file holds the subscription and purchase flags, and a
        // missing key counts as not owned.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String subsPosition) {
        return getPreferenceObject().getBoolean(subsPosition, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchasePosition) {
        return getPreferenceObject().getBoolean(purchasePosition, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView textTitulo = inflate.findViewById(R.id.tTittle);
        textTitulo.setText(Tabata02Act.textTitulo);

        TextView textDesc = inflate.findViewById(R.id.tDesc);
        textDesc.setText(Tabata02Act.textDesc);

        ImageView imageView = inflate.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath); // Cargar animación desde el recurso
        imageView.startAnimation(animation); // Iniciar la animación en el ImageView

        Button salir = inflate.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is requested after going back. If the ad has not loaded yet,
                // mInterstitialAd is null and nothing is shown.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretch = inflate.findViewById(R.id.buttonStretching);
        stretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });

        Button again = inflate.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating the workout restarts the sequence at M1 in the same container.
                Fragment workoutEx =  new M1();
                loadFragment(workoutEx);
            }
        });


        ImageButton shareButton = inflate.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                String textShare = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, textShare);
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });



        //EfeKonfetti

        Drawable drawableImage = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo is used as an extra confetti shape, both in the tap burst and in rain().
        drawableShape = new Shape.DrawableShape(drawableImage, true);

        konfettiView = inflate.findViewById(R.id.konfettiView);
        // The tap burst emits 50 pieces per second for 5 s, aimed at 270 degrees with 90 degrees
        // of spread, and starts from the top edge, x from 0 to 1.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                        .spread(90)
                                .setSpeedBetween(1.0f, 5f)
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


        // Starts the welcome confetti as soon as the view is built.
        rain();



        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Inicialización completada. Se puede comentar este cuerpo del método si no se requiere ninguna acción.
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad loads in the background. mInterstitialAd stays null until it loads, and goes back
        // to null if loading fails.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        return inflate;

    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain(){
        // 100 pieces per second for 5 s, about 500 in total, spread across the whole top edge in
        // all directions.
        EmitterConfig avalanche = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(avalanche)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );

    }

    private void mostrarAnuncioInt() {
        // The ad is shown only when none of the three subscriptions and not the pro purchase is
        // recorded as true.
        if (
                !getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                        !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                        !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                        !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            if (mInterstitialAd!=null){
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
