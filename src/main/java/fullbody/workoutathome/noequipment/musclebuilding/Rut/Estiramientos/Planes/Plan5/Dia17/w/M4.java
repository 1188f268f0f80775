/*
 * Runs the timed screen for the fourth exercise of the Dia17 stretch plan. It shows the 04 fields
 * from Dia17, keeps ejercicio05 as the name to announce next, and counts down Dia17.timeSerie
 * seconds. Ticks share the isPaused and isCanceled flags with the buttons and onPause: a set flag
 * makes the running timer call cancel(), and a clear one lets it update the label, the bar and the
 * saved remaining time. The start button clears both flags and builds a new timer from the saved
 * time. Left replaces the screen with P4; right and the end of the countdown replace it with P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p.P5;

public class M4 extends Fragment {

    /**
     * Assigned near the end of onCreateView, like progressBar; both are set before the first timer
     * starts because ticks write to them.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    String ejercicio,desc,gif,video,ejercicioNext;
    /**
     * Length in seconds from Dia17.timeSerie, also used to scale the bar. It must be positive, as
     * each tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any pause path sets this flag; the start button is the only code that clears it, and it also
     * builds a new timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left from the last tick that passed the flag check, used as the length of the next
     * timer the start button creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Data for exercise 04. ejercicio05 is what the forward paths announce.
        ejercicio = Dia17.ejercicio04;
        desc = Dia17.desc04;
        gif = Dia17.gif04;
        video = Dia17.video04;
        ejercicioNext = Dia17.ejercicio05;

        final TextView infoTitulo = root.findViewById(R.id.titulo);
        infoTitulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Fixed copies for the info handler, holding the Dia17 values from view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Tags the ejer4 view with the tool icon at 100 pixels high. This is set before layout, so
        // the first layout pass applies it.
        final ImageView imageTool = root.findViewById(R.id.ejer4);
        imageTool.setImageResource(R.drawable.ic_tool_8);
        imageTool.getLayoutParams().height = 100;

        final LinearLayout button = root.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details halts the GIF and the countdown; the timer cancels on its next
                // tick and resumes only through the start button.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = Dia17.timeSerie;
        // A timeSerie that is not a plain integer string throws NumberFormatException here and the
        // view is never returned.
        duration =  Integer.parseInt(timeSerie);


        final ImageView startButton = root.findViewById(R.id.continuar);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing both flags before building the timer lets its ticks pass the check
                // right away.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long interval = 100;
                // The new timer runs only the saved remainder. With duration 20 and 5000 ms saved,
                // it runs 5000 ms and the bar resumes at 5000 / 200 = 25.
                long timeInMilliseconds = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {

                    // Keeps the fragment's timeRemaining current on each passing tick, so pausing
                    // again keeps the newest value.
                    @Override
                    public void onTick(long timeRemaining) {
                        // Comprueba si el temporizador ha sido pausado o cancelado
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView con el tiempo restante
                            textView.setText(String.valueOf(timeRemaining / 1000));
                            // Actualiza la barra de progreso
                            int progress = (int) (timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante
                            M4.this.timeRemaining = timeRemaining;
                        } else {
                            // Cancela el temporizador si ha sido pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Este método se llama cuando el tiempo ha acabado
                        onCountdownFinish();
                    }
                };
                // Inicia el temporizador
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });

        final ImageView pauseButton = root.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set, after the optional speech cue. The timer stops at its next
                // tick, keeping the remaining time saved last.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });

        final ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí va el código para manejar el evento del botón izquierdo
                isPaused = true;
                // Both flags make the running timer call cancel() on its next tick while this
                // screen is swapped for P4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause1 = getResources().getString(R.string.pausa);
                    // Going back speaks this exercise's name, not ejercicioNext.
                    String ejercicioNext1 = ejercicio;
                    ttsManager.initQueue(sn_pause1 + ejercicioNext1);
                }
                loadFragment(new P4());
            }
        });

        final ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Aquí va el código para manejar el evento del botón derecho
                isPaused = true;
                // Going forward uses the same target, P5, as the finished countdown, and speaks
                // ejercicioNext.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause2 = getResources().getString(R.string.pausa);
                    String ejercicioNext2 = ejercicioNext;
                    ttsManager.initQueue(sn_pause2 + ejercicioNext2);
                }
                loadFragment(new P5());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotate the progress bar by 180 degrees
        textView = root.findViewById(R.id.timer);

        // Built before the first timer and before any handler can run, since every cue is queued
        // through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long interval = 100;
        // A timeSerie of "20" gives 20000 ms.
        long timeInMilliseconds = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, interval) {
            // Seconds are truncated, so 19950 ms shows 19. Progress is timeRemaining / (duration *
            // 10); with duration 20, 10000 ms left gives 10000 / 200 = 50.
            @Override
            public void onTick(long timeRemaining) {
                // Comprueba si el temporizador ha sido pausado o cancelado
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(timeRemaining / 1000));
                    // Actualiza la barra de progreso
                    int progress = (int) (timeRemaining / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante
                    M4.this.timeRemaining = timeRemaining;
                } else {
                    // Cancela el temporizador si ha sido pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Este método se llama cuando el tiempo ha acabado
                onCountdownFinish();
            }
        };

        // Inicia el temporizador
        countDownTimer.start();

        // The countdown is already running when the view is returned.
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarting the GIF does not clear isPaused, so after onPause the timer waits for the
        // start button.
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
        isPaused = true;
    }

    /**
     * Triggered by either timer's onFinish. It empties the bar, plays the whistle and speaks the
     * next name unless "pito" or "voz" is stored as false, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String sn_siguiente = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(sn_siguiente + ejercicioNext);
        }

        loadFragment(new P5());
    }


    /**
     * Replaces the content of content_main in the host activity. getActivity() is null when
     * detached, so the fragment must be attached, and commit() takes effect asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
