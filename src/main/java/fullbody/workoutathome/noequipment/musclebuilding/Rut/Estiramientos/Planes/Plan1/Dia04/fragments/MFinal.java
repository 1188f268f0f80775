/*
 * Shows the end-of-day screen for Dia04: text views are filled from static Dia04 fields, a trophy
 * "breath" animation and an automatic confetti rain start, and an interstitial ad is loaded in the
 * background. The exit button presses back and then shows that ad, but only if it has loaded and
 * no subscription or purchase flag is set in preferences. Other buttons restart the day by
 * replacing the content container with M1, or share the app link. mInterstitialAd is shared state
 * written later by the load callback, so an exit tap before loading finishes shows no ad.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.w.M1;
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

    private KonfettiView konfettiView;
    private Shape.DrawableShape drawableShape;
    /**
     * Stays null until onAdLoaded runs; it is set back to null if loading fails, and
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;

    /**
     * Both fields are assigned for real in onCreateView; drawableShape must be set before rain()
     * reads it.
     */
    public MFinal() {
        konfettiView = null;
        drawableShape = null;
    }

    /**
     * Reads the preferences file "MyPrf2023_1" in mode 0 (private) through the host activity, so
     * the fragment must be attached when this is called.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0);
    }

    /**
     * A key that was never stored reads as false, so the user counts as not subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }

    /**
     * Reads the same preferences file and default as the subscription check; only the name
     * differs.
     */
    public boolean getPurchaseItemValueFromPref(String key) {
        return getPreferenceObject().getBoolean(key, false);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container,false);
        //conexion con xmlLayout
        TextView textDia = rootView.findViewById(R.id.tDia );
        textDia.setText(Dia04.textDia);
        TextView tNumberDia = rootView.findViewById(R.id.tNumberDia );
        tNumberDia.setText(Dia04.nDia);
        TextView tTittle = rootView.findViewById(R.id.tTittle );
        tTittle.setText(Dia04.textRutina);
        TextView tDesc = rootView.findViewById(R.id.tDesc );
        tDesc.setText(Dia04.textDesc);

        //Animación del trofeo
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        //SALIR
        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        // The back press is issued first and the ad check second; the ad, if shown, is shown over
        // the same activity.
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });
        //DO IT AGAIN
        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces this screen in content_main with a new M1; loadFragment adds nothing to
                // the back stack, so back will not return here.
                loadFragment(new M1());
            }
        });
        //SHARE APP
        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App string; the chooser title is fixed and
                // not translated.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        //AnimationKonfetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        this.drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 particles per second, so each tap gives about 250 particles.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Particles start anywhere along the top edge (x from 0 to 1, y 0), aim at 270 degrees
        // with a 90-degree spread, move at speeds from 1 to 5, and live 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L) // Tiempo de vida de las partículas
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts the same party again; the automatic rain below runs only once, when the
        // view is created.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Lanzar confeti al tocar
                konfettiView.start(party);
            }
        });
        // Must follow the assignment of drawableShape above, since rain() puts that shape in its
        // party.
        rain();

        // Inicializar AdMob
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });

        // AD INT
        AdRequest adRequest = new AdRequest.Builder().build();
        // Returns at once; the result arrives later in one of the two callbacks, which set
        // mInterstitialAd.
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
        return rootView;
    }

    /**
     * The transaction is committed without addToBackStack, so the replaced screen is dropped from
     * back navigation.
     */
    public void loadFragment(Fragment fragment) {
        // Obtenemos el FragmentManager asociado a esta actividad
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Obtenemos una transacción de fragmentos desde la fragmentManager
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Reemplazamos el fragmento actual en el contenedor con ID "content_main" con el nuevo fragmento específico
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Ejecutamos la transacción para que se refleje el cambio en la interfaz de usuario
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 particles in total.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a 360-degree spread sends particles in all directions from anywhere along
        // the top edge, at speeds from 0 to 15, using three shapes including the logo.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }
    /**
     * The ad is shown only when all four flags (monthly, biyearly and yearly subscriptions, and
     * the pro purchase) are false and an ad has loaded; in every other case nothing happens.
     */
    private void mostrarAnuncioInt() {
        if (!getSubscribeItemValueFromPref(SubsActivity.monthlyId) && !getSubscribeItemValueFromPref(SubsActivity.biyearlyId)
                && !getSubscribeItemValueFromPref(SubsActivity.yearlyId) && !getPurchaseItemValueFromPref(SubsActivity.proId)) {
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
