/*
 * Builds the completion screen shown after the day's last exercise. It fills four text views from
 * static Dia06 fields, runs the "breath" animation on the trophy image, and wires the exit, repeat
 * and share buttons. A confetti rain starts once as the view is created, and a narrower burst
 * replays on each tap of the confetti view. Both confetti setups share the drawableShape field, so
 * it must be assigned before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.exerciseTimer;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia06.Dia06;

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
     * Both fields stay null until onCreateView assigns them; rain() reads both, so it works only
     * after that point.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Text

        TextView taos = (TextView) view.findViewById(R.id.tDia);
        // Text comes straight from static Dia06 fields when the view is built, not from fragment
        // arguments, so it shows whatever those fields hold at that moment.
        taos.setText(Dia06.textDia);

        TextView Ndia = (TextView) view.findViewById(R.id.tNumberDia);
        Ndia.setText(Dia06.nDia);

        TextView Tplan = (TextView) view.findViewById(R.id.tTittle);
        Tplan.setText(Dia06.textRutina);

        TextView Tdesc = (TextView) view.findViewById(R.id.tDesc);
        Tdesc.setText(Dia06.textDesc);

        //breath
        ImageView myImageView = (ImageView) view.findViewById(R.id.trofeo);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        myImageView.startAnimation(myFadeInAnimation);

        //button
        Button btnUnderstand = view.findViewById(R.id.buttonSalir);
        btnUnderstand.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Exit hands control to the activity's back handling, so where the user lands
                // depends on the activity and its back stack, not on this fragment.
                requireActivity().onBackPressed();
            }
        });

        //DoItAgain
        Button btnAgain = view.findViewById(R.id.DoItAgain);
        btnAgain.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Restarting loads ExerciseFragment in place of this screen, so the day begins
                // again from its
                // first exercise.
                loadFragment(new ExerciseFragment());

            }
        });
        // End DoItAgain

        //ImageButtom
        ImageButton btnShareApp = (ImageButton) view.findViewById(R.id.buttonShare);
        btnShareApp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Only the app link string from resources is shared; the chooser title is a fixed
                // English literal, not a string resource.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });
        //ImageButtom

        //KonfettiView
        Drawable myDrawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);

        // The logo drawable becomes a confetti shape that both the tap party and the rain party
        // reuse.
        drawableShape = new Shape.DrawableShape(myDrawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // Setup the emitter config
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // Initialize the Party and build it
        Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Start the party when the view is clicked
        konfettiView.setOnClickListener(new View.OnClickListener() {
            // Each tap restarts the same prebuilt party. The emitter runs 5 seconds at 50 per
            // second, giving about 250 pieces. They leave a line across the top edge at angle 270
            // with a 90 degree spread, and each lives 2000 ms.
            public void onClick(View view) {
                konfettiView.start(party);
            }
        });
        // Called only after konfettiView and drawableShape are set; calling it earlier would start
        // the party on a null view.
        rain();


        return view;
    }

    /**
     * Replaces whatever fills content_main without adding to the back stack, so back does not
     * return to this screen.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity()
                .getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


    public void rain() {
        // Runs 5 seconds at 100 per second, about 500 pieces, twice the tap burst.
        EmitterConfig emitterConfig_rain = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        // Pieces spread a full 360 degrees at speeds from 0 to 15. They start anywhere between the
        // top-left and top-right corners and mix squares, circles and the logo shape.
        konfettiView.start(
                new PartyFactory(emitterConfig_rain)
                        .angle(90)
                        .spread(360)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xFCE18A, 0xFF726D, 0xF4306D, 0xB48DEF))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build()
        );
    }

}
