/*
 * Runs the timed rest screen that comes before the seventh exercise of this routine. It shows that
 * exercise's title and GIF, marks its step icon, and counts down PainEnt03.timePause seconds on a
 * label and a reversed progress bar. The click handlers, lifecycle callbacks and timers share the
 * isPaused and isCanceled flags. A set flag makes the active timer cancel itself on its next tick,
 * while timeRemaining keeps the point that Continue resumes from. The screen goes to M7 when the
 * count ends or Next is pressed, and to M6 on Back.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w.M7;

public class P7 extends Fragment {

  private GifImageView gifImageView;

  private ProgressBar progressBar;
  private TextView textView;
  private int duration;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  private boolean isPaused = false;

  /**
   * Set only when Back or Next replaces this screen, so the old timer stops counting.
   */
  private boolean isCanceled = false;

  /**
   * Updated on every active tick. Continue starts its timer from this value, which is 0 before the
   * first tick.
   */
  private long timeRemaining = 0;

  String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // ejercicio0Name is the previous exercise and is spoken on Back. The rest describe the
    // exercise that this pause leads into.
    ejercicio0Name = PainEnt03.ejercicio06;
    ejercicioName = PainEnt03.ejercicio07;
    ejercicioDesc = PainEnt03.desc07;
    ejercicioGif = PainEnt03.gif07;
    ejercicioVideo = PainEnt03.video07;

    TextView titulo = view.findViewById(R.id.titulo);
    titulo.setText(ejercicioName);

    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    // Highlights this screen's own step marker (ejer7) with a red tint and a 100 px height.
    ImageView ejer = view.findViewById(R.id.ejer7);
    ejer.setImageResource(R.drawable.ic_ejercicios);
    ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ejer.getLayoutParams().height = 100;


    //////Click Info//////
    final String titu = ejercicioName;
    final String des = ejercicioDesc;
    final String g = ejercicioGif;
    final String v = ejercicioVideo;
    LinearLayout linearLayout = view.findViewById(R.id.info);
    linearLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view2) {
        gifImageView.stopAnimation();//detener gif cuando hace click
        // Opening the details pauses the countdown. It only resumes when Continue is pressed.
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titu);
        intent.putExtra("desc", des);
        intent.putExtra("gif", g);
        intent.putExtra("video", v);
        startActivity(intent);
      }
    });

    TextView textPausa = view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate);


    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    // timePause must parse as a positive integer, because ticks divide by duration * 10 and a zero
    // value would fail there.
    duration = Integer.parseInt(PainEnt03.timePause);

    progressBar = view.findViewById(R.id.progressBar);
    // The 180 degree rotation makes the bar drain from the opposite side.
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);

    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // This is the total pause in milliseconds. For example, a timePause of 15 gives 15000.
    final long millisInFuture = duration * 1000;

    ////Boton Pausa////
    ImageView pausa = view.findViewById(R.id.pausa);
    pausa.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation();//detener gif cuando hace click
        isPaused = true;
        if (sharedPref.getBoolean("voz", true)) {
          String sn_pause = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(sn_pause);
        }
      }
    });

    ////Boton Back////
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        // Setting both flags stops the current timer before M6 replaces this screen, so its
        // onFinish cannot also load M7.
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicio0Name);
        }
        Fragment fragment = new M6();
        loadFragment(fragment);
      }
    });

    //Boton Next
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicioName);
        }
        Fragment fragment = new M7();
        loadFragment(fragment);
      }
    });

    //Boton Continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (sharedPref.getBoolean("voz", true)) {
          String sn_weiter = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(sn_weiter);
        }
        gifImageView.startAnimation();
        // Clearing the flags lets the new timer run. The earlier timer has already cancelled
        // itself on a flagged tick.
        isPaused = false;
        isCanceled = false;

        final long millisInFuture = timeRemaining;

        // When this resumed timer ends, it loads M7 directly without the whistle or the spoken
        // exercise name.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

          @Override
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
              // al pausar o cancelar se detiene el contador
              cancel();
            } else {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Maps the time left to a percentage. For example, with duration 20 the divisor is
              // 200, so 4000 ms left shows 20.
              int i = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(i);
              timeRemaining = millisUntilFinished;
            }
          }

          @Override
          public void onFinish() {
            Fragment fragment = new M7();
            loadFragment(fragment);
          }
        };
        countDownTimer.start();
      }
    });

    CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          // al pausar o cancelar se detiene el contador
          cancel();
        } else {
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          int i = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(i);
          timeRemaining = millisUntilFinished;
        }
      }

      @Override
      public void onFinish() {
        // Both sound options count as on until the user turns them off in preferences.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          ttsManager.initQueue(ejercicioName);
        }
        // Clears the bar, which the final tick can leave slightly above zero.
        progressBar.setProgress(0);

        Fragment fragment = new M7();
        loadFragment(fragment);
      }
    };
    countDownTimer.start();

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
    // Pausing the fragment also halts the countdown. Only Continue restarts it, while onStart
    // resumes just the animation.
    gifImageView.stopAnimation();
    isPaused = true;
  }

  /**
   * Replaces the content of content_main without using the back stack, so Back from the next
   * screen does not return here. It needs an attached activity.
   */
  public void loadFragment(Fragment fragment) {
    FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit();
  }
}
