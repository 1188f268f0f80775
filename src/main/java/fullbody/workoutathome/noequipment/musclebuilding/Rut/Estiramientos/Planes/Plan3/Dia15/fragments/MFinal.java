/*
 * Shows the completion screen for the Dia15 plan. It fills four text views from Dia15's static
 * fields, pulses the trophy icon, rains confetti once on creation and bursts more on each tap of
 * the confetti view. onCreateView also initializes Mobile Ads and starts loading an interstitial,
 * whose callback stores the ad in mInterstitialAd. The exit button later shows that ad through
 * mostrarAnuncioInt, but only once it has loaded and none of the subscription or purchase flags is
 * set. The remaining buttons share a link or restart the day by loading M1 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w.M1;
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
     * Null until the load callback delivers an ad, and set back to null if loading fails. An exit
     * before loading completes therefore shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both getters below read the private MyPrf2023_1 file, where a missing key counts as false,
     * so a user with no stored flags is treated as having none. getActivity() is dereferenced, so
     * these work only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    //Sub
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }
    //Pur
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        // Filled once from Dia15's static fields at creation, so later changes to those fields do
        // not reach this screen.
        TextView datosTextTitle01 = view.findViewById(R.id.tDia);
        datosTextTitle01.setText(Dia15.textDia);

        TextView datosTextTitle02 = view.findViewById(R.id.tNumberDia);
        datosTextTitle02.setText(Dia15.nDia);

        TextView datosTextTitle03 = view.findViewById(R.id.tTittle);
        datosTextTitle03.setText(Dia15.textRutina);

        TextView datosTextDesc04 = view.findViewById(R.id.tDesc);
        datosTextDesc04.setText(Dia15.textDesc);

        ImageView icon05 = view.findViewById(R.id.trofeo);

        icon05.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button close = view.findViewById(R.id.buttonSalir);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back action is requested first, and then mostrarAnuncioInt decides whether
                // to show the interstitial.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);

        // Doing the day again replaces this screen with M1 in content_main.
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Cargar el nuevo fragmento
                loadFragment(new M1());

            }
        });

        ImageButton shareBtn = view.findViewById(R.id.buttonShare);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the R.string.url_App text as plain text through a system chooser titled
                // Share with.
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti shape used by both the tap burst and the opening
        // rain.
        drawableShape = new Shape.DrawableShape(drawable,true);

        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // The tap burst emits 50 pieces per second for 5 seconds, 250 in all. They launch at angle
        // 270 with a 90 degree spread, move at speeds from 1 to 5, live 2000 ms each, and start
        // anywhere along the top edge from relative 0,0 to 1,0.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Every tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // rain uses konfettiView and drawableShape, so it is called only after both are assigned
        // above.
        rain();

        //Anuncios
        //Setup Admob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        //Interstitial Ad
        AdRequest adRequest = new AdRequest.Builder().build();
        // Mobile Ads initialization starts with an empty completion listener, and the interstitial
        // load is issued right after without waiting for it. The result arrives later through the
        // callback, which fills or clears mInterstitialAd.
        InterstitialAd.load(
                getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                }
        );

        return view;
    }

    /**
     * Replaces the fragment in content_main of the host activity. It requires an attached
     * fragment, and commit applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {

        // The opening rain emits 100 pieces per second for 5 seconds, 500 in all. They launch at
        // angle 90 with a full 360 degree spread and speeds from 0 to 15, in squares, circles and
        // the logo shape, using four fixed colour values, from the whole top edge.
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
        // All four stored flags, keyed by SubsActivity's monthlyId, biyearlyId, yearlyId and
        // proId, must be false. Even then, nothing is shown while mInterstitialAd is still null.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId) ) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
