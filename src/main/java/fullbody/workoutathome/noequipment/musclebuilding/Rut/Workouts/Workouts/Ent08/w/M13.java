/*
 * Drives the timed set for exercise 13 of the Ent08 routine. It reads that exercise's name,
 * description, animation and video, plus exercise 14's name, from Ent08Activity statics and counts
 * down the number of seconds parsed from Ent08Activity.timeSerie. Each countdown is a new timer
 * ticking every 100 ms, which checks the shared isPaused and isCanceled flags and records
 * timeRemaining. Pause, info, the arrows and onPause stop a timer only by raising those flags, and
 * continue resumes by creating a fresh timer from timeRemaining. Finishing or the right arrow
 * leads to P14, and the left arrow leads to P13, with spoken cues and a whistle gated by the "voz"
 * and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p.P14;

public class M13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Seconds per set. Each tick divides by duration * 10 to get the percent left.
     */
    private int duration;
    /**
     * Any tick that finds this true cancels its timer, so handlers and onPause stop the count
     * without holding a timer reference.
     */
    private boolean isPaused = false;
    /**
     * Set only when an arrow leaves the screen, and reset by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds left from an accepted tick, used as the length of the timer that continue
     * creates. It stays 0 until a tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Filled from Ent08Activity statics for exercise 13. ejercicioNext carries exercise 14's name
     * for the announcements.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio =  Ent08Activity.ejercicio13;
        desc =  Ent08Activity.desc13;
        gif =  Ent08Activity.gif13;
        video =  Ent08Activity.video13;
        ejercicioNext =  Ent08Activity.ejercicio14;

        TextView textViewEjercicio = rootView.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif value, and animation start and stop are handled
        // separately by the handlers and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the anonymous info listener.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Pixel heights in LayoutParams ignore density, so the icon looks larger on low-density
        // screens.
        imageView.getLayoutParams().height = 100; // Establece la altura en píxeles


        LinearLayout infoLayout=rootView.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The set is paused before the detail screen opens and stays paused until
                // continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent ejerProfile = new Intent(getContext(), DetailActCls.class);
                ejerProfile.putExtra("titulo", titu);
                ejerProfile.putExtra("desc", des);
                ejerProfile.putExtra("gif", g);
                ejerProfile.putExtra("video", v);
                startActivity(ejerProfile);
            }
        });

        // Shared by all handlers and onCountdownFinish for the voz and pito switches.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer string,
        // aborting onCreateView.
        duration = Integer.parseInt(Ent08Activity.timeSerie);

        ImageView imagencontinuar = rootView.findViewById(R.id.continuar);
        imagencontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Crear un nuevo CountDownTimer con el tiempo restante guardado
                long newDuration = timeRemaining;
                // Crear y comenzar el temporizador de cuenta regresiva
                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Example with duration 20: at 12800 ms the text shows 12 and progress is
                        // 12800 / 200 = 64.
                        if (!isPaused && !isCanceled) {
                            // Update TextView with remaining time in seconds
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update ProgressBar progress
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Only this timer stops, and timeRemaining holds where it left off.
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Countdown finished
                        onCountdownFinish();
                    }
                };
                // Iniciar la cuenta regresiva
                countDownTimer.start();
                // ttsManager is created further down in onCreateView, before clicks are possible,
                // so it is ready here.
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView imagenpausa = rootView.findViewById(R.id.pausa);
        imagenpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });

        ImageView imagenleft = rootView.findViewById(R.id.left);
        imagenleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the live timer cancel at its next tick rather than keep running
                // after navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(pauseText);
                }
                // Back leads to P13 and speaks the current exercise's name.
                loadFragment(new P13());
            }
        });

        ImageView imagenright = rootView.findViewById(R.id.right);
        imagenright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(pauseText);
                }
                // Forward reaches P14, like onCountdownFinish, but without the whistle.
                loadFragment(new P14());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The half-turn makes the bar shrink from the other end as the remaining percentage drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Built before the first timer starts, so every speaking path finds it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir la duración de segundos a milisegundos
        long milliseconds = duration * 1000;

        // Crear y comenzar el temporizador de cuenta regresiva
        CountDownTimer countDownTimer = new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Example with duration 60: the timer starts at 60000 ms, and at 59950 ms the text
                // shows 59 and progress is 59950 / 600 = 99.
                if (!isPaused && !isCanceled) {
                    // Update TextView with remaining time in seconds
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update ProgressBar progress
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Countdown finished
                onCountdownFinish();
            }
        };
        // Start countdown timer
        countDownTimer.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation resumes on each return to the screen, but the countdown does not.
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
        // Backgrounding pauses the count, and only the continue button restarts it.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, whistles, names exercise 14 and
     * then swaps in P14.
     */
    private void onCountdownFinish() {
        // Actions to perform when countdown finishes
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pauseText = getResources().getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(pauseText);
        }
        loadFragment(new P14());
    }

    /**
     * Swaps the given fragment into content_main. It requires an attached fragment, since
     * getActivity() is dereferenced directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
