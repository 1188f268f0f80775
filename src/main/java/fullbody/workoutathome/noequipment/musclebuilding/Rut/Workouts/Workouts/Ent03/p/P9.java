/*
 * Runs the rest countdown using three pieces of state shared by the timers and the buttons:
 * isPaused, isCanceled and timeRemaining. onCreateView reads exercise data and the pause length
 * from static fields of Ent03Activity, wires every control, and starts a timer that ticks every
 * 100 ms. Each tick updates the seconds label and the bar while both flags are clear, and
 * otherwise cancels the timer. Pause, info and onPause set isPaused. The arrows set both flags
 * before swapping fragments. Continue clears both flags and starts a second timer from
 * timeRemaining. The "voz" and "pito" preferences decide whether the spoken cues and the whistle
 * play.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.p;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.Ent03Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent03.w.M9;

/**
 * Rest screen shown before exercise 9: counts down the pause from Ent03Activity.timePause, then
 * replaces itself with M9. The arrows lead back to M8 or ahead to M9.
 */
public class P9 extends Fragment {
    /**
     * Data for the upcoming exercise, copied from Ent03Activity's static fields each time the view
     * is created; the info button forwards all four to DetailActCls.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the previous exercise, taken from Ent03Activity.ejercicio08, and spoken when the
     * left arrow goes back to M8.
     */
    String ejercicio0Name;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; it also scales the progress value, so remaining milliseconds
     * divided by duration*10 falls between 100 and 0.
     */
    private int duration;


    // Text-to-speech for spoken cues
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause and info buttons, the arrows and onPause. A running timer reads it on each
     * tick and cancels itself, so a stop takes effect within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows only, just before this screen is replaced; the
     * continue button clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with both flags clear; the continue button
     * restarts from this value. It stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    /**
     * Default preferences that hold "voz" (spoken cues) and "pito" (whistle); a missing key counts
     * as on, because both reads default to true.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //SETEAMOS VARIABLES DE EJERCICIOS
        ejercicio0Name = Ent03Activity.ejercicio08;
        ejercicioName = Ent03Activity.ejercicio09;
        ejercicioDesc = Ent03Activity.desc09;
        ejercicioGif = Ent03Activity.gif09;
        ejercicioVideo = Ent03Activity.video09;


        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise GIF into the view; onStart, onStop and onPause start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //TITULO EJERCICIOS
        ImageView cambiarEjercicio = view.findViewById(R.id.ejer9);
        cambiarEjercicio.setImageResource(R.drawable.ic_ejercicios);
        cambiarEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = cambiarEjercicio.getLayoutParams();
        // LayoutParams heights are in pixels. In this screen only the ejer9 marker is tinted and
        // enlarged.
        layoutParams.height = 100;


        // Local copies are captured by the info listener, so it sends the values as they were when
        // the view was created.
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        //BOTON INFO
        LinearLayout infoBtn = view.findViewById(R.id.info);
        infoBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and the countdown before opening the detail screen; the countdown
                // stays stopped until the continue button is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //PREPARATE
        TextView textViewPre = view.findViewById(R.id.textPausa);
        textViewPre.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Ent03Activity.timePause must be a decimal integer string of seconds, or parseInt throws
        // and no view is built. For example "30" gives duration 30 and a first timer of 30000 ms.
        duration = Integer.parseInt(Ent03Activity.timePause); //SETEAMOS LA PAUSA

        // Initialize views
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f); // Rotate progress bar to fill from left to right
        textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Calculate duration based on input time
        long durationMillis = duration * 1000;

        ImageView pausaImage = view.findViewById(R.id.pausa);
        pausaImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken "pause" cue is queued only when "voz" is on or was never set.
                if (sharedPref.getBoolean("voz", true) == true) {
                    String currentPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(currentPause);
                }
            }
        });

        // Flecha izquierda
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel on its next tick, so it stops
                // updating this screen and never reaches onFinish to load M9 over M8.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String currentEje = ejercicio0Name;
                    ttsManager.initQueue(currentEje);
                }
                loadFragment(new M8());
            }
        });

        // Flecha derecha
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest of the pause. The flags stop the timer, so its onFinish does not
                // load a second M9 on top of this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true) == true) {
                    String currentEje = ejercicioName;
                    ttsManager.initQueue(currentEje);
                }
                loadFragment(new M9());
            }
        });

        // GOGO
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true) == true) {
                    String currentGo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(currentGo);
                }

                // Clears both flags so the new timer's ticks run; the earlier timer already
                // cancelled itself on the first tick after the pause.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded remaining time. For example, a pause with 12400
                // ms left starts a new 12400 ms timer.
                long durationMillis = timeRemaining;

                // Start the countdown timer
                CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Same flag check as the first timer, so pausing again also stops this
                        // resumed timer.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Update text view with remaining time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When this resumed timer ends it goes straight to M9. It plays no whistle
                        // and speaks no exercise name, unlike the first timer.
                        loadFragment(new M9());
                    }
                };

                timer.start();
            }
        });

        // Start the countdown timer
        CountDownTimer timer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // This check is the only way pause and navigation stop the timer; nothing outside
                // the timer calls cancel.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Update text view with remaining time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Example: with duration 30, 15000 ms left gives 15000 / 300 = 50, so the bar
                    // drains from 100 toward 0 as time runs out.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Play whistle sound
                if (sharedPref.getBoolean("pito", true) == true) {
                    // The whistle plays only when "pito" is on or missing.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true) == true) {
                    String currentEje = ejercicioName;
                    // Announces the next exercise by name as the pause ends.
                    ttsManager.initQueue(currentEje);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Start the GIF animation when the fragment becomes visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop the GIF animation when the fragment becomes invisible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Setting isPaused here stops the countdown when the fragment leaves the foreground.
        // Nothing restarts it on return except the continue button.
        super.onPause();

        // Pause the GIF animation when the fragment is paused
        gifImageView.stopAnimation();
        // Stop the countdown while the fragment is paused
        isPaused = true;

    }

    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Replaces whatever occupies R.id.content_main in the host activity. getActivity() must be
        // non-null, so this works only while the fragment is attached.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
