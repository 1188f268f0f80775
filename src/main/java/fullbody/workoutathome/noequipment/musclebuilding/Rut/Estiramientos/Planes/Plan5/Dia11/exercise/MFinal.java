/*
 * Shows the end-of-day screen. It fills four texts from static fields of Dia11, pulses the trophy
 * icon and starts a confetti burst as soon as the view is built. The buttons leave through the
 * activity's back handling, restart the day by swapping in ExerciseFragment, or share the app link
 * through a chooser. Tapping the confetti area fires a second, upward-angled burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;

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
     * Both fields are set in onCreateView before rain() runs; rain reads them, so calling it
     * earlier would fail on the null view.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textView1 = (TextView) rootView.findViewById(R.id.tDia);
        textView1.setText(Dia11.textDia);

        TextView textView2 = (TextView) rootView.findViewById(R.id.tNumberDia);
        textView2.setText(Dia11.nDia);

        TextView textView3 = (TextView) rootView.findViewById(R.id.tTittle);
        textView3.setText(Dia11.textRutina);

        TextView textView4 = (TextView) rootView.findViewById(R.id.tDesc);
        textView4.setText(Dia11.textDesc);

        //animacion de icono
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit goes through the activity's back handling instead of a fragment replace.
                requireActivity().onBackPressed();
            }
        });

        Button buttonRestart = rootView.findViewById(R.id.DoItAgain);
        buttonRestart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restart puts ExerciseFragment into the same container, replacing this screen
                // rather than stacking on it.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Only the url_App string is shared, as plain text; the chooser lets the user pick
                // the receiving app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //confetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo becomes a confetti shape used by both bursts.
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Konfetti code starts here
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });

        // Runs once on creation, after konfettiView and drawableShape have been set.
        rain();
        return rootView;
    }

    /**
     * Works only while attached, since getActivity() is null otherwise; the replace is not put on
     * the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 100 per second for 5 seconds gives about 500 pieces, spread over 360 degrees, at speeds
        // 0 to 15, in four fixed colours, emitted along the whole top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);
    }

}
