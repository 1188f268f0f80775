/*
 * Runs the eighth exercise of a timed warm-up as a fragment. onCreateView copies the exercise's
 * name, description, GIF and video from static fields of WaEnt02 and shows them, then starts a
 * countdown of WaEnt02.timeSerie seconds that ticks every 100 ms. Each tick draws the remaining
 * seconds and a progress bar, and stores the remaining milliseconds in timeRemaining, the state
 * that the pause and continue buttons share. Pausing only raises a flag, so the running timer
 * cancels itself on its next tick, and continuing starts a fresh timer from timeRemaining. When a
 * countdown ends, or the left or right button is pressed, the fragment replaces itself with a new
 * P8 or P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p.P9;

public class M8 extends Fragment {
    /**
     * Length of the exercise in seconds, parsed from WaEnt02.timeSerie. It also scales every
     * progress value, so it must be positive, since each tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Raised by the pause button, the info panel and onPause. Every tick checks it and calls
     * cancel() when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only when leaving through the left or right button, so a timer still ticking after
     * the switch stops instead of running on to onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Written by each running tick. Continue restarts from this value, so resuming begins at the
     * last tick, at most one 100 ms interval before the pause.
     */
    private long timeRemaining = 0; // Variable global para almacenar el tiempo restante del bloque de ticks

    /**
     * Default shared preferences. "voz" gates every TTS call and "pito" gates the whistle, and
     * both count as true when unset.
     */
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Takes entry eight's data plus entry nine's name, which is announced when moving on.
        // These statics must be filled before this fragment is created.
        ejercicio = WaEnt02.ejercicio08;
        desc = WaEnt02.desc08;
        gif = WaEnt02.gif08;
        video = WaEnt02.video08;
        ejercicioNext = WaEnt02.ejercicio09;

        // Setear Ejercicio
        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicio);

        // Mostrar el gif
        gifImageView = v.findViewById(R.id.gifImageView);

        // Cargar el GIF con Glide
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final snapshots captured by the info listener and sent to DetailActCls as extras under
        // the keys titulo, desc, gif and video.
        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView img_ej = v.findViewById(R.id.ejer8);
        img_ej.setImageResource(R.drawable.ic_tool_8);
        img_ej.getLayoutParams().height = 100;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown before the detail screen opens. The user
                // resumes with the continue button, not by returning.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException for a non-numeric timeSerie, and in that
        // case no view is returned.
        duration = Integer.parseInt(WaEnt02.timeSerie);

        final ImageView Continuar = v.findViewById(R.id.continuar);
        Continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false; // Restablecer la bandera isPaused a false
                isCanceled = false; // Restablecer la bandera isCanceled a false
                // Resume path, for example 12300 ms left of a 30 s exercise: the new timer counts
                // from 12300 and the bar carries on at 12300 / 300 = 41.
                long timeToResume = timeRemaining; // Obtener el tiempo restante del CountDownTimer

                // Crear un nuevo CountDownTimer con el tiempo restante
                new CountDownTimer(timeToResume, 100) {
                    public void onTick(long milliseconds) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(milliseconds / 1000));
                            // calcular progreso en funcion de segundos y maximo
                            int progress = (int) (milliseconds / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = milliseconds; // Guardar el tiempo restante actual del bloque de ticks
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks sn_weiter only when "voz" is on or missing.
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }
            }
        });

        final ImageView Pausar = v.findViewById(R.id.pausa);
        Pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(x);
                }
                // The running timer sees this flag within 100 ms and cancels itself, which leaves
                // timeRemaining at its last tick.
                isPaused = true;
            }
        });

        final ImageView prevE = v.findViewById(R.id.left);
        prevE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags go up before the transaction, so the old timer cancels on its next
                // tick instead of finishing and loading yet another fragment through
                // onCountdownFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.pausa);
                    String ey = ejercicio;
                    // Announces the pausa string followed by this exercise's own name, then goes
                    // back to P8.
                    ttsManager.initQueue(x + ey);
                }
                loadFragment(new P8());
            }
        });

        final ImageView nexE = v.findViewById(R.id.right);
        nexE.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String x = getResources().getString(R.string.pausa);
                    String nexE = ejercicioNext;
                    // Same cue that onCountdownFinish gives: the pausa string plus the next
                    // exercise's name.
                    ttsManager.initQueue(x + nexE);
                }
                loadFragment(new P9());
            }
        });

        // progressBar and textView must be assigned before the first timer starts below, because
        // every tick writes to them.
        progressBar= v.findViewById(R.id.progressBar);
        // Progress starts at duration*1000 / (duration*10) = 100 and falls toward 0. The 180
        // degree rotation flips the bar so it drains from the opposite end.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);

        //initialize TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager only on a click, and no click can arrive before this
        // method returns, so creating it here is early enough.
        ttsManager.init(getContext());

        int durationInSeconds = duration;
        // Computed in int and then widened to long. For example, 30 s gives 30000 ms.
        long durationInMilliseconds = durationInSeconds * 1000;

        new CountDownTimer(durationInMilliseconds, 100) {
            public void onTick(long milliseconds) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds, truncated: 15900 ms displays 15.
                    textView.setText(String.valueOf(milliseconds / 1000));
                    // calcular progreso en funcion de segundos y maximo
                    int progress = (int) (milliseconds / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = milliseconds; // Guardar el tiempo restante actual del bloque de ticks
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reanudar la animación del GIF cuando el fragment se visibiliza
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragment ya no está visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragment se pausa
        gifImageView.stopAnimation();
        // Also pauses the countdown. onStart restarts only the GIF, so the timer stays stopped
        // until continue is pressed.
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if "pito" is on, announces the next exercise if
     * "voz" is on, then switches to P9, the same target as the right button.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String x = getResources().getString(R.string.pausa);
            String nexE = ejercicioNext;
            ttsManager.initQueue(x + nexE);
        }
        loadFragment(new P9()); // Cargar el próximo fragmento
    }

    /**
     * Swaps what R.id.content_main shows without adding to the back stack. The fragment must be
     * attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
