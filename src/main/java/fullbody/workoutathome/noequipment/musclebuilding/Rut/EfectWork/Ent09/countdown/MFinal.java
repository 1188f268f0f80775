/*
 * Shows the end-of-workout screen: it fills the title and description from static fields of
 * Ent09Act, pulses the trophy image, and starts a confetti shower as soon as the view is built.
 * Its buttons leave through the activity's back handling, open CoolDownAct for stretching, restart
 * the routine by swapping M1 into the content_main container, or share the app link through a
 * system chooser. A second, upward confetti burst is built once and fired each time the confetti
 * view is tapped. drawableShape and konfettiView are set in onCreateView before rain() reads them,
 * so rain() must not run earlier.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M1;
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
     * Assigned in onCreateView and read by rain() and the tap listener; null until the view is
     * created.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo-based confetti piece shared by the tap burst and the automatic shower; built once per
     * view creation.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView textTitulo = (TextView) view.findViewById(R.id.tTittle);
        textTitulo.setText(Ent09Act.textTitulo);
        TextView textDesc = (TextView) view.findViewById(R.id.tDesc);
        textDesc.setText(Ent09Act.textDesc);

        ImageView wawoo = (ImageView) view.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        wawoo.startAnimation(breath);

        Button buttonSalir = (Button) view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exits through the activity's back handling, so leaving takes the same path as
                // the system back button.
                requireActivity().onBackPressed();
            }
        });
        Button buttonStretching = (Button) view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(getContext(), CoolDownAct.class));
            }
        });
        Button DoItAgain = (Button) view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with the first exercise fragment, starting the routine
                // over.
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
                // The shared text is only the app link string resource.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag asks Konfetti to tint the logo with each piece's colour.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces per second, about 250 pieces per burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 aims pieces upward, fanned across 90 degrees; they start anywhere along the
        // top edge (relative x 0 to 1, y 0) and live 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The burst is built once and reused, so every tap starts another 5 second emission with
        // the same settings.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
                public void onClick(View v) {
                    konfettiView.start(party);
                }
            });

        // Starts the automatic shower; it must follow the konfettiView and drawableShape
        // assignments above.
        rain();

        return view;
    }

    /**
     * Swaps the given fragment into content_main without adding a back stack entry, so back does
     * not return here; commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain(){
        // 5 seconds at 100 per second gives about 500 pieces.
        EmitterConfig emitterConfig = emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A full 360 degree spread sends pieces every way at speeds from 0 to 15, from anywhere
        // along the top edge, mixing squares, circles and the logo in the four listed colours.
        konfettiView.start(
            new PartyFactory(emitterConfig)
            .angle(90)
            .spread(360)
            .shapes(Arrays.asList(Shape.Square.INSTANCE,Shape.Circle.INSTANCE,drawableShape))
            .colors(Arrays.asList(0xfce18a,0xff726d,0xf4306d,0xb48def))
            .setSpeedBetween(0f, 15f)
            .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
            .build()
        );
    }
}
