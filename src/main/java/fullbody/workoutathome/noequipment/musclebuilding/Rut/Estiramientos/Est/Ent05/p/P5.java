/*
 * Runs a rest countdown before the exercise held in WEnt05's 05 fields, then moves to the next
 * screen. onCreateView copies that exercise's name, description, gif and video from static WEnt05
 * fields, fills the pause layout, and starts a timer of WEnt05.timePause seconds that redraws a
 * counter and a progress bar every 100 ms. Pausing is cooperative: the pause and info buttons, the
 * arrows and onPause only set isPaused or isCanceled, and the next tick then cancels the timer
 * while timeRemaining keeps the last value shown. The continue button starts a fresh timer from
 * timeRemaining, and the arrows and both timers' onFinish swap in M4 or M5 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.WEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent05.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;

    /**
     * Pause length in whole seconds, parsed from WEnt05.timePause; it also sets the divisor for
     * the progress percentage.
     */
    private int duration;

    /**
     * ejercicio0Name holds the 04 exercise name, spoken when going back; the other four describe
     * the 05 exercise that is shown and sent to the detail screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    /**
     * Created and initialised in onCreateView; every spoken cue goes through its initQueue.
     */
    private TTSManager ttsManager = null;
    /**
     * The stop signal for the countdown: a running timer checks it on each tick and cancels
     * itself, so setting it does not halt the timer until the next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, together with isPaused; continue clears both.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining-milliseconds value from a tick that ran normally; continue restarts from
     * here, and it is still 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt05.ejercicio04;
        ejercicioName = WEnt05.ejercicio05;
        ejercicioDesc = WEnt05.desc05;
        ejercicioGif  = WEnt05.gif05;
        ejercicioVideo = WEnt05.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif reference from WEnt05 into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints all its pixels in the dark red color, marking
        // the 05 slot.
        int colorRes = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer5.setColorFilter(colorRes, PorterDuff.Mode.SRC_IN);

        // Layout params height is in pixels, so the visible size changes with screen density; it
        // is set before the first layout pass uses it.
        ejer5.getLayoutParams().height = 100; // Ajustar la altura de la imagen

        // Effectively final local copies, so the anonymous info listener below can capture them.
        String tituloEj = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isPaused makes the countdown cancel on its next tick, so it stays
                // stopped after returning from the detail screen until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloEj);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default preferences supply the "voz" and "pito" switches; both count as on when never
        // saved.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // would abort creating the view.
        duration = Integer.parseInt(WEnt05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so as progress falls from 100 toward 0 the bar empties from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "20" gives duration 20 and durationMs 20000.
        long durationMs = duration * 1000; // duración de la pausa en milisegundos
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the animation stops here; the timer cancels itself on its next tick because
                // of the flag.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set, so the running timer cancels itself on its next tick rather
                // than going on to update this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Leer el nombre del ejercicio anterior
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M4, matching the 04 exercise name just spoken.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    // Leer el nombre del ejercicio actual
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and goes straight to M5.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)){
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                // Clearing both flags afterwards lets the new timer's ticks update the counter and
                // bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the saved timeRemaining with a 100 ms interval; example: paused at
                // 12600 ms, the new timer counts down from 12600.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el texto del contador y el cronómetro de progreso
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del contador y el cronómetro de progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full pause still left: remaining ms divided by
                            // duration*10; example: duration 20 with 5000 ms left gives 5000 / 200
                            // = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                            progressBar.setProgress(progress); // Actualizar el progreso del ProgressBar
                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausar el temporizador si el botón de pausa se presiona
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed timer only loads M5; unlike the first timer it plays no
                        // whistle and speaks no name.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Crear el temporizador
        new CountDownTimer(durationMs, 100) {

            // First countdown over the full durationMs; the counter shows whole seconds truncated,
            // so 12600 ms displays "12".
            public void onTick(long millisUntilFinished) {
                // Actualizar el texto del contador y el cronómetro de progreso
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del contador y el cronómetro de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Calcular el progreso en porcentaje
                    progressBar.setProgress(progress); // Actualizar el progreso del ProgressBar
                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pausar el temporizador si el botón de pausa se presiona
                    cancel();
                }
            }

            // Reached when the pause runs out without a cancel: optional whistle, optional spoken
            // 05 name, bar reset to 0, then M5.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    // Leer el nombre del ejercicio actual
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());
            }

        }.start();

        return view;
    }

    /**
     * Only the gif restarts here; the countdown stays stopped while isPaused is set, until
     * continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación cuando el fragmento sea visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación cuando el fragmento ya no sea visible
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen halts the countdown through the same flag, so coming back needs the
        // continue button.
        isPaused = true;
    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment; getActivity() must be
     * non-null, so it needs this fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {

        // cargar fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement on the main thread rather than running it at once.
        transaction.commit();
    }
}
