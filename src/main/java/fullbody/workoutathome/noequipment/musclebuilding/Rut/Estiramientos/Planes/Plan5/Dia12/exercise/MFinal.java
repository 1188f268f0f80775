/*
 * Shows the completion screen after the last exercise of a Dia12 plan. It fills the heading texts
 * from static Dia12 fields and runs a breathing animation on the trophy. It also offers exit (the
 * activity's back handling), a restart that loads M1, and a plain-text share of R.string.url_App.
 * Konfetti particles rain from the top edge as the view is built, and tapping the confetti view
 * fires a second, slower burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.exercise;

import android.content.Intent;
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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia12.Dia12;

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
     * Set in onCreateView before rain() runs; both confetti bursts start through it.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo and mixed into both bursts, so it must exist before rain() is
     * called.
     */
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);


        TextView tDia = view.findViewById(R.id.tDia);
        // All four texts come from static Dia12 fields, which must be set before this fragment is
        // shown.
        tDia.setText(Dia12.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia12.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia12.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia12.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Starts as soon as the view is built and runs on the trophy image only.
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        // Exits by delegating to the host activity's back handling, not by changing fragments
        // here.
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Llama al método onBackPressed() de la actividad que contiene este fragmento
                requireActivity().onBackPressed();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the plan by replacing this screen with M1 in the same container.
                M1 resumen = new M1();
                loadFragment(resumen);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain lets any app that takes shared text receive the URL
                // string, chosen through the system chooser.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                String shareBody = getContext().getResources().getString(R.string.url_App);
                share.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });

        Drawable unwrappedDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(unwrappedDrawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // A 5-second emitter at 50 particles per second emits about 250 particles per tap, each
        // living 2,000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // The position arguments span relative x from 0.0 to 1.0 at y 0.0, so particles start
        // anywhere along the view's top edge.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Called after konfettiView and drawableShape are assigned, which rain() depends on.
        rain();
        return view;

    }

    /**
     * Swaps the fragment in R.id.content_main; needs the fragment attached, since getActivity() is
     * used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager(); // Utiliza getSupportFragmentManager() en lugar de getFragmentManager()
        FragmentTransaction transaction = fragmentManager.beginTransaction(); // Utiliza androidx.fragment.app.FragmentTransaction en lugar de android.app.FragmentTransaction
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }


    public void rain() {
        // Five seconds at 100 per second gives about 500 particles, twice the rate of the tap
        // burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // 270 / 3 is integer division and equals 90, but the 360-degree spread scatters particles
        // in every direction around it; they start along the top edge, between relative (0,0) and
        // (1,0).
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(270 / 3)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build());
    }




}
