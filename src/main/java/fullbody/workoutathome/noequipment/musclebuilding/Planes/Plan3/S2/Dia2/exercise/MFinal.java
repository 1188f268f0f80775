/*
 * Shows the closing screen of the day's routine. It sets a title and description from Dia02ActTime
 * resource ids, runs a breathing animation on the trophy image, and starts a rain of confetti as
 * soon as the view is built. Its buttons leave through the back action, open CoolDownAct, share
 * the R.string.url_App text, or replace the content with a new M1. onCreateView fills the
 * drawableShape and konfettiView fields before rain() reads them. Tapping the confetti view fires
 * a second, smaller burst along the top edge.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia2.Dia02ActTime;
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
    /**
     * Set in onCreateView and read by rain() and the tap listener.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo drawable used as a confetti shape in both bursts.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView tt = (TextView) view.findViewById(R.id.tTittle);
        TextView ttt = (TextView) view.findViewById(R.id.tDesc);

        // These are int resource ids, so setText(int) looks up the strings instead of printing the
        // numbers.
        int d1 = Dia02ActTime.textRutina;
        int d2 = Dia02ActTime.textDesc;

        tt.setText(d1);
        ttt.setText(d2);

        ImageView imageView = view.findViewById(R.id.trofeo);
        Animation animation_breath = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imageView.startAnimation(animation_breath);

        Button btnExit = (Button) view.findViewById(R.id.buttonSalir);
        btnExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands exit to the activity's back handling instead of replacing this fragment.
                requireActivity().onBackPressed();
            }
        });
        Button btnA = (Button) view.findViewById(R.id.buttonStretching);
        btnA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), CoolDownAct.class));
            }
        });
        Button btnAgain = (Button) view.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarts the day with a new M1 in the same content container.
                loadFragment(new M1());
            }
        });


        ImageButton compartirButton = view.findViewById(R.id.buttonShare);
        compartirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent compartirIntent = new Intent(Intent.ACTION_SEND);
                compartirIntent.setType("text/plain");
                String mensajeCompartir = getContext().getResources().getString(R.string.url_App);
                compartirIntent.putExtra(Intent.EXTRA_TEXT, mensajeCompartir);
                // The chooser lets the user pick any app that accepts text/plain, with "Share
                // with" as its title.
                getContext().startActivity(Intent.createChooser(compartirIntent, "Share with"));
            }
        });

        //Confeti lluvia
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = (KonfettiView) view.findViewById(R.id.konfettiView);
        // 50 pieces a second for 5 seconds, so about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Konfetti measures angles clockwise from the right, so 270 points up, and spread 90 fans
        // 45 degrees to each side. The emitter spans the full top edge, from x 0.0 to 1.0 at y
        // 0.0, and each piece lives 2000 ms.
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
                // Every tap starts another party with the same settings on top of any still
                // running.
                konfettiView.start(party);
            }
        });
        // Must run after drawableShape and konfettiView are assigned, since rain() uses both.
        rain();
        return view;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 100 pieces a second for 5 seconds gives about 500 pieces.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(270 - 180)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(party);

    }
}
