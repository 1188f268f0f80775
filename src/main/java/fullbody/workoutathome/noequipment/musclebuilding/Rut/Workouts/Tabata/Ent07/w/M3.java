/*
 * Runs one timed exercise screen in a fragment. onCreateView reads the exercise title,
 * description, image and video from static fields of Tabata07Act, wires the buttons, and starts a
 * countdown of Tabata07Act.timeSerie seconds. No handler stops a timer directly: the handlers and
 * onPause set isPaused or isCanceled, the next tick sees the flag and cancels itself, and
 * timeRemaining keeps the last ticked value so the continue button can start a fresh timer from
 * there. A countdown that runs out ends in onCountdownFinish, and both that method and the arrow
 * buttons change screens through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.Tabata07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.pause.Tabata07PauseExercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent07.pause.Tabata07PauseExercise4Fragment;

/**
 * Third work step of this Tabata routine: shows exercise 03 with a countdown, then moves on to Tabata07PauseExercise4Fragment.
 * The previous rest step is Tabata07PauseExercise3Fragment.
 */
public class M3 extends Fragment {
    /**
     * Filled from Tabata07Act in onCreateView; ejercicioNext is used only in the spoken prompts
     * for moving forward.
     */
    String ejercicio, desc, video, gif, ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Created near the end of onCreateView; the click handlers only use it once clicked, which
     * happens after the view is returned, so it is set by then.
     */
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of every timer this fragment starts; when true, the timer cancels
     * itself at its next tick, so a pause takes effect within one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which the continue button restarts
     * from; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        ejercicio = Tabata07Act.ejercicio03;
        desc = Tabata07Act.desc03;
        gif = Tabata07Act.gif03;
        video = Tabata07Act.video03;
        ejercicioNext = Tabata07Act.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values as they were when the
        // view was created.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer3 = (ImageView) view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);
        // The height is written in pixels on the existing layout params, and only the ejer3
        // indicator of the shared layout is changed by this fragment.
        ejer3.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // On return, onStart restarts the animation but leaves this flag set, so the
                // countdown stays stopped until continue is pressed.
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
        // Whole seconds per exercise: parseInt throws NumberFormatException unless timeSerie is an
        // integer string, and the progress formula divides by duration * 10, so the value must be
        // positive.
        duration = Integer.parseInt(Tabata07Act.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer starts from the saved remainder; the cancelled one is not reused.
                // For example, a pause at 12480 ms left restarts a 12480 ms countdown.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Integer division shows whole seconds, so 12480 ms reads as 12.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a percentage of the full duration: with duration
                            // 20, 15000 ms left gives 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pause or cancel the timers
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when never saved, so prompts are spoken unless the user
                // has turned them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // The running timer cancels at its next tick, and timeRemaining keeps the value
                // from the last tick before the pause.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels at its next tick and cannot
                // finish on its own after the screen changes.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicio;

                    // The pausa string and the exercise name are joined with no separator added
                    // here.
                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                // Goes back to Tabata07PauseExercise3Fragment, the step before this exercise. The prompt names this same
                // exercise.
                loadFragment(new Tabata07PauseExercise3Fragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The timer is cancelled first so that finishing the countdown cannot load Tabata07PauseExercise4Fragment a
                // second time.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prev = getResources().getString(R.string.pausa);
                    String exercise = ejercicioNext;

                    String text = prev + exercise;
                    ttsManager.initQueue(text);
                }

                loadFragment(new Tabata07PauseExercise4Fragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped 180 degrees, so the falling percentage shrinks toward the opposite
        // end.
        progressBar.setRotation(180);
        // These views must be assigned before the timer below starts, because every tick writes to
        // them.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened: 20 seconds gives 20000 ms, ticking
        // every 100 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pause or cancel the timers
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

        // Runs on every start, including the return from the detail screen, and does not touch the
        // timer flags.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without a spoken prompt.
        isPaused = true;
    }

    /**
     * Runs when a countdown ends without being paused. It resets the bar, plays the whistle and
     * voice prompts if they are enabled, and moves on to Tabata07PauseExercise4Fragment.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle plays unless it has been turned off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String prev = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;

            String text = prev + exercise;
            ttsManager.initQueue(text);
        }

        loadFragment(new Tabata07PauseExercise4Fragment());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is non-null only while the fragment is attached. The new fragment replaces
        // whatever content_main holds, including this one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it at once, so code after a
        // loadFragment call still runs in this fragment.
        fragmentTransaction.commit();
    }
}
