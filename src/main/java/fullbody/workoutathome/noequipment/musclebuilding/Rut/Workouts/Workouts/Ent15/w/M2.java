/*
 * Runs a timed screen for one exercise, reading its data from Ent15Activity's ...02 static fields
 * and the next exercise's name from ejercicio03. A countdown of timeSerie seconds, started in
 * onCreateView, refreshes a seconds label and a flipped progress bar about every 100 ms and saves
 * the time left in timeRemaining. Pause, info, left, right and onPause stop it only through the
 * isPaused and isCanceled flags, which each timer checks on every tick; continue starts a new
 * timer from timeRemaining. Left goes to P2 and speaks this exercise's name. Right and the natural
 * end both go to P3 and speak the next name, with a whistle at the end if "pito" allows it.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p.P3;

public class M2 extends Fragment {

    /**
     * ejercicioNext holds the following exercise's name and is used only in spoken cues; the other
     * four come from Ent15Activity's ...02 statics and are passed on to DetailActCls.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    /**
     * Built in onCreateView after the click listeners are registered; clicks can only happen after
     * the view is shown, so it already exists when they use it.
     */
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, both arrows and onPause; a running timer's onTick checks it and calls
     * cancel() when it is set.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick while the timer runs and read by continue; it is 0 before the first
     * tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The statics must be set before this fragment is created; they are read once here and not
        // watched afterwards.
        ejercicio = Ent15Activity.ejercicio02;
        desc = Ent15Activity.desc02;
        gif = Ent15Activity.gif02;
        video = Ent15Activity.video02;
        ejercicioNext = Ent15Activity.ejercicio03;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v1 = video;

        ImageView imageView = v.findViewById(R.id.ejer2);
        imageView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Height of 100 pixels, written into the existing params object before the first layout.
        params.height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Leaving for the detail activity pauses the countdown; it stays paused after
                // returning until continue is pressed.
                isPaused = true;
                Intent nextScreen = new Intent(getContext(), DetailActCls.class);
                nextScreen.putExtra("titulo", titu);
                nextScreen.putExtra("desc", des);
                nextScreen.putExtra("gif", g);
                nextScreen.putExtra("video", v1);
                startActivity(nextScreen);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-numeric timeSerie; the value must be
        // above zero, because duration * 10 divides the remaining milliseconds.
        duration = Integer.parseInt(Ent15Activity.timeSerie);


        ImageView continuarBtn = v.findViewById(R.id.continuar);
        continuarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last tick's stored value rather than the full duration.
                long timeInMilliseconds = timeRemaining;
                new CountDownTimer(timeInMilliseconds, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Example: duration 45 gives a divisor of 450, so 9000 ms left shows
                            // 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The cue is spoken unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
            }
        });

        ImageView pausar = v.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
                isPaused = true;
            }
        });

        ImageView izquierda = v.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags makes the running timer cancel, so its onFinish cannot also
                // load P3 after this fragment has been swapped out.
                isPaused = true;
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String word = getResources().getString(R.string.pausa);
                        String pausa = ejercicio;
                        // The spoken text is the pausa string joined directly to this exercise's
                        // name.
                        ttsManager.initQueue(word + pausa);
                    }


                loadFragment(new P2());
            }
        });

        ImageView derecha = v.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Cancels the countdown for the same reason as the left button before skipping
                // ahead to P3.
                isPaused = true;
                isCanceled = true;

                    if (sharedPref.getBoolean("voz", true)) {
                        String word = getResources().getString(R.string.pausa);
                        String pausa =ejercicioNext;
                        // Announces the next exercise's name, the same phrase onCountdownFinish
                        // speaks.
                        ttsManager.initQueue(word + pausa);
                    }


                loadFragment(new P3());
            }
        });

        // These views must be set before the first timer starts, because onTick updates them.
        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar so it empties toward the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: duration 20 gives a 20000 ms countdown with 100 ms ticks.
        long timeInMilliseconds = duration * 1000;

        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // The timer stops when the fragment pauses; onStart restarts only the GIF animation, not
        // the countdown.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish; unlike the right button it may whistle first, and it
     * leaves the timer label as the last tick set it before moving to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String word = getResources().getString(R.string.pausa);
            String pausa =ejercicioNext;
            ttsManager.initQueue(word + pausa);
        }
        loadFragment(new P3());
    }


    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Needs an attached fragment so that getActivity() is non-null; commit() throws
        // IllegalStateException once the activity has saved its state.
        androidx.fragment.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
