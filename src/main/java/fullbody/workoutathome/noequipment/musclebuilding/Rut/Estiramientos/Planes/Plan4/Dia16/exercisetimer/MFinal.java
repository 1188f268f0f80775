/*
 * Shows the end-of-day screen for Dia16. It fills four text views from Dia16's static strings,
 * runs the breath animation on the trophy image, and starts a confetti rain on the KonfettiView as
 * soon as the view is built. The buttons leave through the activity's back handling, restart with
 * a new ExerciseFragment, or share the app URL string. Tapping the confetti view fires a second,
 * separate burst.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.exercisetimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;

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
     * Logo drawable used as a confetti shape by both parties; it must be built before rain() runs,
     * since rain() reads it.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textDia = view.findViewById(R.id.tDia);
        textDia.setText(Dia16.textDia);

        TextView textNumberDia = view.findViewById(R.id.tNumberDia);
        textNumberDia.setText(Dia16.nDia);

        TextView textTittle = view.findViewById(R.id.tTittle);
        textTittle.setText(Dia16.textRutina);

        TextView textDesc = view.findViewById(R.id.tDesc);
        textDesc.setText(Dia16.textDesc);

        // breath is loaded and started once here, when the view is created.
        final ImageView imageView = view.findViewById(R.id.trofeo);
        Animation scaleAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(scaleAnimation);

        Button btnFinish = view.findViewById(R.id.buttonSalir);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands off to the activity's own back behaviour instead of replacing the
                // fragment.
                requireActivity().onBackPressed();
            }
        });

        Button btnDoItAgain = view.findViewById(R.id.DoItAgain);
        btnDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Replaces this screen in content_main; no back-stack entry is added.
                Fragment fragment = new ExerciseFragment();
                loadFragment(fragment);
            }
        });

        ImageButton btnShare = view.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");

                // The shared text is only the url_App string; the chooser lets the user pick the
                // receiving app.
                String url = getContext().getResources().getString(R.string.url_App);

                sharingIntent.putExtra(Intent.EXTRA_TEXT, url);

                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // 5 seconds at 50 particles per second, about 250 particles per tap, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // position(0.0, 0.0, 1.0, 0.0) spreads the emission points over the whole top edge of the
        // view.
        Party party = new PartyFactory(emitterConfig)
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
                // Each tap starts another run of the same party, so taps during a burst add to it.
                konfettiView.start(party);
            }
        });

        // Runs once per onCreateView, after konfettiView and drawableShape are set, so the rain
        // plays again each time this view is rebuilt.
        rain();
        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

    /**
     * Emits for 5 seconds at 100 per second, about 500 particles, at angle 90 with a full 360
     * spread, from anywhere along the top edge between relative (0,0) and (1,0), using squares,
     * circles and the logo in four colours.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(
                                Shape.Square.INSTANCE,
                                Shape.Circle.INSTANCE,
                                drawableShape))
                        .colors(Arrays.asList(
                                0xFCE18A, 0xFF726D,
                                0xF4306D, 0xB48DEF))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

}
