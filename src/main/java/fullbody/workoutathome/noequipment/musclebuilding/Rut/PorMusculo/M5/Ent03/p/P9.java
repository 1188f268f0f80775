/*
 * Shows a rest countdown of M5_3Activity.timePause seconds before the exercise described by
 * M5_3Activity's 09 fields, with its title, gif and a highlighted marker. A CountDownTimer ticking
 * every 100 ms writes whole seconds and a percentage to the views and stores the last value in
 * timeRemaining. When it finishes it may whistle and speak the name, then puts M9 into
 * content_main. Pause, info and onPause only set isPaused, which the next tick turns into a
 * cancel, and continue builds a new timer from timeRemaining. Left and right also set isCanceled
 * and load M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M9;

/**
 * isPaused, isCanceled and timeRemaining are shared by every listener and both timers; the flags
 * act only when the next onTick reads them.
 */
public class P9 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick and read by continue, so resuming starts from the last displayed
     * value; it is 0 before the first tick.
     */
    private long timeRemaining = 0; // Tiempo restante
    private GifImageView gifImageView;
    /**
     * Read once in onCreateView from M5_3Activity statics; ejercicio0Name is the 08 name,
     * announced when stepping back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M5_3Activity.ejercicio08;
        ejercicioName = M5_3Activity.ejercicio09;
        ejercicioDesc = M5_3Activity.desc09;
        ejercicioGif = M5_3Activity.gif09;
        ejercicioVideo = M5_3Activity.video09;
        TextView tvEjercicio = (TextView) view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicioName);
        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // marca el ejercicio actual
        ImageView iv = view.findViewById(R.id.ejer9);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Dark red tint on the marker for exercise 9 sets it apart from the others in the row.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height written straight into the layout params before the view is attached, so the
        // first layout already applies it.
        iv.getLayoutParams().height = 100;
        // more info
        String titu, des, g, v;
        titu = ejercicioName;
        des = ejercicioDesc;
        g = ejercicioGif;
        v = ejercicioVideo;
        LinearLayout more = view.findViewById(R.id.info);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the gif stopped and isPaused raised, so the
                // countdown cancels at its next tick and remains stopped on return until continue.
                gifImageView.stopAnimation();
                // para el progreso
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        /*----title ----*/
        TextView title = view.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        // preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must be positive integer text: parseInt throws NumberFormatException otherwise, and the
        // progress formula divides by duration * 10.
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite side as its value drops.
        progressBar.setRotation(180);
        // Referencia al TextView
        textView = view.findViewById(R.id.timer);

        // iniciar voz para timer
        ttsManager = new TTSManager();
        // A single engine serves every spoken message of this screen.
        ttsManager.init(getContext());

        // int multiplication widened afterwards: 45 seconds becomes 45000 ms; anything above
        // 2147483 seconds would overflow.
        long timerDuration = (duration * 1000); // ms

        //pausar cronometro
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag changes here; the last tick's timeRemaining is what continue picks
                // up.
                gifImageView.stopAnimation();
                // para el progreso
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
            }
        });
        // izquierda: ejercicio anterior
        ImageView go0 = (ImageView) view.findViewById(R.id.left);
        go0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // para el progreso
                isPaused = true;
                // Raising isCanceled as well makes the running timer cancel on its next tick
                // rather than keep writing to views of a fragment being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the 08 exercise name, only while the "voz" preference, true by
                    // default, is on.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M8());
            }
        });

        // derecha: siguiente ejercicio
        ImageView go1 = (ImageView) view.findViewById(R.id.right);
        go1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // para el progreso
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Stepping forward announces this screen's exercise name, as the finished
                    // countdown also does.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M9());
            }
        });

        // continuar timer
        ImageView backGo = (ImageView) view.findViewById(R.id.continuar);
        backGo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // voz
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
                // reanudar la animación
                gifImageView.startAnimation();

                // Clearing both flags first matters: with either still set, the new timer's first
                // tick would cancel it.
                isPaused = false;
                isCanceled = false;
                long newDuration = timeRemaining;
                // Crear un nuevo CountDownTimer con la nueva duración
                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Once paused or skipped, a tick skips the view updates and cancels this
                        // timer.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // updateProgress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The percentage left is millisUntilFinished / (duration * 10): with
                            // duration 45, 9000 ms gives 9000 / 450 = 20.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // pause progress
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Timer completo
                        loadFragment(new M9());
                    }
                };

                countDownTimer.start();
            }
        });

        /// time pause RUN
        CountDownTimer countDownTimer = new CountDownTimer(timerDuration, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // updateProgress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Begins near 100 (45000 / 450 for a 45 s pause) and drops toward 0 in step
                    // with the seconds text.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // pause progress
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Timer completo
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Visibility restarts the gif only; the countdown keeps whatever state the flags put it
        // in.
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
        // Leaving the screen halts the countdown at the next tick, and it resumes only through the
        // continue button.
        isPaused = true; // Pausar si se sale
    }

    /**
     * Swaps content_main to the given fragment in one committed transaction without a back stack
     * entry; getActivity() returns null after detach, and commit() throws IllegalStateException
     * once the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }


}
