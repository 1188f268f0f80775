/*
 * Shows the Dia20 completion screen. onCreateView fills its texts from Dia20 statics, runs a
 * breathing animation on the trophy, wires the buttons, and builds a narrower upward confetti
 * party that replays whenever the confetti view is tapped. Both confetti parties share one
 * drawable shape made from the logo. The wider burst, fired by rain() at the end of onCreateView,
 * needs konfettiView and drawableShape already assigned.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise;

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

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;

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

/**
 * Closing screen of the day: it shows the day's texts, starts a confetti burst at once, and offers
 * exit, repeat from ExerciseFragment, and share.
 */
public class MFinal extends Fragment {
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView and included in the shapes of both parties; it
     * stays null until then.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //--------------Dia a Dia----------------------------------------------------------
        TextView tDia = v.findViewById(R.id.tDia);
        tDia.setText(Dia20.textDia);
        TextView tNumberDia = v.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia20.nDia);
        //--------------titulo----------------------------------------------------------
        TextView tTittle = v.findViewById(R.id.tTittle);
        tTittle.setText(Dia20.textRutina);
        //--------------progreso--------------------------------------------------------
        TextView tDesc = v.findViewById(R.id.tDesc);
        tDesc.setText(Dia20.textDesc);
        //--------------Animacion trofeo--------------------------------------------------------
        ImageView trofeo = v.findViewById(R.id.trofeo);
        // The breath animation is loaded and started on the trophy each time the view is created.
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.breath));
        //--------------salir rutina--------------------------------------------------------
        Button buttonSalir = v.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Exit uses the activity's back handling, not a fragment transaction, so the
                // screen shown next depends on the host activity and its back stack.
                requireActivity().onBackPressed();
            }
        });
        //--------------hacer de nuevo--------------------------------------------------------
        Button buttonAgain = v.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Repeat replaces this screen in content_main with a new ExerciseFragment; no
                // state from the finished run is passed along.
                ExerciseFragment frg = new ExerciseFragment();
                loadFragment(frg);
            }
        });
        //--------------------Share-------------------------------
        ImageButton buttonShare = v.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Only the url_App string is shared, as plain text, and the chooser lets the user
                // pick the target app each time.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });
    //------------------------KONFETTI-----------------------------------------------
        Drawable d = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(d, true);

        konfettiView = v.findViewById(R.id.konfettiView);
        // Tap party: 5 seconds at 50 per second is about 250 pieces, each living 2000 ms, emitted
        // along the whole top edge from (0,0) to (1,0). Angle 270 is opposite to the 90 used in
        // rain(), spread over 90 degrees.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
        .angle(270)
        .spread(90)
        .setSpeedBetween(1f ,5f)
        .timeToLive(2000L)
        .shapes(new Shape.Rectangle(0.2f), drawableShape)
        .position(0.0, 0.0, 1.0, 0.0)
        .build();
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts this same prebuilt Party on the view again.
                konfettiView.start(party);
            }
        });
    //------------------------CALL KONFETTI AUTOMATIC-----------------------------------------------
        rain();

        return v;
    }

    //----------------------LOAD FRAGMENT AUTOMATICALLY--------------------------------
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // content_main belongs to the host activity, so getActivity() must be non-null; commit
        // schedules the replace rather than applying it at once.
        fragmentTransaction.commit(); // save the changes
    }

    /**
     * Reads konfettiView and drawableShape, so it must only be called after onCreateView has
     * assigned both.
     */
    public void rain() {
        //----------------------------KONFETTI---------------------------
        /**5L, TimeUnit.SECONDS: Emitir confeti durante 5 segundos
         .perSecond (100): Emitir 100 piezas por segundo
         .angle (90): Emitir el confeti hacia abajo
         .spread (360): Esparcir en todas las direcciones
         .setSpeedBetween (0f, 15f): Establecer una velocidad rápida
         .shapes(): Definir las figuras
         .colors (De listas): Añadir colores
         .position: a lo largo de todo el borde superior*/

        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Four colour ints are passed unchanged to Party.colors.
        List<Integer> allItems = Arrays.asList(16572810, 16740973, 16003181, 11832815);
        // 5 seconds at 100 per second is about 500 pieces; a spread of 360 around angle 90 covers
        // every direction, with speeds from 0 to 15.
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(allItems)
                .setSpeedBetween(0f, 15f)
                .position(
                        new Position.Relative(0.0, 0.0).between(new Position.Relative(1, 0))
                )
                .build();
        // The burst starts as soon as the view is built, without waiting for a tap.
        konfettiView.start(party);
        //----------------------------KONFETTI---------------------------
    }
}
