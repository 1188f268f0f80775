/*
 * Runs one timed exercise step. It reads this exercise's title, description, animation and video
 * reference from static fields of Dia07, plays the animation, and counts down Dia07.timeSerie
 * seconds on a label and a progress bar. Pause, info and onPause only set isPaused. The running
 * timer notices the flag on its next tick, cancels itself and keeps the last remaining time in
 * timeRemaining, from which the continue button starts a fresh timer. The left button, the right
 * button and the end of the countdown replace this fragment in content_main with P13 or P14, with
 * spoken and whistle cues switched by the "voz" and "pito" preferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P14;

public class M13 extends Fragment {

  private ProgressBar progressBar;
  private TextView textView;
  private GifImageView gifImageView;
  private int duration;
  private TTSManager ttsManager = null;
  /**
   * These two flags are shared by every timer this fragment creates and by the click listeners; a
   * timer that finds either one set cancels itself on its next tick.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last unpaused tick; it starts at 0 and becomes the length of the
   * timer built by the continue button.
   */
  private long timeRemaining = 0;
  private SharedPreferences sharedPref;
  String ejercicio;
  String desc;
  String gif;
  String video;
  String ejercicioNext;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // Values come from Dia07's static fields each time the view is created, so the screen shows
    // whatever those fields hold at that moment.
    ejercicio = Dia07.ejercicio13;
    desc = Dia07.desc13;
    gif = Dia07.gif13;
    video = Dia07.video13;
    ejercicioNext = Dia07.ejercicio14;
    TextView title = root.findViewById(R.id.titulo);
    title.setText(ejercicio);
    gifImageView = root.findViewById(R.id.gifImageView);
    // Glide loads the image in the background, so the animation may appear after this method has
    // returned.
    Glide.with(this).load(gif).into(gifImageView);

    // Local copies that the info listener captures for the detail screen's extras.
    final String titu = ejercicio;
    final String des = desc;
    final String g = gif;
    final String v = video;

    ImageView imageView = root.findViewById(R.id.ejer13);
    imageView.setImageResource(R.drawable.ic_tool_8);
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    // Height is in pixels and is written into the existing LayoutParams before the first layout,
    // which then uses it.
    params.height = 100;
    LinearLayout info = root.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.stopAnimation();
        // Stops the countdown while the detail screen is open; it resumes only through the
        // continue button.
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
    // Seconds per exercise; a value that is not a whole number makes parseInt throw, and the view
    // is never returned.
    duration = Integer.parseInt(Dia07.timeSerie);

    ImageView buton_continue = root.findViewById(R.id.continuar);
    buton_continue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        // Restarts from the saved remainder, e.g. paused at 12,400 ms it runs another 12,400 ms,
        // ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long tiempoRestante) {
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(tiempoRestante / 1000));
              // Remaining ms divided by duration*10 gives a percent: with duration 30, 15,000 ms
              // gives 15000/300 = 50, and the full 30,000 ms gives 100.
              int progress = (int) (tiempoRestante / (duration * 10));
              progressBar.setProgress(progress);
              timeRemaining = tiempoRestante;
            } else {
              // The stop happens here, not in the click handler, so a pause lands up to one tick
              // late and timeRemaining keeps the last unpaused value.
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
          // ttsManager is read at click time, after onCreateView has assigned it further down.
          ttsManager.initQueue(key);
        }
      }
    });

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

    ImageView buton_left = root.findViewById(R.id.left);
    buton_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.pausa);
          String key2 = ejercicio;
          // The pausa string and the current exercise name are joined with no separator before
          // being queued.
          ttsManager.initQueue(key+key2);
        }
        // Both flags are set first, so the running timer cancels itself on its next tick instead
        // of running on after the replacement.
        loadFragment(new P13());
      }
    });

    ImageView buton_right = root.findViewById(R.id.right);
    buton_right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.pausa);
          String key2= ejercicioNext;
          ttsManager.initQueue(key+key2);
        }
        loadFragment(new P14());
      }
    });

    progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    // Rotated half a turn, so the bar is drawn reversed within its slot.
    progressBar.setRotation(180);
    textView = root.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    // Assigned before any click can arrive, since every spoken cue calls initQueue on it.
    ttsManager.init(getContext());

    // First countdown, started as soon as the view is built: duration seconds converted to
    // milliseconds, ticking every 100 ms.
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
    // Animation follows visibility: it starts in onStart and stops in onStop.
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
    // Only the flag is set; returning to the fragment does not restart the countdown, the continue
    // button does.
    isPaused = true;
  }

  /**
   * End step shared by both timers: empties the bar, optionally whistles and announces the next
   * exercise, then moves to P14 just as the right button does.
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
    loadFragment(new P14());
  }

    /*
     Este método carga un nuevo fragmento.
     */

  public void loadFragment(Fragment fragment) {
    // getActivity() is null once the fragment is detached, so this needs an attached fragment.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }


}
