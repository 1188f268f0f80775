/*
 * Counts down the rest before the exercise held in WaEnt06's 03 fields, showing its name and GIF,
 * then swaps R.id.content_main to M3 when time runs out. It mirrors P2 with the indices shifted by
 * one: back goes to M2 and announces the 02 exercise, while forward and both timers' finish go to
 * M3. The buttons, onPause and the timers share isPaused, isCanceled and timeRemaining. A tick
 * that finds either flag set cancels its timer, and the continue button restarts counting with a
 * new timer from timeRemaining.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M3;

public class P3 extends Fragment {
    /**
     * Read for "voz" and "pito" with default true, so speech and whistle stay on unless stored
     * false.
     */
    private SharedPreferences sharedPref; // would contain all of your preferences
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of rest; duration * 10 is the divisor that turns milliseconds into the
     * progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any true value here stops the active timer at its next tick; only the continue handler
     * clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled=false;
    /**
     * Last unpaused remaining time in milliseconds and the start value of the timer built by
     * continuar; 0 until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * The 02 exercise's name, spoken when going back to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = WaEnt06.ejercicio02;
        ejercicioName = WaEnt06.ejercicio03;
        ejercicioDesc = WaEnt06.desc03;
        ejercicioGif = WaEnt06.gif03;
        ejercicioVideo = WaEnt06.video03;
        //Titulo:
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF:
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //Imagen:
        ImageView imageView = view.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height set in raw pixels through layout params, before layout, so the first layout pass
        // uses it.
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
                // Showing details pauses the countdown too; returning does not resume it without
                // continuar.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video",video1);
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
        // The upside-down bar anchors its fill at the opposite end as the value drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        //TEXTO A VOZ:
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "30" gives 30000 ms; a non-numeric value makes the parseInt above throw
        // before any timer exists.
        long startTime = duration*1000;
        ImageView pausa=(ImageView)view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=getResources().getString(R.string.sn_pause); // obtener el texto
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        //Anterior:
        ImageView left = (ImageView)view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //Detener el temporizador:
                isPaused=true;
                // Both flags make any running timer cancel itself on its next tick instead of
                // touching views of the replaced fragment.
                isCanceled=true;

                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=ejercicio0Name;
                    ttsManager.initQueue(resumeText);
                }
                loadFragment(new M2());
            }
        });

        //Siguiente:
        ImageView right = (ImageView)view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                isPaused=true;
                isCanceled=true;

                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=ejercicioName;
                    ttsManager.initQueue(resumeText);
                }
                // Same destination as the countdown's end, reached without the whistle.
                loadFragment(new M3());
            }
        });

        //Continuar:
        ImageView continuar = (ImageView)view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                //TTS
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=getResources().getString(R.string.sn_weiter); // obtener el texto
                    ttsManager.initQueue(resumeText);
                }
                // Flags are cleared before the new timer starts, or its first tick would cancel it
                // immediately.
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled=false;
                //Reanudar el temporizador este countTimer es el que se crea cuando se le da continuar al ícono:
                CountDownTimer countTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds by truncation: 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30, 15000 ms / 300 gives 50, half the full value of
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M3());
                    }
                };
                //Iniciar:
                countTimer.start();
            }
        });

        //Tiempo de pausa
        CountDownTimer countDown = new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // At the first tick, 30000 / 300 gives 100, so the bar starts full.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The self-cancel keeps timeRemaining at the last running value.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The end of the rest is marked by the whistle and the next exercise's name, each
                // switched by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //Voz:
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText=ejercicioName;
                    ttsManager.initQueue(resumeText);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        // Counting starts with view creation, not with onStart.
        countDown.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not restarted here.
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
        // The next tick cancels the countdown, and timeRemaining holds the point to resume from.
        isPaused=true;
    }
    /**
     * Swaps R.id.content_main for the given fragment; it needs an attached activity, because
     * getActivity() is dereferenced, also when a timer calls it.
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
