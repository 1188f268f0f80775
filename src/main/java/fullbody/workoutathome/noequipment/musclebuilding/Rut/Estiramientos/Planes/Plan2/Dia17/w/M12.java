/*
 * Runs a timed screen for the exercise numbered 12 in Dia17. onCreateView reads that exercise's
 * title, description, GIF and video from Dia17, shows them, and at once starts a countdown of
 * Dia17.timeSerie seconds that drives a text timer and a progress bar. Pausing works through the
 * shared isPaused and isCanceled flags: the next tick sees them and cancels its own timer.
 * timeRemaining keeps the last unpaused value, so Continue can start a new timer from there. A
 * finished countdown or the right arrow announces exercise 13 and replaces this fragment with P13,
 * while the left arrow loads P12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia17.p.P13;

public class M12 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * Set by Pause, Info, both arrows and onPause; any running timer checks it on each tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Indica si el temporizador se ha cancelado
    /**
     * Written only by unpaused ticks, so it stays 0 until the first tick runs; Continue restarts
     * from this value.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia17.ejercicio12;
        desc = Dia17.desc12;
        gif = Dia17.gif12;
        video = Dia17.video12;
        ejercicioNext = Dia17.ejercicio13;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        String ejercicioTitulo = ejercicio;
        String ejercicioDesc= desc;
        String ejercicioGif = gif;
        String ejercicioVideo = video;


        // Marks the indicator with id ejer12 with the ic_tool_8 drawable and a layout height of
        // 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown, so after coming back the user
                // must press Continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioTitulo);
                intent.putExtra("desc",ejercicioDesc);
                intent.putExtra("gif",ejercicioGif);
                intent.putExtra("video",ejercicioVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a whole number, and
        // the value must be non-zero because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia17.timeSerie);

        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time rather than the full duration, so a set paused with
                // 4300 ms left goes on from 4300 ms.
                long tiempo = timeRemaining;
                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 100 down to 0: with duration 40, 40000 ms
                            // gives 40000 / 400 = 100 and 10000 ms gives 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }

            }
        });

        //PAUSA
        ImageView pau = view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag stops the timer here; it cancels on its next tick, leaving
                // timeRemaining at the last value shown.
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                isPaused = true;
            }
        });

        //ATRAS
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels on its next tick instead of
                // going on after the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSpeak);
                }
                loadFragment(new P12());
            }
        });

        //Right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward leads to the same place as a finished countdown: it announces
                // exercise 13 and loads P13.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }

                loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the fill direction, so the falling progress value drains
        // from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // The listeners and onCountdownFinish read ttsManager only after onCreateView has
        // returned, so creating it after they are registered is enough.
        ttsManager.init(getContext());

        // Define el intervalo de tiempo en milisegundos
        long intervalMillis = 1000;
        // Multiplying the int duration by a long yields long arithmetic; 40 seconds gives 40000
        // ms, ticked every 100 ms.
        long totalMillis = duration * intervalMillis;
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / intervalMillis));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si se ha cancelado
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    // Método para iniciar el Gif cuando el fragmento es visible
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Método para detener el Gif cuando el fragmento ya no es visible
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }


    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // onStart restarts only the GIF, so a countdown paused here resumes only through Continue.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The whistle depends on the "pito" preference and the spoken cue on "voz", both true by
        // default; then P13 replaces this screen.
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSpeak);
        }

        loadFragment(new P13());
    }

    // Método para cargar el fragmento
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced directly, so this must run while the fragment is attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
