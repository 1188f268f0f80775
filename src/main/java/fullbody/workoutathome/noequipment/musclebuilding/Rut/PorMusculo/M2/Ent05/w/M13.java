/*
 * Runs one timed exercise screen using the values stored in M2_5Activity's ejercicio13, desc13,
 * gif13 and video13, along with the series length in timeSerie. It shows the exercise GIF with
 * Glide and counts the series down on a progress bar and a seconds label. The pause, continue,
 * info and arrow handlers share the isPaused, isCanceled and timeRemaining fields with the
 * countdown, which cancels itself on the first tick after a flag is set. When the count ends or an
 * arrow is pressed, the fragment may speak through TTSManager and then replaces itself in
 * R.id.content_main with a P14 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p.P14;

public class M13 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView after the click listeners are wired but before the countdown starts,
     * so it exists before any click or timer end can use it.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Series length in seconds, parsed from M2_5Activity.timeSerie; a non-numeric string makes
     * Integer.parseInt throw NumberFormatException in onCreateView, and the value also scales the
     * progress bar in countDown.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; the running timer reads it on every 100 ms tick
     * and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons, which leave the screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from here, e.g. pausing at
     * 12300 ms resumes with a new 12300 ms timer.
     */
    private long timeRemaining = 0;
    /**
     * ejercicioNext is the name spoken when moving forward, either from the right arrow or when
     * the count ends.
     */
    String ejercicio,desc,gif,ejercicioNext,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics must already be filled by M2_5Activity when the view inflates; they are
        // copied once here and not read again.
        ejercicio = M2_5Activity.ejercicio13;
        desc = M2_5Activity.desc13;
        gif = M2_5Activity.gif13;
        video = M2_5Activity.video13;
        ejercicioNext = M2_5Activity.ejercicio14;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);
        // Inicializar GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF desde el URL y mostrarlo en GifImageView
        Glide.with(this).load(gif).into(gifImageView);
        // Effectively final locals that the anonymous info listener captures; desc, gif and video
        // shadow the fields of the same name but read the same statics.
        String title2 = ejercicio;
        String desc = M2_5Activity.desc13;
        String gif = M2_5Activity.gif13;
        String video = M2_5Activity.video13;

        ImageView tool = view.findViewById(R.id.ejer13);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // LayoutParams height is in pixels, so the icon is fixed at 100 px tall whatever the
        // screen density.
        layoutParams.height = 100; // Alto deseado
        LinearLayout exercise_info = view.findViewById(R.id.info);
        exercise_info.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Opening the details pauses the exercise: the GIF stops, the next tick cancels
                // the timer, and timeRemaining is kept for continuar.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title2);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        // Obtener las SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duración del ejercicio
        duration = Integer.parseInt(M2_5Activity.timeSerie);

        // Configurar el botón "Continuar" para reanudar el cronómetro
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so resuming starts a fresh timer
                // from the saved remaining time.
                countDown(timeRemaining);
                // "voz" defaults to true, so announcements play unless the preference was stored
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                isPaused = true;
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                // Setting both flags makes the still-running timer cancel on its next tick instead
                // of writing to the views of a replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicio;
                    // The left arrow announces the rest string plus this exercise's own name,
                    // while the right arrow and the normal end announce ejercicioNext.
                    ttsManager.initQueue(descanso + ejercicios);
                }
                Fragment fragmentSerie2 = new P13();
                loadFragment(fragmentSerie2);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String descanso = getResources().getString(R.string.pausa);
                    String ejercicios = ejercicioNext;
                    ttsManager.initQueue(descanso + ejercicios);
                }
                // Same destination as when the countdown finishes normally in onCountdownFinish.
                Fragment fragmentSerie2 = new P14();
                loadFragment(fragmentSerie2);
            }
        });
        // Obtener referencias a la barra de progreso y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties toward the opposite end as
        // progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);


        // Inicializar el motor de texto a voz
        ttsManager = new TTSManager();
        // Must come before countDown below, because onCountdownFinish and every button speak
        // through ttsManager.
        ttsManager.init(getContext());

        // Configurar el CountDownTimer para el ejercicio
        long ejercicioDuration = duration * 1000; // Convertir a milisegundos
        // duration * 1000 is computed in int and then widened to long; a timeSerie of "30" starts
        // a 30000 ms timer.
        countDown(ejercicioDuration);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Comenzar la animación del GIF cuando el fragmento es visible
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF cuando el fragmento ya no es visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF cuando el fragmento no esta activo
        gifImageView.stopAnimation();
        // Leaving the screen pauses the count through the tick check; nothing here restarts it,
        // only the continuar button does.
        isPaused = true;
    }

    private void countDown(long durationMillis) {
        // Each call builds a new 100 ms timer, so pause and resume work by letting one timer
        // cancel itself and starting another from timeRemaining.
        new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // While running, the label shows whole seconds left and the bar shows a percent of
                // the full series: with duration 30 and 15000 ms left, 15000 / 300 gives 50 and
                // the label reads 15. A tick that finds either flag set cancels instead, leaving
                // timeRemaining at the last running value.
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el progreso de la barra
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualizar la barra de progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;// Guardar el tiempo restante cuando se pausa
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
    }

    /**
     * Reached when the timer ends. It zeroes the bar, whistles if "pito" is on (default true),
     * announces the rest string plus the next name, then moves on to P14 like the right arrow
     * does.
     */
    private void onCountdownFinish() {
        // Asegurarse de que la barra de progreso esté en 0
        progressBar.setProgress(0);

        // Reproducir el sonido del pitido al finalizar
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pitido
            SoundPool.playWhistle(getContext());
        }

        // Anunciar la descanso del siguiente ejercicio si "voz" está habilitado en las preferencias
        if (sharedPref.getBoolean("voz", true)) {
            String descanso = getResources().getString(R.string.pausa);
            String ejercicios = ejercicioNext;
            ttsManager.initQueue(descanso + ejercicios);
        }
        Fragment fragmentSerie2 = new P14();
        loadFragment(fragmentSerie2);
    }

    /**
     * Replaces whatever sits in R.id.content_main without adding to the back stack; it needs the
     * fragment attached, since it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
