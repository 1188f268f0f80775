/*
 * Shows the end-of-workout screen and lets the user exit, go to the cool-down stretches, repeat
 * the routine from M1, or share the app link. The title and description come from static fields on
 * Ent08Act, and the trophy image runs a looping breath animation. A Konfetti view rains confetti
 * once as soon as the view is built. Tapping the view starts a separate, smaller upward burst. The
 * confetti shape is built from the logo drawable and stored in a field, because both the tap
 * listener and rain() read it after onCreateView has assigned it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.CoolDownAct;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import nl.dionsegijn.konfetti.core.Angle;
import nl.dionsegijn.konfetti.core.Party;
import nl.dionsegijn.konfetti.core.PartyFactory;
import nl.dionsegijn.konfetti.core.Position;
import nl.dionsegijn.konfetti.core.Spread;
import nl.dionsegijn.konfetti.core.emitter.Emitter;
import nl.dionsegijn.konfetti.core.emitter.EmitterConfig;
import nl.dionsegijn.konfetti.core.models.Shape;
import nl.dionsegijn.konfetti.xml.KonfettiView;

public class MFinal extends Fragment {
    /**
     * Both fields are null until onCreateView assigns them, and rain() dereferences both, so
     * neither may be used earlier.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_final, container, false);
        TextView TitleWork = view.findViewById(R.id.tTittle);
        TextView CongratsTxt = view.findViewById(R.id.tDesc);
        // These texts are read from Ent08Act statics when the view is built, so Ent08Act must fill
        // them before this fragment is shown.
        TitleWork.setText(Ent08Act.textTitulo);
        CongratsTxt.setText(Ent08Act.textDesc);
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation animacion = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animacion);

        Button ExitButton = view.findViewById(R.id.buttonSalir);
        ExitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exiting goes through the activity's back handling instead of closing this
                // fragment directly.
                requireActivity().onBackPressed();
            }
        });
        Button buttonGoTo = view.findViewById(R.id.buttonStretching);
        buttonGoTo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), CoolDownAct.class);
                startActivity(intent);
            }
        });

        Button repeatButton = view.findViewById(R.id.DoItAgain);
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // Repeating swaps a fresh M1 into content_main through loadFragment, so the routine
            // starts again inside the same activity.
            Fragment fragment = new M1();
            loadFragment(fragment);
            }
        });

       ImageButton shareButton = view.findViewById(R.id.buttonShare);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                // Only the url_App string is shared, as plain text, and the system chooser lets
                // the user pick the target app.
                String url = getContext().getResources().getString(R.string.url_App);
                shareIntent.putExtra(Intent.EXTRA_TEXT, url);
                getContext().startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });
        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // This emitter runs for 5 seconds at 50 pieces per second, so each tap releases about 250
        // pieces.
        EmitterConfig emiter = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

        // The party is built once here and only started from the click listener, so each tap on
        // the confetti view starts another burst with the same settings.
        Party party = new PartyFactory(emiter)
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
                konfettiView.start(party);
            }
        });



        // rain() must run after drawableShape and konfettiView are assigned above, because it
        // reads both fields.
        rain();
        return view;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack, so Back does not
     * return to this screen after the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {

        // This runs for 5 seconds at 100 pieces per second, about 500 pieces, twice the rate of
        // the tap burst.
        EmitterConfig emitter2 = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);

        PartyFactory party = new PartyFactory(emitter2);

        // The rain falls toward the bottom with a round spread and speeds from 0 to 15. It mixes
        // squares, circles and the logo shape in four fixed colors, emitted along the full top
        // edge.
        konfettiView.start(
                party.angle(Angle.BOTTOM)
                        .spread(Spread.ROUND)
                        .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());
    }
}
