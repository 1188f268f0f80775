package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for one timed exercise of the day. It runs a countdown for the series length, then
 * replaces itself with P10, the rest page before the next exercise.
 */
public class M9 extends Fragment {
  /**
   * Shows whole seconds left and is written by whichever timer is ticking.
   */
  private TextView textView;
  private ProgressBar progressBar;
  /**
   * Stays null until near the end of onCreateView, so nothing before that point may speak.
   */
  private TTSManager ttsManager = null;
  /**
   * Both timers check these flags on every tick. Setting either one makes the running timer cancel
   * itself on its next tick, up to 100 ms later.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Time left at the last tick. Continuing restarts from this value, so it is 0 if no tick has run
   * yet.
   */
  private long timeRemaining = 0L;
  /**
   * Series length in seconds, read from Dia05ActTime.timeSerie. It sets the start time in
   * milliseconds and is also the divisor for the progress value.
   */
  private int duration;
  private SharedPreferences sharedPref;
  private GifImageView gifImageView;
  /**
   * These are read from Dia05ActTime's slot-9 fields. ejercicioNext comes from slot 10 and is
   * spoken when moving forward.
   */
  String ejercicio, desc, gif, video, ejercicioNext;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // attachToRoot is false because the fragment manager adds the view to the container itself.
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

    // obtener datos del ejercicio
    ejercicio = Dia05ActTime.ejercicio09;
    desc = Dia05ActTime.desc09;
    gif = Dia05ActTime.gif09;
    video = Dia05ActTime.video09;

    ejercicioNext = Dia05ActTime.ejercicio10;

