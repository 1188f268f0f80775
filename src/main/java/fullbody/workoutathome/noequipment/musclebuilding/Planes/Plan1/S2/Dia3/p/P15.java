/*
 * Drives the rest countdown before the exercise stored under index 15 in Dia03ActTime, showing its
 * name and animation while the pause length from Dia03ActTime runs down. At zero it optionally
 * whistles and speaks the name, then replaces itself with M15. Buttons pause, resume, step back to
 * M14 or skip ahead to M15. The handlers communicate with the timers only through isPaused,
 * isCanceled and timeRemaining: a timer checks the flags each tick and cancels itself, and a
 * resume builds a new timer from the saved milliseconds.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia3.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P15 extends Fragment
{

  // TTS
  private TTSManager ttsManager = null;

  /**
   * Once true, any running timer cancels itself on its next tick; set by pause, info, both skip
   * buttons and onPause.
   */
  private boolean isPaused = false;
  /**
   * Marks that the screen is being left; only continuar resets it.
   */
  private boolean isCanceled = false;
  /**
   * Updated only by unpaused ticks, so after a pause it holds the frozen time, e.g. 3200 ms.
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

    // Entry 14 is the exercise before this pause and entry 15 the one it introduces; Dia03ActTime
    // must hold them before this fragment is created.
    ejercicio0Name = Dia03ActTime.ejercicio14;
    ejercicioName = Dia03ActTime.ejercicio15;
    ejercicioDesc = Dia03ActTime.desc15;
    ejercicioGif = Dia03ActTime.gif15;
    ejercicioVideo = Dia03ActTime.video15;


    TextView exercise = view.findViewById(R.id.titulo);
    exercise.setText(ejercicioName);

    //This is the image of Excercise
    gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
    // The gif is loaded once here, and its animation is toggled by the lifecycle methods and
    // buttons.
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    //Pequeño icono que muestra el ejercicio actual
    ImageView ejer = view.findViewById(R.id.ejer15);
    // Highlights the fifteenth icon in red at 100 pixels high to mark the current place in the
    // workout.
    ejer.setImageResource(R.drawable.ic_ejercicios);
    ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    ejer.getLayoutParams().height = 100;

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
        // Viewing details pauses the countdown; the user resumes with continuar after coming back.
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

    // Whole seconds; a non-integer string makes Integer.parseInt throw NumberFormatException.
    duration = Integer.parseInt(Dia03ActTime.timePause);


    progressBar = view.findViewById(R.id.progressBar);
    // Rotated so the bar empties from the other end.
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);

//TTS
    ttsManager = new TTSManager();
    ttsManager.init(getContext());


    // Milliseconds for the countdown, e.g. 15 seconds gives 15000.
    final long startTime = duration * 1000;


    //Button pause
    ImageView pause = view.findViewById(R.id.pausa);
    pause.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        gifImageView.stopAnimation();
        // The timer stops on its next tick; timeRemaining keeps the last shown value.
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
        // Prevents the running timer from finishing later and pushing M15 over M14.
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicio0Name;
          ttsManager.initQueue(str);
        }
        // Goes back to the previous exercise's screen.
        loadFragment(new M14());      }
    });
    //Button right
    ImageView right = view.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        isPaused = true;
        isCanceled = true;

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicioName;
          ttsManager.initQueue(str);
        }
        // Starts the exercise without waiting for the countdown.
        loadFragment(new M15());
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
        // Flags are cleared before the new timer so its first tick is not cancelled.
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
              // Millis divided by duration*10 gives 0–100: with duration 15, 9000 ms left gives
              // 9000 / 150 = 60.
              int progress = (int) (millisUntilFinished / (duration * 10));
              progressBar.setProgress(progress);
              timeRemaining = millisUntilFinished;
            }
            else
            {
              // Only this instance stops; resuming creates another timer.
              cancel();
            }
          }

          @Override
          public void onFinish()
          {
            // Unlike the first timer, the resumed one gives no whistle or spoken name before
            // opening M15.
            loadFragment(new M15());
          }
        }.start();
      }
    });

    // The first countdown starts right away with a 100 ms tick.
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
        // Whistle and voice default to on if the preferences were never stored.
        if (sharedPref.getBoolean("pito", true))
        {
          SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true))
        {
          String str = ejercicioName;
          ttsManager.initQueue(str);
        }

        // Emptied explicitly because the final tick may stop short of zero.
        progressBar.setProgress(0);
        loadFragment(new M15());
      }
    }.start();

    return view;
  }

  @Override
  public void onStart()
  {
    super.onStart();
    // Only the animation restarts here; the countdown waits for continuar.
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
    // Leaving the foreground freezes the countdown through the shared flag.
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
