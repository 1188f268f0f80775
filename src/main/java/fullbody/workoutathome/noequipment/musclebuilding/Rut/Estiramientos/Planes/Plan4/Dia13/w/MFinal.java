/*
 * Builds the completion screen for Dia13's plan. onCreateView fills four text views from Dia13
 * static fields, animates the trophy, and wires the exit, repeat and share buttons. It then turns
 * the logo drawable into a confetti shape, builds a tap-triggered burst, and calls rain() for the
 * opening shower. Both confetti parties use drawableShape, so it must be set before either one is
 * built.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w;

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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.exercises.M1;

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
 * End-of-day summary screen. It shows Dia13 texts, starts a confetti rain at once, and fires a
 * second burst each time the confetti view is tapped.
 */
public class MFinal extends Fragment {

    private KonfettiView konfettiView = null;
    /**
     * Shared by the tap burst and rain(); it stays null until onCreateView sets it.
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Cambiar los dias
        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia13.textDia);
        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia13.nDia);
        TextView tTitle = view.findViewById(R.id.tTittle);
        tTitle.setText(Dia13.textRutina);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia13.textDesc);


        //Aplicar animacion a la imagen trofeo
        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        // Boton Salir
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands back navigation to the activity, so where it leads depends on the activity
                // and its back stack.
                requireActivity().onBackPressed();

            }
        });



        // Boton repetir
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the day over at M1 from the exercises package; loadFragment adds no back
                // stack entry.
                Fragment firstExercise = new M1();
                loadFragment(firstExercise);

            }
        });
        // Boton share
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Shares only the url_App string, as plain text, through a system chooser.
                String shareMessage= getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        // KONFETTI
        //drawable
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Get the KonfettiView
        konfettiView = view.findViewById(R.id.konfettiView);

        //Create a Party
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Tap burst: emits for 5 seconds at 50 per second, about 250 pieces, aimed at 270 degrees
        // with a 90 degree spread. It spans the full width of the top edge, and each piece lives
        // 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f),drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();


        // Print Konfetti
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party again; nothing here stops earlier
                // bursts.
                konfettiView.start(party);
            }
        });

        // Start the animation
        rain();
        // End Konfetti



        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Replaces content_main without a back stack entry; getActivity() must be non-null, so
        // call this only while attached.
        fragmentTransaction.commit();
    }

    // Konfetti Rain
    public void rain() {
        // Rain: 5 seconds at 100 per second, about 500 pieces, aimed at 90 degrees with a full 360
        // degree spread. Pieces start between the top-left and top-right corners.
        final EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        final Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape ))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        // Called from onCreateView after konfettiView and drawableShape are set; an earlier call
        // would find them null.
        konfettiView.start(party);

    }
}
