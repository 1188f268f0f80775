/*
 * Shows the completion screen for the day. It fills in the day number, the routine title and the
 * description from Dia21's static fields, keeps a trophy image breathing, and celebrates with
 * confetti. rain() fires a confetti shower as soon as the view is built, and a tap on the confetti
 * view launches a second, prebuilt burst. The buttons leave through the activity's back handling,
 * restart the day with a new M1 in content_main, or share the app link through a system chooser.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia21.Dia21;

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
     * The logo drawable used as a confetti shape by both the tap burst and rain(). It is built in
     * onCreateView before either of them can run.
     */
    private Shape.DrawableShape drawableShape = null;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = view.findViewById(R.id.tDia);
        tDia.setText(Dia21.textDia);
        TextView tNumberDia = view.findViewById(R.id.tNumberDia);
        tNumberDia.setText(Dia21.nDia);
        TextView tTittle = view.findViewById(R.id.tTittle);
        tTittle.setText(Dia21.textRutina);
        TextView tDesc = view.findViewById(R.id.tDesc);
        tDesc.setText(Dia21.textDesc);

        ImageView prizeImage = view.findViewById(R.id.trofeo);
        // Loads the breath animation from resources and starts it on the trophy image.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        prizeImage.startAnimation(animation);

        Button buttonSalir = view.findViewById(R.id.buttonSalir);
        buttonSalir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands the exit over to the host activity's back handling. requireActivity()
                // throws IllegalStateException if the fragment is no longer attached.
                requireActivity().onBackPressed();
            }
        });

        Button buttonAgain = view.findViewById(R.id.DoItAgain);
        buttonAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the day over by replacing this screen with a new M1.
                Fragment fragment = new M1();
                loadFragment(fragment);
            }
        });

        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");

                // Sends the url_App string as plain text with ACTION_SEND. The chooser titled
                // "Share with" lets the user pick the receiving app.
                String appLink = getContext().getResources().getString(R.string.url_App);
                sendIntent.putExtra(Intent.EXTRA_TEXT,  appLink);
                getContext().startActivity(Intent.createChooser(sendIntent, "Share with"));

            }
        });

        Drawable logoDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(logoDrawable, true);

        konfettiView = view.findViewById(R.id.konfettiView);
        // Emits 50 pieces a second for 5 seconds, about 250 in all.
        final EmitterConfig emitter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Built once and reused, so every tap replays the same burst. It uses direction 270 with
        // 90 degrees of spread, speeds from 1 to 5, rectangles and the logo, a life of 2000 ms per
        // piece, and a launch point anywhere along the top edge, from relative 0,0 to 1,0.
        final Party party = new PartyFactory(emitter)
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
                // Each tap starts another run of the same party on this view.
                konfettiView.start(party);
            }
        });

        // konfettiView and drawableShape are assigned above because rain() uses both of them.
        rain();
        return view;
    }
    /**
     * The same container swap that the exercise screens use: content_main is replaced and nothing
     * is added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
    public void rain() {
        // Twice the rate of the tap burst: 100 pieces a second for 5 seconds, about 500 pieces.
        // They spread over the full 360 degrees at speeds from 0 to 15, use four fixed colours as
        // squares, circles and the logo, and spawn between the top-left and top-right corners.
        EmitterConfig emitter1 = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
        konfettiView.start(
                new PartyFactory(emitter1)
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
