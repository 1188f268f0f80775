/*
 * Runs the timed screen for the second exercise of this day. onCreateView reads the exercise's
 * name, description, GIF and video from static fields of Dia05ActTime, shows them, wires the
 * buttons and starts a countdown of timeSerie seconds. The countdown callbacks, the buttons and
 * onPause all share the isPaused and isCanceled flags. No timer object is kept, so setting either
 * flag is how a running timer is stopped: the timer cancels itself on its next tick. Resuming
 * builds a fresh timer from timeRemaining. A finished countdown or the right arrow swaps in P3
 * through loadFragment, and the left arrow swaps in P2, with whistle and speech cues controlled by
 * the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia5.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M2 extends Fragment {

    /**
     * Holds data for the exercise shown here plus the name of the one after it, copied from
     * Dia05ActTime in onCreateView; ejercicioNext is only read when building spoken cues.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Every timer callback and button shares these flags: if either is true, the next tick of any
     * running timer cancels that timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. The continue button restarts from
     * this value, so each pause can drop up to one 100 ms tick.
     */
    private long timeRemaining = 0;


    private SharedPreferences sharedPref;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 supplies this screen's content and slot 03 supplies only the next exercise's
        // name.
        ejercicio = Dia05ActTime.ejercicio02;
        desc = Dia05ActTime.desc02;
        gif = Dia05ActTime.gif02;
        video = Dia05ActTime.video02;
        ejercicioNext = Dia05ActTime.ejercicio03;

        TextView titulo_gif = v.findViewById(R.id.titulo);
        titulo_gif.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String vi = video;


        //Ejercicio
        ImageView ejer2 = (ImageView) v.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8); // aca se tiene que poner la img
        // Layout params are in pixels, so this indicator is 100 px tall whatever the screen
        // density.
        ejer2.getLayoutParams().height = 100;


        //Boton donde se muestra la información básica
        LinearLayout info = v.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown first, so no time passes while the user
        // reads; it only restarts through the continue button.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", vi);
                startActivity(intent);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series length in seconds; it sets both the total time and the progress scale.
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        //Boton Continuar Ejercicio
        ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;

                // Starts from the time left rather than the full duration, so a pause and resume
                // keeps the count where it stopped.
                final long totalTime = timeRemaining;

                new CountDownTimer(totalTime, 100)  {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Checked on each tick because nothing else holds this timer; a pause or
                        // cancel takes effect at most one 100 ms tick later.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Turns the remaining time into a 0–100 share of the full series: with
                            // duration 30, 15000 ms left gives 15000 / 300 = 50. The divisor stays
                            // the full duration after a resume, so the bar keeps its scale.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }else {
                            // Cancel the countdown timer
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle countdown finish
                        onCountdownFinish();
                    }
                }.start();

                // Both cue preferences default to true, so cues play unless the user has switched
                // them off.
                if(sharedPref.getBoolean("voz", true)){

                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });


        //Boton Pausa
        ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();// Detener la animación del GifImageView

                if(sharedPref.getBoolean("voz", true)){
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // The flag alone stops the timer, and timeRemaining keeps the last tick's value
                // for the continue button.
                isPaused = true; // Set the pause flag
            }
        });

        ImageView retroceder = (ImageView) v.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels itself instead of finishing
        // later and calling onCountdownFinish after this screen is replaced.
        retroceder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true; // Set the pause flag
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true)){

                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicio;

                    ttsManager.initQueue(textToSpeak + textToSpeak2);
                }
                // The spoken cue names this screen's exercise, not the one being loaded.
                loadFragment(new P2());
            }
        });

        ImageView avanzar = (ImageView) v.findViewById(R.id.right);
        // Skipping ahead loads the same screen as a finished countdown, but without the whistle.
        avanzar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Set the pause flag
                isCanceled=true;

                if(sharedPref.getBoolean("voz", true)) {

                    String textToSpeak = getResources().getString(R.string.pausa);
                    String textToSpeak2 = ejercicioNext;

                    ttsManager.initQueue(textToSpeak+textToSpeak2);
                }
                loadFragment(new P3());
            }
        });


        //TimeLine
        progressBar = v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it fill from the opposite edge, so the falling
        // percentage drains from that side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        // Assigned after the listeners above but before any of them can run, since clicks only
        // arrive once onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 30 gives 30000 ms, counted down in 100 ms ticks.
        final long totalTime = duration * 1000;

        new CountDownTimer(totalTime, 100)  {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }else {
                    // Cancel the countdown timer
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Handle countdown finish
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Leaving the foreground sets isPaused so the timer cancels on its next tick. onStart only
     * restarts the GIF, so the countdown waits for the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Called when a countdown reaches zero: it resets the bar, plays the optional whistle,
     * announces the next exercise and moves on to P3.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0); // Restart the progress bar


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String textToSpeak2 = ejercicioNext;
            ttsManager.initQueue(textToSpeak+textToSpeak2);
        }


        loadFragment(new P3());
    }

    /**
     * Replaces whatever fragment is in content_main with the given one. The fragment must still be
     * attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
