/*
 * Drives the timed step for the fifth exercise of the Hiit04Act routine and hands over to P6 when
 * the countdown ends or forward is pressed, or to P5 on back. onCreateView loads the exercise text
 * and GIF, highlights the step, sets up the buttons and starts a countdown of timeSerie seconds
 * ticking every 100 ms. No handler stops a timer itself; each sets isPaused or isCanceled, and the
 * running timer cancels itself on the next tick it sees them. Continue restarts from timeRemaining
 * with a new timer, and onCountdownFinish plays the whistle and voice cues before replacing this
 * fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.fragments;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.Hiit04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent04.p.P6;

public class HiitExerciseFragment05 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole-second length from Hiit04Act.timeSerie; ten times it is the divisor that maps
     * milliseconds left to progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Fifth exercise's name, description and media sources, with the sixth exercise's name for the
     * forward and finish announcements.
     */
    String desc,gif,video,ejercicio, ejercicioNext;
    /**
     * Checked by every tick of every timer this fragment starts; only continue resets both to
     * false.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Time left at the last unpaused tick, which continue resumes from; 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        //Recibir datos de la activity

        ejercicio = Hiit04Act.ejercicio05;
        desc = Hiit04Act.desc05;
        gif = Hiit04Act.gif05;
        video = Hiit04Act.video05;
        // Hiit04Act's static fields must be populated before this fragment's view is built.
        ejercicioNext = Hiit04Act.ejercicio06;

        // establecer titulo
        TextView tit = rootView.findViewById(R.id.titulo);
        tit.setText(ejercicio);

        //Los GIF o video y detalles del ejercicio****************************************************************************
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; the animation is toggled by the buttons and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);
        String titu = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        //marcar el ejercicio actual*************************************************************************************************************************************

        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        ejer5.getLayoutParams().height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen stops the countdown via isPaused without speaking, so the user
                // resumes with continue on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailactint = new Intent(getContext(), DetailActCls.class);
                // put datos extras
                detailactint.putExtra("titulo", titu);
                detailactint.putExtra("desc", desc1);
                detailactint.putExtra("gif", gif1);
                detailactint.putExtra("video", video1);
                startActivity(detailactint);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a decimal integer,
        // aborting onCreateView.
        duration = Integer.parseInt(Hiit04Act.timeSerie);

        // boton continuar
        ImageView continuar05 = rootView.findViewById(R.id.continuar);
        continuar05.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags must be cleared before the new timer exists, or its first tick would
                // cancel it; the earlier timer already cancelled itself and is left alone.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Continue the workout from the previous state.
                long duration = timeRemaining;
                // The local duration shadows the field, so the progress formula reaches
                // HiitExerciseFragment05.this.duration to keep dividing by the full length.
                new CountDownTimer(duration, 100) { // Update every 100 ms
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With 20 s the divisor is 200: 20000 ms gives 100, 10000 gives 50,
                            // 199 gives 0, so resuming keeps the bar where it stopped.
                            int progress = (int) (millisUntilFinished / (HiitExerciseFragment05.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Stop the timer when paused.
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                //Voz on off
                if (sharedPref.getBoolean("voz", true)) {
                    //setting text
                    String ejercicioSiguiente = getResources().getString(R.string.sn_weiter);
                    //setting queue
                    ttsManager.initQueue(ejercicioSiguiente);
                }
            }
        });

        // boton pausar
        ImageView continuar05B = rootView.findViewById(R.id.pausa);
        continuar05B.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                //Voz on off
                if (sharedPref.getBoolean("voz", true)) {
                    //setting text
                    String ejercicioSiguiente = getResources().getString(R.string.sn_pause);
                    //setting queue
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                isPaused = true;
            }
        });

        // boton anterior
        ImageView pausaA = rootView.findViewById(R.id.left);
        pausaA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop the running timer at its next tick so it does not keep counting
                // once this fragment is gone.
                isCanceled = true;
                //Voz on off
                if (sharedPref.getBoolean("voz", true)) {
                    //setting text
                    String ejercicioSiguiente = getResources().getString(R.string.pausa)+ejercicio;
                    //setting queue
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                // Back goes to P5 and announces the R.string.pausa text followed by the current
                // exercise.
                loadFragment(new P5());

            }
        });

        // boton siguiente
        ImageView pausaB = rootView.findViewById(R.id.right);
        pausaB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                //Voz on off
                if (sharedPref.getBoolean("voz", true)) {
                    //setting text
                    String ejercicioSiguiente = getResources().getString(R.string.pausa)+ejercicioNext;
                    //setting queue
                    ttsManager.initQueue(ejercicioSiguiente);
                }
                // Forward goes to P6, the fragment the countdown also ends on, and announces the
                // next exercise.
                loadFragment(new P6());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotation by 180 degrees flips the bar so it empties from the other end as progress nears
        // 0.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are registered, which works because they only touch
        // ttsManager when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long duration = this.duration * 1000;

        new CountDownTimer(duration, 100) { // Update every 100 ms
            @Override
            public void onTick(long millisUntilFinished) {
                // Pauses are noticed only here, up to one 100 ms tick late; seconds shown are
                // floored, so 19950 ms reads 19.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (HiitExerciseFragment05.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Stop the timer when paused.
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on becoming visible; the timer stays paused until continue.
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
        // Setting just isPaused keeps timeRemaining intact so continue can pick up from it.
        isPaused = true;
    }

    // Method to handle the transition when the countdown finishes
    private void onCountdownFinish() {
        //Silbato on off
        progressBar.setProgress(0);
        // The pito and voz preferences both default to true when absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        //Voz on off
        if (sharedPref.getBoolean("voz", true)) {
            //setting text
            String ejercicioSiguiente = getResources().getString(R.string.pausa)+ejercicioNext;
            //setting queue
            ttsManager.initQueue(ejercicioSiguiente);
        }
        // P6 is loaded with the sixth exercise's name already queued for speech.
        loadFragment(new P6());
    }

    //Methods to be able to change to the different views
    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, so this needs an attached fragment; commit()
        // performs the swap of content_main later, not immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
