/*
 * Runs the rest countdown shown before the fifteenth exercise of Dia28, then replaces itself with
 * M15. It reads the exercise fields from Dia28's statics, shows the name and gif, and counts down
 * Dia28.timePause seconds. Listeners and timers coordinate through the shared isPaused, isCanceled
 * and timeRemaining fields. A running timer cancels itself on the first tick after either flag is
 * set. Continue starts a new timer from the saved remainder. Left goes back to M14, and right
 * skips to M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.w.M15;

public class P15 extends Fragment {

  private SharedPreferences sharedPref;
  /**
   * Copied from Dia28 in onCreateView. ejercicio0Name is exercise 14's name, spoken when going
   * back.
   */
  String ejercicioName,
      ejercicioDesc,
      ejercicioVideo,
      ejercicioGif,
      ejercicio0Name;
  // Enlace a la imagen
  private GifImageView gifImageView;
  // Ejercicio duración
  private ProgressBar progressBar;
  private TextView textView;
  /**
   * Rest length in seconds, taken from Dia28.timePause. It is both the initial length and the
   * scale for the progress percentage.
   */
  private int duration;
  // TTS
  private TTSManager ttsManager = null;
  // Estado del temporizador
  private boolean isPaused = false;
  /**
   * Set before leaving via left or right. onTick treats it like isPaused, and continue clears it.
   */
  private boolean isCanceled = false;
  /**
   * Updated on every uncancelled tick. It is the start value for the timer that continue creates.
   */
  private long timeRemaining = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Get the view
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // Exercise 14 is the previous one, announced by the left button.
    ejercicio0Name = Dia28.ejercicio14;
    ejercicioName = Dia28.ejercicio15;
    ejercicioDesc = Dia28.desc15;
    ejercicioGif = Dia28.gif15;
    ejercicioVideo = Dia28.video15;
    // Titulo
    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    // Enlace y establecimiento de la imagen
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);
    // Highlight the current exercise icon; info opens the exercise details
    ImageView ejer15 = view.findViewById(R.id.ejer15);
    // These locals fix the title, description, gif and video passed to DetailActCls.
    String titu = ejercicioName;
    String des = ejercicioDesc;
    String g = ejercicioGif;
    String v = ejercicioVideo;
    ejer15.setImageResource(R.drawable.ic_ejercicios);
    ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // A raw height of 100 pixels enlarges the icon of the current exercise.
    ejer15.getLayoutParams().height = 100;
    LinearLayout infoLayout = view.findViewById(R.id.info);
    infoLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Opening details pauses the countdown through isPaused. onStart restarts only the gif, so
        // the user must press continue to resume counting.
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

    // Texto y recursos
    TextView textPausa = view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate);
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // This throws NumberFormatException if the text is not an integer. For example, "15" gives 15
    // seconds.
    duration = Integer.parseInt(Dia28.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    // The 180-degree rotation mirrors the bar, so it empties toward the other side.
    progressBar.setRotation(180.0f);
    textView = view.findViewById(R.id.timer);
    // TTS
    ttsManager = new TTSManager();
    ttsManager.init(getContext());
    // TIMER Values
    long timerPause = duration * 1000;

    // Pausar Ejercicio
    ImageView pausa = view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;
        // Spoken prompts are on unless the "voz" preference is false, since it defaults to true.
        if (sharedPref.getBoolean("voz", true)) {
          String sn_pause = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(sn_pause);
        }
      }
    });

    // Ejercicio Anterior
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The flags stop the current timer at its next tick, so it does not later load M15 over
        // the M14 screen.
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicio0Name);
        }
        M14 fragment = new M14();
        loadFragment(fragment);
      }
    });
    //Funcion salto de ejercicio
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicioName);
        }
        M15 fragment = new M15();
        loadFragment(fragment);
      }
    });

    // Continuar despues de pause
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (sharedPref.getBoolean("voz", true)) {
          String sn_weiter = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(sn_weiter);
        }
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        long timerPause = timeRemaining;
        // The paused timer already cancelled itself, so a new one counts the saved remainder down
        // in 100 ms steps.
        new CountDownTimer(timerPause, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
              cancel();
            } else {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // For example, with duration 15 and 9000 ms left, 9000 / 150 = 60, so 60 percent
              // remains.
              int percentage = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(percentage);
              timeRemaining = millisUntilFinished;
            }
          }

          @Override
          public void onFinish() {
            // This path moves on without the whistle, the spoken name or the bar reset that the
            // first timer performs.
            M15 fragment = new M15();
            loadFragment(fragment);
          }
        }.start();
      }
    });

    // Countdown timerPause
    new CountDownTimer(timerPause, 100) {
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          cancel();
        } else {
          // Whole seconds shown by truncation, so 9000 ms shows as 9.
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          int percentage = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(percentage);
          timeRemaining = millisUntilFinished;
        }
      }

      public void onFinish() {
        // The whistle plays unless the "pito" preference is false, since it defaults to true.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicioName);
        }
        // Cleared because the final tick may leave a nonzero percentage.
        progressBar.setProgress(0);
        M15 fragment = new M15();
        loadFragment(fragment);
      }
    }.start();

    // Return the view
    return view;
  }

  // Start gif when the screen is visible
  @Override
  public void onStart() {
    super.onStart();
    // Resumes the gif whenever the fragment is visible again.
    gifImageView.startAnimation();
  }
  // Stop gif when is not visible
  @Override
  public void onStop() {
    super.onStop();
    gifImageView.stopAnimation();
  }
  // Stop gif and pause the timer on pause
  @Override
  public void onPause() {
    super.onPause();
    gifImageView.stopAnimation();
    // Pausing the fragment halts the countdown on its next tick. Nothing here resumes it
    // automatically.
    isPaused = true;
  }
  // Load Fragment
  public void loadFragment(Fragment fragment) {
    // This needs an attached fragment so getActivity() is non-null. It swaps the given fragment
    // into content_main.
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }
}
