/*
 * Runs the third exercise of the day: it reads its name, description, animation and video from
 * Dia27's static fields, shows the title and demo, and counts down Dia27.timeSerie seconds on a
 * label and a progress bar. Two kinds of timer, the initial one and one per continue press, write
 * the shared timeRemaining and obey the shared isPaused and isCanceled flags. Stopping is
 * cooperative: a handler raises a flag and the timer cancels on its next 100 ms tick. At zero it
 * may whistle and announce the fourth exercise, then puts P4 into content_main; left and right
 * jump to P3 or P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p.P4;

public class M3 extends Fragment {

    /**
     * Filled from Dia27 in onCreateView; ejercicioNext is spoken when moving forward.
     */
    String ejercicio, ejercicioNext, desc, gif, video;

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    /**
     * Seconds per exercise; a non-numeric Dia27.timeSerie makes parseInt throw, and zero makes the
     * progress division throw.
     */
    private int duration;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Any timer stops itself on its next tick while this or isCanceled is set.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the left and right buttons; the continue button clears it.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds recorded by the last unpaused tick, used as the length of the timer
     * continue starts.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio03;
        desc = Dia27.desc03;
        gif = Dia27.gif03;
        video = Dia27.video03;
        ejercicioNext = Dia27.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals so the anonymous listener can pass them as extras to the detail screen.
        final String x = ejercicio;
        final String y = desc;
        final String z = gif;
        final String w = video;

        ImageView ejer3 = view.findViewById(R.id.ejer3);
        ejer3.setImageResource(R.drawable.ic_tool_8);

        // Changed on the params object before the first layout pass, so the new height takes
        // effect without setLayoutParams.
        ViewGroup.LayoutParams params = ejer3.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Viewing details pauses the countdown; nothing resumes it on return.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);

                detail.putExtra("titulo", x);
                detail.putExtra("desc", y);
                detail.putExtra("gif", z);
                detail.putExtra("video", w);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView contin = view.findViewById(R.id.continuar);
        contin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;

                long timerRemaining = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(timerRemaining, 100) {

                    @Override
                    public void onTick(long l) {

                        if (isPaused || isCanceled) {
                            cancel();

                        } else {
                            long millisUntilFinished = l / 1000;
                            textView.setText(String.valueOf(millisUntilFinished));

                            long progress = l / (duration * 10);
                            progressBar.setProgress((int) progress);

                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The "voz" preference, on by default, controls every spoken cue.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(welcome);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(welcome);
                }

                // Setting the flag is what stops the timer, within one 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags keeps the old timer from reaching onCountdownFinish and
                // navigating a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.pausa);
                    ttsManager.initQueue(welcome + ejercicio);
                }

                // Back goes to P3, forward to P4.
                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String welcome = res.getString(R.string.pausa);
                    ttsManager.initQueue(welcome + ejercicioNext);
                }

                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar shrink from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int and widened, e.g. 45 s gives 45000 ms.
        long timerTotal = duration * 1000;
        CountDownTimer timer = new CountDownTimer(timerTotal, 100) {

            @Override
            public void onTick(long l) {

                if (isPaused || isCanceled) {
                    cancel();

                } else {

                    // Whole seconds remaining, truncated: 8700 ms shows 8.
                    long millisUntilFinished = l / 1000;
                    textView.setText(String.valueOf(millisUntilFinished));

                    // Remaining share out of 100: with duration 45, l = 9000 gives 9000 / 450 =
                    // 20.
                    long progress = l / (duration * 10);
                    progressBar.setProgress((int) progress);

                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown waits for continue.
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
        // A hidden fragment must not keep counting or navigate, so onPause raises the pause flag.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The "pito" preference, on by default, gates the whistle.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String welcome = res.getString(R.string.pausa);
            ttsManager.initQueue(welcome + ejercicioNext);
        }

        // Reaching zero always advances to P4, the same target as the right button.
        loadFragment(new P4());
    }

    public void loadFragment(final Fragment fragment) {
        // getActivity() must be non-null, so this runs only while attached; the old fragment is
        // replaced without a back-stack entry.
        final FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
