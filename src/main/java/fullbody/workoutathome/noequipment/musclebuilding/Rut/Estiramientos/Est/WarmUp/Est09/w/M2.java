/*
 * Runs one timed step of a warm-up sequence, showing the second exercise's title and GIF from the
 * WaEnt09 fields and counting down WaEnt09.timeSerie seconds on a text timer and a progress bar.
 * When the countdown ends it plays a whistle, speaks the next exercise and swaps in P3. The play,
 * pause, info, left and right buttons share isPaused, isCanceled and timeRemaining with the
 * timers. Setting a flag makes the running timer cancel itself on its next tick, and play starts a
 * fresh timer from the saved remaining time. Voice and whistle cues depend on the voz and pito
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.WaEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est09.p.P3;

public class M2 extends Fragment {

    /**
     * Rotated in onCreateView; its value is the remaining share of the countdown.
     */
    private ProgressBar progressBar;

    /**
     * Exercise length in seconds; it is also the base of the progress divisor.
     */
    private int duration;

    /**
     * Created only near the end of onCreateView, so every speaking handler and onCountdownFinish
     * depends on that having run.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, navigation and onPause; each timer checks it on every tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;

    /**
     * Set only by the left and right buttons, together with isPaused; play clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran; play restarts the countdown from here.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String desc;
    String gif;
    String video;

    private TextView textView;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Spoken by the right button and when the countdown ends.
     */
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Entry 02 of the shared WaEnt09 fields is read each time the view is created.
        ejercicio = WaEnt09.ejercicio02;
        desc = WaEnt09.desc02;
        gif = WaEnt09.gif02;
        video = WaEnt09.video02;

        ejercicioNext = WaEnt09.ejercicio03;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Load the gif using Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies that the info click handler captures.
        final String exercise = ejercicio;
        final String description = desc;
        final String image = gif;
        final String videoURL = video;

        ImageView ejercicioTool = rootView.findViewById(R.id.ejer2);
        int imageResourceId;
        imageResourceId = R.drawable.ic_tool_8;
        ejercicioTool.setImageResource(imageResourceId);

        // Height in raw pixels
        ViewGroup.LayoutParams layoutParamsE = ejercicioTool.getLayoutParams();
        // The height is in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        layoutParamsE.height = 100;

        // Info pauses the exercise and opens DetailActCls with the extras titulo, desc, gif and
        // video.
        LinearLayout shareBtn = rootView.findViewById(R.id.info);
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown cancels on its next tick while the detail screen is open; play
                // resumes it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", exercise);
                intent.putExtra("desc", description);
                intent.putExtra("gif", image);
                intent.putExtra("video", videoURL);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer, and this happens
        // before any timer starts.
        duration = Integer.parseInt(WaEnt09.timeSerie);

        ImageView btnPlay = rootView.findViewById(R.id.continuar);
        btnPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The remaining time saved by the last tick of the previous timer.
                long timeRemainingPlay = timeRemaining;

                new CountDownTimer(timeRemainingPlay, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Stops this timer from inside its own tick, because no reference to it is
                        // kept anywhere else.
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Whole seconds, truncated: 14999 ms shows 14.
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // duration*10 is one percent of the total in milliseconds; with duration
                        // 30, 15000 / 300 gives 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);

                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when voz is on or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView btnPause = rootView.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

                // The active timer cancels at its next tick and leaves timeRemaining at its last
                // value.
                isPaused = true;
            }
        });

        // botones next y previous
        ImageView leftF = rootView.findViewById(R.id.left);
        // Left stops any timer, announces the current exercise after the pausa text, and replaces
        // this fragment with P2.
        leftF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops before the replacement starts its
                // own.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicio;
                    ttsManager.initQueue(pausa + ex);
                }

                loadFragment(new P2());
            }
        });

        ImageView rightF = rootView.findViewById(R.id.right);
        // Right announces the next exercise and loads P3, the same screen the finished countdown
        // leads to.
        rightF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ex = ejercicioNext;
                    ttsManager.initQueue(pausa + ex);
                }

                loadFragment(new P3());
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated so that the bar drains from the opposite edge as the progress falls.
        progressBar.setRotation(180); // Rotate 180 degrees
        textView = rootView.findViewById(R.id.timer);

        // Must exist before any timer finishes or any speaking button is pressed.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 30 becomes 30000.
        long totalDurationMillis = duration * 1000;

        // The first countdown starts as soon as the view is built, with the same tick logic as
        // play.
        new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);

                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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

    /**
     * Leaving the foreground also pauses the countdown, so the user must press play to resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the animation when the fragment is paused
        gifImageView.stopAnimation();
        isPaused = true;
    }
    /**
     * Called by either timer when it runs out. It resets the bar, whistles if pito is on, speaks
     * the next exercise if voz is on, then moves to P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ex = ejercicioNext;
            ttsManager.initQueue(pausa + ex);
        }

        loadFragment(new P3());
    }

    // load fragment
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once, and getActivity is null
        // if the fragment is detached.
        fragmentTransaction.commit(); // save the changes
    }
}
