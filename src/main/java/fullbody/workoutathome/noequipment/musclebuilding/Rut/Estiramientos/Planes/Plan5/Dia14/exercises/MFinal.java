/*
 * Shows the end-of-day summary. It fills four text views from static fields of Dia14, pulses the
 * trophy image with the breath animation and starts a confetti shower as soon as the view is
 * built. The exit button leaves through the activity's back handling, and the repeat button puts a
 * new ExerciseStepOneFragment into content_main. The share button offers the R.string.url_App text
 * as plain text through the system chooser. Tapping the confetti view fires a second, slower
 * burst, built once in onCreateView and reused on every tap.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;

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
 * Keeps the confetti view and logo shape in fields so that rain() can use the ones onCreateView
 * set up.
 */
public class MFinal extends Fragment {

    /**
     * Null until onCreateView finds it; rain() and the tap listener both depend on it being set.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo and used by both confetti parties, so it must exist before either
     * is built.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = rootView.findViewById(R.id.tDia);
        // Each text comes directly from a static field of Dia14, with no formatting.
        tDia.setText(Dia14.textDia);

        TextView tNumberDia = rootView.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia14.nDia);

        TextView tTittle = rootView.findViewById(R.id.tTittle);
        tTittle.setText(Dia14.textRutina);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(Dia14.textDesc);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        // Starts the R.anim.breath animation on the trophy as soon as the view is built.
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                // The result depends on the host activity and its back stack, not on this
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button buttonAgain = rootView.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new  View.OnClickListener(){
            public void onClick(View v) {
                // Repeating the day restarts from ExerciseStepOneFragment in the same container;
                // the day counts as done
                // only in the sense this screen shows.
                ExerciseStepOneFragment m1 = new ExerciseStepOneFragment();
                loadFragment(m1);
            }
        });

        ImageButton Share = rootView.findViewById(R.id.buttonShare);
        Share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads from getContext(), so the fragment must be attached when the button is
                // tapped.
                String mensaje = getContext().getResources().getString(R.string.url_App);

                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
                // createChooser makes the picker appear on every share, with "Share with" as its
                // title.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 pieces per second, so about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270, spread 90, speeds from 1 to 5, a 2,000 ms lifetime, small rectangles mixed
        // with the logo, and emission anywhere along the top edge from relative (0,0) to (1,0).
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
            public void onClick(View v) {
                // Each tap starts another run of the same Party object built above.
                konfettiView.start(party);
            }
        });
        // Called only after konfettiView and drawableShape are assigned, because rain uses both.
        rain();

        return rootView;
    }

    /**
     * Puts the given fragment into the host activity's content_main container; it needs the
     * fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager  = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager .beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 pieces per second, about 500 pieces, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 with a full 360-degree spread, speeds from 0 to 15, squares, circles and the
        // logo in four colours, emitted along the top edge from relative (0,0) to (1,0).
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
