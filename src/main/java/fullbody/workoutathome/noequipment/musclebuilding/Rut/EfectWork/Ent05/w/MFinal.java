/*
 * Builds the end-of-workout fragment: onCreateView fills two text views from static fields of
 * Ent05Act, wires the exit, stretching, repeat and share buttons, and prepares a confetti party
 * that replays on each tap of the confetti view. It then calls rain(), which must run after
 * konfettiView and drawableShape are assigned in onCreateView. Repeating swaps this fragment for
 * M1 through loadFragment, stretching opens CoolDownAct, and sharing sends the url_App string
 * through a system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.w;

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
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent05.Ent05Act;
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

/**
 * Closing screen of the workout: shows the title and description held in Ent05Act, plays a
 * confetti burst on open and offers exit, stretching, repeat and share actions.
 */
public class MFinal extends Fragment {

    /**
     * Both fields stay null until onCreateView assigns them, so rain() and the tap handler only
     * work once the view exists.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView tiTl = v.findViewById(R.id.tTittle);
        // Reads static fields of Ent05Act, so the text is whatever that activity last stored
        // there.
        tiTl.setText(Ent05Act.textTitulo);

        TextView tiDesc = v.findViewById(R.id.tDesc);
        tiDesc.setText(Ent05Act.textDesc);

        ImageView trofeo = v.findViewById(R.id.trofeo);
        Animation random = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(random);

        Button exit = v.findViewById(R.id.buttonSalir);
        exit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // regresar al activity anterior
                requireActivity().onBackPressed();
            }
        });

        Button stretching = v.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);
            }
        });

        Button doitagain = v.findViewById(R.id.DoItAgain);
        doitagain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stays inside the same activity and swaps the content through loadFragment
                // instead of starting a new activity.
                loadFragment(new M1());
            }
        });

        ImageButton share = v.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is only the url_App string resource, and the chooser makes the
                // user pick the target app on each share.
                share.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });

        konfettiView = v.findViewById(R.id.konfettiView);

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag lets Konfetti tint the logo with each particle's color, so the same image
        // appears in several colors.
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Emitting 50 particles per second for 5 seconds gives about 250 particles for each tap
        // burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // In Konfetti, 270 degrees points up and a spread of 90 allows 45 degrees either side. The
        // relative position from (0,0) to (1,0) spawns particles along the whole top edge, and
        // each one lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts another party on top of any still running, so fast taps stack bursts.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs on every view creation, so the rain plays again whenever this fragment is
        // recreated.
        rain();
        return v;
    }

    /**
     * Replaces whatever sits in content_main without addToBackStack, so a back press does not
     * return to the replaced fragment.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // Emitting 100 particles per second for 5 seconds gives about 500 particles. With a spread
        // of 360 they leave in every direction, so the 90 degree angle barely shapes the result.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // confetti falling along the whole top edge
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
