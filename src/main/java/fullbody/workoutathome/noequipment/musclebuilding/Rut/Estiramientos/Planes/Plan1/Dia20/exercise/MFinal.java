/*
 * Builds the completion screen for the Dia20 day: texts come from Dia20's static fields, the
 * trophy runs the breath animation, and the buttons exit, restart the routine at M1 or share the
 * app link. Confetti bursts once from rain() when the view is created and again, with a separate
 * setup, on each tap of the confetti view. An interstitial ad is requested in the background while
 * the screen is built. On exit it is shown only if it has loaded and none of the four subscription
 * or purchase flags in "MyPrf2023_1" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w.M1;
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

// Fragmento que se muestra al finalizar el día 20
public class MFinal extends Fragment {
    /**
     * Null until onAdLoaded runs and again after a failed load; mostrarAnuncioInt checks it, so an
     * exit before loading shows nothing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView and shared by the tap party and rain().
     */
    private Shape.DrawableShape drawableShape = null;

    /*Funcion obtener las preferencias de compras del usuario*/
    private SharedPreferences getPreferenceObject() {
        // Reads the app-private file "MyPrf2023_1" (mode 0); it needs the fragment to be attached
        // to an activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /*Funcion obtener preferencia*/
    public boolean getSubscribeItemValueFromPref(String subscribeItem) {
        // A missing key reads as false, that is, not subscribed.
        return getPreferenceObject().getBoolean(subscribeItem, false);
    }

    /*Funcion obtener preferencia*/
    public boolean getPurchaseItemValueFromPref(String purchaseItem) {
        // Same lookup as getSubscribeItemValueFromPref; the two differ only in the keys callers
        // pass.
        return getPreferenceObject().getBoolean(purchaseItem, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tituloDia = view.findViewById(R.id.tDia);
        tituloDia.setText(Dia20.textDia);

        TextView nDia = view.findViewById(R.id.tNumberDia);
        nDia.setText(Dia20.nDia);

        TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(Dia20.textRutina);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia20.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        // Back navigation runs before the ad check, so any ad appears after leaving this screen.
        buttonSalir.setOnClickListener(v -> {
            requireActivity().onBackPressed();
            mostrarAnuncioInt();
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        // Restarts the day's routine at M1 from the w package, replacing this screen.
        DoItAgain.setOnClickListener(v -> {
            loadFragment(new M1());
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(v -> {
            // Shares the url_App string as plain text through the system chooser.
            Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
            getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Each tap emits 50 particles a second for 5 seconds, about 250 in all.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Fires at angle 270 with a 90-degree spread, each particle living 2000 ms, from anywhere
        // along the top edge, mixing thin rectangles with the logo shape.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Must run after konfettiView and drawableShape are assigned above, since rain() uses
        // both.
        rain();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously; the result lands in mInterstitialAd, which the exit button reads
        // later.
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
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });

        return view;
    }


    /**
     * Swaps content_main to the given fragment, the same container the exercise screens use.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Automatic burst: 100 particles a second for 5 seconds, about 500, spread over a full 360
     * degrees at speeds 0 to 15 from the whole top edge.
     */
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

    /**
     * Shows the ad only when none of the monthly, biyearly, yearly or pro flags is set, and only
     * if a load has completed.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
