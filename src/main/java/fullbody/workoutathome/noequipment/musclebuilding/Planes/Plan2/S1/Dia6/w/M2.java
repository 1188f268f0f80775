/*
 * Runs one timed exercise screen. It loads the second exercise's title, GIF and video from
 * Dia06ActTime's static fields and counts down Dia06ActTime.timeSerie seconds, then shows P3; the
 * left and right arrows jump to P2 or P3 at once. Every click handler, lifecycle callback and
 * timer shares two flags, isPaused and isCanceled. A running timer checks them on each tick and
 * cancels itself once either is set. Play never restarts an old timer: it starts a new one from
 * timeRemaining, the last value a tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia6.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {
    // Declaración de variables o atributos a nivel de clase
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    String ejercicio, desc, gif, ejercicioNext ,video;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in whole seconds, parsed from Dia06ActTime.timeSerie; the first timer runs
     * duration * 1000 ms, and every tick scales the progress against it.
     */
    private int duration;
    /**
     * Null until near the end of onCreateView; the handlers that use it run only after the view is
     * built, so they see the initialised instance.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, the detail panel, onPause and both arrows, and cleared only by play; while it
     * is true, any live timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which leave this screen; play clears it again together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran with both flags clear; it starts at 0 and
     * becomes the length of the timer that play creates.
     */
    private long timeRemaining = 0;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // All three exercise fragments inflate this same layout; only the data and the marked ejer
        // view differ.
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The current exercise is slot 02 and ejercicioNext is slot 03. They are read once when
        // the view is built, so later changes to those static fields are not seen here.
        ejercicio = Dia06ActTime.ejercicio02;
        desc = Dia06ActTime.desc02;
        gif = Dia06ActTime.gif02;
        video = Dia06ActTime.video02;
        ejercicioNext = Dia06ActTime.ejercicio03;


        TextView textt =  root.findViewById(R.id.titulo);
        textt.setText(ejercicio);
        //gifView
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide fills the view from gif; the animation is then started and stopped by the
        // lifecycle methods and buttons below.
        Glide.with(this).load(gif).into(gifImageView);

        //para el intent
        String titu = ejercicio, des = desc, g = gif, v = video;

        // The shared layout holds several ejer views, and this screen marks ejer2 with ic_tool_8.
        ImageView tool =  root.findViewById(R.id.ejer2);
        tool.setImageResource(R.drawable.ic_tool_8);

        //ajustar el tamaño de la imagen programaticamente
        ViewGroup.LayoutParams params = tool.getLayoutParams();
        // LayoutParams sizes are in pixels; the new height is written into the params object the
        // view already holds.
        params.height = 100;


        //intent de detalle de ejercicio
        LinearLayout detail = root.findViewById(R.id.info);
        // Opening the detail screen pauses this one. The GIF stops, and isPaused makes the running
        // timer cancel itself on its next tick, so play is needed to continue.
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes the copies captured above under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Obtener Boolean
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia06ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException when timeSerie is not a plain integer
        // string, and that stops onCreateView before the timer or the speech helper is set up.
        duration = Integer.parseInt(timeSerie);

        // botones play y pausa

        ImageView playButton =  root.findViewById(R.id.continuar);
        // Play resumes by starting a fresh timer of timeRemaining ms, because the earlier timer
        // cancelled itself when it saw the pause flag.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // If no tick has stored a value yet, timeRemaining is still 0 and the new timer is
                // given zero length.
                long remainingTime = timeRemaining; // Guardar el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Avanzar en la duración del ejercicio
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of the full duration still left. With duration 30,
                            // 15000 ms left gives 15000 / 300 = 50, and the text shows 15.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored only on ticks that pass the flag check, so the kept value is
                            // the last one shown.
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // The exercise ends only through onCountdownFinish, which also moves on to
                        // P3.
                        onCountdownFinish();
                    }
                }.start();

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // Spoken on each play press when the voz preference is true or unset, since
                    // getBoolean defaults to true here.
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only stops the GIF and sets isPaused. The timer ends on its next tick, and
                // timeRemaining keeps the last shown value for play.
                gifImageView.stopAnimation();

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    String back = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(back);
                }

                isPaused = true;
            }
        });

        ImageView backButton = root.findViewById(R.id.left);
        // The left arrow goes back to P2. It sets both flags first so the live timer stops
        // updating and cancels itself on its next tick.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //no reanudar
                isPaused = true;
                isCanceled = true;

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // El Audio está Activado
                    String back = getResources().getString(R.string.pausa);
                    String titulo = ejercicio;
                    // Announces the pausa string followed by the current exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView nextButton = root.findViewById(R.id.right);
        // The right arrow skips to P3, the same screen the countdown reaches on its own. It first
        // stops the live timer through both flags.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //no reanudar
                isPaused = true;
                isCanceled = true;

                //voz de anuncio si esta activado
                if (sharedPref.getBoolean("voz", true)) {
                    // El Audio está Activado
                    String back = getResources().getString(R.string.pausa);
                    String titulo = ejercicioNext;
                    // Unlike the left arrow, this one announces the next exercise's name.
                    ttsManager.initQueue(back+titulo);
                }
                //Screen++
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        // Obtener el ProgressBar y el Iniciar Temporizador
        progressBar = root.findViewById(R.id.progressBar);
        // The first tick gives progress 100 (duration * 1000 / (duration * 10)); the 180-degree
        // rotation flips the bar, so it drains from the other end as the value falls toward 0.
        progressBar.setRotation(180);
        // Assigned after the listeners are set, but before any tick or click can use it.
        textView = root.findViewById(R.id.timer);

        // Crear una instancia del TTSManager y inicializarlo
        ttsManager = new TTSManager();
        // Must run before any click or finish queues speech; it receives the fragment's context.
        ttsManager.init(getContext());

        // Calcular la duración del ejercicio en milisegundos
        long time = duration * 1000;

        // Crear un nuevo temporizador con la duración del ejercicio
        CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Avanzar en la duración del ejercicio
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown begins as soon as the view is built, without a play press.
        countDownTimer.start();

        return root;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused keeps the value onPause left, so the countdown stays
        // stopped until play.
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
        // Leaving the screen pauses the countdown through isPaused. The timer cancels itself on
        // its next tick, and the remaining time is kept.
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }
    /**
     * Called from the onFinish of both timers. It zeroes the bar, plays the whistle when pito is
     * true or unset, and announces the next exercise when voz is true or unset. Then it shows P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        //pito final
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        //voz final
        if (sharedPref.getBoolean("voz", true)) {
            String back = getResources().getString(R.string.pausa);
            String titulo = ejercicioNext;
            ttsManager.initQueue(back+titulo);
        }
        //Screen++
        Fragment fragment = new P3();
        loadFragment(fragment);
    }
    // método utilitario para cargar fragmentos
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in the host activity's content_main; the transaction is
        // not added to the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
