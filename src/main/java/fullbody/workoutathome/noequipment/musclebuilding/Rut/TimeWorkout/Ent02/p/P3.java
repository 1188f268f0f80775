/*
 * Runs the rest countdown shown before the third exercise of this workout, reading the rest length
 * from Time02Act.timePause and the exercises' data from Time02Act's second and third fields. A
 * countdown starts when the view is created. Pause, info and the arrows set the isPaused or
 * isCanceled flags, which the timer checks on each tick before cancelling itself, and
 * timeRemaining keeps the last remaining time. Continue starts a new timer from timeRemaining. At
 * the end of a countdown, or on an arrow press, the fragment swaps itself in content_main for M2
 * or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.Time02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent02.w.M3;

public class P3 extends Fragment {

    /**
     * "voz" (default on) controls spoken prompts and "pito" (default on) controls the whistle at
     * the end of the rest.
     */
    private SharedPreferences sharedPref;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest seconds, parsed once per view and reused as the progress scale.
     */
    private int duration;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Both flags are polled on every tick; once either is true, the active timer stops itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last tick that ran while unpaused; the continue button
     * starts from this.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The second exercise's name is kept for the left arrow's announcement; the rest of these
        // fields belong to the third exercise, which comes next.
        ejercicio0Name = Time02Act.ejercicio02;
        ejercicioName = Time02Act.ejercicio03;
        ejercicioDesc = Time02Act.desc03;
        ejercicioGif = Time02Act.gif03;
        ejercicioVideo = Time02Act.video03;


        TextView ejerTitu = view.findViewById(R.id.titulo);
        ejerTitu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; its animation is toggled later by the buttons and lifecycle
        // callbacks.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the third step marker red.
        ImageView ejerImage = view.findViewById(R.id.ejer3);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Sets the marker's height to 100 pixels through its layout params.
        ejerImage.getLayoutParams().height = 100;


        // Copied into locals that the info listener captures.
        String titu =ejercicioName;
        String des =ejercicioDesc;
        String g =ejercicioGif;
        String v =ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown on its next tick while the detail activity is
                // shown; nothing resumes it automatically.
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
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Time02Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Speech setup happens before the listeners that use ttsManager can fire.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "20" gives 20000 ms.
        long timeLeftInMilliseconds = duration * 1000;

        ImageView icon = view.findViewById(R.id.pausa);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown is not stopped directly; the flag makes it cancel on its next
                // tick, and timeRemaining holds where it stopped.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView icon_left = view.findViewById(R.id.left);
        icon_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Flagging both stops the current timer on its next tick while the screen changes.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio0Name;
                    ttsManager.initQueue(exerciseName);
                }
                // Returns to M2, announcing the second exercise's name first.
                loadFragment(new M2());
            }
        });

        ImageView icon_right = view.findViewById(R.id.right);
        icon_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicioName;
                    ttsManager.initQueue(exerciseName);
                }
                // Skips the rest into M3 and speaks the third exercise's name.
                loadFragment(new M3());
            }
        });



        ImageView icon_play = view.findViewById(R.id.continuar);
        icon_play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are accepted.
                isCanceled = false;

                // Resumes from the remaining time, not from the full rest.
                long timeLeftInMilliseconds = timeRemaining;
                new CountDownTimer(timeLeftInMilliseconds, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share as a percentage: with duration 20 and 5000 ms left,
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // On a resumed finish there is no whistle or spoken name; the screen just
                        // switches to M3.
                        loadFragment(new M3());
                    }
                }.start();
            }
        });


        // Initial countdown for the whole rest, started during view creation, with 100 as its
        // interval argument.
        new CountDownTimer(timeLeftInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken exercise name each depend on their own preference, both on by
                // default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicioName;
                    ttsManager.initQueue(exerciseName);
                }
                // The bar is set to zero, then M3 replaces this fragment.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback resumes whenever the fragment is started again.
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
        // Going to the background also pauses the countdown; on return only the animation
        // restarts, and the rest waits for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The replace goes through the host activity's fragment manager, so the fragment must
        // still be attached for getActivity() to be non-null.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
