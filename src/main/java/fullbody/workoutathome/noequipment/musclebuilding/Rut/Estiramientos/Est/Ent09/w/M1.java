/*
 * Drives the first exercise screen of the WEnt09 routine, whose fields arrive through the static
 * import. It counts down timeSerie seconds and then replaces itself with P2. Every tick refreshes
 * the remaining seconds and the progress bar unless isPaused or isCanceled is set; if one is, the
 * timer cancels itself. timeRemaining keeps the last tick, so the resume button can start a fresh
 * timer from it. The pause and left buttons only stop the countdown, while the right button and a
 * finished countdown move on to P2. Voice and whistle cues depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.w;

import static fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.WEnt09.*;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent09.p.P2;

public class M1 extends Fragment {

    /**
     * Exercise fields filled from WEnt09 in onCreateView. ejercicioNext names what comes after P2.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Seconds per set. Every tick divides by it times 10, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags. Any timer created here checks both on each tick, and the resume button
     * resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Millisecond value at the last tick, 0 before the first one. A resume started at 0 finishes
     * straight away.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false );

        // The 01 fields describe this exercise, and ejercicio02 is spoken as the next one.
        ejercicio = ejercicio01;
        desc = desc01;
        gif = gif01;
        video = video01;
        ejercicioNext = ejercicio02;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Información del ejercicio
        String titu = ejercicio;
        // Locals the info listener captures, holding the values set above.
        String des = desc;
        String g = gif;
        String v = video;

        // Marks position ejer1 in the layout's progress row.
        ImageView imageView1 = rootView.findViewById(R.id.ejer1);
        imageView1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = imageView1.getLayoutParams();
        params1.height = 100;
        params1.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // Inicializar SharedPreferences y duración de la serie
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie does not parse as an int.
        duration = Integer.parseInt(timeSerie);

        ImageView buttonResume = rootView.findViewById(R.id.continuar);
        buttonResume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la reproducción del GIF
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                //  Reanudar el temporizador
                new CountDownTimer(timeRemaining, 100) {
                    // Refreshes the display and saves the time left, or cancels this timer as soon
                    // as a stop flag is set.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated: 4500 ms displays 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent remaining. With duration 45 the divisor is 450, so 45000 ms
                            // gives 100 and 9000 ms gives 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // guardar tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling leaves timeRemaining at the last value saved, so the next
                            // resume continues from there.
                            cancel();
                        }
                    }
                    // Runs only when the countdown reaches zero without being stopped.
                    public void onFinish() {
                        onCountdownFinish();
                    }

                }.start();

                // Activar voz continuar
                if (sharedPref.getBoolean("voz", true)) {
                    // The resume cue is queued only when "voz" is on, which is the default.
                    String text1 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text1);
                }
            }
        });

        ImageView buttonPause = rootView.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la reproducción del GIF
                gifImageView.stopAnimation();
                // Activar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }
                // Only isPaused is set, so the countdown can be resumed from timeRemaining.
                isPaused = true;
            }
        });

        // Same effect as the pause button: the GIF stops, the pause cue is spoken and the timer
        // halts, with no fragment change.
        ImageView buttonBack = rootView.findViewById(R.id.left);
        buttonBack.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausar la reproducción del GIF
                gifImageView.stopAnimation();
                // Activar voz
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text1);
                }
                isPaused = true;
            }
        });

        ImageView buttonNext = rootView.findViewById(R.id.right);
        buttonNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar la reproducción del timer
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // finishing.
                isCanceled = true;
                // Hablar
                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String nextExerciseSpeech = ejercicioNext;
                    // The pausa text and the next name are concatenated with no separator added.
                    ttsManager.initQueue(text1 + nextExerciseSpeech);
                }
                // Mostrar el siguiente fragmento
                P2 pauseSecondFragment = new P2();
                // Goes to the same P2 as a finished countdown but plays no whistle.
                loadFragment(pauseSecondFragment);

            }
        });

        // Inicializar el ProgressBar y TextView
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward its opposite end as progress drops.
        progressBar.setRotation(180);
        // Assigned before the timer below starts, because the first tick writes to it.
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el TextToSpeech
        ttsManager = new TTSManager();
        // Set up before the view is returned, so clicks and timer callbacks find it initialised.
        ttsManager.init(getContext());

        // Iniciar el temporizador
        new CountDownTimer(duration * 1000, 100) {
            // The initial timer runs over the whole set, duration times 1000 ms; for example, 45 s
            // is 45000.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same percentage formula as the resumed timer.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            // onCountdownFinish handles the whistle, the voice cue and the move to P2.
            public void onFinish() {
                onCountdownFinish();
            }

        }.start();

        return rootView;
    }

    /**
     * Only the GIF restarts here. The countdown needs the resume button.
     */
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
        // isPaused makes a running timer cancel on its next tick while the screen is not in front.
        super.onPause();

        // Pausar la reproducción del GIF
        gifImageView.stopAnimation();
        // Pausar el temporizador
        isPaused = true;
    }

    // Método llamado al finalizar el temporizador
    private void onCountdownFinish() {
        // Sets the bar to 0, since the last tick may have left it higher.
        progressBar.setProgress(0);
        // The whistle plays unless "pito" has been set to false.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Activar voz
        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String nextExerciseSpeech = ejercicioNext;
            // Announces the pausa text followed by the next exercise name.
            ttsManager.initQueue(text1 + nextExerciseSpeech);
        }

        // P2 is the screen that follows this exercise.
        P2 restFragment = new P2();
        loadFragment(restFragment);
    }

    /**
     * Replaces the content of content_main without a back-stack entry, so system back does not
     * return here. getActivity() requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in content_main before adding the new one.
        fragmentTransaction.replace(R.id.content_main, fragment );
        fragmentTransaction.commit();
    }

}
