/*
 * Shows the day-complete screen: it fills text views from static fields on Dia28, animates a
 * trophy, starts a confetti rain at once and another burst on each tap of the confetti view, and
 * begins loading an interstitial ad. The exit button navigates back and then shows that ad only if
 * it has loaded and none of the subscription or purchase flags in the MyPrf2023_1 preferences is
 * true. The other buttons restart the day in content_main or share the app URL through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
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
     * Opens the MyPrf2023_1 file in private mode (0); getActivity() must be non-null, so these
     * lookups work only while attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Returns false when the key was never stored, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String pref_key){
        return getPreferenceObject().getBoolean(pref_key , false);
    }
    /**
     * Same file and default as the subscription check, so purchases and subscriptions are stored
     * side by side.
     */
    public boolean getPurchaseItemValueFromPref(String pref_key){
        return getPreferenceObject().getBoolean(pref_key , false);
    }
    /**
     * Null until the asynchronous load succeeds, and reset to null on failure; mostrarAnuncioInt
     * checks it before showing.
     */
    private InterstitialAd mInterstitialAd;


    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as an extra confetti piece; built in onCreateView before either party
     * uses it.
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater,final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia28.textDia);
        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia28.nDia);
        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia28.textRutina);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia28.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(fadeInAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first, and the ad is shown afterwards over the activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragm;
                // Doing the day again restarts from ExerciseTimerFragment in the same container.
                fragm = new ExerciseTimerFragment();
                loadFragment(fragm);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String url = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, url);
                // The shared text is only the url_App string resource.
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Burst across the top edge, started by tapping the view
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // 50 pieces per second for 5 seconds, 250 in all, from points along the top edge (x from 0
        // to 1 at y 0), aimed at 270 degrees with a 90 degree spread and living 2,000 ms each.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts another run of the same Party object.
                konfettiView.start(party);
            }
        });

        // Must come after konfettiView and drawableShape are assigned, since rain() uses both.
        rain();


        // The completion listener is empty; the ad load below is not chained to it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // Loads asynchronously with the unit id from resources; mInterstitialAd is filled only
        // when onAdLoaded runs, so an exit tapped before then shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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



        return view;
    }

    /**
     * Replaces whatever is in content_main; requires an attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Emits 100 pieces per second for 5 seconds, 500 in all, from points along the top edge; the
     * 360 degree spread sends them in every direction at speeds from 0 to 15, using squares,
     * circles and the logo shape.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }


    /**
     * Any true monthly, biyearly or yearly subscription flag, or the pro purchase flag, skips the
     * ad; with all four false it shows only if an ad has loaded.
     */
    private void mostrarAnuncioInt() {
        boolean ifSubs = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean ifSubs2 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean ifSubs3 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean ifSubs4 =getPurchaseItemValueFromPref(SubsActivity.proId);
        if(!ifSubs && !ifSubs2 && !ifSubs3 && !ifSubs4){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
