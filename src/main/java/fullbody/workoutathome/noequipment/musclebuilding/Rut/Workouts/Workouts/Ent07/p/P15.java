/*
 * Runs a rest countdown before one exercise, showing that exercise's title and GIF, and then
 * replaces itself with the M15 fragment. onCreateView reads the exercise data and the rest length
 * in seconds from static fields of Ent07Activity. It then wires the buttons and starts a
 * CountDownTimer that ticks every 100 ms. The timers and the click handlers share isPaused,
 * isCanceled and timeRemaining: setting either flag makes a running timer cancel itself on its
 * next tick, and the continue button starts a new timer from the last recorded timeRemaining. The
 * left and right buttons jump to M14 or M15 at once, and onPause stops the countdown when the
 * fragment leaves the foreground.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w.M15;

public class P15 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Ent07Activity.timePause; it gives the first
     * timer's start time and is the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;

    /**
     * Filled from Ent07Activity in onCreateView; ejercicio0Name holds the value of ejercicio14 and
     * is spoken when the user goes back to M14.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and navigation buttons and by onPause; each running timer checks it
     * on every tick and calls cancel(), so the countdown stops about one tick (100 ms) later.
     */
    private boolean isPaused = false;// Flag para indicar si se ha cancelado el temporizador
    /**
     * Set only by the left and right buttons and cleared only by continue; timers treat it exactly
     * like isPaused.
     */
    private boolean isCanceled = false;// Flag para indicar si se ha cancelado el temporizador
    /**
     * Last millisUntilFinished seen by a timer that had not been stopped; continue restarts from
     * this value, which stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0;// Tiempo restante en milisegundos


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Ent07Activity.ejercicio14;
        ejercicioName = Ent07Activity.ejercicio15;
        ejercicioDesc = Ent07Activity.desc15;
        ejercicioGif = Ent07Activity.gif15;
        ejercicioVideo = Ent07Activity.video15;


        // Enlace con los elementos de la interfaz de usuario
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever path or URL ejercicioGif holds into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 indicator with the exercise icon, tinted with SRC_IN and given a height
        // of 100 px through its existing layout params.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_ejercicios);
        ejer15.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer15.getLayoutParams().height = 100;

        // Local copies let the anonymous listener send the values as they were when the view was
        // created.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels on its next tick and
        // is not restarted on return; the user must press continue.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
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

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not an integer string; for
        // example "30" gives 30 seconds.
        duration = Integer.parseInt(Ent07Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it fill from the opposite side, so it shrinks that
        // way as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each fragment instance creates and initialises its own TTSManager for the spoken cues
        // below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: 30 seconds gives 30000 ms, the start value of the first timer.
        long tiempoMax = duration * 1000;// Duración de la pausa en milisegundos

        //PAUSA
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only stops the GIF and sets the flag; the remaining time is kept in timeRemaining
        // for continue.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;// Indicamos que se ha cancelado el temporizador
                // The voz preference defaults to true, so the cue is spoken unless that setting
                // was switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextExerciseText);
                }
            }
        });

        //IZQUIERDA
        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the running timer cancels on its
        // next tick instead of later reaching onFinish and loading M15.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;// Indicamos que se ha cancelado el temporizador
                isCanceled = true;
                // Decir el nombre del ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseText = ejercicio0Name;
                    ttsManager.initQueue(nextExerciseText);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        //DERECHA
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest: the same flag handling as the left button, then this exercise's name is
        // announced and M15 is loaded straight away.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;// Indicamos que se ha cancelado el temporizador
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseText = ejercicioName;
                    ttsManager.initQueue(nextExerciseText);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        //INICIAR
        ImageView start = view.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and starting a fresh timer from
        // timeRemaining, because a timer stopped through cancel() is not restarted.
        start.setOnClickListener(new View.OnClickListener() {
            //Metodo que se ejecuta cuando se hace click
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextExerciseText);
                }
                gifImageView.startAnimation();
                isPaused = false; // Indicamos que se ha reiniciado el temporizador
                isCanceled = false; // Indicamos que se ha reiniciado el temporizador

                // Example: paused with 12400 ms left, the new timer counts down from 12400 ms;
                // progress still divides by the full duration, so the bar continues from where it
                // stopped.
                long tiempoCurso = timeRemaining;
                new CountDownTimer(tiempoCurso, 100) {
                    // Metodo que se establece en cada décima de segundo de la cuenta atrás
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Paramos la cuenta
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculamos el progreso relativo
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        }
                    }

                    // Método que se ejecuta cuando la cuenta llega a cero
                    public void onFinish() {
                        // Cargamos el nuevo Fragment
                        Fragment fragment = new M15();
                        // Unlike the first timer's finish, this one plays no whistle and speaks
                        // nothing before loading M15.
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, counting down from tiempoMax in 100
        // ms ticks.
        new CountDownTimer(tiempoMax, 100) {
            // Metodo que se establece en cada décima de segundo de la cuenta atrás
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Paramos la cuenta
                } else {
                    // Actualizamos el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculamos el progreso relativo
                    int progreso = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                }
            }

            // Método que se ejecuta cuando la cuenta llega a cero
            @Override
            public void onFinish() {
                // The whistle plays when the pito preference is on (default true); the exercise
                // name is then spoken when voz is on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String nextExerciseText = ejercicioName;
                    ttsManager.initQueue(nextExerciseText);
                }

                // Establecemos la barra de progreso en cero
                progressBar.setProgress(0);
                // Cargamos el nuevo Fragment
                Fragment fragment = new M15();
                // Only a timer that was never stopped by the flags reaches this point; the bar is
                // zeroed first because the last tick may have left it above zero.
                loadFragment(fragment);
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation; a countdown stopped by onPause is not restarted here,
        // so the user resumes it with continue.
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
        // Setting isPaused makes the timer cancel while the fragment is in the background instead
        // of finishing and swapping fragments then.
        isPaused = true;
    }

    //Crear nuevo Fragment
    public void loadFragment(Fragment fragment) {
        // Replaces the content of content_main in the host activity without adding to the back
        // stack; getActivity() returns null once the fragment is detached, so this call needs an
        // attached fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
