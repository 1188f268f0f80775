/*
 * Shows the end-of-day screen for day 17: it fills the day label, number, routine title and
 * description from static fields of Dia17, plays a breathing animation on the trophy and rains
 * confetti as soon as the view is built. Exit hands the back press to the activity, do-again swaps
 * in a new ExerciseFragment through loadFragment, share opens a chooser with the app link text,
 * and tapping the confetti view fires a second, upward burst. The logo becomes a confetti shape
 * used by both bursts, so it must exist before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises;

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
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;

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
     * Holds the view found in onCreateView; rain() and the tap listener both fire confetti on it,
     * so it must be set before rain() is called.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo as a confetti shape, shared by the tap burst and the rain; built before either is
     * created.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textDia = (TextView) rootView.findViewById(R.id.tDia);
        // All four texts come from static Dia17 fields, which must already hold values when this
        // screen opens.
        textDia.setText(Dia17.textDia);

        TextView txtNumberDia = (TextView) rootView.findViewById(R.id.tNumberDia);
        txtNumberDia.setText(Dia17.nDia);

        TextView txtTittle = (TextView) rootView.findViewById(R.id.tTittle);
        txtTittle.setText(Dia17.textRutina);

        TextView txtDesc = (TextView) rootView.findViewById(R.id.tDesc);
        txtDesc.setText(Dia17.textDesc);

        ImageView trofeo =(ImageView) rootView.findViewById(R.id.trofeo);
        // Runs the breath animation once it is loaded from resources.
        trofeo.startAnimation( AnimationUtils.loadAnimation(getContext(), R.anim.breath) );

        Button buttonSalir = (Button) rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Leaving is delegated to the activity's back handling instead of a fragment
                // transaction.
                requireActivity().onBackPressed();
            }
        });

        Button DoItAgain = (Button) rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Doing the day again restarts at ExerciseFragment, and this fragment is not added
                // to the back
                // stack.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton buttonShare = (ImageButton) rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                final Intent share = new Intent(android.content.Intent.ACTION_SEND);
                share.setType("text/plain");
                // Shares only the url_App string as plain text, and the chooser lets the user pick
                // the target app.
                share.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(
                        Intent.createChooser(share, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The second argument true is passed to the shape, which then joins the rectangles in the
        // tap burst and the squares and circles in the rain.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new nl.dionsegijn.konfetti.core.emitter.Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 sends pieces upward with a 90 degree spread, each living 2000 ms, from a line
        // along the top edge from x 0 to x 1.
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
                // The same Party is reused on every tap, so each tap starts an identical burst.
                konfettiView.start(party);
            }
        });

        // Starts the rain immediately, without waiting for a tap.
        rain();

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main without a back stack entry and needs an attached activity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Spread 360 throws pieces in every direction from a line across the full top edge, at
        // speeds between 0 and 15, using the four listed colors and the logo shape.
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
