package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;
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
 * End-of-workout screen: shows the routine title and text, plays confetti, and offers exit,
 * stretching, repeat and share. It may show an interstitial ad.
 */
public class MFinal extends Fragment {
    /**
     * Stays null until a load succeeds, and is reset to null on failure. mostrarAnuncioInt checks
     * for null before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Built in onCreateView before rain() runs. Both the tap party and the opening burst use it.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * getActivity() is null once the fragment is detached, so these reads only work while it is
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        // Every purchase and subscription flag is read from this one preferences file, in private
        // mode (0).
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    //subscripcion
    public boolean getSubscribeItemValueFromPref(String productId) {
        SharedPreferences perf = getPreferenceObject();
        // A product with no stored flag counts as not subscribed.
        return perf.getBoolean(productId, false);
    }

    //compra
    public boolean getPurchaseItemValueFromPref(String productId) {
        // Uses the same file and default as subscriptions, so a missing flag means not purchased.
        SharedPreferences perf = getPreferenceObject();
        return perf.getBoolean(productId, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView tittle = v.findViewById(R.id.tTittle);
        tittle.setText(Dia05ActTime.textRutina);
        TextView desc = v.findViewById(R.id.tDesc);
        desc.setText(Dia05ActTime.textDesc);

        ImageView trofeo = v.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button exit = v.findViewById(R.id.buttonSalir);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The back action runs first, and the ad is shown on top of the activity
                // afterwards.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = v.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The cool-down activity starts first. The ad, if any, is shown afterwards.
                startActivity(new Intent(getContext(), CoolDownAct.class));
                mostrarAnuncioInt();
            }
        });

        Button button = v.findViewById(R.id.DoItAgain);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Starts the day again from its first exercise screen in the same container.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                // The chooser asks for the target app on each share. Its title is a fixed English
                // string.
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drw = ContextCompat.getDrawable(getContext(),
                R.drawable.logo);
        // This must exist before rain() below, which passes it as one of its shapes.
        drawableShape = new Shape.DrawableShape(drw, true);

        konfettiView = v.findViewById(R.id.konfettiView);
        // Confetti is emitted for 5 seconds at 50 pieces per second, about 250 pieces per tap.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // 270 degrees aims the confetti upward, and the position runs along the whole top edge.
        final Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Every tap starts the same party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // A celebration burst plays once when the screen opens, without needing a tap.
        rain();

        //admob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The load below does not wait for the empty initialization callback above.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loads the ad in the background. Until it arrives, or if loading fails, mostrarAnuncioInt
        // shows nothing.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });
        //End AdMob

        return v;
    }

    /**
     * Replaces the content without adding to the back stack, so Back does not return to this
     * screen.
     */
    public void loadFragment(Fragment argumentos) {
        FragmentTransaction transaction = getActivity().
                getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, argumentos);
        transaction.commit();
    }

    /**
     * Runs for 5 seconds at 100 pieces per second, about 500 pieces, spread in every direction
     * from along the top edge.
     */
    public void rain() {
        EmitterConfig emitter2 = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        Party party2 = new PartyFactory(emitter2)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party2);
    }

    /**
     * Shows the interstitial only when no paid flag is set and an ad has loaded. Otherwise it does
     * nothing.
     */
    private void mostrarAnuncioInt() {
        // An ad is shown only when there is no monthly, biyearly or yearly subscription and no pro
        // purchase.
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
