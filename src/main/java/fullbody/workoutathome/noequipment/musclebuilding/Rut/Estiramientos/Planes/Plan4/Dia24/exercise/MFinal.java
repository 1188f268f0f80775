/*
 * Shows the completion screen for the Dia24 day, filling its texts from Dia24 statics and
 * animating the trophy. The exit button hands off to the activity's back handling, and "do it
 * again" replaces this screen with M1, the start of the sequence. The share button sends the app's
 * URL string as plain text through a chooser. Confetti falls once when the view is created, and
 * each tap on the confetti view launches another burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;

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
     * The next two fields are set in onCreateView before rain() runs, and rain() reads both of
     * them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView dia = v.findViewById(R.id.tDia);
        dia.setText(Dia24.textDia);

        TextView dia2 = v.findViewById(R.id.tNumberDia);
        dia2.setText(Dia24.nDia);

        TextView tittle = v.findViewById(R.id.tTittle);
        tittle.setText(Dia24.textRutina);

        TextView desc = v.findViewById(R.id.tDesc);
        desc.setText(Dia24.textDesc);

        ImageView trofeo = v.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = v.findViewById(R.id.buttonSalir);

        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireActivity().onBackPressed();
            }
        });

        Button doItAgain = v.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });


        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(android.content.Intent.ACTION_SEND);
                i.setType("text/plain");
                // The shared text is the url_App string resource.
                i.putExtra(android.content.Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(i, "Share with"));            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo is added as a confetti shape next to the plain shapes.
        drawableShape = new Shape.DrawableShape(drawable, true);



        konfettiView = v.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 particles per second, which is 250 pieces per tap.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Particles leave along the whole top edge, from relative x 0.0 to 1.0 at y 0.0, with
        // speeds between 1 and 5 and a lifetime of 2000 ms. Directions are spread 90 degrees
        // around angle 270.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f),
                        drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // Called last because it needs both konfettiView and drawableShape already assigned.
        rain();

        return v;
    }


    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {

        // Emits for 5 seconds at 100 per second, which is 500 pieces. The 360-degree spread makes
        // the start direction fully random, and the particles come from anywhere along the top
        // edge.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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