    // mostrar el título del ejercicio
    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicio);

    // inicializar el gifImageView y cargar el gif
    gifImageView = view.findViewById(R.id.gifImageView);
    // Glide.with(this) ties the load to this fragment's lifecycle, so the load stops if the
    // fragment goes away first.
    Glide.with(this).load(gif).into(gifImageView);

    // Local copies are made so the info click listener can capture them.
    String tit = ejercicio, des = desc, gif2 = gif, vid=video;


    ImageView icon = view.findViewById(R.id.ejer9);
    icon.setImageResource(R.drawable.ic_tool_8);
    // The value is in pixels, not dp.
    icon.getLayoutParams().height = 100;

    // para acceder a la información del ejercicio
    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        // This pauses the countdown while the detail screen is shown. Continuing resumes from
        // timeRemaining.
        isPaused = true;
        // DetailActCls gets the exercise under the keys titulo, desc, gif and video.
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", tit);
        intent.putExtra("desc", des);
        intent.putExtra("gif", gif2);
        intent.putExtra("video", vid);
        startActivity(intent);
      }
    });

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // Obtener la duración de la serie
    duration = Integer.parseInt(Dia05ActTime.timeSerie);

    // para continuar con el ejercicio
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        // A new timer is started from the saved time rather than the full duration. The old timer
        // has already cancelled itself on seeing isPaused.
        long millisInFuture = timeRemaining;
        long countDownInterval = 100L;

        // This timer repeats the tick logic of the first one, so a change to one must be made in
        // both.
        new CountDownTimer(millisInFuture, countDownInterval) {

          @Override
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) { // Verifica si la variable isPaused o isCanceled es true
              cancel(); // Detiene el contador
            } else {
              // Integer division truncates, so 2900 ms left shows 2, and the final stretch shows
              // 0.
              textView.setText(String.valueOf(millisUntilFinished/1000));
              // Refrescar el progressBar
              int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
              // Example with duration 30: 30000 ms left gives 30000 / 300 = 100, and 15000 ms
              // gives 50, so the value falls from 100 toward 0.
              progressBar.setProgress(progress);

              // Guardar el tiempo restante
              timeRemaining = millisUntilFinished;
            }
          }

          @Override
          public void onFinish() {
            onCountdownFinish();
          }
        }.start();
        // Voice prompts are on unless the "voz" preference has been set to false.
        if (sharedPref.getBoolean("voz", true) == true) {
          String mensaje = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(mensaje);
        }
      }
    });


    // para pausar
    ImageView pausa = view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("voz", true) == true) {
          String voz = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(voz);
        }
        // Pausing keeps timeRemaining, so continuar picks up from the last tick.
        isPaused = true;
      }
    });

    // volver a la pausa anterior
    ImageView left = view.findViewById(R.id.left);
    // Back goes to P9, the rest page before this exercise. It announces this exercise, not the
    // next one.
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        P9 pausePage10 = new P9();
        isPaused = true;
        // isCanceled stops the timer before the fragment is replaced, so it never reaches onFinish
        // on a detached fragment.
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true) == true) {
          String pausa = getResources().getString(R.string.pausa);
          String ejercicioJ = ejercicio;
          ttsManager.initQueue(pausa + ejercicioJ);
        }
        loadFragment(pausePage10);
      }
    });

    // siguiente
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        P10 pausePage11 = new P10();
        // As with back, both flags stop the timer before P10 replaces this screen.
        isPaused = true;
        isCanceled = true;
        // Skipping forward announces the same next exercise as finishing the countdown does.
        if (sharedPref.getBoolean("voz", true) == true) {
          String pausa = getResources().getString(R.string.pausa);
          String ejercicioJ = ejercicioNext;
          ttsManager.initQueue(pausa + ejercicioJ);
        }
        loadFragment(pausePage11);
      }
    });

    // progressBar and textView are set here, before the first timer starts below, because every
    // tick writes to them.
    progressBar = view.findViewById(R.id.progressBar);
    // The bar is rotated so it drains from the opposite end as progress falls.
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);

    // inicia la voz
    ttsManager = new TTSManager();
    // This runs after the listeners are set, but before any click can arrive, so ttsManager is set
    // when they use it.
    ttsManager.init(getContext());

    // Iniciar la cuenta atrás con la duración completa de la serie
    long millisInFuture = duration * 1000;
    long countDownInterval = 100L;

    // Example: a timeSerie of "30" gives 30000 ms at one tick every 100 ms, which is about 300
    // ticks.
    new CountDownTimer(millisInFuture, countDownInterval) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) { // Verifica si la variable isPaused o isCanceled es true
          cancel(); // Detiene el contador
        } else {
          textView.setText(String.valueOf(millisUntilFinished/1000));
          // Refrescar el progressBar
          int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
          progressBar.setProgress(progress);

          // Guardar el tiempo restante
          timeRemaining = millisUntilFinished;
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
    // Reanudar la animación del GIF
    gifImageView.startAnimation();
  }

  @Override
  public void onStop() {
    super.onStop();
    // Detener la animación del GIF
    gifImageView.stopAnimation();
  }

  @Override
  public void onPause() {
    super.onPause();
    // Detener la animación del GIF
    gifImageView.stopAnimation();
    // Leaving the screen freezes the countdown. Nothing restarts it until "continuar" is pressed.
    isPaused = true;
  }

  /**
   * This runs when the countdown ends. It plays a whistle if "pito" is on (the default), announces
   * the next exercise, then moves to P10.
   */
  private void onCountdownFinish() {
    progressBar.setProgress(0);                                     // Establecer el progressBar en 0
    // The whistle plays before the voice prompt is queued.
    if (sharedPref.getBoolean("pito", true) == true) {
      SoundPool.playWhistle(getContext());
    }
    if (sharedPref.getBoolean("voz", true) == true) {
      String pausa = getResources().getString(R.string.pausa);
      String ejercicioJ = ejercicioNext;
      ttsManager.initQueue(pausa + ejercicioJ);
    }
    // The prompts above use getResources() and getContext(), so they run before loadFragment swaps
    // this fragment out.
    P10 pausePage11 = new P10();
    loadFragment(pausePage11);
  }

  /**
   * This replaces whatever is in content_main. It needs the fragment to be attached, because
   * getActivity() is used.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fm = getActivity().getSupportFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.replace(R.id.content_main, fragment);
    // commit() only schedules the replace. It takes effect on the main thread after this call
    // returns.
    ft.commit();
  }
}
