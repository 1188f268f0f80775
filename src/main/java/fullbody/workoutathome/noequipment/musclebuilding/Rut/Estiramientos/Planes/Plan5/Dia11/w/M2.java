/*
 * Fragment that reads the second exercise's name, description, GIF and video from the static
 * fields of Dia11 and runs one timed set for it. A CountDownTimer ticking every 100 ms drives the
 * seconds text and the progress bar, and each tick stores the time left in timeRemaining. No
 * button stops a timer directly: pause, info, left, right and onPause only set isPaused or
 * isCanceled, and the running timer cancels itself on its next tick. The continue button builds a
 * new timer from timeRemaining. Spoken cues go through TTSManager when the "voz" preference is on,
 * and the end-of-set whistle plays when "pito" is on; both count as on unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseTwo;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.pause.ExercisePauseThree;

/**
 * Exercise screen for the second entry of Dia11: shows the exercise, runs a countdown of
 * Dia11.timeSerie seconds, then replaces itself with ExercisePauseThree. Back goes to
 * ExercisePauseTwo, forward to ExercisePauseThree.
 */
public class M2 extends Fragment {
    /**
     * GIF of the exercise; onStart starts it, and pause, info, onPause and onStop stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Package-private values copied from Dia11 for this exercise, plus the name of the following
     * exercise. They feed the title, the info screen and the spoken cues.
     */
    String gif, video, desc, ejercicio, ejercicioNext;
    /**
     * Set length in whole seconds, parsed from Dia11.timeSerie. It also scales milliseconds left
     * into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every timer tick polls these flags, and either one being true makes the running timer cancel
     * itself. Only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; the continue button resumes from this value.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;


    //this method create view for your Fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 02 of Dia11 is this screen's exercise, and entry 03 supplies the name announced
        // when moving on.
        ejercicio = Dia11.ejercicio02;
        desc = Dia11.desc02;
        gif = Dia11.gif02;
        video = Dia11.video02;
        ejercicioNext = Dia11.ejercicio03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener, holding the values read just above.
        final String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout-params height is in raw pixels, so 100 is not scaled by screen density. The view
        // is not laid out yet, so the new height is picked up on first layout.
        imageView.getLayoutParams().height = 100;

        LinearLayout btnStart = view.findViewById(R.id.info);

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Setting isPaused makes the countdown stop on its next tick. Nothing restarts it
                // on return from DetailActCls, so the user resumes with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer
        // string, such as "30".
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A canceled timer is not restarted; each resume builds a new one from
                // timeRemaining. For example, pausing with 12,400 ms left resumes as a 12,400 ms
                // timer.
                long millisInFuture = timeRemaining;
                // Resume the countdown from the remaining time
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Stop the timer
                            cancel();
                        } else {
                            // Seconds are truncated, so 12,900 ms left shows "12".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Milliseconds left divided by duration*10 runs from 100 down toward 0
                            // over the set. With duration 30, 30,000 ms gives 100 and 15,000 ms
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer is not stopped here; it cancels itself when its next tick reads this
                // flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                // isCanceled is set as well, so the countdown cannot reach onFinish and load
                // ExercisePauseThree
                // after this fragment has already been replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator
                    // added here.
                    ttsManager.initQueue(text + exercise);
                }
                // Goes back to ExercisePauseTwo; the replace takes this fragment out of
                // content_main.
                loadFragment(new ExercisePauseTwo());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;
                    // Going forward gives the same cue as finishing the set: pausa followed by the
                    // next exercise's name.
                    ttsManager.initQueue(text + exercise);
                }
                loadFragment(new ExercisePauseThree());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners above read this field only when clicked, so creating it after them still
        // gives them this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new CountDownTimer that counts down from the series duration
        long millisInFuture = duration * 1000;
        // Started only after progressBar, textView and ttsManager are assigned, because onTick and
        // onCountdownFinish use all three.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Stop the timer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        // Restarts the GIF each time the fragment becomes visible, but it does not resume the
        // countdown.
        super.onStart();
        // Iniciar la animación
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
        // The timer stops on its next tick and stays stopped after the fragment resumes, until the
        // continue button is pressed.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish. It empties the bar, whistles and announces the next exercise
     * if those preferences allow, then moves to ExercisePauseThree.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(text + exercise);
        }
        loadFragment(new ExercisePauseThree());
    }

    // This method is to replace fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once the fragment is detached, and this line would then throw.
        // commit is asynchronous, so the swap in content_main happens on a later main-thread pass.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
