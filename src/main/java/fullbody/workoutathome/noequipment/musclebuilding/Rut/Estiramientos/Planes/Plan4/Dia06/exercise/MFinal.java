/*
 * Shows the end-of-day screen, filling the day label, day number, routine title and description
 * from static fields on Dia06 and running the breath animation on the trophy image. Its buttons
 * leave through the activity's back handling, restart the day by putting M1 into content_main, or
 * share the url_App string through a chooser. Confetti from the konfetti library falls once when
 * the view is built, and a separate burst starts each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.exercise;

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

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia06.Dia06;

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
     * The logo drawn as a confetti shape. Both bursts include it, so it must be set before rain()
     * or the tap party is built.
     */
    private Shape.DrawableShape drawableShape = null;
    private KonfettiView konfettiView = null;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia06.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia06.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        int textRutina = Dia06.textRutina;
        // textRutina is an int resource id, so setText looks up the string it names.
        tTittle.setText(textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia06.textDesc);

        ImageView ananim = view.findViewById(R.id.trofeo);
        Animation startAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ananim.startAnimation(startAnimation);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit hands off to the activity's back handling, as a Back press would.
                requireActivity().onBackPressed();
            }
        });

        Button Again = view.findViewById(R.id.DoItAgain);
        Again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Do it again replaces this screen with M1 in the same container, with no back
                // stack entry.
                loadFragment(new M1());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is only the url_App string resource. The chooser title is a
                // fixed literal.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Tap burst: 50 pieces a second for 5 seconds, up to 250 pieces, each living 2000 ms,
        // emitted at angle 270 with a 90-degree spread from anywhere along the top edge, x 0 to 1
        // at y 0.
        final EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        final Party party = new PartyFactory(emitter)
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
                // The party is built once above and started again on every tap.
                konfettiView.start(party);
            }
        });

        // Runs last, after konfettiView and drawableShape are assigned, because rain() uses both.
        rain();

        return view;
    }


    /**
     * Replaces the content_main fragment without a back stack entry. This needs an attached
     * fragment for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


    public void rain(){

        // Opening rain: 100 pieces a second for 5 seconds, up to 500 pieces, sent in all
        // directions (360-degree spread) from across the top edge. It mixes squares, circles and
        // the logo at speeds from 0 to 15 in four listed colours.
        final EmitterConfig emitter1 = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter1)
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
