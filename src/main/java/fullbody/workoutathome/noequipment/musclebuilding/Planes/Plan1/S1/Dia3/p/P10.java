/*
 * Runs the rest countdown before an exercise whose data comes from static fields of Dia03ActTime.
 * It shows the exercise's title and GIF, then counts down timePause seconds on a text view and a
 * reversed progress bar. The countdown, the pause, info, left, right and continue handlers, and
 * onPause all share isPaused, isCanceled and timeRemaining. Any handler that raises a flag makes
 * the running timer cancel itself on its next tick, and continue starts a new timer from the saved
 * time. A finished countdown or the right button replaces content_main with M10, the left button
 * goes back to ExerciseFragment9, and speech and the whistle are gated by the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.exercise.ExerciseFragment9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Filled from Dia03ActTime in onCreateView; ejercicio0Name holds ejercicio09, the exercise
     * before this one, and only the left button speaks it.
     */
    String ejercicioName,ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause, info, left and right handlers and by onPause; while true, the next tick of
     * whichever timer is running calls cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right handlers, which also replace this fragment; continuar is
     * the only place that clears it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick; continuar restarts from this value, so
     * time already rested is not counted again.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    public P10() {}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read on every view creation, so these reflect whatever Dia03ActTime holds at that
        // moment.
        ejercicio0Name = Dia03ActTime.ejercicio09;
        ejercicioName = Dia03ActTime.ejercicio10;
        ejercicioDesc = Dia03ActTime.desc10;
        ejercicioGif = Dia03ActTime.gif10;
        ejercicioVideo = Dia03ActTime.video10;

        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Icono ejercicio
        String title  = ejercicioName;
        String desc  = ejercicioDesc;
        String gif  = ejercicioGif;
        String video  = ejercicioVideo;
        ImageView icon = view.findViewById(R.id.ejer10);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icon.getLayoutParams().height = 100;
        LinearLayout boxInfo = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and raises isPaused, so the countdown cancels on
        // its next tick and stays stopped until continuar is tapped.
        boxInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Both "voz" and "pito" default to true, so speech and the whistle stay on until a false
        // value is stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener el tiempo de descanso
        duration = Integer.parseInt(Dia03ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "10" gives duration 10 and a 10000 ms countdown.
        long COUNTDOWN_DURATION = duration * 1000; // Duración en milisegundos

        // Acción de pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises isPaused; the running timer sees it on its next tick and cancels, keeping
        // timeRemaining from the tick before.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detener el gif
                gifImageView.stopAnimation();

                isPaused = true;

                // Condición para activar/desactivar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String stringPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringPause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are raised so no timer keeps touching these views after the replace; the
        // previous exercise's name is spoken before going back.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringEjercicio = ejercicio0Name;
                    ttsManager.initQueue(stringEjercicio);
                }
                loadFragment(new ExerciseFragment9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M10, speaking this exercise's name but
        // without the whistle the finished countdown plays.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String stringEjercicio = ejercicioName;
                    ttsManager.initQueue(stringEjercicio);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and restarts the GIF, then starts a new timer from timeRemaining
        // rather than from the full duration.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String stringWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringWeiter);
                }

                // Activar el gif
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // When this resumed countdown ends it only loads M10: no whistle, no speech and no
                // reset of the progress bar.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante si se pausa antes de terminar
                        } else {
                            cancel(); // Cancela la cuenta atrás si está pausada
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs the full
        // COUNTDOWN_DURATION unless a flag stops it.
        new CountDownTimer(COUNTDOWN_DURATION, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds left, so 7350 ms displays as 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 is one percent of the pause in ms, so with duration 10 and
                    // 7350 ms left the bar is set to 7350 / 100 = 73.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante si se pausa antes de terminar
                } else {
                    cancel(); // Cancela la cuenta atrás si está pausada
                }
            }

            @Override
            public void onFinish() {
                // Condición para pito de inicio de ejercicio
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Condición para activar/desactivar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String stringEjercicio = ejercicioName;
                    ttsManager.initQueue(stringEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but the countdown does not;
        // after onPause it waits for continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF cuando se detiene el Fragment
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF cuando el Fragment pasa a segundo plano
        gifImageView.stopAnimation();
        // Raising isPaused makes the running timer cancel on its next tick, so the rest does not
        // keep counting in the background.
        isPaused = true;
    }

    /**
     * Swaps the activity's content_main container for the given fragment; getActivity() is
     * dereferenced directly, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar Fragmentos
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
