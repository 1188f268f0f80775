/*
 * Runs one timed exercise of a workout day. onCreateView takes the title, description, GIF and
 * video from Dia02's static 09 fields, plays the animation and counts down Dia02.timeSerie
 * seconds, updating a number and a progress bar on each tick. Every timer and button shares the
 * flags isPaused and isCanceled; a tick that finds either set cancels its timer, and continue
 * starts a new timer from timeRemaining. A finished countdown, or a tap on either arrow, replaces
 * the fragment in R.id.content_main, optionally with a whistle and a spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.exercises;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p.P9;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    String ejercicio, ejercicioNext;
    String desc;
    String gif;
    String video;
    private int duration;
    /**
     * Written by pause, info, the arrows and onPause, and cleared only by continue; each tick
     * cancels its own timer while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows right before navigating; continue resets it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last unpaused tick, in milliseconds; continue hands it to the new timer so
     * counting picks up from there.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Inicialitzem les variables que necessitem
        ejercicio = Dia02.ejercicio09;
        desc = Dia02.desc09;
        gif = Dia02.gif09;
        video = Dia02.video09;
        ejercicioNext = Dia02.ejercicio10;

        @SuppressLint("SetTextI18n") TextView textView2 = rootView.findViewById(R.id.titulo);
        textView2.setText(ejercicio);

        // SHOW GIF IN GifImageView
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif string's target into the GifImageView; lifecycle methods and buttons
        // start and stop its animation later.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener; they keep the values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Referenciem la imatge de la barra
        ImageView imageViewToolBar = rootView.findViewById(R.id.ejer9);
        // Marks this exercise's toolbar slot, R.id.ejer9, with the ic_tool_8 image.
        imageViewToolBar.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewToolBar.getLayoutParams();
        // Establim la nova alçada per la imatges petites
        int newHeight = 100;
        // The height is in raw pixels, not density-independent units.
        layoutParams.height = newHeight;

        LinearLayout infoLayout = rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen opens with the countdown halted at its next tick; the continue
                // button resumes it.
                gifImageView.stopAnimation();
                isPaused=true;

                // Crear un nuevo Intent para iniciar la actividad de detalles
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar datos adicionales al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad usando el Intent
                startActivity(intent);
            }
        });

        // Obtener cual es la configuración del usuario, respecto los sonidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds seconds as text, as the later * 1000 shows; anything non-numeric throws
        // from parseInt and no view is returned.
        duration = Integer.parseInt(Dia02.timeSerie);
        ImageView imageViewContinuar = rootView.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // Inicia un nuevo temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Counting restarts from timeRemaining instead of the full duration; the
                    // previous timer cancelled itself when it saw isPaused.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualiza la TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la ProgressBar
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by duration * 10, one percent of the series in
                            // milliseconds, maps the time left onto 100..0; for 40 seconds, 10000
                            // ms left gives 10000 / 400 = 25.
                            progressBar.setProgress(progressValue);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else  {
                            // Detiene el temporizador
                            cancel();
                        }

                    }

                    @SuppressLint("SetTextI18n")
                    public void onFinish() {
                        // Running out after a resume leads to the same forward navigation as the
                        // first timer.
                        onCountdownFinish();
                    }

                }.start();
                // voz defaults to true, so the cue is spoken unless voice was switched off.
                if (sharedPref.getBoolean("voz",true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, before any click can be
                    // delivered.
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView imageViewPausa = rootView.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the flag is set; the running timer notices it and cancels on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView imageViewLeft = rootView.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Raising both flags before the replacement makes the running timer cancel on its
                // next tick rather than keep counting for a leaving fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name is this exercise's own title, ejercicio.
                    String texto = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Puts a new P9 into the same container, with no back-stack entry.
                loadFragment(new P9());
            }
        });

        ImageView imageViewRight = rootView.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                // A new P10 is also where a finished countdown goes, so skipping and timing out
                // end on the same screen.
                loadFragment(new P10());
            }
        });

        // Rotated 180 degrees so the bar empties from the opposite end as its value drops.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Giramos el progressBar 180 grados
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);
        // Created before the first timer starts, so onCountdownFinish can always queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Crea un temporizador con la duración de la serie que se actualiza cada 100 ms
        long durationInMillis = duration * 1000;
        // The first countdown spans the full series, e.g. 40 s is 40000 ms; the label truncates
        // millisUntilFinished / 1000, so 39900 ms shows 39.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Restarted timers check the same flags, so a single pause tap halts whichever one
                // is running.
                if (!isPaused && !isCanceled) {
                    // Actualiza la TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la ProgressBar
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else  {
                    // Detiene el temporizador
                    cancel();
                }
            }

            @SuppressLint("SetTextI18n")
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown halted by onPause needs the continue button.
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
        // Going to the background halts the countdown at its next tick, and no lifecycle method
        // clears the flag again.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish: it zeroes the bar in case the last tick left a small
     * value, plays the optional whistle and voice cue, and swaps in a new P10.
     */
    private void onCountdownFinish() {
        //Acabar temporizador i canviar al seguent fragment
        progressBar.setProgress(0);
        // pito defaults to true as well, so the whistle sounds unless disabled.
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String texto = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(texto);
        }
        // Cargar el siguiente fragmento
        Fragment newFragment = new P10();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Only valid while attached, since getActivity() provides the manager; the replace is
        // committed asynchronously.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
