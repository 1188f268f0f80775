package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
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
 * This is the end-of-routine screen: confetti, buttons to exit, stretch or repeat, and an
 * interstitial ad for users without any subscription or purchase.
 */
public class MFinal extends Fragment {
    /**
     * Set in onCreateView before rain() starts the first burst.
     */
    private KonfettiView konfettiView = null;
    private nl.dionsegijn.konfetti.core.models.Shape.DrawableShape drawableShape = null;
    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;
    // Metodo para obtwner preference
    private SharedPreferences getPreferenceObject() {
        // Purchase flags are read from this private preferences file. A flag that is missing
        // counts as not bought.
        return getActivity().getSharedPreferences("MyPrf2023_1",
                0); // 0 - for private mode
    }
    // Metodo para obtwner estado suscripción
    public boolean getSubscribeItemValueFromPref(String key) {
        // Both lookups read the same file with the same default, so they differ only in the keys
        // their callers pass.
        return getPreferenceObject().getBoolean(key, false);
    }
    // Metodo para obtwner estado compra permanente
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Fills title and text from M4_4Activity, wires the four buttons, starts the rain effect and
     * begins loading the interstitial ad.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView tTitle = view.findViewById(R.id.tTittle);
        tTitle.setText(M4_4Activity.textTitulo);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(M4_4Activity.textDesc);

        ImageView imageView = view.findViewById(R.id.trofeo);

        // Animar imagen
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back navigation runs before the ad is shown, and the ad is shown over the
                // activity the fragment was attached to.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                // As with exit, the ad check runs only after the navigation has been requested.
                mostrarAnuncioInt();
            }
        });
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating the routine restarts at the first exercise fragment in this same
                // container.
                loadFragment(new M1());
            }
        });
        ImageButton buttonCompartir = view.findViewById(R.id.buttonShare);
        buttonCompartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares only the app link text from R.string.url_App. The chooser title is a
                // fixed English string.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawableLogo = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Passing true tints the logo with the confetti colours.
        drawableShape = new Shape.DrawableShape(drawableLogo, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Clicking the view bursts 50 particles a second for 5 seconds, thrown upward from along
        // the top edge.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f),
                        drawableShape
                )
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // rain must run after drawableShape is set, because its shapes list uses that value.
        rain();


        // The completion listener is empty, so the ad load below does not wait for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        AdRequest adRequest = new AdRequest.Builder().build();
        // A new ad is requested each time this view is created.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd) {
                        // Kept here until a button press passes the purchase check and shows it.
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Clearing the ad reference on failure means mostrarAnuncioInt then shows
                        // nothing.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, and commit() only schedules the replace.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //Efecto de lluvia
    public void rain() {
        // This sprays 100 particles a second for 5 seconds, falling from random points along the
        // top edge.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Four fixed colours replace the default palette. The logo shape takes these colours,
        // because it was built with tinting turned on.
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    // Mostrar anuncio interstitial
    private void mostrarAnuncioInt() {
        // The ad shows only when none of the three subscriptions and no permanent purchase is
        // recorded. Until the ad has loaded, nothing is shown.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                // The ad is shown over whatever activity getActivity() returns at this moment.
                mInterstitialAd.show(getActivity());
            }}}
}
