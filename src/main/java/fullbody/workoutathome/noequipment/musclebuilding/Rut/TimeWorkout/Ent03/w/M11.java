/*
 * Drives the timed screen for exercise 11: it reads the name, description, GIF and video from
 * Time03Act's static fields, counts down Time03Act.timeSerie seconds, and then replaces itself
 * with P12. The timers, the buttons and onPause coordinate through isPaused, isCanceled and
 * timeRemaining. Setting either flag makes the running timer cancel itself on its next tick, and
 * continue starts a new timer from the saved remainder. Spoken prompts depend on the "voz"
 * preference and the end whistle on "pito"; both default to true in default SharedPreferences.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent03.p.P12;

public class M11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise length in seconds from Time03Act.timeSerie; it sets the first timer's span and the
     * divisor for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Read on every tick, because the code keeps no handle to a timer; a set flag stops the count
     * within about one 100 ms tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by a tick, which continue uses as the span of its new
     * timer.
     */
    private long timeRemaining = 0;


    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Index 11 is the exercise shown here, and ejercicio12 is the next one, spoken on finish
        // or when skipping forward.
        ejercicio = Time03Act.ejercicio11;
        desc = Time03Act.desc11;
        gif = Time03Act.gif11;
        video = Time03Act.video11;
        ejercicioNext = Time03Act.ejercicio12;

        final TextView ejercicioName = (TextView) view.findViewById(R.id.titulo);
        ejercicioName.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these copies, so the extras sent to DetailActCls match the
        // values read above.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView ejer = (ImageView)view.findViewById(R.id.ejer11);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Marks row icon ejer11 with ic_tool_8 and a 100-pixel layout height.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View view) {
            gifImageView.stopAnimation();
            // Setting isPaused here stops the countdown while the detail activity is open; it
            // stays stopped until continue.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v);
            startActivity(intent);
        }});

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as a positive integer: non-numeric text throws, and 0 makes duration * 10 a
        // zero divisor in the tick code.
        duration = Integer.parseInt(Time03Act.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;
            // A new timer picks up from timeRemaining, for example 8300 ms left becomes an 8.3 s
            // countdown, while the paused one has already cancelled itself.
            new CountDownTimer(timeRemaining, 100) {
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel();
                    } else {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Scales the remaining time to 100..0: with duration 45, 22500 ms left
                        // gives 22500 / 450 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }
                }
                public void onFinish() {
                    onCountdownFinish();
                }
            }.start();
            if (sharedPref.getBoolean("voz", true)) {
                String soloDescripcion4 = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(soloDescripcion4);
            }
        }});

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String soloDescripcion4 = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(soloDescripcion4);
            }
            // Stops the count by flag only; timeRemaining is left as the last tick wrote it.
            isPaused = true;
        }});

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            // The flags go up before the replace so the pending timer cancels itself instead of
            // finishing and loading P12 on its own.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nameChallenge2 = getResources().getString(R.string.pausa);
                String sn_categoria_vaciar = ejercicio;
                ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
            }
            loadFragment(new P11());
        }});

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() { @Override public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String nameChallenge2 = getResources().getString(R.string.pausa);
                String sn_categoria_vaciar = ejercicioNext;
                ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
            }
            loadFragment(new P12());
        }});

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotation makes the shrinking progress empty toward the other end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Built after the click listeners exist; they reach it only on a click, once this method
        // has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts the full countdown, duration * 1000 ms (for example 45000), ticking every 100 ms;
        // progressBar and textView are already assigned, as each tick updates them.
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division floors the display: 44999 ms shows "44".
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


    @Override public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Backgrounding or covering the screen pauses the count; onStart only resumes the GIF
        // animation, not the timer.
        isPaused = true;
    }


    private void onCountdownFinish() {
        // Clears whatever small value the final tick left on the bar.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            // The spoken text is R.string.pausa joined directly to the next exercise's name.
            String nameChallenge2 = getResources().getString(R.string.pausa);
            String sn_categoria_vaciar = ejercicioNext;
            ttsManager.initQueue(nameChallenge2 + sn_categoria_vaciar);
        }
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() requires an attached fragment; with no addToBackStack, Back will not come
        // back to this screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
