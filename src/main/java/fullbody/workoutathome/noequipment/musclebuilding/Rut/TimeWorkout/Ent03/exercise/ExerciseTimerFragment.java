/*
 * Shows one timed exercise taken from the static fields of Time03Act: its title, an animated GIF
 * loaded with Glide, and a countdown of timeSerie seconds that drives a text counter and a
 * progress bar. The pause, left and info buttons set the shared isPaused flag, which the running
 * CountDownTimer checks on its next tick before cancelling itself. The continue button starts a
 * new timer from the last saved timeRemaining. When the countdown ends, or right is pressed, the
 * fragment may whistle and speak, depending on the "pito" and "voz" preferences (both default
 * true), and then replaces itself in content_main with ExercisePauseFragment2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.exercise;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause.ExercisePauseFragment2;

public class ExerciseTimerFragment extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the exercise in whole seconds, parsed from Time03Act.timeSerie; parseInt throws
     * NumberFormatException if that string is not numeric.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info and onPause, and cleared only by continue. Timers are never kept by
     * reference, so each one stops itself on the next tick that finds this flag set.
     */
    private boolean isPaused = false;
    /**
     * Set only by right, so any live timer stops before the pause fragment is swapped in.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick; continue resumes from this value.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

            // The statics are read once, when the view is built, so later changes to Time03Act do
            // not reach this screen.
            ejercicio = Time03Act.ejercicio01;
            desc = Time03Act.desc01;
            gif = Time03Act.gif01;
            video = Time03Act.video01;
            ejercicioNext = Time03Act.ejercicio02;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals captured by the info listener, so the detail screen gets the values as they were
        // at view creation.
        String titulo02 = ejercicio;
        String descr = desc;
        String video03 = video;
        String gif04 = gif;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Layout params height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown; the user must press continue
                // after returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo02);
                intent.putExtra("desc", descr);
                intent.putExtra("video", video03);
                intent.putExtra("gif", gif04);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Time03Act.timeSerie);
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // A fresh timer for the time that was left, e.g. 12300 ms when the last active
                // tick saw 12.3 s remaining.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining share in hundredths: with duration 30 and 15000
                            // ms left, 15000 / 300 = 50.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Saved only while running, so after a pause it holds the last value
                            // that was shown.
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is created further down in onCreateView, before any click can arrive.
                if (sharedPref.getBoolean("voz", true)) {


                String sn01 = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(sn01);
                }

            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn03 = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn03);
                }
                isPaused = true;
            }

        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn04 = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(sn04);
                }
                isPaused = true;
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick and its
                // onFinish does not load a second pause fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String st = getResources().getString(R.string.pausa);
                    String enext = ejercicioNext;

                    // The pause phrase and the next exercise name are joined with no separator, so
                    // any spacing must come from the string resource.
                    ttsManager.initQueue(st + enext);
                }
                Fragment fragmentSig = new ExercisePauseFragment2();
                loadFragment(fragmentSig);
            }

        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180° rotation makes the bar drain from the opposite side as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Must exist before the timer starts, because onCountdownFinish and the button handlers
        // speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds in int arithmetic, e.g. 45 becomes 45000.
        long remainingTime = duration * 1000;

        new CountDownTimer(remainingTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();

                } else {
                    // Integer division truncates, so 4999 ms shows as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends
                onCountdownFinish();
            }
        }.start();


        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown itself restarts only through continue.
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
        // Leaving the screen pauses the countdown, and it stays paused until continue is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can arrive before zero, so the bar is emptied explicitly.
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String st = getResources().getString(R.string.pausa);
            String enext = ejercicioNext;

            ttsManager.initQueue(st + enext);
        }
        // Same hand-off as the right button, here reached when the time runs out.
        Fragment fragmentSig = new ExercisePauseFragment2();
        loadFragment(fragmentSig);
    }



    public void loadFragment(Fragment fragment) {
        // Replaces whatever is in content_main without adding to the back stack, so Back does not
        // return to this exercise; commit applies the change asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
