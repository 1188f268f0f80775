/*
 * Builds the end-of-day screen for the Dia22 routine. onCreateView fills the texts from static
 * fields of Dia22, starts the trophy animation and fires an opening confetti shower. Its buttons
 * leave through the activity's back handling, swap in a new M1 through loadFragment, or open a
 * share chooser with the app URL string. konfettiView and drawableShape are fields because both
 * the tap-triggered party and rain() read them, so rain() must run only after they are assigned.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.exercise;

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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia22.Dia22;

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
     * Assigned in onCreateView; stays null until then, so rain() and the tap listener depend on
     * that method having run.
     */
    private KonfettiView konfettiView = null;
    /**
     * Logo-based confetti shape, shared by the tap party and the opening rain.
     */
    private Shape.DrawableShape drawableShape = null;

    public MFinal() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        //Trae todos los elementos
        final TextView txtDia = view.findViewById(R.id.tDia);
        txtDia.setText(Dia22.textDia);

        final TextView txtNumDia = view.findViewById(R.id.tNumberDia);
        txtNumDia.setText(Dia22.nDia);

        final TextView txtTittle = view.findViewById(R.id.tTittle);
        txtTittle.setText(Dia22.textRutina);

        final TextView txtDesc = view.findViewById(R.id.tDesc);
        txtDesc.setText(Dia22.textDesc);

        // R.anim.breath is loaded fresh each time the view is created and started on the trophy
        // view at once.
        View nView= view.findViewById(R.id.trofeo);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        nView.startAnimation(animation);

        final Button exit = view.findViewById(R.id.buttonSalir);
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves the screen through the activity's normal back handling rather than
                // through a fragment transaction.
                requireActivity().onBackPressed();
            }
        });


        final Button txtDoit = view.findViewById(R.id.DoItAgain);
        txtDoit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment nFragment = new M1();
                loadFragment(nFragment);
            }
        });

        // Compartir el enlace de la app
        final ImageButton exitShared = view.findViewById(R.id.buttonShare);
        exitShared.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Implicit ACTION_SEND with type text/plain, so the chooser offers any app that
                // accepts plain text.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                // Get the URL from the app resources
                sendIntent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString(R.string.url_App));
                sendIntent.setType("text/plain");

                Intent shareIntent = Intent.createChooser(sendIntent, "Share with");
                getContext().startActivity(shareIntent);
            }
        });


        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        drawableShape = new Shape.DrawableShape(drawable, true);
        konfettiView = view.findViewById(R.id.konfettiView);

        // 50 pieces per second over 5 seconds, about 250 pieces per tap.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // In Konfetti, angle 270 shoots upward and spread 90 fans the pieces 45 degrees either
        // side. The position runs from the top-left corner (0,0) to the top-right corner (1,0),
        // and each piece lives 2000 ms.
        final Party party = new PartyFactory(emitterConfig)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Each tap starts another copy of the same prebuilt party, so rapid taps stack bursts.
        konfettiView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        konfettiView.start(party);
                    }
                });

        //lluvia
        rain();
        return view;
    }

    //Cargar fragment
    public void loadFragment(Fragment fragment) {
        // crear fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // reemplazar fragmento
        transaction.replace(R.id.content_main, fragment);
        // No addToBackStack call is made, so a back press does not return to the screen being
        // replaced.
        transaction.commit();

    }

    /**
     * Opening shower; reads konfettiView and drawableShape, so calling it before onCreateView
     * assigns them would fail on a null view.
     */
    public void rain(){
        // 100 pieces per second for 5 seconds, about 500 pieces, twice the rate of the tap burst.
        EmitterConfig emitterConfig = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        // Angle 90 points downward but spread 360 scatters pieces in every direction from anywhere
        // along the top edge, at speeds from 0 to 15.
        konfettiView.start(
                new PartyFactory(emitterConfig)
                        .angle(90)
                        .spread(360)
                        .shapes(
                                Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                        .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                        .setSpeedBetween(0f, 15f)
                        .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                        .build());

    }

}
