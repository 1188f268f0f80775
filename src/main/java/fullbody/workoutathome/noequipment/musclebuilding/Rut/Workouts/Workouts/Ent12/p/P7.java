/*
 * Runs a timed rest screen before one exercise, whose name, description, GIF and video are read
 * from Ent12Activity's static fields ejercicio07, desc07, gif07 and video07. A countdown of
 * Ent12Activity.timePause seconds starts as soon as the view is built and updates a number and a
 * progress bar on each tick. When it ends, the screen whistles, speaks and replaces itself with
 * M7. The buttons and lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields
 * with the timers, which lets a pause stop the countdown and continuar resume it. The left and
 * right buttons jump to ExerciseFragment6 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.Ent12Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.exercise.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent12.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only by the left button. The other four fields fill the title, the
     * GIF and the detail intent.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every countdown tick reads both flags and cancels its own timer once either is true.
     * timeRemaining keeps the milliseconds left at the last live tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //export from Ent12Activity.java
        ejercicio0Name = Ent12Activity.ejercicio06;
        ejercicioName = Ent12Activity.ejercicio07;
        ejercicioDesc = Ent12Activity.desc07;
        ejercicioGif = Ent12Activity.gif07;
        ejercicioVideo = Ent12Activity.video07;
        //export to DetailActCls.java

        TextView txtEjercicioName = (TextView)view.findViewById(R.id.titulo);
        txtEjercicioName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer7 = (ImageView) view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape but paints it entirely in the dark red color. The layout
        // height is in raw pixels.
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7
                .getLayoutParams().height = 100;


        // These final copies are taken when the view is built, so the info listener can capture
        // them and sends these values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting isPaused stops the countdown at its next tick. Nothing here clears the
                // flag on return, so the rest stays paused until continuar is tapped.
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


        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // This is the rest length in whole seconds, parsed from a string. Text that is not an
        // integer makes parseInt throw, and the view is never returned.
        duration = Integer.parseInt(Ent12Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws its fill from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // The TTS helper is set up here, before any handler or timer calls initQueue.
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms.
        long durationMs = duration * 1000;


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play only when the "voz" preference is true, and it counts as true
                // when unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String reader = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(reader);
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running countdown stop at its next tick before this
                // fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The left button announces ejercicio0Name, which comes from
                    // Ent12Activity.ejercicio06, before loading ExerciseFragment6.
                    String reader = ejercicio0Name;
                    ttsManager.initQueue(reader);
                }
                loadFragment(new ExerciseFragment6());
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // The right button skips the rest of the pause, announces the upcoming
                    // exercise and loads M7.
                    String reader = ejercicioName;
                    ttsManager.initQueue(reader);
                }
                loadFragment(new M7());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String reader = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(reader);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start the timer with the remaining time
                long remainingTime = timeRemaining;
                // A fresh timer resumes from the milliseconds stored by the last live tick. Both
                // flags were just cleared, so its ticks run.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));

                            // For example, duration 30 gives total 300. With 15000 ms left, 15000
                            // / 300 = 50, so the bar runs from 100 down to 0 across the rest.
                            long total = duration * 10;
                            int progress_value = (int) (millisUntilFinished / total);
                            progressBar.setProgress(progress_value);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume loads M7 with no
                        // whistle and no spoken name.
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // This first countdown starts at once when the view is created. It does not wait for a
        // button.
        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));

                    long total = duration * 10;
                    int progress_value = (int) (millisUntilFinished / total);
                    progressBar.setProgress(progress_value);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle is gated by the "pito" preference, which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle( getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String reader = ejercicioName;
                    ttsManager.initQueue(reader);
                }

                // The bar is cleared here because the last tick's value depends on when that tick
                // fired.
                progressBar.setProgress(0);
                loadFragment(new M7());
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts on every onStart, including a return from DetailActCls, while the
        // countdown stays paused.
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
        // Leaving the screen also pauses the countdown, and only continuar resumes it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This replaces whatever sits in content_main. It needs the fragment to still be attached,
        // because it goes through getActivity(), and that includes calls from a timer's onFinish.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
