/*
 * Shows a countdown rest screen before the third exercise of Dia09. It reads the exercise's name,
 * description, gif and video from static Dia09 fields, and the rest length in seconds from
 * Dia09.timePause. onCreateView starts a timer that ticks every 100 ms, and all timers and buttons
 * share the isPaused, isCanceled and timeRemaining fields. Setting either flag makes the live
 * timer cancel itself on its next tick, and continue builds a fresh timer from timeRemaining. A
 * finished first timer whistles, speaks the exercise name and swaps in M2; the arrows swap in M1
 * or M2 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M2;

public class P2 extends Fragment {

    /**
     * Filled once in onCreateView. ejercicio0Name copies Dia09.ejercicio01 and is spoken when
     * going back; the other four copy the Dia09 "02" fields and describe the exercise announced
     * when this rest ends.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; every tick divides by duration * 10 to scale the progress bar.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause; a tick that sees it true cancels its own timer.
     * Only continue sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows just before they navigate, together with isPaused, so the running
     * timer stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick; continue restarts counting from this value. It is 0
     * until the first tick stores something.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio01;
        ejercicioName = Dia09.ejercicio02;
        ejercicioDesc = Dia09.desc02;
        ejercicioGif = Dia09.gif02;
        ejercicioVideo = Dia09.video02;

        /*subtitulo*/
        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        // Cargando gif.
        gifImageView = root.findViewById(R.id.gifImageView);
        // Glide loads the gif from the ejercicioGif string; onStart and continue start its
        // animation, while pause, info, onPause and onStop stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cargar imagen de botón info.
        ImageView ejer02 = root.findViewById(R.id.ejer2);
        ejer02.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon's visible pixels in the dark red color and leaves transparent
        // areas untouched.
        ejer02.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels on the existing layout params, not in dp.
        ejer02.getLayoutParams().height = 100;

        // Local copies that the info click listener captures for the detail screen extras.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        // Al presionar el botón de info, abre los detalles del ejercicio.
        LinearLayout linearLayout = root.findViewById(R.id.info);
        // Stopping the gif and raising isPaused halts the countdown before DetailActCls opens.
        // Coming back restarts only the gif, so the user must press continue to resume counting.
        linearLayout.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            // Detalles del ejercicio.
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", title);
            intent.putExtra("desc", desc);
            intent.putExtra("gif", gif);
            intent.putExtra("video", video);
            startActivity(intent);
        });

        TextView txtPausa = root.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        // Inicializando shared preferences.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obteniendo la duración de la pausa del día.
        duration = Integer.parseInt(Dia09.timePause);

        // Añadiendo rotación al progressbar.
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees turns the bar upside down, so its filled part appears from the
        // opposite side.
        progressBar.setRotation(180.0F);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // One TTS helper per created view; every voice prompt below queues its text through
        // initQueue.
        ttsManager.init(getContext());

        // Total time in milliseconds: a timePause of 30 gives 30000.
        long totalTime = duration * 1000;

        // Al presionar el botón de pausa, se pausa y desactiva el gifImageView, así también reproduce un sonido.
        ImageView pausa = root.findViewById(R.id.pausa);
        // Pausing only raises isPaused; the live timer notices within about 100 ms, cancels, and
        // leaves timeRemaining at the last shown value.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            isPaused = true;

            // Si las preferencias de usuarios están activadas, reproducir sonido de pausa.
            if (sharedPref.getBoolean("voz", true)) {
                String pause_sn = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pause_sn);
            }
        });


        ImageView left = root.findViewById(R.id.left);
        // Going back raises both flags so the countdown stops, announces Dia09.ejercicio01 when
        // voice is on, and replaces this fragment with a new M1.
        left.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            // Si las preferencias de usuarios están activadas, decir el nombre del ejercicio anterior.
            if (sharedPref.getBoolean("voz", true)) {
                String fragment = ejercicio0Name;
                ttsManager.initQueue(fragment);
            }

            // Cargar nuevo fragmento de ejercicio.
            loadFragment(new M1());
        });


        ImageView right = root.findViewById(R.id.right);
        // Skipping ahead speaks the upcoming exercise name and shows M2 at once, without the
        // whistle that the timer's onFinish plays.
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;

            // Si las preferencias de usuarios están activadas, decir el nombre del ejercicio.
            if (sharedPref.getBoolean("voz", true)) {
                String fragment = ejercicioName;
                ttsManager.initQueue(fragment);
            }

            // Cargar nuevo fragmento de ejercicio.
            loadFragment(new M2());
        });


        // Al presionar el botón de continuar, se activa y reproduce el gifImageView.
        ImageView continuarBtn = root.findViewById(R.id.continuar);
        // Resuming clears both flags before starting a new timer from timeRemaining; the earlier
        // timer already cancelled itself on the tick that saw the pause.
        continuarBtn.setOnClickListener(v -> {
            // Si las preferencias de usuarios están activadas, reproducir sonido de continuar.
            if (sharedPref.getBoolean("voz", true)) {
                String continuar_sn = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(continuar_sn);
            }

            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Each resume creates a new timer whose ticks keep updating timeRemaining, so repeated
            // pause and continue cycles keep counting down from where they stopped.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress is milliseconds left divided by duration * 10. With duration
                        // 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 gives 100,
                        // so the value falls from 100 to 0.
                        int spinnerProgress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(spinnerProgress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // A resumed timer goes straight to M2, without the whistle or spoken name that
                    // the first timer's onFinish plays.
                    loadFragment(new M2());
                }
            }.start();
        });

        // Temporizador de la pausa antes del ejercicio.
        new CountDownTimer(totalTime, 100) {
            // First countdown, started as soon as the view is built. Once either flag stops it,
            // only continue can start counting again.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int spinnerProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(spinnerProgress);
                    // Storing the time only on live ticks keeps timeRemaining equal to the number
                    // shown when the pause happened.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Si las preferencias de usuarios están activadas, reproducir pito y decir el nombre del ejercicio.
                if (sharedPref.getBoolean("pito", true)) {
                    // "pito" controls the whistle and "voz" the spoken name, independently; both
                    // count as on when the preference is unset.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String fragment = ejercicioName;
                    ttsManager.initQueue(fragment);
                }

                // El progreso se establece nuevamente en 0.
                progressBar.setProgress(0);

                // Llamando al siguiente fragmento.
                loadFragment(new M2());
            }
        }.start();

        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays as the flags left it.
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

        // Raising isPaused here makes a live timer cancel on its next tick instead of running out
        // while the screen is away.
        isPaused = true;
    }


    // Función para cargar el nuevo fragmento.
    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment sits in R.id.content_main, removing this one; commit
        // schedules the change instead of applying it immediately.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
