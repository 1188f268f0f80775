/*
 * Builds the end-of-day screen from Dia18's static summary texts, with a looping trophy animation
 * and buttons that exit through the activity's back handling, replace the content with
 * ExerciseTimerFragment to repeat, or share the app link. Two confetti bursts use one logo shape:
 * rain() fires automatically while the view is created, and a second, narrower burst, built once,
 * replays on every tap of the confetti view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;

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
 * Completion screen for the day: shows the Dia18 summary texts and offers exit, restart from
 * ExerciseTimerFragment,
 * and sharing. It also plays confetti.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    /**
     * Built from the logo drawable in onCreateView and shared by both bursts; rain() reads it, so
     * it must be assigned before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView t1 = view.findViewById(R.id.tDia);
        t1.setText(Dia18.textDia);

        TextView t2 = view.findViewById(R.id.tNumberDia);
        t2.setText(Dia18.nDia);

        TextView t3 = view.findViewById(R.id.tTittle);
        t3.setText(Dia18.textRutina);

        TextView t4 = view.findViewById(R.id.tDesc);
        t4.setText(Dia18.textDesc);

        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(anim);

        Button salir = view.findViewById(R.id.buttonSalir);
        salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit is handed to the activity's back handling rather than done by this fragment
                // itself.
                requireActivity().onBackPressed();
            }
        });


        Button reiniciar = view.findViewById(R.id.DoItAgain);
        reiniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new ExerciseTimerFragment();
                loadFragment(fragment);
            }
        });

        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // Shares the url_App string as plain text, and createChooser makes the system ask
                // which app to use each time.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });


        // --- INICIALIZACIÓN DE KONFETTI ---
        // 1. Convertir el recurso drawable en un DrawableShape
        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(logoDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        // 2. Definir la emisión con tu 'drawableShape'
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Tap burst: 5 seconds at 50 per second gives about 250 pieces, aimed at 270 degrees
        // within a 90-degree spread, each living 2000 ms and emitted along the top edge from x 0
        // to 1 at y 0.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                // Aquí mezclas formas geométricas con tu drawableShape
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0) // Desde la parte superior
                .build();

        // 3. Iniciar o reiniciar la animación al tocar la vista
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same Party object again, built once above and captured by
                // this listener.
                konfettiView.start(party);
            }
        });

        // 4. Llamar a rain() para que empiece de forma automática
        rain();

        // By the time the view is returned, konfettiView and drawableShape are assigned and the
        // automatic burst has been started.
        return view;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment because of getActivity(); whatever is in content_main, this
        // screen included, is replaced.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // --- FUNCIÓN RAIN ---
    public void rain() {
        // Automatic burst: 5 seconds at 100 per second gives about 500 pieces, aimed at 90 degrees
        // with a full 360-degree spread, speeds 0 to 15, four fixed colours, and emitted from a
        // line across the top from relative (0,0) to (1,0).
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        // Incluir explícitamente el logo en la lista de formas
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
