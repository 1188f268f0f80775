/*
 * Shows the completion screen for the day 26 plan. It fills four text views from Dia26 static
 * fields, runs a breathing animation on the trophy, and wires buttons to leave, to start again
 * with M1, or to share the text of R.string.url_App. Confetti comes from the Konfetti library:
 * rain() fires one burst as soon as the view is built, and each tap on the confetti view fires
 * another burst along the top edge. Both bursts use drawableShape, so it has to be created before
 * rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.fragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia26.Dia26;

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
     * Found in onCreateView before rain() and the tap listener use it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape and shared by both bursts.
     */
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia26.textDia);

        TextView tNumer = view.findViewById(R.id.tNumberDia);
        tNumer.setText(Dia26.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia26.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia26.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));



        Button exitButton = view.findViewById(R.id.buttonSalir);
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Hands off to the activity's back handling; requireActivity() throws
                // IllegalStateException if the fragment is detached.
                requireActivity().onBackPressed();

            }
        });

        Button similarButton = view.findViewById(R.id.DoItAgain);
        similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Starts the routine again by putting a new M1 into content_main in place of this
                // screen.
                loadFragment(new M1());

            }
        });


        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An ACTION_SEND intent with a text/plain payload, wrapped in a chooser so the
                // user picks the receiving app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Five seconds at 50 particles per second gives about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces start anywhere along the top edge (relative x 0 to 1 at y 0), fan out 90 degrees
        // around angle 270, move at speeds from 1 to 5, and live 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts this party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Runs only after drawableShape and konfettiView are set, because rain() reads both.
        rain();



        return view;
    }


    /**
     * The same replace-and-commit used by the exercise screens: it swaps content_main of the host
     * activity and needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {

        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        //replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {

        // Five seconds at 100 particles per second gives about 500 pieces, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // A 360-degree spread sends pieces in every direction from a line across the top edge,
        // mixing squares, circles and the logo in four colors at speeds from 0 to 15.
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        konfettiView.start(party);

    }
}
