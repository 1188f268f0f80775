/*
 * Drives the timed rest screen that leads into the third exercise of the WEnt09 routine, with that
 * exercise's title, looping GIF and a draining progress bar. onCreateView pulls names,
 * description, media and pause length from static WEnt09 fields, hooks up the buttons and starts a
 * countdown that refreshes the seconds text, the bar and timeRemaining on every tick. The handlers
 * never stop a countdown directly: they raise isPaused or isCanceled and the next tick cancels
 * itself, while continue builds a new countdown from timeRemaining. Either a finished countdown or
 * an arrow press hands control to M2 or M3 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M3;

public class P3 extends Fragment {

    /**
     * ejercicio0Name is the name of the exercise before this one (ejercicio02), read aloud on the
     * back arrow; the rest belong to the third exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Written by the buttons and onPause and read by each tick; if either is true, the tick
     * cancels its countdown. Only continue resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds, updated each tick so a resumed countdown picks up from
     * it; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio02;
        ejercicioName = WEnt09.ejercicio03;
        ejercicioDesc = WEnt09.desc03;
        ejercicioGif = WEnt09.gif03;
        ejercicioVideo = WEnt09.video03;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer3ImageView = rootView.findViewById(R.id.ejer3);
        // Marks the third exercise as current by giving the ejer3 indicator a red tint.
        ejer3ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer3ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer3ImageView.getLayoutParams();
        // The params object is edited before the view is attached, so the height of 100 pixels
        // applies at its first layout.
        params.height = 100;

        // Final locals for capture by the info listener below.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown is paused while the detail screen is open, and returning does not
                // resume it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Recuperar el valor de tiempo de pausa del dato estático
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The pause length is stored as text in seconds; a non-numeric value makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(WEnt09.timePause); // Duración en segundos

        // Referencia a la ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the other side.
        progressBar.setRotation(180);
        // Referencia al TextView
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // TTS
        ttsManager.init(getContext()); // TTS

        // Converts the pause to milliseconds in int arithmetic: 45 seconds gives 45000.
        long durationMillis = duration * 1000;

        ImageView playImageView = rootView.findViewById(R.id.pausa);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped here; its next tick, at most about 100 ms later,
                // sees the flag and cancels, leaving timeRemaining at that tick's value.
                isPaused = true;
                // "voz" controls all spoken prompts and is treated as enabled if absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead); // TTS
                }
            }
        });

        ImageView imgRegresar = rootView.findViewById(R.id.left);
        imgRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown cancels on its next tick and does
                // not go on touching this fragment's views after the swap.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The back arrow reads out the previous exercise's name and shows M2.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead); // TTS
                }
                loadFragment(new M2());
            }
        });

        ImageView imgFoward = rootView.findViewById(R.id.right);
        imgFoward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The forward arrow reads out this exercise's name and opens M3, skipping the
                    // whistle that the normal countdown end plays.
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // TTS
                }
                loadFragment(new M3());
            }
        });

        ImageView imgMore = rootView.findViewById(R.id.continuar);
        imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead); // TTS
                }
                gifImageView.startAnimation();
                isPaused = false;
                // With both flags false, the ticks of the countdown created below are allowed to
                // run.
                isCanceled = false;
                // Continuar con el contador desde donde se quedó
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Remaining share as a percentage: for a 20-second pause the divisor is
                        // 200, so 20000 ms gives 100 and 5000 ms gives 25.
                        int currentProgress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(currentProgress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Ends straight in M3, with no whistle, spoken name or bar reset.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Crear un temporizador
        new CountDownTimer(durationMillis, 100) { // Actualiza cada 100 ms
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si está pausado o cancelado
                    return;
                }
                // Actualiza el TextView con el tiempo restante
                textView.setText(String.valueOf(millisUntilFinished / 1000)); // Mostrar segundos restantes
                // Actualiza la ProgressBar
                int currentProgress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(currentProgress); // Actualiza el progreso
                timeRemaining = millisUntilFinished; // Guardar el tiempo restante
            }

            public void onFinish() {
                // "pito" toggles the end whistle and defaults to enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // TTS
                }
                progressBar.setProgress(0); // Restablecer la ProgressBar al final
                // Acción al finalizar el contador
                loadFragment(new M3());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on becoming visible; a paused countdown stays paused.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Moving away from the screen halts the countdown just as the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must not be null here; the replace is not added to the back stack, so back
        // will not reopen this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
        .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
