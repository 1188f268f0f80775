/*
 * Runs the rest countdown before the exercise stored under index 14 in Dia03ActTime. It shows that
 * exercise's name and animation and counts down the pause length also read from Dia03ActTime. When
 * the count reaches zero it plays a whistle, speaks the name and swaps itself for M14 in the
 * activity's content area. The buttons and both timers share isPaused, isCanceled and
 * timeRemaining: the handlers set the flags, each timer checks them on every tick and stops
 * itself, and timeRemaining lets a new timer resume where the old one stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * All state lives in fields because the anonymous listeners and timers created in onCreateView
 * read and write it after that method has returned.
 */
public class P14 extends Fragment
{

  // TTS
  private TTSManager ttsManager = null;

  /**
   * Set by pause, info, the skip buttons and onPause; a running timer that sees it true cancels
   * itself on its next tick, so the countdown freezes rather than finishing.
   */
  private boolean isPaused = false;
  /**
   * Set only when leaving for another exercise screen; continuar clears it again.
   */
  private boolean isCanceled = false;
  /**
   * Milliseconds left as of the last unpaused tick; continuar starts its new timer from this, e.g.
   * pausing at 6400 ms resumes with 6400 ms.
   */
  private long timeRemaining = 0;


  String ejercicio0Name;
  String ejercicioName;
  String ejercicioDesc;
  String ejercicioGif;
  String ejercicioVideo;
  private GifImageView gifImageView;


  private ProgressBar progressBar;
  private TextView textView;
  private int duration;
  private SharedPreferences sharedPref;

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {

    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    // These static values must already be set in Dia03ActTime; entry 13 is the exercise before, 14
    // the one this pause leads into.
    ejercicio0Name = Dia03ActTime.ejercicio13;
    ejercicioName = Dia03ActTime.ejercicio14;
    ejercicioDesc = Dia03ActTime.desc14;
    ejercicioGif = Dia03ActTime.gif14;
    ejercicioVideo = Dia03ActTime.video14;


    TextView exercise = view.findViewById(R.id.titulo);
    exercise.setText(ejercicioName);

    //This is the image of Excercise
    gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
    // Glide fills the view with the gif, while the lifecycle methods and buttons start and stop
    // its animation.
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    //Pequeño icono que muestra el ejercicio actual
    ImageView ejer = view.findViewById(R.id.ejer14);
    // Marks the fourteenth icon in the progress row red and sets its height to 100 pixels.
    ejer.setImageResource(R.drawable.ic_ejercicios);
    ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ejer.getLayoutParams().height = 100;

    // Copies handed to the click handler so the detail screen receives the values set above.
    String titu = ejercicioName;
    String des = ejercicioDesc;
    String g = ejercicioGif;
    String v = ejercicioVideo;

    LinearLayout info = view.findViewById(R.id.info);
    info.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View view)
      {
        // Opening the details pauses the countdown, and returning does not resume it, because
        // onStart only restarts the animation.
        gifImageView.stopAnimation();
        isPaused = true;

        // Open exercise details
        Intent intent = new Intent(getContext(), DetailActCls.class);
        intent.putExtra("titulo", titu);
        intent.putExtra("desc", des);
        intent.putExtra("gif", g);
        intent.putExtra("video", v);
        startActivity(intent);
      }
    });


    //Here the content of the Text is determined
    TextView descanso = view.findViewById(R.id.textPausa);
    descanso.setText(R.string.preparate);

    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
    // Pause length in whole seconds; Integer.parseInt throws NumberFormatException if timePause is
    // not an integer string.
    duration = Integer.parseInt(Dia03ActTime.timePause);

    progressBar = view.findViewById(R.id.progressBar);
    // Flipped so the bar drains from the opposite side as progress falls.
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);


    // TTS
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Seconds to milliseconds, e.g. 10 becomes 10000.
    final long startTime = duration * 1000;


    //Button pause
    ImageView pause = view.findViewById(R.id.pausa);
    pause.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        gifImageView.stopAnimation();
        // Only sets the flag; the running timer sees it on its next 100 ms tick and cancels
        // itself.
        isPaused = true;

        if (sharedPref.getBoolean("voz", true))
        {
          String str = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(str);
        }
      }
    });
    //Button Left
    ImageView left = view.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        isPaused = true;
        // Stops the current timer so it cannot finish later and load M14 over the previous screen.
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicio0Name;
          ttsManager.initQueue(str);
        }
        loadFragment(new M13());
      }
    });
    //Button right
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Skips the rest and opens the exercise at once.
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicioName;
          ttsManager.initQueue(str);
        }
        loadFragment(new M14());
      }
    });
    //Button continuar
    ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        if (sharedPref.getBoolean("voz", true))
        {
          String str = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(str);
        }
        // Clearing both flags before the new timer starts lets its ticks run.
        gifImageView.startAnimation();
        isPaused = false;
        isCanceled = false;
        final long remainingTime = timeRemaining;
        new CountDownTimer(remainingTime, 100)
        {
          @Override
          public void onTick(long millisUntilFinished)
          {
            if (!isPaused && !isCanceled)
            {
              textView.setText(String.valueOf(millisUntilFinished / 1000));
              // Scales to 0–100: with duration 10, 7500 ms left gives 7500 / 100 = 75.
              int progress = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progress);
              timeRemaining = millisUntilFinished;
            }
            else
            {
              // Ends this timer instance; each continuar press creates a fresh one.
              cancel();
            }
          }

          @Override
          public void onFinish()
          {
            // A resumed countdown ends straight in M14, without the whistle or spoken name of the
            // first timer.
            loadFragment(new M14());
          }
        }.start();
      }
    });

    // Starts as soon as the view is built, ticking every 100 ms.
    new CountDownTimer(startTime, 100)
    {
      @Override
      public void onTick(long millisUntilFinished)
      {
        if (!isPaused && !isCanceled)
        {
          textView.setText(String.valueOf(millisUntilFinished / 1000));
          int progress = (int) (millisUntilFinished / (duration * 10));
          progressBar.setProgress(progress);
          timeRemaining = millisUntilFinished;
        }
        else
        {
          cancel();
        }
      }

      @Override
      public void onFinish()
      {
        // Both cues count as on when the preference was never saved.
        if (sharedPref.getBoolean("pito", true))
        {
          SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicioName;
          ttsManager.initQueue(str);
        }

        // The last tick may have left a small value, so the bar is emptied before leaving.
        progressBar.setProgress(0);
        loadFragment(new M14());
      }
    }.start();

    return view;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Restarts only the animation; the countdown stays stopped until continuar.
    gifImageView.startAnimation();
  }

  @Override
  public void onStop()
  {
    super.onStop();
    gifImageView.stopAnimation();
  }

  @Override
  public void onPause()
  {
    super.onPause();
    gifImageView.stopAnimation();
    // Freezes the countdown whenever the fragment leaves the foreground, such as when the detail
    // screen opens.
    isPaused = true;


  }

  public void loadFragment(Fragment fragment)
  {
    // load fragment
    FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
    transaction.replace(R.id.content_main, fragment);
    transaction.commit();
  }

}
