/*
 * Shows the completion screen for the Dia20 routine. The texts come from Dia20 static fields, the
 * trophy runs the breath animation, and confetti starts right away through rain(). The buttons
 * exit through the activity's back handling, replace the content with a new M1, or share the app
 * link through a system chooser. Tapping the confetti view fires a second burst from the top edge.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;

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
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);


        ((TextView)view.findViewById(R.id.tDia)).setText(Dia20.textDia);
        ((TextView)view.findViewById(R.id.tNumberDia)).setText(Dia20.nDia);
        ((TextView)view.findViewById(R.id.tTittle)).setText(Dia20.textRutina);
        ((TextView)view.findViewById(R.id.tDesc)).setText(Dia20.textDesc);

        ((ImageView)view.findViewById(R.id.trofeo)).startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

        ((Button)view.findViewById(R.id.buttonSalir)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                // Relies on the activity's back handling instead of a fragment transaction.
                requireActivity().onBackPressed();
            }
        });

        ((Button)view.findViewById(R.id.DoItAgain)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                loadFragment(new M1());
            }
        });


        ((ImageButton)view.findViewById(R.id.buttonShare)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // The shared text is the url_App string resource, sent as plain text through a
                // chooser titled "Share with".
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");
                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });


        //START KONFETTI
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // Assigned before rain() runs, because both confetti parties include this logo shape.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Five seconds at 50 pieces per second gives about 250 pieces on each tap.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // The tap party is built once and reused on every tap.
        konfettiView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick (View v){
                konfettiView.start(party);
            }
        });

        // Called only after konfettiView and drawableShape are assigned, because rain() reads both
        // fields.
        rain();

        return view;
    }


    /**
     * Replaces content_main with the given fragment; the Do it again button passes a new M1.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    /**
     * Emits for PARTY_TIME seconds at 100 per second, about 500 pieces. Pieces start at points
     * between the top-left and top-right corners, spread 360 sends them in every direction, and
     * speeds vary from 0 to 15.
     */
    public void rain() {
        int PARTY_TIME = 5;
        EmitterConfig emitterConfig = new Emitter(PARTY_TIME, TimeUnit.SECONDS).perSecond(100);
        PartyFactory party = new PartyFactory(emitterConfig)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)));
        konfettiView.start(party.build());

    }
}
