/*
 * Drives one timed exercise of the Dia25 routine as a fragment. onCreateView pulls the exercise's
 * texts and media from static Dia25 fields, wires five click handlers and starts a countdown. The
 * countdowns and handlers share isPaused, isCanceled and timeRemaining: handlers only raise or
 * lower the flags, and a timer that sees a raised flag cancels itself on its next tick. Resuming
 * creates a new timer from timeRemaining. A timer that runs out calls onCountdownFinish, which
 * plays the cues allowed by the "voz" and "pito" preferences and moves on through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.pause.ExercisePauseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p.P6;

/**
 * One timed exercise screen for Dia25. It shows exercise 05, counts down Dia25.timeSerie seconds
 * and then replaces itself with P6. Back and forward go to ExercisePauseFragment5 and P6.
 */
public class M5 extends Fragment {
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, taken from Dia25.timeSerie; it sets the first timer's
     * length and scales the progress value.
     */
    private int duration;
    private TextView textView;
    /**
     * Slot 05 of Dia25 fills the first four; ejercicioNext holds slot 06 and is the name spoken
     * when moving forward.
     */
    String ejercicio, desc, gif,video, ejercicioNext;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Raised by pause, the info area, back, next and onPause; only continuar lowers it. A tick
     * that finds it raised cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only by back and next, when the screen is being replaced; ticks treat it the same as
     * isPaused, and continuar lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused, and the start value of a resumed
     * timer; it stays 0 until such a tick has run.
     */
    private long timeRemaining=0;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio= Dia25.ejercicio05;
        desc= Dia25.desc05;
        gif= Dia25.gif05;
        video= Dia25.video05;
        ejercicioNext=Dia25.ejercicio06;

        TextView titulo= view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView= view.findViewById(R.id.gifImageView);
        // Glide puts the exercise GIF into the GifImageView; playback itself is started and
        // stopped through startAnimation and stopAnimation in the lifecycle methods and handlers.
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Final locals so the anonymous info handler can capture the values as they stood when the
        // view was built.
        final String titulo00, desc00, gif00,video00;
        titulo00=ejercicio;
        desc00=desc;
        gif00=gif;
        video00=video;


        // Find the img element
        final ImageView img = view.findViewById(R.id.ejer5);
        // Set the source to the drawable image
        img.setImageResource(R.drawable.ic_tool_8);

        // Scale the image by making changes to the layout params
        img.getLayoutParams().height = 100;

        LinearLayout wholeLayout = view.findViewById(R.id.info);
        // Opening the details pauses the GIF and the countdown, then starts DetailActCls with the
        // extras "titulo", "desc", "gif" and "video". Coming back does not resume the timer; the
        // user presses continuar for that.
        wholeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo00);
                intent.putExtra("desc", desc00);
                intent.putExtra("gif", gif00);
                intent.putExtra("video", video00);

                startActivity(intent);
            }
        });

        // Get SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Dia25.timeSerie must hold a positive whole number: parseInt throws on anything else, and
        // the tick handlers divide by duration * 10.
        duration=Integer.parseInt(Dia25.timeSerie);

        ImageView weiter= view.findViewById(R.id.continuar);
        // Resume: the earlier timer has already cancelled itself after seeing isPaused, so a new
        // one is built from timeRemaining. Example: paused with 12400 ms left, the new timer
        // counts 12400 ms and first shows 12.
        weiter.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View view) {

                  gifImageView.startAnimation();
                  isPaused = false;
                  // Both flags are lowered before the new timer starts; otherwise its first tick
                  // would cancel it at once.
                  isCanceled = false;

                  // Crear una nueva instancia de CountDownTimer con el tiempo restante
                  final CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                      @Override
                      public void onTick(long millisUntilFinished) {
                          if (!isPaused && !isCanceled) {
                              textView.setText(String.valueOf(millisUntilFinished / 1000));
                              // Progress is a percentage of the full run: with duration 30 the
                              // divisor is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                              int progress = (int) (millisUntilFinished / (duration * 10));
                              progressBar.setProgress(progress);
                              timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                          } else {
                              cancel();
                          }
                      }

                      @Override
                      public void onFinish() {
                          onCountdownFinish();
                      }
                  };

                  // Iniciar el cronómetro
                  timer.start();

                  // The "voz" preference, true when unset, gates every spoken cue on this screen.
                  if(sharedPref.getBoolean("voz",true)){
                      String text= getResources().getString(R.string.sn_weiter);
                      ttsManager.initQueue(text);
                  }
              }
            });

        ImageView pausa= view.findViewById(R.id.pausa);
        // Pausing only stops the GIF, announces the pause and raises isPaused; the timer stops
        // itself on its next tick and timeRemaining keeps the last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              gifImageView.stopAnimation();
              if(sharedPref.getBoolean("voz",true)){
                  String text= getResources().getString(R.string.sn_pause);
                  ttsManager.initQueue(text);
              }
              isPaused = true;
            }
        });

        ImageView back= view.findViewById(R.id.left);
        // Leaving backward raises both flags so the running timer stops on its next tick instead
        // of reaching onCountdownFinish after the screen is gone.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String text= getResources().getString(R.string.pausa);

                    String ejercicioBack= ejercicio;
                    // The pausa string and the exercise name are joined with no separator, so any
                    // spacing has to come from the string resource.
                    ttsManager.initQueue(text+ ejercicioBack);
                }

                // Going back replaces this screen with ExercisePauseFragment5, the preview of this
                // same exercise.
                loadFragment(new ExercisePauseFragment5());

            }
        });

        ImageView next= view.findViewById(R.id.right);
        // Skipping ahead raises the same flags as back, announces the next exercise and shows P6,
        // the same screen a finished countdown leads to.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String text= getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ ejercicioNext);
                }

                loadFragment(new P6());

            }
        });




        // The bar is turned 180 degrees, so as the progress value falls from 100 to 0 it empties
        // from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar el progressBar 180 grados.
        progressBar.setRotation(180);
        // textView and progressBar are looked up before the first timer is built because its ticks
        // write to both.
        textView = view.findViewById(R.id.timer);

        // Crear instancia de TTSManager
        ttsManager= new TTSManager();
        // Created after the handlers are registered; they only reach ttsManager once clicked,
        // which happens after onCreateView has returned.
        ttsManager.init(getContext());

        // Crear una nueva instancia de CountDownTimer con la duración completa
        final CountDownTimer timer = new CountDownTimer(duration*1000, 100) {
            // First countdown: duration * 1000 ms with a tick every 100 ms, so 30 s gives 30000
            // ms. Each tick either refreshes the seconds text, bar and timeRemaining, or cancels
            // the timer once a flag is raised.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division drops the fraction, so 14999 ms left shows 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                   timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                  cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Iniciar el cronómetro
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen becomes visible again, for example after DetailActCls;
        // the countdown stays paused.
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
        // Leaving the foreground pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Reached only when a timer runs out without seeing a raised flag. The bar is set to 0 because
     * the last tick may have left it above 0; then the whistle ("pito", true when unset) and the
     * spoken next exercise play before P6 replaces this screen.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String text= getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ ejercicioNext );
        }

        loadFragment(new P6());

    }

    /**
     * Swaps the fragment in R.id.content_main without adding to the back stack, so system back
     * does not return here; commit is applied asynchronously. The fragment must be attached, since
     * getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
