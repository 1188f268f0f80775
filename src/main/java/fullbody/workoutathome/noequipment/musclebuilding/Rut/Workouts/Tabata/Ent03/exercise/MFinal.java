/*
 * Shows the closing screen of Tabata 03: the title and text from Tabata03Act, a pulsing trophy,
 * and confetti that plays on open and again on each tap. Its buttons exit, open the cool-down
 * activity, replace the screen with a new M1 fragment, or share the app link. An interstitial ad
 * starts loading when the view is created. The exit and stretching buttons later pass through
 * mostrarAnuncioInt, which shows the ad only if one has loaded and no subscription or purchase
 * flag is stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M1;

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

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Opens the "MyPrf2023_1" file with mode 0, which is Context.MODE_PRIVATE. getActivity() must
     * be non-null here.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both getters read the same file with a default of false, so a key that was never stored
     * counts as not owned.
     */
    public boolean getSubscribeItemValueFromPref(String subscribedItemValue) {
        return getPreferenceObject().getBoolean(subscribedItemValue, false);
    }

    public boolean getPurchaseItemValueFromPref(String purchasedItemValue) {
        return getPreferenceObject().getBoolean(purchasedItemValue, false);
    }

    @Override
    public View onCreateView(

            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView title = view.findViewById(R.id.tTittle);
        title.setText(Tabata03Act.textTitulo);

        TextView des = view.findViewById(R.id.tDesc);
        des.setText(Tabata03Act.textDesc);

        //Animación
        Context context = getContext();
        // The breath animation is loaded and started on the trophy as soon as the view is built.
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.breath);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(animation);

        Button b = view.findViewById(R.id.buttonSalir);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad check runs right after it in the
                // same click.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the cool-down activity, then runs the same ad check as the exit button.
                Intent a = new Intent(getContext(), CoolDownAct.class);
                startActivity(a);
                mostrarAnuncioInt();
            }
        });

        Button btn = view.findViewById(R.id.DoItAgain);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going again replaces this screen directly, with no ad check.
                loadFragment(new M1());
            }
        });

        ImageButton compartir = view.findViewById(R.id.buttonShare);
        compartir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Only the url_App string is shared as plain text, and the chooser lets the user
                // pick the target app each time.
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        //PartyParticles
        Context contextConfeti = getContext();
        Drawable drawable = ContextCompat.getDrawable(contextConfeti, R.drawable.logo);
        // drawableShape has to exist before rain() below runs, since rain passes it as one of its
        // shapes.
        drawableShape = new Shape.DrawableShape(drawable, true); // true to apply tint to drawable

        konfettiView =  view.findViewById(R.id.konfettiView);

        // A tap emits 50 particles per second for 5 seconds, 250 in all, each living 2000 ms,
        // spread along the top edge from x 0.0 to 1.0.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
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
                // Every tap starts this same party again, so tapping repeats the burst.
                konfettiView.start(party);
            }
        });

        // Runs on each view creation, so the opening confetti plays every time this screen is
        // built.
        rain();

        // The init callback does nothing, and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. mInterstitialAd stays null until onAdLoaded runs and is set to
        // null on failure, so a tap before loading shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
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

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * The opening burst emits 100 particles per second for 5 seconds, 500 in all. It uses angle
     * 270 - 180 = 90 with a spread of 360 and speeds from 0 to 15, starting anywhere between the
     * relative points (0,0) and (1,0).
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(270-180)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    /**
     * Holds the loaded interstitial, or null before a load succeeds or after one fails.
     */
    private InterstitialAd mInterstitialAd;

    private void mostrarAnuncioInt() {
        // Show the interstitial only to users without a subscription or purchase
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // If no ad has loaded, the call does nothing and no new load is started.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
