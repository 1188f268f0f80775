/*
 * Shows the end-of-day screen. It fills four labels from Dia10's static texts, pulses a trophy
 * with the breath animation and starts a confetti rain as soon as the view is built. The buttons
 * leave through the activity's back handling, restart the day by putting a new M1 in content_main,
 * or share the url_App string through a system chooser. A second confetti burst is prepared up
 * front and fired whenever the confetti view is tapped. The logo shape field is used by both
 * bursts, so it has to be set before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;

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
     * The logo drawable wrapped as a confetti shape. It is set in onCreateView and used by both
     * the tap burst and rain().
     */
    private Shape.DrawableShape drawableShape = null;
    /**
     * Looked up in onCreateView. rain() reads it, so rain() can only run after that assignment.
     */
    private KonfettiView konfettiView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //----------------------------------------------------------------------------------------------------------------
        TextView dia = view.findViewById(R.id.tDia);
        dia.setText(Dia10.textDia);

        TextView numberDia = view.findViewById(R.id.tNumberDia);
        numberDia.setText(Dia10.nDia);

        TextView Tittle = view.findViewById(R.id.tTittle);
        Tittle.setText(Dia10.textRutina);

        TextView Desc = view.findViewById(R.id.tDesc);
        Desc.setText(Dia10.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        //----------------------------------------------------------------------------------------------------------------


        Button buttonExit = view.findViewById(R.id.buttonSalir);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // loadFragment never adds a back stack entry, so back here does not step through
                // the exercise screens. What follows depends on the activity.
                requireActivity().onBackPressed();
            }
        });

        //----------------------------------------------------------------------------------------------------------------


        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the sequence by replacing this screen with a new M1 in content_main.
                loadFragment(new M1());
            }
        });

        //----------------------------------------------------------------------------------------------------------------


        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A text/plain ACTION_SEND that carries only the url_App string. The chooser lets
                // the user pick the target app.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //----------------------------------------------------------------------------------------------------------------

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits 50 particles per second for 5 seconds, about 250 in all. They are aimed at angle
        // 270 with a 90 degree spread and speeds of 1 to 5, start anywhere along the top edge
        // (relative x 0 to 1, y 0) and live 2000 ms each.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0., 0., 1., 0.)
                .build();

        // The burst is built once and started again on every tap of the confetti view.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Starts the rain at once, with no tap needed. This is why drawableShape is assigned
        // before this call.
        rain();
        //----------------------------------------------------------------------------------------------------------------

        return view;

    }
    /**
     * Same replace-and-commit into content_main as the exercise screens, with no back stack entry.
     * It needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Emits 100 particles per second for 5 seconds, about 500 in all, from the whole top edge.
     * They are aimed at angle 90 with a full 360 degree spread and speeds of 0 to 15, and the logo
     * joins squares and circles as shapes.
     */
    public void rain() {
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
