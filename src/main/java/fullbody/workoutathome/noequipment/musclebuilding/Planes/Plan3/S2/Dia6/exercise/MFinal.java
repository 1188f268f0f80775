/*
 * Shows the end-of-workout screen. It fills a title and description from Dia06ActTime's static
 * text, pulses a trophy with the breath animation, and fires a confetti burst through rain() as
 * soon as the view is built. Its buttons hand back navigation to the activity, open CoolDownAct,
 * replace this fragment with a new M1, or share the app link. Tapping the confetti view launches a
 * second, upward burst that is built once in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;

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

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView and used by both bursts, so rain() needs it set
     * first.
     */
    private Shape.DrawableShape drawableShape = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView Dtittle = view.findViewById(R.id.tTittle);
        Dtittle.setText(Dia06ActTime.textRutina);

        TextView Dtime = view.findViewById(R.id.tDesc);
        Dtime.setText(Dia06ActTime.textDesc);

        //ANIMATION---------------------------
        ImageView trophy = view.findViewById(R.id.trofeo);

        // Cargar la animación desde el archivo XML
        Animation animationBreath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);

        // Aplicar la animación a tu elemento
        trophy.startAnimation(animationBreath);
        //ANIMATION---------------------------END

        Button salir= view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands off to the activity's back handling, so where the user lands depends on
                // the activity and its back stack.
                requireActivity().onBackPressed();
            }
        });

        Button stretching= view.findViewById(R.id.buttonStretching);
        stretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoolDownAct.class); //required in fragment
                startActivity(intent);
            }
        });

        Button doitagain= view.findViewById(R.id.DoItAgain);
        doitagain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment newFragment = new M1();
                loadFragment(newFragment);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the url_App string resource, and the chooser lets the user
                // pick the receiving app.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        // Creates a drawable shape out of a Drawable resource.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true argument is the library's tint flag, letting each logo particle take on a
        // particle colour.
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Setup click listener on the KonfettiView to start the party!

        konfettiView = view.findViewById(R.id.konfettiView);

        // Emits 50 particles per second for 5 seconds, 250 in all, on each tap of the view.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Angle 270 aims up and spread 90 fans out 45 degrees each way; particles live 2000 ms,
        // and relative x from 0.0 to 1.0 at y 0.0 spreads the source across the top edge.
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
                konfettiView.start(party);
            }
        });

        // Called last because it needs both konfettiView and drawableShape, which are assigned
        // above.
        rain();

        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces R.id.content_main with the given fragment and commits; getActivity() is null
        // once detached, so this must run while attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Emits 100 particles per second for 5 seconds, 500 in all. Angle 90 points down, but
        // spread 360 scatters them in every direction, with speeds picked between 0 and 15 and
        // sources along the whole top edge.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party2= new PartyFactory(emitterConfig)
                .angle(90)//360 es todo y 90 es cascada
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)//separator random entre velocidades minimas y maximas
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))//ancho de la caida de los objetos
                .build();

        konfettiView.start(party2);
    }

}
