/*
 * Handles the pause before exercise 13 of the Dia21 stretching day, taking exercise 12 and 13 data
 * and the pause length from static fields of Dia21. onCreateView inflates the shared pause layout
 * and hooks up the info, pause, back, forward and continue buttons. It then starts a countdown of
 * Dia21.timePause seconds that updates a seconds label and a progress bar. isPaused, isCanceled
 * and timeRemaining are shared by every listener and timer. A set flag makes a running timer
 * cancel on its next tick, and continue restarts from the stored remaining time. Navigation goes
 * through loadFragment, which puts M12 or M13 into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.w.M13;

/**
 * Rest screen shown before exercise 13 of Dia21; after Dia21.timePause seconds it replaces itself
 * with M13.
 */
public class ExercisePauseFragment13 extends Fragment {

    /**
     * ejercicio0Name is exercise 12's name, announced when going back; the other fields describe
     * exercise 13 for the title, GIF and detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Pause and info set only isPaused, while back and forward also set isCanceled, and continue
     * clears both. Any set flag stops a timer at its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last unpaused remaining time in milliseconds, the starting point of the timer that continue
     * creates; 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise in the day is 12, so its name is what the back button speaks.
        ejercicio0Name = Dia21.ejercicio12;
        ejercicioName = Dia21.ejercicio13;
        ejercicioDesc = Dia21.desc13;
        ejercicioGif = Dia21.gif13;
        ejercicioVideo = Dia21.video13;

        TextView ejercicioTitulo = rootView.findViewById(R.id.titulo);
        ejercicioTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The ejer13 icon gets the exercise drawable, tinted dark red through SRC_IN so
        // transparent areas stay clear.
        ImageView ejercicio = rootView.findViewById(R.id.ejer13);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Obtener el parámetro específico de LayoutParams original
        ViewGroup.LayoutParams params = ejercicio.getLayoutParams();

        // Modificar el alto (en píxeles)
        params.height = 100;

        // Captured as finals for use inside the info click listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoBoton = rootView.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the GIF and the countdown. On return onStart
                // restarts the GIF, but the countdown stays stopped until continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent explicitIntent = new Intent(getContext(), DetailActCls.class);
                explicitIntent.putExtra("titulo", titu);
                explicitIntent.putExtra("desc", des);
                explicitIntent.putExtra("gif", g);
                explicitIntent.putExtra("video", v);
                startActivity(explicitIntent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // for voice tts
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // get pause time from Dia21
        duration = Integer.parseInt(Dia21.timePause);

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Esto rotará la barra de progreso 180 grados

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set timer
        final long mTimeLeftInMillis =  duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference, true by default, gates every spoken cue in this fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
            }
        });

        ImageView retroceder = rootView.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the flags first stops the running timer on its next tick, so it does not
                // keep counting after M12 takes over.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M12());
            }
        });

        ImageView forward = rootView.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forward stops the timer, speaks exercise 13's name and opens M13 immediately,
                // cutting the rest short.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }

                loadFragment(new M13());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }

                gifImageView.startAnimation();
                // With both flags cleared the new timer's ticks pass the check and keep
                // timeRemaining current.
                isPaused = false;
                isCanceled = false;

                // A fresh timer from timeRemaining, ticking every 100 ms. Its onFinish opens M13
                // directly, without the whistle, spoken name or bar reset of the first timer's
                // onFinish.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as hundredths of the whole pause. With duration 15
                            // the divisor is 150, so 15,000 ms gives 100 and 6,000 ms gives 40.
                            final int mProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(mProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The initial countdown, started when the view is created. While no flag is set each tick
        // shows the whole seconds left, updates the bar and saves timeRemaining; once a flag is
        // set the tick cancels the timer.
        new CountDownTimer(mTimeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    final int mProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(mProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken name of exercise 13, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nombre_ejercicio = ejercicioName;
                    ttsManager.initQueue(nombre_ejercicio);
                }
                progressBar.setProgress(0);

                loadFragment(new M13());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown keeps whatever paused state it had.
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
        // Going to the background sets isPaused, so the timer cancels itself on its next tick and
        // needs continue to resume.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment and commits; nothing is
     * added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
