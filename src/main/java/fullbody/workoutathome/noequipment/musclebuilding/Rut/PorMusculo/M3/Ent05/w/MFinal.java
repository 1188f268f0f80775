package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.exercise.M1;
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
 * Closing screen of the routine: shows the summary text, plays confetti, and may show an
 * interstitial ad when the user leaves.
 */
public class MFinal extends Fragment {

    /**
     * All subscription and purchase flags are read from this one private preferences file. A key
     * that is missing counts as not owned.
     */
    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE. getActivity() is dereferenced, so this only works while
        // the fragment is attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * This uses the same file and the same lookup as the subscription check. Only the key passed
     * in differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    //Ads
    private InterstitialAd mInterstitialAd;

    /**
     * Set in onCreateView. rain() and the tap listener use it after that.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTitulo = root.findViewById(R.id.tTittle);
        TextView tDesc = root.findViewById(R.id.tDesc);

        // These static fields of the activity have to be set before this screen is built. setText
        // shows whatever they hold.
        tTitulo.setText(M3_5Activity.textTitulo);
        tDesc.setText(M3_5Activity.textDesc);

        //Animation breath
        ImageView trofeo = root.findViewById(R.id.trofeo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button BackR =  root.findViewById(R.id.buttonSalir);
        BackR .setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requireActivity().onBackPressed();
                // The ad is requested after the back navigation has started, so it shows over
                // whatever screen comes next.
                MFinal.this.mostrarAnuncioInt();
            }
        });

        Button Stretching =  root.findViewById(R.id.buttonStretching);
        Stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                // Showing the ad right after startActivity puts it on top of the cool-down screen.
                MFinal.this.mostrarAnuncioInt();
            }
        });

        Button DoItAgain =  root.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the routine over from its first exercise inside the same container.
                loadFragment(new M1());
            }
        });

        ImageButton btnShare = root.findViewById(R.id.buttonShare);

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Only the app's own link resource is shared, as plain text.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                // createChooser makes the system show a picker every time instead of using a
                // default app.
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
         // Created before rain() runs, because both confetti parties include this shape.
         drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);

        // Añadir el OnClickListener al KonfettiView
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // This burst, 50 pieces a second for 5 seconds or 250 in all, fires only when the confetti
        // view is tapped. Angle 270 points up, spread 90 widens it to a quarter circle, and each
        // piece lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts another copy of the same party, so quick taps stack bursts.
                konfettiView.start(party);
            }
        });

        // Starts the automatic confetti as soon as the view is built. It needs konfettiView and
        // drawableShape to be set first.
        rain();

        //Ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            // The callback is empty, so the ad load below does not wait for initialization to
            // finish.
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // prepare the Interstitial Ad
        InterstitialAd.load(getContext(),
                getResources().getString(R.string.interstitial_ad_unit_id),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // Kept for mostrarAnuncioInt, which shows it only if it has been set by
                        // then.
                        MFinal.this.mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // While this is null, mostrarAnuncioInt shows nothing.
                        MFinal.this.mInterstitialAd = null;
                    }
                });


        return root;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Konfetti
    public void rain() {
        // 100 pieces per second for 5 seconds, spread in every direction along the full top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // At 100 per second for 5 seconds, this releases about 500 pieces.
        konfettiView.start(party);
    }

    //Ads
    private void mostrarAnuncioInt() {
        // An ad is shown only when none of the three subscriptions and not the one-time purchase
        // is recorded, and only if an ad has already loaded.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {
        // A tap that comes before the load callback finds null here and shows nothing.
        if (mInterstitialAd != null) {

                mInterstitialAd.show(getActivity());
            }

        }
    }


}
