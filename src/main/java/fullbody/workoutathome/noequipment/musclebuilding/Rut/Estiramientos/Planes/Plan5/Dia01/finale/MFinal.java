/*
 * Shows the end-of-day screen for a finished routine: it copies the day label, day number, title
 * and description from static fields of Dia01 into the layout and starts a breathing animation on
 * the trophy image. It offers three actions: exit, repeat the day, and share the app. Confetti
 * plays in two ways. rain() starts a burst as soon as the view is built, and each tap on the
 * confetti view starts a second kind of burst. Both bursts use the logo drawable shape, so
 * drawableShape has to be set before rain() runs.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.finale;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia01.w.M1;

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
     * Kept as a field so that both the tap listener and rain() use the same view. It is null until
     * onCreateView finds it.
     */
    private KonfettiView konfettiView = null;
    /**
     * Confetti shape built from the logo drawable. It is created once in onCreateView and shared
     * by both bursts, and rain() reads it.
     */
    private Shape.DrawableShape drawableShape = null;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView tDia = root.findViewById(R.id.tDia);
        tDia.setText((Dia01.textDia));
        TextView tNumberDia = root.findViewById(R.id.tNumberDia);
        tNumberDia.setText((Dia01.nDia));
        TextView tTitle = root.findViewById(R.id.tTittle);
        tTitle.setText(Dia01.textRutina);
        TextView tDesc = root.findViewById(R.id.tDesc);
        tDesc.setText(Dia01.textDesc);

        ImageView trofeo = root.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(animation);

        Button Salir = root.findViewById(R.id.buttonSalir);
        Salir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves through the activity's normal back handling rather than through a
                // fragment swap.
                requireActivity().onBackPressed();
            }
        });

        Button DoItAgain = root.findViewById(R.id.DoItAgain);
        DoItAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment newFragment;
                // Repeating the day puts a fresh M1 in the same container. Because loadFragment
                // adds no back-stack entry, Back will not return to this screen afterwards.
                newFragment = new M1();
                loadFragment(newFragment);
            }
        });

        ImageButton shared = root.findViewById(R.id.buttonShare);
        shared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                // The shared text is the url_App string resource, sent as plain text. The chooser
                // asks the user to pick a target app each time.
                String shareBody = getContext().getResources().getString(R.string.url_App);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                getContext().startActivity(Intent.createChooser(sharingIntent, "Share with"));
            }
        });

        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // A drawable-based shape, so the logo itself appears among the confetti pieces in both
        // bursts.
        drawableShape = new Shape.DrawableShape(drawable, true);

        konfettiView = root.findViewById(R.id.konfettiView);
        // Tap burst: 50 pieces a second for 5 seconds, about 250 pieces in all, each living 2000
        // ms.
        EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);
        // Aimed at angle 270 with a 90 degree spread. position(0.0, 0.0, 1.0, 0.0) spreads
        // emission along the whole top edge in relative coordinates. The Party is built once here
        // and reused on every tap.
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
                konfettiView.start(party);
            }
        });

        // Called only after konfettiView and drawableShape are assigned, because rain() uses both.
        rain();

        return root;
    }

    /**
     * Replaces whatever fragment is in content_main. There is no addToBackStack call, so Back does
     * not come back here. getActivity() is used, so the fragment must be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

    public void rain() {
        // Opening burst: 100 pieces a second for 5 seconds, about 500 pieces. They are sprayed in
        // every direction (spread 360) at speeds from 0 to 15, from anywhere between relative
        // points (0,0) and (1,0) along the top edge.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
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
