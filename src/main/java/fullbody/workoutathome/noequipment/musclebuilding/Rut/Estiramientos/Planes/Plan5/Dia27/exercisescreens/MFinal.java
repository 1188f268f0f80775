/*
 * Shows the completion screen for the Dia27 routine. It fills the day number, day, routine and
 * description texts from static fields on Dia27, runs a breathing animation on the trophy, and
 * offers exit, repeat and share controls. Creating the view also fires a five-second confetti rain
 * from the top edge. Tapping the confetti view replays a separate upward burst that is built once
 * in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.exercisescreens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia27.Dia27;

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
     * Built from the logo drawable in onCreateView and used by both confetti effects, so it must
     * be set before rain runs.
     */
    private Shape.DrawableShape drawableShape = null;
    private KonfettiView konfettiView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        TextView Titulo = view.findViewById(R.id.tDia);
        Titulo.setText(Dia27.textDia);

        TextView Titulo2 = view.findViewById(R.id.tNumberDia);
        Titulo2.setText(Dia27.nDia);

        TextView Titulo3 = view.findViewById(R.id.tTittle);
        Titulo3.setText(Dia27.textRutina);

        TextView Titulo4 = view.findViewById(R.id.tDesc);
        Titulo4.setText(Dia27.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's own back handling instead of a fragment
                // transaction.
                requireActivity().onBackPressed();
            }
        });

        Button doAgain = view.findViewById(R.id.DoItAgain);
        doAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the routine again at its first exercise screen by replacing this
                // fragment.
                loadFragment(new M1());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent compartir = new Intent(Intent.ACTION_SEND);
                compartir.setType("text/plain");
                // Shares the url_App string as plain text through a chooser with a fixed English
                // title.
                compartir.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(compartir, "Share with"));
            }
        });
        //////////////////////lluvia///////////////////////////

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // 50 particles per second for 5 seconds, about 250 per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a 90 degree spread sends particles upward from anywhere along the top
        // edge, from relative x 0.0 to 1.0 at y 0.0. They live for 2000 ms.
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
                // Replays the same party on every tap, so quick taps start overlapping bursts.
                konfettiView.start(party);
            }
        });

        /////////////////////fin lluvia//////////////////////
        rain();
        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached. It replaces content_main without adding to the back
        // stack.
        FragmentManager fragmentActivity = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentActivity.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Reads konfettiView and drawableShape, so it only works once onCreateView has assigned both,
     * which is why that method calls it just before returning.
     */
    public void rain(){
        // 100 particles per second for 5 seconds, about 500 in total. Angle 90 with a 360 degree
        // spread scatters them in every direction from the top edge, at speeds from 0 to 15.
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
