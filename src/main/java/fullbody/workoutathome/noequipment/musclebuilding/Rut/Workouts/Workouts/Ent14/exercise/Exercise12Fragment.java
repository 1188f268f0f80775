/*
 * Runs the ejercicio12 exercise screen of the Ent14 workout. It reads the exercise's name,
 * description, GIF and video from static fields of Ent14Activity, shows the GIF, and counts down
 * timeSerie seconds; when the countdown ends it moves on to P13. Pausing works through the shared
 * flags isPaused and isCanceled: every tick of a running timer checks them and calls cancel()
 * instead of updating the screen. timeRemaining keeps the last accepted tick, so the continue
 * button can start a fresh timer from that point. The left and right buttons set both flags and
 * swap in P12 or P13 through loadFragment, speaking a prompt first when the "voz" preference is
 * on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p.P13;

public class Exercise12Fragment extends Fragment {
    /**
     * These are copies of this exercise's Ent14Activity entries. ejercicioNext names the following
     * exercise, which is spoken when moving forward.
     */
    String ejercicio, desc, gif, ejercicioNext, video;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Set by the pause and info buttons and by onPause. A running timer checks it on every 100 ms
     * tick.
     */
    private boolean isPaused;
    /**
     * Set only when leaving for another fragment. Like isPaused, it makes the next tick call
     * cancel(), and continue clears both flags.
     */
    private boolean isCanceled;
    /**
     * Milliseconds left at the last accepted tick, which continue resumes from. It is still 0 if
     * continue is pressed before the first tick.
     */
    private long timeRemaining;
    /**
     * Created near the end of onCreateView. The listeners use it only after that method has
     * returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Starts unpaused with nothing remaining. The first countdown is built from duration in
     * onCreateView, not from timeRemaining.
     */
    public Exercise12Fragment() {
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics are read once per view creation, so later changes to them do not reach a
        // screen that is already built.
        ejercicio = Ent14Activity.ejercicio12;
        desc = Ent14Activity.desc12;
        gif = Ent14Activity.gif12;
        video = Ent14Activity.video12;
        ejercicioNext = Ent14Activity.ejercicio13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view asynchronously, and onStart starts its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener and passed to the detail screen as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView imageView = v.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams heights are in pixels, so the icon is fixed at 100 px tall.
        layoutParams.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Opening the details pauses the exercise: the GIF stops and the next tick cancels
                // the timer. On return, only continue resumes it.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);

                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie holds the exercise length in whole seconds. parseInt throws
        // NumberFormatException if the text is not a plain integer.
        duration = Integer.parseInt(Ent14Activity.timeSerie);

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Continue builds a new timer from timeRemaining, because the earlier one called
                // cancel() on its first flagged tick. Both flags are cleared first so the new
                // timer's ticks get through.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With a duration of 30, 15000 ms left gives 15000 / 300 = 50, so the
                            // value falls from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Remaining time as a percentage of the duration
                            progressBar.setProgress(progress);

                            // Saved so that a later continue resumes from this point.
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after either flag is set, which is why a
                            // paused timer is never reused.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Same completion path as the first timer: whistle, announcement, then
                        // P13.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();


                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Pause only sets the flag and keeps the view, so timeRemaining stays at the last
                // tick for continue.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
                isPaused = true;
            }
        });

        ImageView retroceder = v.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so the timer's next tick
                // cancels it instead of updating views of a screen that is gone.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    // Going back announces this exercise's own name, while the right button and
                    // the finish path announce the next one.
                    ttsManager.initQueue(texto + ejercicio);
                }

                Fragment fragment = new P12();
                loadFragment(fragment);
            }
        });

        ImageView continuar1 = v.findViewById(R.id.right);
        continuar1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Skips ahead like the countdown ending does, but without the whistle and without
                // zeroing the progress bar.
                isPaused = true;
                isCanceled = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(texto + ejercicioNext);
                }

                Fragment fragment = new P13();
                loadFragment(fragment);
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // The rotation mirrors the bar, so the filled part shrinks toward the opposite side as
        // progress falls.
        progressBar.setRotation(180f); // Rotate the progress bar by 180 degrees

        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised after the listeners are set. This is fine because none of them can run
        // before onCreateView returns.
        ttsManager.init(getContext());

        // For example, a timeSerie of 30 gives 30000 ms, ticked every 100 ms.
        long durationInMilliseconds = duration * 1000; // Convert duration to milliseconds
        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds: 15900 ms left displays 15.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10)); // Remaining time as a percentage of the duration
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as the view is built, before the fragment reaches onStart.
        countDownTimer.start();
        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the screen comes back, for example from the details activity. The
        // countdown stays paused until continue is pressed.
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
        // Leaving the foreground pauses the countdown, and no lifecycle method resumes it.
        isPaused=true;
    }


    /**
     * Shared end of every timer here. It zeroes the bar, whistles if "pito" is on (default true),
     * speaks the pausa string plus the next exercise's name if "voz" is on, then replaces this
     * screen with P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Set the progress bar to 0 to indicate completion

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            ttsManager.initQueue(texto + ejercicioNext);
        }
        Fragment fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever sits in content_main and commits. getActivity() must be non-null, so this
     * only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
