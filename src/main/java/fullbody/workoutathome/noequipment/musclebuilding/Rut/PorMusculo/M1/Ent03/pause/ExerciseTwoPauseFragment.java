/*
 * Counts down a rest period before the routine's second exercise. During it, the screen shows that
 * exercise's title and animation, taken from M1_3Activity's static fields at view creation. Timers
 * never get cancelled from outside: the pause and navigation handlers and onPause set isPaused or
 * isCanceled, and each timer checks them on its own ticks. The last unpaused tick stores its
 * remaining time in timeRemaining, which Continue uses to build a replacement timer. The left
 * arrow goes back to M1 and the right arrow or a finished countdown goes on to M2, all through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M2;

/**
 * Rest screen shown before exercise 2 of this routine. It counts down the pause, then replaces
 * itself with M2. Skip and back buttons leave early.
 */
public class ExerciseTwoPauseFragment extends Fragment {

    /**
     * GIF of the upcoming exercise, loaded by Glide; the lifecycle callbacks and the pause, info
     * and Continue handlers start or stop its animation.
     */
    private GifImageView gifImageView;

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from M1_3Activity.timePause; used for the initial milliseconds and as
     * the divisor base for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Shared pause flag; the pause button, info panel, onPause and both arrows set it, and every
     * tick of a running timer checks it.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, marking that the screen is being left; Continue resets it to false.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds recorded by the latest unpaused tick; it is the starting length of
     * any timer that Continue creates.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the first exercise's name, used only by the left arrow's voice prompt; the
     * others belong to exercise two.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc,ejercicioGif,ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once here; the screen keeps these values even if the activity's static fields
        // change later.
        ejercicio0Name = M1_3Activity.ejercicio01;
        ejercicioName = M1_3Activity.ejercicio02;
        ejercicioDesc = M1_3Activity.desc02;
        ejercicioGif = M1_3Activity.gif02;
        ejercicioVideo = M1_3Activity.video02;

        TextView tvNomEjercicio = view.findViewById(R.id.titulo);
        tvNomEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer2 slot with the exercise icon and dark red tint, with height given in
        // pixels.
        ImageView intercambiar = view.findViewById(R.id.ejer2);
        intercambiar.setImageResource(R.drawable.ic_ejercicios);
        intercambiar.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        intercambiar.getLayoutParams().height = 100;

        // Captured by the anonymous info listener and passed as the four intent extras.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout infoDialog = view.findViewById(R.id.info);
        infoDialog.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Viewing details halts both animation and countdown; only Continue
                        // restarts the countdown afterwards.
                        gifImageView.stopAnimation();
                        isPaused = true;

                        Intent intent = new Intent(ExerciseTwoPauseFragment.this.getContext(), DetailActCls.class);
                        intent.putExtra("titulo", titu);
                        intent.putExtra("desc", des);
                        intent.putExtra("gif", g);
                        intent.putExtra("video", v);
                        startActivity(intent);

                    }
                }
        );

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Must be an integer string or parseInt throws; for "45" the first timer runs 45000 ms.
        duration = Integer.parseInt(M1_3Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties from the other end as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created per view; all voice prompts go through initQueue and only when the "voz"
        // preference, default true, holds.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = (duration * 1000);
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel itself on its next tick before
                // the screen moves back to M1.
                isPaused = true;
                isCanceled = true;

                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps ahead to M2 at once, announcing exercise two by name but without the
                // whistle the finished countdown plays.
                isPaused = true;
                isCanceled = true;

                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Clears the flags and starts a fresh timer from timeRemaining; the earlier timer
                // is not restarted.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                    new CountDownTimer(millisInFuture, 100) {
                        public void onTick(long millisUntilFinished) {
                            if (isPaused || isCanceled) {
                                cancel();
                            } else {
                                long secondsLeft = millisUntilFinished / 1000;
                                textView.setText(String.valueOf(secondsLeft));
                                // Percent left, since duration * 10 is one hundredth of the total
                                // milliseconds: with duration 45, 9000 ms left gives 9000 / 450 =
                                // 20.
                                int progress = (int) (millisUntilFinished / (duration * 10));
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished;
                            }
                        }

                        // This finish goes straight to M2, with no whistle, voice prompt or bar
                        // reset.
                        public void onFinish() {
                            loadFragment(new M2());
                        }
                    }.start();
            }
        });

        // Initial countdown, begun right after setup, with 100 ms ticks that update the digits and
        // bar until a flag is set.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long secondsLeft = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsLeft));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved only while running, so after a pause it matches the last number
                    // displayed.
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // On natural completion the whistle plays if the "pito" preference allows, then
                // the exercise name is queued for speech.
                boolean getWhistle = sharedPref.getBoolean("pito", true);
                if (getWhistle) {
                    SoundPool.playWhistle(getContext());
                }
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar to zero, since the final tick leaves whatever value it last
                // computed.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; the countdown is not resumed here.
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
        // Sending the fragment to the background pauses the timer the same way the pause button
        // does.
        isPaused = true;

    }

    /**
     * Swaps the fragment in R.id.content_main through the host activity's manager. This requires
     * an attached fragment so getActivity() is non-null, and the commit is scheduled rather than
     * applied immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
