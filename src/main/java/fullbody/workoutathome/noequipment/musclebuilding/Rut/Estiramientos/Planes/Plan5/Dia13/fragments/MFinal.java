package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;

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
 * Completion screen for this day: it shows the day's texts and offers exit, restart from
 * TimerFragment or
 * share, and it celebrates with confetti.
 */
public class MFinal extends Fragment {

    private Shape.DrawableShape drawableShape = null;
    private KonfettiView konfettiView = null;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Dia
        TextView textViewTextDia = view.findViewById(R.id.tDia);
        textViewTextDia.setText(Dia13.textDia);

        //nDia
        TextView textViewNumberdia = view.findViewById(R.id.tNumberDia);
        textViewNumberdia.setText(Dia13.nDia);

        //Rutina Nombre
        TextView textViewNombre = view.findViewById(R.id.tTittle);
        textViewNombre.setText(Dia13.textRutina);

        //Descripcion
        TextView textViewDescription = view.findViewById(R.id.tDesc);
        textViewDescription.setText(Dia13.textDesc);

        // Encuentra el ImageView trofeo por su id
        ImageView trofeo = view.findViewById(R.id.trofeo);
        // Carga la animación breath desde los recursos
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        // Asigna la animación al ImageView
        trofeo.startAnimation(breath);

        // Encuentra el botón por su id
        Button button1 = view.findViewById(R.id.buttonSalir);
        // Asigna un listener para el clic en el botón
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit goes back through the activity's back handling instead of replacing the
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button button2 = view.findViewById(R.id.DoItAgain);
        // Asigna un listener para el clic en el botón
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cargar el fragmento TimerFragment al hacer clic en el botón
                loadFragment(new TimerFragment());
            }
        });

        ImageButton button3 = view.findViewById(R.id.buttonShare);
        button3.setOnClickListener(v -> {
            // Crea un intent con el texto a compartir
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // The shared text is just the app link stored in the url_App string resource.
            shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

            // Inicia la actividad de chooser para elegir una app para compartir
            getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
        });



        Drawable imagen3 = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // The logo drawable is used as an extra confetti shape in both bursts. If the drawable
        // lookup returns null, this shape gets a null drawable.
        drawableShape = new Shape.DrawableShape(imagen3, true);

        // Obtener la vista Konfetti por su ID en el layout
        konfettiView = view.findViewById(R.id.konfettiView);

        // Configurar el emisor para el efecto de lluvia
        EmitterConfig confetti = new Emitter(5L, TimeUnit.SECONDS).perSecond(50); // fiesta continua durante 5 segundos con 50 confetis por segundo
        // This burst is built once and replayed on every tap of the confetti view. Taps during a
        // burst add another party on top of it.
        Party party = new PartyFactory(confetti)
                .angle(270) // lanzamiento en orientación hacia arriba
                .spread(90) // propagarse en una amplitud de 90 grados
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape) // usar rectángulos y la forma drawableShape
                .position(0.0, 0.0, 1.0, 0.0) // posicionar la lluvia en la parte superior
                .build();

        // Configurar la vista Konfetti para generar la lluvia al hacer clic en ella
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });

        // The automatic rain plays once when the view is created; later bursts come only from
        // taps.
        rain();

        return view;
    }


    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        EmitterConfig confetti = new Emitter(5L, TimeUnit.SECONDS).perSecond(100); // fiesta continua durante 5 segundos con 100 confetis por segundo

        // These colour ints have no alpha byte set. That holds for each value as written, so the
        // top 8 bits are 0.
        int[] mColors = {
                0xFCE18A,
                0xFF726D,
                0xF4306D,
                0xB48DEF,
        };

        // Particles start anywhere along the top edge, aimed at 90 degrees with a full 360-degree
        // spread, so they fly in every direction.
        konfettiView.start(new PartyFactory(confetti)
                .angle(90) // lluvia en orientación hacia abajo
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(mColors[0], mColors[1], mColors[2], mColors[3]))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }

}
