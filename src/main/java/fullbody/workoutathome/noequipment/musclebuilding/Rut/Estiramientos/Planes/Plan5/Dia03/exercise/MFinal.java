/*
 * Fills four text views from Dia03's static summary fields and pulses the trophy with the breath
 * animation. It also rains confetti for five seconds as soon as the view is created. The logo
 * drawable becomes a confetti shape stored in drawableShape, which both the tap-triggered party
 * and rain() use. It must therefore exist before rain() runs. Tapping the confetti view replays a
 * smaller burst, and the buttons leave through the activity's back handling, restart through
 * loadFragment, or share the app URL.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

/**
 * End-of-day screen. It shows Dia03's summary texts, confetti, and buttons to exit, repeat from
 * ExerciseTimerFragment
 * or share.
 */
public class MFinal extends Fragment {

    /**
     * Null until onCreateView builds it from the logo; rain() and the tap party both include it.
     */
    private Shape.DrawableShape drawableShape = null;
    private KonfettiView konfettiView = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);


        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia03.textDia);

        TextView ntDia = view.findViewById(R.id.tNumberDia);
        ntDia.setText(Dia03.nDia);

        TextView tRutina = view.findViewById(R.id.tTittle);
        tRutina.setText(Dia03.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia03.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);
        trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        Button back = view.findViewById(R.id.buttonSalir);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireActivity() throws IllegalStateException if the fragment is no longer
                // attached.
                requireActivity().onBackPressed();
            }
        });

        Button again = view.findViewById(R.id.DoItAgain);
        again.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                loadFragment(new ExerciseTimerFragment());

            }
        });


        ImageButton shareButton = view.findViewById(R.id.buttonShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The only shared content is the url_App string resource, sent as text/plain.
                String url = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                sendIntent.setType("text/plain");

                // createChooser shows the system app picker titled 'Share with' each time rather
                // than a remembered default.
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });



        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag turns on tinting, so the logo takes each particle's colour.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);


        // 50 pieces per second for 5 seconds, 250 in all, each living 2000 ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused on every tap: angle 270 with a 90-degree spread, speeds 1 to 5,
        // spawned along the top edge.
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

                konfettiView.start(party);
            }
        });

        // Called after drawableShape and konfettiView are assigned, both of which rain() reads.
        rain();

        return view;
    }


    /**
     * Needs an attached activity; puts the given fragment into content_main in place of this
     * screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }


    public void rain() {
        // 100 per second for 5 seconds gives 500 pieces, thrown in every direction by the
        // 360-degree spread at speeds up to 15.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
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
