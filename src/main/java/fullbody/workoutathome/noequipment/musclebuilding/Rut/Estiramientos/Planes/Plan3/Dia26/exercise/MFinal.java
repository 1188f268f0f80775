/*
 * Shows the completion screen of the Dia26 routine: it fills the day and routine texts from static
 * Dia26 fields, animates a trophy, and plays confetti on open and again on each tap of the
 * confetti view. It also offers exit, do-again and share buttons. While the view is built, an
 * interstitial ad starts loading into mInterstitialAd. The exit button later shows that ad through
 * mostrarAnuncioInt, but only once loading has finished and no subscription or purchase flag in
 * "MyPrf2023_1" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.Dia26;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia26.w.M1;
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
     * Null until loading succeeds, and set back to null if loading fails; mostrarAnuncioInt shows
     * the ad only when this is non-null.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable before either confetti party, since both parties include it as
     * a shape.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; getActivity() requires the fragment to be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0); // 0 - for private mode
    }

    public boolean getSubscribeItemValueFromPref(String subscribeId) {
        // A key that was never stored reads as false, which is treated as not subscribed.
        return getPreferenceObject().getBoolean(subscribeId, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchaseId) {
        // The same lookup as for subscriptions, used for one-time purchase ids.
        return getPreferenceObject().getBoolean(purchaseId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        ((TextView) view.findViewById(R.id.tDia)).setText(Dia26.textDia);
        ((TextView) view.findViewById(R.id.tNumberDia)).setText(Dia26.nDia);
        ((TextView) view.findViewById(R.id.tTittle)).setText(Dia26.textRutina);
        ((TextView) view.findViewById(R.id.tDesc)).setText(Dia26.textDesc);
        Animation breathAnimation2 = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ImageView trofeo = view.findViewById(R.id.trofeo);
        // Runs the breath animation from resources on the trophy image.
        trofeo.startAnimation(breathAnimation2);

        final Button nextTimer = (Button) view.findViewById(R.id.buttonSalir);
        nextTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad is shown afterwards.
                requireActivity().onBackPressed();
                // If the ad has not finished loading by now, nothing is shown and no second
                // attempt is made.
                mostrarAnuncioInt();

            }
        });

        final Button DoItAgain = (Button) view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a new M1 through loadFragment.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // Shares the url_App string as plain text through the system chooser.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces per second, about 250 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Position (0,0,1,0) in relative units spans the full width along the top edge, with an
        // angle of 270 and a spread of 90.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), (drawableShape))
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap replays the same party object built above.
                konfettiView.start(party);
            }
        });
        // Called only after konfettiView and drawableShape are set, because rain uses both.
        rain();

        // The completion callback is empty, so nothing waits for initialization.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource, and the result arrives later in one of the
        // two callbacks.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {

                        // After a failure the exit button shows no ad.
                        mInterstitialAd = null;
                    }
                });

        return view;
    }

    /**
     * Swaps the fragment in R.id.content_main without adding a back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 pieces per second, about 500 pieces, with a 360-degree spread
        // and speeds from 0 to 15, starting from anywhere along the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, (drawableShape)))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    // the interstitial is only shown to users without a subscription or pro purchase
    private void mostrarAnuncioInt() {
        // Any one of the three subscription flags or the purchase flag being true skips the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
