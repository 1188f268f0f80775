/*
 * Shows a rest countdown before the sixth exercise of Dia16. The title, GIF, detail extras and
 * spoken names come from Dia16's static fields, and the countdown runs for Dia16.timePause seconds
 * on a text view and a progress bar. One timer starts in onCreateView. The pause, info and
 * back/next buttons, and onPause, stop it by setting flags that the timer checks on its next tick.
 * The continue button builds a fresh timer from the saved timeRemaining. Either timer finishing,
 * or the right button, replaces this screen with M6, and the left button replaces it with M5. The
 * "voz" and "pito" preferences turn the voice prompts and the whistle on or off, and both default
 * to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia16.w.M6;

public class P6 extends Fragment {

  private GifImageView gifImageView;
  private TextView textView;
  private ProgressBar progressBar;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  private int duration;
  private boolean isPaused = false; // Variable para controlar el estado de pausa
  /**
   * The left and right buttons set this together with isPaused. Only the continue button clears it
   * again.
   */
  private boolean isCanceled = false; // Para el botón add

  /**
   * Holds the milliseconds left at the last tick that ran unpaused. The continue button starts its
   * new timer from this value, so it stays 0 until a first tick has run.
   */
  private long timeRemaining = 0;

  /**
   * ejercicio0Name holds Dia16.ejercicio05 and is spoken when the left button goes back to M5. The
   * other four come from the ...06 fields of Dia16.
   */
  String ejercicio0Name, ejercicioName, ejercicioDesc,
      ejercicioGif, ejercicioVideo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
    ejercicio0Name = Dia16.ejercicio05;
    ejercicioName = Dia16.ejercicio06;
    ejercicioDesc = Dia16.desc06;
    ejercicioGif = Dia16.gif06;
    ejercicioVideo = Dia16.video06;

    TextView titulo = rootView.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    gifImageView = rootView.findViewById(R.id.gifImageView);
    Glide.with(this)
        .load(ejercicioGif)
        .into(gifImageView);
    ImageView ejercicioImageView = rootView.findViewById(R.id.ejer6);
    ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
    int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
    // SRC_IN keeps the drawable's shape but paints it in the dark red colour. The height is
    // written straight into the existing layout params.
    ejercicioImageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
    ejercicioImageView.getLayoutParams().height = 100; // Altura en píxeles

    // These final locals are what the anonymous info listener captures, so it sends the values
    // read at view creation.
    final String titu = ejercicioName; // asigna el valor del título correspondiente
    final String des = ejercicioDesc; // asigna la descripción correspondiente
    final String g = ejercicioGif; // asigna el valor del GIF correspondiente
    final String v = ejercicioVideo; // asigna el video correspondiente

    LinearLayout btnFlechaAmarilla = rootView.findViewById(R.id.info);
    btnFlechaAmarilla.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Stopping the GIF and setting isPaused makes the countdown cancel itself on its next tick
        // while the detail screen is open. Coming back does not restart the countdown; only the
        // continue button does.
        gifImageView.stopAnimation();
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titu);
        intent.putExtra("desc", des);
        intent.putExtra("gif", g);
        intent.putExtra("video", v);
        startActivity(intent);
      }
    });

    TextView textoPausa = rootView.findViewById(R.id.textPausa);
    textoPausa.setText(R.string.preparate);

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Integer.parseInt throws NumberFormatException if Dia16.timePause is not a plain integer.
    // With 0, the progress division in onTick throws ArithmeticException.
    duration = Integer.parseInt(Dia16.timePause); // Tiempo en seg de la variable del prog de entrenamiento

    progressBar = rootView.findViewById(R.id.progressBar);
    progressBar.setRotation(180); // Girando la progressBar 180 grados
    textView = rootView.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    ttsManager.init(getContext()); // Voz al inicio

    // Multiplied as int before widening, so for example a timePause of 30 gives 30000 ms.
    long millisInFuture = duration * 1000; // The number of millis in the future from the call

    ImageView continuar = rootView.findViewById(R.id.continuar);
    ImageView pausaImageView = rootView.findViewById(R.id.pausa);
    pausaImageView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Only the flag is set here. The running timer sees it on its next tick and calls
        // cancel(), which leaves timeRemaining at its last value for the continue button.
        gifImageView.stopAnimation();
        isPaused = true; // Pausa el contador
        // Voz al pausar
        if (sharedPref.getBoolean("voz", true)) {
          String paused = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(paused);
        }
        // fin voz pause
      }
    });
    ImageView back = rootView.findViewById(R.id.left);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both flags are set before the replace, so the running timer cancels itself at its next
        // tick rather than going on to its own replace with M6.
        isPaused = true; // Pausa el contador
        isCanceled = true; // Para que no se reanude lo de abajo
        if (sharedPref.getBoolean("voz", true)) {
          String previousExercise = ejercicio0Name;
          ttsManager.initQueue(previousExercise); // Voz al empezar el ejercicio
        }
        loadFragment(new M5());
      }
    });

    ImageView add = rootView.findViewById(R.id.right);
    add.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // This stops the timer the same way as the left button. It then speaks this screen's
        // exercise name and moves to M6, the same target the timers use when they finish.
        isPaused = true; // Pausa el contador
        isCanceled = true; // Para que no se reanude lo de abajo
        if (sharedPref.getBoolean("voz", true)) {
          String nextExercise = ejercicioName;
          ttsManager.initQueue(nextExercise); // Voz al empezar el ejercicio
        }
        loadFragment(new M6());
      }
    });

    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Voz
        if (sharedPref.getBoolean("voz", true)) {
          String resume = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(resume); // Voz to continuar
        }
        // Fin
        gifImageView.startAnimation();
        isPaused = false; // Reanuda el contador
        isCanceled = false;
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Dividing by duration * 10 maps the full duration * 1000 ms to 100. For example,
              // duration 20 with 7300 ms left gives 7300 / 200 = 36.
              int progress = (int) (millisUntilFinished / (duration * 10)); // hace que la progressBar disminuya
              progressBar.setProgress(progress);
              timeRemaining = millisUntilFinished; // Guarda el tiempo restante para el siguiente onClick
            } else {
              cancel();
            }
          }

          // This onFinish plays no whistle or voice and leaves the progress bar as it is before
          // replacing with M6.
          @Override
          public void onFinish() {
            loadFragment(new M6());
          }
        };
        // Inicia el contador
        countDownTimer.start();
      }
    });

    CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
      public void onTick(long millisUntilFinished) {
        // Each unpaused, uncancelled tick updates the seconds text, the bar and timeRemaining. The
        // first tick that sees either flag cancels this timer.
        if (!isPaused && !isCanceled) {
          // Integer division truncates, so 4900 ms left shows 4.
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          int progress = (int) (millisUntilFinished / (duration * 10)); // hace que la progressBar disminuya
          progressBar.setProgress(progress);
          timeRemaining = millisUntilFinished; // Guarda el tiempo restante para el siguiente onClick
        } else {
          cancel(); // Pausa el cronómetro
        }
      }

      public void onFinish() {
        // The whistle and the voice are checked separately, so either can be off. The bar is
        // forced to 0 because the last tick may have left it above zero.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          String nextExercise = ejercicioName;
          ttsManager.initQueue(nextExercise); // Voz al empezar el ejercicio
        }
        progressBar.setProgress(0);
        loadFragment(new M6());
      }
    };
    // Inicia el cronómetro
    countDownTimer.start();

    return rootView;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Only the GIF restarts here. A countdown stopped by onPause stays stopped until the continue
    // button is pressed.
    gifImageView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    gifImageView.stopAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    gifImageView.stopAnimation();
    // Leaving the screen stops the countdown through the same flag as the pause button.
    isPaused = true;
  }

  /**
   * Swaps whatever is in R.id.content_main for the given fragment without adding to the back
   * stack. getActivity() must be non-null, so the fragment has to be attached when this runs.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }
}
