/*
 * Shows the routine's completion screen: title and description from WEnt07, a looping trophy
 * animation, a confetti rain at startup and a confetti burst on each tap of the confetti view. It
 * also initializes the Google Mobile Ads SDK and loads an interstitial into mInterstitialAd. The
 * exit button goes back and then shows that ad, but only if it has loaded and no subscription or
 * purchase flag in the "MyPrf2023_1" preferences is true. The other buttons start over with a new
 * M1 or share the app link through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.clase;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent07.WEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.List;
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
     * Assigned in onCreateView before rain() runs, since rain() starts a party on it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable used as a confetti piece; it is built before either party uses it.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Null until onAdLoaded delivers an ad, and reset to null when loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so the fragment must be
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        final String PREF_NAME = "MyPrf2023_1";
        return getActivity().getSharedPreferences(PREF_NAME, 0);
    }
    /**
     * Missing keys read as false, so a user with nothing stored counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same file and key space as the subscription check, with the same false default.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView textView = v.findViewById(R.id.tTittle);
        textView.setText(WEnt07.textTitulo);

        TextView textView1 = v.findViewById(R.id.tDesc);
        textView1.setText(WEnt07.textDesc);


        ImageView imageFinal = v.findViewById(R.id.trofeo);
        final Animation zoom = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageFinal.startAnimation(zoom);

        Button button = v.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation runs first, then the ad is shown over the activity if one is
                // ready.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button button1 = v.findViewById(R.id.DoItAgain);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new M1());
            }
        });

        ///////////////////////////////////////////////////////////////////////////////////////////
        ImageButton shareButton = v.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource; the chooser title is a literal
                // string, not a resource.
                sendIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });
        ///////////////////////////////////////////////////////////////////////////////////////////
        Drawable imageDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(imageDrawable, true);

        konfettiView = v.findViewById(R.id.konfettiView);

        float speedFrom = 1f;
        float speedTo = 5f;
        // Particle lifetime in milliseconds for the tap burst.
        int delay = 2000;

        // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Fires at 270 degrees with a 90 degree spread, from any point on the top edge: the
        // relative position runs from (0,0) to (1,0).
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(speedFrom, speedTo)
                .timeToLive(delay)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs once on each view creation, after konfettiView and drawableShape have been set.
        rain();
        ///////////////////////////////////////////////////////////////////////////////////////////
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; if exit is tapped before onAdLoaded runs, no ad is shown.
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
                });
        return v;
    }



    /**
     * Replaces the content of R.id.content_main; the fragment manager applies the commit
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit(); // save the changes
    }

    /**
     * Emits for 5 seconds at 100 per second, about 500 pieces, spread over 360 degrees from along
     * the top edge at speeds from 0 to 15.
     */
    public void rain() {
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        List<Shape> shapes = Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape);

        List<Integer> colors1 = Arrays.asList(
                0xfce18a,
                0xff726d,
                0xf4306d,
                0xb48def
        );
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(shapes)
                        .colors(colors1)
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );

    }
    /**
     * Shows the interstitial only when all four SubsActivity flags (monthly, biyearly, yearly and
     * pro) read false and an ad has loaded; otherwise it does nothing.
     */
    private void mostrarAnuncioInt(){
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
