/*
 * Counts down the rest before the thirteenth exercise, reading its name, description, GIF and
 * video plus the pause length from static fields of M7_3Activity. A timer started in onCreateView
 * ticks every 100 ms, updating the seconds text and the ring; when it ends, it whistles, speaks
 * the exercise name and replaces this fragment with M13. Pausing works by flag: the Pause and Info
 * buttons and onPause set isPaused, the live timer cancels on its next tick, and Continue builds a
 * new timer from timeRemaining. The arrow buttons set both flags and load M12 or M13 straight
 * away.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.M7_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent03.w.M13;

/**
 * P13 — Pausa PREVIA al ejercicio EX13 (M13).
 *
 * Tiempo de preparación con countdown; al terminar avanza a M13.
 * El botón izquierdo vuelve a M12 y el derecho salta directamente a M13.
 */

public class P13 extends Fragment {


    private TTSManager ttsManager = null;
    /**
     * Seconds of rest; multiplied by 1000 for the timer length and by 10 for the percentage
     * divisor.
     */
    private int duration;
    /**
     * Remaining time in ms, recorded by the last tick that ran unpaused; it is the start value for
     * the Continue timer.
     */
    private long timeRemaining;
    /**
     * Checked by every timer tick; only the Continue button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so a ticking timer stops, rather than finishing and loading M13
     * after the user has already navigated away.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds exercise 12's name, spoken when going back; the other four describe
     * exercise 13.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ── DATOS DEL EJERCICIO ANTERIOR (EX12) ──────────────────────────────
        ejercicio0Name = M7_3Activity.ejercicio12;

        // ── DATOS DEL EJERCICIO ESTE (EX13) ──────────────────────────────────
        ejercicioName  = M7_3Activity.ejercicio13;
        ejercicioDesc  = M7_3Activity.desc13;
        ejercicioGif   = M7_3Activity.gif13;
        ejercicioVideo = M7_3Activity.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the image from the gif13 value into the GifImageView; onStart later starts
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icon.
        ImageView ejer = view.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        //Size of this icon.
        ViewGroup.LayoutParams params = ejer.getLayoutParams();
        params.height = 100; // height in pixels (micro image)

        // Copias locales para el listener del botón info.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Info counts as a pause: the timer halts, and the user must press Continue after
                // returning from DetailActCls.
                isPaused = true;
                Intent mIntent = new Intent(getContext(), DetailActCls.class);
                // ENVIO DE DATOS
                mIntent.putExtra("titulo", title);
                mIntent.putExtra("desc", desc);
                mIntent.putExtra("gif", gif);
                mIntent.putExtra("video", video);
                startActivity(mIntent);
            }
        });


        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate); // Set the text.

        // Read Values.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string; "30", for example,
        // gives a 30 s rest.
        duration = Integer.parseInt(M7_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // change the rotation.
        textView = view.findViewById(R.id.timer);

        // ── TTS ───────────────────────────────────────────────────────────────
        ttsManager = new TTSManager();
        // One TTSManager per fragment, initialised with this context before any button can queue
        // speech.
        ttsManager.init(getContext());
        //convert to milisec.
        long totalDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // Voz.
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    // Speaks the pause prompt only when the "voz" preference is true or not yet
                    // stored.
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        // ── BOTÓN IZQUIERDA → Vuelve al ejercicio ANTERIOR (EX12) ────────────
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Voz.
                if(sharedPref.getBoolean("voz", true)){
                    // Speaks exercise 12's name before going back to M12.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12()); // <-- EJERCICIO ANTERIOR
            }
        });

        // ── BOTÓN DERECHA → Va al ejercicio ESTE (EX13) ──────────────────────
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish after M13 has already been loaded.
                isCanceled = true;
                // Voz.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13()); // <-- EJERCICIO ESTE
            }
        });

        // ── BOTÓN CONTINUE ────────────────────────────────────────────────────
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A fresh timer over timeRemaining. If paused with 12400 ms left, it shows 12,
                // then counts down and loads M13 at the end, without the whistle or voice the main
                // timer plays.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage is still taken against the full duration, so the ring
                            // continues from where it stopped instead of restarting at 100.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M13()); // <-- va al EJERCICIO ESTE
                    }
                }.start();
            }
        });

        // ── TIMER ─────────────────────────────────────────────────────────────
        final CountDownTimer countDownTimer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // convert to seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // compute percent.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With duration 30 and 9000 ms left, 9000 / 300 = 30, so the ring is 30% full;
                    // integer division drops any fraction.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops this timer from inside its own tick; timeRemaining keeps the last
                    // unpaused value for Continue.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Pito.
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays when "pito" is true or not yet stored.
                    SoundPool.playWhistle(getContext());
                }
                // Voz.
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the ring before the fragments are swapped.
                progressBar.setProgress(0);
                loadFragment(new M13()); // auto-avanza al EJERCICIO ESTE
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF; the countdown stays paused until Continue is pressed.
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
        // Uses the same flag as the Pause button, so leaving the screen, including the replacement
        // done by loadFragment, halts the countdown.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace() puts the new fragment into content_main in place of this one; commit() queues
        // the transaction, so the switch happens after the calling callback returns.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
