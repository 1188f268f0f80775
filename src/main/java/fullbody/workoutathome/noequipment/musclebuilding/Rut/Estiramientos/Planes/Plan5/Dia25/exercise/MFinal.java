/*
 * Shows the end-of-routine screen: four text views take Dia25's day and routine strings, the
 * trophy image plays the breath animation, and buttons exit through back handling, start again
 * from a new M1 or share the app link text. Confetti uses one KonfettiView and one logo-based
 * particle shape. rain() starts a burst as the view is built, and each tap on the view starts a
 * second preset. rain() reads both konfettiView and drawableShape, so it runs only after they are
 * set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;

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
    private KonfettiView konfettiView = null; // Vista de confeti
    /**
     * Null until onCreateView builds it from R.drawable.logo; both confetti presets include it.
     */
    private Shape.DrawableShape drawableShape = null; // Forma del confeti


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        //datos de fragment
        ((TextView) root.findViewById(R.id.tDia)).setText(Dia25.textDia);
        ((TextView) root.findViewById(R.id.tNumberDia)).setText(Dia25.nDia);
        ((TextView) root.findViewById(R.id.tTittle)).setText(Dia25.textRutina);
        ((TextView) root.findViewById(R.id.tDesc)).setText(Dia25.textDesc);
        //Animation
        ImageView trofeoImageView = root.findViewById(R.id.trofeo);
        // Played once on the trophy as the view is built.
        Animation fadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeoImageView.startAnimation(fadeInAnimation);
        //Botones
        Button buttonFinal = root.findViewById(R.id.buttonSalir);
        buttonFinal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exits through the activity's back handling; requireActivity() throws
                // IllegalStateException if the fragment is detached.
                requireActivity().onBackPressed();
            }
        });
        //Ejercicios: M1
        Button seguir = root.findViewById(R.id.DoItAgain);
        seguir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same content_main swap as loadFragment, with a new M1.
                M1 exerciseFragment = new M1();
                loadFragment(exerciseFragment);
            }
        });

        ImageButton buttonShare = root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Only the url_App string resource is shared, as plain text.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                // The chooser lets the user pick the receiving app, titled "Share with".
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //Konfetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Wraps the logo as a particle shape.
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Initialize the KonfettiView
        konfettiView = root.findViewById(R.id.konfettiView);

        // Configure the emitter
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);

        // Configure the particle factory
        Party party = new PartyFactory(emitterConfig)
                .angle(270) // Set the angle of the confetti
                .spread(90) // Set the spread angle of the confetti
                .setSpeedBetween(1f, 5f) // Set the speed range of the confetti
                .timeToLive(2000) // Set how long the confetti remains on screen
                .shapes( // Add multiple shapes to the confetti
                        new Shape.Rectangle(0.2f),drawableShape) // Add a custom drawable shape
                .position(0.0, 0.0, 1.0, 0.0) // Set the position of the confetti emitter
                .build(); // Build the party
        // Set a click listener on the KonfettiView
        konfettiView.setOnClickListener(new View.OnClickListener() {
            // Each tap starts the preset above: 50 per second for 5 seconds, about 250 particles,
            // rectangles and logos from random points along the top edge (x 0.0 to 1.0), each
            // living 2000 ms.
            @Override
            public void onClick(View v) {
                // Start the confetti animation with the configured party
                konfettiView.start(party);
            }
        });
        /*----   Rain   ----*/
        rain();
        // The rain burst has already been started before the root view is returned.
        return root;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since it goes through getActivity().
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
        //confetti mas
        public void rain() {
            // 100 per second over 5 seconds gives about 500 particles, starting anywhere along the
            // top edge with a full 360 degree spread and speeds from 0 to 15.
            EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
            Party party = new PartyFactory(emitterConfig)
                    .angle(90)
                    .spread(360)
                    .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape)) // Formas de confeti
                    .colors(Arrays.asList(0xfce18a,0xff726d,0xf4306d,0xb48def)) // Colores de confeti
                    .setSpeedBetween(0f, 15f)
                    .position(new Position.Relative(0.0f, 0.0f).between(new Position.Relative(1.0f, 0.0f)))
                    .build();

            // Requires konfettiView and drawableShape, so only call this after onCreateView has
            // assigned them.
            konfettiView.start(party);
        }


}
