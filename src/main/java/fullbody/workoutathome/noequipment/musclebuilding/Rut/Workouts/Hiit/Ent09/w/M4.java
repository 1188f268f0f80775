/*
 * Runs one timed HIIT exercise screen for the fourth exercise, reading its title, description, GIF
 * and video from static fields of Hiit09Act. A countdown of Hiit09Act.timeSerie seconds refreshes
 * a text counter and a progress bar about every 100 ms. Click handlers, lifecycle callbacks and
 * each timer share the flags isPaused and isCanceled. A timer checks them on every tick and
 * cancels itself when either is set, leaving timeRemaining at the last live value for continue to
 * resume from. The arrows and the countdown's end swap this fragment in content_main for P4 behind
 * or P5 ahead.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p.P5;

public class M4 extends Fragment {

  private ProgressBar progressBar;
  /**
   * Exercise length in whole seconds. It sets the first timer's span and scales the progress bar.
   */
  private int duration;
  private TextView textView;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  private GifImageView gifImageView;

  /**
   * Set by pause, info, both arrows and onPause. A running timer sees it on its next tick and
   * calls cancel().
   */
  private boolean isPaused = false;
  /**
   * Only the arrows set this, and only continue clears it, so no leftover tick updates the views
   * once navigation has started.
   */
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last tick that ran with both flags clear, and the starting point for
   * continue. It is 0 until the first such tick.
   */
  private long timeRemaining = 0;

  /**
   * This screen's exercise data and the next exercise's name, copied from Hiit09Act each time the
   * view is built.
   */
  String ejercicio, desc, gif, video, ejercicioNext;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

    // Slot 04 of Hiit09Act fills this screen. Slot 05 supplies the name spoken when moving
    // forward.
    ejercicio = Hiit09Act.ejercicio04;
    desc = Hiit09Act.desc04;
    gif = Hiit09Act.gif04;
    video = Hiit09Act.video04;
    ejercicioNext = Hiit09Act.ejercicio05;

    TextView tituloView = view.findViewById(R.id.titulo);
    tituloView.setText(ejercicio);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);
    // These locals are effectively final, letting the anonymous info listener capture the values
    // as they were at creation.
    String titulo = ejercicio;
    String descripcion = desc;
    String imagen = gif;
    String id_video = video;

    ImageView ejer4 = view.findViewById(R.id.ejer4);
    ejer4.setImageResource(R.drawable.ic_tool_8);
    // The height goes into the layout params before the first layout pass, so 100 pixels applies
    // without calling requestLayout.
    ejer4.getLayoutParams().height = 100;

    LinearLayout ll = view.findViewById(R.id.info);
    ll.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opening details stops the GIF and pauses the countdown. It stays paused after returning,
        // since onStart restarts only the animation.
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
    // example, "45" yields 45 seconds.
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
        // A new timer starts from timeRemaining. The previous timer already called cancel() on its
        // first tick after the pause.
        new CountDownTimer(millisInFuture, interval) {
          @Override
          public void onTick(long millisUntilFinished) {
            // The flags are read on every tick, which is how pause and navigation stop timers they
            // hold no reference to. With duration 45 the divisor is 450: 22500 ms left shows 22
            // and progress 50, and 44999 ms shows 44 and progress 99, so the bar shows percent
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

        // The resume cue is spoken after the timer starts. The voz preference counts as true when
        // it has never been stored.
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
        // The GIF and the voice respond at once, while the counter holds its value until the next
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
        // Both flags are set before the fragment is replaced, so this screen's timer cancels
        // itself rather than reaching onCountdownFinish and loading another fragment.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true)) {
          String mensajeVoz = getResources().getString(R.string.pausa);
          String ejercicioActual = ejercicio;
          // Going back names this screen's own exercise after the pausa string. Going forward or
          // finishing names the next exercise.
          ttsManager.initQueue(mensajeVoz + ejercicioActual);
        }

        loadFragment(new P4());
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

        loadFragment(new P5());

      }
    });

    progressBar = view.findViewById(R.id.progressBar);
    // The 180-degree rotation mirrors the bar, so it drains toward the other edge as progress
    // drops.
    progressBar.setRotation(180);
    // Set up the TextView
    textView = view.findViewById(R.id.timer);


    // The TTS manager is created after the listeners are attached, yet before any can fire,
    // because clicks arrive only after onCreateView returns.
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Set up the countdown timer
    long millisInFuture = duration * 1000;
    long interval = 100; // 100ms interval, or 10 times per second
    // The first timer spans the whole duration, for example 45000 ms when duration is 45, with
    // ticks about every 100 ms.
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
    // Leaving the screen pauses the countdown, and it is not restarted automatically, so continue
    // must be pressed.
    isPaused = true;
  }

  /**
   * Called only from a timer's onFinish. It empties the bar, then whistles, announces and loads P5
   * just as the forward arrow does.
   */
  private void onCountdownFinish() {
    // Handle countdown finish
    progressBar.setProgress(0);
    // The pito preference, like voz, counts as true when unset.
    if (sharedPref.getBoolean("pito", true)) {
      SoundPool.playWhistle(getContext());
    }
    if (sharedPref.getBoolean("voz", true)) {
      String mensajeVoz = getResources().getString(R.string.pausa);
      String ejercicioActual = ejercicioNext;
      ttsManager.initQueue(mensajeVoz + ejercicioActual);
    }

    loadFragment(new P5());
  }

  /**
   * Replaces whatever fills content_main without a back-stack entry. It uses getActivity(), so the
   * fragment must still be attached.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();

    FragmentTransaction fragmentTransaction=fm.beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
