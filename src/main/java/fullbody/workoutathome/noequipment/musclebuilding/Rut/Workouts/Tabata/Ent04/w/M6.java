/*
 * Runs one timed series of a Tabata circuit. onCreateView reads the sixth exercise's name,
 * description, gif and video, plus the series length, from static fields of Tabata04Act. It fills
 * the shared layout and starts a countdown at once. Pause, the info panel and onPause only raise
 * isPaused; the live timer sees the flag on its next 100 ms tick, cancels itself and keeps the
 * last remaining milliseconds in timeRemaining. Continue starts a fresh timer from that remainder.
 * Left, right and the natural end all leave by replacing this fragment in content_main, with
 * spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.Tabata04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent04.p.P7;

/**
 * Workout screen for the sixth exercise. At the end of the series it whistles, announces exercise
 * 07 and replaces itself with P7.
 */
public class M6 extends Fragment {

    /**
     * Started in onStart and stopped in onStop, onPause, pause and info, so the gif moves only
     * while the screen is shown and not paused by the user.
     */
    private GifImageView gifImageView;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Series length in whole seconds, parsed from Tabata04Act.timeSerie. It sets both the start of
     * the first countdown and the divisor used for progress.
     */
    private int duration;
    String ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Every timer reads this on each tick, and true makes that timer cancel itself. Pause, info,
     * onPause, left and right set it; only continue clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving by left or right, so a timer still ticking cancels itself instead of
     * writing to the views of a replaced fragment.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished seen by a running tick, and continue resumes from it. It
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // Obtener los datos de Tabata04Act
        ejercicio = Tabata04Act.ejercicio06;
        desc = Tabata04Act.desc06;
        gif = Tabata04Act.gif06;
        video = Tabata04Act.video06;
        ejercicioNext = Tabata04Act.ejercicio07;

        // Actualizar los elementos de la interfaz de usuario
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView; onStart then starts its animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);



        // Final copies captured by the info listener; they hold the values read above at the time
        // the view was built.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView ivejercicio = view.findViewById(R.id.ejer6);
        ivejercicio.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in raw pixels, not dp, so 100 gives a different visible size on
        // screens of different density.
        ivejercicio.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v1) {
                // Opening the detail screen pauses the series, and onPause sets isPaused again. On
                // return, only continue resumes the countdown.
                gifImageView.stopAnimation();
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
        // parseInt throws NumberFormatException if timeSerie is not a plain integer string such as
        // "20"; no fallback is applied.
        duration = Integer.parseInt(Tabata04Act.timeSerie);

        // continuar

        ImageView bcont = view.findViewById(R.id.continuar);
        bcont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are cleared before the new timer starts, so its first tick passes the
                // check instead of cancelling at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining;
                // Each continue starts a new timer. With a remainder of 0, it ends right away and
                // goes to P7.
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percent of the series left. With duration 20 the
                            // divisor is 200, so 15000 ms left gives 75 and 500 ms gives 2;
                            // integer division truncates.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();


                // Spoken continue cue, queued only when the voz preference is on; a missing
                // preference counts as on.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }
            }

        });


        // pause

        ImageView bPause = view.findViewById(R.id.pausa);
        bPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The gif stops at once, but the countdown stops only at the timer's next tick, up
                // to 100 ms later, and timeRemaining keeps that tick's value.
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

        ImageView imageViewLeft = view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are raised before the transaction, so the old timer cancels itself on
                // its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The exercise name is appended directly to the pausa string, so any spacing
                    // between them must come from that resource.
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Left returns to P6, the pause before this exercise, and repeats its name.
                Fragment pauseFragment = new P6();
                loadFragment(pauseFragment);

            }
        });

        ImageView imageViewRight = view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Same cancel flags as left, but the spoken cue names the following exercise
                // instead of this one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }


                // Right jumps to P7, like a finished countdown.
                Fragment pauseFragment = new P7();
                loadFragment(pauseFragment);

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar fill from the opposite end, so the falling
        // progress drains the other way.
        progressBar.setRotation(180);

        // progressBar and textView are assigned before the first timer starts, because every tick
        // writes to both.
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached. They use it only on a click or at the end of a
        // countdown, both of which come after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Series length in milliseconds: duration 20 gives 20000, counted down in 100 ms ticks.
        long millisInFuture = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Counting starts as soon as the view is built, before onStart starts the gif.
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs each time the fragment becomes visible again, including after the detail activity
        // closes.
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
        // Leaving the screen pauses the series, and nothing here resumes it except the continue
        // button.
        isPaused = true;
    }

    private void onCountdownFinish() {

        // Forces the bar empty, since the last tick may have left a value above 0.
        progressBar.setProgress(0);

        // Whistles only when the pito preference is on; a missing preference counts as on.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }

        // A natural end leads to P7, the same screen the right button opens.
        Fragment pauseFragment = new P7();
        loadFragment(pauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // replace adds no back-stack entry, so back does not return here.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
