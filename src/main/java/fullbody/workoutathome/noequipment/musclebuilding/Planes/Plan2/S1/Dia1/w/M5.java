/*
 * Runs one timed exercise of the day's circuit inside the host activity's content_main container.
 * onCreateView reads this exercise's name, description, gif and video, plus the next exercise's
 * name, from Dia01ActTime statics. It then wires the buttons and starts a countdown of timeSerie
 * seconds. The timers, the buttons and onPause share isPaused, isCanceled and timeRemaining.
 * Pausing makes the running timer cancel itself on its next tick, and continuar starts a fresh
 * timer from the last recorded remaining time. When time runs out, or right is pressed,
 * ExercisePauseFragment06 replaces this screen; left loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.pause.ExercisePauseFragment06;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the fifth exercise of this day: counts down the set, then hands over to ExercisePauseFragment06;
 * left returns to P5.
 */
public class M5 extends Fragment {
    /**
     * Created in onCreateView before the first timer starts; the click handlers only run after
     * onCreateView returns, so they always see the initialised manager.
     */
    private TTSManager ttsManager = null;

    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by pausa, info, left, right and onPause, and cleared only by continuar; every running
     * timer checks it on each tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen; continuar clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick that ran unpaused; continuar restarts from here, and it stays 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia01ActTime.ejercicio05;
        desc = Dia01ActTime.desc05;
        gif = Dia01ActTime.gif05;
        video = Dia01ActTime.video05;
        ejercicioNext = Dia01ActTime.ejercicio06;

        // para Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous listener capture the values as they were when the view
        // was built.
        final String titulot = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String videoi = video;

        ImageView muscle = view.findViewById(R.id.ejer5);
        muscle.setImageResource(R.drawable.ic_tool_8);
        muscle.getLayoutParams().height = 100;

        LinearLayout boton=view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Opening the detail screen also pauses the countdown; onPause sets the same flag,
                // and nothing clears it on return, so the user resumes with continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulot);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", img);
                intent.putExtra("video", videoi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds whole seconds as decimal text; "30" gives 30 here and 30000 ms below,
        // while non-numeric text makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining share of the set in percent: with duration 30 and
                            // 15,000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer ends itself here rather than being held
                            // in a field, so timeRemaining keeps the last unpaused value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech is on unless the "voz" preference has been stored as false.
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
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // The pausa string and the exercise name are joined with no separator.
                    ttsManager.initQueue(text+ejercicio);
                }

                // Both flags were set first so the old timer cancels on its next tick and cannot
                // later run onCountdownFinish over P5.
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment06());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotates the progress bar by 180 degrees
        // progressBar and textView must be assigned before the timer below starts, because every
        // tick writes to them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened to long.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 2,999 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        super.onStart();
        // Only the gif restarts here; the countdown keeps whatever paused state it had.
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
        // Leaving the screen pauses the countdown, and no resume callback clears the flag, so it
        // stays paused until continuar is pressed.
        isPaused = true;
    }

    // funcion para despues de la cuenta
    private void onCountdownFinish() {
        // Zeroes the bar, whistles if "pito" is on (default true), announces the next exercise,
        // then moves to the pause screen before it.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new ExercisePauseFragment06());
    }

    // Funcion para cambiar el Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies content_main in the host activity; the fragment must still be
        // attached for getActivity to return it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
