/*
 * Counts down the rest before another exercise. It takes its data and rest length from PainEnt04:
 * the previous exercise's name, then the upcoming exercise's name, description, GIF and video. It
 * shows these in the shared pause layout and ticks every 100 ms to update a seconds label and a
 * progress bar. The isPaused and isCanceled fields are shared by all handlers and timers: setting
 * either one makes the active timer cancel itself on its next tick. timeRemaining lets play resume
 * with a new timer. Finishing or the right arrow replaces this fragment with M5, and the left
 * arrow replaces it with M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name is the previous exercise's name and is only announced by the left arrow; the
     * rest describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Stop flags checked on every tick, so a timer ends itself at most 100 ms after either one is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in seconds; it also scales remaining milliseconds onto the progress bar.
     */
    private int duration;
    /**
     * Last remaining milliseconds seen by an active tick; it is 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static fields are read once here, so PainEnt04 must already hold them.
        ejercicio0Name = PainEnt04.ejercicio04;
        ejercicioName = PainEnt04.ejercicio05;
        ejercicioDesc = PainEnt04.desc05;
        ejercicioGif = PainEnt04.gif05;
        ejercicioVideo = PainEnt04.video05;

        TextView tw = view.findViewById(R.id.titulo);
        tw.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth step indicator in red at a height of 100 raw pixels.
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Viewing details pauses the rest; onPause sets the same flag again when
                // DetailActCls covers this screen.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent j = new Intent(getContext(), DetailActCls.class);
                j.putExtra("titulo", titu);
                j.putExtra("desc", des);
                j.putExtra("gif", g);
                j.putExtra("video", v);
                startActivity(j);
            }
        });

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);


        // "voz" controls spoken prompts and "pito" the end whistle; both are on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a decimal integer string.
        duration = Integer.parseInt(PainEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // A half turn mirrors the bar, so it drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // An int product widened to long; a duration of 45 gives 45000 ms.
        long total = duration * 1000;
        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer keeps running until its next tick sees isPaused and cancels itself, so
                // timeRemaining keeps the last displayed value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops before M4 replaces this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ends the rest early and announces the upcoming exercise.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks run; the earlier timer has
                // already cancelled itself.
                isPaused = false;
                isCanceled = false;

                // For example, a pause at 9800 ms resumes from 9800, and the label shows 9.
                long time = timeRemaining;

                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This maps the remaining time onto a 0 to 100 scale. With a duration
                            // of 45, 22500 ms gives 22500 / 450 = 50, and the full 45000 ms gives
                            // 100.
                            int now = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(now);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Finishing the resumed timer goes to M5 without the whistle or the spoken
                        // name.
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, with 100 ms ticks over the
        // whole rest.
        new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int now = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(now);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the upcoming exercise's name mark the end, each only if its
                // preference is enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to empty, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes on start, but the countdown waits for play because isPaused stays set.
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

        // Moving to the background stops the countdown on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container with the given fragment;
     * commit queues the transaction.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
