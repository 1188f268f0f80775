/*
 * Runs the fourth exercise of a Tabata sequence. It shows the exercise name and GIF, counts the
 * interval down on a text view and a mirrored progress bar, then hands over to the next pause
 * fragment. Exercise data and the interval length are read from static fields of Tabata02Act when
 * the view is built. The first timer starts in onCreateView. Pause, info and onPause stop it
 * through the isPaused flag that each tick checks, and continue starts a new timer from the saved
 * timeRemaining. The arrow buttons and the end of the countdown all leave through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.pause.TabataPauseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.pause.TabataPause5Fragment;

public class TabataExerciseFragment4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Interval length in seconds from Tabata02Act.timeSerie, also used as the divisor in the
     * progress percentage.
     */
    private int duration;// seconds
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    /**
     * The timer checks these on every tick and cancels itself if either is true; only the arrow
     * buttons set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a tick, in milliseconds; the continue button starts its new
     * timer from here, and it is 0 before any tick.
     */
    private long timeRemaining = 0;

    /**
     * Data for the current exercise, copied from Tabata02Act; ejercicioNext is only spoken when
     * moving forward.
     */
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);


        // Slot 04 is this exercise, and slot 05 gives the name of the following one.
        ejercicio = Tabata02Act.ejercicio04;
        desc = Tabata02Act.desc04;
        gif = Tabata02Act.gif04;
        video = Tabata02Act.video04;
        ejercicioNext = Tabata02Act.ejercicio05;


        // Set title
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Load gif
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        int drawableResourceId = R.drawable.ic_tool_8;

        // Set ejer
        String titulo1 = ejercicio;
        // Frozen copies captured by the info listener, since anonymous classes need effectively
        // final locals.
        String description = desc;
        String gif1 = gif;
        String video1 = video;

        // Only the ejer4 image is updated, with the ic_tool_8 drawable and a fixed height.
        ImageView ejei1 = view.findViewById(R.id.ejer4);
        ejei1.setImageResource(drawableResourceId);
        // Change the height of the ImageView
        ViewGroup.LayoutParams layoutParams = ejei1.getLayoutParams();
        // Height in pixels, set on the params object before the first layout, so no further call
        // is needed for it to apply.
        layoutParams.height = 100;

        // Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The info screen pauses the exercise: the GIF stops and the running timer cancels
                // itself on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;

                // Enviar a Act Details
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // The values travel as extras named titulo, desc, gif and video.
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });



        // Get SharedPreferences
        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get time
        String timeSerie = Tabata02Act.timeSerie;
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, and duration must be
        // above zero because ticks divide by it.
        duration = Integer.parseInt(timeSerie);// seconds;


       // Continue: starts a fresh timer for timeRemaining milliseconds, while the earlier timer
       // has already cancelled itself through the flags.
       ImageView continuar = view.findViewById(R.id.continuar);
       continuar.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                   // Start gif
                   gifImageView.startAnimation();
                   // Both flags are cleared so the new timer's ticks are accepted.
                   isPaused = false;
                   isCanceled = false;
                   long timeRemainingMillis = timeRemaining;
                   // Start the countdown timer again
                   new CountDownTimer(timeRemainingMillis, 100) {
                       @Override
                       public void onTick(long millisUntilFinished) {
                           if (!isPaused && !isCanceled) {
                               // Shown as whole seconds, truncated: 8999 ms displays 8.
                               textView.setText(String.valueOf(millisUntilFinished / 1000));
                               // For duration 30, 30000 ms left is 30000 / 300 = 100 and 15000 ms
                               // is 50, so progress is the percentage of the interval remaining.
                               int progress = (int) (millisUntilFinished / (duration * 10));
                               progressBar.setProgress(progress);
                               timeRemaining = millisUntilFinished; // Update remaining time
                           } else {
                               // Cancel the timer
                               cancel();
                           }
                       }

                       @Override
                       public void onFinish() {
                           onCountdownFinish();
                       }
                   }.start();

                   // Spoken cues are on unless the voz preference is false.
                   if (sharedPref.getBoolean("voz", true)) {
                       String sn_weiter = getResources().getString(R.string.sn_weiter);
                       ttsManager.initQueue(sn_weiter);
                   }


               }

        });


       // Pause counter
       ImageView pausar = view.findViewById(R.id.pausa);
       pausar.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The GIF stops now, but the countdown only stops when its next tick sees isPaused;
               // timeRemaining holds the last recorded value.
               gifImageView.stopAnimation();
               if (sharedPref.getBoolean("voz", true)) {
                   String sn_pause = getResources().getString(R.string.sn_pause);
                   ttsManager.initQueue(sn_pause);
               }
               isPaused = true;

           }
       });

       // Back arrow: stops the countdown, speaks the pausa text followed by this exercise's name,
       // and shows TabataPauseFragment4.
       ImageView left = view.findViewById(R.id.left);
       left.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // stop counter
               isPaused = true;
               // Both flags are set so this timer stops touching the views after the fragment is
               // replaced.
               isCanceled = true;

               if (sharedPref.getBoolean("voz", true)) {
                   String sn_pause = getResources().getString(R.string.pausa);
                   String ejer = ejercicio;
                   ttsManager.initQueue(sn_pause + ejer);
               }
               // Display new frag
               loadFragment(new TabataPauseFragment4());
           }
       });

        // Forward arrow: stops the countdown, announces ejercicioNext and shows
        // TabataPause5Fragment, the same destination as onCountdownFinish but without the whistle.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop counter
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(sn_pause + ejer);
                }
                // Display new frag
                loadFragment(new TabataPause5Fragment());
            }
        });


       // Progress bar
       progressBar = view.findViewById(R.id.progressBar);
       // The bar is turned 180 degrees and so draws mirrored.
       progressBar.setRotation(180);

       // Start counter
       textView = view.findViewById(R.id.timer);
       // TTS
       ttsManager = new TTSManager();
       // The listeners above only use ttsManager on a click, which comes after this
       // initialisation.
       ttsManager.init(getContext());

       // Initial countdown of duration * 1000 ms, for example 30 s gives 30000, ticking every 100
       // ms; the views and ttsManager it touches are already assigned at this point.
       new CountDownTimer(duration * 1000, 100) {
           @Override
           public void onTick(long millisUntilFinished) {
               if (!isPaused && !isCanceled) {
                   textView.setText(String.valueOf(millisUntilFinished / 1000));
                   int progress = (int) (millisUntilFinished / (duration *10)); // Calculate the progress percentage
                   progressBar.setProgress(progress);
                   timeRemaining = millisUntilFinished; // Update remaining time
               } else {
                   // Cancel the timer
                   cancel();
               }
           }

           @Override
           public void onFinish() {
               onCountdownFinish();
            }
       }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown waits for the continue button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop the GIF animation when the fragment is stopped
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();

        // Going to the background pauses the countdown and keeps timeRemaining.
        isPaused = true;
    }


   /**
    * Called at the end of a countdown: it resets the bar, plays the whistle unless pito is false,
    * announces the next exercise unless voz is false, then loads TabataPause5Fragment.
    */
   private void onCountdownFinish() {
        progressBar.setProgress(0 );

        // TTS&Whittle sound effect
       if (sharedPref.getBoolean("pito", true)) {
           SoundPool.playWhistle(getContext()); // Play whistle sound effect
       }
       if (sharedPref.getBoolean("voz", true)) {
           String pausa = getResources().getString(R.string.pausa);
           String ejer = ejercicioNext;
           ttsManager.initQueue(pausa + ejer);
       }

       Fragment newFragment = new TabataPause5Fragment();
       loadFragment(newFragment);
    }


    /**
     * Replaces whatever sits in the activity's content_main container; the fragment must be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment){
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // Not added to the back stack, so Back does not bring this exercise back.
        fragmentTransaction.commit(); // save the changes
    }

}
