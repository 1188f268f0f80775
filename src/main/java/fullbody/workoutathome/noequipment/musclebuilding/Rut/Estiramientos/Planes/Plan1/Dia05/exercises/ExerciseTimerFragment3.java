/*
 * Drives the timed screen for exercise three inside content_main. onCreateView loads the Dia05
 * statics for this exercise, attaches listeners to the info panel, continue, pause and both
 * arrows, then starts a countdown of timeSerie seconds. Every pause path only raises isPaused or
 * isCanceled. The live timer notices on its next tick, cancels itself and leaves its last reading
 * in timeRemaining. The continue button starts a replacement timer from that reading, and any
 * timer that runs out goes through onCountdownFinish, which hands over to ExercisePauseFragment4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.pause.ExercisePauseFragment4;

/**
 * Shows exercise three of Dia05; the left arrow goes to P3 and the right arrow or the
 * end of the countdown goes to ExercisePauseFragment4.
 */
public class ExerciseTimerFragment3 extends Fragment {

   private ProgressBar progressBar;
   private TextView textView;
   private GifImageView gifImageView;
   private TTSManager ttsManager = null;
   private SharedPreferences sharedPref;
   /**
    * Whole seconds per series, parsed from Dia05.timeSerie and reused as the base of the progress
    * percentage.
    */
   private int duration;
   /**
    * Raised by pause, info, either arrow and onPause. Each timer checks it on every tick and
    * cancels itself when it is set.
    */
   private boolean isPaused = false;
   /**
    * Raised only when an arrow leaves the screen. Continue lowers it again along with isPaused.
    */
   private boolean isCanceled = false;
   /**
    * Milliseconds left as of the most recent unpaused tick. It is 0 until the first such tick and
    * is the starting point for continue.
    */
   private long timeRemaining = 0;

   String ejercicio, desc, gif, video, ejercicioNext;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

      // Exercise three's fields, plus exercise four's name for the forward announcement.
      ejercicio = Dia05.ejercicio03;
      desc = Dia05.desc03;
      gif = Dia05.gif03;
      video = Dia05.video03;
      ejercicioNext = Dia05.ejercicio04;
      TextView ejerTitulo = view.findViewById(R.id.titulo);
      ejerTitulo.setText(ejercicio);

