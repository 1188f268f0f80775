/*
 * Shows the end-of-day screen for Dia21. It fills the day number, routine title and description
 * from static Dia21 fields, pulses the trophy with the breath animation, and rains confetti once
 * when the view is built. Its buttons leave through the activity's back handling, restart the day
 * in content_main, or share the url_App string through a system chooser. Tapping the confetti view
 * fires a further burst from the top edge. It uses the same drawableShape as the opening rain.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia21.Dia21;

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
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView and used as one particle shape by both the
     * opening rain and the tap burst.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView dia = rootView.findViewById(R.id.tDia);
        dia.setText(Dia21.textDia);
        TextView n = rootView.findViewById(R.id.tNumberDia);
        n.setText(Dia21.nDia);
        TextView tittle = rootView.findViewById(R.id.tTittle);
        tittle.setText(Dia21.textRutina);
        TextView desc = rootView.findViewById(R.id.tDesc);
        desc.setText(Dia21.textDesc);

        // Animation

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        // The breath animation is loaded from resources and starts at once on the trophy image.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);



        Button button = rootView.findViewById(R.id.buttonSalir);
        // Delegates to the activity's back handling, so where the user lands depends on the back
        // stack.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { requireActivity().onBackPressed();
            }
        });

        Button buttonAgain = rootView.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the day over from the first exercise screen, ExerciseTimerFragment, in the
                // same container.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton share = rootView.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                // The chooser lists apps that accept plain text and shows "Share with" as its
                // title.
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        //Animation

        Drawable image = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Must be assigned before rain() and the tap party are built, since both include this
        // shape.
        drawableShape = new Shape.DrawableShape(image, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // 50 particles per second for 5 seconds gives about 250 particles on each tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // The position (0.0, 0.0, 1.0, 0.0) spans the whole top edge in relative coordinates. Each
        // particle lives 2000 ms and moves at a speed between 1 and 5.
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
                // Each tap starts the same prebuilt party again, so repeated taps add overlapping
                // bursts.
                konfettiView.start(party);
            }
        });
        // Runs only after konfettiView and drawableShape are set, because rain() reads both.
        rain();


        return rootView;
    }
    public void loadFragment(Fragment fragment)
    {
        // getActivity() must be non-null, so this only works while the fragment is attached, as it
        // is during button clicks.
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }
    public void rain() {
        // 100 particles per second for 5 seconds gives about 500 particles, twice the tap burst's
        // rate.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        // A spread of 360 lets particles leave in any direction, with speeds from 0 to 15. They
        // start anywhere between the top-left and top-right corners.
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
