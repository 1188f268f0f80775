/*
 * Shows Dia06's fourth exercise as a timed screen. It loads the 04 fields (name, description,
 * animation, video) from Dia06 and counts down Dia06.timeSerie seconds with a seconds label and a
 * progress bar. At the end it whistles, announces exercise 05 and loads P5. Running timers stop
 * themselves once the shared isPaused or isCanceled flag is set, and the continue button restarts
 * from timeRemaining. The "voz" and "pito" preferences, true by default, control speech and the
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia06.p.P5;

public class M4 extends Fragment {

    /**
     * Assigned late in onCreateView; its callers are all listeners or timer callbacks, which only
     * run afterwards.
     */
    private TTSManager ttsManager = null;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Polled on each tick by whichever timer is live; the timer cancels itself when either flag is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the last tick, used as the start value when counting
     * resumes.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 is this screen's data; slot 05's name is used when announcing the next exercise.
        ejercicio = Dia06.ejercicio04;
        desc = Dia06.desc04;
        gif = Dia06.gif04;
        video = Dia06.video04;
        ejercicioNext = Dia06.ejercicio05;

        // Final copies so that the info listener can pass these values as Intent extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        TextView text = (TextView) view.findViewById(R.id.titulo);
        text.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Icon ejer4 shows this exercise's position; the height of 100 is in pixels and goes into
        // the existing LayoutParams before the first layout.
        ImageView iconsimg = (ImageView) view.findViewById(R.id.ejer4);
        iconsimg.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams2 = iconsimg.getLayoutParams();
        layoutParams2.height = 100;

        LinearLayout in = (LinearLayout) view.findViewById(R.id.info);
        // Halts the animation and the countdown, then launches DetailActCls with the "titulo",
        // "desc", "gif" and "video" extras; the countdown restarts only through continue.
        in.setOnClickListener(new View.OnClickListener() {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; parseInt throws if timeSerie is not a plain integer string.
        duration = Integer.parseInt(Dia06.timeSerie);

        final ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        // Clears the flags and runs a new 100 ms timer from timeRemaining, so the count continues
        // where the last tick stopped.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long remainingTime) {
                        // Self-cancel path; timeRemaining keeps its value for the next resume.
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(remainingTime / 1000));
                            // Remaining time as a percentage of the full duration
                            int progressMax = (duration * 10);
                            // Example: with duration 20, progressMax is 200, so 20000 ms left
                            // gives 100 and 5000 ms left gives 25.
                            int progress = (int) (remainingTime / progressMax);
                            progressBar.setProgress(progress);
                            timeRemaining = remainingTime;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" counts as true when it was never written.
                if (sharedPref.getBoolean("voz", true)) {
                    String continu = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continu);
                }
            }
        });

        final ImageView pausar = (ImageView) view.findViewById(R.id.pausa);
        // Speaks sn_pause when speech is on, then raises isPaused, which the timer picks up on its
        // next tick.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        final ImageView izquierda = (ImageView) view.findViewById(R.id.left);
        // Stops the timer through both flags, announces "pausa" plus the current exercise's name,
        // and replaces the screen with P4.
        izquierda.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P4());
            }
        });

        final ImageView derecha = (ImageView) view.findViewById(R.id.right);
        // Stops the timer, announces ejercicioNext and replaces the screen with P5, the same
        // target as the natural finish.
        derecha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pausa + next);
                }

                loadFragment(new P5());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation reverses the direction in which the bar fills.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised here, before any initQueue can be reached through the listeners or the
        // finish handler.
        ttsManager.init(getContext());

        // Computed in int and then widened; 20 seconds becomes 20000 ms.
        long miliDuration = duration * 1000;
        // Starts the first countdown right away, using the same tick handling as the resume timer.
        new CountDownTimer(miliDuration, 100) {
            @Override
            public void onTick(long remainingTime) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(remainingTime / 1000));
                    // Remaining time as a percentage of the full duration
                    int progressMax = (duration * 10);
                    int progress = (int) (remainingTime / progressMax);
                    progressBar.setProgress(progress);
                    timeRemaining = remainingTime;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the countdown keeps waiting for continue.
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
        // Makes the live countdown stop on its next tick when the fragment is paused.
        isPaused = true;
    }

    /**
     * Reached from any timer's onFinish: it empties the bar, whistles when "pito" is true or
     * unset, speaks the next exercise's name, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pausa + next);
        }

        loadFragment(new P5());
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment because of getActivity(); it replaces the contents of
        // content_main and commits.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
