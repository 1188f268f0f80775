/*
 * Completion screen for the day: it fills the summary texts from static Dia27 fields, animates the
 * trophy and wires exit, restart and share buttons. It builds a confetti shape from the logo
 * drawable, prepares a burst replayed on each tap of the confetti view, and calls rain() once for
 * an opening shower. rain() uses the konfettiView and drawableShape fields, so it must run after
 * both are assigned.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;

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
     * Both fields are set in onCreateView and read by rain() and the tap listener.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    public MFinal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        final TextView tDia = v.findViewById(R.id.tDia);
        tDia.setText(Dia27.textDia);

        final TextView tNumberDia = v.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia27.nDia);

        final TextView tTittle = v.findViewById(R.id.tTittle);
        tTittle.setText(Dia27.textRutina);

        final TextView tDesc = v.findViewById(R.id.tDesc);
        tDesc.setText(Dia27.textDesc);

        ImageView trofeo = v.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button salir = v.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit hands control to the activity's back handling instead of loading another
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button doItAgain = v.findViewById(R.id.DoItAgain);
        doItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarting replaces this screen with M1, the first exercise fragment in this
                // package, so the sequence runs again from its start.
                loadFragment(new M1());
            }
        });


        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the url_App string as plain text through the system chooser.
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String sAux = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, sAux);
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });


        Drawable drawable = ContextCompat.getDrawable(this.getContext(), R.drawable.logo);
        this.drawableShape = new Shape.DrawableShape(drawable, true);

        this.konfettiView = v.findViewById(R.id.konfettiView);

        // The tap burst emits 50 particles per second for 5 seconds, 250 particles in all, each
        // living 2000 ms.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Built once and reused on every tap; the position arguments span the full width along the
        // top edge, and shapes mix thin rectangles with the logo.
        Party party = new PartyFactory(emitter).angle(270).spread(90).setSpeedBetween(1f, 5f).timeToLive(2000L).shapes(new Shape.Rectangle(0.2f), drawableShape).position(0.0, 0.0, 1.0, 0.0).build();


        // Tapping the confetti view fires another burst
        this.konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Runs last because it needs the konfettiView and drawableShape assigned above.
        rain();

        return v;
    }


    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain() {
        // The opening shower emits 100 particles per second for 5 seconds, 500 in total, from a
        // line across the top edge.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        this.konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, this.drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }


}
