/*
 * Runs the rest countdown that comes before exercise 10, reading that exercise's name,
 * description, GIF and video, the previous exercise's name and the pause length from static fields
 * of M4_1Activity. A countdown ticking every 100 ms updates a seconds label and a rotated progress
 * bar and keeps timeRemaining current. When it finishes, it can whistle and speak the exercise
 * name, then replaces this fragment with M10. The buttons, the lifecycle callbacks and the timers
 * share the isPaused and isCanceled flags: a running timer cancels itself on its next tick once
 * either flag is set, and the continue button starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.exercise.M9;

public class P10 extends Fragment {

  private TextView textView;
  private ProgressBar progressBar;
  private GifImageView gifImageView;
  /**
   * Pause length in whole seconds. It also sets the progress divisor, so it must be above zero for
   * the tick arithmetic.
   */
  private int duration;
  String ejercicioName;
  /**
   * Name of the preceding exercise, spoken when the left button goes back to M9.
   */
  String ejercicio0Name;
  String ejercicioDesc;
  String ejercicioGif;
  String ejercicioVideo;
  private SharedPreferences sharedPref;
  private TTSManager ttsManager = null;
  /**
   * Set by pause, info, left, right and onPause. Running timers check it on each tick rather than
   * being stopped directly.
   */
  private boolean isPaused = false;
  /**
   * Set only by the left and right buttons, and cleared again by continue.
   */
  private boolean isCanceled = false;
  /**
   * Milliseconds left at the last tick that was not cancelled. It stays 0 until the first tick
   * runs, and continue restarts from this value.
   */
  private long timeRemaining = 0;


  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

    //Get the exercise data from the activity
    ejercicio0Name = M4_1Activity.ejercicio09;
    ejercicioName = M4_1Activity.ejercicio10;
    ejercicioDesc = M4_1Activity.desc10;
    ejercicioGif = M4_1Activity.gif10;
    ejercicioVideo = M4_1Activity.video10;

    // Find the TextView in the layout and set the exercise name
    TextView tituloTextView = view.findViewById(R.id.titulo);
    tituloTextView.setText(ejercicioName);

    // Inicialize GIF
    gifImageView = view.findViewById(R.id.gifImageView);
    Glide.with(this).load(ejercicioGif).into(gifImageView);

    ImageView ejerImageView = view.findViewById(R.id.ejer10);
    ejerImageView.setImageResource(R.drawable.ic_ejercicios);
    ejerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
    // Layout height is in raw pixels, and here it is set without calling requestLayout, before the
    // view is first laid out.
    ejerImageView.getLayoutParams().height = 100;

    // Data passed to the detail activity
    String titulo = ejercicioName;
    String desc = ejercicioDesc;
    String gif = ejercicioGif;
    String video = ejercicioVideo;

    //Détection de le click pour aller à info activity
    LinearLayout infoButton = view.findViewById(R.id.info);
    infoButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Stop the GIF animation
        gifImageView.stopAnimation();

        //Pause the exercise
        isPaused = true;
        Intent intent = new Intent(getContext(), DetailActCls.class);

        // Add the extra data to the intent
        intent.putExtra("titulo", titulo);
        intent.putExtra("desc", desc);
        intent.putExtra("gif", gif);
        intent.putExtra("video", video);

        // Start the new activity
        startActivity(intent);
      }
    });

    TextView textPausa = view.findViewById(R.id.textPausa);
    textPausa.setText(R.string.preparate);

    //Appel des SharedPreferences
    sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

    //Pause duration in seconds
    duration = Integer.parseInt(M4_1Activity.timePause);
    progressBar = view.findViewById(R.id.progressBar);
    //Rotate the progress bar 180 degrees
    progressBar.setRotation(180);
    textView = view.findViewById(R.id.timer);

    //INITIALIZE TTS
    ttsManager = new TTSManager();
    ttsManager.init(getContext());

    //Convert the duration to milliseconds
    long durationInMillis = (duration * 1000);

    //PAUSE THE EXERCISE WHEN CLICK ON PAUSE BUTTON
    final ImageView pausaButton = view.findViewById(R.id.pausa);
    pausaButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //Stop the GIF animation
        gifImageView.stopAnimation();
        //Pause the exercise
        isPaused = true;
        // Voice prompts are on unless the "voz" preference has been stored as false.
        if (sharedPref.getBoolean("voz", true)) {
          // Lecture du texte de pause
          String text = getResources().getString(R.string.sn_pause);
          ttsManager.initQueue(text);
        }
      }
    });

    final ImageView izquierda = view.findViewById(R.id.left);
    izquierda.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // Setting both flags stops the running countdown before the fragment is replaced, so it
        // does not later call loadFragment on its own.
        isPaused = true;
        isCanceled = true;

        // SAY PREVIOUS EXERCICE NAME
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicio0Name;
          ttsManager.initQueue(text);
        }

        //Load the previous exercise
        loadFragment(new M9());
      }
    });

    final ImageView derecha = view.findViewById(R.id.right);
    derecha.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        isPaused = true;
        isCanceled = true;

        // SAY EXERCICE NAME
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicioName;
          ttsManager.initQueue(text);
        }

        //Load the exercise
        loadFragment(new M10());
      }
    });

    final ImageView continuar = view.findViewById(R.id.continuar);
    continuar.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {

        // SAY ALRIGHT
        if (sharedPref.getBoolean("voz", true)) {
          String text = getResources().getString(R.string.sn_weiter);
          ttsManager.initQueue(text);
        }

        // Restart the gif animation
        gifImageView.startAnimation();

        // Restart the exercise
        isPaused = false;

        // Réinitialiser le flag isCanceled à chaque appui sur le bouton continuar
        isCanceled = false;

        // For example, pausing with 12.3 s left makes this timer count down from 12300 ms.
        // Pressing continue while a timer is already running starts a second timer alongside it.
        new CountDownTimer(timeRemaining, 100) {
          @Override
          public void onTick(long millisUntilFinished) {
            if (isPaused || isCanceled) {
              cancel();
            } else {
              textView.setText(String.valueOf(millisUntilFinished/1000));
              // duration*10 is one hundredth of the full pause in milliseconds, so progress runs
              // from 100 down to 0. For example, with 30 s and 15000 ms left: 15000 / 300 = 50,
              // and the label shows 15.
              int progress = (int) (millisUntilFinished / (duration*10));
              progressBar.setProgress(progress);
              // Update remaining time
              timeRemaining = millisUntilFinished;
            }
          }

          // Unlike the first countdown, this one loads M10 without the whistle or the spoken name.
          @Override
          public void onFinish() {
            //Load the exercise
            loadFragment(new M10());
          }
        }.start();
      }

    });

    //CUENTA ATRAS DE DEPART
    //COUNTDOWN TIMER
    new CountDownTimer(durationInMillis, 100) {
      @Override
      public void onTick(long millisUntilFinished) {
        if (isPaused || isCanceled) {
          cancel();
        } else {
          textView.setText(String.valueOf(millisUntilFinished/1000));
          int progress = (int) (millisUntilFinished / (duration*10));
          progressBar.setProgress(progress);
          // Update remaining time
          timeRemaining = millisUntilFinished;
        }
      }

      @Override
      public void onFinish() {
        // PLAY SOUND
        if (sharedPref.getBoolean("pito", true)) {
          SoundPool.playWhistle(getContext());
        }

        // SAY EXERCICE NAME
        if (sharedPref.getBoolean("voz", true)) {
          String text = ejercicioName;
          ttsManager.initQueue(text);
        }

        // Reset the progress
        progressBar.setProgress(0);

        //Load the exercise
        loadFragment(new M10());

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
    // onPause stops the countdown through the flag. Nothing here restarts it when the fragment
    // comes back; the user must press continue.
    isPaused = true;
  }

  /**
   * Swaps the fragment shown in content_main of the host activity. It needs the fragment to still
   * be attached, because getActivity() is dereferenced directly.
   */
  public void loadFragment(Fragment fragment) {
    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
    ft.replace(R.id.content_main, fragment);
    ft.commit();
  }
}
