/*
 * Shows the routine's completion screen: title and description from WaEnt02 statics, a trophy with
 * the breath animation, a confetti shower when the view is built and a confetti burst on each tap.
 * In the background it loads an interstitial ad into mInterstitialAd. The exit button goes back
 * and then shows that ad, but only if it has loaded and no subscription or purchase flag is set in
 * a private preferences file. Other buttons restart the routine at a new M1 or share the app's
 * link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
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

    /**
     * Null until the asynchronous load succeeds, and set back to null on failure. An exit tap
     * before loading completes shows no ad.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    /**
     * Reads a named private preferences file, separate from the default preferences the exercise
     * fragments use. It needs an attached activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Same lookup as the subscription check: both kinds of flag live in one file, keyed by item
     * id.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        return getPreferenceObject().getBoolean(itemId, false);
    }

    private KonfettiView konfettiView = null;
    /**
     * Particle shape built from the app logo in onCreateView. It is shared by the tap burst and by
     * rain().
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // Setear el título y la descripción
        TextView tTitulo = (TextView) v.findViewById(R.id.tTittle);
        tTitulo.setText(WaEnt02.textTitulo);

        TextView tDesc = (TextView) v.findViewById(R.id.tDesc);
        tDesc.setText(WaEnt02.textDesc);

        ImageView trofeo = (ImageView) v.findViewById(R.id.trofeo);

        // Añadir animación
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        // Agregar un click listener al botón
        Button button = (Button) v.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Volver atrás y mostrar el anuncio intersticial
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = v.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Restarts the routine by putting a new M1 into content_main.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                //Crear un Intent
                Intent intent = new Intent (Intent.ACTION_SEND);
                intent.setType ("text/plain");

                //El String que se asignará a EXTRA_TEXT será el que se compartirá
                String text = getContext().getResources().getString(R.string.url_App);
                intent.putExtra (Intent.EXTRA_TEXT, text);

                //Titulo que aparecera en la ventana para compartir
                String title = "Share with";
                //Crear el intent para compartir y llamar startActivity
                Intent mIntent = Intent.createChooser (intent, title);
                getContext().startActivity (mIntent);
            }
        });

        //shapes
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);

        //konfetti
        konfettiView = v.findViewById(R.id.konfettiView);

        // 50 particles per second for 5 seconds, 250 in all. Each lives 2 s and is thrown at angle
        // 270 with a 90 degree spread from anywhere along the top edge (x from 0.0 to 1.0 at y
        // 0.0).
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Every tap starts another run of the same party, on top of any particles still alive.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // rain() uses konfettiView and drawableShape, so it can only be called after both are set
        // above.
        rain();

        //AdMob Intercial Ads
        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Requests an interstitial for the unit id stored in resources. The result only fills or
        // clears mInterstitialAd.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });

        return v;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * A denser shower: 100 particles per second for 5 s, 500 in all. It uses angle 90 with a full
     * 360 degree spread, speeds from 0 to 15, squares, circles and the logo shape in four fixed
     * colors, emitted across the whole top edge.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape}))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    private void mostrarAnuncioInt(){

        // Shows the ad only when the monthly, biyearly and yearly subscription flags and the pro
        // purchase flag are all false. Any one of them being true suppresses it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)  && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // If the ad has not loaded or failed to load, nothing is shown and no new load is
            // started.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());

            }

        }

    }

}
