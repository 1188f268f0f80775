/*
 * Shows the "get ready" pause screen before exercise 06 of Dia27 and then moves on to M6. The
 * exercise texts, GIF, video and the pause length are read from static fields of Dia27. A
 * countdown started in onCreateView updates the timer text and progress bar on each tick, and when
 * it finishes it plays the whistle, speaks the next exercise name and replaces this fragment with
 * M6. The pause, info, left and right buttons and onPause set the shared isPaused and isCanceled
 * flags. A running timer checks those flags on its next tick and cancels itself, and continuar
 * starts a fresh timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M6;

public class P6 extends Fragment {

    /**
     * Countdown seconds label, updated from every active tick.
     */
    private TextView textView;
    private android.widget.ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Pause length in whole seconds; the tick handlers also use it to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken only when the user goes back with
     * the left button.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of either timer; once true, the next tick cancels that timer.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for M5 or M6, so the old timer stops on its next
     * tick and cannot load another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 05 is the previous one, so its name is what left announces.
        ejercicio0Name = Dia27.ejercicio05;
        ejercicioName = Dia27.ejercicio06;
        ejercicioDesc = Dia27.desc06;
        ejercicioGif = Dia27.gif06;
        ejercicioVideo = Dia27.video06;

        TextView ejerNameText = view.findViewById(R.id.titulo);
        ejerNameText.setText(ejercicioName);

        // Glide loads ejercicioGif as a path or URL into the GifImageView; animation is started
        // later in onStart.
        gifImageView = view.findViewById(R.id.gifImageView);
        // Cargar el GIF
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView img0 = view.findViewById(R.id.ejer6);
        img0.setImageResource(R.drawable.ic_ejercicios);

        // SRC_IN keeps the icon's shape and paints its opaque pixels in color_rojo_dark, marking
        // the R.id.ejer6 slot.
        int iconColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        img0.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);


        // The height is set in pixels on the view's existing LayoutParams object.
        ViewGroup.LayoutParams params = img0.getLayoutParams();// Obtener el LayoutParams actual
        params.height = 100; // Cambiar dinámicamente el tamaño



        // Local copies captured by the info lambda, so the extras carry the values read here.
        String finalTitulo = ejercicioName;
        String finalDesc = ejercicioDesc;
        String finalGif = ejercicioGif;
        String finalVideo = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses the GIF and the countdown; onStart restarts the GIF on
        // return, but the countdown stays stopped until continuar is pressed.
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

        // Preference keys "voz" and "pito" are read with a default of true, so voice and whistle
        // are on until turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause must parse to a positive integer, because parseInt throws on non-numeric text
        // and both tick handlers divide by duration * 10.
        duration = Integer.parseInt(Dia27.timePause); // Tiempo de duración en segundos

        progressBar = view.findViewById(R.id.progressBar);
        // Rotar 180 grados (cambiar la dirección del llenado)
        progressBar.setRotation(180);
        // Rotating by 180 degrees makes the bar empty from the other side as progress falls.
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds gives 20000 milliseconds for the first timer.
        long durationInMillis = duration * 1000; // Convertir a milisegundos // Duración en milisegundos

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer sees it and cancels itself on its next tick,
        // leaving timeRemaining at the last shown value.
        pausa.setOnClickListener(v -> {
            gifImageView.stopAnimation(); // Detener el GIF
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(textToSpeak);
            }
        });


        ImageView left = view.findViewById(R.id.left);
        // Both flags are set before leaving so the running timer cancels itself instead of firing
        // onFinish into a replaced fragment.
        left.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = ejercicio0Name;
                ttsManager.initQueue(textToSpeak);
            }
            loadFragment(new M5()); // Regresar al ejercicio anterior

        });
        ImageView right = view.findViewById(R.id.right);
        // Skips the rest of the pause and goes straight to M6, announcing exercise 06.
        right.setOnClickListener(v -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = ejercicioName;
                ttsManager.initQueue(textToSpeak);
            }
            loadFragment(new M6()); // Continuar con el siguiente ejercicio
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and building a new timer from timeRemaining, because the
        // paused timer has already cancelled itself.
        continuar.setOnClickListener(v -> {

            if (sharedPref.getBoolean("voz", true)) {
                String textToSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(textToSpeak);
            }

            gifImageView.startAnimation(); // Reanudar el GIF
            isPaused = false;
            isCanceled = false;

            // Uses the same tick logic as the first timer, but its onFinish only loads M6, with no
            // whistle, no voice and no progress reset.
            CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Actualizar la barra de progreso
                        final int progress = (int) (millisUntilFinished / (duration * 10));
                        // Progress is the share of the pause still left, on a 0 to 100 scale. For
                        // example, with duration 20 the divisor is 200, so 15000 ms left gives 75.
                        progressBar.setProgress(progress);
                        // Saved on every active tick so continuar can resume from the exact point
                        // where the pause stopped.
                        timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                    } else {
                        cancel();
                    }

                }

                @Override
                public void onFinish() {
                    // loadFragment uses getActivity(), so this runs only while the fragment is
                    // attached.
                    loadFragment(new M6());
                }
            };
            timer.start();


        });



        // Main countdown, started at once with the full pause and a 100 ms tick interval.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la barra de progreso
                    final int progress = (int) (millisUntilFinished / (duration * 10));
                    // The value falls from 100 towards 0 over the pause, and the rotated bar shows
                    // it emptying.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar timeRemaining
                } else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {
                // Reproducir el pito al finalizar
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, then the next
                    // exercise name is spoken if "voz" is on.
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }

                // The bar is cleared because the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();

        return view;
    }



    // Iniciar el GIF en onStart
    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation restarts on every return to the started state, including after the
        // detail activity closes.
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
        // Leaving the screen also pauses the countdown; the timer cancels itself on its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever is in R.id.content_main of the host activity with the given fragment.
     */
    public void loadFragment(Fragment fragment) {
        // Load the specified fragment into the content_main container
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // replace removes the current fragment from the container, so this screen's view is torn
        // down after the commit.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
