/*
 * Shows the end-of-day screen for Dia10, filling in the day number, title and description from
 * Dia10's static fields. It plays a breathing animation on the trophy and a five-second confetti
 * rain. The user can leave, repeat the day from ExerciseFragment or share the app link. While the
 * view is built it starts loading an interstitial ad into mInterstitialAd. The exit button shows
 * the ad only if it has loaded by then and no subscription or pro flag is set in the "MyPrf2023_1"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia10.exercises.ExerciseFragment;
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
     * Null until the load callback succeeds, and set back to null if loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * The app logo as a confetti shape, built in onCreateView before rain() runs, because rain()
     * puts it in its shape list.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * Mode 0 is Context.MODE_PRIVATE.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * This and getPurchaseItemValueFromPref read the same store in the same way, and a missing key
     * counts as not bought.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView myDay = (TextView)view.findViewById(R.id.tDia);
        myDay.setText(Dia10.textDia);
        TextView myNumberDay = (TextView)view.findViewById(R.id.tNumberDia);
        myNumberDay.setText(Dia10.nDia);
        TextView myTittle = (TextView)view.findViewById(R.id.tTittle);
        myTittle.setText(Dia10.textRutina);
        TextView myDesc = (TextView)view.findViewById(R.id.tDesc);
        myDesc.setText(Dia10.textDesc);

        ImageView myImageView = (ImageView) view.findViewById(R.id.trofeo);
        // Iniciar la animación
        myImageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button myButton = (Button) view.findViewById(R.id.buttonSalir);
        myButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The back press is issued first, and the ad, if any, is requested afterwards on
                // the same activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button myButton2 = (Button) view.findViewById(R.id.DoItAgain);
        myButton2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restarts the day by replacing this screen with ExerciseFragment.
                loadFragment(new ExerciseFragment());
            }
        });

        //boton compartir
        ImageButton myButton3 = (ImageButton) view.findViewById(R.id.buttonShare);
        myButton3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                // Started through a chooser, so the user picks which app sends the link text.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The second argument lets the drawable be tinted with the confetti colours.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // Tap-triggered burst of 50 pieces per second for 5 seconds, 250 in all, aimed at 270
        // degrees (upward) with a 90 degree spread from anywhere along the top edge, each living 2
        // seconds.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1F, 5F)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2F), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap starts another burst with the same party.
                konfettiView.start(party);
            }
        });

        // Starts the automatic rain as soon as the view is created.
        rain();

        // The listener ignores the result, and the ad load below is issued without waiting for
        // initialization to complete.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so an exit tap that arrives before onAdLoaded shows nothing.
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
     * Replaces the fragment in content_main; it depends on getActivity(), so it must run while the
     * fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain(){
        // 100 pieces per second for 5 seconds, 500 in all, aimed at 90 degrees (downward) with a
        // full 360 degree spread, starting between the top-left and top-right corners.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Shows the ad only when none of the monthly, biyearly, yearly or pro flags is set;
     * subscribers, buyers and anyone whose ad has not loaded see nothing.
     */
    private void mostrarAnuncioInt() {
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
