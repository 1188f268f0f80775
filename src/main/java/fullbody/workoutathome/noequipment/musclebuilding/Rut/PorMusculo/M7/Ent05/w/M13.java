/*
 * Runs one timed exercise screen in a workout sequence. It reads exercise 13's title, description,
 * GIF and video from static fields of M7_5Activity, shows them, and counts down
 * M7_5Activity.timeSerie seconds on a text view and a rotated progress bar. The fields isPaused,
 * isCanceled and timeRemaining are shared by every click listener, both countdown timers and the
 * lifecycle callbacks. The pause, info, previous and next buttons and onPause set the flags, a
 * running timer cancels itself on its next tick once a flag is set, and continuar starts a new
 * timer from the saved time. When the countdown ends or next is pressed, the screen announces
 * exercise 14 and replaces itself with P14; previous replaces it with P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.M7_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent05.pause.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Parsed from M7_5Activity.timeSerie and also used as the divisor base for the progress value,
     * so it must be above zero before the first tick.
     */
    private int duration; // Duración en segundos
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Cleared only by continuar; set by pause, info, previous, next and onPause, and read by each
     * timer on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous and next, which leave the screen, so a timer still running stops
     * instead of reaching onCountdownFinish after the fragment is replaced.
     */
    private boolean isCanceled = false; // Bandera para cancelar el temporizador
    /**
     * Overwritten on every running tick, so after a pause it holds the last value seen before the
     * stop; it stays 0 until the first tick.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante
    private GifImageView gifImageView;

    String desc;
    String gif;
    String video;
    String ejercicio;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data comes from static fields of the host activity, so they must be filled
        // before this fragment builds its view; ejercicio14 is only used to announce the next
        // exercise.
        ejercicio = M7_5Activity.ejercicio13;
        desc = M7_5Activity.desc13;
        gif = M7_5Activity.gif13;
        video = M7_5Activity.video13;
        ejercicioNext = M7_5Activity.ejercicio14;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These are fixed copies for the info listener, taken when the view is created.
        final String title = ejercicio;
        final String description = desc;
        final String direcc = gif;
        final String vid = video;

        // The height of 100 is in raw pixels and is not scaled by screen density; it is set on the
        // existing layout params before the view is first laid out.
        ImageView ejer = view.findViewById(R.id.ejer13);

        // Mostrar la imagen de la herramienta en ImageView
        ejer.setImageResource(R.drawable.ic_tool_8);

        // Modificar la altura del ImageView
        ejer.getLayoutParams().height = 100; // Altura en píxeles

        // Crea una referencia al objeto LinearLayout en tu diseño
        LinearLayout nextLinearLayout = view.findViewById(R.id.info);
        // Establece un OnClickListener en el LinearLayout
        nextLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. onStart later restarts only the
                // GIF and leaves isPaused set, so the countdown stays stopped until continuar is
                // pressed.
                gifImageView.stopAnimation();
                isPaused = true; // Pausar el cronómetro
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", direcc);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        // Both preference keys used here, "voz" for speech and "pito" for the whistle, default to
        // on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A null or non-numeric timeSerie throws NumberFormatException here, before the view is
        // returned.
        duration = Integer.parseInt(M7_5Activity.timeSerie); // Duración del temporizador en segundos

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Acción de continuar
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts so that its first tick is not
                // cancelled at once.
                isPaused = false; // Continuar el cronómetro
                isCanceled = false; // Resetear la bandera de cancelación

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the percentage of the full set that is left, because
                            // millis / (duration*10) equals millis*100 / (duration*1000). With
                            // duration 30 and 15,000 ms left, 15000 / 300 = 50. Integer division
                            // truncates, so 12,400 ms gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            // Pausing works only through this self-cancel on the next tick. Until
                            // then the timer keeps running, and timeRemaining keeps the last value
                            // written.
                            cancel(); // Cancelar el temporizador si está en pausa o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when the "voz" preference is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }
                // Only isPaused is set, unlike previous and next, so continuar can resume from
                // timeRemaining.
                isPaused = true; // Pausa el cronómetro
            }
        });

        ImageView previous = view.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el cronómetro
                // Both flags are set so that no timer of this fragment updates the views or fires
                // onCountdownFinish once P13 has replaced it. The announcement names the current
                // exercise, not the next one.
                isCanceled = true; // Cancelar el cronómetro
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P13());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Pausa el cronómetro
                // This has the same effect as a finished countdown, including speech and moving to
                // P14, but without the whistle.
                isCanceled = true; // Cancelar el cronómetro
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P14());
            }
        });

        // Inicializar las vistas
        progressBar = view.findViewById(R.id.progressBar);
        // progressBar and textView must be assigned before the first timer starts, because every
        // tick writes to both.
        progressBar.setRotation(180); // Coloca la barra de progreso hacia abajo
        textView = view.findViewById(R.id.timer); // Inicializa textView

        // Built after the listeners, which read the field only when clicked. It must exist before
        // onCountdownFinish can run, and that is only possible once the timer below has started.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Inicia el temporizador
        long millisInFuture = duration * 1000;
        // duration*1000 is computed as an int and then widened; with 30 s this runs for 30,000 ms
        // with a tick every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el temporizador si está en pausa o cancelado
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
        // Runs each time the fragment becomes visible again, for example after DetailActCls
        // closes, but does not resume the countdown.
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
        // Leaving the screen pauses the timer the same way the pause button does.
        isPaused = true; // Asegurarse de pausar el temporizador
    }

    /**
     * Called from the onFinish of either timer. The bar is set to 0 explicitly because the tick
     * values are truncated and may stop above zero.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The spoken text is the pausa string followed directly by the name of exercise 14,
            // with no separator added here.
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }
        // Pasar al fragmento de descanso siguiente
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // commit() schedules the replacement instead of running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
