/*
 * Shows a rest countdown before the exercise held in M4_1Activity's ejercicio03, desc03, gif03 and
 * video03 fields, with title, animated gif and a red marker on the ejer3 indicator. onCreateView
 * copies those static fields, parses timePause as seconds and starts a timer whose ticks write the
 * label, the bar and timeRemaining; its finish can whistle and speak the name, then loadFragment
 * swaps in M3. Shared isPaused and isCanceled flags, set by the buttons and onPause, make any
 * running timer cancel itself on its next tick. Continue clears them and restarts from
 * timeRemaining; back and next go straight to M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.M4_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent01.w.M3;

public class P3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest; multiplied by 1000 for the first timer and by 10 as the progress divisor.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on each tick of either timer; true means the timer cancels itself, so assigning it
     * is the only way the countdown is halted.
     */
    private boolean isPaused = false;
    /**
     * True only after back or next; the continue button resets it with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen while unpaused; 0 until the first running tick, and the
     * starting length of the continue timer.
     */
    private long timeRemaining = 0;
    /**
     * Read from ejercicio02 and spoken when the back button leads to M2.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //acceso a las variables de la actividad
        ejercicio0Name = M4_1Activity.ejercicio02;
        ejercicioName = M4_1Activity.ejercicio03;
        ejercicioDesc = M4_1Activity.desc03;
        ejercicioGif = M4_1Activity.gif03;
        ejercicioVideo = M4_1Activity.video03;
        //titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //gif
        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string from gif03 is loaded by Glide; lifecycle callbacks and the buttons
        // control its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        //posicion ejercicio
        ImageView posEjercicio = view.findViewById(R.id.ejer3);
        posEjercicio.setImageResource(R.drawable.ic_ejercicios);
        posEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // 100 pixels, set on the existing layout params before the first layout pass.
        posEjercicio.getLayoutParams().height = 100;
        // Copies captured by the info listener below, fixed at view creation.
        String titulo02 = ejercicioName;
        String desc02 = ejercicioDesc;
        String gif02 = ejercicioGif;
        String video02 = ejercicioVideo;
        //icono info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while the details screen is open; on return only the gif
                // restarts, so continue is needed to resume the timer.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo02);
                intent.putExtra("desc", desc02);
                intent.putExtra("gif", gif02);
                intent.putExtra("video", video02);
                startActivity(intent);
            }
        });
        //Set the pause text
        TextView pause = view.findViewById(R.id.textPausa);
        pause.setText(R.string.preparate);
        //Shared preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a decimal integer makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(M4_1Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the draining bar runs in the reverse direction.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 45 gives 45000 ms.
        long millisInFuture = duration * 1000;

        // Pause button
        ImageView imageView4 = view.findViewById(R.id.pausa);
        imageView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech runs unless the voz preference is stored as false, since true is the
                // default.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(name);
                }
            }
        });

        // Back image button
        ImageView imageView1 = view.findViewById(R.id.left);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags stop the running timer on its next tick before M2 replaces this screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M2());
            }

        });

        // Next image button
        ImageView imageView2 = view.findViewById(R.id.right);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown early and speaks this exercise's name before M3 replaces the
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M3());
            }
        });

        // Continue button
        ImageView imageView3 = view.findViewById(R.id.continuar);
        imageView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continues with a new timer of timeRemaining ms; e.g. pausing at 8700 ms left
                // restarts an 8700 ms timer, whose finish loads M3 without the whistle or spoken
                // name.
                if (sharedPref.getBoolean("voz", true)) {
                    String name = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(name);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start the timer with the time remaining when the button is clicked
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 45, 8700 ms gives 8700 / 450 = 19
                            // after truncation.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Create a CountDownTimer
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds left, truncated: 8700 ms shows 8.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Kept current only while running, so a paused timer leaves it at the value
                    // continue needs.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle only when pito is not stored as false, then the name is spoken, the bar
                // emptied and M3 loaded.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();


        return view;
    }

    // Start the gif
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    // Stop the gif
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Stops the countdown when the screen is left; resuming needs the continue button.
        isPaused = true;
    }

    // Load the fragment de ejercicio
    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment; replaces content_main's current fragment, and commit()
        // queues the transaction rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
