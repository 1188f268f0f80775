/*
 * Shows the end-of-workout screen: the routine title and description from Dia04ActTime, a pulsing
 * trophy, a confetti rain on open and a confetti burst on each tap. The exit and stretching
 * buttons perform their action and then call mostrarAnuncioInt. It shows an interstitial only when
 * no subscription or pro flag is stored and an ad has finished loading. The ad is requested once
 * in onCreateView, so mInterstitialAd stays null until that load succeeds. Again replaces this
 * screen with M1, and share sends the app link through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.workout;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia4.Dia04ActTime;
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

public class MFinal extends Fragment {

    /**
     * Written only by the load callbacks. It is null before the load completes or after a failure,
     * which mostrarAnuncioInt checks.
     */
    private com.google.android.gms.ads.interstitial.InterstitialAd mInterstitialAd;

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable before rain() runs. Both rain() and the tap party include it as
     * a confetti shape, so it must be set first.
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Private preferences file holding purchase state. It needs getActivity(), so the helpers
     * below work only while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", Context.MODE_PRIVATE);
    }
    /**
     * Missing keys read as false, so a user with no stored record counts as not subscribed and
     * sees ads.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return  getPreferenceObject().getBoolean(key, false);
    }
    /**
     * Reads the same file and the same kind of boolean as the subscription helper; only the
     * callers differ.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return  getPreferenceObject().getBoolean(key, false);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView tTitulo = (TextView) root.findViewById(R.id.tTittle);
        tTitulo.setText(Dia04ActTime.textRutina);
        TextView tDesc = (TextView) root.findViewById(R.id.tDesc);
        tDesc.setText(Dia04ActTime.textDesc);

        ImageView tCali = (ImageView) root.findViewById(R.id.trofeo);
        Animation beatAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // The breath animation starts on the trophy as soon as the view is built.
        tCali.startAnimation(beatAnimation);


        Button salir = (Button) root.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back is triggered first, and the ad is then shown over whatever screen the back
                // action leaves.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button stretching = (Button) root.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stretching screen is started first, and the ad call follows it.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
                mostrarAnuncioInt();
            }
        });

        Button again = (Button) root.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadFragment(new M1());

            }
        });

        ImageButton share = (ImageButton) root.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is the url_App string resource. The chooser lets the user pick a
                // target app each time.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        // Obtiene el Drawable del recurso deseado
        Context context = getContext();
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.logo);

        // Crea una forma útil con el Drawable
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = root.findViewById(R.id.konfettiView);
        // Five seconds at 50 per second emits about 250 pieces per tap.
        final EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Built once and reused on each tap. It emits along the top edge (relative x from 0 to 1
        // at y 0), using rectangles and the logo shape, each living 2000 ms.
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

        // Must follow the drawableShape and konfettiView assignments above, since rain() reads
        // both.
        rain();//effect rain

        // The completion listener is empty. The interstitial load below starts right away rather
        // than waiting for it.
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        String interstitial_ad_unit_id = getResources().getString(R.string.interstitial_ad_unit_id);

        // One load per view creation. Its result is only stored here and used later by
        // mostrarAnuncioInt.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(getContext(), interstitial_ad_unit_id, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                // The mInterstitialAd reference will be null until an ad is loaded.
                mInterstitialAd = interstitialAd;
            }


            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                // Handle the error
                mInterstitialAd = null;

            }
        });



        return root;
    }

    /**
     * Replaces content_main without a back stack entry, so back does not return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        // Obtener FragmentManager
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Iniciar la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Remplazar el contenido con el nuevo fragmento
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Realizar la transacción
        fragmentTransaction.commit();
    }
    public void rain() {
        // Five seconds at 100 per second, about 500 pieces, spread over 360 degrees from the top
        // edge at speeds between 0 and 15.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }


    private void mostrarAnuncioInt() {
        // An ad is shown only when all four flags are false: the monthly, biyearly and yearly
        // subscriptions and the pro purchase. Any one true skips it.
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.biyearlyId) &&
                !getSubscribeItemValueFromPref(SubsActivity.yearlyId) &&
                !getPurchaseItemValueFromPref(SubsActivity.proId)
        ) {
            // Null until the load succeeds, so a tap before the ad arrives shows nothing and is
            // not retried.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }

}
