package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M1;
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
 * Completion screen for the day. It shows the day's texts, runs confetti, and, on exit, may show
 * an interstitial ad to users without a subscription or purchase.
 */
public class MFinal extends Fragment {

    private InterstitialAd mInterstitialAd;
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    /**
     * Purchase and subscription flags are read from this named preference file in private mode
     * (0). Flags that are absent count as false.
     */
    private SharedPreferences getPreferenceObject() {
        SharedPreferences pref =
                getActivity().getSharedPreferences("MyPrf2023_1", 0);
        return pref;
    }

    public boolean getSubscribeItemValueFromPref(String Item) {

        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(Item, false);
    }

    public boolean getPurchaseItemValueFromPref(String Item) {

        SharedPreferences pref = getPreferenceObject();
        return pref.getBoolean(Item, false);
    }


    // The onCreateView method is called when Fragment should create its View object hierarchy,
    // either dynamically or via XML layout inflation.
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // Defines the xml file for the fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, parent, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia03.textDia);
        TextView tNumberDay = view.findViewById(R.id.tNumberDia);
        tNumberDay.setText((Dia03.nDia));

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia03.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia03.textDesc);
        ImageView animation = view.findViewById(R.id.trofeo);
        Animation breathingAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        animation.startAnimation(breathingAnimation);


        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is triggered before the ad is shown, and the ad is shown with
                // getActivity(). If Back finishes the activity, the ad's host activity is already
                // closing.
                requireActivity().onBackPressed();
                mostrarAnuncioInt();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day from the first exercise, replacing this screen.
                M1 f = new M1();
                loadFragment(f);
            }
        });
        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                String url_app = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url_app);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // Crear DrawableShape a partir del Drawable
        drawableShape = new Shape.DrawableShape(drawable, true);


        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second gives about 250 pieces per tap, falling from anywhere
        // along the top edge.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(
                        new Shape.Rectangle(0.2f), drawableShape
                        )
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Plays automatically once when the view is built. Tapping the view runs the smaller party
        // defined above.
        rain();

        MobileAds.initialize(getContext(), new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading starts right after initialize without waiting for it. If loading fails or has
        // not finished, mInterstitialAd stays null and exit shows no ad.
        InterstitialAd.load(getContext(), getResources().getString(R.string.interstitial_ad_unit_id), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                mInterstitialAd = interstitialAd;

            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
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
        float x1 = 0;
        float y1 = 0;
        float x2 = 1;
        float y2 = 0;

        // Crear instancia del efecto de confetti
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(
                                Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(x1, y1).between(new Position.Relative(x2, y2)))
                        .build()
        );
    }

    private void mostrarAnuncioInt() {
        // The ad is shown only when none of the monthly, biyearly or yearly subscription flags,
        // nor the pro purchase flag, is true.
        if (!(getSubscribeItemValueFromPref(SubsActivity.monthlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.biyearlyId) ||
                getSubscribeItemValueFromPref(SubsActivity.yearlyId) ||
                getPurchaseItemValueFromPref(SubsActivity.proId))) {

            // This is null until the ad has loaded, and it remains null if loading failed.
            if (mInterstitialAd != null) {
                mInterstitialAd.show(getActivity());
            }
        }
    }
}
