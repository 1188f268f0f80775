/*
 * Runs exercise two of the set, between P2 before it and P3 after it. It shows the exercise's
 * name, GIF and a details link, and counts timeSerie seconds down on a progress bar and a label.
 * The isPaused and isCanceled flags, set by the buttons and onPause, make the active timer cancel
 * itself on its next tick, and continuar starts a new timer from timeRemaining. The left button
 * returns to P2 announcing this exercise, while the right button and the timer's end go to P3
 * announcing exercise three.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.p.P3;

/**
 * The fields are state shared by the listeners and timers that onCreateView creates.
 */
public class M2 extends Fragment {
    // Declaración de variables globales
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set in onCreateView; every speech call after that uses this instance.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * It is true after pause, left, right, info or onPause, and false again only after continuar.
     */
    private boolean isPaused = false;
    /**
     * Set by both navigation buttons; ticks check it together with isPaused.
     */
    private boolean isCanceled = false; // Indicador de cancelación
    /**
     * Last live tick's remaining milliseconds; 0 before the first tick, which would give a
     * zero-length resumed timer.
     */
    private long timeRemaining = 0;
    private int duration;
    /**
     * ejercicio is spoken by the left button, and ejercicioNext by the right button and the end
     * handler.
     */
    String ejercicio,ejercicioNext,desc,gif,video;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Inicializar variables
        ejercicio = Tabata09Act.ejercicio02;
        desc = Tabata09Act.desc02;
        gif = Tabata09Act.gif02;
        video = Tabata09Act.video02;
        // Exercise three's name, announced when moving forward.
        ejercicioNext = Tabata09Act.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded asynchronously by Glide.
        Glide.with(this).load(gif).into(gifImageView);

        // The listener captures these final copies, fixed when the view was built.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);
        int imageResId = R.drawable.ic_tool_8;
        ejer2.setImageResource(imageResId);
        // The height in pixels takes effect at the first layout, because it is set beforehand.
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening details pauses the countdown; resuming takes continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Missing "voz" or "pito" keys read as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt fails on null or non-numeric timeSerie, and a zero duration breaks the progress
        // division.
        duration = Integer.parseInt(Tabata09Act.timeSerie);

        // Botón para continuar el temporizador
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it;
                // paused at 4,600 ms, the resumed timer runs 4,600 ms.
                isCanceled = false; // Reiniciar el estado de cancelación
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Comprobar si está cancelado
                            // 4,600 ms is truncated to "4".
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Progress is remaining time over duration * 10: with duration 40 the
                            // divisor is 400, so 40,000 ms gives 100 and 4,600 ms gives 11.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This is updated only while the timer is live, which fixes the resume
                            // point at a pause.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer stops here, and continuar supplies a replacement.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaking comes after the timer has started.
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }
            }
        });

        // Botón para detener el ejercicio
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }
                // The countdown stops within one 100 ms tick.
                isPaused = true;
            }
        });

        // Botón para cancelar y volver a la pausa previa a este ejercicio
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The flag makes the running timer cancel itself after this fragment is replaced.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // Going back repeats the current exercise's name after the pausa text.
                    mensaje += ejercicio;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P2());
            }
        });

        // Botón para cancelar y avanzar al próximo ejercicio
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // This has the same effect on the timer as the left button.
                isCanceled = true; // Cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.pausa);
                    // The next name is appended directly after the pausa string.
                    mensaje += ejercicioNext;
                    ttsManager.initQueue(mensaje);
                }
                loadFragment(new P3());
            }
        });

        // Configuración inicial de la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation mirrors the bar's fill direction.
        progressBar.setRotation(180);
        // These two views have to exist before the first tick writes to them.
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // Set up before the main countdown so the end speech can use it.
        ttsManager.init(getContext());

        // Inicialización y comienzo del temporizador principal
        long timeInMillis = duration * 1000;
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Comprobar si está cancelado
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the pause flag from onPause still holds the timer.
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
        // Leaving the screen pauses the countdown on its next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed because the final tick can leave it slightly above zero.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            mensaje += ejercicioNext;
            ttsManager.initQueue(mensaje);
        }
        // The end of the timer goes to P3, the same target as the right button.
        loadFragment(new P3());
    }

    public void loadFragment(Fragment fragment) {
        // This requires an attached fragment, and no back stack entry is added when content_main
        // is replaced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
