/*
 * Shows a rest countdown of M5_3Activity.timePause seconds before the exercise described by
 * M5_3Activity's 08 fields, with its title, gif and a highlighted marker. A CountDownTimer ticking
 * every 100 ms writes whole seconds and a percentage to the views and stores the last value in
 * timeRemaining. When it finishes it may whistle and speak the name, then puts M8 into
 * content_main. Pause, info and onPause only set isPaused, which the next tick turns into a
 * cancel, and continue builds a new timer from timeRemaining. Left and right also set isCanceled
 * and load M7 or M8.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M8;

/**
 * Every control shares isPaused, isCanceled and timeRemaining, but only onTick reads the flags, so
 * setting them takes effect at the next tick, not at once.
 */
public class P8 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each live tick and read only by the continue button, so a resumed timer starts
     * from the last value shown; stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Tiempo restante
    private GifImageView gifImageView;
    /**
     * Filled once in onCreateView from static fields of M5_3Activity; ejercicio0Name holds the 07
     * name, which is spoken when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M5_3Activity.ejercicio07;
        ejercicioName = M5_3Activity.ejercicio08;
        ejercicioDesc = M5_3Activity.desc08;
        ejercicioGif = M5_3Activity.gif08;
        ejercicioVideo = M5_3Activity.video08;
        TextView tvEjercicio = (TextView) view.findViewById(R.id.titulo);
        tvEjercicio.setText(ejercicioName);
        // gif
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // marca el ejercicio actual
        ImageView iv = view.findViewById(R.id.ejer8);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Tints the marker dark red so exercise 8 stands out among the row of markers.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in pixels on the existing layout params; the view is not yet attached, so
        // the first layout pass already uses it.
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
                // Stopping the gif and raising isPaused before opening the detail screen means the
                // countdown cancels on its next tick and stays stopped after returning, until
                // continue is pressed.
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
        // seconds timepause
        duration = Integer.parseInt(M5_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so as the progress value falls the filled part shrinks from the
        // opposite side.
        progressBar.setRotation(180);
        // Referencia al TextView
        textView = view.findViewById(R.id.timer);

        // iniciar voz para timer
        ttsManager = new TTSManager();
        // One engine is set up here and reused for every spoken message on this screen.
        ttsManager.init(getContext());

        // Multiplied as int before widening to long: 30 seconds gives 30000 ms, and values above
        // 2147483 seconds would overflow.
        long timerDuration = (duration * 1000); // ms

        //pausar cronometro
        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; timeRemaining keeps the value of the last tick,
                // which continue resumes from.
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
                // isCanceled is raised with isPaused so the running timer's next tick cancels it
                // instead of updating views of a fragment being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise name only when the "voz" preference, on by
                    // default, is true.
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M7());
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
                    // Going forward speaks this screen's own exercise name, the same message the
                    // finished countdown speaks.
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new M8());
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

                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;
                long newDuration = timeRemaining;
                // Crear un nuevo CountDownTimer con la nueva duración
                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A tick arriving after pause or skip leaves the views alone and cancels
                        // this timer.
                        if (!isPaused && !isCanceled) {
                            // Actualizar la vista con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // updateProgress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) is the percentage still left:
                            // with duration 30, 15000 ms gives 15000 / 300 = 50.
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
                        loadFragment(new M8());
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
                    // Starts near 100 (30000 / 300 with a 30 s pause) and falls toward 0 as the
                    // seconds text counts down.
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
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts when the fragment becomes visible; the countdown stays as the
        // flags left it.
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
        // Leaving the screen stops the countdown at its next tick, and nothing resumes it
        // automatically; only the continue button does.
        isPaused = true; // Pausar si se sale
    }

    /**
     * Replaces whatever content_main holds with the given fragment in one committed transaction,
     * not added to the back stack; getActivity() is null once the fragment is detached, and
     * commit() throws IllegalStateException after the activity has saved its state.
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
