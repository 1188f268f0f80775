package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w.M1;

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
    private InterstitialAd mInterstitialAd;

    // Función para obtener el objeto SharedPreferences con un nombre específico
    private SharedPreferences getPreferenceObject(){
        // Purchase and subscription flags are read from the "MyPrf2023_1" file, not from the
        // default preferences.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    // Función para obtener el valor booleano de una suscripción almacenada en preferencias compartidas
    public boolean getSubscribeItemValueFromPref(String name){
        SharedPreferences pref = getPreferenceObject(); // Obtener preferencias compartidas
        // A missing key reads as false, so an item never stored counts as not bought.
        return pref.getBoolean(name, false); // Recuperar valor booleano
    }
    // Función para obtener el valor de compra (true o false) desde las preferencias compartidas
    public boolean getPurchaseItemValueFromPref(String item){
        SharedPreferences pref = getPreferenceObject(); // Obtener referencia a las preferencias compartidas
        return pref.getBoolean(item, false); // Obtener valor booleano de la preferencia "item"
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

            TextView tv0 = root.findViewById(R.id.tTittle);
            tv0.setText(Time04Act.textTitulo);

            TextView tv1 = root.findViewById(R.id.tDesc);
            tv1.setText(Time04Act.textDesc);

            ImageView imageTrofeo = root.findViewById(R.id.trofeo);
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
            imageTrofeo.startAnimation(animation);

// Home
            Button buttonExit = root.findViewById(R.id.buttonSalir);
            buttonExit.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Navigation back happens first. The interstitial ad is then shown over
                    // whatever screen is current.
                    requireActivity().onBackPressed();
                    mostrarAnuncioInt();
                }
            });

//STRETCHING
            Button buttonStretching = root.findViewById(R.id.buttonStretching);
            buttonStretching.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent intent = new Intent( getContext(), CoolDownAct.class);
                    startActivity(intent);
                    mostrarAnuncioInt();

                }
            });

//LO QUIERO DE NUEVO
            Button buttonDoItAgain = root.findViewById(R.id.DoItAgain);
            buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // Starts the workout again from the first exercise fragment, in the same
                    // container.
                    Fragment fg = new M1();
                    loadFragment(fg);
                }
            });

//SHARE APP
            ImageButton bS = root.findViewById(R.id.buttonShare);
            bS.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    Intent intentShare = new Intent(Intent.ACTION_SEND);
                    intentShare.setType("text/plain");
                    String shareBody = getContext().getResources().getString(R.string.url_App);
                    intentShare.putExtra(Intent.EXTRA_TEXT, shareBody);
                    getContext().startActivity( Intent.createChooser(intentShare, "Share with"));
                }
            });

            // setup drawable and a DrawableShape
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
            // The drawableShape field must be set before rain() runs, since rain() adds it to the
            // particle shapes.
            drawableShape = new Shape.DrawableShape(drawable, true);

            // get the KonfettiView
            konfettiView = root.findViewById(R.id.konfettiView);

            // setup all particle parameters
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
            // Emits 50 per second for 5 seconds, which is 250 particles. They fire upward (angle
            // 270) within a 90 degree spread. Position 0,0 to 1,0 spans the whole top edge, and
            // each particle lives 2 seconds.
            Party party = new PartyFactory(emitterConfig)
                    .angle(270)
                    .spread(90)
                    .setSpeedBetween(1f, 5f)
                    .timeToLive(2000L)
                    .shapes(new Shape.Rectangle(.2f), drawableShape)
                    .position(0.0, 0.0, 1.0, 0.0)
                    .build();

            // start party at tap
            konfettiView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

            // konfettiView is assigned above; rain() would fail if it were still null.
            rain();

            // Initialize the Mobile Ads SDK.
            MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {}
            });

            AdRequest adRequest = new AdRequest.Builder().build();
            // Loading runs asynchronously. Until onAdLoaded fires, mInterstitialAd stays null and
            // button taps show no ad.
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

            return root;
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

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    public void rain() {
        // 100 particles per second for 5 seconds, which is 500 in total. They are sent in every
        // direction (spread 360) from anywhere along the top edge. The color values are given as
        // 0xRRGGBB ints.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        KonfettiView targetView = konfettiView;
        targetView.start((new PartyFactory(emitterConfig))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
    /**
     * The ad is shown only when none of the three subscriptions and not the pro purchase is
     * recorded. It is also skipped when no ad has loaded.
     */
    private void mostrarAnuncioInt(){
        // Si no se ha comprado "remove ads" ni se ha suscrito, mostrar el anuncio
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if(mInterstitialAd != null){
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
