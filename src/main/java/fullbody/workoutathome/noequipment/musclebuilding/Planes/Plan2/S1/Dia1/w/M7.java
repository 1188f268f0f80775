/*
 * Runs the seventh timed exercise of the day inside the host activity's content_main container.
 * onCreateView copies exercise 07's name, description, gif and video, plus exercise 08's name,
 * from Dia01ActTime statics. It sets up the buttons and starts a countdown of timeSerie seconds.
 * The timers, the buttons and onPause share isPaused, isCanceled and timeRemaining. A pause makes
 * the running timer cancel itself at its next tick, and continuar launches a new timer from the
 * stored remaining time. Finishing or pressing right loads P8, and left returns to
 * ExercisePauseFragment07.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.pause.ExercisePauseFragment07;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the seventh exercise: counts down the set, then hands over to P8; left returns
 * to ExercisePauseFragment07.
 */
public class M7 extends Fragment {
    /**
     * Initialised in onCreateView ahead of the timer start, so the click handlers and
     * onCountdownFinish never see it unset.
     */
    private TTSManager ttsManager = null;

    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pausa, info, left, right and onPause and lowered only by continuar; every timer
     * checks it each tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, which replace this screen, and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Millis left at the last tick that ran unpaused, which is the start point for continuar; it
     * remains 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia01ActTime.ejercicio07;
        desc = Dia01ActTime.desc07;
        gif = Dia01ActTime.gif07;
        video = Dia01ActTime.video07;
        ejercicioNext = Dia01ActTime.ejercicio08;

        // para Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info listener captures, fixed at the values present when the view
        // was built.
        final String titulot = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String videoi = video;

        ImageView muscle = view.findViewById(R.id.ejer7);
        muscle.setImageResource(R.drawable.ic_tool_8);
        muscle.getLayoutParams().height = 100;

        LinearLayout boton=view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Showing details also pauses the countdown; onPause sets the same flag, and
                // nothing lowers it on return, so resuming needs continuar.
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
        // Seconds as decimal text, e.g. "20" gives 20 s and 20000 ms below; a non-numeric value
        // makes parseInt throw NumberFormatException.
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
                            // Percent of the set left: duration 20 with 10,000 ms left gives 10000
                            // / 200 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A paused or cancelled timer ends itself here; timeRemaining keeps
                            // the value from its last unpaused tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays unless "voz" is stored as false.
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
                // Raising both flags before the move makes the old timer quit on its next tick, so
                // it cannot later load P8 over the pause screen.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // The pausa text and the exercise name are joined with no separator.
                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new ExercisePauseFragment07());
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

                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Ticks update progressBar and textView, so both must be found before the timer below is
        // started.
        progressBar.setRotation(180); // rotates the progress bar by 180 degrees
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Multiplied in int, then widened to long.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 999 ms shows "0".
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
        // Only the gif resumes here; the countdown keeps its paused state.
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
        // No resume callback lowers this flag, so after returning the countdown waits for
        // continuar.
        isPaused = true;
    }

    // funcion para despues de la cuenta
    private void onCountdownFinish() {
        // Clears the bar, whistles if "pito" is on (default true), announces the next exercise,
        // and moves to P8.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new P8());
    }

    // Funcion para cambiar el Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity; it relies on the fragment
        // still being attached so that getActivity returns it.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