      gifImageView = view.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);
      // Locals captured by the info listener and passed on as the detail screen's extras.
      String titu = ejercicio;
      String des = desc;
      String g = gif;
      String v = video;

      // Puts ic_tool_8 on the ejer3 view and gives it a layout height of 100 pixels.
      ImageView ejer3 =view.findViewById(R.id.ejer3);
      ejer3.setImageResource(R.drawable.ic_tool_8);
      ViewGroup.LayoutParams layoutParams3 = ejer3.getLayoutParams();

      // Obtén la altura deseada
      int desiredHeight3 = 100;

      // Establece la altura deseada en los parámetros de diseño (layoutParams)
      layoutParams3.height = desiredHeight3;

      LinearLayout info = view.findViewById( R.id.info );
      info.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick(View view2) {
            // Pausing here lets the countdown stop on its next tick while DetailActCls is shown
            // with this exercise's title, description, GIF and video.
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);
            startActivity(intent);
         }
      } );



      sharedPref = PreferenceManager.getDefaultSharedPreferences( getContext() );
      // Integer.parseInt throws NumberFormatException if timeSerie holds anything but an integer
      // string.
      duration = Integer.parseInt( Dia05.timeSerie);


      ImageView continuar = view.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // A fresh timer picks up where the cancelled one stopped. Example: with timeRemaining
            // at 8,300 ms, it counts 8,300 ms down in 100 ms steps.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            CountDownTimer countDownTimerReversed = new CountDownTimer(timeRemaining, 100) {
               @Override
               public void onTick(long millisUntilFinished) {

                  if (!isPaused && !isCanceled) {
                     // Update countdown text view
                     textView.setText(String.valueOf(millisUntilFinished / 1000));


                     // Update progress bar
                     int progress = (int) (millisUntilFinished  /(duration * 10));
                     progressBar.setProgress(progress);

                     timeRemaining = millisUntilFinished;
                  } else {
                     cancel();
                  }
               }

               @Override
               public void onFinish() {

                  onCountdownFinish();

               }
            };

            countDownTimerReversed.start();

            // Voice feedback is on unless the "voz" preference is set to false.
            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.sn_weiter);
               ttsManager.initQueue(work);
            }

         }
      });

      ImageView pausa = view.findViewById(R.id.pausa);
      pausa.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The flag set below is all that pauses the countdown. The timer cancels when its next
            // onTick reads it, so timeRemaining lags by at most one tick.
            gifImageView.stopAnimation();

            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.sn_pause);
               ttsManager.initQueue(work);
            }

            isPaused = true;
         }
      });
      ImageView left = view.findViewById(R.id.left);
      left.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // With both flags set, the running timer cancels itself on its next tick rather than
            // keep counting behind the next fragment.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicio ;
               ttsManager.initQueue(work + desc);
            }

            // Going back lands on the same P3 that ExerciseTimerFragment2 moves forward to.
            P3 fragment = new P3();

            loadFragment(fragment);


         }
      });
      ImageView right = view.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            // The forward arrow speaks the next exercise's name, as the end of the countdown does.
            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicioNext ;
               ttsManager.initQueue(work + desc);
            }

            ExercisePauseFragment4 fragment = new ExercisePauseFragment4();
            loadFragment(fragment);

         }
      });

      progressBar = view.findViewById(R.id.progressBar);
      // Turned 180 degrees so the bar empties from the other side as progress drops.
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      // Built after the listeners are wired. They read the field only when tapped, so it already
      // exists by then.
      ttsManager = new TTSManager();
      ttsManager.init(getContext());


      // Create countdown timer
      long durationMillis = (duration) * 1000;
      CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
         @Override
         public void onTick(long millisUntilFinished) {

            if (!isPaused && !isCanceled) {
               // Update countdown text view
               textView.setText(String.valueOf(millisUntilFinished / 1000));


               // Update progress bar
               int progress = (int) (millisUntilFinished / (duration * 10));
               // The quotient is the share left as a percentage. With duration 45 the divisor is
               // 450, so 45,000 ms gives 100 and 9,000 ms gives 20.
               progressBar.setProgress(progress);

               // Stored only while running unpaused, so a resume never starts from a value taken
               // after a pause.
               timeRemaining = millisUntilFinished;
            } else {
               // Self-cancellation here is the only way a pause or navigation ends this timer.
               cancel();

            }

         }

         @Override
         public void onFinish() {

            onCountdownFinish();

         }

      };

      countDownTimer.start();

      return view;
   }

   @Override
   public void onStart() {
      super.onStart();
      // Iniciar la reproducción del GIF cuando el fragmento se vuelve visible
      gifImageView.startAnimation();
   }

   @Override
   public void onStop() {
      super.onStop();
      // Detener la reproducción del GIF cuando el fragmento ya no es visible
      gifImageView.stopAnimation();
   }
   @Override
   public void onPause() {
      super.onPause();
      gifImageView.stopAnimation();
      // Only sets the flag, and no onResume clears it. After DetailActCls closes or the app
      // returns, the countdown waits for continue.
      isPaused = true;
   }
   public ExerciseTimerFragment3() {

   }


   /**
    * Reached from either timer's onFinish. It zeroes the bar, whistles unless "pito" is false,
    * speaks the next exercise and shows ExercisePauseFragment4.
    */
   private void onCountdownFinish() {

      progressBar.setProgress( 0 );

      if (sharedPref.getBoolean("pito", true)) {
         SoundPool.playWhistle(getContext());
      }


      if (sharedPref.getBoolean("voz", true)) {
         String work = getResources().getString(R.string.pausa);
         String desc = ejercicioNext ;
         ttsManager.initQueue(work + desc);
      }


      ExercisePauseFragment4 fragment = new ExercisePauseFragment4();

      loadFragment(fragment);
   }

   /**
    * Swaps content_main for the given fragment. It requires an attached fragment since it calls
    * getActivity(), and commit() queues the transaction.
    */
   public void loadFragment(Fragment fragment) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.content_main, fragment);
      fragmentTransaction.commit();
   }
}
