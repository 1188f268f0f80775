/*
 * Final screen of a day's workout: it shows the routine title and description from Dia05ActTime's
 * static fields, pulses a trophy image and rains confetti as soon as the view is built. Its
 * buttons leave through the activity's back handling, open the cool-down stretching activity,
 * restart the day by swapping M1 into content_main, or share the url_App string through the system
 * chooser. The confetti view and the logo shape live in fields because rain() runs after
 * onCreateView has set them and reuses both.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.exercise.M1;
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
    //CONFETTI
    private KonfettiView konfettiView = null;
    /**
     * Built from R.drawable.logo in onCreateView; rain() mixes it into its shapes, so it must be
     * set before rain() is called.
     */
    private Shape.DrawableShape drawableShape = null;



    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(
                R.layout.fragment_clase_final, container, false);

        //TITULOS
        TextView tTittle = root.findViewById(R.id.tTittle);
        tTittle.setText(Dia05ActTime.textRutina);

        //DESCRIPCION
        TextView tDesc = root.findViewById(R.id.tDesc);
        tDesc.setText(Dia05ActTime.textDesc);
        //TODO: Animacion Trofeo
        ImageView imgTrofeo = root.findViewById(R.id.trofeo);
        Animation scale = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        imgTrofeo.startAnimation(scale);

        //SALIR
        Button button = root.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The exit goes through the host activity's back handling, so that activity's back
                // behaviour decides where the user lands.
                requireActivity().onBackPressed(); // Vuelve a la pantalla anterior
            }
        });
        //STRETCHING
        Button bStretching = root.findViewById(R.id.buttonStretching);
        bStretching.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MFinal.this.getContext(), CoolDownAct.class);
                startActivity(intent);

            }
        });
        //DO IT AGAIN
        Button bDoItAgain = root.findViewById(R.id.DoItAgain);
        bDoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh M1 replaces this screen in the same container, which restarts the day
                // from its first exercise.
                loadFragment(new M1());

            }
        });
        //TODO SHARE//
        ImageButton buttonShare = root.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The shared text is only the url_App string resource.
                intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(intent, "Share with"));
            }
        });



        //TODO: CONFETTI
        //Confetti
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);

        // Five seconds at 50 pieces per second gives about 250 pieces for each tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Pieces are launched from across the full top width, fanned 45 degrees either side of the
        // 270 angle, and each piece lives for 2000 ms.
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // This party starts only on taps; each tap starts another burst on top of any that are
        // still running.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                konfettiView.start(party);
            }
        });

        // The opening rain needs no tap and runs once for each created view.
        rain();

        return root;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only valid while the fragment is attached; the replace is committed
        // without a back stack entry, so back does not return here.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


    //CONFETTI
    public void rain() {
        // Five seconds at 100 pieces per second gives about 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        Party party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();

        // Uses the konfettiView field that onCreateView assigns before calling this method.
        konfettiView.start(party);
    }


}
