/*
 * Fills the day-complete screen from Dia04's day and routine texts and loops a breathing animation
 * on the trophy. It offers three actions: leave through the activity's back handling, start over
 * with a new ExerciseTimerFragment in content_main, or share the app's URL text through the system
 * chooser. Confetti falls once when the view is built, and tapping the confetti view fires a
 * further burst. Both use the same logo shape, so that shape must exist before either starts.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;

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
     * Assigned in onCreateView and used later by rain(), so rain() must not run before the view is
     * built.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo shape, mixed into both confetti parties alongside the built-in shapes.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        final TextView textoDia = view.findViewById(R.id.tDia);
        textoDia.setText(Dia04.textDia);
        final TextView numeroDia = view.findViewById(R.id.tNumberDia);
        numeroDia.setText(Dia04.nDia);
        final TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(Dia04.textRutina);
        final TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia04.textDesc);

        final ImageView trofeo = view.findViewById(R.id.trofeo);
        final Animation trofeoAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(trofeoAnim);

        final Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exits by handing the action to the activity's back handling rather than
                // replacing the fragment.
                requireActivity().onBackPressed();
            }
        });

        final Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new ExerciseTimerFragment in content_main, with no back stack entry.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        final ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the url_App string resource, sent as plain text.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits 50 pieces per second for 5 seconds, about 250 per tap, each living 2,000 ms.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // The angle of 270 with a 90-degree spread aims the pieces upward, launched from anywhere
        // along the top edge (relative x from 0 to 1 at y 0).
        final Party party = new PartyFactory(emitterConfig)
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
                // Each tap starts another copy of the same party, so quick taps produce
                // overlapping bursts.
                konfettiView.start(party);
            }
        });
        // Called only after konfettiView and drawableShape are set, both of which rain() uses.
        rain();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emits 100 pieces per second for 5 seconds, about 500 in total. With a 360-degree spread
        // the pieces fly in every direction from the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Starts immediately on the view found in onCreateView; this is the confetti seen when the
        // screen opens.
        konfettiView.start(party);
    }
}
