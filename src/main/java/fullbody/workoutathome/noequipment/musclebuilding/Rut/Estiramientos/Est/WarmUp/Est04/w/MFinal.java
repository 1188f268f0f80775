/*
 * Builds the end-of-workout screen. Texts come from static WaEnt04 fields, and a confetti rain
 * starts at once, with a second, smaller burst on each tap of the confetti view. During creation
 * it also starts loading an interstitial ad in the background; the result lands in
 * mInterstitialAd. That ad can only be shown from the exit button, and only when the "MyPrf2023_1"
 * preferences record no subscription or pro purchase.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est04.WaEnt04;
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
 * End screen of the Est04 warm-up. It shows confetti and the title/description from WaEnt04, and
 * offers to exit, repeat from M1, or share.
 */
public class MFinal extends Fragment {

    /**
     * All purchase and subscription flags are read from the private preferences file
     * "MyPrf2023_1". Because getActivity() is used, this only works while the fragment is
     * attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored flag for a subscription id, or false when that key was never written.
     */
    public boolean getSubscribeItemValueFromPref(String sub) {
        return getPreferenceObject().getBoolean(sub, false);
    }

    /**
     * Same lookup and same file as subscriptions. A product counts as bought only when its key
     * holds true.
     */
    public boolean getPurchaseItemValueFromPref(String productId) {
        return getPreferenceObject().getBoolean(productId, false);
    }
    /**
     * Set by the asynchronous load callback. It stays null until a load succeeds and is set back
     * to null on failure; mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * The logo shape is shared by the tap burst and by rain(), so it must be built before either
     * runs.
     */
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View vista = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        TextView tTittle = vista.findViewById(R.id.tTittle);
        tTittle.setText(WaEnt04.textTitulo);

        TextView tDesc = vista.findViewById(R.id.tDesc);
        tDesc.setText(WaEnt04.textDesc);

        ImageView imageTrofeo = vista.findViewById(R.id.trofeo);
        Animation myAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageTrofeo.startAnimation(myAnimation);

        Button salir = vista.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back handling runs first, and the ad is shown afterwards on the same activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = vista.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the warm-up with M1 from this package. Because loadFragment adds
                // nothing to the back stack, Back will not return to this screen.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = vista.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // Add data to the intent, the receiving app will decide what to do with it.
                send.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // The chooser lets the user pick the receiving app each time. The shared text is
                // the app link string resource.
                getContext().startActivity(Intent.createChooser(send, "Share with"));
            }
        });

        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti shape; true is passed as the library's second
        // constructor argument.
        drawableShape = new Shape.DrawableShape(myDrawable, true);

        konfettiView = vista.findViewById(R.id.konfettiView);

        // Emits 50 particles per second for 5 seconds, about 250 per tap, and each particle lives
        // 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party
                = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once and reused, so every tap starts another identical burst.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                konfettiView.start(party);
            }
        });

        // rain() reads konfettiView and drawableShape, so it must come after both are assigned.
        rain();

        // anuncio
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The ad request is built and loading starts without waiting for the initialization
        // callback, which does nothing.
        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous. Pressing exit before it completes finds mInterstitialAd still
        // null, and no ad is shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load the reference is cleared, and exit then shows
                        // nothing.
                        mInterstitialAd = null;
                    }
                });

        return vista;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Emits 100 particles per second for 5 seconds, about 500 in all. Speeds range from 0 to 15,
     * and particles start between relative positions (0.0, 0.0) and (1.0, 0.0), mixing squares,
     * circles and the logo shape.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE,Shape.Circle.INSTANCE,drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

    private void mostrarAnuncioInt(){
        // All four flags must be false. Any active monthly, biyearly or yearly subscription, or
        // the pro purchase, skips the ad.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // The ad is shown only once loading has succeeded; otherwise exit simply leaves.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
