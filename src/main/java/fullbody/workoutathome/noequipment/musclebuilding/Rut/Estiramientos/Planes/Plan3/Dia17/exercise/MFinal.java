/*
 * Builds the finish screen for the day 17 plan: it fills the titles and description from Dia17's
 * static texts, animates the trophy, rains confetti at once and starts loading an interstitial ad
 * in the background. The ad is kept in mInterstitialAd once it loads. It is shown only from the
 * exit button, and only when none of the subscription or purchase flags read from the
 * "MyPrf2023_1" preferences is true. The do-again button replaces this screen with M1 through
 * loadFragment, and tapping the confetti view fires a second burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia17.w.M1;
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
     * Both are set in onCreateView before rain() runs, and rain() needs them non-null at that
     * point.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    //variables remove ads
    private InterstitialAd mInterstitialAd;


    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() is null when the fragment is detached, so this
     * must be called while it is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Both lookups read the same file and default to false, so a missing key counts as not
     * subscribed and not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //TITULO
        TextView tDia = (TextView) view.findViewById(R.id.tDia);
        tDia.setText(Dia17.textDia);
        TextView ndia = (TextView) view.findViewById(R.id.tNumberDia);
        ndia.setText(Dia17.nDia);
        TextView trutina = (TextView) view.findViewById(R.id.tTittle);
        trutina.setText(Dia17.textRutina);
        //DESCRIPCION
        TextView desc = (TextView) view.findViewById(R.id.tDesc);
        desc.setText(Dia17.textDesc);
        //TROFEO
        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        // The breath animation from resources starts on the trophy as soon as the view is built.
        Animation Breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(Breath);

        //EXIT EJERCICIO
        Button tSalir = (Button) view.findViewById(R.id.buttonSalir);
        tSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first and the ad check runs right after; an ad
                // appears only if one has already loaded.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        //INITIALIZE AGAIN EXERCISE
        Button tInitAgain = (Button) view.findViewById(R.id.DoItAgain);
        tInitAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the day again by replacing this fragment with a new M1.
                M1 pauseEx = new M1();
                loadFragment(pauseEx);

            }
        });

        //SHARE BUTTON
        ImageButton tShare = (ImageButton)view.findViewById(R.id.buttonShare);
        tShare.setOnClickListener(new View.OnClickListener(){

            public void onClick(View v){
                // Shares the app link string resource as plain text through the system chooser
                // titled "Share with".
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));

            }        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable serves as a confetti shape in both bursts, next to the built-in
        // shapes.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 pieces per second for 5 seconds, 250 in all, each living 2000 ms. They
        // launch at angle 270 with a 90-degree spread from points along the top edge, x from 0.0
        // to 1.0 at y 0.0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts the party built above again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // The opening burst starts as soon as the view is created, with no tap needed.
        rain();

        // The completion callback is empty, and the ad load below starts right away without
        // waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously with the ad unit id from string resources; the result arrives only
        // through the callback below.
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
                        // On failure the reference is cleared, so the exit button simply shows no
                        // ad.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }
    /**
     * Same replace-and-commit as in the exercise screens: the content_main container receives the
     * new fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    //CONFETTI
    public void rain() {
        // Opening rain: 100 pieces per second for 5 seconds, 500 in all. The 360-degree spread
        // sends pieces in every direction, at speeds from 0 to 15, from points along the top edge
        // between relative x 0.0 and 1.0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
    //Mostrar el anuncio si no hay suscripcion ni compra
    private void mostrarAnuncioInt() {
        // The ad shows only when the monthly, biyearly and yearly subscription flags and the pro
        // purchase flag are all false; any one of them being true skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // If the ad has not loaded yet or failed to load, nothing is shown and the user simply
            // leaves.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(this.getActivity());
            }
        }
    }
}
