/*
 * Runs the rest countdown shown before an exercise. It reads that exercise's name, description,
 * GIF and video, plus the rest length in seconds, from static fields of Ent03Act, shows them, and
 * counts down while updating a text view and a rotated progress bar. Every click handler and timer
 * shares the flags isPaused and isCanceled. A running timer checks them on each tick and cancels
 * itself once either is set, leaving the last remaining time in timeRemaining for the continue
 * button to resume from. When a countdown ends, or an arrow is pressed, the fragment replaces
 * itself in content_main with M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M3;

public class P3 extends Fragment {

    String ejercicioName;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;
    /**
     * Name read from Ent03Act.ejercicio02, spoken when the left arrow goes back to M2.
     */
    String ejercicio0Name;

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds, parsed from Ent03Act.timePause; it sets the first timer's
     * length and is the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; a timer that sees it true on a tick cancels
     * itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Data from Activity
        ejercicio0Name    = Ent03Act.ejercicio02;
        ejercicioName     = Ent03Act.ejercicio03;
        ejercicioDesc     = Ent03Act.desc03;
        ejercicioGif      = Ent03Act.gif03;
        ejercicioVideo    = Ent03Act.video03;

        TextView text_titulo = view.findViewById(R.id.titulo);
        text_titulo.setText(ejercicioName);

        // Reproducir los gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif straight into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_ejercicios);
        ejer3.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer3.getLayoutParams(); layoutParams.height = 100; // Asignar el valor de alto en píxeles

        // Copied into locals so the anonymous click listener below can capture them.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the details pauses the countdown first; because onPause also sets isPaused, the
        // countdown stays stopped after returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account GIF and Timer
                gifImageView.stopAnimation();
                isPaused = true;
                // Open the exercise details
                Intent i = new Intent (getContext(), DetailActCls.class);
                // The details screen receives the values under the keys titulo, desc, gif and
                // video.
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // "Preaprate" text
        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Voice and Sound : Available from Menu ACtivities
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // ProgressBar : Time availbale from Exercise Activity
        String timerPause = Ent03Act.timePause;
        // Convert from String to Number
        duration = Integer.parseInt(timerPause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar fills and empties from the opposite side as the progress value
        // shrinks.
        progressBar.setRotation(180); // Gira la barra de progreso 180 grados

        // Inicializar la referencia al TextView
        textView  = view.findViewById(R.id.timer);
        // Se crea la instancia del TTSManager
        ttsManager = new TTSManager();
        // Initialised before any handler or timer calls initQueue on it.
        ttsManager.init(getContext());

        // Inicializar el temporizador con la duración especificada
        long timerDuration = duration * 1000; // segundos a milisegundos

        // PAUSE BUTTON
        ImageView pause_divice= view.findViewById(R.id.pausa);
        // Pausing only stops the GIF and sets the flag; the running timer notices on its next tick
        // and cancels, keeping timeRemaining for continue.
        pause_divice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Account GIF and Timer
                gifImageView.stopAnimation();
                isPaused = true;
                // Sound Device
                if(sharedPref.getBoolean("voz",true)) {
                    // Spoken only when the "voz" preference is on, which is the default.
                    String voice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voice);
                }
            }
        });

        // BACK EXCERISE BUTTON
        ImageView left = view.findViewById(R.id.left);
        // Setting both flags makes whichever timer is running cancel itself on its next tick
        // instead of writing to this view.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound passing
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the previous exercise's name before returning to M2.
                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M2());
            }
        });

        // NEXT EXCERISE BUTTON
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest the same way the left arrow leaves: it stops the timers, announces this
        // exercise and moves on to M3.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Sound passing
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M3());
            }
        });

        // CONTINUE BUTTON
        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by starting a fresh timer from timeRemaining, because the earlier timer
        // cancelled itself when it saw the pause.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sound continue
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voice);
                }
                // Account GIF and Timer
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Counts from timeRemaining, not the full duration; if the pause came before the
                // first tick, this value is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calcular el progreso del temporizador y establecerlo en el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is the remaining milliseconds divided by duration*10, which
                            // is the percentage of the rest still left. For example, duration 20 s
                            // with 15000 ms left gives 15000 / 200 = 75.
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante en la variable
                            timeRemaining = millisUntilFinished;
                        }else {
                            // Self-cancel on the first tick after a pause or arrow; this is how
                            // the handlers stop a timer they hold no reference to.
                            this.cancel();
                        }

                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first countdown's finish, this one plays no whistle or voice
                        // before moving to M3.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // COUNT DOWN + SOUND
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first countdown starts as soon as the view is built, running duration*1000
                // ms with 100 ms passed as the tick interval.
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso del temporizador y establecerlo en el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante en la variable
                    timeRemaining = millisUntilFinished;
                }else {
                    // Once this timer cancels, only the continue button can restart the count.
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when the "pito" preference is on (default true); the
                // voice then names this exercise.
                if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());
                // Sound continue
                if(sharedPref.getBoolean("voz",true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                // Empties the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();
        return view;
    }

    /**
     * The GIF animation follows visibility: it starts in onStart and stops in onStop.
     */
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

    /**
     * Leaving the screen also pauses the countdown, so the timer cancels on its next tick and
     * continue is needed to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding a back-stack entry; commit
     * schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
