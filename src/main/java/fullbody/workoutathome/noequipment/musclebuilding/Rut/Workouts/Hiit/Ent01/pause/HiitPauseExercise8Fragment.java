/*
 * Runs the rest period before exercise 8 of the Hiit01Act routine, taking the exercise's name,
 * description, GIF and video, and the pause length, from static fields of Hiit01Act. onCreateView
 * builds the screen and starts a countdown whose ticks share the isPaused, isCanceled and
 * timeRemaining fields with the button listeners. Pause, info, back and next raise flags that make
 * the running timer cancel itself on its next tick; continue starts a new timer from
 * timeRemaining. Every exit calls loadFragment, which shows M7 (back) or M8 (forward or time up).
 * The "voz" and "pito" default preferences, both on when unset, gate speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M8;

/**
 * Rest screen shown before exercise 8 of the Hiit01Act routine: counts down Hiit01Act.timePause
 * seconds, then replaces itself with M8 in R.id.content_main.
 */
public class HiitPauseExercise8Fragment extends Fragment {
    /**
     * Rest length in seconds from Hiit01Act.timePause. It sets the first timer's span and also
     * scales remaining milliseconds to 0–100 for the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, next and onPause; each tick that sees it cancels its timer, and
     * only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised when leaving by back or next, so that a late tick stops the timer rather than writing
     * to views of the replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, which is the starting point for the timer that
     * continue creates.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
 String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Previous exercise's name (ejercicio07), announced when back returns to M7.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name = Hiit01Act.ejercicio07;
        ejercicioName = Hiit01Act.ejercicio08;
        ejercicioDesc = Hiit01Act.desc08;
        ejercicioGif = Hiit01Act.gif08;
        ejercicioVideo = Hiit01Act.video08;

        TextView titleTextView = (TextView) view.findViewById(R.id.titulo);
        titleTextView.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the ejer8 indicator: SRC_IN recolours its opaque pixels to color_rojo_dark,
        // and its height is fixed at 100 pixels.
        ImageView imgEjer = view.findViewById(R.id.ejer8);
        imgEjer.setImageResource(R.drawable.ic_ejercicios);
        imgEjer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjer.getLayoutParams().height = 100;
        // Effectively final locals, so the info listener can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout imgInfo = view.findViewById(R.id.info);
        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Detén la animación del GIF
                gifImageView.stopAnimation();
                // Opening the details screen also pauses the countdown, which the continue button
                // must restart afterwards.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView textTextView = (TextView) view.findViewById(R.id.textPausa);
        textTextView.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, before any timer
        // starts.
        duration = Integer.parseInt(Hiit01Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Establecer la rotación del ProgressBar a 180 grados
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Rest in milliseconds, for example 20 seconds gives 20000.
        long INITIAL_TIME = duration * 1000;
        ImageView imgPause = view.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Detén la animación del GIF
                gifImageView.stopAnimation();
                // The timer is not stopped directly; it sees the flag on its next tick, at most
                // about 100 ms later, and cancels itself.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancela el CountDownTimer y reproduce el ejercicio anterior
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Returns to exercise 7 at once; the raised flags stop the abandoned countdown.
                loadFragment(new M7());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancela el CountDownTimer y reproduce el siguiente ejercicio
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Jumps ahead to exercise 8, skipping the whistle played at the natural end of the
                // rest.
                loadFragment(new M8());
            }
        });

        ImageView imgContinue = view.findViewById(R.id.continuar);
        imgContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Reanuda el CountDownTimer
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resuming means a brand-new timer for the time saved by the last tick; its own
                // ticks update timeRemaining so that pausing again still works.
                long timeRemainingCopy = timeRemaining;
                new CountDownTimer(timeRemainingCopy, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante formateado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualiza el ProgressBar con el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // With duration 20 and 10000 ms left, 10000 / (20*10) = 50, so the bar
                            // shows half.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer's end only loads M8; the whistle and announcement happen
                    // only in the first timer's onFinish.
                    public void onFinish() {
                        // Cuando se completa la cuenta regresiva, cambia al siguiente fragment
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        new CountDownTimer(INITIAL_TIME, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante formateado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Starts at 20000 / 200 = 100 for a 20-second pause. The text above drops
                    // fractions, so 1999 ms shows as 1.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;


                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Each cue at the end of the rest is skipped only if its preference is stored as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Leaves the bar empty regardless of the last tick's value before moving on.
                progressBar.setProgress(0);
                // Cuando se completa la cuenta regresiva, cambia al siguiente fragment
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation is tied to the started state; onStop stops it.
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
        // The countdown is paused when the screen goes to the background and stays paused until
        // continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main with the given fragment and commits, which removes
     * this pause screen; it reaches the fragment manager through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
