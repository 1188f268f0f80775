/*
 * Shows the end-of-workout screen. It fills a title and description from static text held by
 * Ent06Act, animates a trophy, and fires a confetti rain as soon as the view is built. Its buttons
 * leave through the activity's back handling, open the cool-down activity, restart the routine by
 * swapping M1 into the content_main container, or share the app link through the system chooser.
 * Tapping the confetti view plays a second, smaller burst along the top edge.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.Ent06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent06.w.M1;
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
     * Set in onCreateView and read by rain(), so rain() cannot run before the view is inflated.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable and used in both the tap burst and the opening rain, so each
     * effect mixes logo pieces with the plain shapes.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView title = view.findViewById(R.id.tTittle);
        title.setText(Ent06Act.textTitulo);
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Ent06Act.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's own back handling, so the screen the user lands on
                // depends on what the activity does on back.
                requireActivity().onBackPressed();
            }
        });

        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getContext(), CoolDownAct.class);
                startActivity(i);
            }
        });

        Button buttonVolver = view.findViewById(R.id.DoItAgain);
        buttonVolver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts the routine over at its first step by replacing this fragment in the
                // shared container.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // The shared text is only the app link from string resources.
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);

                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 pieces per second, which is about 250 pieces per tap.
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused, so every tap starts the same burst. It fires a 90-degree cone
        // around angle 270 at speeds from 1 to 5. Each piece lives 2000 ms and is launched from
        // anywhere along the top edge, at relative x from 0 to 1 and y 0.
        final Party party = new PartyFactory(emitter)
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
                konfettiView.start(party);
            }
        });

        // Must come after drawableShape and konfettiView are assigned above, because rain() reads
        // both fields.
        rain();
        return view;
    }

    /**
     * Queues a replace of whatever sits in content_main. commit() runs it asynchronously, so the
     * swap happens after the current click handler returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    /**
     * Plays the opening celebration: 5 seconds at 100 pieces per second, about 500 pieces in all.
     * They spread over a full 360 degrees at speeds from 0 to 15 and start anywhere between
     * relative points (0, 0) and (1, 0) on the top edge.
     */
    public void rain() {
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter)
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
