/*
 * Shows the finish screen after a workout: it fills the title and description from static fields
 * on Ent06Activity, animates a trophy, rains confetti as soon as the view is built, and offers
 * four actions. Exit and cool-down each act first and then try to show the interstitial ad that
 * onCreateView starts loading. Do it again swaps this fragment for M1 in the activity's
 * content_main container, and share opens a plain-text chooser. The ad appears only when no
 * subscription or pro flag is set in the MyPrf2023_1 preferences and the load callback has stored
 * an ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.Ent06Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent06.w.M1;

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
     * Both konfetti fields are assigned in onCreateView and read by rain(), so rain() must run
     * only after both are set.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    /**
     * Null until the load callback stores an ad, and set back to null when loading fails;
     * mostrarAnuncioInt checks it before calling show.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() is used directly, so the fragment must be
     * attached when this runs.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false for a key that was never written, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    /**
     * Reads the same file with the same default as the subscription check; only the key passed in
     * tells the two apart.
     */
    public boolean getPurchaseItemValueFromPref(String item) {
        return getPreferenceObject().getBoolean(item, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView titulo = root.findViewById(R.id.tTittle);
        // Takes whatever the static fields hold when the view is created; later changes are not
        // shown.
        titulo.setText(Ent06Activity.textTitulo);
        TextView desc = root.findViewById(R.id.tDesc);
        desc.setText(Ent06Activity.textDesc);
        ImageView trofeo = root.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breath);

        Button buttonStretching = root.findViewById(R.id.buttonStretching);
        Button buttonTiempoN = root.findViewById(R.id.buttonSalir);
        Button buttonAgain = root.findViewById(R.id.DoItAgain);
        ImageButton buttonShare = root.findViewById(R.id.buttonShare);

        buttonTiempoN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigates back first, so any ad is shown over the screen underneath rather than
                // over this one.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cool-down activity is started before the ad, so the ad opens on top of it.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                        mostrarAnuncioInt();
            }
        });

        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia el entrenamiento de nuevo
                loadFragment(new M1());

            }
        });

        // Compartir
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                String shareSubject = "Share with";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, shareSubject));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo becomes one of the confetti shapes used by both the tap burst and rain().
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // Creating a party
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Tap burst: the emitter runs 5 seconds at 50 pieces per second, about 250 in all, aimed
        // at angle 270 with a 90-degree spread, from anywhere along the top edge (x 0.0 to 1.0 at
        // y 0.0), each piece living 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Every tap on the confetti view starts this burst again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Plays once on its own each time the view is built.
        rain();

        // The listener does nothing, and the ad load below runs without waiting for initialization
        // to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: a button tap before onAdLoaded finds mInterstitialAd null and
        // shows no ad.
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

        return root;
    }

    /**
     * replace removes this fragment from content_main; commit schedules the change rather than
     * running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * About 500 pieces: 100 per second for 5 seconds, in every direction (spread 360) at speeds
     * from 0 to 15. They start between the top-left and top-right corners and mix squares, circles
     * and the logo shape in four colours.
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

    private void mostrarAnuncioInt() {
        // The ad is shown only when the monthly, biyearly and yearly flags and the pro purchase
        // flag are all false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
