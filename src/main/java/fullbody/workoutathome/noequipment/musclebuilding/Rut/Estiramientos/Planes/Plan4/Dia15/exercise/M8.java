/*
 * Runs a timed screen for one exercise of Dia15. onCreateView reads the exercise-08 name,
 * description, gif and video from Dia15's static fields, shows them, and starts a countdown of
 * Dia15.timeSerie seconds that drives a text readout and a rotated progress bar. Pausing only sets
 * isPaused, and the running timer then cancels itself on its next tick while timeRemaining keeps
 * the last value it saw; the continue button builds a fresh timer from that value. When a timer
 * finishes, onCountdownFinish may whistle and announce the next exercise, then replaces the
 * content with P9. The arrow buttons stop the count and jump to P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P9;

public class M8 extends Fragment {

  /**
   * Filled from Dia15's exercise-08 fields in onCreateView; ejercicioNext comes from the 09 fields
   * and is used only in spoken announcements before moving forward.
   */
  String ejercicio, desc, gif, video, ejercicioNext;
  private GifImageView gifImageView;
  /**
   * Assigned near the end of onCreateView, after the listeners are wired; the listeners read this
   * field when clicked, so they use the manager created there.
   */
  private TTSManager ttsManager = null;

  private ProgressBar progressBar;
  private TextView textView;
  private SharedPreferences sharedPref;
  /**
   * Seconds per set, parsed from Dia15.timeSerie; every timer also uses it as the base of the
   * progress divisor.
   */
  private int duration;

  /**
   * Set by the info bar, pause, both arrows and onPause; only the continue button clears it, so
   * returning to the screen never resumes the count by itself.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Last remaining time written by a tick that was neither paused nor cancelled; it stays 0 until
   * the first such tick runs.
   */
  private long timeRemaining = 0;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_clase_ejercicio , container, false);

    ejercicio = Dia15.ejercicio08;
    desc = Dia15.desc08;
    gif = Dia15.gif08;
    video = Dia15.video08;
    ejercicioNext = Dia15.ejercicio09;

    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicio);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    String title = ejercicio;
    String description = desc;
    String gifUrl = gif;
    String videoUrl = video;

    ImageView ejer8 = view.findViewById(R.id.ejer8);
    ejer8.setImageResource(R.drawable.ic_tool_8);

    // Configura el tamaño de la imagen
    ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
    layoutParams.height = 100; // 100 píxeles

    /** barra de ejercicio **/

    // añado listener desc a la barra de ejercicios
    LinearLayout infoButton = view.findViewById(R.id.info);
    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;
        Intent descript = new Intent(getContext(), DetailActCls.class);
        descript.putExtra("titulo", title);
        descript.putExtra("desc", description);
        descript.putExtra("gif", gifUrl);
        descript.putExtra("video", videoUrl);
        startActivity(descript);
      }
    });

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
    // aborts view creation.
    duration = Integer.parseInt(Dia15.timeSerie);

    //continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    // Clears both flags and restarts the gif before creating a new timer.
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;

        // A new timer is built on each press because the earlier one cancelled itself once it saw
        // the pause flag. Example: paused with 12000 ms left of a 30 s set, this timer counts down
        // from 12000 and the bar resumes at 40.
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            // Any timer still alive checks the shared flags on each tick, so a pause or arrow
            // press stops it within one tick.
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              int progress = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progress);

              // Actualiza el tiempo restante
              timeRemaining = millisUntilFinished;
            } else {
              // Si está pausado o fue cancelado, no actualiza nada
              cancel();
            }
          }
          @Override
          public void onFinish() {
            onCountdownFinish();
          }
        };

        countDownTimer.start();

        //if voz weiter
        boolean obtenerVoz = sharedPref.getBoolean("voz",true);
        // The 'voz' preference defaults to true, so speech is on unless false has been stored.
        if(obtenerVoz == true){
          String speak = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(speak);
        }
      }
    });

    //pausa
    ImageView pausa = view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();

        //if voz pausa
        boolean obtenerVoz = sharedPref.getBoolean("voz",true);
        if(obtenerVoz == true){
          String speak = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(speak);
        }
        // Only the flag is set here; the running timer notices it and cancels on its next tick.
        isPaused = true;
      }
    });

    ImageView leftRequestImg = view.findViewById(R.id.left);
    leftRequestImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         // Setting both flags makes the live timer call cancel on its next tick instead of
         // updating views that are being replaced.
         isPaused = true;
         isCanceled = true;
        //if ejercicio
        boolean obtenerVoz = sharedPref.getBoolean("voz",true);
        if(obtenerVoz == true){
          String speak1= getResources().getString(R.string.pausa);
          // Speaks the pausa string followed by the current exercise name, then swaps in a new P8.
          String speak2 = ejercicio;
          String speak = speak1 + speak2;
          ttsManager.initQueue(speak);
        }

          P8 pit = new P8();
          loadFragment(pit);
      }
    });

    ImageView rightRequestImg = view.findViewById(R.id.right);
    rightRequestImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
          isPaused = true;
          isCanceled = true;
        //if ejercicio
        boolean obtenerVoz = sharedPref.getBoolean("voz",true);
        if(obtenerVoz == true){
          String speak1= getResources().getString(R.string.pausa);
          // Speaks the following exercise name, the same phrase onCountdownFinish uses, before
          // showing P9.
          String speak2 = ejercicioNext;
          String speak = speak1 + speak2;
          ttsManager.initQueue(speak);
        }

        P9 pse = new P9();
        loadFragment(pse);
      }
    });
    //fin barra

    /**inicio de progress bar**/

    // Obtén una referencia a la ProgressBar desde tu archivo XML o código

    progressBar = view.findViewById(R.id.progressBar);
    // Gira la progress bar 180 grados
    progressBar.setRotation(180);

    // Obtén una referencia al TextView en tu archivo XML o código
    textView = view.findViewById(R.id.timer);

    // Inicializar el TTSManager
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Crea una instancia de CountDownTimer que se ejecutará durante el tiempo especificado
    long totalMillis = duration * 1000; // Convierte segundos a milisegundos

    // The first timer covers the whole set and starts as soon as the view is built; totalMillis is
    // duration*1000, so 30 s gives 30000 ms.
    CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          // Scales remaining time against the full set: with duration 30 the divisor is 300, so
          // 30000 ms gives 100, 15000 gives 50 and 299 gives 0. The readout above truncates, so
          // 29999 ms shows 29.
          int progress = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(progress);

          // Actualiza el tiempo restante
          timeRemaining = millisUntilFinished;
        } else {
          // Si está pausado o fue cancelado, no actualiza nada
          cancel();
        }
      }



      @Override
      public void onFinish() {
        // Cuenta regresiva completada
        onCountdownFinish();
      }
    };

    // Inicia la cuenta regresiva
    countDownTimer.start();

    return view;
  }


  @Override
  public void onStart() {
    super.onStart();
    // Restarts only the gif; the countdown stays paused until continue is pressed.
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
    // Leaving the screen pauses the count, so the timer cancels itself on its next tick.
    isPaused = true;
  }


  /**
   * Common end step for the initial timer and every continue timer. It resets the bar, whistles
   * when 'pito' is set (default true), announces the next exercise when 'voz' is set, and then
   * advances.
   */
  private void onCountdownFinish() {

    // Restablece la barra de progreso a su estado inicial
    progressBar.setProgress(0);

    if (sharedPref.getBoolean("pito", true)) {
      SoundPool.playWhistle(getContext());
    }

    //if ejercicio
    boolean obtenerVoz = sharedPref.getBoolean("voz", true);
    if (obtenerVoz) {
      String speak1 = getResources().getString(R.string.pausa);
      String speak = speak1 + ejercicioNext;
      ttsManager.initQueue(speak);
    }

    // Moves forward to P9, the same target as the right arrow.
    loadFragment(new P9());
  }

  // Método para cargar un fragmento en el contenedor de fragmentos
  public void loadFragment(Fragment fragment) {
    // Replaces whatever occupies content_main without adding a back-stack entry, so back does not
    // return here. getActivity() must be non-null, so this must run while the fragment is
    // attached.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
