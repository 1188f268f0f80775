/*
 * Shows a timed rest screen before the next exercise of the day, using that exercise's name,
 * description, GIF and video from static fields of Dia16. It counts down Dia16.timePause seconds
 * on a text view and a progress bar. The countdown and the button handlers share the isPaused,
 * isCanceled and timeRemaining fields. Pausing lets the running timer cancel itself on its next
 * tick, and continuing starts a new timer from the last remaining time. When a timer finishes, or
 * an arrow is pressed, loadFragment swaps in M9 or M10. Spoken prompts and the whistle depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.M9;

public class P10 extends Fragment {

    /**
     * Empties as time passes and is set from the remaining milliseconds on each tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia16.timePause, and also the divisor that scales
     * progress for the bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; each tick of a running timer checks it and
     * cancels the timer once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons so the timer stops while this fragment is being replaced;
     * continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, kept so continue can restart from that point;
     * stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the exercise before this one, spoken when going back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View clase_ejercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These values are copied once per view creation, so later reassignment of the Dia16
        // fields does not reach this screen.
        ejercicio0Name = Dia16.ejercicio09;
        ejercicioName = Dia16.ejercicio10;
        ejercicioDesc = Dia16.desc10;
        ejercicioGif = Dia16.gif10;
        ejercicioVideo = Dia16.video10;
        //------------------ TEXTO --------------------------------------------------------------
        TextView ej = clase_ejercicio.findViewById(R.id.titulo);
        ej.setText(ejercicioName);
        //-------------------- IMAGEN ----------------------------------------------------------------------
        gifImageView = clase_ejercicio.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view asynchronously; onStart and the buttons then start and
        // stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView bodypart = clase_ejercicio.findViewById(R.id.ejer10);
        bodypart.setImageResource(R.drawable.ic_ejercicios);
        bodypart.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is in pixels and takes effect when the view is first laid out.
        bodypart.getLayoutParams().height = 100;

        // Final copies let the info listener below capture them, since an anonymous class can only
        // use effectively final locals.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //BOTÓN INFO

        LinearLayout button = clase_ejercicio.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the screen paused before leaving, so the countdown stops at its next tick
                // and stays stopped on return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // The detail screen gets the exercise under the keys "titulo", "desc", "gif" and
                // "video".
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView preparate = clase_ejercicio.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);
        // Obtenga SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if Dia16.timePause is not an integer string, which fails
        // view creation; "30" gives 30 seconds.
        duration = Integer.parseInt(Dia16.timePause);

        // Obtener la referencia a ProgressBar y TextView
        progressBar = clase_ejercicio.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = clase_ejercicio.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The handlers and timers below queue their spoken prompts through this instance.
        ttsManager.init(getContext());
        // Multiplied in int before widening to long, so duration must stay below about 2,147,483
        // seconds; 30 gives 30000 ms.
        long milisegundos = duration * 1000;
        //ELEMENTOS DEL LANOUT
        ImageView pause = clase_ejercicio.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador y la animación
                gifImageView.stopAnimation();
                // Only the flag changes; the running timer sees it on its next tick and cancels
                // itself, leaving timeRemaining at the last value it showed.
                isPaused = true;

                // Voice prompts are on unless "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }


            }
        });



        ImageView left = clase_ejercicio.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running countdown cancels itself on its next tick and
                // does not keep updating after M9 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = ejercicio0Name;
                    // Speaks the previous exercise's name, since that is where this button goes.
                    ttsManager.initQueue(text);
                }

                // Crear una instancia del fragmento que deseas cargar
                Fragment newFragment = new M9();
                // Cargar el nuevo fragmento
                loadFragment(newFragment);
            }
        });

        ImageView right = clase_ejercicio.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = ejercicioName;
                    // Announces the upcoming exercise, matching the M10 screen loaded next.
                    ttsManager.initQueue(text);
                }

                // Crear una instancia del fragmento que deseas cargar
                Fragment newFragment = new M10();
                // Cargar el nuevo fragmento
                loadFragment(newFragment);
            }
        });

        ImageView weiter = clase_ejercicio.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar el temporizador y la animación

                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it at once.
                gifImageView.startAnimation();
               isPaused = false;
               isCanceled = false;
                // A pause at 12400 ms left resumes at 12400 ms, so the display shows 12 again.
                long milisegundos2 = timeRemaining;
                new CountDownTimer(milisegundos2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Divides by the full pause length, not the time left at resume, so the
                        // bar carries on from where it stopped; with duration 30, 12400 ms gives
                        // 12400 / 300 = 41.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;

                    } else {
                        cancel();
                    }
                }

                   // Unlike the first timer, this one moves on to M10 without the whistle or the
                   // spoken name.
                   @Override
                   public void onFinish() {
                          // Crear una instancia del fragmento que deseas cargar
                          Fragment newFragment = new M10();
                          // Cargar el nuevo fragmento
                          loadFragment(newFragment);

                   }
               }.start();
            }
        });

        // First countdown, started as soon as the view is built, with ticks requested every 100
        // ms.
        new CountDownTimer(milisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 29900 ms shows 29 and the last second shows
                    // 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Progress is the percent of the pause still left; with duration 30, 30000 ms
                    // gives 100 and 15000 ms gives 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    // Cancelar el temporizador si se ha pausado
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {


                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears the bar, since the last tick may have left a small value above zero.
                progressBar.setProgress(0);
                    // Crear una instancia del fragmento que deseas cargar
                    Fragment newFragment = new M10();
                    // Cargar el nuevo fragmento
                    loadFragment(newFragment);

            }
        }.start();


        return clase_ejercicio;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example on return from the
        // detail screen; the countdown is not resumed here.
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
        // Leaving the screen also stops the countdown at its next tick, and it stays stopped until
        // continue is pressed.
        isPaused = true;
    }
    /**
     * Replaces whatever fragment is in R.id.content_main; getActivity() is used directly, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        // commit schedules the transaction to run later on the main thread rather than at once.
        transaction.commit();
    }

}
