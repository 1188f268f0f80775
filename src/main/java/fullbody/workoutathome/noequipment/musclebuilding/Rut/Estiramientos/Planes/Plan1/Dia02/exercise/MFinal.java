/*
 * Shows the completion screen for the Dia02 plan day, filling its texts from static Dia02 fields
 * and running a breathing trophy animation. Confetti rains once when the view is created and
 * bursts from the top edge on each tap of the confetti view. The user can share the app link,
 * restart the day from M1, or leave. An interstitial ad loads in the background while the screen
 * is built; leaving shows it only if it has loaded and none of four subscription or purchase flags
 * in the MyPrf2023_1 preferences is set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia02.w.M1;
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
     * Null until the load callback delivers an ad and set back to null if loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Particle shape built from the logo drawable and used by both confetti parties, so it must
     * exist before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;


    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity() is dereferenced, so the fragment must be
        // attached.
        SharedPreferences appSharedPrefs = getActivity().getSharedPreferences("MyPrf2023_1", 0);
        return appSharedPrefs;
    }
    /**
     * Both getters read the same file with a default of false, so a missing key counts as not
     * subscribed or not bought.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia, ntDia, ttDia, dDia;

        tDia=rootView.findViewById(R.id.tDia);
        tDia.setText(Dia02.textDia);

        ntDia=rootView.findViewById(R.id.tNumberDia);
        ntDia.setText(Dia02.nDia);

        ttDia=rootView.findViewById(R.id.tTittle);
        ttDia.setText(Dia02.textRutina);

        dDia=rootView.findViewById(R.id.tDesc);
        dDia.setText(Dia02.textDesc);

        ImageView tro=rootView.findViewById(R.id.trofeo);
        Animation trofeo = AnimationUtils.loadAnimation(this.getContext(), R.anim.breath);
        // The breath animation is loaded and started on the trophy once, when the view is created.
        tro.startAnimation(trofeo);

        Button buttonSalir=rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad check then runs against the
                // fragment's activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonAgain=rootView.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the day by putting a new M1 into content_main.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare=rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT ,getContext().getResources().getString(R.string.url_App));
                // The chooser offers any app that accepts plain text; the text sent is the url_App
                // string resource.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Five seconds at 50 particles per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a 90-degree spread, emitted along the whole top edge (x from 0.0 to 1.0
        // at y 0.0), each piece living 2000 ms. The pieces are thin rectangles and the logo.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f),drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once and reused, so every tap starts the same burst, even while an
        // earlier one is still falling.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                konfettiView.start(party);
            }
        });
        // Called only after drawableShape and konfettiView are set, because rain() uses both.
        rain();

        // The SDK is initialized with an empty completion listener, and the ad request below does
        // not wait for it.
        MobileAds.initialize(this.getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The unit id comes from the interstitial_ad_unit_id string resource. The callback fires
        // later, so an early tap on the exit button finds no ad and shows nothing.
        InterstitialAd.load(this.getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.

                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {

                mInterstitialAd = null;
            }
        });

        return rootView;
    }

    /**
     * Same swap into content_main as in the exercise fragments, with no back stack entry.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 100 particles per second for five seconds, about 500 pieces, twice the rate of the tap
        // burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A 360-degree spread scatters pieces in every direction from the top edge at speeds from
        // 0 to 15, mixing squares, circles and the logo in four colors.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes( Arrays.asList(
                        Shape.Square.INSTANCE,  // Add the square shape
                        Shape.Circle.INSTANCE,  // Add the circle shape
                        drawableShape //Add Logo Shape
                ))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    /**
     * Shows the interstitial only when none of the monthly, biyearly, yearly or pro flags is set
     * and an ad has finished loading. Otherwise it does nothing and starts no new load.
     */
    private void mostrarAnuncioInt() {
        boolean suscr=getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean suscr1=getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean suscr2=getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean isBuy=getPurchaseItemValueFromPref(SubsActivity.proId);

        if(!suscr && !suscr1 && !suscr2 && !isBuy) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }

        }
    }

}
