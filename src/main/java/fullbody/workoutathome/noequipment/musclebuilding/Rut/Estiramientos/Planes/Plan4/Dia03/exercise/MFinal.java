/*
 * Shows the closing screen for the Dia03 routine. It fills four texts from Dia03, plays the breath
 * animation on the trophy image, and wires exit, repeat, share and confetti controls. onCreateView
 * builds drawableShape and finds konfettiView before calling rain, because rain reads both fields.
 * A tap on the confetti view then fires a second, slower-rate burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia03.Dia03;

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
     * Built from R.drawable.logo in onCreateView and used by both the tap burst and rain, so the
     * logo appears among the plain shapes.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        ((TextView) rootView.findViewById(R.id.tDia)).setText(Dia03.textDia);
        ((TextView) rootView.findViewById(R.id.tNumberDia)).setText(Dia03.nDia);
        ((TextView) rootView.findViewById(R.id.tTittle)).setText(Dia03.textRutina);
        ((TextView) rootView.findViewById(R.id.tDesc)).setText(Dia03.textDesc);

        ImageView rotationImage = rootView.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        rotationImage.startAnimation(animation);

        Button closeButtonC = rootView.findViewById(R.id.buttonSalir);
        closeButtonC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling. requireActivity throws
                // IllegalStateException if the fragment is detached.
                requireActivity().onBackPressed();
            }
        });

        Button doItAgainBtn = rootView.findViewById(R.id.DoItAgain);
        doItAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restart the routine from the first exercise
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton shareButton = rootView.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Offers the R.string.url_App text to any app that accepts plain text, through a
                // chooser titled "Share with".
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces start along the top edge, from relative x 0.0 to 1.0 at y 0.0, spread 90 degrees
        // around angle 270. Each lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Each tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs once per view creation, so the rain plays every time this screen is shown.
        rain();

        return rootView;
    }

    /**
     * Same replacement as the exercise screens, into R.id.content_main. It needs the fragment
     * attached, because getActivity() must be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {
        // 5 seconds at 100 per second, about 500 pieces, twice the rate of the tap burst. A spread
        // of 360 sends them in every direction from the top edge at speeds between 0 and 15.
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
