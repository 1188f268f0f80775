/*
 * Shows the end-of-workout screen: the title and description from static fields of M3_2Activity, a
 * looping trophy animation, confetti that falls once at start, and a second confetti party on each
 * tap. While the view is created it loads an interstitial ad into mInterstitialAd. The exit and
 * stretching buttons then call mostrarAnuncioInt, which shows the ad only when no subscription or
 * purchase flag is true in the MyPrf2023_1 preferences. Do it again replaces this fragment with
 * M1, and share sends the app link string through the system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.timer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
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
     * Null until the load callback succeeds, and set back to null if loading fails.
     * mostrarAnuncioInt does nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView  = null;
    /**
     * Built in onCreateView and used by both confetti parties, so it must be set before rain()
     * runs.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Both flag readers use this private preferences file. getActivity() must be non-null when
     * they are called.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        SharedPreferences pref = getPreferenceObject();
        // Returns false when the key is absent, so a subscription that was never recorded counts
        // as inactive.
        return pref.getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        // Reads the same file with the same false default as the subscription check.
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(key, false);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView title = view.findViewById(R.id.tTittle);
        title.setText(M3_2Activity.textTitulo);
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(M3_2Activity.textDesc);

        // Animate the ImageView
        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation breathingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(breathingAnim);

        // Stop the workout
        Button closeButton = view.findViewById(R.id.buttonSalir);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Back is triggered first, then the ad is shown only if it has already loaded.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                // The cool-down activity is started before the ad is shown.
                mostrarAnuncioInt();
            }
        });

        // Do it again
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                M1 exerciseFragment = new M1();
                // Replaces this screen with M1 in the same container, with no back stack entry.
                loadFragment(exerciseFragment);
            }
        });

        // Share with friends
        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Share with
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares only the text in R.string.url_App, as plain text.
                String shareContent = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);

                getContext().startActivity(Intent.createChooser(shareIntent,"Share with"));
            }
        });


        // Cargar la imagen en un recurso Drawable desde algún ícono
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // Crear un objeto DrawableShape pasando el recurso Drawable
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Konfetti view
        konfettiView = view.findViewById(R.id.konfettiView);

        // 5 seconds at 50 per second gives about 250 particles per tap, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0 , 1.0, 0.0)
                .build();

        // Each tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs once on view creation, after konfettiView and drawableShape are assigned, because
        // rain() uses both.
        rain();


        // AdMob
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The initialization listener is empty, and the ad request below does not wait for it.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading runs asynchronously, so if close or stretching is tapped before onAdLoaded, no
        // ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });



        return view;

    }

    public void loadFragment(Fragment fragment) {
        // Load fragment
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces the whole content_main container without a back stack entry. The fragment must
        // be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Rain
    public void rain() {
        // 5 seconds at 100 per second gives about 500 particles, emitted from points across the
        // top edge between relative (0,0) and (1,0).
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

    private void mostrarAnuncioInt() {

        // The ad is shown only when all four flags read false: the monthlyId, biyearlyId and
        // yearlyId subscriptions and the proId purchase.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            // Nothing is shown if the ad has not finished loading or failed to load.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
