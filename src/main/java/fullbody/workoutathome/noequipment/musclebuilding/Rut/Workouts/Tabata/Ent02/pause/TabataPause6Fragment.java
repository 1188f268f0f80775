/*
 * Counts down the rest before exercise six of this Tabata routine, displaying its title and
 * animated GIF while a timer runs for the pause length taken from Tabata02Act. Button listeners
 * and timer callbacks communicate through isPaused, isCanceled and timeRemaining: listeners raise
 * the flags, each tick of the active timer checks them and cancels, and the resume button launches
 * a new timer seeded with timeRemaining. At the end of the countdown, or on the next button,
 * loadFragment puts M6 into the content container; the previous button loads
 * TabataExerciseFragment5 instead. Lifecycle methods start and stop the GIF and halt the countdown
 * when the fragment is paused.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.Tabata02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.TabataExerciseFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.M6;

public class TabataPause6Fragment extends Fragment {

    /**
     * Holds exercise five's name, read aloud by the previous button; the remaining strings belong
     * to exercise six.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info, previous and next buttons and by onPause; the active timer checks
     * it on each tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by a running timer; it is the starting point
     * for the resume button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Static fields of Tabata02Act are read once here, so they must hold exercise five and six
        // data before this view is inflated.
        ejercicio0Name = Tabata02Act.ejercicio05;
        ejercicioName = Tabata02Act.ejercicio06;
        ejercicioDesc = Tabata02Act.desc06;
        ejercicioGif = Tabata02Act.gif06;
        ejercicioVideo = Tabata02Act.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        //Glide + Gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the sixth exercise indicator red and fixes its height at 100 pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses both the GIF and the countdown; the titulo, desc, gif and
        // video extras are what DetailActCls receives.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent nave = new Intent(getContext(), DetailActCls.class);
                nave.putExtra("titulo", titu);
                nave.putExtra("desc", des);
                nave.putExtra("gif", g);
                nave.putExtra("video", v);
                startActivity(nave);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as seconds; a value that is not an integer string throws NumberFormatException
        // here.
        duration = Integer.parseInt(Tabata02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // girar 180

        textView = view.findViewById(R.id.timer);

        //textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Pause length in milliseconds, e.g. "20" becomes 20000.
        final long timerTime = (duration * 1000);

        ImageView sonido = view.findViewById(R.id.pausa);
        sonido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only flags the pause; the timer notices on its next tick and cancels, leaving
                // timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        //Botón Previo
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Raising both flags stops the current countdown so it does not keep ticking after
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String optext = ejercicio0Name;
                    ttsManager.initQueue(optext);
                }

                // Returns to exercise five without finishing the rest period.
                TabataExerciseFragment5 fragment = new TabataExerciseFragment5();
                loadFragment(fragment);
            }
        });
        //Botón Siguiente
        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String optext = ejercicioName;
                    ttsManager.initQueue(optext);
                }

                // Jumps ahead to M6 without finishing the rest period.
                M6 fragment = new M6();
                loadFragment(fragment);
            }
        });

        //Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                final long timerTime = timeRemaining; // tiempo restante
                new CountDownTimer(timerTime, 100) {
                    @Override
                    public void onTick(long restante) {
                        // Verificar si el temporizador ha sido pausado o cancelado
                        if (isPaused || isCanceled) {
                            // Detener el temporizador
                            cancel();

                        } else {
                            textView.setText("" + (restante / 1000));
                            // Actualizar el progreso del ProgressBar
                            int progresoT = (int) (restante / (duration * 10));
                            progressBar.setProgress(progresoT);

                            // Guardar el tiempo restante
                            timeRemaining = restante;

                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer finishes straight into M6 with no whistle or voice
                        // cue.
                        M6 farr = new M6();
                        loadFragment(farr);
                    }
                }.start();
            }
        });

        // First countdown, running from the full pause length as soon as the view exists.
        new CountDownTimer(timerTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador ha sido pausado o cancelado
                if (isPaused || isCanceled) {
                    // Detener el temporizador
                    cancel();

                } else {
                    textView.setText("" + (millisUntilFinished / 1000));
                    // Actualizar el progreso del ProgressBar
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // Reproducir pito
                boolean enabled = sharedPref.getBoolean("pito", true);
                if (enabled == true) {
                    SoundPool.playWhistle(getContext());
                }
                // Reproducir voz
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz == true) {
                    String optext = ejercicioName; // RECUPERO MI TEXTO
                    ttsManager.initQueue(optext);
                }

                progressBar.setProgress(0);

                M6 fragment = new M6();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes with visibility, but the countdown does not; only the resume
        // button restarts it.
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
        // Pausing the fragment also pauses the countdown by raising isPaused.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Swaps the given fragment into R.id.content_main through the activity's support
     * FragmentManager, with no back stack entry.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction ft = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        ft.replace(R.id.content_main, fragment);
        ft.commit(); // save the changes
    }
}
