/*
 * Shows the completion screen of a workout day. Its labels are filled from Dia02's static strings,
 * a trophy pulses with the breath animation, and confetti starts falling as soon as the view is
 * created. The buttons exit through the activity's back handling, run the day again from a new M1
 * fragment, or share the app's link through the system chooser. Tapping the confetti view fires an
 * extra upward burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;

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
     * Assigned in onCreateView before rain() runs; both confetti effects draw into it.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape, used by both the tap burst and rain().
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup vg, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, vg, false);

        TextView texto = rootView.findViewById(R.id.tDia);
        texto.setText(Dia02.textDia);
        texto = rootView.findViewById(R.id.tNumberDia);
        texto.setText(Dia02.nDia);
        texto = rootView.findViewById(R.id.tTittle);
        texto.setText(Dia02.textRutina);
        texto = rootView.findViewById(R.id.tDesc);
        texto.setText(Dia02.textDesc);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button button2 = rootView.findViewById(R.id.buttonSalir);
        // Exit leaves through the activity's back handling, so where it goes depends on the host
        // activity and its back stack.
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Llamar a la función onBackPressed de la actividad
                requireActivity().onBackPressed();
            }
        });

        Button btnDoItAgain = rootView.findViewById(R.id.DoItAgain);
        btnDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new M1 in R.id.content_main, with no back-stack
                // entry.
                loadFragment(new M1());
            }
        });

        ImageButton btnShare = rootView.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the url_App string resource; the chooser titled Share with
                // lets the user pick the receiving app.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Iniciar las particulas (confetes)
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // Emits 50 particles per second for 5 seconds, about 250 per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // In Konfetti, angle 270 points up and spread 90 fans 45 degrees to each side; speeds run
        // from 1 to 5, each particle lives 2000 ms, and position(0.0, 0.0, 1.0, 0.0) spreads
        // emission across the whole top edge.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(
                        new Shape.Rectangle(.2f),
                        drawableShape
                )
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party, so nothing is rebuilt per click.
                konfettiView.start(party);
            }
        });

        // rain() uses konfettiView and drawableShape, so it has to run after both are assigned
        // above.
        rain();
        return rootView;
    }
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since getActivity() supplies the manager; the replace
        // is committed asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

    public void rain() {
        // Emits 100 particles per second for 5 seconds, about 500 in all, twice the rate of the
        // tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Angle 90 aims down and spread 360 scatters in every direction, with speeds from 0 to 15;
        // particles start anywhere along the top edge between relative x 0 and 1, and the four
        // colour ints are passed as given.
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
