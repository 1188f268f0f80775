/*
 * Runs the last timed exercise of the sequence. Its data comes from Dia07's fifteenth exercise
 * fields. As in the other steps, the countdown of Dia07.timeSerie seconds updates a label and a
 * progress bar. Pause, info and onPause raise a flag that makes the running timer cancel itself,
 * and continue starts a new timer from timeRemaining. There is no next exercise here: the right
 * button is hidden, and the end of the countdown shows and speaks the end text, then loads MFinal,
 * while left reloads P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia07.p.P15;

public class M15 extends Fragment {

  private ProgressBar progressBar;
  private TextView textView;
  private GifImageView gifImageView;
  private int duration;
  private TTSManager ttsManager = null;
  private boolean isPaused = false;
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last unpaused tick; the continue button uses this as the new timer's
   * length.
   */
  private long timeRemaining = 0;
  private SharedPreferences sharedPref;
  String ejercicio;
  String desc;
  String gif;
  String video;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
    // Static Dia07 values are copied at view creation; with no following exercise, no next name is
    // read.
    ejercicio = Dia07.ejercicio15;
    desc = Dia07.desc15;
    gif = Dia07.gif15;
    video = Dia07.video15;
    TextView title = root.findViewById(R.id.titulo);
    title.setText(ejercicio);
    gifImageView = root.findViewById(R.id.gifImageView);
    // Glide fills the view in the background, so the animation may show up after onCreateView
    // returns.
    Glide.with(this).load(gif).into(gifImageView);
    // Captured by the info listener and sent to the detail screen as extras.
    final String titu = ejercicio;
    final String des = desc;
    final String g = gif;
    final String v = video;

        /* Boton info

     */

    ImageView imageView = root.findViewById(R.id.ejer15);
    imageView.setImageResource(R.drawable.ic_tool_8);
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    // Pixel height placed on the current LayoutParams, taking effect at first layout.
    params.height = 100;
    LinearLayout info = root.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      public void onClick(View view) {
        gifImageView.stopAnimation();
        // Pauses the countdown while details are shown; continue is needed afterwards.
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
    // Seconds for this exercise; parseInt throws when the text is not an integer.
    duration = Integer.parseInt(Dia07.timeSerie);

    ImageView buton_continue = root.findViewById(R.id.continuar);
    buton_continue.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        // Resumes from the last saved remainder, e.g. 4,700 ms left runs another 4,700 ms.
        CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

          @Override
          public void onTick(long tiempoRestante) {
            if (!isPaused && !isCanceled) {
              textView.setText(String.valueOf(tiempoRestante / 1000));
              // With duration 40, remaining 10,000 ms gives 10000/400 = 25 percent.
              int progress = (int) (tiempoRestante / (duration * 10));
              progressBar.setProgress(progress);
              timeRemaining = tiempoRestante;
            } else {
              // A pause takes effect at the next 100 ms tick, which leaves timeRemaining at the
              // last unpaused value.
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
          // ttsManager is assigned later in onCreateView, before any click is handled.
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

        /* Boton izquierda

     */

    ImageView buton_left = root.findViewById(R.id.left);
    buton_left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        isPaused = true;
        // The cancel flag keeps the current timer from reaching onFinish and loading MFinal after
        // P15 has replaced this fragment.
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String key = getResources().getString(R.string.pausa);
          String key2 = ejercicio;
          // Queues the pausa string followed directly by this exercise's name.
          ttsManager.initQueue(key+key2);
        }
        loadFragment(new P15());
      }

    });

        /* Boton derecha

     */

    ImageView buton_right = root.findViewById(R.id.right);
    // Hidden and left without a listener, since this step has no following exercise.
    buton_right.setVisibility(View.GONE);

    progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
    // The bar is rotated half a turn, so it is drawn reversed.
    progressBar.setRotation(180);
    textView = root.findViewById(R.id.timer);


    ttsManager = new TTSManager();
    // Ready before the first timer and before any click, since all voice cues go through it.
    ttsManager.init(getContext());

    // Starting countdown of duration*1000 ms, ticking every 100 ms.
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
    // Resuming the host does not clear this flag; the countdown stays stopped until continue.
    isPaused = true;
  }

  /**
   * End of the last step: the bar goes to 0, the label shows the end string and the animation
   * stops, then optional whistle and spoken end cue, then MFinal replaces this fragment.
   */
  private void onCountdownFinish() {
    progressBar.setProgress(0);
    textView.setText(R.string.end);
    gifImageView.stopAnimation();
    if(sharedPref.getBoolean("pito", true)) {
      SoundPool.playWhistle(getContext());
    }
    if (sharedPref.getBoolean("voz", true)) {
      String key = getResources().getString(R.string.end);
      ttsManager.initQueue(key);
    }
    loadFragment(new MFinal());
  }

    /**
     * Carga un nuevo fragmento en el contenedor de fragmentos.
     * @param fragment El nuevo fragmento a cargar.
     */

  public void loadFragment(Fragment fragment) {
    // getActivity() is null once detached, so this must run while the fragment is attached.
    FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }


}
