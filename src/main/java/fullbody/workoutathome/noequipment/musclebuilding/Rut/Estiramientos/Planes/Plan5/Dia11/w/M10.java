/*
 * Shows the tenth exercise of the Dia11 plan, read from static fields of Dia11, and runs a
 * countdown whose length in seconds comes from Dia11.timeSerie. Two flags shared by the timers and
 * listeners drive the flow. Pause, the info panel and onPause set isPaused, which makes a running
 * timer cancel itself on its next tick while timeRemaining keeps the last ticked value. The
 * continue button then builds a fresh timer from that value. When a countdown ends, or the right
 * arrow is pressed, the fragment is replaced by P11; the left arrow replaces it with P10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

import android.content.Intent;
import android.content.SharedPreferences;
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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P11;

public class M10 extends Fragment {

    /**
     * Countdown length in seconds; it sets the first timer's length and is the base of the
     * progress divisor.
     */
    private int duration;

    private ProgressBar progressBar;

    private TextView textView;

    /**
     * Null until onCreateView creates it after the listeners are registered; the listeners only
     * use it on a click, which cannot come before the view is returned.
     */
    private TTSManager ttsManager = null;

    /**
     * Holds the "voz" and "pito" switches, both read with a default of true.
     */
    private SharedPreferences sharedPref;

    /**
     * Slot 10 of Dia11 fills this screen; slot 11 only supplies the name announced when moving
     * forward.
     */
    String ejercicio,desc,gif,video,ejercicioNext;

    private GifImageView gifImageView;

    /**
     * When set, a running timer stops itself on its next tick; only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick; it stays 0 until the first tick records a
     * value.
     */
    private long timeRemaining = 0;

    public M10() {}

    /**
     * Views the ticks write to (progressBar, textView) and ttsManager are all assigned before the
     * first timer.start(), because every tick and the finish path use them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio10;
        desc = Dia11.desc10;
        gif = Dia11.gif10;
        video = Dia11.video10;

        ejercicioNext = Dia11.ejercicio11;


        TextView title =  view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the gif string into the view; the start and stop calls
        // elsewhere only control its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Local copies are captured by the info listener, so it sends the values held when the
        // view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gif1 = gif;
        String video1 = video;


        // Uses the ejer10 icon slot, with its height forced to 100 px before the first layout.
        ImageView imageView = view.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // Detener el GIF animado
                gifImageView.stopAnimation();

                // Stops the countdown while the detail screen is open; onStart later restarts the
                // GIF but not the timer, so it resumes only through the continue button.
                isPaused = true;

                // Passes title, description, GIF and video under the keys "titulo", "desc", "gif"
                // and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);

            }
        });


        // Get the default SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Must parse as a whole number of seconds or Integer.parseInt throws
        // NumberFormatException; it must also be positive, since zero makes the progress divisor
        // zero and the first tick throws ArithmeticException.
        String timeSerie = Dia11.timeSerie;


        // Get the duration in seconds
        duration = Integer.parseInt(timeSerie);

        //********************* Botones *******************
        // Obtener la referencia al ImageView en tu diseño
        ImageView continuar = view.findViewById(R.id.continuar);
        ImageView pausa = view.findViewById(R.id.pausa);
        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);

        // Establecer un listener de clic para el botón
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long timeRemaining1 = timeRemaining;

                // Resumes from the saved timeRemaining rather than the full duration, ticking
                // every 100 ms.
                CountDownTimer timer = new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Pausing does not stop a timer directly; the next tick sees the flag and
                        // cancels, so timeRemaining keeps the value from the last unpaused tick.
                        if (!isPaused && !isCanceled) {
                            // Update your progress bar or other UI here
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int timerMax = (duration * 10);
                            // Maps remaining time onto 100 down to 0: with duration 30, timerMax
                            // is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int timer = (int) (millisUntilFinished / timerMax);
                            progressBar.setProgress(timer);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stop the countdown if the task is paused or canceled
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same end path as the first countdown, so a resumed timer also moves on
                        // to P11.
                        onCountdownFinish();
                    }
                };

                // Start the countdown
                timer.start();

                // Code for voice notification
                if(sharedPref.getBoolean("voz",true)) {
                    // Announces the resume only while the "voz" preference is on.
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }


        });
        // Pause stops the GIF and sets the flag; the timer itself runs until its next tick cancels
        // it.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // Code for voice notification
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;



            }
        });
        // Goes back: both flags are set first so the current timer cancels on its next tick, then
        // P10 is loaded.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Code for voice notification
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The announcement names this exercise, not the previous one.
                    ttsManager.initQueue(text + ejercicio);
                }


                loadFragment(new P10());
            }
        });
        // Same steps as the left arrow, but it announces the next exercise and loads P11, the
        // fragment a finished countdown also opens.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Code for voice notification
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }


                loadFragment(new P11());
            }
        });

        progressBar =  view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value drains from the other end of the bar.
        progressBar.setRotation(180);

        // Get a reference to the TextView in your layout
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convert the duration to milliseconds
        long millisInFuture = duration * 1000;

        // First countdown over the full duration, e.g. 30 s gives 30000 ms; duration * 1000 is an
        // int product widened to long.
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update your progress bar or other UI here
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int timerMax = (duration * 10);
                    int timer = (int) (millisUntilFinished / timerMax);
                    progressBar.setProgress(timer);

                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the countdown if the task is paused or canceled
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Start the countdown
        timer.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown paused by onPause stays paused until continue is
        // pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener el GIF animado
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener el GIF animado
        gifImageView.stopAnimation();

        // The countdown stops at its next tick whenever the fragment is paused.
        isPaused = true;

    }

    /**
     * Ends the exercise: clears the bar, whistles if "pito" is on, announces the next exercise if
     * "voz" is on, then moves to P11.
     */
    private void onCountdownFinish() {
        // Reset the progress bar to 0
        progressBar.setProgress(0);

        // Code to play a notification sound
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            // The pausa string is joined directly to the next exercise name with no separator.
            ttsManager.initQueue(text + ejercicioNext);
        }

        loadFragment(new P11());

    }



    /**
     * Replaces whatever is in content_main; getActivity() is called on each use, so the fragment
     * must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once.
        transaction.commit();
    }
}
