/*
 * Builds the end screen by filling four labels from Dia02's static strings and starting the breath
 * animation on the trophy image. The leave button hands off to the host activity's back handling,
 * and the share button sends the url_App string through a chooser. Two confetti parties use
 * drawableShape, built from R.drawable.logo: rain() fires one immediately on creation, and a
 * second, narrower burst plays on every tap of the confetti view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia02.screens.ExerciseTimerFragment;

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
 * Closing screen of the day's routine: shows the day texts from Dia02, lets the user leave, repeat
 * or share, and plays confetti.
 */
public class MFinal extends Fragment {

    /**
     * Both fields are assigned in onCreateView and read by rain(), so rain() must only run after
     * they are set.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        ((TextView) view.findViewById(R.id.tDia)).setText(Dia02.textDia);
        ((TextView) view.findViewById(R.id.tNumberDia)).setText(Dia02.nDia);
        ((TextView) view.findViewById(R.id.tTittle)).setText(Dia02.textRutina);
        ((TextView) view.findViewById(R.id.tDesc)).setText(Dia02.textDesc);
        //Animaciones
        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation);

        Button button = view.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Where the user lands depends on the activity's back stack, not on this fragment.
                requireActivity().onBackPressed();
            }
        });

        Button button2 = view.findViewById(R.id.DoItAgain);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeating starts the routine again from ExerciseTimerFragment in the same
                // container, replacing this
                // screen.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        final ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with text/plain carries only the url_App string; createChooser shows
                // the picker each time instead of using a default target.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, MFinal.this.getContext().getResources().getString(R.string.url_App));
                MFinal.this.getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap burst: 50 particles per second for 5 seconds, 250 in all.
        EmitterConfig config = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(config)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The same party object is built once and started again on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        rain();

        return view;
    }

    /**
     * Replaces the R.id.content_main content; requires the fragment to be attached so
     * getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Opening burst: 100 per second for 5 seconds, 500 particles, spread a full 360 degrees at
     * speeds from 0 to 15. It starts along the whole top edge and mixes squares, circles and the
     * logo shape.
     */
    public void rain(){
        EmitterConfig config = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(config)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);
    }
}
