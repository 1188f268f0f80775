/*
 * Shows the closing screen of the cool-down routine: a title and description read from CoolEnt06,
 * a trophy with the breath animation, a confetti rain as soon as the view is built, and a confetti
 * burst each time the confetti view is tapped. Building the view also starts the Mobile Ads SDK
 * and loads one interstitial ad into mInterstitialAd in the background. The exit button goes back
 * and then shows that ad only if it has loaded and no subscription or purchase flag in the
 * "MyPrf2023_1" preferences is true. The repeat button restarts the routine at M1, and the share
 * button sends the app link as plain text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est06.CoolEnt06;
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
     * Stays null until the ad finishes loading, and becomes null again if loading fails.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Mode 0 is Context.MODE_PRIVATE. The file is opened through the host activity, so the
     * fragment must be attached.
     */
    private SharedPreferences getPreferenceObject(){
        // Obtiene las preferencias compartidas del usuario
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never saved, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId){
        // Obtiene el valor de una suscripción a partir del id del producto
        return getPreferenceObject().getBoolean(itemId, false);
    }

    /**
     * Reads the same preference file in the same way as the subscription lookup; a missing key is
     * false.
     */
    public boolean getPurchaseItemValueFromPref(String itemId){
        // Obtiene el valor de una compra a partir del id del producto
        return getPreferenceObject().getBoolean(itemId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(CoolEnt06.textTitulo);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(CoolEnt06.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(anim);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is pressed first and the ad is requested afterwards, so any ad appears over
                // the screen the back press leads to.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button againButton = view.findViewById(R.id.DoItAgain);
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the routine from the first exercise screen, M1, in the same container.
                M1 exerciseFragment = new M1();
                loadFragment(exerciseFragment);
            }
        });

        ImageButton shareIB = view.findViewById(R.id.buttonShare);
        shareIB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // The chooser lets the user pick which app receives the url_App text.
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo becomes a confetti shape, used both by the tap burst and by rain().
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst emits 50 pieces per second for 5 seconds, 250 in all. Each piece lives
        // 2000 ms and is spawned along the whole top edge (relative x from 0.0 to 1.0 at y 0.0).
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The single Party built above is started again on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                konfettiView.start(party);
            }
        });

        // This must run after konfettiView and drawableShape are assigned above, because rain()
        // uses both.
        rain();

        // Inicializar el SDK móvil de AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Configurar la solicitud de anuncio intersticial de AdMob
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous and happens whatever the purchase flags say; the flags are
        // checked only when the ad is about to be shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });
        return view;
    }

    /*
     * Este método carga el fragmento especificado en el contenedor correspondiente.
     * */
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while attached. The given fragment
        // replaces this one in content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain(){
        // Emits 100 pieces per second for 5 seconds, 500 in all, spread across the top edge at
        // speeds from 0 to 15. The pieces are squares, circles and the logo in the four listed
        // colors.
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

    private void mostrarAnuncioInt() {
        // Si alguna de estas compras es verdadera, no se muestra el anuncio intersticial
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Las compras son falsas, mostrar el anuncio intersticial
            if (mInterstitialAd != null) {
                // Shown over the host activity, and only when a load has succeeded before this
                // point.
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
