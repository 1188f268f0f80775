/*
 * Runs the rest countdown before exercise five of this Tabata routine, showing that exercise's
 * name and animation while a timer counts down the pause length read from Tabata02Act. Timer
 * callbacks and button listeners share the fields isPaused, isCanceled and timeRemaining: buttons
 * set the flags, the running timer reads them on each tick and cancels itself, and the resume
 * button starts a new timer from the last saved timeRemaining. When the countdown ends, or the
 * next or previous button is pressed, loadFragment swaps in the matching exercise fragment.
 * Lifecycle callbacks keep the GIF animation in step and pause the countdown when the fragment
 * goes to the background.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.TabataExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent02.exercise.TabataExerciseFragment5;

public class TabataPause5Fragment extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the previous button is pressed; the other four
     * strings describe the upcoming exercise.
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
     * Set by the pause, info, previous and next buttons and by onPause; a running timer cancels
     * itself on its next tick once this or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that saw the timer running; the resume button restarts
     * the countdown from this value, so it is still 0 if no tick ran before a pause.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Reads exercise four's name and exercise five's details from static fields of Tabata02Act
        // once, so those fields must be set before this view is created.
        ejercicio0Name = Tabata02Act.ejercicio04;
        ejercicioName = Tabata02Act.ejercicio05;
        ejercicioDesc = Tabata02Act.desc05;
        ejercicioGif = Tabata02Act.gif05;
        ejercicioVideo = Tabata02Act.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);


        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);

        //Glide + Gif
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Highlights the fifth exercise marker in red and sets its height to 100 pixels, since
        // layout param heights are in pixels.
        ImageView ejercicio = view.findViewById(R.id.ejer5);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they were at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and flags the timer as paused, so the countdown
        // stops on its next tick and waits for the resume button.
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
        // timePause must be a whole number of seconds as a string; a non-numeric value makes
        // parseInt throw and the view is not created.
        duration = Integer.parseInt(Tabata02Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its drawing direction so it drains from the
        // opposite side.
        progressBar.setRotation(180); // girar 180

        textView = view.findViewById(R.id.timer);

        //textToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds, e.g. a timePause of "10" gives 10000.
        final long timerTime = (duration * 1000);

        ImageView sonido = view.findViewById(R.id.pausa);
        // Pause button: stops the animation and flags the timer, then says the localized pause
        // word when the "voz" preference is on, which it is by default.
        sonido.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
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

                // Both flags are raised so the running countdown cancels itself on its next tick
                // instead of carrying on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String optext = ejercicio0Name;
                    ttsManager.initQueue(optext);
                }

                // Goes back to exercise four without waiting for the pause to end.
                TabataExerciseFragment4 fragment = new TabataExerciseFragment4();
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

                // Skips the rest of the pause and jumps straight to exercise five.
                TabataExerciseFragment5 fragment = new TabataExerciseFragment5();
                loadFragment(fragment);
            }
        });

        //Botón Continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume: clears both flags and starts a fresh timer for the time left, since the
        // cancelled timer is never restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pausa);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                final long timerTime = timeRemaining; // tiempo restante
                // Same tick logic as the first timer, except onFinish skips the whistle and voice
                // cues.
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
                        TabataExerciseFragment5 farr = new TabataExerciseFragment5();
                        loadFragment(farr);
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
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

                // Empties the bar before the view is swapped out.
                progressBar.setProgress(0);

                TabataExerciseFragment5 fragment = new TabataExerciseFragment5();
                loadFragment(fragment);

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again; the countdown stays paused
        // until the resume button is used.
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
        // Leaving the foreground pauses the countdown too, so rest time does not run out while the
        // user is away.
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Replaces whatever fills R.id.content_main in the host activity with the given fragment; the
     * transaction is not added to the back stack.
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
