/*
 * Shows the completion screen for the Dia20 routine. It fills the day number, title and
 * description from Dia20's static fields, animates a trophy, and throws confetti once on creation
 * and again on each tap of the confetti view. Its buttons exit, restart the routine at M1, or
 * share the app link. An interstitial ad is loaded asynchronously while the screen is built and
 * kept in mInterstitialAd. Exiting shows that ad only if it has already loaded and the user has no
 * subscription or pro flag in a private preferences file.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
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

public class MFinal extends Fragment  {

    /**
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * mostrarAnuncioInt shows it only when it is non-null.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built in onCreateView from the logo drawable and shared by the tap party and rain(), so it
     * must be assigned before either one runs.
     */
    private Shape.DrawableShape drawableShape = null;

    // File name
    private static final String PREF_FILE_NAME = "MyPrf2023_1";

    // Returns shared preferences object reference.
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. The fragment must be attached, because getActivity() is
        // dereferenced.
        return getActivity().getSharedPreferences(PREF_FILE_NAME, 0);
    }

    // Returns the preference value of subscription.
    public boolean getSubscribeItemValueFromPref(String key) {
        // A missing key reads as false, so the user counts as subscribed only after the flag has
        // been stored as true.
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Same lookup as the subscription check, applied to the one-time purchase key in the same
     * file.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = v.findViewById(R.id.tDia);
        tDia.setText(Dia20.textDia);
        TextView tNumberDia = v.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia20.nDia);
        TextView tTittle = v.findViewById(R.id.tTittle);
        tTittle.setText(Dia20.textRutina);
        TextView tDesc = v.findViewById(R.id.tDesc);
        tDesc.setText(Dia20.textDesc);

        ImageView imagen = v.findViewById(R.id.trofeo);
        imagen.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));


//SALIR BUTTON
        Button salir = (Button) v.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves through the activity's Back handling first, then offers the interstitial
                // to users who are not PRO.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

//BUTTON OPEN AGAIN
        Button restart = (Button) v.findViewById(R.id.DoItAgain);
        restart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day from the first exercise screen in place of this one.
                loadFragment(new M1());
            }
        });

        //SHARE
        ImageButton shareButton = v.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A plain-text ACTION_SEND carrying the app link from R.string.url_App; the
                // chooser lets the user pick the receiving app.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        // Show a Drawable shape everywhere using the DrawableShape factory class
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);


// Setup KonfettiView and make a party
        konfettiView = v.findViewById(R.id.konfettiView);

        // Emits 50 pieces per second for 5 seconds, about 250 per tap. Angle 270 with a spread of
        // 90 aims them upward from points along the top edge, relative x 0.0 to 1.0.
        EmitterConfig party1 = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(party1)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L) // valor en milisegundos
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Start the party when the view is tapped
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same Party object is reused, so each tap throws another identical burst.
                konfettiView.start(party);
            }
        });

        // Plays the falling confetti once as soon as the view is created.
        rain();

        //ADD INTERSTITIAL
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so if the user exits before onAdLoaded runs, no ad appears on
        // this visit.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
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


        return v;
    }

    /**
     * Swaps the content_main fragment without a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main,fragment);
        fragmentTransaction.commit(); // save the changes

    }
    public void rain() {
        // 100 pieces per second for 5 seconds comes to about 500. They are aimed at 90 degrees,
        // downward, with a full 360 spread and speeds from 0 to 15, and are emitted anywhere along
        // the top edge.
        EmitterConfig party1 = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(party1)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    // ================= ShowInterstitialAd start ================

    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the pro purchase flag marks a PRO user, who
        // gets no ad. Anyone else sees the ad only if it has finished loading.
        if (getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                || getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                || getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                || getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // PRO User
        } else {
            // Non PRO User

            // ---------- Ad code ----------------

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
        }



// ================= ShowInterstitialAd end ================





}
