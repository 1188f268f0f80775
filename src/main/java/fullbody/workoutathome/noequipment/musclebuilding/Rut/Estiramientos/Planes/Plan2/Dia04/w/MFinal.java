/*
 * Builds the end-of-day screen from Dia04's static texts, starts a confetti rain at once, and
 * fires another burst on each tap of the confetti view. At creation it also initializes Mobile Ads
 * and requests an interstitial, whose load callback stores the ad in mInterstitialAd or resets it
 * to null. The exit button first requests a back press and then calls mostrarAnuncioInt. That
 * method shows the ad only when one has loaded and none of the four subscription and purchase
 * flags in the "MyPrf2023_1" preferences is true. "Do it again" swaps in ExerciseFragment through
 * loadFragment, and the share button sends the app's link as plain text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia04.exercise.ExerciseFragment;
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

/**
 * Closing screen of the day: shows the day's texts and confetti, lets the user repeat from
 * ExerciseFragment or
 * share, and shows an interstitial ad on exit unless a subscription or purchase flag is set.
 */
public class MFinal extends Fragment {

    /**
     * Null until onAdLoaded runs and again after a failed load. mostrarAnuncioInt checks it, so an
     * exit before loading shows no ad.
     */
    private InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() must be non-null, so these helpers only work
     * while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Missing keys read as false, so a user with no stored flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key){
        boolean isPremiumUser = getPreferenceObject().getBoolean(key, false);
        return isPremiumUser;
    }
    /**
     * Same read as the subscription check, used here for the purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String key){
        boolean isUserPurAll = getPreferenceObject().getBoolean(key, false);
        return isUserPurAll;
    }
    public MFinal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView texd = view.findViewById(R.id.tDia);
        texd.setText(Dia04.textDia);
        TextView texdn = view.findViewById(R.id.tNumberDia);
        texdn.setText(Dia04.nDia);
        TextView tex = view.findViewById(R.id.tTittle);
        tex.setText(Dia04.textRutina);
        TextView texd1 = view.findViewById(R.id.tDesc);
        texd1.setText(Dia04.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back press is requested before mostrarAnuncioInt, which still uses
                // getActivity() both to read the preferences and to show the ad.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with ExerciseFragment in R.id.content_main through the same
                // helper the step screens use.
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource. createChooser lets the user
                // pick the target app under the title "Share with".
                String shareBody = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo drawable as a confetti shape; both the tap burst and rain use it.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // 5 seconds at 50 per second gives about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Positions are fractions of the view, so (0,0) to (1,0) spreads the emitter along the
        // whole top edge. Each piece lives 2000 ms and is either a small rectangle or the logo.
        Party party =
                new PartyFactory(emitterConfig)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000L)
                        .shapes(new Shape.Rectangle(0.2f), drawableShape)
                        .position(0.0,0.0,1.0, 0.0)
                        .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts the same party again.
                konfettiView.start(party);
            }
        });
        // Must run after drawableShape and konfettiView are assigned, since rain uses both.
        rain();



        // The completion listener is empty, and the interstitial load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous; the callback only stores or clears the reference that
        // mostrarAnuncioInt reads.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until
                // an ad is loaded.
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                mInterstitialAd = null;
            }
        });

        return view;
    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    public void rain(){
        // Twice the tap rate, about 500 pieces over 5 seconds, fired at angle 90 with a full
        // 360-degree spread from points along the top edge at speeds from 0 to 15.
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
        // All four flags must be false: any monthly, biyearly or yearly subscription, or the pro
        // purchase, suppresses the ad. Even then the ad shows only if one has loaded by the time
        // of exit.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
