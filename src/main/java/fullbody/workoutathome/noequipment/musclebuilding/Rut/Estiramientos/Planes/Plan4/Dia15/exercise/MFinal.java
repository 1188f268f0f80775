/*
 * Shows the closing screen of Dia15. It fills the labels from Dia15's static day, number, title
 * and description text and runs a breathing animation on the trophy. The exit button delegates to
 * the activity's back handling, and the share button sends the url_App string as plain text
 * through a chooser. A confetti rain starts once from onCreateView. Tapping the confetti view
 * fires a second, narrower party, and both parties mix the logo drawable in with the library's
 * built-in shapes.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;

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
 * Closing screen of Dia15: shows the day summary, runs a confetti burst, and offers exit, repeat
 * from ExerciseTimerFragment, and sharing.
 */
public class MFinal extends Fragment {

  private KonfettiView konfettiView = null;
  /**
   * Built from the logo drawable before either party is configured; rain() and the tap party both
   * include it, so it must be set before rain() runs.
   */
  private Shape.DrawableShape drawableShape = null;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_clase_final_planes , container, false);


    TextView dia = view.findViewById(R.id.tDia);
    dia.setText(Dia15.textDia);
    TextView nDia = view.findViewById(R.id.tNumberDia);
    nDia.setText(Dia15.nDia);

    TextView rutina = view.findViewById(R.id.tTittle);
    rutina.setText(Dia15.textRutina);

    TextView desc = view.findViewById(R.id.tDesc);
    desc.setText(Dia15.textDesc);

    ImageView trofeo = view.findViewById(R.id.trofeo);
    trofeo.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breath));

    /** añadiendo funcionalidad a los button**/

    Button buttonExit = view.findViewById(R.id.buttonSalir);
    buttonExit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
            // Leaves through the activity's back handling rather than a fragment transaction.
            requireActivity().onBackPressed();
      }
    });

    Button buttonRepeat = view.findViewById(R.id.DoItAgain);
    buttonRepeat.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
          // Replacing the content with a fresh ExerciseTimerFragment restarts the day from its
          // first screen.
          ExerciseTimerFragment et = new ExerciseTimerFragment();
          loadFragment(et);
      }
    });

    //button de compartir

    ImageButton buttonShare = view.findViewById(R.id.buttonShare);
    buttonShare.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getContext().getResources().getString((R.string.url_App)));
        // getContext() is used directly here, so the fragment must still be attached when share is
        // tapped.
        getContext().startActivity(Intent.createChooser(intent, "Share with"));
      }
    });

    /** Konfetti Liveshow **/
    // logo
    Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.logo);
    drawableShape = new Shape.DrawableShape(drawable, true);

    konfettiView = view.findViewById(R.id.konfettiView);
    // Emits for 5 s at 50 per second, about 250 pieces per tap.
    EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(50);

    // Position spans relative x from 0 to 1 at y 0, so pieces come from the whole top edge; they
    // live 2000 ms and move at speeds between 1 and 5.
    Party currentParty = new PartyFactory(emitterConfig)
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
        // Each tap starts the same prebuilt party again.
        konfettiView.start(currentParty);
      }
    });
    // Runs after konfettiView and drawableShape are assigned, which rain() needs.
    rain();

    return view;
  }

 // Método para cargar un fragmento en el contenedor de fragmentos
  public void loadFragment(Fragment fragment) {
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }

  public void rain() {
    // Emits for 5 s at 100 per second, about 500 pieces, with a 360 spread and speeds from 0 to
    // 15.
    EmitterConfig emitterConfig = new Emitter(5L, TimeUnit.SECONDS).perSecond(100);
    Party party = new PartyFactory(emitterConfig)
            .angle(90)
            .spread(360)
            .shapes(Arrays.asList(Shape.Square.INSTANCE, Shape.Circle.INSTANCE, drawableShape))
            .colors(Arrays.asList(0xfce18a, 0xff726d, 0xf4306d, 0xb48def))
            .setSpeedBetween(0f, 15f)
            .position(new Position.Relative(0.0, 0.0).between(new Position.Relative(1.0, 0.0)))
            .build();
    // Starts the party as soon as it is built, once per view creation.
    konfettiView.start(party);
  }


}
