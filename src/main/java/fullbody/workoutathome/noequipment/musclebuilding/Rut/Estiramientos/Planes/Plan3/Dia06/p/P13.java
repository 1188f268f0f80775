/*
 * Counts down the rest before exercise 13 of the Dia06 plan. onCreateView takes that exercise's
 * name, description, GIF and video from Dia06's static fields, fills the layout, and starts a
 * timer of Dia06.timePause seconds. On finishing, that timer whistles, speaks the name and swaps
 * in M13. The click listeners and onPause talk to the running timer only through the shared
 * isPaused, isCanceled and timeRemaining fields. Either flag makes the timer cancel itself on the
 * next tick, and continuar builds a new timer from the saved timeRemaining. All navigation runs
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.exercise.ExerciseFragment12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia06.w.M13;

/**
 * Rest screen shown before exercise 13 of this day; it counts down the pause from Dia06.timePause
 * and then replaces itself with M13. Left goes back to ExerciseFragment12, right skips ahead to
 * M13.
 */
public class P13 extends Fragment {
    /**
     * Rest length in seconds from Dia06.timePause. It yields both the timer's total milliseconds
     * and the divisor for the progress percentage.
     */
    private int duration;

    /**
     * Name of exercise 12 (Dia06.ejercicio12), spoken when the left button returns to
     * ExerciseFragment12.
     */
    String ejercicio0Name;

    String ejercicioDesc;

