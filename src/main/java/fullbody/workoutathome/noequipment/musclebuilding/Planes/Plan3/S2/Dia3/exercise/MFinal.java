/*
 * Shows the end-of-workout screen for this day. It fills the title and description from
 * Dia03ActTime and pulses the trophy image. Its buttons go back, open the cool-down stretching
 * activity, restart with ExerciseTimerFragment in content_main, or share the app link text. It
 * also builds confetti on the KonfettiView: rain() fires once when the view is created, and each
 * tap on the confetti view fires a smaller burst. Both bursts use drawableShape, so it has to be
 * built before either runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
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

public class MFinal extends Fragment{


    /**
     * Assigned in onCreateView and read by rain(), so rain() must run after this is set.
     */
    private KonfettiView konfettiView = null;
    /**
     * Confetti shape made from the logo drawable and shared by both bursts.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia03ActTime.textRutina);
        TextView tfinal = view.findViewById(R.id.tDesc);
        tfinal.setText(Dia03ActTime.textDesc);

        ImageView imageViewTrofeo = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // The breath animation from resources is started once on the trophy when the view is
        // created.
        imageViewTrofeo.startAnimation(animation);


        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the activity's back handling instead of replacing a fragment here.
                requireActivity().onBackPressed();
            }
        });

        Button buttonEstiramientos = view.findViewById(R.id.buttonStretching);
        buttonEstiramientos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        Button buttonDoItAgain = view.findViewById(R.id.DoItAgain);
        buttonDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen in content_main with a new ExerciseTimerFragment so the
                // routine starts over.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the url_App string resource, offered through a system
                // chooser.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        //Agregar confeti------------------------>
        //Defaults used for Sample Presets
        Drawable hexDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(hexDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        //example-preset-basic
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 with a 90-degree spread aims the pieces upward; they spawn along the whole top
        // edge (x from 0 to 1 at y 0), move at speeds from 1 to 5 and live 2000 ms each.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once above and restarted on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        //<-----------------------------------------
        rain();
        return view;
    }


    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity, which needs the fragment to
        // be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Fires a burst lasting 5 seconds at 100 pieces per second, about 500 pieces. The pieces start
     * at angle 90 with a full 360-degree spread and spawn between relative points (0,0) and (1,0)
     * along the top edge. Their speeds range from 0 to 15, and they use squares, circles and the
     * logo shape in the four listed colors.
     */
    public void rain() {
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(
                        Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                drawableShape
                        )
                )
                .colors(
                        Arrays.asList(
                                0xFCE18A,
                                0xFF726D,
                                0xF4306D,
                                0xB48DEF
                        )
                )
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }
}
