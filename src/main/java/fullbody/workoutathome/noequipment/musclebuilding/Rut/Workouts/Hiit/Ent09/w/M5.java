/*
 * Runs one timed HIIT exercise screen for the fifth exercise, taking its title, description, GIF
 * and video from static fields of Hiit09Act. A countdown of Hiit09Act.timeSerie seconds updates a
 * text counter and a progress bar about every 100 ms. The flags isPaused and isCanceled are shared
 * by the click handlers, lifecycle callbacks and every timer. Each tick checks them and cancels
 * its timer when either is set, keeping timeRemaining at the last live value so continue can start
 * a new timer from there. The arrows and the end of the countdown replace this fragment in
 * content_main with P5 behind or P6 ahead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P6;

public class M5 extends Fragment {

  private ProgressBar progressBar;
  /**
   * Exercise length in whole seconds. It sets the first timer's span and serves as the divisor
   * scale for the progress bar.
   */
  private int duration;
  private TextView textView;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  private GifImageView gifImageView;

  /**
   * Set by pause, info, both arrows and onPause. A running timer reacts to it on its next tick by
   * calling cancel().
   */
  private boolean isPaused = false;
  /**
   * Only the arrows set this, and only continue clears it, so no leftover tick updates the views
   * after navigation begins.
   */
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last tick that ran with both flags clear, and the point continue
   * resumes from. It holds 0 until the first such tick.
   */
  private long timeRemaining = 0;

  /**
   * This screen's exercise data and the following exercise's name, copied from Hiit09Act each time
   * the view is built.
   */
  String ejercicio, desc, gif, video, ejercicioNext;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

    // Slot 05 of Hiit09Act is shown here. Slot 06 gives the name announced on moving forward.
    ejercicio = Hiit09Act.ejercicio05;
    desc = Hiit09Act.desc05;
    gif = Hiit09Act.gif05;
    video = Hiit09Act.video05;
    ejercicioNext = Hiit09Act.ejercicio06;

    TextView tituloView = view.findViewById(R.id.titulo);
    tituloView.setText(ejercicio);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);
    // These locals are effectively final, so the anonymous info listener can capture the values as
    // they were at creation.
    String titulo = ejercicio;
    String descripcion = desc;
    String imagen = gif;
    String id_video = video;

    ImageView ejer5 = view.findViewById(R.id.ejer5);
    ejer5.setImageResource(R.drawable.ic_tool_8);
    // The height is set in the layout params before the first layout pass, so 100 pixels takes
    // effect without requestLayout.
    ejer5.getLayoutParams().height = 100;

    LinearLayout ll = view.findViewById(R.id.info);
    ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opening details stops the GIF and pauses the countdown. It remains paused after
        // returning, because onStart restarts only the animation.
        gifImageView.stopAnimation();
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titulo);
        intent.putExtra("desc", descripcion);
        intent.putExtra("gif", imagen);
        intent.putExtra("video", id_video);
        startActivity(intent);
      }
    });

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer; for
    // example, "20" yields 20 seconds.
    duration = Integer.parseInt(Hiit09Act.timeSerie);

    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;

        // Restart the countdown timer
        long millisInFuture = timeRemaining;
        long interval = 100; // 100ms interval, or 10 times per second
        // A fresh timer starts from timeRemaining. The old timer already called cancel() on its
        // first tick after the pause.
        new CountDownTimer(millisInFuture, interval) {
          @Override
          public void onTick(long millisUntilFinished) {
            // The flags are checked on every tick, which lets pause and navigation stop timers
            // they never reference. With duration 20 the divisor is 200: 10000 ms left shows 10
            // and progress 50, and 19999 ms shows 19 and progress 99, so the bar reads as percent
            // left if its max is 100.
            if (!isPaused && !isCanceled) {
              // Update the TextView with the remaining time
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Calculate the progress percentage
              int progress = (int) (millisUntilFinished / (duration * 10));
              // Update the progress bar
              progressBar.setProgress(progress);
              // Store the time remaining in the timeRemaining variable
              timeRemaining = millisUntilFinished;
            } else {
              // Cancel the timer if it's paused or canceled
              cancel();
            }
          }

          @Override
          public void onFinish() {
            onCountdownFinish();
          }
        }.start();

        // The resume cue is queued after the timer starts. The voz preference counts as true when
        // it has never been saved.
        if (sharedPref.getBoolean("voz", true)) {
          String mensaje = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(mensaje);
        }
      }
    });

    ImageView pausa = view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.stopAnimation();
        // The GIF and the voice react immediately, but the counter keeps its value until the next
        // tick sees isPaused.
        if (sharedPref.getBoolean("voz", true)) {
          String mensaje = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(mensaje);
        }

        isPaused = true;

      }
    });

    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Both flags are set before the fragment is swapped, so this screen's timer cancels itself
        // rather than reaching onCountdownFinish and loading a further fragment.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)) {
          String mensajeVoz = getResources().getString(R.string.pausa);
          String ejercicioActual = ejercicio;
          // Going back announces this screen's own exercise after the pausa string. Going forward
          // or finishing announces the next exercise.
          ttsManager.initQueue(mensajeVoz + ejercicioActual);
        }

        loadFragment(new P5());
      }
    });

    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)) {
          String mensajeVoz = getResources().getString(R.string.pausa);
          String ejercicioActual = ejercicioNext;
          ttsManager.initQueue(mensajeVoz + ejercicioActual);
        }

        loadFragment(new P6());

      }
    });

    progressBar = view.findViewById(R.id.progressBar);
    // The 180-degree rotation mirrors the bar, so it empties toward the opposite edge as progress
    // falls.
    progressBar.setRotation(180);
    // Set up the TextView
    textView = view.findViewById(R.id.timer);

    // The TTS manager is created after the listeners are registered, still before any can run,
    // because clicks are dispatched only after onCreateView returns.
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Set up the countdown timer
    long millisInFuture = duration * 1000;
    long interval = 100; // 100ms interval, or 10 times per second
    // The first timer runs for the full duration, for example 20000 ms when duration is 20,
    // ticking about every 100 ms.
    new CountDownTimer(millisInFuture, interval) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {
          // Update the TextView with the remaining time
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          // Calculate the progress percentage
          int progress = (int) (millisUntilFinished / (duration * 10));
          // Update the progress bar
          progressBar.setProgress(progress);
          // Store the time remaining in the timeRemaining variable
          timeRemaining = millisUntilFinished;
        } else {
          // Cancel the timer if it's paused or canceled
          cancel();
        }
      }

      @Override
      public void onFinish() {
        onCountdownFinish();
      }
    }.start();

    return view;
  }

  @Override
  public void onStart() {
    super.onStart();
    // Iniciar la animación
    gifImageView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Detener la animación
    gifImageView.stopAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Detener la animación cuando se pausa el fragmento
    gifImageView.stopAnimation();
    // Leaving the screen pauses the countdown, and nothing resumes it automatically, so the user
    // has to press continue.
    isPaused = true;
  }

  /**
   * Reached only from a timer's onFinish. It clears the bar, then whistles, announces and loads P6
   * in the same way as the forward arrow.
   */
  private void onCountdownFinish() {
    // Handle countdown finish
    progressBar.setProgress(0);
    // The pito preference, like voz, counts as true when absent.
    if (sharedPref.getBoolean("pito", true)) {
      SoundPool.playWhistle(getContext());
    }
    if (sharedPref.getBoolean("voz", true)) {
      String mensajeVoz = getResources().getString(R.string.pausa);
      String ejercicioActual = ejercicioNext;
      ttsManager.initQueue(mensajeVoz + ejercicioActual);
    }

    loadFragment(new P6());
  }

  /**
   * Replaces whatever occupies content_main without adding a back-stack entry. It calls
   * getActivity(), so the fragment must be attached.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();

    FragmentTransaction fragmentTransaction=fm.beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
