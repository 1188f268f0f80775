/*
 * Builds the end-of-day screen from static texts in Dia08 and starts a breathing animation on the
 * trophy. It also starts a five-second confetti rain as soon as the view is created. A second,
 * smaller burst is built once and replayed each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;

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
 * Completion screen of the day: shows Dia08's summary texts, a pulsing trophy and confetti, and
 * offers exit, repeat from ExerciseFragment, or share.
 */
public class MFinal extends Fragment {

    // CONFETTI
    private KonfettiView konfettiView = null;
    /**
     * The logo wrapped as a confetti shape, shared by the tap burst and by rain().
     */
    private Shape.DrawableShape drawableShape = null;



    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView sDia = (TextView) view.findViewById(R.id.tDia);
        sDia.setText(Dia08.textDia);

        TextView sNdia = (TextView) view.findViewById(R.id.tNumberDia);
        sNdia.setText(Dia08.nDia);

        TextView sTittle = (TextView) view.findViewById(R.id.tTittle);
        sTittle.setText(Dia08.textRutina);

        TextView sDesc = (TextView) view.findViewById(R.id.tDesc);
        sDesc.setText(Dia08.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        // The animation starts right away on the freshly inflated trophy view.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);


        Button scrollData = view.findViewById(R.id.buttonSalir);
        scrollData.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Código que se ejecutará cuando se toque el botón
                requireActivity().onBackPressed();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Replaces this screen in content_main with a new ExerciseFragment, so the routine
                // starts over.
                loadFragment(new ExerciseFragment());
            }
        });

        ImageButton share = view.findViewById(R.id.buttonShare);
        share.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // A plain-text ACTION_SEND carrying the url_App string; wrapping it in a chooser
                // lets the user pick the target app each time.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,  getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag lets Konfetti tint the logo with each particle's colour.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // The tap burst emits 50 particles a second for 5 seconds, 250 in all. They go upward at
        // angle 270 within a 90-degree cone from anywhere along the top edge, and each lives 2000
        // ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The same Party object is started again on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // rain() needs konfettiView and drawableShape, so it can only run after both are assigned
        // above.
        rain();

        return view;
    }
    /**
     * Same replacement as in the exercise screens; it needs an attached activity.
     */
    public void loadFragment(final Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }

    /**
     * Emits 100 particles a second for 5 seconds, 500 in all, from along the top edge. They aim
     * down at angle 90, but the 360-degree spread scatters them in every direction at speeds from
     * 0 to 15. They come in four fixed colours as squares, circles and the logo.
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
