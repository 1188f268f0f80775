/*
 * Shows the end-of-routine screen. Title and description come from static fields of Dia06ActTime,
 * the trophy image pulses, and buttons go back, open the cool-down activity, restart with M1 in
 * the same container, or share a text. Two confetti parties are built on the KonfettiView: rain()
 * starts one at once during view creation, and the other starts on each tap of the confetti view.
 * Both use drawableShape, so it must be set before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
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
     * Logo drawable wrapped as a confetti shape and shared by the tap party and rain(); it stays
     * null until onCreateView assigns it.
     */
    private Shape.DrawableShape drawableShape = null;

    public MFinal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        // Change the text of the TextView with ID "tTittle"
        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia06ActTime.textRutina);

        // Change the text of the TextView with ID "tDesc"
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia06ActTime.textDesc);

        // Start the breath animation for the trophy ImageView
        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        // Set an OnClickListener for the "buttonSalir" button to go back to the previous fragment
        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the exit to the host activity's back handling instead of a fragment
                // transaction, so what the user lands on depends on that activity.
                requireActivity().onBackPressed();
            }
        });

        // Set an OnClickListener for the "buttonStretching" button to navigate to the CoolDownAct class
        Button buttonStretching = view.findViewById(R.id.buttonStretching);
        buttonStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        // Set an OnClickListener for the "DoItAgain" button to navigate to the M1 fragment
        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps in a fresh M1 through loadFragment. No back-stack entry is added, so Back
                // from M1 does not return to this screen.
                Fragment nextFragment = new M1();
                loadFragment(nextFragment);
            }
        });

        // Set an OnClickListener for the "buttonShare" button to share the app URl
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // The shared text is the url_App string resource. The chooser title "Share with"
                // is a literal, not a resource, so it is not translated.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        // Crear una partícula y llovizna de partículas
        konfettiView = view.findViewById(R.id.konfettiView);
        // 50 particles per second for 5 seconds gives about 250 particles for each tap.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Particles launch in a 90-degree fan centred on 270 degrees, at speeds between 1 and 5,
        // and live 2000 ms. The relative position from (0,0) to (1,0) spreads the launch points
        // along the whole top edge.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // This party only plays on tap. Each tap starts a new 5-second emission.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Runs after konfettiView and drawableShape are assigned, which rain() needs; calling it
        // earlier would use a null view.
        rain();

        return view;
    }

    /**
     * Replaces whatever occupies content_main and commits without addToBackStack. getActivity()
     * must be non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

    public void rain() {
        // 100 particles per second for 5 seconds gives about 500 particles. A spread of 360 around
        // angle 90 sends them in every direction at speeds from 0 to 15. The launch line runs
        // across the top edge, and each particle draws one of the four listed colours.
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE,drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
