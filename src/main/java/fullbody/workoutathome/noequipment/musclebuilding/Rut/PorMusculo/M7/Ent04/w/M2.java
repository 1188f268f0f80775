/*
 * Runs one timed exercise from the M7_4Activity list as a fragment. It reads the second exercise's
 * name, description, animation and video from static fields of that activity, shows the animation,
 * and starts a countdown of timeSerie seconds as soon as the view is built. Each timer tick checks
 * the shared isPaused and isCanceled flags and cancels itself when either is set. Otherwise the
 * tick updates the seconds label, the progress bar and timeRemaining. The continue button starts a
 * fresh timer from timeRemaining, so pausing and resuming form a chain of timers over that one
 * value. Moving to another screen, by a side button or by the timer ending, goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.pause.ExercisePauseFragment22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.pause.ExercisePauseFragment3;

/**
 * Exercise screen for the second entry of M7_4Activity. It runs a countdown of timeSerie seconds,
 * then moves on to ExercisePauseFragment3. The left button reopens ExercisePauseFragment22 and the right button skips ahead to ExercisePauseFragment3.
 */
public class M2 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds of one set, parsed from M7_4Activity.timeSerie. It is also the base of the
     * divisor that turns remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause button, the info panel, both side buttons and onPause, and cleared only by
     * the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set only by the side buttons. The continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused. It stays 0 until such a tick
     * happens, so pressing continue before any tick passes 0 to the new timer.
     */
    private long timeRemaining = 0;
    String ejercicioNext;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The static fields are read once here, so assigning new values to them in the activity
        // later does not change what this screen shows.
        ejercicio = M7_4Activity.ejercicio02;
        desc = M7_4Activity.desc02;
        gif = M7_4Activity.gif02;
        video = M7_4Activity.video02;
        ejercicioNext = M7_4Activity.ejercicio03;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener below captures these local copies, which are effectively final, as an
        // anonymous class requires of the locals it uses.
        String titu= ejercicio;
        String des =desc;
        String g = gif;
        String v = video;
        ImageView imageView = (ImageView) view.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams height is in pixels. Changing the params object before the view is first
        // laid out is enough for the new height to take effect.
        layoutParams.height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Coming back does not resume it,
                // because only the continue button clears the flag.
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

        // Throws NumberFormatException if timeSerie is not a whole number. The value must also be
        // nonzero, because every tick divides by duration * 10.
        duration = Integer.parseInt(M7_4Activity.timeSerie);
        ImageView buttonWeiter = view.findViewById(R.id.continuar);
        buttonWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved remaining time rather than from duration. Any earlier
                // timer cancels itself on its next tick once a flag has been set.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: with duration 30 the divisor is 300, so 30000 ms left gives
                            // 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Scale to a 100-step progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView buttonPausa = view.findViewById(R.id.pausa);
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The running timer is not cancelled here directly. It sees this flag on its next
                // tick and stops itself there.
                isPaused = true;

            }
        });

        // The left button goes back to ExercisePauseFragment22, the screen paired with this exercise. Both flags are
        // set first so the running timer stops and cannot also trigger onCountdownFinish.
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the current timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPause = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(ejercicioPause);
                }
                // Load the new fragment
                loadFragment(new ExercisePauseFragment22());
            }
        });

        // The right button skips straight to ExercisePauseFragment3 and announces the next exercise. It has the same
        // effect as the countdown finishing, minus the whistle.
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the current timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPause = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(ejercicioPause);
                }
                // Load the new fragment
                loadFragment(new ExercisePauseFragment3());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar reversed, so it empties toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached. This is fine, because the listeners only use
        // it on a click, after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last, after progressBar and textView are assigned, because onTick writes to
        // both.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Scale to a 100-step progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // The animation restarts whenever the fragment becomes visible, but a countdown paused by
        // onPause stays paused until continue is pressed.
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
        isPaused = true; // Stop the CountDownTimer when the fragment is paused
    }


    /**
     * Runs when a timer ends without being stopped. It empties the bar, plays the whistle unless
     * "pito" is false, announces the next exercise, and opens ExercisePauseFragment3.
     */
    private void onCountdownFinish() {

        // The last tick may have left a small value on the bar, so it is set to 0 explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String ejercicioPause = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(ejercicioPause);
        }
        // Load the new fragment
        loadFragment(new ExercisePauseFragment3());

    }


    /**
     * Replaces whatever occupies content_main with the given fragment without adding a back stack
     * entry, so the back key does not return to this screen. The commit schedules the change
     * rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }




}
