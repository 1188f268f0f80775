/*
 * Runs the fourth exercise step. It pulls that exercise's title, description, GIF and video from
 * static fields of M01Act, shows them, and counts down timeSerie seconds on a label and a progress
 * bar. The buttons and timers share only isPaused, isCanceled and timeRemaining: pause sets a flag
 * that the active timer reads on its next 100 ms tick, and resume creates another timer from the
 * stored remaining time. When the countdown ends or the right button is pressed, optional whistle
 * and voice prompts name the next exercise and a new P5 takes this fragment's place; the left
 * button loads a new P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.M01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent01.p.P5;

public class M4 extends Fragment {

    /**
     * Current exercise texts and the next exercise's name, copied once in onCreateView;
     * ejercicioNext is spoken on finish and by the right button.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    private TextView textView;
    /**
     * Countdown length in whole seconds, driving both the first timer (duration*1000 ms) and the
     * progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Turned on by pause, detail, navigation and onPause, checked by each running timer per tick,
     * and turned off only by resume.
     */
    private boolean isPaused = false; // Variable to track the paused state

    private boolean isCanceled = false; // Variable para realizar un seguimiento del estado de cancelado

    /**
     * Kept current on each active tick for resume; still 0 before the first tick, so an early
     * resume starts a 0 ms timer.
     */
    private long timeRemaining = 0; // Variable to store the remaining time

    private ProgressBar progressBar;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {

        View root = layoutInflater.inflate(R.layout.fragment_clase_ejercicio, viewGroup, false);
        ejercicio = M01Act.ejercicio04;
        desc = M01Act.desc04;
        gif = M01Act.gif04;
        video = M01Act.video04;
        // The fifth slot gives the next name, consistent with the P5 loaded on finish and by the
        // right button.
        ejercicioNext = M01Act.ejercicio05;
        // Añadir Titulo
        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Añadir GIF image view
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this  )
                .load(gif)
                .into(gifImageView);

        // Final copies read by the detail listener, so the intent sends the values captured when
        // the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Añadir icono
        ImageView myImageView = root.findViewById(R.id.ejer4);
        myImageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = myImageView.getLayoutParams();
        // The ejer4 icon gets a raw pixel height, not dp, through its existing layout params.
        layoutParams.height = 100;

        // Detalle ejercicio
        LinearLayout detail = root.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening details pauses the countdown through the flag; returning leaves it
                // paused, as onStart only restarts the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie has to parse as a decimal integer; otherwise NumberFormatException is thrown
        // while creating the view.
        duration = Integer.parseInt(M01Act.timeSerie);


        // Botón para Reanudar
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Resume the paused state
                isCanceled = false; // Resume the timer state
                // A fresh timer starts from the saved time, since the old one cancelled itself on
                // a tick and is not restarted.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Cooperative stop: the flags are only checked here, so the timer halts
                        // within one 100 ms tick of either being set.
                        if (isPaused|| isCanceled){
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 equals one percent of the total in milliseconds, giving
                            // 0 to 100; with duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Habilitar o deshabilitar el audio TTS segun la preferencia
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speakText);
                }
            }
        });

        // Botón para pausar
        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Habilitar o deshabilitar el audio TTS segun la preferencia
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.sn_pause);
                    // Speak the text using the TTS engine
                    ttsManager.initQueue(speakText);
                }
                // Only the flag changes; the timer cancels itself next tick and timeRemaining
                // holds its last value.
                isPaused = true; // Pause the timer
            }
        });

        // Botón para regresar
        ImageView Left = root.findViewById(R.id.left);
        Left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para regresar
                isPaused = true; // Pauser el timer
                // Raising isCanceled too ensures the running timer stops before this fragment is
                // replaced.
                isCanceled = true;
                // Habilitar o deshabilitar el audio TTS segun la preferencia
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    // The back prompt names this exercise; the forward and finish prompts use
                    // ejercicioNext.
                    speakText = speakText + ejercicio;
                    ttsManager.initQueue(speakText);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // Botón para ir al siguiente ejercicio
        ImageView Right = root.findViewById(R.id.right);
        Right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lógica para ir al siguiente ejercicio
                isPaused = true; // Pauser el timer
                isCanceled = true;
                // Habilitar o deshabilitar el audio TTS segun la preferencia
                if (sharedPref.getBoolean("voz", true)) {
                    String speakText = getResources().getString(R.string.pausa);
                    speakText = speakText + ejercicioNext;
                    ttsManager.initQueue(speakText);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value sinks from about 100
        // toward 0.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are attached, which is fine because ttsManager is only
        // touched by later clicks or the finish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // First countdown of duration seconds in 100 ms ticks; it starts after progressBar and
        // textView are assigned because onTick needs them.
        new CountDownTimer(duration*1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Si está en pausa o detenido, cancela el temporizador
                if (isPaused|| isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 4999 ms left shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown waits for the resume button.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Stop the GIF animation
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Stop the GIF animation
        // Leaving the screen pauses the countdown the same way as the pause button.
        isPaused = true; // Pause the timer
    }


    private void onCountdownFinish() {
        // Sets the bar to empty, since the last tick may have stopped above zero.
        progressBar.setProgress(0);
        // Habilitar o deshabilitar el audio del ciclo segun la preferencia
        if (sharedPref.getBoolean("pito", true)) {
            // Played only if the "pito" preference is on, true by default.
            SoundPool.playWhistle(getContext());
        }
        // Habilitar o deshabilitar el audio TTS segun la preferencia
        if (sharedPref.getBoolean("voz", true)) {
            String speakText = getResources().getString(R.string.pausa);
            speakText = speakText + ejercicioNext;
            ttsManager.initQueue(speakText);
        }
        // Ir al siguiente ejercicio

        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this requires the fragment to be attached; the
        // transaction replaces what is in content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
