/*
 * Shows the day's completion screen: it fills the day label, number, title and description from
 * static text in Dia15, pulses the trophy with the breath animation, and starts a confetti rain as
 * soon as the view is built. The buttons leave through the activity's back handling, restart the
 * day by putting Dia15ExerciseFragment1 into content_main, or share the app text through a
 * chooser. Tapping the confetti view launches a second, smaller burst built once in onCreateView.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;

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
     * Particle shape built from the logo drawable, used by both the tap burst and rain(); it must
     * be set before rain() runs.
     */
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView diaFinal = rootView.findViewById(R.id.tDia);
        diaFinal.setText(Dia15.textDia);
        TextView numeroDia = rootView.findViewById(R.id.tNumberDia);
        numeroDia.setText(Dia15.nDia);
        TextView tittleRutina = rootView.findViewById(R.id.tTittle);
        tittleRutina.setText(Dia15.textRutina);
        TextView descRutina = rootView.findViewById(R.id.tDesc);
        descRutina.setText(Dia15.textDesc);
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation breathAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnim);

        Button bSalir = rootView.findViewById(R.id.buttonSalir);
        bSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits through the activity's own back handling instead of replacing a fragment
                // here.
                requireActivity().onBackPressed();
            }
        });

        Button bV1 = rootView.findViewById(R.id.DoItAgain);
        bV1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day's sequence from its first exercise fragment.
                loadFragment(new Dia15ExerciseFragment1());
            }
        });

        ImageButton bShareApp = rootView.findViewById(R.id.buttonShare);
        bShareApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the url_App string resource, sent as plain text.
                String mensaje = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, mensaje);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable ic = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The second argument turns on tinting, so the logo particles take the party's colors.
        drawableShape = new Shape.DrawableShape(ic, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits 50 particles per second for 5 seconds, about 250 per burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Crear el confeti que se lanza al tocar la vista de Konfetti
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Lanzar ese confeti cuando se hace clic en la vista de Konfetti
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap reruns the same prebuilt party.
                konfettiView.start(party);
            }
        });

        // Called only after konfettiView and drawableShape are assigned, since rain() reads both.
        rain();

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached, so this must be called
        // from an attached state.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
    public  void rain(){
        // Emits 100 particles per second for 5 seconds, about 500 particles, twice the tap burst,
        // spread over 360 degrees from points along the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
