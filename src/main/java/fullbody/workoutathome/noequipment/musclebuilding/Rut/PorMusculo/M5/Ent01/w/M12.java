/*
 * Runs one timed exercise screen in a workout sequence. It reads the current exercise's title,
 * description, gif and video, plus the next exercise's name, from static fields of M5_1Activity.
 * It shows the title and animated gif and starts a countdown of timeSerie seconds as soon as the
 * view is created. The countdown and the pause, continue and info buttons share the isPaused,
 * isCanceled and timeRemaining fields: pausing sets a flag that makes the running timer cancel
 * itself on its next tick, and continue starts a fresh timer from the last recorded remaining
 * time. When the countdown ends, or an arrow is tapped, it may speak a message and then swaps
 * content_main to P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.M5_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent01.p.P13;

public class M12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Exercise data copied from M5_1Activity once per view creation; ejercicioNext is only used in
     * spoken announcements before moving on.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed from M5_1Activity.timeSerie; it must be positive because every
     * tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause; any running timer checks it on each tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; like isPaused it stops the timer on
     * its next tick, and continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue uses it as the new timer
     * length, and it stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These static fields must already be filled when the view is inflated, since they are
        // read only here.
        ejercicio = M5_1Activity.ejercicio12;
        desc = M5_1Activity.desc12;
        gif = M5_1Activity.gif12;
        video = M5_1Activity.video12;
        ejercicioNext = M5_1Activity.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer12);
        ejer.setImageResource(R.drawable.ic_tool_8); // establecer la imagen
        // LayoutParams height is in pixels, so this marker is 100 px tall whatever the screen
        // density.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Snapshots of the exercise data, passed as extras to the detail screen.
        final String ejercicioF = ejercicio;
        final String descF = desc;
        final String gifF = gif;
        final String videoF = video;

        // Opening the details pauses the countdown; nothing resumes it on return, so the user must
        // tap continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicioF);
                intent.putExtra("desc", descF);
                intent.putExtra("gif", gifF);
                intent.putExtra("video", videoF);
                startActivity(intent);
            }
        });

        // Source of the 'voz' and 'pito' switches; both checks treat a missing key as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer
        // string.
        duration = Integer.parseInt(M5_1Activity.timeSerie);
        ImageView imageView = view.findViewById(R.id.continuar);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Utilizamos el tiempo restante como duración del temporizador
                long remainingDuration = timeRemaining;

                // A new timer for each tap, sized from timeRemaining; for example, paused with
                // 5300 ms left, it restarts from 5300 ms.
                new CountDownTimer(remainingDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiterText = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned later in onCreateView, but this code runs only on a
                    // click, after that assignment.
                    ttsManager.initQueue(weiterText);
                }

            }
        });

        ImageView imageView1 = view.findViewById(R.id.pausa);
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The running timer stops on its next tick, within about 100 ms, and timeRemaining
                // keeps the value from its last running tick.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before leaving so the timer cancels on its next tick instead
                // of reaching onCountdownFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stretchingText = getResources().getString(R.string.pausa);
                    // Concatenar en el orden deseado
                    String ejercicioPausa = ejercicio;
                    // The left arrow announces this exercise's own name, not the next one.
                    String mensajeCompleto = stretchingText + ejercicioPausa;

                    ttsManager.initQueue(mensajeCompleto);
                }

                // The left arrow goes to P12; the right arrow and the end of the countdown both go
                // to P13.
                loadFragment(new P12());

            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String stretchingText = getResources().getString(R.string.pausa);
                    // Concatenar en el orden deseado
                    String ejercicioPausa = ejercicioNext;
                    // Same message that onCountdownFinish speaks.
                    String mensajeCompleto = stretchingText + ejercicioPausa;

                    ttsManager.initQueue(mensajeCompleto);
                }

                loadFragment(new P13());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls as time runs out, drains from the
        // opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the click listeners are attached; the listeners only read this field when
        // tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long; for example, 20 seconds
        // gives 20000 ms.
        long totalTimerDuration = duration * 1000; // duración total del temporizador en milisegundos

        // Starts counting as soon as the view exists, ticking every 100 ms; progressBar and
        // textView must be assigned above because each tick writes to them.
        new CountDownTimer(totalTimerDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a percentage of the full duration: with duration 20, 15000
                    // ms left gives 15000 / 200 = 75, and integer division drops fractions.
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    /**
     * Restarts only the gif; after onPause the countdown stays stopped until continue is tapped.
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

    /**
     * Leaving the screen pauses the countdown, which cancels on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Plays the whistle and speaks the next exercise's name if their preferences allow, then moves
     * to P13 in every case; getContext, getResources and getActivity need the fragment to be
     * attached.
     */
    private void onCountdownFinish() {
        // Acciones cuando termine el temporizador
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String mensaje = getResources().getString(R.string.pausa);
            // Concatenar en el orden deseado
            String ejercicioNext = this.ejercicioNext;
            String mensajeCompleto = mensaje + ejercicioNext;
            ttsManager.initQueue(mensajeCompleto);
        }

        loadFragment(new P13());

    }

    /**
     * Replaces the fragment held in content_main; commit schedules the change rather than running
     * it at once, and getActivity must be non-null.
     */
    public void loadFragment(Fragment fragment)
    {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
