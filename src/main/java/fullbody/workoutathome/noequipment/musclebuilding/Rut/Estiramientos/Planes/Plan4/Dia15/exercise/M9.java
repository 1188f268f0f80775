/*
 * Runs a timed screen for one exercise of Dia15. onCreateView copies the exercise-09 fields from
 * Dia15, shows the title and gif, and starts a countdown of Dia15.timeSerie seconds that updates a
 * seconds label and a rotated progress bar. Every timer checks the shared isPaused and isCanceled
 * flags on each tick and cancels itself once either is set. It also records the remaining time so
 * the continue button can start a new timer from that point. When a timer runs out,
 * onCountdownFinish optionally whistles and speaks the next exercise, then loads P10. The arrows
 * jump to P9 or P10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p.P9;

public class M9 extends Fragment {
  /**
   * Read from Dia15 on each view creation; ejercicioNext holds the exercise-10 name and is only
   * spoken.
   */
  String ejercicio, desc, gif, video, ejercicioNext;
  private GifImageView gifImageView;
  /**
   * Stays null until the end of onCreateView; the click listeners read the field at click time, so
   * they get the initialized manager.
   */
  private TTSManager ttsManager = null;

  private ProgressBar progressBar;
  private TextView textView;
  private SharedPreferences sharedPref;
  /**
   * Set length in seconds from Dia15.timeSerie, shared by every timer for both the total time and
   * the progress scale.
   */
  private int duration;

  /**
   * Cleared only by the continue button; the info bar, pause, arrows and onPause all set it.
   */
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Updated only by ticks that pass the flag check. It is 0 before the first tick, so a continue
   * timer built then starts from zero.
   */
  private long timeRemaining = 0;
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_clase_ejercicio , container, false);

    // recuperando valores de Dia15
    ejercicio = Dia15.ejercicio09;
    desc = Dia15.desc09;
    gif = Dia15.gif09;
    video = Dia15.video09;
    ejercicioNext = Dia15.ejercicio10;

    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicio);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    String title = ejercicio;
    String description = desc;
    String gifUrl = gif;
    String videoUrl = video;

    ImageView ejer9 = view.findViewById(R.id.ejer9);
    ejer9.setImageResource(R.drawable.ic_tool_8);

    // Configura el tamaño de la imagen
    ViewGroup.LayoutParams layoutParams = ejer9.getLayoutParams();
    layoutParams.height = 100; // 100 píxeles

    /** barra de ejercicio **/

    // añado listener desc a la barra de ejercicios
    LinearLayout infoButton = view.findViewById(R.id.info);
    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        // The countdown is paused before DetailActCls opens. Returning from it leaves the count
        // stopped until continue is pressed.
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
    // NumberFormatException from parseInt would end view creation if timeSerie is not numeric.
    duration = Integer.parseInt(Dia15.timeSerie);

    //continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;

        // The previous timer has cancelled itself, so a new one is built from timeRemaining.
        // Example: stopped with 8000 ms left of a 20 s set, this one runs from 8000 ms and the bar
        // resumes at 40.
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // The divisor is always the full set, not timeRemaining, so a resumed bar continues
              // from where it stopped instead of refilling.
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
        // 'voz' defaults to true when the preference was never stored.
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
        // Flag only; the active timer stops itself on its next tick.
        isPaused = true;
      }
    });

    ImageView leftRequestImg = view.findViewById(R.id.left);
    leftRequestImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Both flags are set so any live timer cancels on its next tick before the content is
        // replaced.
        isPaused = true;
        isCanceled = true;
        //if ejercicio
        boolean obtenerVoz = sharedPref.getBoolean("voz",true);
        if(obtenerVoz == true){
          String speak1= getResources().getString(R.string.pausa);
          // The announcement names the current exercise after the pausa string; then P9 replaces
          // this screen.
          String speak2 = ejercicio;
          String speak = speak1 + speak2;
          ttsManager.initQueue(speak);
        }

        P9 pit = new P9();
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
          // Names the next exercise before loading P10, matching what onCountdownFinish speaks.
          String speak2 = ejercicioNext;
          String speak = speak1 + speak2;
          ttsManager.initQueue(speak);
        }

        P10 ex10 = new P10();
        loadFragment(ex10);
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
    // The manager gets the fragment's context before any click or finish can make it speak.
    ttsManager.init(getContext());

    // Crea una instancia de CountDownTimer que se ejecutará durante el tiempo especificado
    long totalMillis = duration * 1000; // Convierte segundos a milisegundos

    // The initial timer starts immediately for duration*1000 ms, for example 45 s gives 45000 ms.
    CountDownTimer countDownTimer = new CountDownTimer(totalMillis, 100) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          // With duration 45 the divisor is 450: 45000 ms gives 100, 22500 gives 50 and 449 gives
          // 0. Seconds are truncated, so 44999 ms shows 44.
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
    // Only the gif restarts here; isPaused stays set from onPause.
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
    // Pausing here makes the timer cancel on its next tick rather than run on while the screen is
    // not in front.
    isPaused = true;
  }


  /**
   * Reached from the initial timer and from every continue timer. It zeroes the bar, whistles
   * under 'pito' (default true), speaks the next exercise under 'voz', and then advances.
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

    // Same destination as the right arrow.
    loadFragment(new P10());
  }

  // Método para cargar un fragmento en el contenedor de fragmentos
  public void loadFragment(Fragment fragment) {
    // Replaces the content_main container with no back-stack entry and needs the fragment attached
    // so getActivity() is non-null.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
