/*
 * Fills the summary labels from Dia22's static text fields and sets a breathing animation on the
 * trophy. It also wires exit, restart and share buttons. Two confetti effects draw on one shared
 * logo shape: a rain that starts once when the view is built, and a burst that fires on every tap
 * of the confetti view. Exit goes through the activity's back handling, and share sends the app
 * link as plain text through a chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia22.Dia22;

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
 * The end-of-day screen. It shows the day's summary from Dia22, plays a confetti rain on open, and
 * can restart the day from ExerciseFragment.
 */
public class MFinal extends Fragment {
    /**
     * Assigned in onCreateView before rain() runs, since rain() draws into this view.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo shape is mixed into both confetti effects alongside the built-in shapes, so it must
     * exist before either one starts.
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textViewiniApp = root.findViewById(R.id.tDia);
        textViewiniApp.setText(Dia22.textDia);
        TextView textViewini = root.findViewById(R.id.tNumberDia);
        textViewini.setText(Dia22.nDia);
        TextView textViewtitinicio = root.findViewById(R.id.tTittle);
        textViewtitinicio.setText(Dia22.textRutina);
        TextView textViewdescinicio = root.findViewById(R.id.tDesc);
        textViewdescinicio.setText(Dia22.textDesc);

        ImageView trofeo= root.findViewById(R.id.trofeo);
        Animation animation= AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = root.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving is delegated to the activity's back handling. requireActivity() throws
                // IllegalStateException if the fragment is detached.
                requireActivity().onBackPressed();
            }
        });

        Button doItAgain = root.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting begins again at the first exercise, ExerciseFragment, and replaces
                // this screen in
                // the same container.
                loadFragment(new ExerciseFragment());
            }
        });


        ImageButton buttonShare1 = (ImageButton) root.findViewById(R.id.buttonShare);

        buttonShare1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View cv) {
                // The shared text is the url_App string resource, sent as plain text. The system
                // chooser titled "Share with" lets the user pick the target app.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                share.putExtra(Intent.EXTRA_TEXT,  getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });

        Drawable logo = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(logo, true);

        konfettiView = root.findViewById(R.id.konfettiView);

        // The burst emits 50 pieces per second for 5 seconds, about 250 in all. Each piece lives
        // 2,000 ms and moves at speeds between 1 and 5.
        EmitterConfig er = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(er)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The burst fires only when tapped, and each tap starts another one.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // The rain starts automatically, once per view creation.
        rain();

        return root;
    }
    public void loadFragment(Fragment fragment) {
        // This replaces the fragment in content_main and needs getActivity() to be non-null.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // The rain emits 100 pieces per second for 5 seconds, about 500 in all. A 360-degree
        // spread sends pieces in every direction from along the top edge.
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
