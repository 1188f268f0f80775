/*
 * Shows the rest screen that comes before the twelfth exercise of the Dia28 routine. It reads that
 * exercise's name, description, GIF and video from static fields of Dia28, plays the GIF, and
 * counts down the rest time given by Dia28.timePause. Each countdown drives the timer text, the
 * progress bar and timeRemaining. The pause, info and arrow buttons and onPause stop a countdown
 * only by setting isPaused or isCanceled, which the timer checks on each tick before cancelling
 * itself. Continue starts a fresh countdown from timeRemaining; when a countdown ends the screen
 * is replaced by M12, and the arrows jump straight to M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia28.w.M12;

public class P12 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Checked by each running countdown on every tick; set by pause, info, the arrows and onPause,
     * and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; either flag makes a live timer
     * cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continue restarts the countdown from this
     * value.
     */
    private long timeRemaining = 0;

    /**
     * Name of the preceding exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

       // Read from Dia28's static fields, so those must be filled before this fragment's view is
       // created.
       ejercicio0Name = Dia28.ejercicio11;
       ejercicioName = Dia28.ejercicio12;
       ejercicioDesc = Dia28.desc12;
       ejercicioGif = Dia28.gif12;
       ejercicioVideo = Dia28.video12;

       TextView title = rootView.findViewById(R.id.titulo);
       title.setText(ejercicioName);

       gifImageView = rootView.findViewById(R.id.gifImageView);
       // Glide fills the view asynchronously from the ejercicioGif string.
       Glide.with(this).load(ejercicioGif).into(gifImageView);

       ImageView exampleS = rootView.findViewById(R.id.ejer12);
       exampleS.setImageResource(R.drawable.ic_ejercicios);
           // Tints the marker icon for exercise 12 dark red; SRC_IN keeps the icon's shape but
           // replaces its colours.
           exampleS.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

       ViewGroup.LayoutParams params = exampleS.getLayoutParams();
           // 100 raw pixels, not dp.
           params.height = 100;

       // Local copies for the info listener below, since an anonymous class can only capture
       // effectively final locals.
       String titu = ejercicioName;
       String des = ejercicioDesc;
       String g = ejercicioGif;
       String v = ejercicioVideo;


       LinearLayout layoutClick = rootView.findViewById(R.id.info);
           layoutClick.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {

              gifImageView.stopAnimation();
              // Opening the detail screen pauses the rest: the running timer cancels itself at its
              // next tick and the user resumes with continue.
              isPaused = true;

              Intent intent = new Intent(getContext(), DetailActCls.class);
              intent.putExtra("titulo", titu);
              intent.putExtra("desc", des);
              intent.putExtra("gif", g);
              intent.putExtra("video", v);
              startActivity(intent);
          }
       });

       TextView header = rootView.findViewById(R.id.textPausa);
            header.setText(R.string.preparate);

          sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
          // Rest length in seconds; Integer.parseInt throws NumberFormatException if
          // Dia28.timePause is not a whole number, and the view is then never created.
          duration = Integer.parseInt(Dia28.timePause);
          progressBar = rootView.findViewById(R.id.progressBar);
          // Half a turn, so the bar, which only shrinks here, empties in the mirrored direction.
          progressBar.setRotation(180);
          textView = rootView.findViewById(R.id.timer);
          ttsManager = new TTSManager();
          ttsManager.init(getContext());
          // Countdown length in milliseconds, e.g. 20 s gives 20000.
          long millisECG = duration * 1000;

      // click pause
      ImageView pauseButton = rootView.findViewById(R.id.pausa);
         pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer notices at its next tick, leaving the text
                // and bar frozen on their last values.
                isPaused = true;

                // The voz preference, on when never set, gates every spoken cue on this screen.
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
         });

       ImageView leftImageView = rootView.findViewById(R.id.left);
       leftImageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
             // Load new fragment
              isPaused = true;
              // Both flags are raised so the live timer cancels itself at its next tick and stops
              // updating a screen that is being replaced.
              isCanceled = true;

              if (sharedPref.getBoolean("voz", true)) {
                  String exec = ejercicio0Name;
                  // Announces the previous exercise's name before switching to M11.
                  ttsManager.initQueue(exec);
                }

             Fragment fragment = new M11();
             loadFragment(fragment);
          }
       });

       ImageView rightImageView = rootView.findViewById(R.id.right);
       rightImageView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
           // Load new fragment
              isPaused = true;
              isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String exec = ejercicioName;
                // The right arrow announces the upcoming exercise and skips whatever rest is left.
                ttsManager.initQueue(exec);
            }

              Fragment fragment = new M12();
              loadFragment(fragment);
          }
       });

          ImageView btnContinue = rootView.findViewById(R.id.continuar);
          btnContinue.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                  // Resume the countdown from the remaining time

                  if (sharedPref.getBoolean("voz", true)) {
                      String start = getResources().getString(R.string.sn_weiter);
                      ttsManager.initQueue(start);
                  }
                  gifImageView.startAnimation();
                  // Clearing both flags lets the new timer below run its ticks.
                  isPaused = false;
                  isCanceled = false;

                  // Resumes from the last recorded time, e.g. pausing with 12400 ms left gives a
                  // 12.4 s countdown.
                  long TTS = timeRemaining;

                  new CountDownTimer(TTS, 100) {

                      public void onTick(long millisUntilFinished) {
                          if (isPaused || isCanceled) {
                              this.cancel();
                          } else {

                              // Whole seconds left, rounded down: 4900 ms shows 4.
                              String num = String.valueOf(millisUntilFinished / 1000);
                              textView.setText(num);

                              // Remaining time as a percentage of the full rest: with duration 30
                              // and 15000 ms left, 15000 / 300 = 50.
                              int i = (int) (millisUntilFinished/(duration * 10));
                              progressBar.setProgress(i);

                              timeRemaining = millisUntilFinished;

                          }
                      }
                      // Unlike the first countdown, the resumed one moves on to M12 with no
                      // whistle and no spoken cue.
                      public void onFinish() {
                          Fragment time = new M12();
                          loadFragment(time);
                      }
                  }.start();
              }
          });

          // Starts as soon as the view is built, before onStart runs.
          new CountDownTimer(millisECG, 100) {

              public void onTick(long millisUntilFinished) {
                  if (isPaused || isCanceled) {
                      this.cancel();
                  } else {

                      String num = String.valueOf(millisUntilFinished / 1000);
                      textView.setText(num);

                      int i = (int) (millisUntilFinished/(duration * 10));
                      progressBar.setProgress(i);

                      timeRemaining = millisUntilFinished;

                  }
              }

              public void onFinish() {

                  // The pito preference, on by default, gates the whistle at the end of the rest.
                  if (sharedPref.getBoolean("pito", true)) {
                      SoundPool.playWhistle(getContext());
                  }

                  if (sharedPref.getBoolean("voz", true)) {
                      String exec = ejercicioName;
                      ttsManager.initQueue(exec);
                  }

                  // The last tick can come with time still left, so the bar is emptied explicitly.
                  progressBar.setProgress (0);

                  Fragment time = new M12();
                  loadFragment(time);
              }
          }.start();
      return rootView;
   }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including after the detail
        // screen closes; the countdown stays paused until continue.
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
        // Leaving the screen pauses the rest; the timer cancels itself on its next tick and does
        // not restart on its own.
        isPaused = true;
    }

   // Replace current fragment with new one
   public void loadFragment(Fragment fragment) {
      // Needs the fragment to be attached, since it goes through getActivity(); commit() schedules
      // the swap of the content_main container rather than doing it at once.
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
   }
}
