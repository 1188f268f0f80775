/*
 * Shows the "get ready" pause screen before exercise 07 of Dia27, then hands over to M7. The name,
 * description, GIF and video of exercise 07, the name of exercise 06 and the pause length come
 * from static fields of Dia27. onCreateView starts a countdown whose ticks drive the seconds label
 * and a reversed progress bar. When it ends, it whistles, announces exercise 07 and replaces this
 * fragment with M7. Buttons and onPause stop the countdown through the shared isPaused and
 * isCanceled flags, which each tick checks, and continuar restarts it from timeRemaining with a
 * new timer.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M7;

public class P7 extends Fragment {

    /**
     * Seconds label, refreshed only by ticks that run while both flags are false.
     */
    private TextView textView;
    private android.widget.ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds of the pause, taken from Dia27.timePause; it is also the divisor base for the
     * progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is exercise 06's name, spoken only when going back to M6.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Set on left or right so any timer still running cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds reported by an active tick; it is 0 before the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept for the left button's announcement.
        ejercicio0Name = Dia27.ejercicio06;
        ejercicioName = Dia27.ejercicio07;
        ejercicioDesc = Dia27.desc07;
        ejercicioGif = Dia27.gif07;
        ejercicioVideo = Dia27.video07;

        TextView ejerNameText = view.findViewById(R.id.titulo);
        ejerNameText.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the R.id.ejer7 indicator by swapping its image and tinting it below.
        ImageView img0 = view.findViewById(R.id.ejer7);
        img0.setImageResource(R.drawable.ic_ejercicios);

        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // The SRC_IN filter recolors only the icon's non-transparent pixels.
        img0.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);


        // Height 100 is in pixels and is written into the view's existing LayoutParams.
        ViewGroup.LayoutParams params = img0.getLayoutParams();// Obtener el LayoutParams actual
        params.height = 100; // Cambiar dinámicamente el tamaño

        // The lambda captures these locals, so the intent extras carry the values read at view
        // creation.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and the countdown before showing the detail activity; the countdown does
        // not resume by itself afterwards.
        info.setOnClickListener(v -> {
            gifImageView.stopAnimation(); // Detener el GIF
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", finalTitulo);
            intent.putExtra("desc", finalDesc);
            intent.putExtra("gif", finalGif);
            intent.putExtra("video", finalVideo);
            startActivity(intent);

        });

        TextView descansoText = view.findViewById(R.id.textPausa);
        descansoText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw, and a value of 0 would make the tick
        // handlers divide by zero.
        duration = Integer.parseInt(Dia27.timePause); // Tiempo de duración en segundos

        // The bar is rotated so that the falling progress value empties it from the opposite end.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotar 180 grados (cambiar la dirección del llenado)
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30000 ms.
        long durationInMillis = duration * 1000; // Convertir a milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing keeps timeRemaining at its last ticked value for continuar to pick up.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation(); // Detener el GIF
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeak);
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Marks the current timer cancelled before swapping in M6, so its onFinish cannot also
        // load M7.
        left.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = ejercicio0Name;
                ttsManager.initQueue(textToSpeak);
            }
            loadFragment(new M6()); // Regresar al ejercicio anterior

        });
        ImageView right = view.findViewById(R.id.right);
        // Ends the pause early and goes to M7, speaking exercise 07's name if voice is on.
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = ejercicioName;
                ttsManager.initQueue(textToSpeak);
            }
            loadFragment(new M7()); // Continuar con el siguiente ejercicio
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // The earlier timer has already cancelled itself, so a new one is built from timeRemaining
        // after both flags are cleared.
        continuar.setOnClickListener(v -> {

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textToSpeak);
            }

            gifImageView.startAnimation(); // Reanudar el GIF
            isPaused = false;
            isCanceled = false;

            // If no tick has run yet, timeRemaining is still 0 and this timer starts with nothing
            // left to count.
            CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar la barra de progreso
                        final int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                    } else {
                        cancel();
                    }

                }

                @Override
                public void onFinish() {
                    // Finishing after a resume only switches to M7, without the whistle, voice cue
                    // or bar reset of the first timer.
                    loadFragment(new M7());
                }
            };
            timer.start();


        });

        // First countdown, created with the whole pause and a 100 ms tick interval as soon as the
        // view is built.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Keeping the latest value here is what lets a pause followed by continuar
                    // resume without losing time.
                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Reproducir el pito al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    // Plays only when "pito" is on, which is the default when the preference is
                    // unset.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // Cleared explicitly because the final tick may leave the bar slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        };
        timer.start();

        return view;
    }



    // Iniciar el GIF en onStart
    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, restarting the GIF but not the
        // countdown.
        gifImageView.startAnimation(); // Iniciar el GIF
    }

    // Detener el GIF en onStop
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener el GIF
    }

    // Detener el GIF en onPause
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener el GIF
        // The flag makes the running timer cancel itself on its next tick, so the user must press
        // continuar to resume.
        isPaused = true;
    }


    /**
     * Swaps the fragment in R.id.content_main; it needs an attached activity because it calls
     * getActivity().
     */
    public void loadFragment(Fragment fragment) {
        // Load the specified fragment into the content_main container
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace drops this fragment from the container, so no later tick of this screen can
        // update a visible view.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
