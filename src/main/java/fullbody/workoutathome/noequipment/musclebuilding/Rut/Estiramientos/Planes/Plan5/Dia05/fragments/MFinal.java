/*
 * Shows the finished-day screen: four texts come from Dia05's static strings, the trophy gets a
 * breathing animation and confetti rains from the top edge as soon as the view is built. The exit
 * button goes through the activity's back handling, the repeat button replaces this screen with a
 * new M1, and share sends the R.string.url_App text through a chooser. A second confetti
 * configuration, built once, fires upward each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;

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
      * Both fields are assigned in onCreateView before rain() runs, since rain() reads them.
      */
     private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Get values from Dia05
        TextView tDia = view.findViewById(R.id.tDia);
        // Texts reflect Dia05's static values at the moment this view is built.
        tDia.setText(Dia05.textDia);
        TextView nDia = view.findViewById(R.id.tNumberDia);
        nDia.setText(Dia05.nDia);

        TextView tRutina = view.findViewById(R.id.tTittle);
        tRutina.setText(Dia05.textRutina);
        TextView desc = view.findViewById(R.id.tDesc);
        desc.setText(Dia05.textDesc);

        //Animation onto trophie
        final ImageView trofeo = view.findViewById(R.id.trofeo);
        // Loads the breath animation resource and starts it on the trophy immediately.
        Animation myAnim = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(myAnim);
        // Button listener
        final Button buttonExit = view.findViewById(R.id.buttonSalir);
        buttonExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaving goes through the activity's back handling rather than a fragment
                // transaction.
                requireActivity().onBackPressed();
            }
        });



        Button buttonAgain = view.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Replaces this screen with a new M1 in content_main.
                M1 exerciseFragment = new M1();
                loadFragment(exerciseFragment);
            }
        });

        ImageButton buttonShare = (ImageButton) view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // The R.string.url_App text is sent as plain text; the chooser lets the user pick
                // the receiving app.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });


        //Confetti source
        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The logo drawable becomes a confetti shape shared by the tap burst and rain().
        drawableShape = new Shape.DrawableShape(myDrawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);
        // Create the party with the drawable shape
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // 50 particles per second for 5 seconds, about 250 in all, leave the top edge (relative x
        // 0 to 1, y 0) at 270 degrees, opposite rain()'s downward 90, within a 90-degree spread,
        // each living 2000 ms.
        final Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();
        // Emit party on click
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts the same prebuilt party again on the view.
                konfettiView.start(party);
            }
        });
        // Rain starts automatically here, after konfettiView and drawableShape are assigned.
        rain();
        return view;
    }

    //Lógica para intercalar Fragments con el principal
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the given fragment into content_main without a back stack entry; getActivity()
        // must be non-null.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    // Confetti Animation
    public void rain() {
        // Setup for particles along the top edge
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        // 100 particles per second for 5 seconds, about 500, are emitted along the whole top edge;
        // with a 360-degree spread the 90-degree angle only centres the spread, so particles leave
        // in all directions at speeds from 0 to 15.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90) // Downward direction
                        .spread(360) // All directions
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(
                                new Position.Relative(0.0, 0.0)
                                        .between(new Position.Relative(1.0, 0.0))
                        ).build()
        );
    }
}
