/*
 * Shows the closing screen of the routine: the title and description from M04Act, a pulsing
 * trophy, and confetti drawn in a KonfettiView. rain() fires once as the view is built, and each
 * tap on that view fires another burst. Exit goes back through the activity and may then show an
 * interstitial ad; Do It Again swaps in M1; Share opens a chooser with the app link text. The
 * interstitial is loaded in onCreateView into mInterstitialAd, and mostrarAnuncioInt shows it only
 * when it has loaded and none of the subscription or purchase flags stored in preferences
 * "MyPrf2023_1" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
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
     * Null until the load callback delivers an ad, and set back to null if loading fails;
     * mostrarAnuncioInt skips the ad while it is null.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as one confetti shape; set in onCreateView before rain() reads it.
     */
    private Shape.DrawableShape drawableShape = null;



    /**
     * Private preference file holding the purchase flags; mode 0 is Context.MODE_PRIVATE. Calls
     * getActivity(), so the fragment must be attached.
     */
    private SharedPreferences getPreferenceObject() {

        return getActivity().getSharedPreferences("MyPrf2023_1", 0);

    }
    /**
     * A missing key counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String subscribeItemId) {

        SharedPreferences pref = getPreferenceObject();

        return pref.getBoolean(subscribeItemId, false);

    }

    /**
     * Same store and false default as the subscription lookup, keyed by a product id.
     */
    public boolean getPurchaseItemValueFromPref(String proId) {
        SharedPreferences pref = getPreferenceObject();

        return pref.getBoolean(proId, false);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);


        TextView textViewTit = view.findViewById(R.id.tTittle);
        textViewTit.setText(M04Act.textTitulo);
        TextView textViewDesc = view.findViewById(R.id.tDesc);
        textViewDesc.setText(M04Act.textDesc);

        ImageView trophy = view.findViewById(R.id.trofeo);
        Animation stretch = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trophy.startAnimation(stretch);
        final Button myButton = view.findViewById(R.id.buttonSalir);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Back is handled first, then the ad check runs.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        final Button myBtnDoAgain = view.findViewById(R.id.DoItAgain);
        myBtnDoAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces this screen with M1 in content_main.
                loadFragment(new M1());
            }
        });
        final ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                //App Custom URL below
                String strAppLink ;
                // The shared text is the url_App string resource, sent as plain text.
                strAppLink = getContext().getResources().getString(R.string.url_App);


                sendIntent.putExtra(Intent.EXTRA_TEXT,strAppLink);
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap burst: 50 particles per second for 5 seconds, about 250 per tap, each living 2000 ms
        // and emitted along the top edge from x 0.0 to 1.0.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        // Each tap starts another party on the same view.
        konfettiView.setOnClickListener(new View.OnClickListener() {
                                               public void onClick(View v) {
                                                   konfettiView.start(party);
                                               }
                                               });
          // Plays the opening celebration once as the screen appears.
          rain();

        //Anuncios
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad unit id comes from a string resource; the callback only stores or clears the ad
        // and never shows it.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {

                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });
        return view;
    }
    /**
     * Same replace-and-commit as the exercise fragments, with no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * 100 particles per second for 5 seconds, about 500 in all, spread over 360 degrees from
     * across the top edge at speeds from 0 to 15, as squares, circles and the logo.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }
    /**
     * Shows the ad only when no monthly, biyearly or yearly subscription flag and no purchase flag
     * is set, and only if an ad has finished loading; otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        boolean subMonthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subBiyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subYearly =  getSubscribeItemValueFromPref(SubsActivity.yearlyId);

        boolean purchased  = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!subMonthly && !subBiyearly && !subYearly && !purchased) {
            if (mInterstitialAd != null) {
               Activity activityContext  =  getActivity();
                mInterstitialAd.show(activityContext);

            }
        }
    }
}
