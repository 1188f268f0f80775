/*
 * Shows the end-of-day screen: four texts come from static strings in Dia19, the trophy pulses,
 * and buttons exit, repeat the day or share the app. Confetti rains from the top edge once when
 * the view is built, through rain(), and each tap on the confetti view fires a smaller burst
 * configured in onCreateView. drawableShape and konfettiView are set before rain() runs, because
 * it reads both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia19.Dia19;

import java.util.Arrays;
import java.util.List;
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
     * A field so rain() can start particles on it after onCreateView assigns it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable as a particle shape, used in both bursts next to the library's built-in
     * shapes.
     */
    private Shape.DrawableShape drawableShape = null;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        ((TextView) rootView.findViewById(R.id.tDia)).setText(Dia19.textDia);
        ((TextView) rootView.findViewById(R.id.tNumberDia)).setText(Dia19.nDia);
        ((TextView) rootView.findViewById(R.id.tTittle)).setText(Dia19.textRutina);
        ((TextView) rootView.findViewById(R.id.tDesc)).setText(Dia19.textDesc);
        ((ImageView) rootView.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        ((Button) rootView.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is left to the activity's back handling, so the outcome is whatever that
                // activity does on back.
                requireActivity().onBackPressed();
            }
        });

        //DoItAgain
        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new M1 in content_main in place of this screen.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the url_App string as plain text through a system chooser titled "Share
                // with".
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                sharingIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(),R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true );
        konfettiView = rootView.findViewById(R.id.konfettiView);

        //konfetti view
        EmitterConfig emitterConfig =
                new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // The tap burst emits for 5 seconds at 50 per second, 250 particles each living 2000 ms,
        // from relative points (0, 0) to (1, 0), the full width of the top edge.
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
                // Every tap restarts the same party, so bursts from quick taps overlap.
                konfettiView.start(party);
            }
        });

        // Runs last, after konfettiView and drawableShape are assigned.
        rain();

        return rootView;
    }

    public void loadFragment(Fragment fragment) {

        // Requires an attached activity; the given fragment replaces what content_main holds.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment).commit();
    }
    /**
     * Emits for 5 seconds at 100 per second, 500 particles, from the whole top edge; spread 360
     * sends them in every direction at speeds from 0 to 15.
     */
    public void rain() {
        EmitterConfig emitterConfig =
                new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // The cast gives the mixed list of built-in and drawable shapes the element type that
        // shapes() accepts.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes((List<? extends Shape>) Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0)
                                        .between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

}
