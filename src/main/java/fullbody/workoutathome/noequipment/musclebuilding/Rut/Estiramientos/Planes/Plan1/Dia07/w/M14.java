/*
 * Shows one timed exercise step between P14 and P15. It takes the exercise's texts, animation and
 * video from Dia07's static fields and the next exercise's name from ejercicio15. It then counts
 * down Dia07.timeSerie seconds, updating a label and a progress bar every 100 ms. Pause, info and
 * onPause raise isPaused, which the active timer turns into a cancel on its next tick, keeping
 * timeRemaining. Continue starts a new timer from that value. Left goes to P14, while right or the
 * end of the countdown goes to P15, with optional voice and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P15;

public class M14 extends Fragment {

  private ProgressBar progressBar;
  private TextView textView;
  private GifImageView gifImageView;
  private int duration;
  private TTSManager ttsManager = null;
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Last unpaused remainder in milliseconds; 0 until the first tick, and the start value for any
   * resumed timer.
   */
  private long timeRemaining = 0;
  private SharedPreferences sharedPref;
  String ejercicio;
  String desc;
  String gif;
  String video;
  /**
   * Name of the following exercise, spoken when moving forward.
   */
  String ejercicioNext;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // Read from Dia07 at view creation, so later changes to those static fields do not reach an
    // existing view.
    ejercicio = Dia07.ejercicio14;
    desc = Dia07.desc14;
    gif = Dia07.gif14;
    video = Dia07.video14;
    ejercicioNext = Dia07.ejercicio15;
    TextView title = root.findViewById(R.id.titulo);
    title.setText(ejercicio);
    gifImageView = root.findViewById(R.id.gifImageView);
    // Loaded asynchronously by Glide into the animated view.
    Glide.with(this).load(gif).into(gifImageView);
    // Captured by the anonymous info listener and passed on as intent extras.
    final String titu = ejercicio;
    final String des = desc;
    final String g = gif;
    final String v = video;

    ImageView imageView = root.findViewById(R.id.ejer14);
    imageView.setImageResource(R.drawable.ic_tool_8);
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    // Pixel height set on the existing LayoutParams; it applies when the view is first laid out.
    params.height = 100;
    LinearLayout info = root.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        gifImageView.stopAnimation();
        // Opening details pauses the countdown; returning alone does not resume it.
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titu);
        intent.putExtra("desc", des);
        intent.putExtra("gif", g);
        intent.putExtra("video", v);
        startActivity(intent);
      }
    });

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Countdown length in seconds; non-numeric text throws NumberFormatException from parseInt.
    duration = Integer.parseInt(Dia07.timeSerie);

    ImageView buton_continue = root.findViewById(R.id.continuar);
    buton_continue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(android.view.View view) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        // A new timer built on timeRemaining, so a countdown paused at 8,300 ms resumes for 8,300
        // ms.
        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

          @Override
          public void onTick(long tiempoRestante) {
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(tiempoRestante / 1000));
              // Percent left: with duration 20, remaining 5,000 ms gives 5000/200 = 25.
              int progress = (int) (tiempoRestante / (duration * 10));
              progressBar.setProgress(progress);
              timeRemaining = tiempoRestante;
            } else {
              // Cancel is driven by the flags, so every timer, including the first one, stops
              // itself at its next tick after a pause.
              cancel();
            }
          }

          @Override
          public void onFinish() {
            onCountdownFinish();
          }
        };
        timer.start();
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.sn_weiter);
          // Safe to use here because ttsManager is assigned later in onCreateView, before any
          // click can be handled.
          ttsManager.initQueue(key);
        }
      }
    });

        /* Boton pausar

     */

    ImageView buton_pause = root.findViewById(R.id.pausa);
    buton_pause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(key);
        }
        isPaused = true;
      }
    });

        /* Boton izquierda

     */

    ImageView buton_left = root.findViewById(R.id.left);
    buton_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isPaused = true;
        // The cancel flag stops the active timer before this fragment is replaced, so its onFinish
        // never loads P15 on top of P14.
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.pausa);
          String key2 = ejercicio;
          // Repeats the current exercise name after the pausa string, with nothing between them.
          ttsManager.initQueue(key+key2);
        }
        loadFragment(new P14());
      }

    });

        /* Boton derecha

     */

    ImageView buton_right = root.findViewById(R.id.right);
    buton_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.pausa);
          String key2= ejercicioNext;
          // Announces the next exercise, the same cue onCountdownFinish gives.
          ttsManager.initQueue(key+key2);
        }
        loadFragment(new P15());
      }
    });


    progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    // Half-turn rotation draws the bar reversed.
    progressBar.setRotation(180);
    textView = root.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    // Set up before the first timer starts, because every voice cue calls initQueue.
    ttsManager.init(getContext());

    // Initial countdown: duration*1000 ms with 100 ms ticks, started once the bar and label are
    // bound, since onTick writes to both.
    CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {

      public void onTick(long tiempoRestante) {
        if (!isPaused && !isCanceled ) {
          textView.setText(String.valueOf(tiempoRestante / 1000));
          int progress = (int) (tiempoRestante / (duration * 10));
          progressBar.setProgress(progress);
          timeRemaining = tiempoRestante;
        } else {
          cancel();
        }
      }

      public void onFinish() {
        onCountdownFinish();
      }
    };

    timer.start();

    return root;

  }

  @Override
  public void onStart() {
    super.onStart();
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
    // The countdown stays stopped after the host resumes until continue is pressed.
    isPaused = true;
  }

  /**
   * Runs when a timer reaches zero unpaused: sets the bar to 0, plays the whistle if "pito" is on,
   * speaks the next name if "voz" is on, then loads P15.
   */
  private void onCountdownFinish() {
    progressBar.setProgress(0);
    if(sharedPref.getBoolean("pito", true)) {
      SoundPool.playWhistle(getContext());
    }
    if (sharedPref.getBoolean("voz", true)) {
      String key = getResources().getString(R.string.pausa);
      String key2= ejercicioNext;
      ttsManager.initQueue(key+key2);
    }
    loadFragment(new P15());
  }

  public void loadFragment(Fragment fragment) {
    // Requires the fragment to be attached, as getActivity() is null otherwise.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }


}
