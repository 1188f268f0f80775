/*
 * Builds the end-of-day screen from Dia23's static text fields and keeps no workout state of its
 * own. onCreateView assigns drawableShape and konfettiView before it calls rain(), and both
 * confetti parties depend on them, so rain() must not run earlier. A second, narrower burst is
 * built once per view and replayed each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;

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
 * Completion screen for the day: shows the day's texts and an animated trophy, and offers exit,
 * restart from ExerciseFragment, and sharing. Confetti starts as soon as the view is created.
 */
public class MFinal extends Fragment {
    /**
     * Assigned in onCreateView. Both rain() and the tap listener start parties on it, so it has to
     * be set before either runs.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable and used as a confetti shape in both parties, alongside the
     * library's built-in shapes.
     */
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);


       TextView tdia = (TextView) view.findViewById(R.id.tDia);
        tdia.setText(Dia23.textDia);

        TextView tNumberDay = (TextView) view.findViewById(R.id.tNumberDia);
        tNumberDay.setText(Dia23.nDia);

        TextView tTittle = (TextView) view.findViewById(R.id.tTittle);
        tTittle.setText(Dia23.textRutina);

        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(Dia23.textDesc);


        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation);

        Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Hands control to the activity's back handling, so the result is whatever the
                // activity or its back stack does on back.
                requireActivity().onBackPressed();

            }
        });

        Button DoItAgain = (Button) view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {

                loadFragment(new ExerciseFragment());
            }
        });


        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares only the url_App string as plain text. The chooser makes the user pick
                // the target app each time.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);

        // 50 pieces per second for 5 seconds, about 250 pieces per tap, emitted at angle 270 with
        // a 90-degree spread and speeds from 1 to 5.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

// Establece la acción que ocurrirá cuando se active la vista
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party again, so repeated taps add overlapping
                // bursts.
                konfettiView.start(party);
            }
        });

        // Start the confetti rain right away
        rain();

        return view;
    }



    /**
     * Replaces the content_main container without a back-stack entry. It needs the fragment to be
     * attached, because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    public void rain() {
        // 100 pieces per second for 5 seconds gives about 500 pieces. The spread of 360 sends them
        // in every direction from random points along the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // konfettiView must already be assigned. onCreateView guarantees this by calling rain()
        // last.
        konfettiView.start(party);
    }

}
