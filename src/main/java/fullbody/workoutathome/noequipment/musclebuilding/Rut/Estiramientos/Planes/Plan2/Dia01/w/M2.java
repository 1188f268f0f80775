/*
 * Runs the timed screen for exercise 2. It loads the exercise's title, description, GIF and video
 * from static Dia01 fields, shows the animation, and counts down Dia01.timeSerie seconds on a
 * label and a reversed progress bar. Pause, continue, detail, back and forward all coordinate
 * through isPaused, isCanceled and timeRemaining. The running timer cancels itself on the first
 * tick that sees a flag set, and continue starts a new timer from timeRemaining. The countdown
 * ending and the forward button both lead to ExercisePauseFragment3, while back loads P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.pause.ExercisePauseFragment3;

/**
 * Timed screen for exercise 2; left goes back to P2, right and finishing go on to
 * ExercisePauseFragment3.
 */
public class M2 extends Fragment {


    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Whole seconds from Dia01.timeSerie. It sets both the first timer's length and the progress
     * divisor.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * isPaused makes the live timer stop at its next tick. isCanceled marks navigation away. Only
     * continue resets them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last live tick, used as the length of the timer that continue
     * creates. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio;
    /**
     * Name of exercise 3. It is spoken when moving forward, whether by the button or by the
     * countdown ending.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The static Dia01 fields must be filled before this view is created, since they are read
        // only here.
        ejercicio = Dia01.ejercicio02;
        desc = Dia01.desc02;
        gif = Dia01.gif02;
        video = Dia01.video02;
        ejercicioNext = Dia01.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The detail click sends these captured finals rather than reading the fields at click
        // time.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView info = view.findViewById(R.id.ejer2);
        info.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = info.getLayoutParams();
        // Editing the existing LayoutParams before layout is enough to make the icon 100 pixels
        // tall.
        params.height = 100;

        LinearLayout vervideo = view.findViewById(R.id.info);
        vervideo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                // The detail screen stops the animation and pauses the countdown, which then waits
                // for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException when timeSerie does not parse as an int.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // resume from the time left when the previous timer stopped
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {
                    // Once paused, the previous timer has cancelled itself, so this new timer
                    // alone updates the label, bar and timeRemaining.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The progress value is the percentage remaining. For duration 20 the
                            // divisor is 200: 20000 ms gives 100, 5000 ms gives 25, and under 200
                            // ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer cancels itself the tick after a flag is set, so a paused
                            // or cancelled run never calls onCountdownFinish.
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                cdt.start();

                // The "voz" setting defaults to true, so the prompt plays unless voice was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio02Weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio02Weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // timeRemaining keeps its last tick's value, so continue resumes within one tick
                // interval.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio02Pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio02Pause);
                }
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags stop the live timer before P2 is loaded, so its finish cannot later
                // load ExercisePauseFragment3.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio02 = ejercicio;
                    // The current exercise's name is appended directly to the pause text.
                    ttsManager.initQueue(pausa + ejercicio02);
                }
                loadFragment(new P2());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Same as left: the timer must stop before moving on, or its finish would load
                // ExercisePauseFragment3
                // a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Moving forward announces the next exercise, the same prompt the countdown's
                    // end gives.
                    String ejercicio03 = ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicio03);
                }
                loadFragment(new ExercisePauseFragment3());

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain toward the other end as progress drops from
        // 100.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The TTS manager is created before the first timer and before any click handler can run,
        // because both use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The first timer runs the full duration in milliseconds.
        CountDownTimer cdt = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };
        cdt.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused stays set from onPause, so the countdown
        // waits for continue after the fragment returns.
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
        // Leaving the foreground pauses the countdown at its next tick.
        isPaused = true;
    }

    /**
     * Plays the whistle and announces the next exercise, then moves to its intro screen
     * ExercisePauseFragment3.
     */
    private void onCountdownFinish() {

        // Only the bar is cleared. The seconds label keeps its last value, since the fragment is
        // replaced right after.
        progressBar.setProgress(0);

        // The whistle ("pito") is on by default when the setting is absent.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        loadFragment(new ExercisePauseFragment3());
    }

    public void loadFragment(Fragment fragment) {
        // Works only while the fragment is attached, because getActivity() must not be null. The
        // replacement in content_main is not put on the back stack.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
