/*
 * Runs the countdown for the ninth exercise of the Dia24 day, with its name, description, media
 * URLs and the next exercise's name taken from Dia24 statics. A 100 ms-tick timer updates the
 * seconds text and a percent-remaining progress bar, and saves the time left in timeRemaining. The
 * pause, info and arrow buttons and onPause work only through the isPaused and isCanceled flags,
 * which the running timer checks and then cancels itself on. The continue button builds a new
 * timer from the saved time. Voice prompts are queued on ttsManager when "voz" is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePause10Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePauseFragment9;

/**
 * One timed exercise screen of the Dia24 sequence; the left arrow leads to ExercisePauseFragment9,
 * and the right arrow
 * and finishing the countdown both lead to ExercisePause10Fragment.
 */
public class M9 extends Fragment {
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds. The continue button starts
     * its timer from here, and the value is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds per series, parsed once in onCreateView. It must be nonzero because the progress
     * formula divides by it.
     */
    private int duration;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only ejercicio09's data is shown. ejercicio10 is kept just for the announcements that
        // name the next exercise.
        ejercicio = Dia24.ejercicio09;
        desc = Dia24.desc09;
        gif = Dia24.gif09;
        video = Dia24.video09;
        ejercicioNext = Dia24.ejercicio10;

        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, so they reflect the fields at this point.
        String titulo = ejercicio;
        String descr = desc;
        String gift = gif;
        String vid = video;

        ImageView image = v.findViewById(R.id.ejer9);
        image.setImageResource(R.drawable.ic_tool_8);
        // The height is set in pixels, not dp.
        image.getLayoutParams().height = 100;


        LinearLayout infoButton = v.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pausing here lets the timer cancel itself on its next tick while DetailActCls is
                // in front. The countdown resumes only through the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descr);
                intent.putExtra("gif", gift);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // The handlers and onCountdownFinish read "voz" and "pito" from this, so it must be
        // assigned before they can run.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie throws NumberFormatException. For example, "45" yields a
        // duration of 45.
        duration = Integer.parseInt(Dia24.timeSerie);


        ImageView continueButton = v.findViewById(R.id.continuar);
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Cancelled timers are not restarted, so a new one begins from the saved time. For
                // example, pausing at 8300 ms left restarts an 8300 ms countdown.
                long timeLeftToCompleteTimer = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timeLeftToCompleteTimer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: for a duration of 45 the divisor is 450, so 45000 ms
                            // gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // After either flag is set, this timer ends without calling
                            // onCountdownFinish, and timeRemaining keeps its last value.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });


        ImageView pauseButton = v.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer notices this on its next tick and stops.
                isPaused = true;
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the current timer cancel itself on its next tick rather
                // than keep running after the fragment is swapped.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // There is no space between the prompt and the name, so any gap must be part
                    // of the pausa string.
                    String newString = speech + ejercicio;
                    ttsManager.initQueue(newString);
                }
                Fragment fragment = new ExercisePauseFragment9();
                loadFragment(fragment);

            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    // The right arrow names the upcoming exercise, and the left arrow names the
                    // current one.
                    String newString = speech + ejercicioNext;
                    ttsManager.initQueue(newString);
                }
                Fragment fragment = new ExercisePause10Fragment();
                loadFragment(fragment);
            }
        });


        progressBar = v.findViewById(R.id.progressBar);
        // The bar is shown rotated 180 degrees, and its value is the percent of time still left.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // The listeners above read ttsManager only on click, after this assignment has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 45 becomes 45000. This timer starts when the view is
        // created, before any button is pressed.
        int timeinMili = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(timeinMili, 100) {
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
                onCountdownFinish();
            }
        };
        countDownTimer.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays between onStart and onStop.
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
        // When the fragment leaves the foreground, the countdown pauses through the flag and stays
        // paused until the continue button is pressed.
        isPaused = true;
    }

    /**
     * Whistle if "pito" allows, then the spoken next exercise name if "voz" allows, then a move to
     * ExercisePause10Fragment.
     */
    private void onCountdownFinish() {
        // Sets the bar to zero, since the final tick may have left a small value.
        progressBar.setProgress(0);
        //Finish
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String newString = speech + ejercicioNext;
            ttsManager.initQueue(newString);
        }
        Fragment fragment = new ExercisePause10Fragment();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, since getActivity() must be non-null. The replace
        // removes whatever is in content_main, this fragment included.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
