package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.exercise;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.Ent09Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent09.w.M1;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

// This is the content of the final page once the workout has been completed.
public class MFinal extends Fragment {

    /**
     * The view and the drawable shape are kept as fields because rain() runs after onCreateView
     * has set them; calling rain() earlier would hit a null view.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    private InterstitialAd mInterstitialAd;

    /**
     * Every purchase and subscription flag is read from the "MyPrf2023_1" file, so the writer of
     * those flags must use the same file name.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that was never stored reads as false, so a user with no saved flags is treated as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView textViewTitulo = view.findViewById(R.id.tTittle);
        TextView textViewDesc = view.findViewById(R.id.tDesc);
        ImageView trofeo = view.findViewById(R.id.trofeo);


        // Show the title and the content of the final screen that are set on the activity.
        textViewTitulo.setText(Ent09Activity.textTitulo);
        textViewDesc.setText(Ent09Activity.textDesc);

        // Initialize a new animation from the XML file and apply it to the ImageView.
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        // When the close button is clicked, the current workout is closed
        // and then an ad is shown.
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        // The activity goes back before the ad is requested, so the ad is shown over whatever
        // screen the back press leaves.
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close current workout.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        // When the stretching button is clicked, the cool down stretching is opened
        // and then an ad is shown.
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cool-down activity starts first and the interstitial is then shown on top of
                // it.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });

        // When the do it again button is pressed, the workout restarts.
        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting replaces this fragment in the activity container with the first
                // exercise fragment.
                loadFragment(new M1());
            }
        });

        // When the share button is pressed, open an window where the user can
        // share the app with family and friends.
        ImageButton share_button = view.findViewById(R.id.buttonShare);
        share_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });


        // Here we define the animation of the celebration screen once the user has completed the exercise.
        Drawable dw = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The System supports Shape.Square and Shape.Circle.
        // However, you can also create a custom shape by using "Shape.DrawableShape".
        // Set the boolean parameter "animateRotation" when invoking DrawableShape to apply rotation animation of the bitmap.
        drawableShape = new Shape.DrawableShape(dw, true);

        // Initialize the KonfettiView object.
        konfettiView = view.findViewById(R.id.konfettiView);

        // Initialize a new emitter configuration object.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Build the party that is started when the confetti view is clicked.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Tapping the confetti view starts a second burst. It runs 5 seconds at 50 pieces per
        // second, about 250 pieces, from the top edge (0.0 to 1.0 across, y 0.0), aimed at angle
        // 270.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });


        // Show raining confetti during five seconds on the final screen.
        // Each second 100 pieces fall to the bottom of the screen.
        rain();


        // The completion listener is empty; the interstitial load below does not wait for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Ads Interstitial.
        AdRequest adRequestInt = new AdRequest.Builder().build(); //para crear la instancia del anuncio

        // The load is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; a button
        // pressed before then shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequestInt,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    // Clearing the reference on failure keeps mostrarAnuncioInt from showing an ad
                    // left over from an earlier load.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        return view;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    // This method is used for the celebration animation screen at the end of the workout.
    // Each second 100 pieces of confetti are shown on the screen.
    public void rain() {
        // Five seconds at 100 pieces per second gives about 500 pieces, spread across the full top
        // edge from relative x 0.0 to 1.0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(Angle.BOTTOM)
                        .spread(Spread.ROUND)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * The ad is shown only when none of the three subscriptions and not the pro purchase is
     * recorded as true, and only once an ad has loaded.
     */
    private void mostrarAnuncioInt() {

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());

            }

        }

    }
}
