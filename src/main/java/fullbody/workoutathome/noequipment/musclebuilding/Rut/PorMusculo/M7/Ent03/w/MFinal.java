/*
 * Shows the end screen of the M7_3Activity routine. It displays a title and description taken from
 * that activity, a breathing trophy animation, and confetti that rains once when the view is
 * created and bursts again on each tap. One interstitial ad is loaded in onCreateView and kept in
 * mInterstitialAd. mostrarAnuncioInt shows that ad after the exit or stretching button, but only
 * when no subscription or purchase flag is set in the MyPrf2023_1 preferences. The remaining
 * buttons restart with M1 or share the app link.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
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
     * Null until the load callback delivers an ad, and set back to null if loading fails, so it
     * must be checked before showing.
     */
    private InterstitialAd mInterstitialAd;

    public MFinal() {
        // Contructor vacío (pr defecto)
    }

    /**
     * Assigned in onCreateView before rain() uses it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable, used as an extra confetti shape both in rain() and in the tap burst.
     */
    private Shape.DrawableShape drawableShape = null;

    /**
     * A private preferences file (mode 0) that holds the purchase flags. Reading it needs the
     * fragment attached to an activity.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * A missing key reads as false, so a user with no stored flags counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String SUBSCRIBE_ITEM_KEY) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(SUBSCRIBE_ITEM_KEY, false);   // if value is not present in preference than it will return false
    }
    public boolean getPurchaseItemValueFromPref(String PURCHASE_ITEM_KEY) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(PURCHASE_ITEM_KEY, false);    // if value is not present in preference than it will return false
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View x = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // These are resource ids rather than text, so setText(int) below looks up the strings.
        int titulo = M7_3Activity.textTitulo;
        int desc = M7_3Activity.textDesc;

        TextView title = x.findViewById(R.id.tTittle);
        title.setText(titulo);
        TextView description = x.findViewById(R.id.tDesc);
        description.setText(desc);

        // Animate trophy
        ImageView trofeo = x.findViewById(R.id.trofeo);
        Animation breathing = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathing);

        Button btn = x.findViewById(R.id.buttonSalir);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ad check runs in the same click, right after going back.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        btn = x.findViewById(R.id.buttonStretching);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);

                // The ad is shown after the stretching activity has been started.
                mostrarAnuncioInt();
            }
        });

        btn = x.findViewById(R.id.DoItAgain);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new M1 fragment in the same content container.
                M1 fDescansoMax = new M1();
                loadFragment(fDescansoMax);
            }
        });

        ImageButton imgBtn = x.findViewById(R.id.buttonShare);
        imgBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Share the app link through a chooser
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                // A chooser lets the user pick the target app, and the shared text is the url_App
                // string.
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = x.findViewById(R.id.konfettiView);

        // Emitting 50 per second for 5 seconds gives about 250 particles per tap. They come from
        // along the top edge, from x 0.0 to 1.0 at y 0.0.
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
            @Override
            public void onClick(View v) {
                // Each tap starts another burst with the same prebuilt party.
                konfettiView.start(party);
            }
        });

        // Runs once per view creation, right after the konfetti view and the logo shape are ready.
        rain();

        // The initialization result is ignored, and the ad load below does not wait for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous, so an exit or stretching click that comes before onAdLoaded
        // shows no ad.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

        return x;
    }

    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction fT = getActivity().getSupportFragmentManager().beginTransaction();

        // Reemplazar el fragmento actual con el nuevo fragmento
        fT.replace(R.id.content_main, fragment);

        // Confirmar la transacción
        fT.commit();
    }

    public void rain(){
        // Emitting 100 per second for 5 seconds gives about 500 particles. They spread in all
        // directions from the top edge at speeds from 0 to 15.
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

    private void mostrarAnuncioInt() {

        // The ad shows only when all four flags are false. Any single subscription or purchase
        // skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId)  &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)) {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
