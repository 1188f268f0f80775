package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.exercises;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia14.p.P2;

/**
 * First exercise of the day: it runs a countdown of Dia14.timeSerie seconds, then hands over to
 * P2.
 */
public class ExerciseStepOneFragment extends Fragment {

  String ejercicio;
  String desc;
  String gif;
  String video;
  String ejercicioNext;

  private GifImageView gifImageView;
  private ProgressBar progressBar;
  private TextView textView;
  private int duration; // duration of the countdown in seconds
  private TTSManager ttsManager = null;
  private SharedPreferences sharedPref;
  private boolean isPaused = false;
  private boolean isCanceled = false;
  private long timeRemaining = 0;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {


    View contentView_one = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


    // The texts are copied from Dia14 when the view is created, so later changes to those fields
    // do not affect this screen.
    this.ejercicio = Dia14.ejercicio01;
    this.desc = Dia14.desc01;
    this.gif = Dia14.gif01;
    this.video = Dia14.video01;
    this.ejercicioNext = Dia14.ejercicio02;

    TextView contentTextView = (TextView) contentView_one.findViewById(R.id.titulo);
    contentTextView.setText(ejercicio);

    // agregar GIF con la libreria ------------------------------------------------------------
    gifImageView = (GifImageView) contentView_one.findViewById(R.id.gifImageView);
    Glide.with(this).load(gif).into(gifImageView);

    // values passed to the exercise detail screen
    final String titulo = ejercicio;
    // Final copies let the click listener read these values.
    final String desc = this.desc;
    final String gif = this.gif;
    final String video = this.video;

    ImageView equip = (ImageView) contentView_one.findViewById(R.id.ejer1);
    equip.setImageResource(R.drawable.ic_tool_8);
    equip.getLayoutParams().height = 100;
    equip.getLayoutParams().height = 100;

    LinearLayout linear = (LinearLayout) contentView_one.findViewById(R.id.info);
    linear.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

          // Opening the details pauses the countdown. The next tick then cancels the timer, and
          // continuar restarts it from timeRemaining.
          gifImageView.stopAnimation(); // Stop the GIF animation
          isPaused = true; // Pause the countdown

          Intent intent = new Intent(getContext(), DetailActCls.class);
          intent.putExtra("titulo", titulo);
          intent.putExtra("desc", desc);
          intent.putExtra("gif", gif);
          intent.putExtra("video", video);
          startActivity(intent); // desc exercise
      }
    });


    // check voz o sonidos
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    //countdown timer ----------------------------------------------------------------------------
    duration = Integer.parseInt(Dia14.timeSerie);

    // button resumes the exercise countdown
    ImageView lets = (ImageView) contentView_one.findViewById(R.id.continuar);
    lets.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        gifImageView.startAnimation(); // start the GIF animation
        isPaused = false; // Resume the countdown
        isCanceled = false; // Clear the cancellation flag

        //countdown timer ----------------------------------------------------------------------------
        long millisInFuture = timeRemaining;

        // Each resume builds a new timer from the last stored remaining time, because a paused
        // timer has already cancelled itself.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

          @Override
          public void onTick(long millisUntilFinished) {
            // Pause is cooperative: the flag is checked on each 100 ms tick, and the timer cancels
            // itself when the flag is set.
            if (!isPaused && !isCanceled) {

              textView.setText(String.valueOf(millisUntilFinished / 1000));

              // Calculate the progress as the remaining time
              int progress = (int) (millisUntilFinished / (duration * 10));

              // Update the progress bar with the remaining time
              progressBar.setProgress(progress);
              timeRemaining = millisUntilFinished; // Store the remaining time
            }else cancel();
          }

          @Override
          public void onFinish() {
            onCountdownFinish();
          }

        }.start();

        // check voz o sonidos

        if (sharedPref.getBoolean("voz", true)) {
          String coming = getResources().getString(R.string.sn_weiter);
          // initQueue is called on a manager created later in onCreateView, which is set before
          // any click can arrive.
          ttsManager.initQueue(coming);
        }
      }
    });

    // button pauses the exercise countdown
    ImageView showPause = (ImageView) contentView_one.findViewById(R.id.pausa);
    showPause.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        gifImageView.stopAnimation(); // stop the GIF animation
        // check voz o sonidos

        if (sharedPref.getBoolean("voz", true)) {
          String descanso = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(descanso);
        }

        isPaused = true; // Stop the countdown
      }
    });

    // left content
    ImageView left = (ImageView) contentView_one.findViewById(R.id.left);
    left.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        gifImageView.stopAnimation(); // stop the GIF animation

        // check voz o sonidos

        if (sharedPref.getBoolean("voz", true)) {
          String descanso = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(descanso);
        }

        isPaused = true; // Stop the countdown
      }
    });

    // right content
    ImageView right = (ImageView) contentView_one.findViewById(R.id.right);
    right.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Skipping sets both flags, so the running timer cancels on its next tick instead of
        // firing onFinish.
        isPaused = true; // Stop the countdown
        isCanceled = true; // Set a flag indicating cancellation

        // check voz o sonidos

        if (sharedPref.getBoolean("voz", true)) {
          String weiter = getResources().getString(R.string.pausa) + ejercicioNext;
          ttsManager.initQueue(weiter);
        }

        // Use FragmentTransaction to add PausePage for the step
        loadFragment(new P2());


      }
    });

    //countdown timer ----------------------------------------------------------------------------

    // Initialize progress bar and set properties
    progressBar = (ProgressBar) contentView_one.findViewById(R.id.progressBar);
    // The bar is rotated so that a shrinking value drains in the opposite direction.
    progressBar.setRotation(180); // Rotate by 180 degrees to invert the direction

    // Initialize your TextView
    textView = (TextView) contentView_one.findViewById(R.id.timer);

    // Initialize the text-to-speech manager
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    // Integer.parseInt above throws NumberFormatException if timeSerie is not a plain integer. The
    // time is in seconds, for example 30 gives 30000 ms.
    long millisInFuture = duration * 1000;

    CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {

      @Override
      public void onTick(long millisUntilFinished) {
        if (!isPaused && !isCanceled) {

          textView.setText(String.valueOf(millisUntilFinished / 1000));

          // Calculate the progress as the remaining time
          int progress = (int) (millisUntilFinished / (duration * 10));

          // Update the progress bar with the remaining time
          progressBar.setProgress(progress);
          timeRemaining = millisUntilFinished; // Store the remaining time
        }else cancel();
      }

      @Override
      public void onFinish() {
        onCountdownFinish();

      }

    }.start();

    return contentView_one;
  }

  @Override
  public void onStart() {
    super.onStart();

    // Each visible start restarts the GIF, but not the countdown.
    gifImageView.startAnimation(); // Start the GIF animation
  }

  @Override
  public void onStop() {
    super.onStop();

    gifImageView.stopAnimation(); // Stop the GIF animation
  }

  @Override
  public void onPause() {
    super.onPause();

    gifImageView.stopAnimation(); // Stop the GIF animation
    // Leaving the screen pauses the countdown, and only continuar resumes it.
    isPaused = true; // Pause the countdown
  }


  // go on to the pause before the next exercise
  private void onCountdownFinish() {
    // Action to perform when the countdown timer finishes

    // stopped progress bar
    progressBar.setProgress(0);

    // check pref voz/pito

    // check voz o sonidos
    if (sharedPref.getBoolean("pito", true)) {
      // pito ordenado
      SoundPool.playWhistle(getContext());
    }

    // The spoken text is the pause phrase followed by the next exercise name.
    if (sharedPref.getBoolean("voz", true)) {
      String weiter = getResources().getString(R.string.pausa) + ejercicioNext;
      ttsManager.initQueue(weiter);
    }

    // Use FragmentTransaction to add PausePage for the step
    loadFragment(new P2());
  }

  /**
   * Uses the activity's manager so the pause page replaces this fragment in the same container.
   * getActivity() must be non-null, so this must not run after the fragment is detached.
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
