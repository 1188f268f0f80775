/*
 * Shows the end-of-workout screen for the Ent08 session. It fills the title and description from
 * static fields on Ent08Activity, animates a trophy, fires a confetti rain on creation and starts
 * loading an interstitial ad. Buttons leave through the activity's back handling, open the
 * cool-down activity, swap in a new M1 fragment, or share the app link through a chooser. The ad
 * loaded in onCreateView is kept in mInterstitialAd, and mostrarAnuncioInt shows it only when none
 * of the four subscription or purchase flags in preference file "MyPrf2023_1" is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.session;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M1;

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
     * Reads through getActivity(), so it only works while the fragment is attached; mode 0 is
     * MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both lookups read the same file with default false, so a key that was never written counts
     * as not subscribed or not purchased.
     */
    public boolean getSubscribeItemValueFromPref(String purchaseName) {
        return getPreferenceObject().getBoolean(purchaseName, false);
    }
    public boolean getPurchaseItemValueFromPref(String purchaseName) {
        return getPreferenceObject().getBoolean(purchaseName, false);
    }

    /**
     * Stays null until the load callback delivers an ad, and is reset to null when loading fails,
     * so mostrarAnuncioInt shows nothing in either case.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Shared by the tap party built in onCreateView and by rain(), so it must be assigned before
     * rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;
    @Nullable
    @Override

    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView textView = view.findViewById(R.id.tTittle);
        textView.setText(Ent08Activity.textTitulo);
        TextView textView1 = view.findViewById(R.id.tDesc);
        textView1.setText(Ent08Activity.textDesc);
        ImageView img = view.findViewById(R.id.trofeo);
        img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        ImageButton btnShare = view.findViewById(R.id.buttonShare);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first, and the ad is then shown over whatever
                // screen results.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);
                // The cool-down activity is started before the ad is shown.
                mostrarAnuncioInt();
            }
        });
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces the current content with a fresh M1 through loadFragment, without
                // adding a back-stack entry.
                loadFragment(new M1());
            }
        });

        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);

                // Shares the url_App string resource as plain text; the chooser lets the user pick
                // the target app.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });
        //CODIGO KONFETTI
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits 50 pieces per second for 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused on every tap. It spreads 90 degrees around angle 270 and starts
        // along the full top edge, from relative (0,0) to (1,0).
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
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs only after konfettiView and drawableShape are assigned above; earlier, konfettiView
        // would still be null.
        rain();

        // The completion listener is empty, and the ad load below is requested without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads asynchronously. If the user taps exit or stretching before onAdLoaded fires,
        // mInterstitialAd is still null and no ad appears.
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

    /**
     * Uses replace with no addToBackStack, so back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    public void rain() {
        // Emits 100 pieces per second for 5 seconds; the 360-degree spread sends them in every
        // direction from along the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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



    private void mostrarAnuncioInt(){
        // The ad is shown only when the monthly, biyearly and yearly subscription flags and the
        // pro purchase flag are all false.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)){
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
