/*
 * Runs the countdown rest screen before exercise 11 of the day, reading its name, description, GIF
 * and video from Dia16, with Dia16.ejercicio10 as the previous exercise. A timer counts down
 * Dia16.timePause seconds and updates a text view and a reversed progress bar. Buttons and
 * lifecycle callbacks control the timer only through the shared isPaused, isCanceled and
 * timeRemaining fields; a new timer is built on each resume. Finishing or the right arrow loads
 * M11, and the left arrow loads M10, through loadFragment. The whistle and speech play only when
 * the "pito" and "voz" preferences are not false.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w.M11;

public class P11 extends Fragment {

    /**
     * Filled from the remaining milliseconds on each accepted tick.
     */
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed from Dia16.timePause; both timers also divide by it to turn
     * milliseconds into a bar value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running timer cancels itself on the first tick that finds this true; set by pause, info,
     * the arrows and onPause.
     */
    private boolean isPaused = false;
    /**
     * True only after an arrow press, so no timer keeps ticking while the next fragment takes
     * over; continue resets it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time a tick recorded, in milliseconds; continue starts its timer from this
     * value, which is 0 if no tick has run.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;


    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Previous exercise name, spoken by the left arrow.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View clase_ejercicio = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; later changes to the static Dia16 fields are not picked up by this
        // instance.
        ejercicio0Name = Dia16.ejercicio10;
        ejercicioName = Dia16.ejercicio11;
        ejercicioDesc = Dia16.desc11;
        ejercicioGif = Dia16.gif11;
        ejercicioVideo = Dia16.video11;
        //------------------ TEXTO --------------------------------------------------------------
        TextView ej = clase_ejercicio.findViewById(R.id.titulo);
        ej.setText(ejercicioName);
        //-------------------- IMAGEN ----------------------------------------------------------------------
        gifImageView = clase_ejercicio.findViewById(R.id.gifImageView);
        // The GIF loads asynchronously; its animation is then driven by onStart, onStop, onPause
        // and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView bodypart = clase_ejercicio.findViewById(R.id.ejer11);
        bodypart.setImageResource(R.drawable.ic_ejercicios);
        bodypart.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Pixel height, applied when the view is first laid out.
        bodypart.getLayoutParams().height = 100;

        // Copies kept final so the info listener can capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        //BOTÓN INFO

        LinearLayout button = clase_ejercicio.findViewById(R.id.info);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pauses first so the countdown halts at its next tick while the detail screen is
                // open, and stays halted after return until continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                // Extras use the keys "titulo", "desc", "gif" and "video".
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

        // Integer.parseInt throws NumberFormatException for a non-integer string such as "30s", so
        // view creation fails in that case.
        duration = Integer.parseInt(Dia16.timePause);

        // Obtener la referencia a ProgressBar y TextView
        progressBar = clase_ejercicio.findViewById(R.id.progressBar);
        // Flipped so the bar drains from the other side.
        progressBar.setRotation(180);
        textView = clase_ejercicio.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The handlers and timers below queue their spoken prompts through this instance.
        ttsManager.init(getContext());
        // Computed in int and then widened, so the product must fit in an int; a 45 second pause
        // gives 45000 ms.
        long milisegundos = duration * 1000;

        ImageView pause = clase_ejercicio.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausa el temporizador y la animación
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; its next tick reads this flag and
                // cancels itself.
                isPaused = true;

                // Speech defaults to on when "voz" has never been stored.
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
                // Setting both flags makes the current countdown cancel itself on its next tick
                // instead of running on after M10 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = ejercicio0Name;
                    // Announces the exercise the left arrow returns to.
                    ttsManager.initQueue(text);
                }

                // Crear una instancia del fragmento que deseas cargar
                Fragment newFragment = new M10();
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
                    // Announces exercise 11, which the M11 screen shows next.
                    ttsManager.initQueue(text);
                }

                // Crear una instancia del fragmento que deseas cargar
                Fragment newFragment = new M11();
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

                // The flags must be cleared before start; a true flag would make the new timer
                // cancel itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time: paused with 8700 ms left, the display shows 8
                // again.
                long milisegundos2 = timeRemaining;
                new CountDownTimer(milisegundos2, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Still divides by the full pause length, so with duration 45 a resume
                            // at 8700 ms sets 8700 / 450 = 19 and the bar picks up where it
                            // stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    // The resumed timer's finish goes straight to M11, with no whistle or spoken
                    // name.
                    @Override
                    public void onFinish() {
                        // Crear una instancia del fragmento que deseas cargar
                        Fragment newFragment =new M11();
                        // Cargar el nuevo fragmento
                        loadFragment(newFragment);

                    }
                }.start();
            }
        });

        // Initial countdown, started during view creation with ticks requested every 100 ms.
        new CountDownTimer(milisegundos, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncating division shows 44 for 44999 ms and 0 during the final second.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Gives the remaining share of the pause in percent: with duration 45, 45000
                    // ms gives 100 and 22500 ms gives 22500 / 450 = 50.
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


                // The whistle is skipped only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    // Reproducir sonido
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    // Reproducir voz
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to empty, since the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                // Crear una instancia del fragmento que deseas cargar
                Fragment newFragment = new M11();
                // Cargar el nuevo fragmento
                loadFragment(newFragment);

            }
        }.start();


        return clase_ejercicio;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF when the fragment becomes visible again; the countdown waits for
        // continue.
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
        // Leaving the screen pauses the countdown too, so it stops at its next tick and restarts
        // only through continue.
        isPaused = true;
    }
    /**
     * Swaps the fragment in R.id.content_main; getActivity() is dereferenced directly, so this
     * must run while the fragment is attached.
     */
    public void loadFragment(Fragment newFragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, newFragment);
        // The replacement is queued to run on the main thread, not applied immediately.
        transaction.commit();
    }

}
