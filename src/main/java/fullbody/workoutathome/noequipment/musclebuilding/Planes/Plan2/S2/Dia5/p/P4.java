/*
 * Runs the rest countdown shown before the fourth exercise of this day, then hands the content
 * area to M4. onCreateView reads the name, description, GIF and video of exercise 04 and the name
 * of exercise 03 from Dia05ActTime. It then wires the buttons and starts a countdown of timePause
 * seconds. Every timer tick checks the shared isPaused and isCanceled flags, cancels itself when
 * either is set, and records timeRemaining so the continue button can start a fresh timer from
 * that point. Left and right buttons jump to M3 or M4, while lifecycle callbacks drive the GIF and
 * stop the countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    /**
     * Name of the preceding exercise, spoken when the left button goes back to M3.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Created in onCreateView and shared by every handler that speaks a cue.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick of both timers; setting either flag stops the running timer at its next
     * tick, about 100 ms later at most.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick, used as the start of the continue button's new timer;
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Pause length in seconds, also the base of the progress percentage.
     */
    private int duration;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio03 is the exercise before this pause; the 04 fields describe the one the pause
        // leads into.
        ejercicio0Name = Dia05ActTime.ejercicio03;
        ejercicioName = Dia05ActTime.ejercicio04;
        ejercicioDesc = Dia05ActTime.desc04;
        ejercicioGif = Dia05ActTime.gif04 ;
        ejercicioVideo = Dia05ActTime.video04 ;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer4 slot of the shared pause layout; the height of 100 is in pixels.
        ImageView ejer4 = root.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer4.getLayoutParams().height = 100;

        // Copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        // Opening the details stops the GIF and sets the pause flag, so the countdown stops
        // instead of running out behind the detail screen; the continuar button is needed to
        // resume.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textoPausa = root.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Default preferences: "voz" gates spoken cues and "pito" the whistle, and both count as
        // on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia05ActTime.timePause); // Duración en segundos
        progressBar = root.findViewById(R.id.progressBar);
        // Turned half a circle so the bar drains in the opposite direction as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Holds milliseconds despite the name: a 10-second pause gives 10000.
        long totalSeconds = duration * 1000;

        ImageView boton5 = root.findViewById(R.id.pausa);
        // Only sets the flag; the timer cancels itself on its next tick, leaving timeRemaining at
        // the last value shown.
        boton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView boton2 = root.findViewById(R.id.left);
        // Sets both flags before leaving, so this fragment's timer stops at its next tick, then
        // announces the previous exercise and shows M3.
        boton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer3 = ejercicio0Name;
                    ttsManager.initQueue(ejer3);
                }
                loadFragment(new M3());
            }
        });

        ImageView boton3 = root.findViewById(R.id.right);
        // Skips the rest: stops the timer through the flags, announces the upcoming exercise and
        // shows M4.
        boton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer4 = ejercicioName;
                    ttsManager.initQueue(ejer4);
                }
                loadFragment(new M4());
            }
        });

        ImageView boton6 = root.findViewById(R.id.continuar);
        // Speaks the resume cue, clears both flags and starts a new timer from timeRemaining; the
        // earlier timer cancelled itself on the tick after the pause.
        boton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long timeToResume = timeRemaining;

                // Same tick logic as the first timer, but finishing here goes straight to M4 with
                // no whistle or voice.
                new CountDownTimer(timeToResume, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si está pausado o cancelado
                        } else {
                            // Actualizar el TextView con los segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the whole pause still left: with duration 10 the
                            // divisor is 100, so 7500 ms gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));  // Multiplicado por 10 para normalizar a 0-100
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(totalSeconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si está pausado o cancelado
                } else {
                    // Integer division floors the value, so 9999 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));  // Actualizar el TextView
                    int progress = (int) (millisUntilFinished / (duration * 10));  // Actualizar el ProgressBar
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Reproducir sonido o realizar acción adicional al finalizar el fragmento
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle, then the name of the upcoming exercise, each only if its preference
                    // is on.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                // Clears the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started; onStop and onPause halt it.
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
        // Stops the countdown through the flag; nothing restarts it on resume, so the user
        // continues with the continuar button.
        isPaused = true; // Pausar el temporizador
    }


    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity; getActivity() is
        // dereferenced, so this needs the fragment to be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
