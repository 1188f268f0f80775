/*
 * Shows the routine's closing screen. The title and description come from string resource ids in
 * M4_5Activity, a trophy plays a breathing animation, and confetti rains when the view is built.
 * Buttons leave, open CoolDownAct, load M1, or share the app link. An interstitial ad starts
 * loading in onCreateView, and mostrarAnuncioInt shows it after the leave and stretch buttons only
 * when none of four purchase flags in the "MyPrf2023_1" preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent05.M4_5Activity;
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
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails, so an
     * early tap shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    public MFinal() {
        // Required empty public constructor
    }

    private SharedPreferences getPreferenceObject() {
        // Opens a private preferences file by name; getActivity() must be non-null, so calls need
        // an attached fragment.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String productShortcode) {
        // Reads a boolean stored under the product code; a missing key gives false, meaning not
        // subscribed.
        return getPreferenceObject().getBoolean(productShortcode, false);
    }

    public boolean getPurchaseItemValueFromPref(String productShortcode) {
        // Reads from the same file in the same way as the subscription check, so both kinds of
        // purchase are plain booleans keyed by code.
        return getPreferenceObject().getBoolean(productShortcode, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView result = v.findViewById(R.id.tTittle);
        int titulo = M4_5Activity.textTitulo;
        // setText with an int looks up a string resource, so textTitulo and textDesc must be valid
        // string resource ids.
        result.setText(titulo);
        TextView desc = v.findViewById(R.id.tDesc);
        int descrip = M4_5Activity.textDesc;
        desc.setText(descrip);
        ImageView trofeo = v.findViewById(R.id.trofeo);
        Animation animationBreathe = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animationBreathe);

        Button button = v.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back press is sent before the ad check runs.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonstretch = v.findViewById(R.id.buttonStretching);
        buttonstretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button button2 = v.findViewById(R.id.DoItAgain);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new M1());
            }
        });

        // Configurar ImageButton
        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Crear un Intent para compartir
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String Mensaje1 = getContext().getResources().getString(R.string.url_App);;
                shareIntent.putExtra(Intent.EXTRA_TEXT, Mensaje1);
                // The chooser title is the literal "Share with", and the shared text is the
                // url_App string resource.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes an extra confetti shape, used both by the tap burst and by
        // rain().
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = v.findViewById(R.id.konfettiView);

        // Configurar las propiedades del emisor
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Configurar las propiedades de la fiesta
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
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Starts the automatic confetti as the view is built, before any tap.
        rain();

        // The completion listener is empty, so the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        return v;
    }

    /**
     * Like the exercise screens, it replaces whatever is in content_main, and the fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    public void rain() {
        // Configurar las propiedades del emisor
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Lluvia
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
        boolean adsSubMon = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean adsSubBA = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean adsSubYe = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean adsPro = getPurchaseItemValueFromPref(SubsActivity.proId);

        // The ad shows only if all four flags are false and an ad has loaded; for example, a true
        // monthly flag alone skips it.
        if (!adsSubMon && !adsSubBA && !adsSubYe && !adsPro) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
