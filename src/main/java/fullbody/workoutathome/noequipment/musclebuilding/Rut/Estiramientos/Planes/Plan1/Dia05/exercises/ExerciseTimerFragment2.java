/*
 * Runs one timed exercise screen inside the activity's content_main container. onCreateView reads
 * the exercise data from static fields of Dia05, wires the info, continue, pause and arrow
 * controls, and starts the first countdown. No listener stops a timer directly. Listeners and
 * onPause only set isPaused or isCanceled, and the running timer cancels itself on its next tick,
 * leaving the last remaining time in timeRemaining. Continue builds a fresh timer from that value,
 * and whichever timer finishes calls onCountdownFinish, which whistles, announces the next
 * exercise and swaps in P3.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p.P3;

/**
 * Shows exercise two of Dia05 with a countdown of Dia05.timeSerie seconds, then moves on to
 * P3 when time runs out or the right arrow is pressed.
 */
public class ExerciseTimerFragment2 extends Fragment {

   private ProgressBar progressBar;
   private TextView textView;
   private GifImageView gifImageView;
   private TTSManager ttsManager = null;
   private SharedPreferences sharedPref;
   /**
    * Series length in whole seconds, taken from Dia05.timeSerie; it is also the base of the
    * progress percentage.
    */
   private int duration;
   /**
    * Set by pause, info, both arrows and onPause. A timer that sees it true on a tick cancels
    * itself.
    */
   private boolean isPaused = false;
   /**
    * Set only by the arrows just before leaving this screen, and cleared again by continue.
    */
   private boolean isCanceled = false;
   /**
    * Milliseconds left at the last unpaused tick. Continue resumes from it, and it stays 0 until
    * such a tick has run.
    */
   private long timeRemaining = 0;

   String ejercicio, desc, gif, video, ejercicioNext;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

      // Exercise two's data, plus the third exercise's name, which is announced when moving
      // forward.
      ejercicio = Dia05.ejercicio02;
      desc = Dia05.desc02;
      gif = Dia05.gif02;
      video = Dia05.video02;
      ejercicioNext = Dia05.ejercicio03;
      TextView ejerTitulo = view.findViewById(R.id.titulo);
      ejerTitulo.setText(ejercicio);

      gifImageView = view.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);
      // Local copies captured by the info listener for the detail screen's extras.
      String titu = ejercicio;
      String des = desc;
      String g = gif;
      String v = video;

      // Sets ic_tool_8 on the ejer2 view and gives it a layout height of 100 pixels.
      ImageView ejer2 =view.findViewById(R.id.ejer2);
      ejer2.setImageResource(R.drawable.ic_tool_8);
      ViewGroup.LayoutParams layoutParams25 = ejer2.getLayoutParams();

      // Obtén la altura deseada
      int desiredHeight25 = 100;

      // Establece la altura deseada en los parámetros de diseño (layoutParams)
      layoutParams25.height = desiredHeight25;

      LinearLayout info = view.findViewById( R.id.info );
      info.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick(View view2) {
            // Flags a pause so the countdown halts on its next tick while DetailActCls shows this
            // exercise's title, description, GIF and video.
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
      // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer string.
      duration = Integer.parseInt( Dia05.timeSerie);


      ImageView continuar = view.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The old timer has already cancelled itself, so a new one counts down from
            // timeRemaining. Example: paused with 12,400 ms left, the new timer runs 12,400 ms in
            // 100 ms steps.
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

            // Spoken feedback plays unless the "voz" preference is false.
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
            // Only flags the pause. The timer keeps running until its next onTick sees the flag,
            // so timeRemaining is at most one tick old.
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
            // Both flags make the running timer cancel on its next tick instead of counting on
            // behind the replacement fragment.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicio ;
               ttsManager.initQueue(work + desc);
            }

            P2 fragment = new P2();
            loadFragment(fragment);



         }
      });
      ImageView right = view.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            // Forward navigation announces the next exercise, the same way onCountdownFinish does.
            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicioNext ;
               ttsManager.initQueue(work + desc);
            }

            P3 fragment = new P3();

            loadFragment(fragment);
         }
      });

      progressBar = view.findViewById(R.id.progressBar);
      // Rotated 180 degrees so the bar drains from the opposite end as progress falls.
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      // Assigned after the listeners are attached. They read the field only when clicked, so it is
      // set before any tap can use it.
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
               // millisUntilFinished / (duration * 10) is the percentage left. With duration 30
               // the divisor is 300, so 30,000 ms gives 100 and 15,000 ms gives 50.
               progressBar.setProgress(progress);

               // Recorded only on unpaused ticks, so it always holds the value continue resumes
               // from.
               timeRemaining = millisUntilFinished;
            } else {
               // Cancelling from inside onTick is how every pause or navigation actually stops
               // this timer.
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
      // Nothing here cancels the timer, and the class has no onResume to clear the flag. After
      // coming back from DetailActCls or the background, the countdown stays halted until continue
      // is pressed.
      isPaused = true;
   }
   public ExerciseTimerFragment2() {

   }


   /**
    * Called from either timer's onFinish. It empties the bar, plays the whistle unless "pito" is
    * false, announces the next exercise and replaces this screen with P3.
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

      P3 fragment = new P3();
      loadFragment(fragment);
   }

   /**
    * Replaces whatever is in content_main. It needs the fragment attached because it goes through
    * getActivity(), and commit() only schedules the change.
    */
   public void loadFragment(Fragment fragment) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.content_main, fragment);
      fragmentTransaction.commit();
   }
}
