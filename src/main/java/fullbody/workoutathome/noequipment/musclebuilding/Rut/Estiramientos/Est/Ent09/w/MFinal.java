package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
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
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Reads the same "MyPrf2023_1" preferences file that ActivityFrags uses for its ad check. The
     * fragment must be attached, because getActivity() returns null otherwise.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * A key that has never been stored reads as false, so a user with no saved flags counts as
     * non-paying and sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String ItemID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(ItemID, false);
    }

    /**
     * This does the same boolean lookup as getSubscribeItemValueFromPref; the two differ only in
     * name.
     */
    public boolean getPurchaseItemValueFromPref(String ItemID) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(ItemID, false);
    }


    /**
     * This stays null until the load callback delivers an ad, and is set back to null if loading
     * fails.
     */
    private InterstitialAd mInterstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        /*======================================
        || SET HEADLINE
        *=====================================*/
        TextView tTittle = view.findViewById(R.id.tTittle);
        TextView tDesc = view.findViewById(R.id.tDesc);
        // Title and description come from static fields of WEnt09, so they must be set before this
        // view is inflated.
        tTittle.setText(WEnt09.textTitulo);
        tDesc.setText(WEnt09.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breath);

        Button leave = view.findViewById(R.id.buttonSalir);
        leave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is triggered first, then the interstitial is offered. If no ad has loaded
                // yet, only the back action happens.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a fresh M1 in the same container to run the routine
                // again.
                loadFragment(new M1());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the app's url_App string resource.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // rain() below reads drawableShape and konfettiView, so both must be assigned before it is
        // called.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits 50 pieces per second for 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap on the confetti view starts another burst, aimed by angle 270 with a 90-degree
        // spread from the full top edge.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Plays once each time the view is created.
        rain();

        // The listener is empty, and the ad load below is issued without waiting for
        // initialization to finish.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad is requested once per view creation and is not reloaded after a failure.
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

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Runs at 100 pieces per second for 5 seconds, about 500 pieces, spread from x 0.0 to 1.0
        // along the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(
                        Shape.Square.INSTANCE,
                        Shape.Circle.INSTANCE,
                        drawableShape))
                .colors(Arrays.asList(
                        0xfce18a,
                        0xff726d,
                        0xf4306d,
                        0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

    /**
     * Any one of the four stored flags suppresses the ad. The ad shows only when all four are
     * false and an ad has finished loading.
     */
    private void mostrarAnuncioInt() {

        //Mensual
        boolean mensual = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        //Semestral
        boolean semestral = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        //Anual
        boolean anual = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        //Pro
        boolean pro = getPurchaseItemValueFromPref(SubsActivity.proId);

        if (!mensual && !semestral && !anual && !pro) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
