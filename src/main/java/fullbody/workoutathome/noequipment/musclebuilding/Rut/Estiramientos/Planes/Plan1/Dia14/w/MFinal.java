package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.exerciseTimer.M1;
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
 * Closing screen of day 13: shows the day's texts, confetti, sharing, a restart at M1, and an
 * interstitial when leaving.
 */
public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    /**
     * Mode 0 is MODE_PRIVATE; subscription and purchase flags are read from this named file.
     */
    private SharedPreferences getPreferenceObject(){
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * An item id that was never stored reads as false, meaning not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemId){

        boolean skuValue= getPreferenceObject().getBoolean(itemId,false);
        return skuValue;
    }

    /**
     * Same lookup as the subscription check; a purchase id that was never stored reads as false.
     */
    public boolean getPurchaseItemValueFromPref(String itemId){

        boolean skuValue= getPreferenceObject().getBoolean(itemId,false);
        return skuValue;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        TextView tTitle = view.findViewById(R.id.tTittle);
        TextView tDesc = view.findViewById(R.id.tDesc);

        tDia.setText(Dia14.textDia);
        tNumberDia.setText(Dia14.nDia);
        tTitle.setText(Dia14.textRutina);
        tDesc.setText(Dia14.textDesc);

        ImageView ejerUnity = view.findViewById(R.id.trofeo);

        ejerUnity.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Back is pressed before the ad is shown; mostrarAnuncioInt still needs
                // getActivity(), which is null if the fragment is already detached.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();

            }
        });

        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Restarts the day at its first timer screen, M1, in the same container.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);

        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        int drawableResId = R.drawable.logo;
        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableResId);
        // Logo drawable used as a confetti shape in both bursts; it must exist before rain() runs.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 5 s at 50 pieces per second, about 250 pieces, shot up (270) from across the
        // top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Runs once on open, after konfettiView and drawableShape are set.
        rain();

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // Create an ad request.
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();

        // Load an interstitial ad.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {

            @Override
            public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd interstitialAd){
                mInterstitialAd = interstitialAd;
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Stays null on failure, so leaving the screen simply shows no ad.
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

    public void rain() {
        // 5 s at 100 pieces per second, about 500 pieces, falling (90) from across the top edge in
        // all spreads.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

    private void mostrarAnuncioInt() {
        boolean monthly = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean biyearly = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean yearly = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean buyPro = getPurchaseItemValueFromPref(SubsActivity.proId);
        // Only show the interstitial to users without a subscription or purchase
        if(!(monthly || biyearly || yearly || buyPro)) {
            // Null while the ad is still loading or after it failed; then nothing is shown.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
