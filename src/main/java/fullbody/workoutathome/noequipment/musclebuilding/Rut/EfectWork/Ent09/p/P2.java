/*
 * Shows the rest countdown before the second exercise of the Ent09 routine, taking its name,
 * description, GIF and video from static fields of Ent09Act. A timer counts Ent09Act.timePause
 * seconds down in 100 ms ticks, updating the number and progress bar until it finishes and swaps
 * in M2. Pausing, the info button, the arrows and onPause set shared flags that each timer reads
 * on every tick to cancel itself, while timeRemaining holds the last tick so continue can resume
 * from it. The arrows jump to M1 or M2 at once, and spoken prompts and the whistle follow the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.Ent09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent09.w.M2;

public class P2 extends Fragment {

  /**
   * GIF preview whose animation follows the pause state and the fragment's start and stop.
   */
  private GifImageView gifImageView;

  private TTSManager ttsManager = null;
  private int duration;
  private TextView textView;
  private ProgressBar progressBar;
  /**
   * Raised by pause, info, the arrows and onPause; whichever timer is running reads it on its next
   * tick and cancels.
   */
  private boolean isPaused = false;
  /**
   * Raised only by the arrows, so a timer left over after navigation stops instead of touching the
   * old views.
   */
  private boolean isCanceled = false;
  /**
   * Last remaining time, in milliseconds, seen by an unpaused tick; the continue button resumes
   * from it.
   */
  private long timeRemaining = 0;
  private SharedPreferences sharedPref;
  String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
    // Name of exercise one, spoken when the left arrow returns to M1.
    ejercicio0Name = Ent09Act.ejercicio01;
    ejercicioName = Ent09Act.ejercicio02;
    ejercicioDesc = Ent09Act.desc02;
    ejercicioGif = Ent09Act.gif02;
    ejercicioVideo = Ent09Act.video02;
    TextView nombre = view.findViewById(R.id.titulo);
    nombre.setText(ejercicioName);
    gifImageView = view.findViewById(R.id.gifImageView);
    String imagenGif = ejercicioGif;
    ImageView circle = view.findViewById(R.id.ejer2);
    circle.setImageResource(R.drawable.ic_ejercicios);
    // Tints this exercise's marker red and sets its layout height to 100 pixels.
    circle.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
            PorterDuff.Mode.SRC_IN);
    circle.getLayoutParams().height = 100;
    Glide.with(this)
            .load(imagenGif)
            .into(gifImageView);
    // Values the info listener passes as extras to DetailActCls.
    String titu = ejercicioName;
    String des = ejercicioDesc;
    String g = ejercicioGif;
    String v = ejercicioVideo;
    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View clicked) {
        // Viewing the details pauses the countdown; after returning, the user must tap continue to
        // restart it.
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
    TextView text = view.findViewById(R.id.textPausa);
    text.setText(R.string.preparate);
    ImageView image = view.findViewById(R.id.continuar);
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Seconds of rest, parsed from text; a value that is not an integer makes parseInt throw
    // NumberFormatException.
    duration = Integer.parseInt(Ent09Act.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);
    ttsManager = new TTSManager();
    ttsManager.init(getContext());
    // Int multiplication, then widened: a 20 s pause gives 20000 ms.
    long millisInFuture = duration * 1000;

    ImageView pause = view.findViewById(R.id.pausa);
    pause.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        gifImageView.stopAnimation();
        isPaused = true;
        // Speaks the pause prompt only while "voz" is on, which is the default.
        if (sharedPref.getBoolean("voz", true)) {
          String sn_pause = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(sn_pause);
        }
      }
    });
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String cd = ejercicio0Name;
          ttsManager.initQueue(cd);
        }
        // Left goes back to M1 and right on to M2; isCanceled is set first so the current timer
        // stops on its next tick.
        loadFragment(new M1());
      }
    });
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        isPaused = true;
        isCanceled = true;
        if (sharedPref.getBoolean("voz", true)) {
          String cd = ejercicioName;
          ttsManager.initQueue(cd);
        }
        loadFragment(new M2());
      }
    });
    // A paused timer has already cancelled itself, so continue creates a new one from
    // timeRemaining; the flags are cleared first or its first tick would cancel it too.
    image.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        if (sharedPref.getBoolean("voz", true)) {
          String sn_continue = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(sn_continue);
        }
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        long timeRemainingToUse = timeRemaining;
        new CountDownTimer(timeRemainingToUse, 100) {
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
              cancel();
            } else {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Percentage remaining: with a 20 s pause the divisor is 200, so 20000 ms gives 100
              // and 5000 ms gives 25.
              int progreso = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progreso);
              timeRemaining = millisUntilFinished;
            }
          }

          // End of a resumed countdown: moves to M2 with no whistle or spoken name, unlike the
          // first timer's onFinish.
          public void onFinish() {
            loadFragment(new M2());
          }
        }.start();
      }
    });
    /*Aqui defino la variable countdown*/
    CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          cancel();
        } else {
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          int progreso = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(progreso);
          timeRemaining = millisUntilFinished;
        }
      }

      public void onFinish() {
        // Whistle and spoken exercise name play unless their preferences were saved as false.
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
          String cd = ejercicioName;
          ttsManager.initQueue(cd);
        }
        progressBar.setProgress(0);
        loadFragment(new M2());
      }
    };
    /*aqui se llama a start o termina la variable countdownTimer*/
    countDownTimer.start();
    return view;
  }

  @Override public void onStart() {
    super.onStart();
    // Resumes the GIF on becoming visible; the countdown itself stays stopped if onPause paused
    // it.
    gifImageView.startAnimation();
  }

  @Override public void onStop() {
    super.onStop();
    gifImageView.stopAnimation();
  }

  @Override public void onPause() {
    super.onPause();
    gifImageView.stopAnimation();
    // Stops the countdown when the fragment leaves the foreground; only the continue button starts
    // it again.
    isPaused = true;
  }

  /**
   * Swaps content_main to the given fragment; it calls getActivity() directly, so it needs this
   * fragment to still be attached.
   */
  public void loadFragment(Fragment fragment) {
    // create a FragmentManager
    FragmentManager fm = getActivity().getSupportFragmentManager();
    // create a FragmentTransaction to begin the transaction and replace the Fragment
    FragmentTransaction fragmentTransaction = fm.beginTransaction();
    // replace the FrameLayout with new Fragment
    fragmentTransaction.replace(R.id.content_main, fragment);
    fragmentTransaction.commit(); // save the changes
  }
}
