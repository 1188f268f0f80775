/*
 * Shows the end-of-routine screen: the title and description from Time06Act, a pulsing trophy,
 * confetti that falls once on creation and again on each tap, and buttons to exit, stretch, repeat
 * or share. Creation also starts loading an interstitial ad into mInterstitialAd. Exit and stretch
 * call mostrarAnuncioInt, which shows the ad only if it has loaded and none of the subscription or
 * purchase flags in the preferences file is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent06.Time06Act;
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
     * Set in onCreateView. Both rain() and the tap listener start confetti on it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable used as a confetti shape. It must be built before rain() runs, because
     * rain() puts it in its shape list.
     */
    private Shape.DrawableShape drawableShape = null;

    //Conexion a shared preferences
    private SharedPreferences getPreferenceObject()
    {
        // Opens the preferences file named MyPrf2023_1 in mode 0, Context.MODE_PRIVATE.
        // getActivity() must be non-null here.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    //Access the data from the shared preferences using the getSubscribeItemValueFromPref method
    public boolean getSubscribeItemValueFromPref(String key)
    {
        // A missing key reads as false, so a user with no stored flag counts as not subscribed.
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key)
    {
        // Same lookup as the subscription getter; the two differ only in which keys callers pass.
        return getPreferenceObject().getBoolean(key, false);
    }

    public  View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflar el layout para el fragmento y obtener las referencias de las vistas
        View view =  inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tituloFinal=view.findViewById(R.id.tTittle);
        tituloFinal.setText(Time06Act.textTitulo);

        TextView desc=(TextView)view.findViewById(R.id.tDesc);
        desc.setText(Time06Act.textDesc);

        ImageView trofeo=view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir =  view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button click behavior
                requireActivity().onBackPressed();
                // The ad check runs after the back action. mostrarAnuncioInt shows nothing if the
                // ad has not loaded or the user has a subscription or purchase flag.
                mostrarAnuncioInt();
            }
        });

        Button buttonStretching =  view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Button click behavior
                Intent start = new Intent(getContext(), CoolDownAct.class);
                startActivity(start);
                // The same ad check follows the launch of the stretching activity.
                mostrarAnuncioInt();
            }
        });

        Button doAgain =  view.findViewById(R.id.DoItAgain);
        doAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Starts the routine again from TimedExerciseFragment01 in the same container.
                loadFragment(new TimedExerciseFragment01());
            }
        });

        ImageButton buttonShare =  view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares the url_App string resource as plain text through the system chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        //Por segundo cantidad y tiempo de caida
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Tap confetti: 50 pieces a second for 5 s, about 250 in all. It is aimed at angle 270
        // with a 90-degree spread, each piece lives 2000 ms, small rectangles are mixed with the
        // logo, and it is emitted along the top edge from x 0 to 1.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270) //Direccion
                .spread(90) //Esparcimiento
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f),drawableShape)
                .position(0.0,0.0,1.0,0.0)
                .build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts the same prebuilt party again.
                konfettiView.start(party);
            }
        });
        // The first burst starts right away. It needs konfettiView and drawableShape, both set
        // above.
        rain();

        // Initialize the Mobile Ads SDK
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The completion callback is empty, and the ad load below is issued without waiting
            // for it.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Create the InterstitialAd and set it up
        AdRequest adRequestIn = new AdRequest.Builder().build();
        // The load is asynchronous. Until onAdLoaded runs, mInterstitialAd stays null and exit or
        // stretch show no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id),
                adRequestIn,new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }
                    // A failed load leaves no ad, so mostrarAnuncioInt skips showing. Nothing here
                    // retries the load.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;

                    }
                });

        return view;
    }

    /**
     * Holds the loaded interstitial. It is written only by the load callbacks in onCreateView and
     * read by mostrarAnuncioInt.
     */
    private InterstitialAd mInterstitialAd;

    //Metodo para llamar el fragmento
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces content_main without a back stack entry, so back does not return to this final
        // screen.
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {
        // 100 pieces a second for 5 seconds, about 500 in all.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Falls at angle 90 with a full 360-degree spread from across the top edge. Speeds run
        // between 0 and 15, using squares, circles and the logo in four colours.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d,0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    private void mostrarAnuncioInt(){
        // No ad is shown to anyone with a stored monthly, biyearly or yearly subscription flag or
        // the pro purchase flag; all four must read false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Skips showing when the ad has not loaded yet or its load failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
