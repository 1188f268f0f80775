/*
 * Runs the last timed exercise, number 15, with the same scheme as the other exercise screens.
 * onCreateView reads Hiit05Act's ...15 statics and the series length, wires the buttons and starts
 * a 100 ms countdown. The flags isPaused and isCanceled, together with timeRemaining, connect the
 * buttons, the lifecycle callbacks and the running timer. Left goes back to NextExerciseFragment
 * and the right button is hidden. Reaching zero ends the workout by loading MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.Hiit05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.pause.NextExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent05.exercise.MFinal;

public class M15 extends Fragment {

    /**
     * There is no next-exercise name, because the countdown's end leads to MFinal instead of
     * another exercise.
     */
    String ejercicio, desc, gif, video;

    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * Seconds parsed from Hiit05Act.timeSerie, used as the first timer's length and as the
     * progress scale.
     */
    private int duration;

    /**
     * Cleared only by continuar. It is set by pause, info, left and onPause.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left button before it navigates.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, used by continuar to resume. It is 0 before the
     * first tick.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);

        ejercicio = Hiit05Act.ejercicio15;
        desc = Hiit05Act.desc15;
        gif = Hiit05Act.gif15;
        video = Hiit05Act.video15;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots captured by the info listener, taken when the view is built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // The ejer15 indicator gets ic_tool_8 and a 100-pixel height, applied when the view is
        // laid out.
        ImageView ejer15 = view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params1 = ejer15.getLayoutParams();
        int tama = 100;
        params1.height = tama;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail activity pauses the countdown, and the timer cancels on its
                // next tick.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // "voz" and "pito" both count as enabled when they are unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number.
        duration = Integer.parseInt(Hiit05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                // Both flags must be false before starting, otherwise the new timer would cancel
                // on its first tick.
                isPaused = false;
                isCanceled = false;

                // Resumes from the last saved remaining time instead of restarting the full
                // series.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percent of the series left. With duration 20 and 5000 ms left, 5000
                            // / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Stored only while running, so a paused timer leaves the last shown
                            // value behind.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(countdownStr);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String countdownStr = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(countdownStr);
                }
                // The timer notices this flag on its next tick and cancels.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags are set before the replace, so the running timer cancels at its next
                // tick instead of finishing and loading MFinal.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String str1 = getResources().getString(R.string.pausa);
                    // The current exercise name is spoken when going back to its NextExerciseFragment screen.
                    String name = ejercicio;
                    String str2 = str1 + name;
                    ttsManager.initQueue(str2);
                }

                loadFragment(new NextExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden, so finishing the countdown is the only way forward from this screen.
        right.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // Starts the full countdown of duration * 1000 ms as soon as the view is built.
        new CountDownTimer(duration * 1000, 100) {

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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. A countdown stopped by onPause waits for continuar.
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
        // Going to the background pauses the countdown through the flag.
        isPaused = true;
    }


    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The timer text shows the end string instead of a number, and the GIF stops because this
        // is the last exercise.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            // The end string is spoken instead of a next exercise name.
            String countdownStr = getResources().getString(R.string.end);
            ttsManager.initQueue(countdownStr);
        }
        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Swaps MFinal or NextExerciseFragment into content_main without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
