/*
 * Runs the timed rest screen that comes before the second exercise of the WEnt09 routine, showing
 * that exercise's name and GIF and a progress bar that drains as the pause runs out. onCreateView
 * reads the exercise data and pause length from static WEnt09 fields, wires the buttons and starts
 * a countdown whose ticks update the timer text, the bar and timeRemaining. Pause, info, onPause
 * and the arrows only set the isPaused and isCanceled flags, which the next tick reads to cancel
 * its own countdown. Continue starts a fresh countdown from timeRemaining. A finished countdown or
 * an arrow press calls loadFragment to put M1 or M2 into content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w.M2;

public class P2 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name (ejercicio01), spoken when going back; the
     * other four describe the exercise shown here.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by the click handlers and the countdown ticks: setting either flag makes the next
     * tick cancel its countdown, and only the continue button clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left, saved on every tick so continue can resume from it; it stays 0 until the
     * first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt09.ejercicio01;
        ejercicioName = WEnt09.ejercicio02;
        ejercicioDesc = WEnt09.desc02;
        ejercicioGif = WEnt09.gif02;
        ejercicioVideo = WEnt09.video02;

        TextView tv = rootView.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2ImageView = rootView.findViewById(R.id.ejer2);
        // Tints the ejer2 indicator red to mark the second exercise as the current one.
        ejer2ImageView.setImageResource(R.drawable.ic_ejercicios);
        ejer2ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer2ImageView.getLayoutParams();
        // Changed in place before the view is attached, so the 100-pixel height is used when it is
        // first laid out.
        params.height = 100;

        // Final copies so the anonymous info listener can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return; the user must press continue.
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
        // timePause is a string of whole seconds; parseInt throws NumberFormatException if it is
        // not an integer.
        duration = Integer.parseInt(WEnt09.timePause); // Duración en segundos

        // Referencia a la ProgressBar
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it drain from the opposite end.
        progressBar.setRotation(180);
        // Referencia al TextView
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager(); // TTS
        ttsManager.init(getContext()); // TTS

        // Seconds to milliseconds, computed in int before widening: 30 becomes 30000.
        long durationMillis = duration * 1000;

        ImageView playImageView = rootView.findViewById(R.id.pausa);
        playImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the running countdown cancels itself on its next tick,
                // within about 100 ms, and timeRemaining keeps the last ticked value.
                isPaused = true;
                // Every voice prompt is gated by the "voz" preference, which counts as on when it
                // was never set.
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
                // Setting isCanceled as well makes the countdown's next tick cancel it instead of
                // letting it keep updating views after this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name before M1 is shown.
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead); // TTS
                }
                loadFragment(new M1());
            }
        });

        ImageView imgFoward = rootView.findViewById(R.id.right);
        imgFoward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead speaks this exercise's name and opens M2, like the countdown
                    // end but without the whistle.
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // TTS
                }
                loadFragment(new M2());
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
                // Clearing both flags lets the new countdown's ticks run; the old one has already
                // cancelled itself on an earlier tick.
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
                        // Percent of the pause left: with duration 30 the divisor is 300, so 30000
                        // ms gives 100 and 15000 ms gives 50.
                        int currentProgress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(currentProgress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // The resumed countdown only opens M2, without the whistle, voice prompt
                        // or bar reset of the first countdown.
                        loadFragment(new M2());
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
                // The whistle is gated by the "pito" preference, which defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // TTS
                }
                progressBar.setProgress(0); // Restablecer la ProgressBar al final
                // Acción al finalizar el contador
                loadFragment(new M2());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible, but not the countdown.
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
        // Leaving the screen pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached activity; no back stack entry is added, so pressing back does not
        // return to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
        .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
