/*
 * Builds the end-of-routine screen: title and description from CoolEnt05, an animated trophy,
 * confetti that rains once when the view is created and bursts again on each tap, and buttons to
 * exit, repeat by loading M1, or share the app link. An interstitial ad starts loading while the
 * view is built and is shown on exit only if it has loaded and none of the three subscription
 * flags or the pro flag in the "MyPrf2023_1" preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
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

public class MFinal  extends Fragment {


    //Konfetti
    private Shape.DrawableShape drawableShape = null;
    private KonfettiView konfettiView = null;

    //Ads
    private InterstitialAd mInterstitialAd;

    //________________________ Prf SIN __________________________//
    private SharedPreferences getPreferenceObject() {
        // Private preferences file read by both purchase helpers below; getActivity() must be
        // non-null when it is called.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    public boolean getSubscribeItemValueFromPref(String value) {
        // Both helpers read the same file the same way and return false for a key never written,
        // so an unknown purchase state counts as not bought.
        return getPreferenceObject().getBoolean(value, false);
    }
    public boolean getPurchaseItemValueFromPref(String value) {
        return getPreferenceObject().getBoolean(value, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        //tittle
        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(CoolEnt05.textTitulo);

        //desc
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(CoolEnt05.textDesc);

        //trofeo move
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation move = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(move); //Efect Fast n Slow

        //go home
        Button home = view.findViewById(R.id.buttonSalir);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back action runs first and the ad check second, both inside this one click.
                requireActivity().onBackPressed();
                //Ads
                mostrarAnuncioInt();
            }
        });

        //repetir
        Button repetir = view.findViewById(R.id.DoItAgain);
        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a new M1 through loadFragment.
                loadFragment(new M1());
            }
        });

        //compartir
        ImageButton compartir = view.findViewById(R.id.buttonShare);
        compartir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                //Share
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares only the url_App string as plain text, and the chooser lets the user pick
                // the target app every time.
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        //______KONFETTI__________//
        //shape
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // drawableShape must be set before rain() runs below, because both confetti parties
        // include it.
        drawableShape = new Shape.DrawableShape(drawable, true);
        //findVIEW
        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap burst: 50 pieces per second for 5 seconds, about 250 in total, emitted along the top
        // edge (relative x 0 to 1 at y 0), each living 2,000 ms.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Every tap starts the same party again, so quick taps add overlapping bursts.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // The rain plays once, as soon as the view is built.
        rain();
        //______KONFETTI__________//



        //______ADS______//
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous: mInterstitialAd is null until onAdLoaded and is set back to
        // null on failure, so an exit tap before loading finishes shows no ad.
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
        //______ADS______//


        return view;
    }

    //_________________ Change fragment __________________________________//
    public void loadFragment(Fragment fragment){
        // Swaps content_main for the given fragment without a back-stack entry; getActivity() must
        // be non-null, so the fragment must be attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    //______________ Konfetti ________________//
    public void rain() {
        // Rain: 100 pieces per second for 5 seconds, about 500 in total, from anywhere along the
        // top edge with a 360-degree spread and speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        PartyFactory party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(
                        0xfce18a,
                        0xff726d,
                        0xf4306d,
                        0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0)
                        .between(new Position.Relative(1.0, 0.0)));

        konfettiView.start(party.build());
    }

    //_________________ Ad Interstitial   __________________________//
    private void mostrarAnuncioInt() {
        //si no se ha comprado se mostraran anuncios
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)    //suscripcion no comprada
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)    //suscripcion no comprada
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)    //suscripcion no comprada
                && !getPurchaseItemValueFromPref(SubsActivity.proId)  //PRO no comprado
        ) {
            // Reached only when all four flags read false; a true value for any one of them skips
            // the ad, and a null ad is skipped as well.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
