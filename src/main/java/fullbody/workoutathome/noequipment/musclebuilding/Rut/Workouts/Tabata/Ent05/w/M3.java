/*
 * Runs the timed work interval for the third exercise of the Tabata05Act routine. It reads that
 * exercise's name, description, animation and video, plus the next exercise's name, from the
 * activity's static fields. A CountDownTimer ticking every 100 ms updates the seconds label and
 * the progress bar. Any tick that finds isPaused or isCanceled set cancels its own timer, which is
 * how the buttons stop it. Pausing keeps the last remaining time in timeRemaining so the continue
 * button can start a new timer from there. When time runs out, or an arrow is tapped, the fragment
 * replaces itself with P3 or P4 and can speak a cue first.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.Tabata05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent05.p.P4;

public class M3 extends Fragment {
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    String ejercicio, ejercicioNext, desc, gif, video;
    private GifImageView gifImageView;
    /**
     * Set by pause, info, onPause and both arrows; the running timer only notices it on its next
     * tick, so stopping lags by up to 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, which leave this screen; the continue button clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Holds the millisUntilFinished of the latest active tick, so it can trail the true remaining
     * time by up to one 100 ms interval.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata, container, false);

        // These static fields must already be filled when the view is created; index 03 is the
        // exercise shown here and 04 is the one named as next.
        ejercicio = Tabata05Act.ejercicio03;
        desc = Tabata05Act.desc03;
        gif = Tabata05Act.gif03;
        video = Tabata05Act.video03;
        ejercicioNext = Tabata05Act.ejercicio04;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        String title1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;

        // Highlights the third step indicator with ic_tool_8; the height of 100 is in pixels, as
        // LayoutParams sizes are.
        ImageView imgEjer = view.findViewById(R.id.ejer3);
        imgEjer.setImageResource(R.drawable.ic_tool_8);
        imgEjer.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays stopped until
                // continue is tapped.
                isPaused = true;
                Intent mainIntent = new Intent(getContext(), DetailActCls.class);
                mainIntent.putExtra("titulo", title1);
                mainIntent.putExtra("desc", desc1);
                mainIntent.putExtra("gif", gif1);
                mainIntent.putExtra("video", video1);
                startActivity(mainIntent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the interval length in seconds, since it is multiplied by 1000 below; a
        // non-numeric value makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Tabata05Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the time saved by the last active tick rather than from the full
                // duration.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: with duration 20, 15000 ms
                            // left gives 15000 / 200 = 75, and the first tick near 20000 ms gives
                            // 100.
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

                // Every spoken cue is gated by the "voz" preference, which counts as on when it
                // has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Only the flag is set here; the timer stops on its next tick, leaving
                // timeRemaining at that tick's value for continue.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Both flags are raised before the screen is swapped so this fragment's timer
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejercicioleft = ejercicio;
                    // Going back speaks the current exercise's name, whereas the right arrow and
                    // the end of the countdown speak ejercicioNext.
                    ttsManager.initQueue(text+ejercicioleft);
                }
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
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar, whose value falls from 100 toward 0, is drawn flipped.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // The speech manager, bar and label are set before the first timer starts because its
        // ticks and onCountdownFinish use them; listeners read these fields only when tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first run covers the whole interval: duration 20 gives 20000 ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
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


        return view;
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
        // Leaving the foreground also halts the countdown, and no onResume clears the flag, so
        // only continue restarts it.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // The whistle is gated by the "pito" preference, on by default.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String ejercicioTex = ejercicioNext;
            ttsManager.initQueue(text+ejercicioTex);
        }
        // The end of the countdown moves to P4, the same destination as the right arrow.
        loadFragment(new P4());
    }


    /**
     * Replaces whatever fills the activity's content_main container; getActivity() requires the
     * fragment to be attached, and commit() applies the change asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
