/*
 * Builds the day's completion screen from Dia03ActTime.textRutina and textDesc, wires its four
 * buttons and sets up two konfetti effects. The logo shape and the KonfettiView are kept in fields
 * because rain() uses them, so rain() is called at the end of onCreateView, after both are
 * assigned. A tap on the confetti view replays a second, narrower party built once per view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout;

import android.content.Intent;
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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;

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
 * Completion screen for this day. It shows the routine text, fires confetti on entry, and offers
 * stretching, exit, a restart from ExerciseFragment, or sharing.
 */
public class MFinal extends Fragment {

    /**
     * Both are assigned in onCreateView and read by rain(), which therefore must run after them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        final TextView tReto = view.findViewById(R.id.tTittle);
        tReto.setText(Dia03ActTime.textRutina);

        final TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia03ActTime.textDesc);

        final ImageView trofeo = view.findViewById(R.id.trofeo);
        // The trophy starts the breath animation resource as soon as the view is created.
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.breath));

        //[ ------------------ BOTON STRETCH ------------------ ]
        Button buttonStretch = view.findViewById(R.id.buttonStretching);
        buttonStretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent stretching = new Intent(getContext(), CoolDownAct.class);
                startActivity(stretching);
            }
        });

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Leaves through the activity's normal back handling rather than a fragment
                // transaction.
                requireActivity().onBackPressed();
            }
        });

        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new ExerciseFragment replaces this screen in content_main, without a
                // back-stack entry.
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        // [ ------------------ SHARE BUTTON ------------------ ]
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares only the text of the url_App string resource, through a chooser titled
                // "Share with".
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        // [ ------------------ KONFETTI ------------------ ]
        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo becomes a confetti shape, used by both the tap party and rain().
        drawableShape = new Shape.DrawableShape(myDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second, so about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Pieces spawn along the top edge, from relative x 0 to 1 at y 0, and each lives 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();



        // Every tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Runs once each time the view is created, so returning to this screen plays it again.
        rain();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Five seconds at 100 per second gives about 500 pieces from the top edge, with a
        // 360-degree spread, speeds from 0 to 15, squares, circles and the logo, and four fixed
        // integer colors.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(new Shape[]{Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape}))
                .colors(Arrays.asList(new Integer[]{16572810, 16740973, 16003181, 11832815}))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

}
