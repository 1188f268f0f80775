/*
 * Builds the end-of-day summary screen for Dia23. It fills four text views from static Dia23
 * fields, plays the breath animation on the trophy image and starts a confetti rain along the top
 * edge right away. Buttons leave through the activity's back handling, restart with a new M1 in
 * content_main, or share the app link through the system chooser. A second, smaller burst is built
 * once and fired each time the confetti view is tapped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M1;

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
     * The logo as a confetti shape; rain reads this field, so it has to be set before rain runs,
     * as onCreateView does.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        // All four texts come from static Dia23 fields and show whatever Dia23 holds when this
        // view is built.
        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia23.textDia);

        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia23.nDia);

        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia23.textRutina);

        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia23.textDesc);

        ImageView trofeo = view.findViewById(R.id.trofeo);

        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(myFadeInAnimation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves through the activity's back handling instead of loading a fragment, so
                // the host decides where the user ends up.
                requireActivity().onBackPressed();
            }
        });


        Button DoItAgain = view.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Doing the day again swaps this screen in content_main for a new M1.
                loadFragment(new M1());
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                // Only the url_App string is sent; the chooser title is the fixed text Share with.
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // Convierte el drawable en un DrawableShape con la opción de tintarlo
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);

        /** Creamos un emisor que durará 5 segundos y emitirá 50 confetis por segundo **/
        EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        /** Creamos una party con el emisor creado **/
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Fires the party built above on each tap: 5 seconds at 50 per second is about 250 pieces
        // from anywhere along the top edge (x from 0 to 1, y 0), at angle 270 with a 90-degree
        // spread, speed 1 to 5, each living 2000 ms, as thin rectangles (height ratio 0.2) and
        // logo shapes.
        konfettiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /** Le pasamos la party al KonfettiView **/
                konfettiView.start(party); // Start a new one
            }
        });


        // The first rain starts without a tap; konfettiView and drawableShape are both assigned by
        // this point.
        rain();

        return view;
    }

    /**
     * Puts the given fragment in the activity's content_main in place of this one; getActivity is
     * null once the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // 5 seconds at 100 per second is about 500 pieces, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Pieces start along the whole top edge, between relative points (0,0) and (1,0), aim at
        // angle 90 with a full 360-degree spread, take speeds from 0 to 15, and mix squares,
        // circles and the logo in the four listed colors.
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
