/*
 * Runs one timed step of a cool-down sequence. It shows exercise 13's title and GIF, taken from
 * static fields of CoolEnt08, and counts down CoolEnt08.timeSerie seconds. Each tick updates the
 * seconds label and progress bar and records timeRemaining, so the continue button can start a
 * fresh timer from where the last one stopped. Pause, info, back, skip and onPause only set flags,
 * and the running timer cancels itself on its next tick. When the countdown ends or the user
 * skips, the fragment replaces itself with P14 (or with P13 when going back), with a whistle and
 * spoken cues depending on the "pito" and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.CoolEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.pause.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est08.p.P14;

public class M13 extends Fragment {

    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, back, skip and onPause, and cleared only by continue. A timer that reads
     * it as true on a tick cancels itself, so a pause takes effect at the next tick rather than
     * instantly.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and becomes the start value of
     * the timer that continue creates.
     */
    private long timeRemaining = 0;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = CoolEnt08.ejercicio13;
        desc = CoolEnt08.desc13;
        gif = CoolEnt08.gif13;
        video = CoolEnt08.video13;


        ejercicioNext = CoolEnt08.ejercicio14;

        TextView title = (TextView) root.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Configurar la GifImageView con Glide
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Locals assigned once, so they are effectively final and the anonymous info listener can
        // capture them.
        String titu, des, g, v;
        titu = ejercicio;
        des = desc;
        g = gif;
        v = video;


        // Marks this step's indicator: view ejer13 gets icon ic_tool_8 and a layout height of 100
        // pixels.
        ImageView iv13 = (ImageView) root.findViewById(R.id.ejer13);
        iv13.setImageResource(R.drawable.ic_tool_8);
        iv13.getLayoutParams().height = 100;

        LinearLayout linearLayout = (LinearLayout) root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the workout. The animation stops and the timer
                // cancels on its next tick; the user resumes with continue after returning.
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


        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerie;
        timeSerie = CoolEnt08.timeSerie;
        // Throws NumberFormatException unless timeSerie is a plain integer string; for "30" the
        // first timer runs 30000 ms.
        duration = Integer.parseInt(timeSerie);

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts, because a timer that sees
                // either flag set cancels itself on its first tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long totalTime = timeRemaining;
                // Al asignar el valor de timeRemaining a la variable totalTime, se permite que el temporizador se reanude desde donde se pausó.
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 gives at most 100 and falls to 0 as time
                            // runs out. With duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeText);
                }
            }
        });

        // Agregar un OnClickListener a la ImageView pausa
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeText);
                }
                // The voice cue is queued first; the countdown keeps running until its next tick
                // reads this flag.
                isPaused = true;
            }
        });

        // Agregar un OnClickListener a la ImageView left
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the transaction so the timer cancels on its next tick
                // instead of calling onCountdownFinish after the fragment is gone.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // Speaks the R.string.pausa text joined directly to the current exercise name,
                    // with no separator added here.
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P13());
            }
        });

        // Agregar un OnClickListener a la ImageView right
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }
                loadFragment(new P14());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so it empties toward the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Created after the listeners are registered; this works because the listeners read the
        // field only at click time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. A countdown that was paused resumes only through continue.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        isPaused = true;
    }

    /**
     * Shared end path for the first and resumed timers. It empties the bar, whistles when "pito"
     * is on (default true), announces exercise 14 when "voz" is on, and moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fragment occupies R.id.content_main. commit schedules the change rather
     * than running it at once, and getActivity needs the fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
