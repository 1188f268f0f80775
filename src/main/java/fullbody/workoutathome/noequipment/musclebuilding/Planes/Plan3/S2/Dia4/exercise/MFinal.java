/*
 * Builds the end-of-routine screen. It shows Dia04ActTime.textRutina and textDesc, pulses the
 * trophy with the breath animation and starts a confetti shower as soon as the view exists. Its
 * buttons either leave through the activity's back handling, open CoolDownAct, replace the screen
 * with a new M1 in content_main, or share the url_App string as plain text. Tapping the confetti
 * view fires a second, separately built burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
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

public class MFinal extends Fragment {

    /**
     * Both fields are assigned in onCreateView and read by rain(), so they must be set before
     * rain() is called.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(Dia04ActTime.textRutina);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia04ActTime.textDesc);

        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation);


        Button buttonExit = view.findViewById(R.id.buttonSalir);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireActivity() throws IllegalStateException if the fragment is no longer
                // attached.
                requireActivity().onBackPressed();
            }
        });

        Button stretchingButton = view.findViewById(R.id.buttonStretching);
        stretchingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        Button buttonDifferentExercise = view.findViewById(R.id.DoItAgain);
        buttonDifferentExercise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same content_main replacement as the exercise screens, so the finished
                // screen is not kept on the back stack.
                loadFragment(new M1());
            }
        });

        ImageButton imageButtonShare = view.findViewById(R.id.buttonShare);
        imageButtonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The chooser lets the user pick the target app, with "Share with" as its title.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo becomes a confetti shape used by both presets.
        drawableShape = new Shape.DrawableShape(icon, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap preset: 50 particles a second for 5 seconds, 250 per tap, each living 2,000 ms.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // In Konfetti, angle 270 points up and spread 90 fans 45 degrees either side; the relative
        // position runs along the top edge from x 0.0 to 1.0.
        Party party = new PartyFactory(emitter)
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
                // Each tap restarts the same Party object, adding another full 250-particle burst.
                konfettiView.start(party);
            }
        });

        // Must stay after konfettiView and drawableShape are assigned, since rain() reads both.
        rain();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces content_main with no back-stack entry; getActivity() must be non-null.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Opening preset: 100 particles a second for 5 seconds, 500 in all, thrown in every
        // direction (spread 360) at speeds from 0 to 15, from points between relative x 0.0 and
        // 1.0 on the top edge.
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
