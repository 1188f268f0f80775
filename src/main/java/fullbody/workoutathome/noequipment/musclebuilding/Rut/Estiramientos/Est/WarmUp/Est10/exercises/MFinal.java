/*
 * Shows the completion screen of this warm-up sequence: a title and description from WaEnt10
 * resource ids, a breathing trophy, confetti, and buttons to exit, repeat from M1 or share the app
 * link. onCreateView also starts the ads SDK and loads one interstitial into mInterstitialAd. The
 * exit button later shows that ad through mostrarAnuncioInt unless one of four stored subscription
 * or purchase flags is true. The flags are read from the MyPrf2023_1 preferences file through the
 * two getter methods.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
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
     * Mode 0 is Context.MODE_PRIVATE; getActivity() is dereferenced, so these helpers work only
     * while the fragment is attached.
     */
    private SharedPreferences getPreferenceObject() {
        return getActivity().getSharedPreferences("MyPrf2023_1", 0) ;
    }

    /**
     * Both getters read the same file with the same false default, so a missing key counts as not
     * subscribed.
     */
    public boolean getSubscribeItemValueFromPref(String item){
        return getPreferenceObject().getBoolean(item, false) ;
    }

    public boolean getPurchaseItemValueFromPref(String item){
        return getPreferenceObject().getBoolean(item, false) ;
    }

    /**
     * Stays null until onAdLoaded delivers an ad and is reset to null if loading fails;
     * mostrarAnuncioInt checks it before showing.
     */
    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape, used both by the tap party and by rain().
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_clase_final_est, container, false);

        // textTitulo and textDesc are string resource ids, so setText(int) resolves them through
        // resources.
        int t = WaEnt10.textTitulo ;

        TextView result = view.findViewById(R.id.tTittle);
        result.setText(t);
        int s = WaEnt10.textDesc ;
        TextView result2 = view.findViewById(R.id.tDesc);
        result2.setText(s);


        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation is requested first, and the ad is shown afterwards over whatever
                // screen results.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();

            }
        });

        Button buttonAgain = view.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the sequence at its first exercise by replacing this fragment.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });




        // Compartir APP
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String shareUrl=getContext().getResources().getString(R.string.url_App);
                // The shared text is the url_App string resource; the chooser lets the user pick
                // the target app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareUrl);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });



        // Iniciar el sistema de partículas

        // 1 Iniciar figura
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second, so one tap emits about 250 particles.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Mixes a small rectangle with the logo shape, at speeds between 1 and 5 and with a 2000
        // ms lifetime.
        Party party = new PartyFactory(emitterConfig).angle(270).spread(90).setSpeedBetween(1f, 5f).timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0).build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts another burst of the same party.
                konfettiView.start(party);

            }
        });

        // Runs once on creation and must come after the drawableShape and konfettiView assignments
        // above, because it uses both.
        rain();


        // Inicializar el SDK de Anuncio
        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();

        // The load is asynchronous, so if the exit button is pressed before onAdLoaded runs, no ad
        // is shown.
        InterstitialAd.load(getContext(),getResources().getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


        return view;
    }

    public void loadFragment(Fragment fragment)
    {
        // Replaces the content of content_main in the host activity, the same container the
        // exercise screens use.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

//SPARKS
    public void rain() {
        // Lets create an EmitterConfig that we can use to run our builder
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // We can use this rain function to emit stuff at the top of the screen
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,  drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position((new Position.Relative(0.0, 0.0)).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

    /**
     * Shows the interstitial only when none of the four flags is true and an ad has loaded; the
     * empty branch is the case where any flag is set.
     */
    private void mostrarAnuncioInt() {

        boolean subscription15 = getSubscribeItemValueFromPref(SubsActivity.biyearlyId);
        boolean subscription20 = getSubscribeItemValueFromPref(SubsActivity.yearlyId);
        boolean subscriptionMonth = getSubscribeItemValueFromPref(SubsActivity.monthlyId);
        boolean subscriptionPro = getPurchaseItemValueFromPref(SubsActivity.proId);
        // Lo primero es verificar si pagos está activo

        if (subscription20 || subscription15 || subscriptionMonth || subscriptionPro) {
        } else
        {

            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }

    }


}
