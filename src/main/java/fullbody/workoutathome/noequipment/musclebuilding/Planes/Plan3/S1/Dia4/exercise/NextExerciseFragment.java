/*
 * Runs the timed screen for the second exercise. onCreateView loads that exercise's name,
 * description, gif and video, plus the third exercise's name, from static fields of Dia04ActTime
 * and starts a countdown of timeSerie seconds immediately. The countdown state lives in isPaused,
 * isCanceled and timeRemaining: the pause, info and arrow buttons and onPause set the flags, each
 * tick checks them and cancels its own timer, and continuar starts a fresh timer from the saved
 * timeRemaining. A completed timer passes through onCountdownFinish to P3, while the left and
 * right arrows load P2 or P3 directly. Whistle and speech depend on the "pito" and "voz"
 * preferences, which default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.exercise;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Screen for the second exercise of this day: it shows ejercicio02 and runs one countdown of
 * timeSerie seconds, then moves on to P3.
 */
public class NextExerciseFragment extends Fragment {

    //Voz
    private TTSManager ttsManager = null;
    /**
     * Default preferences for the "voz" and "pito" flags; set in onCreateView before any tap or
     * tick can use it.
     */
    private SharedPreferences sharedPref;

    // Countdown
    private int duration;
    /**
     * Updated on each tick; both are looked up before onCreateView returns, in time for the first
     * tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    //Control del play-pausa
    private boolean isPaused = false;
    /**
     * Set alongside isPaused by the arrow buttons; either flag ends the current timer at its next
     * tick, and only continuar resets both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check; continuar uses it as the new
     * timer's length, and it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    //Detalle de ejercicio
    private GifImageView gifImageView;
    /**
     * Exercise data copied from Dia04ActTime; ejercicioNext is announced when the screen moves
     * forward.
     */
    String gif;
    String desc;
    String ejercicio;
    String ejercicioNext;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //Info sobre ejercicio
        ejercicio = Dia04ActTime.ejercicio02;
        desc = Dia04ActTime.desc02;
        gif = Dia04ActTime.gif02;
        video = Dia04ActTime.video02;
        ejercicioNext = Dia04ActTime.ejercicio03;

        //Titulo-bar
        TextView tv_title = view.findViewById(R.id.titulo);
        tv_title.setText(ejercicio);

        //Gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide ties the load to this fragment's lifecycle and renders the gif source into the
        // GifImageView.
        Glide.with(this).load(gif).into(gifImageView);

        //Detalle del ejercicio
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        //Herramienta ejercicio2
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        // Marks the second slot of the layout's row with ic_tool_8 and sets its height to 100 raw
        // pixels.
        ejer2.setImageResource(R.drawable.ic_tool_8);
        android.view.ViewGroup.LayoutParams layoutParams = ejer2.getLayoutParams();
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //Cerrar gif
                gifImageView.stopAnimation();
                // The flag makes the running timer cancel itself on its next tick, so the
                // countdown waits while the detail activity is shown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });

        //Compartir bandera con actividades
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de serie
        duration = Integer.parseInt(Dia04ActTime.timeSerie);
        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes where the last tick left off: with a 20 s series paused at 7500 ms, the
                // new timer runs 7500 ms and the bar restarts at 7500 / 200 = 37.
                long remainingTime = timeRemaining; // Use timeRemaining to resume the countdown
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Bar value drops from 100 toward 0: with duration 20 and 10000 ms
                            // left, 10000 / (20 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Update timeRemaining
                        } else {
                            // A paused or canceled state cancels this timer from within its own
                            // tick, leaving timeRemaining at its last value.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                //Voz (sn_weiter)
                if (sharedPref.getBoolean("voz", true)){
                    String newString = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(newString);
                }

            }
        });

        //Botón pausa play
        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                //Voz (Info pausa)
                if(sharedPref.getBoolean("voz", true)) {
                    String newString = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(newString);
                }

                // Only the flag is set; the timer stops at its next tick, about 100 ms later at
                // most.
                isPaused = true;
            }
        });

        //Botones para moverse de ejercicio

        //Regresar a ejercicio anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the live timer at its next tick so it no longer writes to views
                // of the fragment being replaced.
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioPrev = ejercicio;
                    // Speaks the current exercise's name, then returns to P2.
                    String newString = pausa + ejercicioPrev;
                    ttsManager.initQueue(newString);
                }

                //Mostrar pausa
                loadFragment(new P2());
            }
        });

        //Pasar a siguiente ejercicio
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = NextExerciseFragment.this.ejercicioNext;
                    String newString = pausa + ejercicioNext;
                    ttsManager.initQueue(newString);
                }
                loadFragment(new P3());

            }
        });

        //Countdown-bar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the shrinking bar drain from the other end.
        progressBar.setRotation(180);

        //Timer
        textView = view.findViewById(R.id.timer);

        //Iniciar motor de voz
        ttsManager = new TTSManager();
        // Initialized before onCreateView returns, so every tap and timer callback that queues
        // speech finds it set.
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timeSerie of 20 gives 20000 ms, ticking every 100 ms.
        int timeSerie = duration*1000;
        //(Count Down Interval)
        CountDownTimer countDownTimer = new CountDownTimer(timeSerie, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Update timeRemaining
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown runs from the moment the view is built, before onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif only; a pause left by onPause stays until continuar is tapped.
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
        // The next tick cancels the timer, and onStart does not undo this flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Sets the bar to 0 before the whistle and voice cue, each on unless its key is stored as
        // false.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)){
            //Pito
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            // The pausa string runs straight into the next exercise's name, with no separator
            // added here.
            ttsManager.initQueue(pausa + siguiente);
        }

        loadFragment(new P3());
    }

    //Load Fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null once detached, so this needs an attached fragment; replace takes
        // this fragment out of content_main, and commit schedules the swap rather than running it
        // immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
