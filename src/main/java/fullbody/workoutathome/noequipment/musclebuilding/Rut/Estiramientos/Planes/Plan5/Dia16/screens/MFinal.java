/*
 * Shows the completion screen for the Dia16 routine. Its texts come from Dia16's static fields,
 * the trophy plays the breath animation, and confetti rains once as the view is created. The
 * buttons leave through the activity's back handling, restart with a new ExerciseTimerFragment, or
 * share the app link. Tapping the confetti view fires a second, narrower burst. drawableShape is
 * built before either confetti party because both include it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;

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
     * Both fields are set in onCreateView before rain() reads them.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = rootView.findViewById(R.id.tDia);
        tDia.setText(Dia16.textDia);

        TextView ntDia = rootView.findViewById(R.id.tNumberDia);
        ntDia.setText(Dia16.nDia);

        TextView ttittle = rootView.findViewById(R.id.tTittle);
        ttittle.setText(Dia16.textRutina);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(Dia16.textDesc);

        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);

        Button buttonSalir = rootView.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Leaves through the activity's back-press handling rather than through a fragment
                // transaction here.
                requireActivity().onBackPressed();

            }
        });

        Button doitAgain = rootView.findViewById(R.id.DoItAgain);
        doitAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Starts the day over with a new ExerciseTimerFragment in the same container.
                loadFragment(new ExerciseTimerFragment());

            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Sends the R.string.url_App text as plain text through a system chooser titled
                // "Share with".
                Intent sendIntent = new Intent(Intent.ACTION_SEND);

                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));

                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });


        Drawable drawable4 = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The app logo used as a confetti shape, mixed with plain shapes in both parties.
        drawableShape = new Shape.DrawableShape(drawable4, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);
        // Emits 50 pieces per second for 5 seconds; the party is built once and reused on every
        // tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces start anywhere between the relative points (0,0) and (1,0). They leave at angle
        // 270 with a 90-degree spread, move at speeds from 1 to 5, and live 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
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
                // Each tap starts the same prebuilt party again.
                konfettiView.start(party);
            }
        });

        // Runs once each time the view is created, so the rain plays on arrival without a tap.
        rain();

        return rootView;
    }

    /**
     * Replaces whatever is in R.id.content_main. It requires an attached fragment, since
     * getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Emits 100 pieces per second for 5 seconds from anywhere along the relative line (0,0) to
     * (1,0). The pieces go out at angle 90 with a full 360-degree spread and speeds from 0 to 15,
     * in four listed colours and three shapes including the logo.
     */
    public void rain(){
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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
