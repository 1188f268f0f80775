/*
 * Runs one timed exercise screen of the Dia23 sequence. It reads the name, description, GIF and
 * video stored under the number 13 in static fields of Dia23, shows the name and the animated GIF,
 * and counts down Dia23.timeSerie seconds on a text view and a progress bar. The timers and click
 * handlers share the isPaused, isCanceled and timeRemaining fields. A handler that stops the count
 * only sets a flag, and the running timer cancels itself on its next tick. When the count ends, or
 * the right arrow is tapped, the fragment is replaced with P14; the left arrow loads P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P14;

public class M13 extends Fragment{
    /**
     * Exercise data copied from Dia23 in onCreateView; ejercicioNext is only used as the name
     * announced when moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Length of one count in seconds. Every progress update divides by duration * 10, so it must
     * not be zero.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * These flags are only read inside onTick. Setting either one does not stop a timer at once;
     * the timer calls cancel() itself on its next tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which continuar uses as the starting length of
     * a fresh timer. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The Dia23 static fields must be filled before this view is created. They are read once
        // here and never re-read.
        ejercicio = Dia23.ejercicio13;
        desc = Dia23.desc13;
        gif = Dia23.gif13;
        video = Dia23.video13;
        ejercicioNext = Dia23.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; playback is then started and stopped by the lifecycle
        // methods and the click handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // The info click listener below captures these final locals for its Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The height is in pixels and is written into the existing LayoutParams object, so it
        // applies when the view is next laid out.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen sets isPaused, so the timer stops on its next tick. On
                // return, onStart restarts only the GIF; the count stays stopped until continuar
                // is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                // The exercise is passed to the detail activity under the keys titulo, desc, gif
                // and video.
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        // Holds the "voz" (voice) and "pito" (whistle) flags; both count as on when they have
        // never been set.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException when timeSerie is null or not an integer
        // string, which aborts view creation.
        duration = Integer.parseInt(Dia23.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick.
                gifImageView.startAnimation();
                // Reanudar la actividad
                isPaused = false;
                isCanceled = false;

                // Calcula el tiempo restante en milisegundos
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    // Same tick logic as the first timer, so a resumed count updates the same
                    // views and the same timeRemaining field.
                    public void onTick(long millisUntilFinished) {
                        // Verifica si la actividad está en pausa o cancelada
                        if (!isPaused && !isCanceled) {
                            // Actualiza el TextView para mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualiza la barra de progreso para reflejar el tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling from inside onTick is the only way this timer is stopped.
                            // Nothing else keeps a reference to it.
                            cancel(); // Cancela el temporizador
                        }
                    }

                    // A resumed timer that runs out takes the same exit path as the first one.
                    public void onFinish() {
                        // Acciones a realizar cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The resume prompt is spoken only when "voz" is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_go = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_go);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause sets only isPaused; isCanceled stays false. The timer then stops on its
                // next tick with timeRemaining at its last value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pausar la actividad
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating. The running timer then cancels on its next
                // tick instead of reaching onFinish and loading P14 over the fragment chosen here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string joined directly to this exercise's name,
                    // with no separator added.
                    ttsManager.initQueue(sn_pause + ejercicio);
                }
                P13 fragment = new P13();
                loadFragment(fragment);
            }
        });

        // Skipping forward announces ejercicioNext and loads P14, the same target as when the
        // count finishes.
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pause + ejercicioNext);
                }
                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        // Obtén el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // A half-turn rotation makes the bar fill and empty from the opposite end.
        progressBar.setRotation(180);
        // progressBar and textView must be assigned before the timer starts, because onTick writes
        // to both.
        textView = view.findViewById(R.id.timer);

        // Created before the view is returned, so it exists before any click handler or
        // onCountdownFinish can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Establece el tiempo de duración del temporizador en milisegundos
        long millisInFuture = duration * 1000;
        long countDownInterval = 100; // Intervalo de actualización del temporizador en milisegundos

        // Example: a timeSerie of 30 gives 30,000 ms. A tick at 15,000 ms shows 15 and sets
        // progress to 15000 / (30 * 10) = 50, while a full 30,000 ms gives 100.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Verifica si la actividad está en pausa o cancelada
                if (!isPaused && !isCanceled) {
                    // Actualiza el TextView para mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualiza la barra de progreso para reflejar el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancela el temporizador
                }
            }

            public void onFinish() {
                // Acciones a realizar cuando el temporizador ha finalizado
                onCountdownFinish();
            }
        };
        // The first count starts as soon as the view is built, without waiting for a tap.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause stays stopped.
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
        // Leaving the screen sets isPaused, so the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * End-of-count path for the first timer and for any resumed timer. It resets the bar, plays
     * the whistle if "pito" allows it, announces the next exercise if "voz" allows it, then loads
     * P14.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pause + ejercicioNext);
        }
        P14 fragment = new P14();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity. getActivity() must be
     * non-null, so this only works while the fragment is attached, and commit() schedules the swap
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
