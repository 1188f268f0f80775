/*
 * Shows the end-of-routine screen for day 20. It fills four texts from static fields of Dia20,
 * animates a trophy, fires a confetti rain when the view opens, and offers leave, repeat and share
 * buttons. onCreateView also starts loading an interstitial ad into mInterstitialAd, and the load
 * callbacks set or clear that field. When the user leaves, mostrarAnuncioInt reads the field and
 * shows the ad only if four boolean flags, keyed by SubsActivity ids and read through
 * getPreferenceObject, are all false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.exercise.ExerciseFragment;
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
     * Assigned in onCreateView before rain() runs, and rain() uses it directly, so rain() must
     * only be called once the view is inflated.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape; both the tap party and the rain party reuse
     * this one instance.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Opens the shared preferences file in private mode (0). getActivity() is only non-null while
     * the fragment is attached, so callers must run while it is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }
    /**
     * Returns false when the key was never stored, so a missing flag counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String SubscribeItemKey)
    {
        return getPreferenceObject().getBoolean(SubscribeItemKey, false);
    }
    /**
     * Same lookup as the subscription getter, used for the one-time purchase key.
     */
    public boolean getPurchaseItemValueFromPref(String SubscribeItemKey)
    {
        return getPreferenceObject().getBoolean(SubscribeItemKey, false);
    }
    /**
     * Null until the load callback delivers an ad, and reset to null when loading fails;
     * mostrarAnuncioInt shows nothing while it is null.
     */
    private InterstitialAd mInterstitialAd;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater i, @Nullable ViewGroup c, @Nullable Bundle s) {
        // attachToRoot is false because the fragment system attaches the returned view itself.
        View view = i.inflate(R.layout.fragment_clase_final_planes, c, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia20.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia20.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia20.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia20.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first and only then the ad attempt, which does nothing if
                // no ad has loaded or any subscription or purchase flag is true.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day by putting a fresh ExerciseFragment in the same container this
                // fragment occupies.
                Fragment newFragment = new ExerciseFragment();
                loadFragment(newFragment);
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createChooser makes the system show an app picker on every share instead of
                // reusing a default app; the shared text is the url_App string resource.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                String text = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, text);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Each tap emits for 5 seconds at 50 per second, about 250 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with spread 90 aims pieces between 225 and 315 degrees. The position runs
        // along the top edge from left (0.0) to right (1.0), and each piece lives 2000 ms at a
        // speed between 1 and 5.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The same party is built once and reused, so every tap starts a new 5-second emission
        // with identical settings.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Starts automatically, so the celebration plays as soon as the screen is created, without
        // a tap.
        rain();
        //Anuncios inter

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        // The initialization started above is not awaited, and its completion callback is empty;
        // the load below is issued at once.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Loading is asynchronous and repeats each time this view is created; the outcome arrives
        // in exactly one of the two callbacks.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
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

    //metodo para pasar de fragment
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes whatever fragment is in content_main, and no back stack entry is added,
        // so back does not return to this screen; commit is scheduled rather than immediate.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 100 per second for 5 seconds gives about 500 pieces. Spread 360 covers every direction,
        // so angle 90 only centres the spread, and speeds range from 0 to 15.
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
        // The ad is allowed only when the monthly, biyearly and yearly subscription flags and the
        // pro purchase flag are all false; a single true flag, such as yearlyId alone, suppresses
        // it.
        if(!getSubscribeItemValueFromPref(SubsActivity.monthlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId)
                && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // Even when the ad is allowed, nothing is shown while the load has not finished or has
            // failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
