package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.exercisetimer.ExerciseTimerFragment;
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
 * Closing screen of the routine: shows confetti and a trophy, offers to repeat from ExerciseTimerFragment, to share,
 * or to leave, and shows an interstitial ad on leaving unless the user holds a subscription or
 * purchase.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null; // Library
    private Shape.DrawableShape drawableShape = null; // Library, drawable
    private InterstitialAd mInterstitialAd;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is MODE_PRIVATE; subscription and purchase flags are read from this named file,
        // not from the default preferences.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A missing key counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String id) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(id, false);
    }

    public boolean getPurchaseItemValueFromPref(String id) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(id, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTitulo = rootView.findViewById(R.id.tTittle);
        tTitulo.setText(PainEnt03.textTitulo);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(PainEnt03.textDesc);

        // Lógica animado Prize
        ImageView image = rootView.findViewById(R.id.trofeo);
        Animation breathingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        image.startAnimation(breathingAnimation);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back is pressed before the ad is shown, so the ad relies on getActivity still
                // returning the activity after that call.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonHacer = rootView.findViewById(R.id.DoItAgain);
        buttonHacer.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Restarts the routine from its first step without adding a back stack entry.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT,shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable =
                ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape =
                new Shape.DrawableShape(drawable,true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        final EmitterConfig emitterConfig =
                new Emitter(5, TimeUnit.SECONDS)
                        .perSecond(50);
        // Tapping the confetti view fires a burst from the top edge, angle 270 pointing upward,
        // lasting five seconds at 50 pieces per second.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(new Shape.Rectangle(.2f),drawableShape)
                .position(0.0,0.0, 1.0,0.0)
                .build();

        final Party clickParty = party;
        konfettiView.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(clickParty);
            }
        }
        );

        // Runs once when the view is created; later bursts come only from taps.
        rain();

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Acción después de la inicialización de AdMob
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad loads asynchronously; until onAdLoaded runs mInterstitialAd stays null and
        // leaving shows no ad.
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

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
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

    /**
     * The ad shows only when all four flags are false and an ad has already loaded; a failed load
     * leaves it null, so nothing shows.
     */
    private void mostrarAnuncioInt() {

        if ((!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId)) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
