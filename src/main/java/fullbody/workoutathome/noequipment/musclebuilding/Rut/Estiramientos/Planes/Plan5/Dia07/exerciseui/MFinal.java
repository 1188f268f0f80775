/*
 * Fills four text views from Dia07's static day fields, starts a breathing animation on the trophy
 * image and builds two Konfetti parties that share one logo shape. rain() fires a burst across the
 * top edge as soon as the view is created. A second party, built once, is replayed on each tap of
 * the confetti view. The buttons go back through the activity's back handling, put a new
 * ExerciseFragment into content_main, or open the system share chooser with the app link text.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.exerciseui;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;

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
 * Closing screen for the day: shows the day's texts, offers exit, restart from ExerciseFragment and
 * sharing, and
 * throws confetti on open and on tap.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView and used by both parties, so it must be
     * assigned before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);


        // Encontrar el TextView por su ID
        TextView tituloTextView = view.findViewById(R.id.tDia);
        tituloTextView.setText(Dia07.textDia);

        TextView numberTextView = view.findViewById(R.id.tNumberDia);
        numberTextView.setText(Dia07.nDia);

        TextView rutinaTextView = view.findViewById(R.id.tTittle);
        rutinaTextView.setText(Dia07.textRutina);

        TextView descTextView = view.findViewById(R.id.tDesc);
        descTextView.setText(Dia07.textDesc);


        // Encontrar el ImageView por su ID
        ImageView trofeoImageView = view.findViewById(R.id.trofeo);

        // Cargar la animación 'breath'
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        // Iniciar la animación en el ImageView
        trofeoImageView.startAnimation(breathAnimation);

        // Encontrar el Button por su ID
        Button volverButton = view.findViewById(R.id.buttonSalir);
        // Agregar un listener onClick al botón
        volverButton.setOnClickListener(new View.OnClickListener() {
            // Delegates to the activity's back handling, so where this leads depends on the host's
            // back stack.
            @Override
            public void onClick(View v) {
                // Regresar al fragmento anterior
                requireActivity().onBackPressed();
            }
        });

        // Encontrar el Button por su ID
        Button salirButton = view.findViewById(R.id.DoItAgain);
        // Agregar un listener onClick al botón
        salirButton.setOnClickListener(new View.OnClickListener() {
            // Each tap builds a fresh ExerciseFragment and replaces this screen in content_main.
            @Override
            public void onClick(View v) {
                // Empezar de nuevo desde el primer ejercicio
                loadFragment(new ExerciseFragment());


            }
        });

        ImageButton compartirArticuloButton = view.findViewById(R.id.buttonShare);
        compartirArticuloButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends only the url_App string as plain text; the chooser lets the user pick the
                // receiving app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                // Uses getContext(), so the tap must arrive while the fragment is attached.
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);


        // Emits 50 pieces a second for 5 seconds, 250 in all, at angle 270 with a 90-degree
        // spread, speeds 1 to 5 and a 2000 ms lifetime, from anywhere along the top edge (relative
        // x 0 to 1, y 0).
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The party is built once and captured, so every tap starts the same configuration again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are assigned, both of which rain() needs.
        rain();


        return view;
    }


    /**
     * Replaces content_main without a back-stack entry; getActivity() must be non-null, so it is
     * only called while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Opening burst: 100 pieces a second for 5 seconds, 500 in all, spread over 360 degrees at
     * speeds 0 to 15, from positions between the top-left and top-right corners, as squares,
     * circles and the logo in four listed colours.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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


}
