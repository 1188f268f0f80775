/*
 * Shows the end-of-day summary. onCreateView fills the day label, day number, routine title and
 * description from Dia18's static fields, starts a breathing animation on the trophy, and wires
 * the exit, repeat and share buttons. It builds a confetti configuration that uses the logo as one
 * of its shapes, starts a falling burst through rain() as soon as the view is created, and fires a
 * separate upward burst from the top edge each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;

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
     * onCreateView assigns both fields before it calls rain(), which reads both of them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textDia = root.findViewById(R.id.tDia);
        // All four texts come from Dia18's static fields, so they must be set before this screen
        // is shown.
        textDia.setText(Dia18.textDia);

        TextView numberDia = root.findViewById(R.id.tNumberDia);
        numberDia.setText(Dia18.nDia);

        TextView tittlePlan = root.findViewById(R.id.tTittle);
        tittlePlan.setText(Dia18.textRutina);

        TextView descPlan = root.findViewById(R.id.tDesc);
        descPlan.setText(Dia18.textDesc);

        ImageView trofeoImage = root.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeoImage.startAnimation(breath);

        Button backFinal = root.findViewById(R.id.buttonSalir);
        backFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit hands control to the activity's back handling instead of loading a
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button doAgain = root.findViewById(R.id.DoItAgain);
        doAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting over replaces this screen with the first exercise, ExerciseFragment, in
                // the same
                // container as the exercise screens.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton share = root.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the url_App string resource as plain text through the system chooser.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);

        // A 5-second emitter at 50 per second gives about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a spread of 90 fans the pieces upward, from anywhere along the top edge
        // (x from 0 to 1, y 0). Each piece lives 2000 ms and mixes small rectangles with the logo.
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
                // Asigna el clic al nuevo KonfettiView
                konfettiView.start(party);
            }
        });

        // Runs once per view creation, so the celebration plays automatically when the screen
        // appears.
        rain();

        return root;
    }

    public void loadFragment(Fragment fragment){

        // Replaces this summary inside content_main, the container the exercise screens use.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main, fragment);

        fragmentTransaction.commit();
    }

    public void rain() {
        EmitterConfig emitterConf = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A 5-second emitter at 100 per second gives about 500 pieces. They fall downward (angle
        // 90) with a full 360 spread and speeds from 0 to 15, emitted anywhere along the top edge.
        konfettiView.start(
                new PartyFactory(emitterConf)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

}
