/*
 * Shows the end-of-day screen: four text views take their strings from static fields of Dia11, a
 * trophy image plays the breath animation, and a confetti rain runs once as soon as the view is
 * created. A second, upward burst is built once here and replayed on every tap of the confetti
 * view. The buttons either hand off to the activity's back handling, load ExerciseFragment into
 * the main container, or open a plain-text share chooser carrying the url_App string.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;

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
     * Both are set in onCreateView before rain() runs, and rain() uses both, so that call must
     * stay after their assignments.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = rootView.findViewById(R.id.tDia);
        tDia.setText(Dia11.textDia);

        TextView tNumberDia = rootView.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia11.nDia);

        TextView tTittle = rootView.findViewById(R.id.tTittle);
        tTittle.setText(Dia11.textRutina);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(Dia11.textDesc);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        /*animation*/
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);


        /*button buttonSalir*/
        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's own back handling rather than replacing a fragment
                // here.
                requireActivity().onBackPressed();
            }
        });

        /*button DoItAgain*/
        Button DoItAgain = rootView.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the day again from the first exercise screen, ExerciseFragment.
                loadFragment(new ExerciseFragment());
            }
        });

        /* compartir app */
        ImageButton share = rootView.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser lets the user pick the receiving app; the shared text is only the
                // url_App string resource.
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                i.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(i,"Share with"));
            }
        });


        /*animation konffeti*/
        Drawable drawableFromXml= ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes an extra confetti shape used by both the tap burst and the
        // opening rain.
        drawableShape = new Shape.DrawableShape(drawableFromXml, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 pieces per second, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused by every tap: angle 270 with spread 90 aims pieces upward in a 90
        // degree cone. They start anywhere along the top edge, x from 0.0 to 1.0 at y 0.0, and
        // each lives 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs the opening rain once per view creation.
        rain();


        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fills R.id.content_main in the host activity without adding a
        // back-stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 pieces per second, about 500 pieces, from the top edge;
        // spread 360 scatters them in every direction at speeds from 0 to 15.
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
