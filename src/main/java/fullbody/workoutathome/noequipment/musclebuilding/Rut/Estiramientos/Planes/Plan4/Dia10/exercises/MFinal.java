/*
 * Closes the Dia10 routine. onCreateView fills four text views from Dia10's static fields, starts
 * a breathing animation on the trophy image, wires the exit, repeat and share buttons, and starts
 * a confetti rain. Two confetti parties share drawableShape, so it must be set before rain runs.
 * Repeating goes through loadFragment into the same R.id.content_main container that the exercise
 * screens use.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;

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
 * Closing screen of Dia10: it shows the day's texts and a confetti burst, and offers exit, restart
 * from ExerciseTimerFragment, or sharing.
 */
public class MFinal extends Fragment {
    /**
     * Both fields are assigned in onCreateView before rain is called; rain reads both, so calling
     * it earlier would meet null.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView desc = view.findViewById(R.id.tDia);
        desc.setText(Dia10.textDia);

        TextView nDia = view.findViewById(R.id.tNumberDia);
        nDia.setText(Dia10.nDia);

        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(Dia10.textRutina);

        TextView info = view.findViewById(R.id.tDesc);
        info.setText(Dia10.textDesc);

        ImageView img = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        img.startAnimation(anim);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit is handed to the host activity as a back press; requireActivity throws
                // IllegalStateException if the fragment is detached.
                requireActivity().onBackPressed();
            }
        });

        Button doAgain = view.findViewById(R.id.DoItAgain);
        doAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting replaces this screen with the first exercise, ExerciseTimerFragment,
                // in the same
                // container.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit ACTION_SEND with plain text; the url_App string goes through a system
                // chooser titled "Share with".
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable cart = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo so it can fly alongside the built-in shapes in both parties.
        drawableShape = new Shape.DrawableShape(cart, true);

        //set konffeti
        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap party: 50 pieces a second for 5 seconds, about 250 in all, emitted along the top
        // edge (x from 0 to 1, y 0), each living 2000 ms. It runs only when the confetti view is
        // clicked.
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
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // The opening rain runs once per view creation, separately from the tap party.
        rain();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // add to transaction
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces without a back-stack entry, as the exercise screens do, so back from the
        // restarted exercise does not return here.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {

        // 100 pieces a second for 5 seconds, about 500 in all, spread over 360 degrees from any
        // point on the top edge, at speeds from 0 to 15, mixing squares, circles and the logo.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,
                                drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position
                                .Relative(0.0, 0.0)
                                .between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
}
