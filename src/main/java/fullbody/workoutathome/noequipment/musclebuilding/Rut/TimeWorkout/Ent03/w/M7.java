/*
 * Runs the seventh exercise with the same timer pattern as the neighbouring screens, with data
 * taken from the ejercicio07, desc07, gif07 and video07 fields of Time03Act and ejercicio08 as the
 * next name. One timer starts in onCreateView for the full timeSerie length, and each continue tap
 * starts another from the saved remainder. All of them share the two stop flags and timeRemaining.
 * Ending the countdown or pressing the right arrow leads to ExercisePauseFragment8, and the left
 * arrow goes to P7. Speech through TTSManager and the whistle through SoundPool depend on the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.Time03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.pause.ExercisePauseFragment8;

/**
 * Timed screen for the seventh exercise slot. It counts down Time03Act.timeSerie seconds, then
 * moves to ExercisePauseFragment8. Pause and resume use flags and the saved remaining time.
 */
public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicioNext is the eighth exercise's name, announced when leaving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * These flags are the only way the timers are stopped: the active timer cancels itself on its
     * first tick that finds either flag set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by ticks that run while both flags are clear; before the first such tick it is
     * 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Time03Act.ejercicio07;
        desc = Time03Act.desc07;
        gif = Time03Act.gif07;
        video = Time03Act.video07;
        ejercicioNext = Time03Act.ejercicio08;

        TextView titleTextView = rootView.findViewById(R.id.titulo);
        titleTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView tool = rootView.findViewById(R.id.ejer7);
        tool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = tool.getLayoutParams();
        // The height change takes effect without a setLayoutParams call because the view has not
        // been laid out yet.
        layoutParams.height = 100; // Establece la altura en píxeles

        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail activity stops the countdown through the flag, and it stays stopped
        // until continue is tapped on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must parse as a whole number of seconds, or parseInt throws during view
        // creation.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Each resume builds a fresh timer from the remainder: if the last live tick saw
                // 5,060 ms, the new timer runs 5,060 ms.
                long totalTime = timeRemaining;

                CountDownTimer resumedTimer = new CountDownTimer(totalTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si el temporizador ha sido pausado o cancelado, detenlo
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                resumedTimer.start();

                // Since "voz" defaults to true, the resume cue plays unless the user has turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });


        ImageView pause = rootView.findViewById(R.id.pausa);

        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer stops on its next tick, and timeRemaining keeps the value shown when
                // pause was pressed.
                isPaused = true;

            }
        });


        ImageView left = rootView.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                // This prevents the old timer's onFinish from also navigating to ExercisePauseFragment8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the pausa string followed by this exercise's name.
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicio;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                // Replacing this fragment with P7 ends its screen; the flags already set make a
                // late tick cancel instead of updating views.
                loadFragment(new P7());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set both isPaused and isCanceled to true to stop the current timer
                isPaused = true;
                // The timer is stopped through the flag before leaving for ExercisePauseFragment8.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String extraText = getResources().getString(R.string.pausa);
                    String text = ejercicioNext;
                    String combinedText = extraText + text;
                    ttsManager.initQueue(combinedText);
                }

                // This target is shared with onCountdownFinish, so the skip reaches the same
                // screen without the whistle.
                loadFragment(new ExercisePauseFragment8());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation makes the draining bar empty in the reverse direction.
        progressBar.setRotation(180); // Rotate the progress bar by 180 degrees

        textView = rootView.findViewById(R.id.timer);
        // The click handlers above call ttsManager, and no click can arrive before this method
        // returns, so it is ready in time.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        long totalTime = duration * 1000;

        // Full-length countdown of duration × 1000 ms: timeSerie "20" gives 20,000 ms, ticking
        // every 100 ms.
        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Remaining time becomes a whole percentage: with duration 20 the divisor is
                    // 200, so 10,000 ms left gives 50 and 199 ms gives 0.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si el temporizador ha sido pausado o cancelado, detenlo
                    cancel();
                }
            }

            public void onFinish() {
                // Timer has finished, call onCountdownFinish
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the screen restarts the GIF only; the countdown still waits for continue.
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
        // Leaving the screen stops the countdown through the same flag the pause button sets.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may leave a small value, e.g. 1 at 300 ms left with duration 20, so the
        // bar is zeroed explicitly.
        progressBar.setProgress(0);

        // The whistle plays unless "pito" has been set to false; an unset preference counts as
        // true.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String extraText = getResources().getString(R.string.pausa);
            String text = ejercicioNext;
            String combinedText = extraText + text;
            ttsManager.initQueue(combinedText);
        }

        loadFragment(new ExercisePauseFragment8());
    }

    public void loadFragment(Fragment fragment) {
        // content_main receives the new fragment without a back stack entry, so Back does not
        // return here; commit is asynchronous.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
