/*
 * Shows the day-complete screen: it fills the day label, day number, routine title and description
 * from Dia25's static fields, plays a breathing animation on the trophy and starts a confetti rain
 * once when the view is built. The buttons leave through the activity's back handling, restart the
 * day with ExerciseTimerFragment in content_main, or share the app link as plain text. Tapping the
 * confetti view fires another burst from the top edge. drawableShape and konfettiView are assigned
 * before rain() runs, and rain() reads both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia25.Dia25;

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
     * Both fields stay null until onCreateView assigns them, so rain() can only run after that.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        //DIA
        TextView tDia2 = view.findViewById(R.id.tDia);
        tDia2.setText(Dia25.textDia);
        //numero de dia
        TextView numeroDia = view.findViewById(R.id.tNumberDia);
        numeroDia.setText(Dia25.nDia);

        TextView titulo = view.findViewById(R.id.tTittle);
        titulo.setText(Dia25.textRutina);

        TextView descripcinal = view.findViewById(R.id.tDesc);
        descripcinal.setText(Dia25.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breath);

        Button exit = view.findViewById(R.id.buttonSalir);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // This leaves through the activity's back handling rather than a fragment
                // transaction, so what appears next is decided by the activity.
                requireActivity().onBackPressed();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The day is restarted with a new ExerciseTimerFragment in the same container.
                Fragment nextFragment = new ExerciseTimerFragment(); // Crear una instancia del siguiente Fragment
                loadFragment(nextFragment); // Cargar el siguiente Fragment
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(Intent.ACTION_SEND);
                // The text/plain type together with EXTRA_TEXT lets any app that accepts shared
                // text appear in the chooser.
                intent.setType("text/plain");

                String shareBody = getContext().getResources().getString(R.string.url_App);
                intent.putExtra(Intent.EXTRA_TEXT, shareBody);
                // The chooser title is a literal string rather than a resource.
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });

        final Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // The tap burst emits 50 pieces per second for 5 seconds, which is 250 pieces, and each
        // lives 2000 ms. The position range from (0, 0) to (1, 0) spans the whole top edge.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        final Party party =
                new PartyFactory(emitterConfig)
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
                // The single Party built above is started again on every tap.
                konfettiView.start(party);
            }
        });
        // The rain runs once each time the view is created, after both fields it needs have been
        // set.
        rain();


        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain () {
        // 100 pieces per second for 5 seconds gives 500 pieces. With a 360 degree spread they go
        // in every direction, so the 90 degree angle only sets the centre of a full circle.
        final EmitterConfig emitterConfig =
                new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // The shape list includes drawableShape, which is why rain() must run after onCreateView
        // has built it. The start position spans the top edge from left to right.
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
}}
