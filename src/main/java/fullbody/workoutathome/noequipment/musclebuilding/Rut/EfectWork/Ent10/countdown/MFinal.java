/*
 * Builds the completion screen shown after a workout. It fills the title and description from
 * static text on Ent10Act, pulses a trophy image, and wires four buttons that leave, open the
 * cool-down activity, restart with a new M1, or share the app link. It also sets up confetti:
 * rain() starts a burst as soon as the view is built, and each tap on the confetti view fires a
 * second, prebuilt burst from the top edge.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.countdown;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M1;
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

    /**
     * Held as a field because the tap listener and rain() both use it after onCreateView assigns
     * it; it is null until then.
     */
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView and shared by the tap burst and rain(), so the
     * logo appears among the plain shapes in both.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);


        TextView textTitle = rootView.findViewById(R.id.tTittle);
        // Title and description are read from static fields on Ent10Act once, here; later changes
        // to them show only when the view is rebuilt.
        textTitle.setText(Ent10Act.textTitulo);

        TextView tDesc = rootView.findViewById(R.id.tDesc);
        tDesc.setText(Ent10Act.textDesc);

        ImageView trofy = rootView.findViewById(R.id.trofeo);

        Animation breathe = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofy.startAnimation(breathe);

        Button buttonClose = rootView.findViewById(R.id.buttonSalir);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through the host activity's back handling rather than removing this
                // fragment directly, so whatever the activity does on back applies here.
                requireActivity().onBackPressed();
            }
        });


        Button buttonStretch = rootView.findViewById(R.id.buttonStretching);
        buttonStretch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        Button buttonAgain = rootView.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Swaps this screen for a fresh M1 through loadFragment, which adds no back-stack
                // entry.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = rootView.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Shares the R.string.url_App text as plain text; the chooser lists every app that
                // accepts that type.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        // Party
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // Emits for 5 seconds at 50 particles per second, about 250 particles per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Built once and reused on every tap. The position 0.0,0.0 to 1.0,0.0 spreads emission
        // along the whole top edge. An angle of 270 with a spread of 90 keeps particles within 45
        // degrees either side of that direction. Each particle lives 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // CONFETTI
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party again.
                konfettiView.start(party);
            }
        });

        // Must run after konfettiView and drawableShape are assigned above, because rain() reads
        // both fields.
        rain();

        return rootView;

    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever sits in R.id.content_main of the host activity. Without
        // addToBackStack, back does not return to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {

        // 100 per second for 5 seconds gives about 500 particles, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // A spread of 360 lets particles leave in any direction from anywhere along the top edge,
        // at speeds from 0 to 15. The four colors apply to the square, circle and logo shapes.
        konfettiView.start(new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.<Shape>asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build());
    }
}
