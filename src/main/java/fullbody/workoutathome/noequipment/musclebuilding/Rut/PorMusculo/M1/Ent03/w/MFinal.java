package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.exercise.M1;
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
 * The closing screen of the routine. It shows confetti, offers a restart or stretching, and may
 * show an interstitial ad on exit.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    private InterstitialAd mInterstitialAd;

    /**
     * Needs the fragment to be attached, since getActivity() is null otherwise. ActivityFrags
     * reads the same file name, so both screens agree on which flags are set.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }

    /**
     * Both readers use the same private preference file and default to false when the key is
     * absent.
     */
    public boolean getSubscribeItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

    /**
     * This reads the same file and key space as the subscription reader. The two names only tell
     * which kind of flag is being asked for.
     */
    public boolean getPurchaseItemValueFromPref(String itemId) {
        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(itemId, false);
    }

    public MFinal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Title and description come from static fields of M1_3Activity, so those fields must be
        // set before this view is created.
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tit = (TextView) view.findViewById(R.id.tTittle);
        tit.setText(M1_3Activity.textTitulo);

        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(M1_3Activity.textDesc);

        //Trofeo
        ImageView trofeo = (ImageView) view.findViewById(R.id.trofeo);
        Animation shake_rotate = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(shake_rotate);

        //Boton Salir
        Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation runs first and the ad is shown after it, so the ad opens over
                // the screen the user returns to.
                requireActivity().onBackPressed();

                mostrarAnuncioInt();
            }
        });

        //Boton Estiramientos
        Button buttonEstiramientos = (Button) view.findViewById(R.id.buttonStretching);
        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stretching screen is launched first, and the ad call follows it.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);

                mostrarAnuncioInt();

            }
        });

        //Boton Volver a hacer
        Button buttonWry = (Button) view.findViewById(R.id.DoItAgain);
        buttonWry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Restarts the routine at its first exercise in the same container.
                loadFragment(new M1());

            }
        });

        //Boton Compartir
        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Only the app link string is shared. The chooser lets the user pick the target
                // app each time.
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable mDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(mDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // A tap replays a burst of 5 seconds at 50 per second, about 250 pieces. The pieces are
        // aimed along 270 degrees from across the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // This party is built once and reused on every tap. A spread of 90 around 270 sends pieces
        // between 225 and 315 degrees, and each piece lives 2000 ms.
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
                konfettiView.start(party);
            }
        });

        // The confetti rain plays once each time the view is created.
        rain();

        //Anuncio Interstitial
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(@NonNull InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The ad is requested in advance so that it can be shown at once on a later button tap.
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
     * The given fragment replaces this screen in content_main, and no back stack entry is added,
     * so back does not return here. commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction =
                getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public void rain() {

        // The rain lasts 5 seconds at 100 per second, about 500 pieces. The pieces spread through
        // 360 degrees from a line along the top edge, from relative x 0 to 1.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // With a spread of 360 the angle of 90 sets no direction, so pieces leave at any angle at
        // speeds from 0 to 15.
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
     * The ad is shown only when none of the monthly, biyearly, yearly or pro flags is set. A
     * missing flag reads as false, so a user with no stored purchase sees ads.
     */
    private void mostrarAnuncioInt(){

        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)  &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)){

            // The ad stays null until its load callback succeeds, and a failed load sets it back
            // to null. A tap before loading finishes, or after a failure, shows nothing.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }

}
