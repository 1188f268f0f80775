/*
 * Shows the completion screen for this day's routine. The day label, day number, routine title and
 * description come from Dia09's static fields, a breathing animation runs on the trophy, and a
 * confetti rain starts as soon as the view is built. The buttons leave through the activity's back
 * handling, load M1 into R.id.content_main, or share the app link. onCreateView must assign the
 * drawableShape and konfettiView fields before it calls rain(), because rain() uses both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

//P5D9
public class MFinal extends Fragment {
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView d = view.findViewById(R.id.tDia);
        d.setText(Dia09.textDia);

        TextView nd = view.findViewById(R.id.tNumberDia);
        nd.setText(Dia09.nDia);

        TextView tt = view.findViewById(R.id.tTittle);
        tt.setText(Dia09.textRutina);

        TextView td = view.findViewById(R.id.tDesc);
        td.setText(Dia09.textDesc);

        //anim trofeo
        Animation breathe = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(breathe);

        //Salir
        Button salir = view.findViewById(R.id.buttonSalir);
        // Leaves through the activity's back handling rather than through a fragment transaction.
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {requireActivity().onBackPressed(); }
        });

        //Repeat Again
        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { loadFragment(new M1()); }
        });

        // share
        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                // Shares the url_App string as plain text, and the chooser lets the user pick the
                // receiving app.
                share.setType("text/plain");share.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(share, "Share with"));
            }
        });

        // animación de konffeti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // With tint set to true, the logo drawable takes on the confetti colours.
        drawableShape = new Shape.DrawableShape(drawable, /*tint*/true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Tap confetti: 50 pieces per second for 5 seconds is about 250 pieces, sent at angle 270
        // within a 90-degree spread. Each piece lives 2000 ms and starts anywhere along the top
        // edge (relative x from 0 to 1, y 0).
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // The party is built once and replayed on every tap of the confetti view.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {konfettiView.start(party); }
        });
        // Runs after konfettiView and drawableShape are assigned, since rain() reads both.
        rain(); // Play
        return view;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment in one committed
     * transaction, using the attached activity's fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    /**
     * Emits 100 pieces per second for 5 seconds, about 500 in all. A 360-degree spread sends them
     * in every direction from points across the top edge, mixing squares, circles and the tinted
     * logo shape in four colours.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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
