/*
 * Times exercise four of Dia05 and routes the user between the surrounding pause screens.
 * onCreateView reads the Dia05 statics, wires the info, continue, pause and arrow controls, and
 * starts a countdown. The left arrow returns to ExercisePauseFragment4, while the right arrow or
 * the end of any countdown moves to ExercisePauseFragment5. Pausing works through the isPaused and
 * isCanceled flags: the active timer sees them on a tick and cancels itself, and continue starts a
 * new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.pause.ExercisePauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.pause.ExercisePauseFragment5;

public class ExerciseTimerFragment4 extends Fragment {

   private ProgressBar progressBar;
   private TextView textView;
   private GifImageView gifImageView;
   private TTSManager ttsManager = null;
   private SharedPreferences sharedPref;
   /**
    * Seconds per series from Dia05.timeSerie, also the base of the progress percentage.
    */
   private int duration;
   /**
    * Turned on by pause, info, both arrows and onPause. A ticking timer that finds it on cancels
    * itself.
    */
   private boolean isPaused = false;
   /**
    * Turned on only by the arrows before leaving, and turned off again by continue.
    */
   private boolean isCanceled = false;
   /**
    * Milliseconds left at the latest unpaused tick, starting at 0. Continue resumes from this
    * value.
    */
   private long timeRemaining = 0;

   String ejercicio, desc, gif, video, ejercicioNext;

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

      // Exercise four's data, plus exercise five's name to announce when moving forward.
      ejercicio = Dia05.ejercicio04;
      desc = Dia05.desc04;
      gif = Dia05.gif04;
      video = Dia05.video04;
      ejercicioNext = Dia05.ejercicio05;
      TextView ejerTitulo = view.findViewById(R.id.titulo);
      ejerTitulo.setText(ejercicio);


      gifImageView = view.findViewById(R.id.gifImageView);
      Glide.with(this).load(gif).into(gifImageView);
      // Copies captured by the info listener as the extras for DetailActCls.
      String titu = ejercicio;
      String des = desc;
      String g = gif;
      String v = video;

      // Shows ic_tool_8 on the ejer4 view and gives it a layout height of 100 pixels.
      ImageView ejer4 =view.findViewById(R.id.ejer4);
      ejer4.setImageResource(R.drawable.ic_tool_8);
      ViewGroup.LayoutParams layoutParams4 = ejer4.getLayoutParams();

      // Obtén la altura deseada
      int desiredHeight4 = 100;

      // Establece la altura deseada en los parámetros de diseño (layoutParams)
      layoutParams4.height = desiredHeight4;

      LinearLayout info = view.findViewById( R.id.info );
      info.setOnClickListener( new View.OnClickListener() {
         @Override
         public void onClick(View view2) {
            // Flags a pause so the countdown stops on its next tick while DetailActCls displays
            // this exercise's title, description, GIF and video.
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
      // Integer.parseInt throws NumberFormatException when timeSerie is not an integer string.
      duration = Integer.parseInt( Dia05.timeSerie);


      ImageView continuar = view.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // Starts a new timer from timeRemaining, since the previous one cancelled itself.
            // Example: paused at 20,100 ms, the new timer counts 20,100 ms down with 100 ms ticks.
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

            // Speech is skipped only when the "voz" preference is false.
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
            // The countdown keeps ticking until its next onTick reads isPaused, so timeRemaining
            // is at most one tick behind the moment of the tap.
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
            // Setting both flags makes the live timer cancel on its next tick instead of counting
            // behind the pause fragment.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicio ;
               ttsManager.initQueue(work + desc);
            }

            // Going back leads to the pause screen before this exercise, not to another exercise
            // screen.
            ExercisePauseFragment4 fragment = new ExercisePauseFragment4();

            loadFragment(fragment);


         }
      });
      ImageView right = view.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            isPaused = true;
            isCanceled = true;

            // Announces the next exercise's name before showing ExercisePauseFragment5.
            if (sharedPref.getBoolean("voz", true)) {
               String work = getResources().getString(R.string.pausa);
               String desc = ejercicioNext ;
               ttsManager.initQueue(work + desc);
            }

            ExercisePauseFragment5 fragment = new ExercisePauseFragment5();

            loadFragment(fragment);
         }
      });

      progressBar = view.findViewById(R.id.progressBar);
      // Rotated 180 degrees so the bar shrinks from the other end as progress falls.
      progressBar.setRotation(180);
      textView = view.findViewById(R.id.timer);

      // Created after the listeners are attached. They look the field up only when clicked, so it
      // is ready for any tap.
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
               // Gives the percentage left. With duration 20 the divisor is 200, so 20,000 ms
               // gives 100 and 5,000 ms gives 25.
               progressBar.setProgress(progress);

               // Stored only during unpaused ticks, so continue resumes from the last running
               // moment.
               timeRemaining = millisUntilFinished;
            } else {
               // Cancelling from its own tick is the only way pause, info or an arrow stops this
               // timer.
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
      // The timer is not cancelled here, and no onResume resets the flag, so after returning the
      // countdown stays still until continue is pressed.
      isPaused = true;
   }
   public ExerciseTimerFragment4() {

   }


   /**
    * Shared end of both timers. It sets the bar to 0, whistles unless "pito" is false, speaks the
    * next exercise and moves to ExercisePauseFragment5.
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


      ExercisePauseFragment5 fragment = new ExercisePauseFragment5();
      loadFragment(fragment);
   }

   /**
    * Replaces the content of content_main. It goes through getActivity(), so the fragment must be
    * attached, and commit() only schedules the swap.
    */
   public void loadFragment(Fragment fragment) {
      FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      fragmentTransaction.replace(R.id.content_main, fragment);
      fragmentTransaction.commit();
   }
}
