/*
 * Builds the finishing screen of day 26 from static Dia26 text and starts a breathing animation on
 * the trophy image. It wires exit, retry and share buttons. It also prepares a logo confetti shape
 * shared by two Konfetti parties: rain() fires one as soon as the view is created, and the other
 * fires on each tap of the confetti view.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.exercisefragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia26.Dia26;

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
 * Closing screen for the day, showing its summary with confetti, plus options to exit, start again
 * from ExerciseFragment, or share.
 */
public class MFinal extends Fragment  {



    /**
     * Both are set in onCreateView; rain() reads them, so they must be assigned before it is
     * called.
     */
    private KonfettiView konfettiView = null;
    private Shape.DrawableShape drawableShape = null;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_final_planes, container, false);

        TextView textViewDia = view.findViewById(R.id.tDia);
        // Day label, number, title and description are read from static Dia26 fields, which must
        // already hold text when this fragment is created.
        textViewDia.setText(Dia26.textDia);

        TextView textViewNumber = view.findViewById(R.id.tNumberDia);
        textViewNumber.setText(Dia26.nDia);

        TextView textViewRutina = view.findViewById(R.id.tTittle);
        textViewRutina.setText(Dia26.textRutina);

        TextView textViewDesc = view.findViewById(R.id.tDesc);
        textViewDesc.setText(Dia26.textDesc);

        // Apply breathing animation to the trofeo
        ImageView trofeo = view.findViewById(R.id.trofeo);
        Animation breathAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.breath);
        trofeo.startAnimation(breathAnimation);




        Button button = view.findViewById(R.id.buttonSalir);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Exit goes through the activity's back handling instead of a fragment swap.
                requireActivity().onBackPressed();
            }
        });

        Button buttonretry = view.findViewById(R.id.DoItAgain);
        buttonretry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Retry puts a new ExerciseFragment into R.id.content_main, the same container the
                // exercise screens use.
                ExerciseFragment nextTabFragment = new ExerciseFragment();
                loadFragment(nextTabFragment);

            }
        });


        // Agregar OnClickListener al botón
        ImageButton buttonShare = view.findViewById(R.id.buttonShare);
        buttonShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Crear Intent para compartir
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                // Shares only the R.string.url_App text as plain text, through a system chooser
                // titled "Share with".
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT,getContext().getResources().getString(R.string.url_App));
                getContext() .startActivity(Intent.createChooser(shareIntent, "Share with"));
            }
        });



        // Obtener la imagen de confeti
        Drawable confetti = ContextCompat.getDrawable(getContext(), R.drawable.logo);
        // The true flag asks Konfetti to tint the logo drawable. The same shape object is reused
        // by the tap burst and by the rain.
        drawableShape = new Shape.DrawableShape(confetti, true);

        // Obtener la referencia al KonfettiView en tu diseño
        konfettiView = view.findViewById(R.id.konfettiView);

        // Configurar las propiedades de la explosión de confeti
        EmitterConfig emitter = new Emitter(5, TimeUnit.SECONDS).perSecond(50);
        // Tap burst: 50 pieces a second for 5 seconds, about 250, sent at angle 270 with a
        // 90-degree spread from points along the top edge, each living 2000 ms.
        Party party = new PartyFactory(emitter)
                .angle(270)
                .spread(90)
                .setSpeedBetween(1f, 5f)
                .timeToLive(2000L)
                .shapes(new Shape.Rectangle(0.2f), drawableShape)
                .position(0.0, 0.0, 1.0, 0.0)
                .build();

        // Iniciar la explosión de confeti en el KonfettiView cuando se hace clic en él
        konfettiView.setOnClickListener(v -> konfettiView.start(party));

        // The rain starts as soon as the view is built, without a tap, and needs konfettiView and
        // drawableShape set above.
        rain();


        return view;

    }


    /**
     * Same replace-and-commit as the exercise screens: no back stack entry, and getActivity() must
     * be non-null.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }

    public void rain(){
        // Configurar las propiedades de la explosión de confeti
        EmitterConfig emitterRain = new Emitter(5, TimeUnit.SECONDS).perSecond(100);
        Party partyFactoryRain;
        partyFactoryRain = new PartyFactory(emitterRain)
                .angle(90)
                .spread(360)
                .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
                .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
                .setSpeedBetween(0f, 15f)
                .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
                .build();
        konfettiView.start(partyFactoryRain);

    }

}
