/*
 * Shows a timed pause screen that previews the exercise held in Dia14's tenth entries (name, GIF,
 * description, video), then counts down Dia14.timePause seconds before swapping in the M10
 * fragment. Every countdown checks two shared flags, isPaused and isCanceled, on each 100 ms tick
 * and cancels itself when either is set. timeRemaining keeps the last ticked value so the continue
 * button can start a fresh countdown from it. The arrows jump to M9 or M10 at once, the info panel
 * pauses and opens DetailActCls, and the "voz" and "pito" preferences, both on by default, gate
 * the speech and whistle cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.M9;

public class P10 extends Fragment {
   /**
    * Pause length in seconds, parsed from Dia14.timePause; it is also the base of the divisor for
    * the progress percentage.
    */
   private int duration;
   private ProgressBar progressBar;
   private TextView textView;
   private SharedPreferences sharedPref;
   private TTSManager ttsManager = null;
   /**
    * Set by pause, info, the arrows and onPause; a countdown that sees it true on a tick cancels
    * itself, and only continuar clears it and starts timing again.
    */
   private boolean isPaused = false;
   /**
    * Set only by the arrow buttons before they replace this fragment, so the running countdown
    * cancels on its next tick; continuar clears it.
    */
   private boolean isCanceled = false;
   /**
    * Milliseconds left as of the latest tick that ran unpaused; it starts at 0 and is the start
    * value for a resumed countdown.
    */
   private long timeRemaining = 0;
   private GifImageView gifImageView;
   String ejercicioName;
   String ejercicioDesc;
   String ejercicioGif;
   String ejercicioVideo;
   /**
    * Name from Dia14.ejercicio09, spoken when the left arrow is pressed.
    */
   String ejercicio0Name;

   public P10() {
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

      ejercicio0Name = Dia14.ejercicio09;
      ejercicioName = Dia14.ejercicio10;
      ejercicioDesc = Dia14.desc10;
      ejercicioGif = Dia14.gif10;
      ejercicioVideo = Dia14.video10;

      TextView titulo = rootView.findViewById(R.id.titulo);
      titulo.setText(ejercicioName);
      gifImageView = rootView.findViewById(R.id.gifImageView);
      Glide.with(this).load(ejercicioGif).into(gifImageView);
      // Highlights the ejer10 marker by tinting the exercise icon dark red and setting its layout
      // height to 100 pixels.
      ImageView ejercicio = rootView.findViewById(R.id.ejer10);
      ejercicio.setImageResource(R.drawable.ic_ejercicios);
      ejercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
      ejercicio.getLayoutParams().height = 100;

      // The info listener below captures these locals, so the intent extras keep the values read
      // here.
      String titu = ejercicioName;
      String des = ejercicioDesc;
      String g = ejercicioGif;
      String v = ejercicioVideo;

      LinearLayout linear_info = rootView.findViewById(R.id.info);
      linear_info.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view2) {
            // Opening the details also pauses the countdown; returning from DetailActCls does not
            // resume it, only continuar does.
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

      TextView textPausa = rootView.findViewById(R.id.textPausa);
      textPausa.setText(R.string.preparate);

      sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

      // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and the
      // value must be positive because each tick divides by duration * 10.
      duration = Integer.parseInt(Dia14.timePause);
      progressBar = rootView.findViewById(R.id.progressBar);
      // Rotated 180 degrees, the bar empties from the opposite end as progress falls toward zero.
      progressBar.setRotation(180);
      textView = rootView.findViewById(R.id.timer);

      ttsManager = new TTSManager();
      ttsManager.init(getContext());

      // The int product is widened to long; a 30 second pause gives 30000 ms.
      long durationInMillis = duration * 1000;

      // Initialize UI components
      ImageView pausa = (ImageView) rootView.findViewById(R.id.pausa);
      pausa.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            gifImageView.stopAnimation();
            // Only the flag changes here; the running countdown sees it on its next tick and
            // cancels, and timeRemaining keeps its last value.
            isPaused = true;
            if (sharedPref.getBoolean("voz",true)) {
               String ttsText = getResources().getString(R.string.sn_pause);
               ttsManager.initQueue(ttsText);
            }
         }
      });

      ImageView left = (ImageView) rootView.findViewById(R.id.left);
      left.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v) {
            // Both flags are set before the fragment is replaced, so the countdown stops updating
            // these views and keeping time.
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz",true)) {
               String ttsText = ejercicio0Name;
               ttsManager.initQueue(ttsText);
            }

            loadFragment(new M9());
         }
      });
      ImageView right = (ImageView) rootView.findViewById(R.id.right);
      right.setOnClickListener(new View.OnClickListener()
      {
         @Override
         public void onClick(View v)
         {
            isPaused = true;
            isCanceled = true;

            if (sharedPref.getBoolean("voz",true)) {
               // Right arrow speaks the upcoming exercise name, while the left arrow speaks the
               // previous one.
               String ttsText = ejercicioName;
               ttsManager.initQueue(ttsText);
            }

            loadFragment(new M10());
         }
      });
      ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
      continuar.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (sharedPref.getBoolean("voz",true)) {
               String ttsText = getResources().getString(R.string.sn_weiter);
               ttsManager.initQueue(ttsText);
            }

            // The flags are cleared before the new countdown starts; otherwise its first tick
            // would cancel it at once.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Example: paused with 6400 ms left and a 30 s pause, the new countdown runs from 6400
            // ms and the bar resumes at 6400 / 300 = 21.
            long remainingTime = timeRemaining;

            new CountDownTimer(remainingTime, 100) {

               @Override
               public void onTick(long millisUntilFinished) {
                  if (!isPaused && !isCanceled) {
                     textView.setText(String.valueOf(millisUntilFinished / 1000));
                     int progress = (int) (millisUntilFinished / (duration * 10));
                     progressBar.setProgress(progress);
                     timeRemaining = millisUntilFinished;
                  } else {
                     cancel();
                  }
               }

               @Override
               public void onFinish() {
                  // Unlike the first countdown's finish, this one plays no whistle or speech
                  // before swapping in M10.
                  M10 exerciseFragment = new M10();
                  loadFragment(exerciseFragment);
               }
            }.start();
         }
      });

      // Starts as soon as the view is built, so the pause runs without any user action.
      new CountDownTimer(durationInMillis, 100) {

         public void onTick(long millisecondsUntilDone) {
            if (!isPaused && !isCanceled) {
               // Whole seconds left, truncated: 6400 ms shows 6.
               textView.setText(String.valueOf(millisecondsUntilDone / 1000));
               // Remaining percentage: with duration 30, 30000 / 300 = 100 at the start and 15000
               // / 300 = 50 halfway; the division truncates.
               int progress = (int) (millisecondsUntilDone / (duration * 10));
               progressBar.setProgress(progress);
               timeRemaining = millisecondsUntilDone;
            } else {
               cancel();
            }
         }

         public void onFinish() {

            // The whistle and then the spoken exercise name announce the end of the pause before
            // the fragment swap.
            if (sharedPref.getBoolean("pito", true)) {
               SoundPool.playWhistle(getContext());
            }

            if (sharedPref.getBoolean("voz",true)) {
               String ttsText = ejercicioName;
               ttsManager.initQueue(ttsText);
            }

            progressBar.setProgress(0);

            M10 exerciseFragment = new M10();
            loadFragment(exerciseFragment);
         }
      }.start();

      return rootView;
   }

   @Override
   public void onStart() {
      super.onStart();

      // Restarts only the GIF; a countdown stopped by onPause stays stopped until continuar.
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
      // Leaving the foreground pauses timing: the countdown cancels on its next tick, and the user
      // resumes with continuar.
      isPaused = true;
   }

   /**
    * Replaces whatever sits in content_main with the given fragment through the host activity's
    * support fragment manager, so it needs this fragment attached, since getActivity() supplies
    * the manager.
    */
   public void loadFragment(Fragment fragment) {
      FragmentTransaction transaction =
              getActivity().getSupportFragmentManager().beginTransaction();
      transaction.replace(R.id.content_main, fragment);
      transaction.commit();
   }
}
