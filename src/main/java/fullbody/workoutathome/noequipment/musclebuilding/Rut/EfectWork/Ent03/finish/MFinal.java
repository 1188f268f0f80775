/*
 * Shows the end-of-workout screen for the Ent03 set. It fills a title and a description from
 * static fields of Ent03Act, pulses a trophy image and rains confetti once as soon as the view is
 * built. The buttons leave through the activity's back handling, open CoolDownAct, start again by
 * swapping a new M1 into content_main, or share a text link through the system chooser. Tapping
 * the confetti view replays a second, smaller burst built in onCreateView, and rain() reuses the
 * view and logo shape kept in the two fields.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M1;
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
     * Both fields are assigned in onCreateView and read by rain(), so rain() must not run before
     * they are set.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    public MFinal() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view to
        // the container itself.
        View rootView = inflater.inflate(R.layout.fragment_clase_final, container, false);

        TextView text = rootView.findViewById(R.id.tTittle);

        text.setText(Ent03Act.textTitulo);

        TextView text1 = rootView.findViewById(R.id.tDesc);

        text1.setText(Ent03Act.textDesc);

        //animar el image de la trofeo
        ImageView trofeo = rootView.findViewById(R.id.trofeo);
        // The breath animation is loaded from resources and started once; whether it repeats
        // depends on that resource, not on this code.
        Animation breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breath);

        Button button1 = rootView.findViewById(R.id.buttonSalir);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Delegates to the activity's back handling, so leaving behaves like pressing the
                // system back key.
                requireActivity().onBackPressed();
            }

        });

        Button button2 = rootView.findViewById(R.id.buttonStretching);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }

        });

        Button button3 = rootView.findViewById(R.id.DoItAgain);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this fragment in content_main instead of finishing the activity, so the
                // same host runs the workout again.
                loadFragment(new M1());
            }
        });

        ImageButton share = rootView.findViewById(R.id.buttonShare);

        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The shared body is only the url_App string, and the chooser lets the user pick
                // the receiving app each time.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });

        // The logo drawable becomes a confetti shape, and the true flag lets the library tint it
        // with each particle's color.
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        //Drawable shapes
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = rootView.findViewById(R.id.konfettiView);

        // 50 particles a second for 5 seconds gives about 250 particles per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Positions are relative, with x running from 0 to 1 at y 0, so particles spawn along the
        // whole top edge; angle 270 with spread 90 fans them around that direction, and each
        // particle lives 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the prebuilt party again on the same view.
                konfettiView.start(party);
            }
        });

        // Runs only after konfettiView and drawableShape are assigned, because rain() reads both
        // fields.
        rain();

        return rootView;
    }

    /**
     * The fragment must still be attached, since getActivity() is used directly; commit() is
     * asynchronous, so the swap happens after this call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 100 particles a second for 5 seconds, about 500 in all, with spread 360 sending them in
        // every direction at speeds from 0 to 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(16572810, 16740973, 16003181, 11832815))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }
}
