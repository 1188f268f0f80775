/*
 * Runs the timed screen for the second exercise of Dia11: it reads the exercise's name,
 * description, gif and video from Dia11's static fields and counts down Dia11.timeSerie seconds.
 * Each CountDownTimer tick updates the timer text, the progress bar and timeRemaining while
 * isPaused and isCanceled are both false. Once either flag is set, the next tick cancels that
 * timer. Pause, info and onPause set isPaused, and continue starts a fresh timer from
 * timeRemaining. Finishing or skipping replaces the screen with P3, while back replaces it with
 * P2; each step can be announced by speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P3;

public class M2 extends Fragment {

    private GifImageView gifImageView;

    private TextView textView;

    private ProgressBar progressBar;

    private SharedPreferences sharedPref;

    /**
     * Length of one run in whole seconds, parsed from Dia11.timeSerie. It is also the base of the
     * progress divisor, so it must be above zero.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, back, skip and onPause, and cleared only by continue. A running timer
     * reads it on every tick and cancels itself when it is true.
     */
    private boolean isPaused = false;

    /**
     * Set only by back and skip, just before this fragment is replaced. The running timer then
     * cancels itself on its next tick.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran with both flags clear. Continue uses it as
     * the length of the new timer, so the count resumes where the display stopped. It is 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read again from Dia11 on every view creation. ejercicioNext is the name announced when
        // moving on to P3.
        ejercicio = Dia11.ejercicio02;
        desc = Dia11.desc02;
        gif = Dia11.gif02;
        video = Dia11.video02;
        ejercicioNext = Dia11.ejercicio03;

        TextView textView1 = root.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);

        // Glide loads the gif into the GifImageView. Its animation is then started and stopped by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // Effectively-final copies so the info listener can pass these values as extras. They hold
        // the values as of view creation.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = root.findViewById(R.id.ejer2);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        // Only the ejer2 slot of the shared layout gets ic_tool_8 and a 100 px height. M3 and M4
        // do the same for ejer3 and ejer4.
        layoutParams.height = 100; // Set the desired height in pixels

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the count as well as the animation, so the user
                // returns to a stopped timer and must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent activity2Intent = new Intent(getContext(), DetailActCls.class);
                activity2Intent.putExtra("titulo", titu);
                activity2Intent.putExtra("desc", des);
                activity2Intent.putExtra("gif", g);
                activity2Intent.putExtra("video", v);
                startActivity(activity2Intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer; "30"
        // gives 30 seconds.
        String timeLaunch = Dia11.timeSerie;

        // duration in seconds
        duration = Integer.parseInt(timeLaunch);

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // resume the countdown
                long timeLeftInMillis = timeRemaining;
                // A new timer is built on every press, and the paused one cancels itself on the
                // first tick that sees a flag set. With timeRemaining at 12 400 it runs for the
                // remaining 12.4 s, not the full duration.
                new CountDownTimer(timeLeftInMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share from 0 to 100: with duration 30, 15 000 ms left
                            // gives 15 000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

                }.start();

                // "voz" defaults to true when the key was never stored, so speech is on unless
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }

        });


        ImageView pause = root.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Only the flag is set here; the timer stops on its next tick, and timeRemaining
                // keeps the last value shown.
                isPaused = true;
            }
        });


        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Back announces this exercise's own name, while skip and finish announce
                    // ejercicioNext.
                    String msg2 = ejercicio;
                    ttsManager.initQueue(msg + msg2);
                }
                Fragment fragment = new P2();
                loadFragment(fragment);
            }

        });

        ImageView skip = root.findViewById(R.id.right);
        skip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String msg2 = ejercicioNext;
                    ttsManager.initQueue(msg + msg2);
                }
                Fragment fragment = new P3();
                loadFragment(fragment);
            }

        });

        progressBar = root.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it fill from the opposite end as the progress value
        // shrinks.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // Created after the listeners that use it, which is fine because they only read the field
        // when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first run covers the full time: duration 30 gives 30 000 ms.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 14 999 ms shows as 14.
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
                onCountdownFinish();
            }

        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts only the animation, so a count paused by onPause stays paused until
        // continue is pressed.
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
        isPaused = true;
    }

    /**
     * Ends the exercise. It empties the bar, plays the whistle if "pito" is true (default true),
     * announces the next exercise if "voz" is true, then moves to P3 as skip does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String msg2 = ejercicioNext;
            ttsManager.initQueue(msg + msg2);
        }

        Fragment fragment = new P3();
        loadFragment(fragment);
    }



    /**
     * Puts the given fragment in content_main in place of this one. getActivity() must be
     * non-null, meaning the fragment is still attached, and commit() throws IllegalStateException
     * once the activity has saved its state.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
