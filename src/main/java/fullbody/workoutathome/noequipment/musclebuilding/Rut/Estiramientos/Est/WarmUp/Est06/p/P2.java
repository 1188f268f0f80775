/*
 * Runs the rest countdown shown before the exercise held in WaEnt06's 02 fields: it shows that
 * exercise's name and GIF, counts WaEnt06.timePause seconds down on a ProgressBar and timer text,
 * and on finish replaces R.id.content_main with M2. The flags isPaused and isCanceled are shared
 * by the buttons, onPause and both timers. A tick that finds either flag set cancels its own
 * timer. So pausing stops the countdown, and continuing builds a new timer from timeRemaining.
 * Left and right jump to M1 or M2 through loadFragment and speak a name when the "voz" preference
 * is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.timer.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M2;

public class P2 extends Fragment {
    /**
     * The "voz" and "pito" keys are read with default true, so absent keys count as on.
     */
    private SharedPreferences sharedPref; // would contain all of your preferences
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; both timers also divide by duration * 10 to map milliseconds
     * onto the progress scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info, left and right handlers and by onPause; the next tick of a running
     * timer then cancels that timer instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar seeds its new timer with
     * this, so each pause loses under one 100 ms tick. It stays 0 until such a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Name of the preceding exercise, spoken when the user goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WaEnt06.ejercicio01;
        ejercicioName = WaEnt06.ejercicio02;
        ejercicioDesc = WaEnt06.desc02;
        ejercicioGif = WaEnt06.gif02;
        ejercicioVideo = WaEnt06.video02;
        //Titulo:
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Imagen:
        ImageView imageView = view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall on every screen density.
        imageView.getLayoutParams().height = 100;

        //Variables para compartir con ventana emergente info:
        final String titulo1 = ejercicioName;
        final String desc1 = ejercicioDesc;
        final String gif1 = ejercicioGif;
        final String video1 = ejercicioVideo;
        //AL CLICK:
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen freezes the countdown the same way the pause button
                // does; counting resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        //Textview Pausa preparate Gif:
        final TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //SharePreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //Obtener el tiempo de pausa:
        duration = Integer.parseInt(WaEnt06.timePause);
        // Progressbar y Textview Timer:
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating 180 degrees anchors the filled part at the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TEXTO A VOZ:
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a timePause of "20" gives 20000. A non-numeric timePause makes
        // the parseInt above throw NumberFormatException before any timer exists.
        long startTime = duration * 1000;
        //Pausar:
        final ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_pause); // obtener el texto
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        //Anterior(CONTAR TIEMPO):
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el temporizador:
                isPaused = true;
                // Setting isCanceled with isPaused makes the running countdown cancel itself on
                // its next tick rather than write to this fragment's views after the replacement.
                isCanceled = true;
                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = ejercicio0Name;
                    ttsManager.initQueue(resumeText);
                }
                loadFragment(new M1());
            }
        });

        //Siguiente (CONTAR TIEMPO):
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Detener el temporizador:
                isPaused = true;
                isCanceled = true;

                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = ejercicioName;
                    ttsManager.initQueue(resumeText);
                }

                // Skipping ahead reaches the same M2 as the countdown would, but without the
                // whistle.
                loadFragment(new M2());
            }
        });

        //Continuar:
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter); // obtener el texto
                    ttsManager.initQueue(resumeText);
                }
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                //Reanudar el temporizador este countTimer es el que se crea cuando se le da continuar al ícono:
                // CountDownTimer se utiliza para actualizar el ProgressBar y el TextView que muestra el tiempo restante
                CountDownTimer countTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division truncates, so 4999 ms shows "4".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 0 to 100: with duration 20, 10000 ms / 200
                            // gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                //Iniciar:
                countTimer.start();
            }
        });

        //Tiempo de pausa
        // CountDownTimer se utiliza para actualizar el ProgressBar y el TextView que muestra el tiempo restante
        CountDownTimer countDown = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the first tick of a 20 s pause, 20000 / 200 gives 100, a full bar.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelling from inside the tick leaves timeRemaining at the last unpaused
                    // value for continuar to resume from.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken exercise name mark the end of the rest, each gated by
                // its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = ejercicioName;
                    ttsManager.initQueue(resumeText);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        // Counting begins as soon as the view is built, before onStart runs.
        countDown.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause resumes only through
        // continuar.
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
        // Leaving the screen stops the countdown on its next tick while timeRemaining keeps the
        // resume point.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment; getActivity() must be
     * non-null, so this fragment has to be attached when it runs, timer callbacks included.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
