/*
 * Shows the end-of-day screen for Dia08. It fills its texts from static fields of Dia08, animates
 * a trophy, rains confetti on open, bursts more confetti on tap, and preloads an interstitial ad.
 * The exit button goes back and then shows that ad, but only if it has loaded and none of the four
 * subscription or purchase flags in the "MyPrf2023_1" preferences is true. The repeat button
 * replaces this screen with M1, and the share button sends the url_App string as plain text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia08.Dia08;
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

    private SharedPreferences getPreferenceObject() {
        // Mode 0 is Context.MODE_PRIVATE; this needs the fragment to be attached to an activity.
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * Both lookups read the same file and default to false, so a missing key counts as not
     * subscribed or not bought.
     */
    public boolean getSubscribeItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    public boolean getPurchaseItemValueFromPref(String item) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(item, false);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textView = view.findViewById(R.id.tDia);
        textView.setText(Dia08.textDia);

        textView = view.findViewById(R.id.tNumberDia);
        textView.setText(Dia08.nDia);

        textView = view.findViewById(R.id.tTittle);
        textView.setText(Dia08.textRutina);

        textView = view.findViewById(R.id.tDesc);
        textView.setText(Dia08.textDesc);

        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath); // Load your animation XML file
        imageView.startAnimation(animation); // Start the animation

        Button button = view.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Goes back first, then tries to show the interstitial over the activity.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }

        });

        Button button2 = view.findViewById(R.id.DoItAgain);
        button2.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Starts the day again by replacing this screen with M1 in the same container,
                // with no back stack entry.
                loadFragment(new M1());
            }

        });

        ImageButton imageButton = view.findViewById(R.id.buttonShare);
        imageButton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // Opens a system chooser titled "Share with" rather than a fixed target app.
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }

        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo becomes a confetti shape shared by the tap burst and the rain, so it must
        // exist before rain() runs below.
        this.drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);


        // Tap burst: 5 seconds at 50 pieces per second, about 250 pieces, aimed at angle 270 with
        // 90 degrees of spread, living 2000 ms each and emitted along the top edge from relative x
        // 0 to 1.
        PartyFactory emitterConfig1 = new PartyFactory(new Emitter(5L, TimeUnit.SECONDS).perSecond(50))
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), this.drawableShape)
                .position(0.0, 0.0, 1.0, 0.0);
        final Party party = emitterConfig1.build();


        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party again.
                konfettiView.start(party);
            }
        });

        //start rain from the first second
        rain();

        //ads
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is started right after initialize is requested. Its result only lands in
        // mInterstitialAd, which stays null until onAdLoaded runs and is set back to null on
        // failure.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // Assign the loaded ad to your InterstitialAd instance
                mInterstitialAd = interstitialAd;
            }
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle ad loading failure
                mInterstitialAd = null;
            }
        });

        return view;
    }

    /**
     * Written only by the load callbacks and read by mostrarAnuncioInt when the exit button is
     * pressed.
     */
    private InterstitialAd mInterstitialAd;

    //load fragment to stay in the same activity
    public void loadFragment(Fragment fragment)
    {
        // Replaces what content_main shows, with no back stack entry.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    //rain
    public void rain() {
        // Rain: 5 seconds at 100 pieces per second, about 500 pieces, angle 90 with a full 360
        // degree spread and speeds 0 to 15, from anywhere along the top edge, in four fixed
        // colours.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, this.drawableShape))
                .colors(Arrays.asList( 0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Relies on konfettiView and drawableShape already being set, which onCreateView does
        // before calling this.
        konfettiView.start(party);
    }

    //ads
    private void mostrarAnuncioInt() {
        // Verificar si el usuario no está suscrito, entonces mostrar el anuncio
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            // If the ad has not loaded yet or failed to load, nothing is shown and no new load is
            // attempted.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
