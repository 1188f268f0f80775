/*
 * Runs a timed rest screen before the next stretching exercise. It reads that exercise's name,
 * description, GIF and video from static CoolEnt05 fields, and the rest length in seconds from
 * CoolEnt05.timePause. It then counts down with a seconds label and a progress bar; at the end it
 * optionally whistles and speaks the name, then swaps itself for M10. The flags isPaused and
 * isCanceled are shared by the click handlers, lifecycle callbacks and timers: each timer checks
 * them on every tick and cancels itself. Continuing starts a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.CoolEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est05.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // Flag to indicate whether the countdown timer is paused or not
    /**
     * Set by the left and right buttons so the running timer stops at its next tick while the
     * fragment is being replaced; only the continue button clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; it stays 0 until such a tick runs, so
     * continuing before one starts a timer of length 0.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds; Integer.parseInt throws NumberFormatException if timePause is
     * not a plain integer.
     */
    private int duration;
    /**
     * ejercicio0Name is only spoken when the left button goes back to M9; the other four describe
     * the exercise shown during this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public P10() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = CoolEnt05.ejercicio09;
        ejercicioName = CoolEnt05.ejercicio10;
        ejercicioDesc = CoolEnt05.desc10;
        ejercicioGif = CoolEnt05.gif10;
        ejercicioVideo = CoolEnt05.video10;

        // Local copies read later by the info listener, fixed at the values the fields hold now.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        TextView textViewTitulo = rootView.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Solo para pintar el i como icono y abajo
        ImageView ivI = rootView.findViewById(R.id.ejer10);
        ivI.setImageResource(R.drawable.ic_ejercicios);
        ivI.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon height is 100 px whatever the screen density.
        ivI.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // on below line we are creating an
                // intent to open a new activity
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown at its next tick; after
                // returning, the user must press continue.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        //Texto Pausa
        TextView textViewPausa = rootView.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Initialize the SharedPreferences object
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        //Obtengo la dura para get la duracionk
        duration = Integer.parseInt(CoolEnt05.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned half a round so the bar runs from the opposite side and visibly drains as
        // progress drops.
        progressBar.setRotation(180);

        //View Cuenta atras
        textView = rootView.findViewById(R.id.timer);

        // Initialized with this fragment's context before any handler passes text to initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds, e.g. duration 30 gives 30000; the product is computed as an int and only
        // then widened to long.
        long timeInSec = duration * 1000;  // seconds to milliseconds

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag; the timer stops at its next tick, leaving timeRemaining at
                // the value stored by the tick before.
                isPaused = true;
                // Announce the pause if voice is enabled
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        //ATRAS
        ImageView ivRegresar = rootView.findViewById(R.id.left);
        ivRegresar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels itself rather than updating the
                // views of a replaced fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M9 after announcing ejercicio0Name.
                loadFragment(new M9());
            }
        });

        //ADELANTE
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the rest and opens M10 at once, the same target as on expiry, but without
                // the whistle.
                loadFragment(new M10());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Flags must be cleared before the new timer starts, or its first tick would
                // cancel it again.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last stored time, e.g. pausing at 12400 ms left restarts a
                // 12400 ms timer.
                long timerDuration = timeRemaining; // specify the duration of the timer as a long value

                // A new timer is needed because the paused one cancelled itself; it updates the
                // same views, but on expiry it only loads M10, with no whistle or speech.
                new CountDownTimer(timerDuration, 100) { // special 100 to update the progressBar smoothly
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Calculate the updated progress value based on the remaining time
                            int progressValue = (int) (millisUntilFinished / (duration * 10)); // percentage of the pause remaining
                            // Percent of the rest still left: with duration 30 the divisor is 300,
                            // so 15000 ms left gives 50 and 29900 ms gives 99.
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // store the remaining time
                        } else {
                            cancel(); // Cancel the countdown timer if paused

                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        //COUNTDOWN PAUSA ---------------------------------------
        new CountDownTimer(timeInSec, 100) { // special 100 to update the progressBar smoothly
            @Override
            public void onTick(long millisUntilFinished) {
                // This first timer starts with the full rest as soon as the view is created; once
                // a flag stops it, it never resumes.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calculate the updated progress value based on the remaining time
                    int progressValue = (int) (millisUntilFinished / (duration * 10)); // percentage of the pause remaining
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // store the remaining time
                } else {
                    cancel(); // Cancel the countdown timer if paused
                }
            }

            @Override
            public void onFinish() {

                //pito
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and speech each default to on while their keys "pito" and "voz" have
                    // never been written.
                    SoundPool.playWhistle(getContext());
                }

                //voz ejericio actual
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared here because the last tick can leave the bar just above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }

        }.start(); //COUNTDOWN PAUSA

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on becoming visible, but the countdown stays paused until continue is
        // pressed.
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
        // Leaving the screen also pauses the countdown, which then cancels itself at its next
        // tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() returns null once it is
        // detached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        // Not added to the back stack, so the back action does not return to this rest screen.
        ft.commit();
    }

}
