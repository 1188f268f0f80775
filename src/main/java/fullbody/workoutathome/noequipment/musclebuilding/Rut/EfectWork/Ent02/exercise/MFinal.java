/*
 * Shows the end-of-workout screen for the second workout. It fills a title and description from
 * resource IDs held in static fields of Ent02Act and starts a breathing animation on the trophy.
 * It wires four buttons: one leaves, one opens the cool-down activity, one restarts from M1 and
 * one shares the app link. It also drives two confetti effects on one KonfettiView: a rain started
 * at once by rain(), and a burst replayed on every tap. rain() reads konfettiView and
 * drawableShape, so both must be assigned before it runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.Ent02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent02.w.M1;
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
 * Both fields are set in onCreateView and then read by rain(), which is why they are kept on the
 * instance.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = root.findViewById(R.id.tTittle);
        TextView tDesc = root.findViewById(R.id.tDesc);

        // Obtener el título y la descripción de la actividad del entrenamiento
        int data = Ent02Act.textTitulo;
        // Both values are ints, so setText treats them as string resource IDs and shows the text
        // they refer to, not the numbers.
        int data1 = Ent02Act.textDesc;
        // Establecer el valor en el TextView
        tTittle.setText(data);
        tDesc.setText(data1);

        ImageView breath = root.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        breath.startAnimation(animation);

        // Añade un OnClickListener al botón "Quit"
        Button quit = root.findViewById(R.id.buttonSalir);
        quit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Volver atrás en la actividad padre
                requireActivity().onBackPressed();
            }});

        // Añade un OnClickListener al botón "Stretching"
        Button stretching = root.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opens the cool-down activity on top of the current one, and this fragment stays
                // underneath it.
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }});

        // Añade un OnClickListener al botón "Do it again"
        Button doItAgain = root.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restarts the workout by replacing this screen with a new M1 in the container
                // that loadFragment uses.
                loadFragment(new M1());
            }});

        // Añade un OnClickListener al botón "Share"
        ImageButton share = root.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the url_App string; ACTION_SEND with text/plain limits the
                // chooser to apps that accept plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Crea un objeto DrawableShape
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = root.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces per second, so one tap releases about 250 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 points upward with a 90 degree spread, each piece lives 2000 ms, and the
        // position spans the top edge from x 0.0 to 1.0 at y 0.0.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The party is built once and reused, so each tap replays the same burst.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Runs last because rain() needs konfettiView and drawableShape, which are set just above.
        rain();
        return root;
    }

    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {
        // 5 seconds at 100 per second gives about 500 pieces; angle 90 with a 360 spread scatters
        // the squares, circles and logo shapes in every direction from the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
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
