/*
 * Shows the completion screen for this cool-down sequence, with title and description from
 * CoolEnt09, a pulsing trophy and confetti. It also offers buttons to exit, restart at M1 or share
 * the app link. When the view is created an interstitial ad is requested and kept in
 * mInterstitialAd. Exiting shows that ad only if it has loaded and none of the subscription or
 * purchase flags stored in the MyPrf2023_1 preferences are true. One confetti rain starts when the
 * view is created, and another burst starts each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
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

    // Ads
    private InterstitialAd mInterstitialAd;

    //Prefrences
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; getActivity() must be non-null, so this only works while
        // attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, meaning not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Same lookup as the subscription check, also false when the key is absent.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo = (TextView) view.findViewById(R.id.tTittle);
        titulo.setText(CoolEnt09.textTitulo);

        TextView desc = (TextView) view.findViewById(R.id.tDesc);
        desc.setText(CoolEnt09.textDesc);

        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation pulse = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(pulse);

        Button salir = (Button) view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Regrese a la pantalla anterior
                requireActivity().onBackPressed();

                //Anuncio Intersticial
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = (Button) view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts the sequence from M1 in the same container.
                Fragment fragment = new M1();
                loadFragment(fragment);

            }
        });


        //Share
        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share via any apps
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url_App string as plain text through the system chooser.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));

            }
        });


        //Confetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Must be built before rain() below, which puts this shape into its list.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 aims upward in Konfetti, spread 90 widens it, and the pieces start anywhere
        // along the top edge from x 0 to x 1.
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

        // Starts the falling rain right away, before any tap.
        rain();

        // Interstitial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous; until a callback runs, mInterstitialAd stays null and exiting
        // shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                        // Cleared on failure so mostrarAnuncioInt skips showing.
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
        // 5 seconds at 100 pieces per second, about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Angle 90 aims downward, spread 360 allows any direction, and pieces start across the
        // whole top edge.
        Party partyTop = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(partyTop);
    }

    //Mostrar Ads
    private void mostrarAnuncioInt() {
        // The ad is shown only when all four flags are false and an ad has finished loading.
        if (
                !getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)

        ){
            if(mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
            }
        }
    }


}
