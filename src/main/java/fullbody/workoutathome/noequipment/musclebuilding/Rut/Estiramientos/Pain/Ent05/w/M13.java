/*
 * Runs one timed stretch of the PainEnt05 routine as a fragment: it shows exercise 13's name and
 * GIF, counts down PainEnt05.timeSerie seconds on a label and a reversed progress bar, and then
 * moves on to P14. The timer started in onCreateView records timeRemaining on each tick. The pause
 * button, the info panel, onPause and the arrow buttons only raise isPaused or isCanceled, and the
 * running timer cancels itself on its next tick when it sees either flag. The continue button
 * clears both flags and starts a fresh timer from timeRemaining. Speech and the whistle depend on
 * the "voz" and "pito" preferences, and each screen change goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p.P14;

public class M13 extends Fragment {

    /**
     * Exercise 13's texts and media, copied from PainEnt05; ejercicioNext is exercise 14's name,
     * spoken before moving on.
     */
    String ejercicio,desc,gif,video,ejercicioNext;
    private int duration; // duration in seconds
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer this fragment starts; either flag being true makes the next tick
     * cancel its own timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Indexes 13 and 14 are fixed here, so this screen always shows exercise 13 and announces
        // exercise 14.
        ejercicio = PainEnt05.ejercicio13; desc= PainEnt05.desc13; gif = PainEnt05.gif13; video = PainEnt05.video13; ejercicioNext = PainEnt05.ejercicio14;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        final String titulo = ejercicio;
        final String desctext = desc;
        final String vid = video;
        final String gifi = gif;

        // Sets the equipment icon for this exercise and forces its height to 100 pixels.
        ImageView eqp1= view.findViewById(R.id.ejer13);
        eqp1.setImageResource(R.drawable.ic_tool_8);
        eqp1.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Opens the detail screen with the four texts; it pauses the countdown but does not resume
        // it, so the user must press continue on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent DetailActCls = new Intent(getContext(), DetailActCls.class);
                DetailActCls.putExtra("titulo",titulo);
                DetailActCls.putExtra("desc",desctext);
                DetailActCls.putExtra("gif",gifi);
                DetailActCls.putExtra("video",vid);
                startActivity(DetailActCls);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a whole number, before any timer is
        // created.
        duration = Integer.parseInt(PainEnt05.timeSerie);

        ImageView cont= view.findViewById(R.id.continuar);
        // Resumes by clearing both flags and starting a new timer for the saved timeRemaining, so
        // a 30 s exercise paused with 12400 ms left continues from 12 s.
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of time left: with duration 30 the divisor is 300, so 15000
                            // ms left gives 50, and the full 30000 ms gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pausing works only through this check, so a paused timer stops on
                            // its first tick after the flag is set.
                            cancel(); // cancelar el CountDownTimer si la pausa es true
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Says the resume cue only when "voz" is on; a missing key counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pau= view.findViewById(R.id.pausa);
        pau.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the countdown timer

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                // The flag is set after the spoken cue; the timer then stops at its next tick,
                // leaving timeRemaining at its last value.
                isPaused = true;
            }
        });

        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before the screen is replaced, so it cannot
                // reach onCountdownFinish and load a second fragment.
                isPaused = true; // cancela el temporizador actual
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by this exercise's
                    // name.
                    texto = texto + ejercicio;
                    ttsManager.initQueue(texto);
                }
                // Goes back to P13 instead of restarting this countdown.
                loadFragment(new P13());
            }
        });

        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // cancela el temporizador actual
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    texto = texto + ejercicioNext;
                    ttsManager.initQueue(texto);
                }
                // Skipping ahead announces and opens the same next screen as a finished countdown,
                // but without the whistle.
                loadFragment(new P14());
            }
        });
        // Find and initialize the ProgressBar and TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar drains from the opposite side while progress falls
        // from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Built here, after the listeners are attached; each listener reads the field only when
        // clicked, after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Create a CountDownTimer with duration in milliseconds and update progressBar and textView accordingly
        new CountDownTimer(duration * 1000, 100) {
            // Started only after progressBar and textView are found, because every tick writes to
            // both; the label shows whole seconds, so 15900 ms reads 15.
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else{
                    cancel();
                }


            }
            // Reached only if no tick saw a raised flag, so a paused or skipped timer never
            // triggers the transition.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer
        // stays stopped until continue is pressed.
        isPaused = true;
    }

    /**
     * Empties the bar, whistles if "pito" is on, announces exercise 14 if "voz" is on, then opens
     * P14.
     */
    private void onCountdownFinish() {
        // This method will be called when the countdown is finished
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            texto = texto + ejercicioNext;
            ttsManager.initQueue(texto);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever occupies content_main in the host activity's fragment manager;
     * getActivity() must not be null, so this needs the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
