/*
 * Shows the day's completion screen. It fills four text views from static Dia17 fields, pulses the
 * trophy image with the breath animation, and wires exit, repeat and share buttons. Confetti falls
 * once through rain() as soon as the view is built, and each tap on the confetti view launches a
 * second, smaller burst. drawableShape must exist before rain() runs, because both bursts use it
 * as a particle shape.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia17.Dia17;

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
     * Particle shape built from the logo drawable and used by both confetti parties.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView diaName = view.findViewById(R.id.tDia);
        diaName.setText(Dia17.textDia);
        TextView numberDay = view.findViewById(R.id.tNumberDia);
        numberDay.setText(Dia17.nDia);
        TextView tituloDia = view.findViewById(R.id.tTittle);
        tituloDia.setText(Dia17.textRutina);
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia17.textDesc);

        ImageView ic_trofeo = view.findViewById(R.id.trofeo);
        Animation trofeoAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        ic_trofeo.startAnimation(trofeoAnim);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands control to the host activity's back handling instead of replacing a
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button DoItAgainBtn = view.findViewById(R.id.DoItAgain);
        DoItAgainBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this screen with a new M1 in the same container.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create a sharing intent
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Set the MIME type to text
                shareIntent.setType("text/plain");

                // Add the URL you want to share
                String url = getContext().getResources().getString(R.string.url_App);

                // Only the text of R.string.url_App is sent. The chooser lets the user pick the
                // receiving app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);

                // Start the sharing activity
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits for 5 seconds at 50 particles per second, about 250 particles per tap.
        final EmitterConfig emitterConfig =
                new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // The burst starts along the whole top edge, spanning relative x from 0.0 to 1.0 at y 0.0,
        // and each particle lives 2000 ms.
        final Party party =
                new PartyFactory(emitterConfig)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000L)
                        .shapes(new Shape.Rectangle(0.2f), drawableShape)
                        .position(0.0, 0.0, 1.0, 0.0)
                        .build();

        // Each tap starts the same prebuilt party again.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                konfettiView.start(party);
            }
        });
        // Runs only after konfettiView has been found and drawableShape created, since the party
        // starts on that view and uses that shape.
        rain();
        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Uses the host activity's fragment manager, so the fragment must still be attached.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Runs 5 seconds at 100 particles per second, about 500 particles, twice the tap burst's
        // rate.
        final EmitterConfig emitterConfig =
                new Emitter(5, TimeUnit.SECONDS).perSecond(100);

        // A spread of 360 sends particles in every direction from the top edge, and speeds between
        // 0 and 15 mix slow and fast pieces.
        Party party =
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build();

        konfettiView.start(party);
    }

}