    String ejercicioGif;
    /**
     * Name of exercise 13. It appears as the title, goes to the detail screen, and is spoken when
     * the rest ends or is skipped.
     */
    String ejercicioName;

    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * A new TTSManager is built and initialised for each view. Cues are queued only while the voz
     * preference is true, and true is its default.
     */
    private TTSManager ttsManager = null;
    /**
     * Pause, info, left, right and onPause set it. Whichever timer is running sees it on the next
     * tick and cancels, keeping timeRemaining for continuar.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set it, just before navigating, so the running timer stops
     * on its next tick rather than reaching onFinish. Continuar resets it.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded at the latest tick. It is 0 before any tick, and continuar
     * starts its timer from this value.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View rootView = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);
        this.ejercicio0Name = Dia06.ejercicio12;
        this.ejercicioName = Dia06.ejercicio13;
        this.ejercicioDesc = Dia06.desc13;
        this.ejercicioGif = Dia06.gif13;
        this.ejercicioVideo = Dia06.video13;
        TextView titleView = (TextView) rootView.findViewById(R.id.titulo);
        String name = this.ejercicioName;
        titleView.setText(name);
        this.gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide fills the view with ejercicioGif asynchronously. The lifecycle methods below
        // toggle the animation.
        Glide.with(this).load(this.ejercicioGif).into(this.gifImageView);
        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;
        // Captured by the info listener, so these must be final locals.
        final String title = name;
        final String desc = this.ejercicioDesc;
        final String gif = this.ejercicioGif;
        final String video = this.ejercicioVideo;
        ((LinearLayout) rootView.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Viewing the details pauses the rest. On return only the GIF resumes, and the
                // countdown waits for continuar.
                P13.this.gifImageView.stopAnimation();
                P13.this.isPaused = true;
                Intent intent = new Intent(P13.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                P13.this.startActivity(intent);
            }
        });
        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt rejects any timePause that is not an integer string with
        // NumberFormatException. Zero is also unusable, since each tick divides by duration * 10.
        this.duration = Integer.parseInt(Dia06.timePause);
        this.progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar, so it shrinks from the other end as the
        // percentage drops.
        this.progressBar.setRotation(180.0f);
        this.textView = (TextView) rootView.findViewById(R.id.timer);
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());
        // Example: timePause "45" gives 45 * 1000 = 45000 ms.
        long totalMillis = (long) (this.duration * 1000);
        ((ImageView) rootView.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // No timer call here. The flag makes the timer cancel on its next tick, freezing
                // timeRemaining at that tick.
                P13.this.gifImageView.stopAnimation();
                P13.this.isPaused = true;
                if (P13.this.sharedPref.getBoolean("voz", true)) {
                    String string = P13.this.getResources().getString(R.string.sn_pause);
                    P13.this.ttsManager.initQueue(string);
                }
            }
        });
        ((ImageView) rootView.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Flagging before navigating makes the running timer cancel on its next tick
                // instead of later calling onFinish and replacing the screen again.
                P13.this.isPaused = true;
                P13.this.isCanceled = true;
                if (P13.this.sharedPref.getBoolean("voz", true)) {
                    String spokenName = P13.this.ejercicio0Name;
                    P13.this.ttsManager.initQueue(spokenName);
                }
                P13.this.loadFragment(new ExerciseFragment12());
            }
        });
        ((ImageView) rootView.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                P13.this.isPaused = true;
                P13.this.isCanceled = true;
                if (P13.this.sharedPref.getBoolean("voz", true)) {
                    String spokenName = P13.this.ejercicioName;
                    P13.this.ttsManager.initQueue(spokenName);
                }
                // Skipping ahead goes straight to M13, the same target as a finished countdown.
                P13.this.loadFragment(new M13());
            }
        });
        ((ImageView) rootView.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Clears both flags and starts a new timer from timeRemaining. The earlier timer
                // has already cancelled itself on seeing a flag.
                if (P13.this.sharedPref.getBoolean("voz", true)) {
                    String string = P13.this.getResources().getString(R.string.sn_weiter);
                    P13.this.ttsManager.initQueue(string);
                }
                P13.this.gifImageView.startAnimation();
                P13.this.isPaused = false;
                P13.this.isCanceled = false;
                // This timer's onFinish swaps in M13 only. It has no whistle, no spoken name, and
                // no reset of the bar, unlike the first timer.
                new CountDownTimer(P13.this.timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (P13.this.isPaused || P13.this.isCanceled) {
                            cancel();
                            return;
                        }
                        // Seconds are truncated, so 44990 ms is shown as 44.
                        P13.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // percentage of the pause still remaining
                        P13.this.progressBar.setProgress((int) (millisUntilFinished / ((long) (P13.this.duration * 10))));
                        P13.this.timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        P13.this.loadFragment(new M13());
                    }
                }.start();
            }
        });
        // Starts immediately with the full totalMillis once the view is built.
        new CountDownTimer(totalMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (P13.this.isPaused || P13.this.isCanceled) {
                    cancel();
                    return;
                }
                // Example with duration 45: at 9000 ms left, the label shows 9 and the bar gets
                // 9000 / 450 = 20.
                P13.this.textView.setText(String.valueOf(millisUntilFinished / 1000));
                // percentage of the pause still remaining
                P13.this.progressBar.setProgress((int) (millisUntilFinished / ((long) (P13.this.duration * 10))));
                P13.this.timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // The pito preference gates the whistle and voz gates the spoken name. Each is on
                // by default.
                if (P13.this.sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(P13.this.getContext());
                }
                if (P13.this.sharedPref.getBoolean("voz", true)) {
                    String spokenName = P13.this.ejercicioName;
                    P13.this.ttsManager.initQueue(spokenName);
                }
                P13.this.progressBar.setProgress(0);
                P13.this.loadFragment(new M13());
            }
        }.start();
        return rootView;
    }

    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown stopped by onPause resumes only through
        // continuar.
        this.gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        this.gifImageView.stopAnimation();
    }

    public void onPause() {
        super.onPause();
        this.gifImageView.stopAnimation();
        // Marks the rest as paused when the fragment leaves the foreground, so the timer cancels
        // on its next tick rather than moving on to M13 unseen.
        this.isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with the given fragment and commits. It relies on
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction beginTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        beginTransaction.replace(R.id.content_main, fragment);
        beginTransaction.commit();
    }
}
