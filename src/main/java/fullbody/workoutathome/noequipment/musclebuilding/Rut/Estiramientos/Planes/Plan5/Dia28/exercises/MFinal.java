/*
 * End-of-day screen for day 28. It fills its texts from Dia28 statics, pulses the trophy image,
 * and offers exit, a repeat from M1, and sharing the app link. It also sets up two confetti bursts
 * on the KonfettiView: rain() runs once when the view is created, and a second burst starts each
 * time the confetti view is tapped. drawableShape, built from the logo drawable, is used by both
 * bursts and must be assigned before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;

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
     * Both are assigned in onCreateView and read by rain() and the tap listener.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);
        TextView textDia = rootView.findViewById(R.id.tDia);
        textDia.setText(Dia28.textDia);

        TextView textNumber = rootView.findViewById(R.id.tNumberDia);
        textNumber.setText(Dia28.nDia);

        TextView textE = rootView.findViewById(R.id.tTittle);
        textE.setText(Dia28.textRutina);
        
        TextView textDesc = rootView.findViewById(R.id.tDesc);
        textDesc.setText(Dia28.textDesc);


        ImageView certi = rootView.findViewById(R.id.trofeo);
        // Starts the breath animation on the trophy as soon as the view is created.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        certi.startAnimation(animation);

        Button button = rootView.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's back handling rather than a fragment transaction.
                requireActivity().onBackPressed();
            }
        });

        Button buttonAgain = rootView.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts the day's routine from M1 by replacing this screen in content_main.
                loadFragment(new M1());
            }
        });

        ImageButton shareBtn= rootView.findViewById(R.id.buttonShare);
        shareBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sends the url_App string as plain text through a system chooser, where the user
                // picks the app to share with.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/plain");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(emailIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = (KonfettiView) rootView.findViewById(R.id.konfettiView);
        // 50 particles per second for 5 seconds, about 250 in total.
        EmitterConfig largeExplosion = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // The four position numbers give a relative span from x 0 to x 1 at y 0, the top edge of
        // the view; particles are small rectangles and the logo shape.
        Party party =
                new PartyFactory(largeExplosion)
                        .angle(270)
                        .spread(90)
                        .setSpeedBetween(1f, 5f)
                        .timeToLive(2000L)
                        .shapes(new Shape.Rectangle(0.2f), drawableShape)
                        .position(0.0, 0.0, 1.0, 0.0)
                        .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same party again.
                konfettiView.start(party);
            }
        });

        // Called last so konfettiView and drawableShape are already set.
        rain();

        return rootView;
    }

    public void loadFragment(Fragment fragment) {
        // Uses getActivity() directly, so it may only run while attached; the new fragment takes
        // this one's place in content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment); // give your fragment container id in first parameter
        transaction.commit();
    }

    public void rain() {

        // 100 particles per second for 5 seconds, about 500 in total, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // A spread of 360 sends particles in every direction from anywhere along the top edge, the
        // span between the two relative positions; the four hex values are the particle colors.
        Party party = new PartyFactory(emitterConfig)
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
