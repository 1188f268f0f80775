/*
 * Fills the closing screen of the day-28 routine from static Dia28 fields and plays the breath
 * animation on the trophy. Exit passes control to the activity's back handling, do-again swaps in
 * ExerciseTimerFragment, and share offers the url_App string through a chooser. Confetti rains
 * once when the view is built, and each tap on the confetti view fires a shorter-lived burst from
 * the top edge.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;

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
 * End-of-day screen for day 28: shows the day's texts, a trophy animation and confetti, and lets
 * the user leave, start again from ExerciseTimerFragment or share.
 */
public class MFinal extends Fragment {
    /**
     * Target of both confetti parties, assigned in onCreateView before rain() runs.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo shape that both parties use. It must be set before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        // Mostrar texto del día
        TextView texto = root.findViewById(R.id.tDia);
        texto.setText(Dia28.textDia);

        // Mostrar número de día
        texto = root.findViewById(R.id.tNumberDia);
        texto.setText(Dia28.nDia);



        // Mostrar nombre de la rutina
        texto = root.findViewById(R.id.tTittle);
        texto.setText(Dia28.textRutina);

        // Mostrar descripción de la rutina
        texto = root.findViewById(R.id.tDesc);
        texto.setText(Dia28.textDesc);


        // Trofeo
        ImageView trofeo = root.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button buttonSalir = root.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exit pops nothing itself; it leaves that to whatever back handling the activity
                // has.
                requireActivity().onBackPressed();
            }
        });

        Button buttDoItAgain = root.findViewById(R.id.DoItAgain);
        buttDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Puts a new ExerciseTimerFragment into content_main. It resolves from this same
                // package, since it is not imported.
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageButton buttonShare = root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The only shared text is the url_App string resource.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                // createChooser makes the system show its app picker even when a default app for
                // ACTION_SEND is set, with "Share with" as the fixed title.
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });



        /*KONFETTI ANIMATION*/
        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo is wrapped as a confetti shape here, before rain() runs at the end of this
        // method.
        drawableShape = new Shape.DrawableShape(logoDrawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 per second, which is about 250 pieces per tap.
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // In Konfetti, 270 degrees points up, and a spread of 90 fans the pieces 45 degrees to
        // either side. position(0,0,1,0) spreads their origin across the whole top edge, and each
        // piece lives 2000 ms.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Party built above is reused for every tap.
                konfettiView.start(party);
            }
        });

        // Runs once per view creation, after konfettiView and drawableShape are both set.
        rain();

        return root;

    }
    // FRAGMENTOS USADO EN ESTA CLASE
    public void loadFragment(Fragment fragment) {
        // Replaces the contents of content_main with the given fragment, and commit schedules that
        // change.
        FragmentManager fa = getActivity().getSupportFragmentManager();
        FragmentTransaction fr = fa.beginTransaction();
        fr.replace(R.id.content_main, fragment);
        fr.commit();
    }

    public void rain() {
        // Crear Emisor
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Crear el PartyFactory
        Party party = new PartyFactory(emitter)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Starts at once. No timeToLive is set for this party, so the library default applies.
        konfettiView.start(party);
    }
}
