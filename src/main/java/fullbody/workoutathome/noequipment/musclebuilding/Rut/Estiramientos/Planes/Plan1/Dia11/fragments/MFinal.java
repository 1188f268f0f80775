/*
 * Shows the completion screen for Dia11. It fills the day label, day number, title and description
 * from Dia11's static fields, animates a trophy, and rains confetti once when the view opens and
 * again on each tap of the confetti view. It also starts loading an interstitial ad at view
 * creation. The exit button triggers the activity's back handling and then shows that ad, but only
 * if it has loaded and none of the three subscription flags or the pro purchase flag is true in
 * the "MyPrf2023_1" preferences. The other two buttons replace this screen with M1 or share the
 * app link through the system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M1;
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
    //AdMob Vars
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * The logo as a confetti shape, used by both parties; it must be built before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; this needs an attached activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both readers use the same preferences and default to false, so a missing key counts as not
     * paid.
     */
    public boolean getSubscribeItemValueFromPref(String ItemKey) {
        return getPreferenceObject().getBoolean(ItemKey, false);
    }

    public boolean getPurchaseItemValueFromPref(String ItemKey) {
        return getPreferenceObject().getBoolean(ItemKey, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Extra data
        TextView tDia = v.findViewById(R.id.tDia);
        TextView tNumberDia = v.findViewById(R.id.tNumberDia);
        TextView tTittle = v.findViewById(R.id.tTittle);
        TextView tDesc = v.findViewById(R.id.tDesc);

        tDia.setText(Dia11.textDia);
        tNumberDia.setText(Dia11.nDia);
        tTittle.setText(Dia11.textRutina);
        tDesc.setText(Dia11.textDesc);

        //Animation
        ImageView img_trofeo = v.findViewById(R.id.trofeo);
        img_trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        // Salir
        Button buttonSalir = v.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling is triggered first, and the ad is requested afterwards.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        //Rutina again
        Button DoItAgain = v.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new M1());
            }
        });

        // Compartir
        ImageButton btn_share = v.findViewById(R.id.buttonShare);
        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // Shares only the url_App string as plain text and lets the user pick the
                // receiving app.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //Confetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        //Lluvia
        konfettiView = v.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, so each tap releases about 250 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // A 270 degree angle with a 90 degree spread fans pieces upward from along the top edge
        // (relative x 0 to 1, y 0); each lives 2000 ms and is a thin rectangle or the logo.
        Party party = new PartyFactory(emitterConfig)
                .angle(360 - 90)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts a new burst of the party built above.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs once per view creation, after drawableShape is set so the logo shape in the list is
        // not null.
        rain();

        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Cargar el Anuncio
        AdRequest adRequest1 = new AdRequest.Builder().build();
        // Loading starts without waiting for the SDK initialization callback. The callback only
        // stores or clears mInterstitialAd, so an exit before loading completes shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest1, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // After a failure there is no ad to show, and no retry is made.
                mInterstitialAd = null;
            }
        });

        return v;
    }

    /**
     * Swaps the fragment into content_main of the host activity without adding a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Lluvia de confeti durante 5 segundos, 100 partículas por segundo repartidas por todo el ancho superior.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // A 360 degree spread around angle 90 sends pieces in every direction from the top edge,
        // mixing squares, circles and the logo at speeds from 0 to 15; this is 500 pieces over the
        // 5 seconds.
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
     * Does nothing if any paid flag is true or no ad has loaded; otherwise it shows the
     * interstitial over the current activity.
     */
    private void mostrarAnuncioInt() {
        //Si no ha pagado se muestran anuncios:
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
