/*
 * Runs one timed exercise screen for Tabata10Act. It shows the ejercicio05 name and GIF and counts
 * down Tabata10Act.timeSerie seconds on a flipped progress bar and a seconds label. When the count
 * ends it whistles, announces ejercicio06 and replaces itself with P6. The isPaused and isCanceled
 * flags are shared by the buttons, the lifecycle callbacks and the timer callbacks: a running
 * timer reads them on each 100 ms tick and cancels itself once either is set. timeRemaining keeps
 * the last ticked value, so continuar can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p.P6;

public class M5 extends Fragment {

    private TTSManager ttsManager = null;

    /**
     * Exercise length in seconds, parsed from Tabata10Act.timeSerie. Both the start time (duration
     * * 1000 ms) and the progress scale are derived from it.
     */
    private int duration;
    String ejercicio, desc, gif, video;
    /**
     * Name of the following exercise. It is spoken when the right arrow is pressed or when the
     * countdown ends.
     */
    String ejercicioNext;
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private TextView textView;

    // Variable de control para pausar el temporizador
    private boolean isPaused = false;
    /**
     * Set by both arrows before navigating away. Like isPaused, it makes the timer stop at its
     * next tick, and only continuar clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Last millisUntilFinished seen by an unpaused tick. It stays 0 until the first such tick, so
     * continuar pressed before then passes 0 as the new timer length.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

    /**
     * Default app preferences. They are read at each use, so changes to "voz" or "pito" apply
     * without recreating the fragment; both keys default to true when unset.
     */
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Datos del ejercicio
        ejercicio = Tabata10Act.ejercicio05;
        desc = Tabata10Act.desc05;
        gif = Tabata10Act.gif05;
        video = Tabata10Act.video05;

        // Matches the P6 that forward navigation and the countdown end load.
        ejercicioNext = Tabata10Act.ejercicio06;

        // Configurar texto para el TextView
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // gif
        gifImageView = rootView.findViewById(R.id.gifImageView);

        // Glide only fills the view. Playback is driven separately by the startAnimation and
        // stopAnimation calls in the lifecycle methods and button handlers.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Recibir datos para el detailAct
        String titu = ejercicio;
        // These effectively final locals hold the exercise data as of view creation; the info
        // listener sends them to DetailActCls.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = rootView.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        final ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // The params object is changed in place before the view is first laid out, so the 100 px
        // height takes effect at first layout.
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opens the detail screen with the extras titulo, desc, gif and video. It first stops the
        // GIF and sets isPaused, so the running timer cancels itself on its next tick and
        // timeRemaining keeps the resume point.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent bdIntent = new Intent(getContext(), DetailActCls.class);
                bdIntent.putExtra("titulo", titu);
                bdIntent.putExtra("desc", des);
                bdIntent.putExtra("gif", g);
                bdIntent.putExtra("video", v);
                startActivity(bdIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // that would abort view creation.
        duration = Integer.parseInt(Tabata10Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Resumes after a pause by clearing both flags and building a new timer from
        // timeRemaining, because the earlier timer cancels itself once it sees a flag set. Its
        // tick and finish logic mirrors the initial timer, and the sn_weiter cue is spoken after
        // it starts when "voz" is on.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long remaining = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remaining, 100) { // Intervalo de 100ms para una actualización más suave
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing works only through these flags: a paused or canceled timer calls
                        // cancel() on itself at the next tick instead of being stopped from
                        // outside.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto con los segundos restantes
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso (porcentaje de tiempo restante)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Same scaling as the initial timer: remaining time in hundredths of
                            // the full duration.
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el countdown si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Acción al finalizar la cuenta regresiva
                        onCountdownFinish();
                    }
                };

                countDownTimer.start(); // Iniciar el countdown

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag, so the countdown stops at the next tick, up to 100 ms later,
        // with the last tick saved in timeRemaining. The GIF stops at once, and the sn_pause cue
        // is spoken if "voz" is on.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausar);
                }
                isPaused = true;
            }
        });

        // Left arrow
        ImageView left = rootView.findViewById(R.id.left);
        // Going back sets both flags so this fragment's timer cancels itself, then announces
        // R.string.pausa followed by the current exercise name and replaces this fragment with a
        // new P5.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(pausa+ejer);
                }
                loadFragment(new P5());
            }
        });

        // Right arrow
        ImageView right = rootView.findViewById(R.id.right);
        // Going forward works the same way, but it announces ejercicioNext and loads P6, the same
        // target as the countdown's end.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(pausa+ejer);
                }
                loadFragment(new P6());
            }
        });

        // These views are looked up before the first timer starts, because its onTick writes to
        // them.
        progressBar = rootView.findViewById(R.id.progressBar);
        // The value starts at 100 and falls toward 0, so mirroring the bar makes it empty from the
        // opposite end.
        progressBar.setRotation(180); // Voltear la barra de progreso
        textView = rootView.findViewById(R.id.timer);

        // The listeners above use ttsManager, but they can only run after onCreateView returns,
        // and by then it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        long durationInMillis = duration * 1000; // Convertir duración a milisegundos
        // Initial timer of duration * 1000 ms with a 100 ms tick interval, sharing the flag checks
        // and finish path of the timer built by continuar.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) { // Intervalo de 100ms para una actualización más suave
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso (porcentaje de tiempo restante)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Worked example: duration 40 gives 40000 / 400 = 100 at the start and 10000 /
                    // 400 = 25 with a quarter left. The label uses integer division, so 9999 ms
                    // shows "9".
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el countdown si está en pausa o cancelado
                }
            }

            @Override
            public void onFinish() {
                // Acción al finalizar la cuenta regresiva
                onCountdownFinish();
            }
        };

        countDownTimer.start(); // Iniciar el countdown

        return rootView;
    }

    @Override
    public void onStart() {
        // Only the GIF restarts here. A timer stopped by onPause stays stopped until continuar
        // clears isPaused.
        super.onStart();
        // Iniciar el gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // onPause has already set isPaused before this runs, so only the animation needs stopping.
        super.onStop();
        // Detener el gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the screen, for example for DetailActCls, halts the countdown at its next tick
        // through this flag.
        super.onPause();
        // Detener el gif y establecer la pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave a small nonzero value, so the bar is zeroed. Then the whistle
        // ("pito"), the spoken next exercise ("voz") and the switch to P6 follow in that order.
        progressBar.setProgress(0); // Resetear la barra de progreso

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el silbato
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(pausa+ejer);
        }

        loadFragment(new P6());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached. The
        // commit replaces whatever fills R.id.content_main and runs asynchronously through the
        // FragmentManager.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
