/*
 * Shows the completion screen for the Dia09 routine: it fills four text views from Dia09's static
 * text fields, plays a breathing animation on the trophy image and starts a confetti rain once
 * while the view is built. The exit button hands control to the activity's back handling, the
 * repeat button replaces this screen with a new M1 in R.id.content_main, and the share button
 * sends the url_App string through a system chooser. Tapping the confetti view fires a second,
 * upward burst. rain() and that burst both use konfettiView and drawableShape, which onCreateView
 * assigns before calling rain().
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia09.Dia09;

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
    //Animation
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable as an extra confetti shape for both the rain and the tap burst; null until
     * onCreateView sets it.
     */
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia09.textDia);
        TextView n = view.findViewById(R.id.tNumberDia);
        n.setText(Dia09.nDia);
        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia09.textRutina);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia09.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSand = view.findViewById(R.id.buttonSalir);
        buttonSand.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's back handling instead of replacing this fragment,
                // so the activity decides where the user goes next.
                requireActivity().onBackPressed();
            }
        });

        Button buttonDoitagain = view.findViewById(R.id.DoItAgain);
        buttonDoitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new M1 in the same container, with no back stack
                // entry.
                M1 payFragment = new M1();
                loadFragment(payFragment);
            }
        });

        ImageButton butt_share = view.findViewById(R.id.buttonShare);
        butt_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // Shares only the url_App string as plain text; getContext() must be non-null, so
                // the fragment must be attached when the button is clicked.
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Built before konfettiView is looked up and before rain() runs, because both confetti
        // setups include this shape.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        //Party
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Five seconds at 50 per second gives about 250 pieces per tap; in Konfetti's angle
        // convention, 270 aims upward and a spread of 90 widens that by 45 degrees each way, from
        // anywhere along the top edge, with each piece living 2000 ms.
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
            public void onClick(View v) {
                // Each tap starts the same prebuilt Party again.
                konfettiView.start(party);
            }
        });
        // Runs only after konfettiView and drawableShape are assigned, since rain() reads both.
        rain();
        return view;
    }

    /**
     * Replaces the fragment in R.id.content_main without a back stack entry; the fragment must be
     * attached, since getActivity() is used directly.
     */
    public void loadFragment(Fragment timerFragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, timerFragment);
        fragmentTransaction.commit();
    }

    /**
     * A function to render the confetti rain.
     */
    public void rain() {
        // Emits 100 pieces per second for 5 seconds, about 500 in all, aimed downward (angle 90)
        // with a full 360 degree spread, at speeds from 0 to 15, from random points between the
        // top left and top right corners.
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
