/*
 * Shows the end-of-day celebration screen for this routine. It fills four text views from static
 * fields of Dia27, pulses a trophy image, rains confetti once on creation and fires another burst
 * on each tap of the confetti view, and loads an interstitial ad in the background. The exit
 * button navigates back and then shows the ad only when no subscription or purchase flag is
 * stored. The repeat button swaps this screen for M1, and the share button sends the app link. The
 * confetti view, the logo shape and the ad reference are the state shared between onCreateView,
 * rain and mostrarAnuncioInt.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia27.Dia27;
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
 * Mensaje al completar toda el aula para felicitar al usuario y ofrecer la posibilidad
 * de repetir o salir
 */
public class MFinal extends Fragment {

    /**
     * Assigned in onCreateView before rain() runs; rain() dereferences it, so calling rain earlier
     * would throw a NullPointerException.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable is used as a particle shape by both the tap burst and rain(), so it must
     * be built before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until the load callback delivers an ad, and set back to null on a load failure;
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;

    ///// GET PRE SUB
    // método para obtener el SharedPreferences
    private SharedPreferences getPreferenceObject(){
        // Every flag read here comes from this one private preference file; a flag stored under
        // another file name is not seen by mostrarAnuncioInt.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Recuperación del estado de la subscripcion de un Item (Producto)
    // @SKUITEM is item SKU of Item (Product)
    // Returns false when the value is not stored, false = not purchased
    public boolean getSubscribeItemValueFromPref(String SKUITEM){
        return getPreferenceObject().getBoolean(SKUITEM, false);
    }

    /**
     * Same lookup as getSubscribeItemValueFromPref, used for the one-time purchase key; a missing
     * key also reads as false, meaning not bought.
     */
    public boolean getPurchaseItemValueFromPref(String SKUITEM){
        return getPreferenceObject().getBoolean(SKUITEM, false);
    }

    ///// END
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v1 = inflater.inflate(R.layout.fragment_clase_final_planes,container,false);

        ((TextView) v1.findViewById(R.id.tDia)).setText(Dia27.textDia);
        ((TextView) v1.findViewById(R.id.tNumberDia)).setText(Dia27.nDia);
        ((TextView) v1.findViewById(R.id.tTittle)).setText(Dia27.textRutina);
        ((TextView) v1.findViewById(R.id.tDesc)).setText(Dia27.textDesc);

        //Animación de trofeo
        Animation  anim = AnimationUtils.loadAnimation(getContext(),R.anim.breath);
        ImageView trofeo = v1.findViewById(R.id.trofeo);
        trofeo.startAnimation(anim);

        Button next = v1.findViewById(R.id.buttonSalir);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation back is triggered first, and then the interstitial is requested on
                // the current activity if it has loaded and the user holds no subscription or
                // purchase.
                requireActivity().onBackPressed();
                //mostrar anuncio intersticial
                mostrarAnuncioInt();
            }
        });

        //Repetir clase
        Button again = v1.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces this screen with M1 so the routine starts over, without adding a back
                // stack entry.
                loadFragment(new M1());
            }
        });

        // Botón compartir
        ImageButton share = v1.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is only the app link string resource, sent as plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                // The chooser asks the user to pick the target app each time, under the title
                // "Share with".
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        //lluvia de animación de confeti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = v1.findViewById(R.id.konfettiView);
        // The tap burst emits 50 particles per second for 5 seconds, about 250 particles in all,
        // each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Particles start anywhere along the top edge (relative x from 0.0 to 1.0 at y 0.0) and
        // head at angle 270 with a 90-degree spread, 45 degrees either side, at speeds between 1
        // and 5.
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
                // Each tap starts the same burst configuration again, so it can be replayed as
                // often as the user taps.
                konfettiView.start(party);
            }
        });

        // Starts the automatic rain as soon as the view is built; it relies on konfettiView and
        // drawableShape being assigned above.
        rain();

        // ANUNCIO INTERSTICIAL
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad is requested right after initialize, without waiting for its completion callback,
        // which is left empty.
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // Stores the loaded ad so a later tap on exit can show it.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load no retry is made, so exit shows no ad for the rest
                        // of this screen's life.
                        mInterstitialAd = null;
                    }
                }
        );

        return v1;
    }

    public void loadFragment(Fragment fragment){
        // Uses the host activity's fragment manager, so the fragment must still be attached when
        // this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Swaps whatever is in content_main for the given fragment; no addToBackStack call is
        // made, so the replaced screen is not kept on the back stack.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    //Arreglo de animación de lluvia
    public void rain(){
        // The rain emits 100 particles per second for 5 seconds, about 500 particles.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Particles spawn across the top edge between relative points (0,0) and (1,0) and start at
        // angle 90 with a full 360-degree spread. They move at speeds from 0 to 15 and mix
        // squares, circles and the logo shape in the four listed colors.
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

    private void mostrarAnuncioInt() {
        // The ad is shown only when all four stored flags are false; missing keys read as false,
        // so a user with nothing stored sees ads.
        if (
                !getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                        && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                        && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                        && !getPurchaseItemValueFromPref(SubsActivity.proId)
        ){
            // Guards against a tap on exit before the load callback has delivered an ad.
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
            }
        }
    }


}
