/*
 * Fills four summary labels from Dia05's static texts and plays the breath animation on the trophy
 * image. It also wires the exit, repeat and share buttons. The logo shape and konfettiView are
 * stored in fields during onCreateView: one confetti party is built for taps on the view, and
 * rain() fires an entry burst as the view's last setup step. rain() reads both fields, so it only
 * works after they are assigned.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.fragments;

import android.app.Activity;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;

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
 * End-of-day screen. It shows the Dia05 summary texts and offers to leave, repeat the day from
 * ExerciseFragment
 * or share the app link, with confetti on entry and on tap.
 */
public class MFinal extends Fragment {

    /**
     * Read by rain(), so it must be assigned before rain() is called.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo-based shape is used by both the tap party and the entry burst.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView dia = view.findViewById(R.id.tDia);
        dia.setText(Dia05.textDia);

        TextView number_dia = view.findViewById(R.id.tNumberDia);
        number_dia.setText(Dia05.nDia);

        TextView tittle = view.findViewById(R.id.tTittle);
        tittle.setText(Dia05.textRutina);

        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia05.textDesc);

        ImageView goat = (ImageView) view.findViewById(R.id.trofeo);
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        goat.startAnimation(myAnim);

        Button BtnSERVICIOS = (Button) view.findViewById(R.id.buttonSalir);

        BtnSERVICIOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = requireActivity();
                // Leaves the summary the same way the system back action would, so the activity
                // decides where back leads.
                activity.onBackPressed();

            }
        });

        Button buttonSERVICIOS = (Button) view.findViewById(R.id.DoItAgain);

        buttonSERVICIOS.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExerciseFragment fragment2 = new ExerciseFragment();
                // Replaces the summary in content_main with a new ExerciseFragment.
                loadFragment(fragment2);

            }
        });

//share button
        ImageButton buttonShareApp = (ImageButton) view.findViewById(R.id.buttonShare);

        buttonShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                //Add message you want to share in url_App string
                String shareMessage= getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo drawable as a confetti shape with its tint flag set to true.
        drawableShape = new Shape.DrawableShape(drawable,true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, about 250 pieces per tap.
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused on every tap: the pieces launch from anywhere along the top edge
        // (relative x 0.0 to 1.0, y 0.0), at speeds of 1 to 5, and live 2000 ms.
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
            public void onClick(View view) {
                // Every tap starts the same party again, adding another burst.
                konfettiView.start(party);
            }
        });
  // Must follow the assignments of konfettiView and drawableShape above, since rain() reads both.
  rain();
        return view;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The summary is swapped out of content_main; this needs the fragment attached to an
        // activity.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emits for 5 seconds at 100 per second, about 500 pieces.
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The full 360 spread scatters pieces in all directions from the top edge at speeds of 0
        // to 15, mixing squares, circles and the logo in the four listed colors.
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
