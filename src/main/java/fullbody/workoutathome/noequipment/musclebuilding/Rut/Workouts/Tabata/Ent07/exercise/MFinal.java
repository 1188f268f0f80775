/*
 * Shows the end-of-workout screen for Tabata07Act: its title and description, a pulsing trophy, a
 * confetti rain on entry and another burst on each tap of the confetti view. At the same time it
 * initialises Mobile Ads and loads one interstitial. mostrarAnuncioInt shows that ad after the
 * exit or stretching buttons, but only when no subscription or pro flag is stored in the
 * MyPrf2023_1 preferences and the load has succeeded. The other buttons restart the routine with
 * M1 through loadFragment or share the app link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w.M1;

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
     * Assigned in onCreateView before rain() and the tap listener use it.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo before rain() runs, because both confetti parties include it as a shape.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Stays null until the load callback succeeds and is reset to null on failure;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;


    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE, and the file is looked up again on every call.
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
        return pref;
    }

    public boolean getSubscribeItemValueFromPref(String subsItemId) {
        // Returns false when the key has never been stored.
        boolean bvalue = getPreferenceObject().getBoolean(subsItemId, false);//this second parameter is just a default value
        return bvalue;
    }

    public boolean getPurchaseItemValueFromPref(String purchsItemId) {
        // Reads the same file as the subscription lookups; the two are told apart only by the key.
        boolean bvalue = getPreferenceObject().getBoolean(purchsItemId, false);//this second parameter is just a default value
        return bvalue;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tex = view.findViewById(R.id.tTittle);
        // Both texts come from static fields of Tabata07Act.
        tex.setText(Tabata07Act.textTitulo);


        TextView tex2 = view.findViewById(R.id.tDesc);
        tex2.setText(Tabata07Act.textDesc);

        Animation vibrate2 = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ImageView imageBar = view.findViewById(R.id.trofeo);
        imageBar.startAnimation(vibrate2);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Exiting triggers the activity's back handling first, then checks whether to show
                // the interstitial.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the cool-down activity, then runs the same ad check as the exit button.
                Intent intent22 = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent22);
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarting replaces this screen with a new M1 and shows no ad.
                loadFragment(new M1());

            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the url_App string as plain text through a chooser titled "Share with".
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a particle shape shared by both confetti parties.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst lasts 5 seconds at 50 particles per second, about 250 particles.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Particles start anywhere along the top edge (x from 0 to 1, y 0), fly at angle 270 with
        // a 90-degree spread, and live 2000 ms.
        final Party party = new PartyFactory(emitter)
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
                // Each tap starts another burst, even while an earlier one is still running.
                konfettiView.start(party);
            }
        });
        // This must run after konfettiView and drawableShape are assigned above.
        rain();

        // The listener is empty, so the ad load below does not wait for initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. A button press before onAdLoaded finds mInterstitialAd null,
        // and no ad is shown.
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

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main without a back-stack entry.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // The entry rain lasts 5 seconds at 100 per second, about 500 particles, spread 360
        // degrees from the whole top edge, at speeds from 0 to 15.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter)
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
        // Any one of the three subscription flags or the pro flag being true suppresses the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
                // The ad is skipped when it has not loaded yet or its load failed.
                if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
