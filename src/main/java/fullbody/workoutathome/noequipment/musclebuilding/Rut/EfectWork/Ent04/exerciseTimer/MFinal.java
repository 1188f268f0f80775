/*
 * Shows the end-of-workout screen inside the activity's content_main container. It fills the title
 * and description from static fields of Ent04Act, animates the trophy image, and wires four
 * buttons: leave, open CoolDownAct, restart with M1, and share the app link. Two confetti parties
 * use the shared konfettiView and drawableShape fields. rain() fires one as soon as the view is
 * built, and each tap on the confetti view fires another. Both fields must be assigned in
 * onCreateView before rain() runs, because rain() reads them.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.Ent04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent04.w.M1;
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
     * Set in onCreateView and read by rain() and the tap listener; it stays null until the view is
     * inflated.
     */
    private KonfettiView konfettiView = null;
    /**
     * The logo drawable wrapped as a confetti shape, mixed into both parties alongside the
     * built-in shapes.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView t = view.findViewById(R.id.tTittle);
        t.setText(Ent04Act.textTitulo);

        TextView d = view.findViewById(R.id.tDesc);
        d.setText(Ent04Act.textDesc);

        //Bewegung Bild
        ImageView view0 = view.findViewById(R.id.trofeo);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        view0.startAnimation(anim);

        Button btnSalir = view.findViewById(R.id.buttonSalir);
        btnSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delegates to the activity's own back handling rather than popping this fragment,
                // so whatever the activity does on back applies here.
                requireActivity().onBackPressed();
            }
        });

        Button btnStretching = view.findViewById(R.id.buttonStretching);
        btnStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        Button btnAgain = view.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replaces this fragment in content_main with a fresh M1; loadFragment adds no
                // back-stack entry, so back does not return here.
                loadFragment(new M1());
            }
        });

        ImageButton btnShare = view.findViewById(R.id.buttonShare);
        btnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared text is the app URL from string resources; the chooser title is a
                // fixed literal.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        //******************
        // Party
        //******************

        //PARTY A

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Five seconds at 50 per second emits about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces spawn anywhere along the top edge (relative x from 0.0 to 1.0 at y 0.0), aimed at
        // angle 270 within a 90-degree spread, and each lives 2000 ms.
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
            public void onClick(View view) {
                // Each tap starts another run of the same prebuilt party.
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are set above; calling it earlier would
        // dereference a null view and use a null shape.
        rain();

        return view;
    }

    /**
     * Swaps the fragment in content_main through the host activity's support FragmentManager;
     * commit() is asynchronous, so the replacement happens after the calling click handler
     * returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Five seconds at 100 per second gives about 500 pieces, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // Uses a full 360-degree spread and speeds from 0 to 15, launched from the whole top edge;
        // colours come from the four listed RGB values and shapes from squares, circles and the
        // logo.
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
