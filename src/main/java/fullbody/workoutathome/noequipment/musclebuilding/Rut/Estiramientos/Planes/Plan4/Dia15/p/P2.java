/*
 * Runs the rest countdown before the second exercise of the day, reading that exercise's name,
 * description, GIF and video and the rest length from static Dia15 fields. onCreateView builds the
 * view, starts a CountDownTimer ticking every 100 ms, and wires buttons to pause, resume, open a
 * detail screen, or jump to the previous or next exercise screen. Timers and click handlers share
 * the isPaused and isCanceled flags and timeRemaining, and a timer cancels itself on its next tick
 * once either flag is set. Each exit goes through loadFragment, which swaps this fragment out of
 * content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.Exercise2Fragment;

/**
 * Rest screen shown before exercise 02 of Dia15; it counts down Dia15.timePause seconds, then
 * replaces itself with Exercise2Fragment. Left goes back to ExerciseTimerFragment, right skips
 * ahead to Exercise2Fragment.
 */
public class P2 extends Fragment {

    /**
     * Default preferences; the keys "voz" and "pito" gate spoken prompts and the whistle, and each
     * counts as on when absent.
     */
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the rest describe
     * the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; only the continue button clears it, so once set
     * the countdown stays stopped until then.
     */
    private boolean isPaused = false;
    /**
     * Set by left and right so the countdown left behind cancels itself at its next tick rather
     * than running on after this fragment is replaced.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value, and it stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    private TextView textView;
    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio01;
        ejercicioName = Dia15.ejercicio02;
        ejercicioDesc = Dia15.desc02;
        ejercicioGif = Dia15.gif02;
        ejercicioVideo = Dia15.video02;

        TextView mTextTitulo = (TextView) rootView.findViewById(R.id.titulo);
        mTextTitulo.setText(ejercicioName);

        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the exercise 02 indicator dark red; SRC_IN keeps the icon's shape and replaces its
        // colours, and the height of 100 is in pixels.
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the GIF and the countdown, which restarts only
                // from the continue button.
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

        TextView textPausa = (TextView) rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause isn't an integer string; the value must also
        // be positive, since duration*10 is the divisor in the progress calculation.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored, so it drains from the other end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long totalTime = duration * 1000;//miliseconds

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The flag doesn't stop the timer at once; it cancels on its next tick, at most
                // 100 ms later, and timeRemaining keeps the last value shown.
                gifImageView.stopAnimation();
                isPaused = true;
                String texto;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });


        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags go up before loadFragment so the old countdown stops instead of
                // loading a fragment of its own later.
                isPaused = true;
                isCanceled = true;
                String texto;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                String texto;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Skipping ahead speaks the next exercise's name and opens it without waiting for
                // the countdown.
                loadFragment(new Exercise2Fragment());
            }
        });

        ImageView weiter = rootView.findViewById(R.id.continuar);

        weiter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String texto;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick: paused with 6400 ms left, a fresh 6400 ms countdown
                // starts, and its onFinish loads Exercise2Fragment without whistle or spoken name.
                long totalTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(totalTime, 100L) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full rest still left: with
                            // duration 10 and 7500 ms remaining, 7500 / (10*10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new Exercise2Fragment());
                    }

                };

                timer.start();
            }
        });


        CountDownTimer timer = new CountDownTimer(totalTime, 100L) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }

            }

            public void onFinish() {
                // On a natural finish the whistle and the spoken name each play only if their
                // preference is on, the bar is emptied, then the exercise screen replaces this
                // one.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                String texto;
                if (sharedPref.getBoolean("voz", true)) {
                    texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);

                loadFragment(new Exercise2Fragment());
            }

        };

        timer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground also pauses the countdown, and since onResume isn't overridden it
        // stays paused on return until continue is pressed.
        isPaused = true;
    }


    /**
     * Replaces whatever fills content_main in the host activity; commit schedules the transaction
     * rather than running it at once, and with no back-stack entry Back won't return here.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentManager fragmentManager = (getActivity()).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
