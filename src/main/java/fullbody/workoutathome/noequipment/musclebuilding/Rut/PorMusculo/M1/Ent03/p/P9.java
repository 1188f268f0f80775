package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M9;

/**
 * Rest screen shown before exercise M9. It counts down the pause time from M1_3Activity, then
 * opens M9. Back goes to M8 and next skips straight to M9.
 */
public class P9 extends Fragment {

  private SharedPreferences sharedPref;
  String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
  private int duration;
  private ProgressBar progressBar;
  private TextView textView;
  private TTSManager ttsManager = null;
  private boolean isPaused = false;
  private boolean isCanceled = false;
  private long timeRemaining = 0;
  private GifImageView gifImageView;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // get exercise data
    ejercicio0Name = M1_3Activity.ejercicio08;
    ejercicioName = M1_3Activity.ejercicio09;
    ejercicioDesc = M1_3Activity.desc09;
    ejercicioGif = M1_3Activity.gif09;
    ejercicioVideo = M1_3Activity.video09;

    // set name
    TextView name = view.findViewById(R.id.titulo);
    name.setText(ejercicioName);

    //set gif
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // set icon
    ImageView rigch = view.findViewById(R.id.ejer9);
    rigch.setImageResource(R.drawable.ic_ejercicios);
    int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
    rigch.setColorFilter(color, PorterDuff.Mode.SRC_IN); // establecer el filtro de color en la imagen
    int desiredHeight = 100;
    ViewGroup.LayoutParams layoutParams = rigch.getLayoutParams();
    layoutParams.height = desiredHeight;

    // datos para la pantalla de detalle
    String titu = ejercicioName;
    String des = ejercicioDesc;
    String g = ejercicioGif;
    String v = ejercicioVideo;
    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view2) {
        gifImageView.stopAnimation();
        // Opening the detail screen pauses the countdown, so it does not finish in the background.
        isPaused = true;

        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titu);
        intent.putExtra("desc", des);
        intent.putExtra("gif", g);
        intent.putExtra("video", v);
        startActivity(intent);
      }
    });

    // Localizar TextView
    TextView pausatext = view.findViewById(R.id.textPausa);
    pausatext.setText(R.string.preparate);

    // Recoger preferencias de TTS y pito
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Conseguir tiempo de PAUSA
    duration = Integer.parseInt(M1_3Activity.timePause);

    // Localizar la ProgressBar, voy a rotar 180 para que vaya al revez
    progressBar = view.findViewById(R.id.progressBar);
    // Rotating the bar makes the shrinking value drain from the other end.
    progressBar.setRotation(180f);
    textView = view.findViewById(R.id.timer);

    // Inicializar TTS
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // PAUSE cuenta hacia atras*
    long pausetime = duration * 1000;

    // boton PAUSA
    ImageView pause = view.findViewById(R.id.pausa);
    pause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();
        isPaused = true;

        // TTS
        if (sharedPref.getBoolean("voz", true)) {
          String sn_pause = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(sn_pause);
        }
      }
    });

    // boton LEFT (moverse hacia atras)
    ImageView back = view.findViewById(R.id.left);
    back.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        // Without this flag the running timer would keep ticking and its onFinish would load M9 on
        // top of M8.
        isCanceled = true; // Establecer el indicador para detener el contador

        // TTS
        if (sharedPref.getBoolean("voz", true)) {
          String ejercicio0 = ejercicio0Name;
          ttsManager.initQueue(ejercicio0);
        }

        //ir a anterior clase
        loadFragment(new M8());
      }
    });

    // boton RIGHT (moverse hacia adelante)
    ImageView next = view.findViewById(R.id.right);
    next.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        // Cancels the running timer so its onFinish does not load a second M9 after this one.
        isCanceled = true; // Establecer el indicador para detener el contador

        // TTS
        if (sharedPref.getBoolean("voz", true)) {
          String ejercicio = ejercicioName;
          ttsManager.initQueue(ejercicio);
        }
        //ir a prox clase
        loadFragment(new M9());
      }
    });

    //boton CONTINUAR
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // TTS
        if (sharedPref.getBoolean("voz", true)) {
          String sn_weiter = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(sn_weiter);
        }

        // Continuar desde donde se quedo
        gifImageView.startAnimation();
        isPaused = false;// Resetear flag
        // Resetear flag
        isCanceled = false;
        // Empezar a contar desde donde se dejo
        long remainingMillis = timeRemaining;
        // A fresh timer starts from the last saved remaining time, because a cancelled timer
        // cannot be restarted. The old timer stops itself on its next tick once a flag was set.
        new CountDownTimer(remainingMillis, 100) {
          public void onTick(long millisUntilFinished) {
            // The flags are only checked here, so after a pause or cancel one more tick can still
            // arrive before cancel() runs.
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Turns remaining time into a percentage. Example: duration 30 and 15000 ms left
              // gives 15000 / 300 = 50. Duration must not be zero.
              int progress = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progress);

              // Y guardo el tiempo para continuar si fuera PAUSA
              timeRemaining = millisUntilFinished;
            } else {
              // Pausar el CountDownTimer
              cancel();
            }  }
          public void onFinish() {
            loadFragment(new M9());
          }
        }.start();
      }
    });

    // PAUSA pasa solo
    new CountDownTimer(pausetime, 100) {
      public void onTick(long millisUntilFinished) {
        // Pausing does not stop this timer directly. It cancels itself on the first tick after
        // isPaused or isCanceled is set, and the saved timeRemaining is then used by Continuar.
        if (!isPaused && !isCanceled) {
          // Actualizar el TextView y la ProgressBar
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          // Same percentage as in the resumed timer. Example: duration 20 and 5000 ms left gives
          // 5000 / 200 = 25.
          int progress = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(progress);

          // Y guardo el tiempo para continuar si fuera PAUSA
          timeRemaining = millisUntilFinished;
        } else {
          // Pausar el CountDownTimer
          cancel();
        }
      }

      public void onFinish() {
        // Pito de salida, IF pito prefs es TRUE
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        // TTS IF voz prefs es TRUE
        if (sharedPref.getBoolean("voz", true)) {
          String ejercicio = ejercicioName;
          ttsManager.initQueue(ejercicio);
        }

        // bring back progressBar a 0.
        progressBar.setProgress(0);

        // ir cuando termina PAUSA hacia EJERCICIO
        loadFragment(new M9());
      }
    }.start();

    return view;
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
    // Leaving the screen only pauses the countdown. It resumes only through the Continuar button.
    isPaused = true;
  }

  public void loadFragment(Fragment fragment) {
    // cargar fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    // replace the content with new Fragment
    transaction.replace(R.id.content_main, fragment);
    transaction.commit(); // save the changes
  }
}
