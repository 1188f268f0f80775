package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia04.Dia04;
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
 * End screen for the day: shows the day's texts, runs confetti, and loads an interstitial ad that
 * is shown on exit to users with no subscription or purchase.
 */
public class MFinal extends Fragment {
    // KonfettiView//
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    private InterstitialAd mInterstitialAd;

    /**
     * Subscription and purchase flags are read from the private "MyPrf2023_1" file. Mode 0 is
     * MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that is missing counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    /**
     * This reads the same file and default as the subscription check. Only the name differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemName) {
        return getPreferenceObject().getBoolean(itemName, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView day = root.findViewById(R.id.tDia);
        day.setText(Dia04.textDia);

        TextView nday = root.findViewById(R.id.tNumberDia);
        nday.setText(Dia04.nDia);

        TextView planName = root.findViewById(R.id.tTittle);
        planName.setText(Dia04.textRutina);

        TextView descDia = root.findViewById(R.id.tDesc);
        descDia.setText(Dia04.textDesc);

        ImageView img = root.findViewById(R.id.trofeo);
        img.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button salir = root.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad is requested after going back. It is shown only if loading has already
                // finished.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button doitagain = root.findViewById(R.id.DoItAgain);
        doitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do it again restarts the sequence at M1 in place of this screen.
                loadFragment(new M1());
            }
        });

        // Compartir la aplicación
        ImageButton share = root.findViewById(R.id.buttonShare);
        share.setOnClickListener(view -> {
            String url = getContext().getResources().getString(R.string.url_App);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);
            getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
        });

        // KONFETTI
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // This emits for 5 seconds at 50 pieces per second, which is about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Pieces fall from anywhere along the top edge, from x 0.0 to 1.0 at y 0.0, aimed
        // downward, and each lives 2 seconds.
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
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // The rain effect plays once on entry. Further bursts only come when the view is tapped.
        rain();

        //  FINISH KONFETTI  //

        // ANUNCIO INTERSTICIAL
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

	    String InterId = getResources().getString(R.string.interstitial_ad_unit_id);

        InterstitialAd.load(getContext(), InterId, adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // After a failed load no ad is shown for this visit, since no retry is
                        // made.
                        mInterstitialAd = null;
                    }
                });

        return root;
    }

    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();

        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();

        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // save the changes
        fragmentTransaction.commit();
    }

    public void rain() {
        // This emits for 5 seconds at 100 pieces per second, scattered in all directions from the
        // top edge.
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

    /**
     * Any one active monthly, biyearly or yearly subscription, or the pro purchase, is enough to
     * skip the ad.
     */
    private void mostrarAnuncioInt() {
        // Only users without any subscription or purchase see the ad
        if (
                !getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                        !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                        !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                        !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
