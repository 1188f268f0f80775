/*
 * Shows one timed warm-up exercise, whose title, description, GIF and video come from the static
 * slot-04 fields of WaEnt01, and counts it down from WaEnt01.timeSerie seconds. The countdown and
 * the buttons share isPaused, isCanceled and timeRemaining. Pause, the info panel and onPause only
 * raise isPaused, and the next tick then cancels the timer. Continuar starts a new timer from the
 * saved remaining time. Finishing the countdown or pressing right announces the next exercise and
 * replaces this fragment with P5. Pressing left replaces it with P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.WaEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est01.p.P5;

public class M4 extends Fragment {

    /**
     * Set in onCreateView from WaEnt01. ejercicio is spoken by the left button, and ejercicioNext
     * by the right button and by onCountdownFinish.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    //Tts
    private TTSManager ttsManager = null;
    // Declarar el ProgressBar y el TextView
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of the exercise in seconds. Also the divisor scale for the progress bar, so it must
     * be above zero before any tick runs.
     */
    private int duration;
    // Variables para manejar el contador de cuenta regresiva
    private boolean isPaused = false;
    /**
     * Raised only before navigating away. Together with isPaused it makes any running timer cancel
     * itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continuar restarts from this value, so
     * pressing Continuar before the first such tick starts a timer of 0 ms.
     */
    private long timeRemaining = 0;
    //Sound
    private SharedPreferences sharedPref;
    //GifImageAview
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This fragment is bound to slot 04; the exercise after it is slot 05.
        ejercicio = WaEnt01.ejercicio04;
        desc = WaEnt01.desc04;
        gif = WaEnt01.gif04;
        video = WaEnt01.video04;
        ejercicioNext = WaEnt01.ejercicio05;

        // Establecer el título del ejercicio
        TextView tvTitleInfo = view.findViewById(R.id.titulo);
        tvTitleInfo.setText(ejercicio);


        // GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Declare variables final to set detailActivity
        final String titu = ejercicio;
        // Final copies that the anonymous info listener captures. They hold the values read when
        // the view was created.
        final String des = desc;
        final String g = gif;
        final String v = video;

        // ImageView
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Adjust image height
        int desiredHeight = 100;
        // The layout params height is in pixels, not dp.
        imageView.getLayoutParams().height = desiredHeight;

        // Agrega un listener al LinearLayout
        LinearLayout linearInfo = view.findViewById(R.id.info);
        // Opens the detail screen for this exercise. It pauses the countdown first, so the
        // remaining time is kept while the user reads.
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                //Stop GifImage
                gifImageView.stopAnimation();
                //Pause Contdown
                isPaused = true;
                // Start intent to open detailActivity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass info to detailActivity
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }

        });

        // Sound shared Preference
        sharedPref= PreferenceManager.getDefaultSharedPreferences(getContext());

        // capture timeSerie
        duration = Integer.parseInt(WaEnt01.timeSerie);
        // Botón "Continuar"
        ImageView continuarButton = view.findViewById(R.id.continuar);
        // Resumes after a pause: it clears both flags, restarts the GIF, builds a fresh timer
        // seeded with timeRemaining, and then says the resume phrase if voice is enabled.
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start Gif
                gifImageView.startAnimation();

                // continue timer from where it paused
                isPaused = false;
                isCanceled = false;

                // Same tick logic as the initial timer. The progress divisor still uses the full
                // duration, so the bar resumes at the level where it stopped.
                long startTime = timeRemaining; // Continuar desde el tiempo restante
                final CountDownTimer countDownTimer = new CountDownTimer(startTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or cancelled state is checked on each 100 ms tick. Keeping a
                        // timer alive until that check is what lets timeRemaining freeze at its
                        // last value.
                        if (!isPaused && !isCanceled) {
                            // Logic to update the progressBar and timer
                            textView.setText(String.valueOf((int) millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops this timer instance. Continuar replaces it with a new one
                            // rather than restarting it.
                            cancel(); // Deja de ejecutarse
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                //Check if sound is ON
                if (sharedPref.getBoolean("voz",true)){
                    // The "voz" preference counts as enabled when it has never been set.
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausaButton = view.findViewById(R.id.pausa);
        // Pausing keeps the timer object. The flag only makes it cancel itself on the next tick,
        // and timeRemaining keeps the last shown value.
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop gif
                gifImageView.stopAnimation();

                // Sound ttsManager
                //Check if sound is ON
                if (sharedPref.getBoolean("voz",true)){
                    Resources resources = getResources();
                    String text = resources.getString(R.string.sn_pause);
                    //Speak
                    ttsManager.initQueue(text);

                }
                // Pause the current countdown
                isPaused = true;
            }
        });

        // Botones de navegación
        // Left Button Navigation
        ImageView leftButton = view.findViewById(R.id.left);
        // Both flags are raised before the fragment is replaced, so this fragment's timer cannot
        // finish later and trigger a second navigation.
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause the current countdown
                isPaused = true;
                isCanceled = true;


                // Sound ttsManager
                //Check if sound is ON
                if (sharedPref.getBoolean("voz",true)){
                    Resources resources = getResources();
                    String text = resources.getString(R.string.pausa) + ejercicio;
                    //Speak
                    ttsManager.initQueue(text);

                }

                // Navegar a la pausa
                loadFragment(new P4());

            }
        });

        // Right Button Navigation
        ImageView rightButton = view.findViewById(R.id.right);
        // Does the same as a finished countdown, but without the whistle and without zeroing the
        // bar.
        rightButton.setOnClickListener(new
                                               View.OnClickListener() {
                                                   @Override
                                                   public void onClick(View v) {
                                                       //Pause this Fragment Timer
                                                       isPaused = true;
                                                       isCanceled = true;


                                                       //Check if sound is ON
                                                       if (sharedPref.getBoolean("voz", true)) {
                                                           Resources resources = getResources();
                                                           String text = resources.getString(R.string.pausa) + ejercicioNext;
                                                           //Speak
                                                           ttsManager.initQueue(text);

                                                       }

                                                       // Navegar a la pausa siguiente
                                                       loadFragment(new P5());

                                                   }

                                   });

        // Inicializar el ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Establecer que el ProgressBar vaya desde lleno hasta vacío
        progressBar.setRotation(180); // Esto reverse el progreso


        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);



        // Voice manager Initialization
        ttsManager = new TTSManager();
        // Created before any click can happen, because every listener and onCountdownFinish call
        // initQueue on it.
        ttsManager.init(getContext());

        // CountdownTimer configuration
        final CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cast applies to millisUntilFinished before the division, so the seconds
                // shown are truncated. For example, 14950 ms gives 14.
                if (!isPaused && !isCanceled) {
                    // Logic to update the progressBar and timer
                    textView.setText(String.valueOf((int) millisUntilFinished / 1000));
                    // Gives the percent remaining. With duration 30, the divisor is 300, so 30000
                    // ms gives 100 and 15000 ms gives 50. The bar is rotated 180 degrees, so it
                    // visually empties.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Only unpaused ticks store the time, so a resume starts from the last value
                    // that was actually displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Deja de ejecutarse
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Started after progressBar and textView are assigned, because onTick writes to both.
        countDownTimer.start();

        return view;
    }
    // GifImageView Start, Stop
    @Override
    public void onStart() {
        super.onStart();
        // onCreateView has already set gifImageView by the time onStart runs.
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
        // Stop GifImageView
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown the same way the pause button does. It only
        // resumes through Continuar.
        isPaused = true; // Pause Cuntdowntimer
    }

    /**
     * Called when a countdown runs out. It zeroes the bar, because the last tick may have left it
     * above 0. It then plays the optional whistle, announces the next exercise, and moves on to
     * P5.
     */
    private void onCountdownFinish() {
        // Lógica para cuando termina el contador
        // Update ProgressBar to 0 when the countdown finishes
        progressBar.setProgress(0);

        //Sonido
        //Check if sound is ON
        if (sharedPref.getBoolean("pito", true)) {
            // Controlled by the "pito" preference, which defaults to enabled.
            SoundPool.playWhistle(getContext());
        }

        // Speak next exercise
        //Check if sound is ON
        if (sharedPref.getBoolean("voz", true)) {
            Resources resources = getResources();
            String text = resources.getString(R.string.pausa) + ejercicioNext;
            //Speak
            ttsManager.initQueue(text);
        }

            // Navegar a la pausa siguiente
           loadFragment(new P5());

        }

    /**
     * Needs the fragment to still be attached, because getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replacing the container destroys this fragment's view. The flags set before each call
        // keep the old timer from acting afterwards.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
