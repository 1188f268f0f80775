/*
 * Shows the end-of-routine screen: the routine title and description from Dia02ActTime, a trophy
 * running the breath animation, and confetti. The exit button triggers the activity's back
 * handling, stretching opens CoolDownAct, "do it again" replaces this screen with M1, and share
 * sends the app's link text through a chooser. rain() fires one confetti burst as soon as the view
 * is built, and each tap on the confetti view fires the party built in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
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

/**
 * Both fields are set in onCreateView, and they must be set before rain() runs because it reads
 * both.
 */
public class MFinal extends Fragment {
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView tTittle = (TextView) view.findViewById(R.id.tTittle);
        tTittle.setText(Dia02ActTime.textRutina);
        TextView tDesc = (TextView) view.findViewById(R.id.tDesc);
        tDesc.setText(Dia02ActTime.textDesc);

        // referenciamos el ImageView
        ImageView mImageView = (ImageView) view.findViewById(R.id.trofeo);
        // creamos la animación a partir del archivo anim/breath.xml
        Animation mAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // iniciamos la animacion
        mImageView.startAnimation(mAnimation);

        Button buttonSalir =  (Button) view.findViewById(R.id.buttonSalir) ;
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Delegates to the activity's back handling, so where the user lands depends on
                // the host activity.
                requireActivity().onBackPressed();
            }
        });
        Button buttonStretching =  (Button) view.findViewById(R.id.buttonStretching) ;
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CoolDownAct.class));
            }
        });
        Button DoItAgain =  (Button) view.findViewById(R.id.DoItAgain) ;
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Replaces this screen with M1, which starts the day's exercise sequence again.
                loadFragment(new M1());
            }
        });
        ImageButton buttonShare =  (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the R.string.url_App resource; the chooser title is a fixed
                // English string.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo drawable as a confetti shape that both the tap burst and rain() use.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // 50 particles per second for 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Angle 270, which points up in Konfetti's angles, with a 90-degree spread; the relative
        // position spans the top edge from x 0 to x 1, and each piece lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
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
            // Starts the automatic burst when the screen opens; it runs after konfettiView and
            // drawableShape are assigned above.
            rain();

        return view;
    }

    /**
     * Uses the same replace-without-back-stack transaction as the exercise screens.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    public void rain(){
        // 100 per second for 5 seconds is about 500 pieces spawned along the top edge, thrown in
        // all directions at speeds from 0 to 15 in squares, circles and the logo shape.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );}
}
