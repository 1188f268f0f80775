/*
 * Shows the end-of-day screen. It fills the day, routine and description texts from Dia13's static
 * fields, animates a trophy, rains confetti when the view opens, and fires another burst whenever
 * the confetti view is tapped. An interstitial ad starts loading while the view is built. The exit
 * button goes back and then shows that ad, but only if it has loaded and none of four subscription
 * or purchase flags in the "MyPrf2023_1" preferences is true. Other buttons replace the screen
 * with a new M1 or share the app link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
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
     * Null until the asynchronous load succeeds, and set back to null if it fails;
     * mostrarAnuncioInt checks it before calling show.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Opens the preferences file in mode 0, private, where the subscription flags are read; this
     * needs an attached activity.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref = getActivity().getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
        return pref;
    }

    /**
     * Both getters read a boolean key from the same file and default to false, so an absent flag
     * counts as not subscribed and allows the ad.
     */
    public boolean getSubscribeItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }

    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean( productId, false);
    }

    private KonfettiView konfettiView = null;
    /**
     * Logo shape used by both the tap burst and the opening rain; it is created in onCreateView
     * before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

            TextView textDia = v.findViewById(R.id.tDia);
            textDia.setText(Dia13.textDia);

            TextView numberDia = v.findViewById(R.id.tNumberDia);
            numberDia.setText(Dia13.nDia);

            TextView textTitle = v.findViewById(R.id.tTittle);
            textTitle.setText(Dia13.textRutina);

            TextView textDesc = v.findViewById(R.id.tDesc);
            textDesc.setText(Dia13.textDesc);

            ImageView trofeo = v.findViewById(R.id.trofeo);
            trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

            Button salir = v.findViewById(R.id.buttonSalir);
            salir.setOnClickListener(new View.OnClickListener(){

                public void onClick(View view){
                    // Navigates back first and then calls mostrarAnuncioInt, so any ad appears
                    // over the previous screen.
                    requireActivity().onBackPressed();
                    mostrarAnuncioInt();
                }
            });

            Button doItAgain = v.findViewById(R.id.DoItAgain);
            doItAgain.setOnClickListener(new View.OnClickListener(){

                public void onClick(View view){
                    loadFragment(new M1());
                }
            });

            ImageButton shareButton = v.findViewById(R.id.buttonShare);
            shareButton.setOnClickListener(new View.OnClickListener(){
                public void onClick(View view){
                    // Sends the url_App string as plain text through the system chooser.
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                    getContext().startActivity(Intent.createChooser(intent, "Share with"));
                }
            });

            //KONFETTI-ANIMATION
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

            drawableShape = new Shape.DrawableShape(drawable, true);

            konfettiView = v.findViewById(R.id.konfettiView);
            // Five seconds at 50 particles per second, about 250 pieces per tap.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Angle 270 with a 90-degree spread sends pieces upward from points along the top
            // edge, from (0,0) to (1,0); each piece lives 2000 ms, and the mix is small rectangles
            // and the logo.
            final Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(0.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // Every tap starts another burst built from the same party.
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Start Animation Confeti
                konfettiView.start(party);}
            });
                //LLUVIA KONFTTI
                rain();
                //Load Ads init
                MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(InitializationStatus initializationStatus) {
                    }

                });
                AdRequest adRequest = new AdRequest.Builder().build();
                // Loads asynchronously; if exit is tapped before onAdLoaded runs, mInterstitialAd
                // is still null and no ad is shown.
                InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                        new InterstitialAdLoadCallback() {
                            @Override
                            public void onAdLoaded(InterstitialAd interstitialAd) {
                                // The mInterstitialAd reference will be null until
                                // an ad is loaded.
                                mInterstitialAd = interstitialAd;

                            }

                            @Override
                            public void onAdFailedToLoad(LoadAdError loadAdError) {
                                // Handle the error
                                mInterstitialAd = null;
                            }
                        });

            return v;
        }

        /**
         * Replaces the content of R.id.content_main without using the back stack; getActivity()
         * must be non-null, and commit() applies the change asynchronously.
         */
        public void loadFragment(Fragment fragment){
            // create a FragmentManager
            FragmentManager fm = getActivity().getSupportFragmentManager();
            // create a FragmentTransaction to begin the transaction and replace the Fragment
            FragmentTransaction fragmentTransaction = fm.beginTransaction();
            // replace the FrameLayout with new Fragment
            fragmentTransaction.replace(R.id.content_main, fragment);
            fragmentTransaction.commit(); // save the changes
        }

    public void rain() {
        // Five seconds at 100 particles per second, about 500 pieces, falling at angle 90 with a
        // full 360-degree spread from the top edge. The pieces are squares, circles and the logo
        // in four colours, at speeds from 0 to 15.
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

    /**
     * Shows the ad only when the monthly, biyearly, yearly and pro flags are all false and an ad
     * has loaded; otherwise nothing happens.
     */
    private void mostrarAnuncioInt(){
        //Validar subscripcion
        if(!(getSubscribeItemValueFromPref(SubsActivity.monthlyId)||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId)||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId)||
                getPurchaseItemValueFromPref(SubsActivity.proId))){
            //Load Ads show
            if (mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
            }}

    }
}
