/*
 * Shows the end-of-routine screen: the title and description from FlexEnt02, a breathing trophy
 * animation, two confetti effects, and buttons to leave, restart with a new M1 or share a text.
 * onCreateView also initializes the Mobile Ads SDK and requests one interstitial. The load
 * callback stores that ad in mInterstitialAd, or clears the field on failure. Leaving shows the ad
 * only if one has loaded and none of four subscription or purchase flags in the "MyPrf2023_1"
 * preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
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
 * Closing screen of the routine: shows the title and description from FlexEnt02, plays confetti
 * and, when the user leaves, may show an interstitial ad.
 */
public class MFinal extends Fragment {

    /**
     * Both fields are set in onCreateView before rain() runs, since rain() and the tap burst both
     * use them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Null until the load callback delivers an ad, and set back to null when loading fails.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * A private preferences file opened by name. getActivity() is dereferenced, so the fragment
     * must be attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A missing key reads as false, so a user with no stored flags counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same file with the same default as the subscription check; only the key differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }



    public MFinal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(FlexEnt02.textTitulo);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(FlexEnt02.textDesc);

        // Cargar la animación
        Animation shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Encontrar la ImageView
        ImageView imageView = view.findViewById(R.id.trofeo);
        // Aplicar la animación
        imageView.startAnimation(shakeAnimation);

        Button buttonClose = view.findViewById(R.id.buttonSalir);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back first and then tries the ad, which is shown over the activity if one
                // has loaded.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in content_main with a new M1, without a back stack entry.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain inside a chooser lets the user pick any app that
                // accepts shared text.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");

                String Body = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, Body);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Built once here and shared by the tap burst and by rain().
        drawableShape = new Shape.DrawableShape(drawable, true);

        // CONFETTI CoNFIG ------------------------------------
        konfettiView = view.findViewById(R.id.konfettiView);
        // 5 s at 50 per second gives about 250 pieces per tap. They come from the whole top edge
        // (x 0 to 1, y 0), aim at angle 270 with a 90 degree spread and live 2000 ms each.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every tap starts another burst with the same party settings.
                konfettiView.start(party);
            }
        });

        // Starts the rain right away, once konfettiView and drawableShape are ready.
        rain();


        // ADMOB INTERCIAL!
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}});
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id comes from a string resource, and the result arrives later through the
        // callback.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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


    /**
     * The same swap the exercise screens use: replace in content_main, then commit.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


    public void rain() {
        // 5 s at 100 per second gives about 500 squares, circles and logos. They fall from across
        // the top edge at angle 90 with a full 360 degree spread, at speeds from 0 to 15, in the
        // four listed colors.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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


    private void mostrarAnuncioInt(){
        // The ad is skipped if any of SubsActivity.monthlyId, biyearlyId, yearlyId or proId reads
        // true.
        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId)) &&
                (!getSubscribeItemValueFromPref(SubsActivity.biyearlyId)) &&
                (!getSubscribeItemValueFromPref(SubsActivity.yearlyId)) &&
                (!getPurchaseItemValueFromPref(SubsActivity.proId))) {
            // If the load has not finished or has failed, nothing is shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
