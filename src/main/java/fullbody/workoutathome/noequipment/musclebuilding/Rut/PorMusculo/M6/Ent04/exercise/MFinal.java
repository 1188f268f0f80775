/*
 * Shows the end-of-workout screen. The title and description come from M6_4Activity's static text
 * fields, a trophy image plays a breathing animation, and a confetti rain starts as soon as the
 * view is built. Buttons leave the screen, open CoolDownAct, replace this fragment with M1 to
 * restart, or share a text link through a chooser. An interstitial ad is requested while the view
 * is created. Once loaded, it is shown after leaving or after opening the cool-down screen, but
 * only when none of the subscription or purchase flags in the MyPrf2023_1 preferences is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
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
     * Null until the load callback succeeds, and reset to null on failure; mostrarAnuncioInt
     * checks for null, so clicks made before loading finishes show no ad.
     */
    private InterstitialAd mInterstitialAd;
    /**
     * Both are set in onCreateView before rain() runs; rain() reads drawableShape and starts
     * konfettiView, so it must be called after them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Mode 0 is Context.MODE_PRIVATE. getActivity() must be non-null, so the fragment has to be
     * attached whenever these helpers are called.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key has never been stored, so a device with no saved subscription
     * counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String itemName) {
        SharedPreferences prefs = getPreferenceObject();
        return prefs.getBoolean(itemName, false);
    }
    /**
     * Reads the same file in the same way as the subscription lookup; only the key passed in
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String itemPriceId) {
        SharedPreferences prefs = getPreferenceObject();
        return prefs.getBoolean(itemPriceId, false);
    }
    public MFinal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView Tittle = (TextView) v.findViewById(R.id.tTittle);
        Tittle.setText(M6_4Activity.textTitulo);
        TextView desc = (TextView) v.findViewById(R.id.tDesc);
        desc.setText(M6_4Activity.textDesc);

        ImageView breath = (ImageView) v.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        breath.startAnimation(breathAnimation);

        Button button = (Button) v.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Back navigation is requested first, and the ad check runs afterwards.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        Button button2 = (Button) v.findViewById(R.id.buttonStretching);
        button2.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });
        Button button3 = (Button) v.findViewById(R.id.DoItAgain);
        button3.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restarting replaces this fragment with a new M1 in content_main, so the routine
                // starts again inside the same activity.
                loadFragment(new M1());
            }
        });

        ImageButton share = (ImageButton) v.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the url_App string resource, and the chooser lets the user
                // pick the receiving app.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable is wrapped as a confetti shape and used by both the tap burst and the
        // opening rain.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = v.findViewById(R.id.konfettiView);
        // Emits 50 pieces a second for 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a spread of 90 sends pieces upward in a quarter fan, from points along
        // the top edge given by the relative position 0,0 to 1,0. Each piece lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap on the confetti view starts another burst from the same prebuilt party.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // rain() runs once per view creation, so the confetti shower plays every time this screen
        // opens.
        rain();

        // The initialization listener is empty, and the interstitial load below does not wait for
        // it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // The ad unit id comes from a string resource; the result arrives later in the callback,
        // which sets or clears mInterstitialAd.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        mInterstitialAd = interstitialAd;
                    }
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        mInterstitialAd = null;
                    }
                });


        return v;
    }

    public void loadFragment(Fragment fragment){
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment );
        transaction.commit();
    }
    public void rain() {
        // Emits 100 pieces a second for 5 seconds, about 500 pieces, at angle 90 with a full 360
        // spread and speeds from 0 to 15, starting anywhere along the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
    /**
     * Shows the interstitial only when the monthly, biyearly and yearly subscription flags and the
     * pro purchase flag are all false and an ad has finished loading; otherwise nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
