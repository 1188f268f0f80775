/*
 * Shows the end-of-day screen. It fills the day number, title and description from Dia21 statics,
 * animates a trophy, and starts a confetti rain as soon as the view is created. Tapping the
 * confetti view fires a separate burst. While the view is built, an interstitial ad loads
 * asynchronously into mInterstitialAd. The exit button then requests back navigation and shows
 * that ad only if it has loaded and the private preferences hold no subscription or pro-purchase
 * flag. Do-it-again swaps in a new M1, and share offers the app URL through a system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Subs.SubsActivity;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class MFinal extends Fragment {
    /**
     * Null until the asynchronous load in onCreateView succeeds, and set back to null if the load
     * fails; mostrarAnuncioInt shows an ad only while this holds one.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo in onCreateView before rain() runs, because both confetti parties use it
     * as a particle shape.
     */
    private Shape.DrawableShape drawableShape = null;

    private SharedPreferences getPreferenceObject() {
        // Opens the private preferences file "MyPrf2023_1" through getActivity(), so these lookups
        // need the fragment to be attached.
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Missing keys read as false, so a user with no stored flag is treated as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Does the same lookup as the subscription getter; the two names differ only in the kind of
     * key the caller passes.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView txtDia = view.findViewById(R.id.tDia);
        // These texts are static fields of Dia21, so the screen shows whatever that class holds
        // when the view is created.
        txtDia.setText(Dia21.textDia);

        TextView nDia = view.findViewById(R.id.tNumberDia);
        nDia.setText(Dia21.nDia);

        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(Dia21.textRutina);

        TextView description = view.findViewById(R.id.tDesc);
        description.setText(Dia21.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = view.findViewById(R.id.buttonSalir);

        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back navigation is requested first, and the ad check runs afterwards in the same
                // click.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doItAgain = view.findViewById(R.id.DoItAgain);

        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the routine by putting a new M1 into the same container.
                loadFragment(new M1());
            }
        });



        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource, and the chooser lets the user
                // pick the app that receives it.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo becomes a confetti shape here; it has to exist before the tap party and rain()
        // are built.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst emits 50 pieces a second for 5 seconds (250 in all), aimed at 270 degrees
        // with a 90-degree spread. Each piece lives 2000 ms and starts anywhere along the top edge
        // between relative x 0.0 and 1.0. The burst is built once and restarted on each tap.
        final Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(50))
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

        // Runs right away so the screen opens with confetti; it depends on konfettiView and
        // drawableShape, which are set above.
        rain();

        // The initialization callback is empty, and the interstitial load below does not wait for
        // it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest2 = new AdRequest.Builder().build();

        // The load is asynchronous, so an exit tap before onAdLoaded runs finds mInterstitialAd
        // still null and no ad is shown.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest2, new InterstitialAdLoadCallback() {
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
        // getActivity() is dereferenced directly, so this needs an attached fragment; the swap
        // into content_main is not put on the back stack.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // The opening rain emits 100 pieces a second for 5 seconds (500 in all), in every
        // direction thanks to the 360-degree spread, at speeds from 0 to 15. Pieces start anywhere
        // along the top edge and are squares, circles or the logo, in the four listed colours.
        Party party = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(100))
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(  0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }

    private void mostrarAnuncioInt(){
        // No ad is shown if any of the three subscription flags or the pro-purchase flag is true;
        // when all four are false or absent, the ad appears only if one has finished loading.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }

        }
    }

}
