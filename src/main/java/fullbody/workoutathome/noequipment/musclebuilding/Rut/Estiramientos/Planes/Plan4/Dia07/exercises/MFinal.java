/*
 * Fills four text views from Dia07's static fields, starts the breath animation on the trophy
 * image, and wires the exit, repeat and share buttons. Exit goes through the activity's back
 * handling, repeat swaps content_main to a new ExerciseFragment, and share sends the url_App
 * string through a chooser. Confetti runs in two ways: rain() fires once while the view is
 * created, and a second party, built once, replays on each tap of the confetti view. Both use the
 * app logo as one of their shapes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia07.Dia07;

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
 * Completion screen for this day. It shows the day's texts from Dia07, offers exit, repeat from
 * ExerciseFragment
 * and share, and plays confetti.
 */
@SuppressWarnings("ALL")
public class MFinal extends Fragment {

    /**
     * Assigned in onCreateView before rain() runs; both rain() and the tap listener use it.
     */
    private nl.dionsegijn.konfetti.xml.KonfettiView konfettiView = null;
    /**
     * Logo drawable wrapped as a confetti shape and shared by both parties, so it must be set
     * before rain() is called.
     */
    private nl.dionsegijn.konfetti.core.models.Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = v.findViewById(R.id.tDia);
        tDia.setText(Dia07.textDia);

        TextView tNumberDia = v.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia07.nDia);

        TextView tTittle = v.findViewById(R.id.tTittle);
        tTittle.setText(Dia07.textRutina);

        TextView tDesc = v.findViewById(R.id.tDesc);
        tDesc.setText(Dia07.textDesc);

        ImageView imageView = v.findViewById(R.id.trofeo);
        imageView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = v.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling rather than replacing the fragment.
                requireActivity().onBackPressed();
            }
        });

        Button buttonAgain = v.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in content_main with a new ExerciseFragment, so the day
                // restarts from that fragment.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The only shared content is the url_App string resource.
                String text = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = v.findViewById(R.id.konfettiView);

        // Tap burst: 50 pieces per second for 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Emits anywhere along the top edge, x from 0 to 1 at y 0, with speeds between 1 and 5,
        // and each piece lives 2000 ms.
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
                // Every tap starts the same prebuilt party again.
                konfettiView.start(party);
            }
        });

        // Depends on konfettiView and drawableShape, both assigned above.
        rain();

        return v;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    public void rain() {
        // 100 pieces per second for 5 seconds, about 500 pieces, emitted from across the top edge
        // with a 360-degree spread and speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
