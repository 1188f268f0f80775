/*
 * Shows a timed rest screen that previews an upcoming exercise, whose name, description, GIF and
 * video come from Hiit05Act's ejercicio05, desc05, gif05 and video05 fields, then replaces itself
 * with M5. onCreateView does all the setup: it loads the GIF, starts a countdown of
 * Hiit05Act.timePause seconds, and sets click handlers that pause, resume, open the detail screen,
 * or jump to M4 or M5. The handlers never hold a timer; they only raise isPaused or isCanceled,
 * and a running timer sees the flag on its next tick and cancels itself, leaving timeRemaining for
 * the resume handler to restart from. Voice prompts and the end whistle depend on the "voz" and
 * "pito" default preferences, which count as on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Hiit05Act.timePause; it is also the divisor base for the
     * progress value, so it must be nonzero before any tick runs.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the exercise before this rest (ejercicio04) and is only spoken when going
     * back; the other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each tick checks it, because this flag is the
     * only way the code has to stop a running timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left/right navigation; ticks check it together with isPaused, so either one
     * halts the countdown, and continuar clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; the resume timer starts from this value, so
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;


    public P5() {
        // Constructor vacío requerido
    }

    /**
     * Builds the view and starts the rest countdown at once; all of this runs again whenever the
     * view is recreated, including a new TTSManager and a new timer.
     */
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        //Obtener datos
        ejercicio0Name = Hiit05Act.ejercicio04;
        ejercicioName = Hiit05Act.ejercicio05;
        ejercicioDesc = Hiit05Act.desc05;
        ejercicioGif = Hiit05Act.gif05;
        ejercicioVideo = Hiit05Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView iv = view.findViewById(R.id.ejer5);
        iv.setImageResource(R.drawable.ic_ejercicios);
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = iv.getLayoutParams();
        // Sets the icon height to 100 pixels on its existing layout params, before the view is
        // first laid out.
        params.height = 100;

        // Copied into locals so the anonymous info listener captures the values read at creation
        // time.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout lin = view.findViewById(R.id.info);
        lin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return, so the user has to tap continuar afterwards.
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, which aborts view creation.
        duration = Integer.parseInt(Hiit05Act.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Ajusta el ángulo según lo necesites
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening to long; for example, a timePause of 30 gives 30000 ms.
        long totalDurationMillis = duration * 1000; // Duración en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag stops the countdown: the running timer sees it within one tick and
                // cancels, keeping timeRemaining for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(desc);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised so the still-running timer stops at its next tick instead
                // of counting on behind the fragment loaded below.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicio0Name;
                    ttsManager.initQueue(audioExercisName);
                }
                // Going back announces the previous exercise (ejercicio04) and swaps in M4.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicioName;
                    ttsManager.initQueue(audioExercisName);
                }
                // Skipping ahead speaks the upcoming exercise's name and goes straight to M5
                // without the whistle.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String desc = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(desc);
                }
                // Resuming builds a fresh timer from timeRemaining, because the old one cancelled
                // itself; its onFinish loads M5 but, unlike the first timer, plays no whistle,
                // speaks no name and does not zero the bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: milliseconds divided by duration*10
                            // equals remaining/total*100, so 15000 ms left of a 20 s rest gives
                            // 15000/200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Cancelar el temporizador si está pausado
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Countdown over the whole rest; its ticks use the same update logic as the resume timer
        // and also write timeRemaining.
        new CountDownTimer(totalDurationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // The int division truncates: with duration 10, 9950 ms left gives 99 and 50
                    // ms left gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está pausado
                }
            }

            public void onFinish() {
                // Only a rest that runs to the end plays the whistle and then speaks the next
                // exercise's name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String audioExercisName = ejercicioName;
                    ttsManager.initQueue(audioExercisName);
                }
                // Clears whatever value the last tick left on the bar before the fragment is
                // replaced.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again; this does not resume the
        // countdown.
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
        // Leaving the foreground halts the timer through the flag; with no onResume override, the
        // countdown stays stopped until continuar is tapped.
        isPaused = true;
    }
    //Abrir Nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces whatever occupies the host's content_main container; getActivity() must not be
        // null, so the fragment must still be attached when a timer or click calls this.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
