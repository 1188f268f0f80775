/*
 * Runs a timed rest screen that shows the ejercicio10 title and gif10 animation from Dia06ActTime,
 * counts down the pause length from Dia06ActTime.timePause, and then swaps in M10. Both countdown
 * timers and all click handlers share the isPaused, isCanceled and timeRemaining fields. Pausing
 * only raises a flag, and the running timer sees it on its next 100 ms tick and cancels itself.
 * Continuing starts a new timer from the last stored remainder, and the arrow buttons abandon the
 * count and load M9 or M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia6.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

  private TTSManager ttsManager = null;
  /**
   * Set by the pause button, the info panel and onPause; each timer checks it on every tick and
   * cancels itself once it is true. Only the continue button clears it.
   */
  private boolean isPaused = false;
  /**
   * Raised together with isPaused by the arrow buttons, so the countdown started here stops on its
   * next tick after navigation.
   */
  private boolean isCanceled = false;
  private ProgressBar progressBar;
  private TextView textView;
  private SharedPreferences sharedPref;
  private GifImageView gifImageView;
  private int duration;
  /**
   * Milliseconds left at the last uncancelled tick; the continue button starts its new timer from
   * it, so it is still 0 if continue is tapped before the first tick.
   */
  private long timeRemaining = 0;
  /**
   * Spoken by the left arrow; it comes from ejercicio09, not from the name shown in the title.
   */
  String ejercicio0Name;
  String ejercicioName;
  String ejercicioDesc;
  String ejercicioGif;
  String ejercicioVideo;

  public P10() {
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    ejercicio0Name = Dia06ActTime.ejercicio09;
    ejercicioName = Dia06ActTime.ejercicio10;
    ejercicioDesc = Dia06ActTime.desc10;
    ejercicioGif = Dia06ActTime.gif10;
    ejercicioVideo = Dia06ActTime.video10;

    TextView title = view.findViewById(R.id.titulo);
    title.setText(ejercicioName);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // Marks the R.id.ejer10 entry with the exercise icon tinted dark red; the height of 100 is in
    // raw pixels, as LayoutParams heights are.
    ImageView img = view.findViewById(R.id.ejer10);
    img.setImageResource(R.drawable.ic_ejercicios);
    img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    img.getLayoutParams().height = 100;

    // Final locals capture the values the info handler sends, as read when the view was built.
    final String titulo = ejercicioName;
    final String desc = ejercicioDesc;
    final String gif = ejercicioGif;
    final String video = ejercicioVideo;

    LinearLayout linearLayout = view.findViewById(R.id.info);
    // Opening the detail screen stops the GIF and pauses the count; nothing clears the flag on
    // return, so the count stays stopped until continue is tapped.
    linearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titulo);
        intent.putExtra("desc", desc);
        intent.putExtra("gif", gif);
        intent.putExtra("video", video);
        startActivity(intent);
      }
    });

    TextView pauseText = view.findViewById(R.id.textPausa);
    pauseText.setText(R.string.preparate);

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Pause length in whole seconds; parseInt throws NumberFormatException if timePause is not a
    // plain integer, and the tick code divides by duration * 10, so it must not be 0.
    duration = Integer.parseInt(Dia06ActTime.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    // Turning the bar 180 degrees makes it drain toward the opposite end as progress falls.
    progressBar.setRotation(180f);

    textView = view.findViewById(R.id.timer);
    ttsManager = new TTSManager();
    ttsManager.init(getContext());
    final int minutes = duration;
    // The product is computed in int before widening to long; a duration of 30 gives 30000 ms.
    final long duracion = minutes * 1000; // Convierte segundos a milisegundos

    // Pausa el contador regresivo al presionar el botón de pausa
    ImageView imageView = view.findViewById(R.id.pausa);
    // Pausing only raises the flag; the timer stops on its next tick, at most 100 ms later, and
    // timeRemaining keeps the value from the tick before.
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;
        if (sharedPref.getBoolean("voz", true)) {
          String text = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(text);
        }
      }
    });

    // Volver al ejercicio anterior
    imageView = view.findViewById(R.id.left);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicio0Name;
          ttsManager.initQueue(text);
        }
        loadFragment(new M9());
      }
    });

    // Ir al siguiente ejercicio
    imageView = view.findViewById(R.id.right);
    // Skips the rest of the pause: announces the upcoming name and loads M10 at once.
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicioName;
          ttsManager.initQueue(text);
        }
        loadFragment(new M10());
      }
    });

    // Continuar con el contador regresivo
    imageView = view.findViewById(R.id.continuar);
    imageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (sharedPref.getBoolean("voz", true)) {
          String text = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(text);
        }

        gifImageView.startAnimation(); // Inicia la reproducción del gif nuevamente
        // The local shadows the field, hence P10.this; the new timer counts down from the
        // remainder saved at the last tick.
        long timeRemaining = P10.this.timeRemaining; // Obtener el tiempo restante en milisegundos
        // Clearing both flags before starting lets the new timer's ticks go through instead of
        // cancelling at once.
        isPaused = false;
        isCanceled = false;

        new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
              // Cancela el countdowntimer si se activa isPaused o isCanceled
              cancel();
            } else {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Actualiza el ProgressBar
              int progress = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progress);
              P10.this.timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
            }
          }

          @Override
          public void onFinish() {
            // This resumed timer's finish goes straight to M10, without the whistle or spoken name
            // the first timer's finish plays.
            loadFragment(new M10());
          }
        }.start();
      }
    });

    // Inicia el contador regresivo
    new CountDownTimer(duracion, 100) {
      // Each tick either cancels the timer when a flag is set, or refreshes the seconds text and
      // bar and records the remainder for a later resume.
      @Override
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          // Cancela el countdowntimer si se activa isPaused o isCanceled
          cancel();
        } else {
          // Integer division floors the seconds, so 2900 ms left shows as 2.
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          // Actualiza el ProgressBar
          int progress = (int) (millisUntilFinished / (duration * 10));
          // The progress is the percentage of the full pause still left: with duration 30 the
          // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
          progressBar.setProgress(progress);
          timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
        }
      }

      @Override
      public void onFinish() {
        // On a normal end the whistle plays if "pito" is on and the upcoming name is spoken if
        // "voz" is on, before the bar is emptied and M10 is loaded.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicioName;
          ttsManager.initQueue(text);
        }
        progressBar.setProgress(0); // Reinicia el ProgressBar al final del countdown
        loadFragment(new M10());
      }
    }.start();

    return view;
  }

  /**
   * The GIF plays only between onStart and onStop, so it halts whenever the screen is hidden.
   */
  @Override
  public void onStart() {
    super.onStart();
    gifImageView.startAnimation(); // Inicia la reproducción del gif al cargar la pantalla
  }

  @Override
  public void onStop() {
    super.onStop();
    gifImageView.stopAnimation(); // Detiene la reproducción del gif al salir de la pantalla
  }

  /**
   * Going to the background pauses the count through the flag; nothing resumes it here, so the
   * user must tap continue.
   */
  @Override
  public void onPause() {
    super.onPause();
    gifImageView.stopAnimation(); // Detiene la reproducción del gif al pausar la aplicación
    isPaused = true; // Pausa el temporizador cuando la aplicación está en segundo plano
  }

  /**
   * Replaces whatever sits in R.id.content_main of the host activity; getActivity() is used
   * directly, so this must run while the fragment is attached, and commit applies the change
   * later, not at once.
   */
  public void loadFragment(Fragment fragment) {
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    transaction.commit();
  }
}
