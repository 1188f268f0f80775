/*
 * Runs one timed exercise screen for the exercise stored as ejercicio13 in M3_5Activity. It copies
 * that exercise's name, description, animation and video from static fields on M3_5Activity, plays
 * the animation, and counts down timeSerie seconds on a timer text and a progress bar. Every timer
 * tick checks the shared isPaused and isCanceled flags, so the pause, info and navigation controls
 * and onPause stop the count just by setting flags. Continuar builds a new timer from
 * timeRemaining. When the count ends, or on back or forward, optional whistle and speech cues play
 * and loadFragment swaps in P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.M3_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P14;

public class M13 extends Fragment {

    /**
     * Copied from M3_5Activity in onCreateView; ejercicioNext is used only in the spoken cue when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Assigned and initialised near the end of onCreateView; the click handlers that use it can
     * only fire after onCreateView has returned.
     */
    private TTSManager ttsManager = null;


    /**
     * Both flags are read on every tick of whichever timer is running, and either one being true
     * makes that tick cancel its own timer. Only continuar sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check. It starts at 0 and is the
     * length continuar gives to the resumed timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Read once per view creation, so the screen only sees later changes to these static
        // fields when it is rebuilt.
        ejercicio = M3_5Activity.ejercicio13;
        desc = M3_5Activity.desc13;
        gif = M3_5Activity.gif13;
        video = M3_5Activity.video13;
        ejercicioNext = M3_5Activity.ejercicio14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        String title = ejercicio;
        titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif source into the GifImageView; onStart and onStop then start and stop
        // the animation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        ImageView ejer13 = (ImageView) view.findViewById(R.id.ejer13);
        ejer13.setImageResource(R.drawable.ic_tool_8);
        // The returned LayoutParams object is changed in place before the view is attached, so the
        // 100 px height applies at the first layout.
        ViewGroup.LayoutParams imgload = ejer13.getLayoutParams();
        imgload.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        // Local copies are taken when the view is created and captured by the listener below.
        String video1 = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set here. The running timer cancels on its next tick, and
                // timeRemaining keeps the value that continuar resumes from after the user returns
                // from DetailActCls.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titulo1);
                detail.putExtra("desc", desc1);
                detail.putExtra("gif", gif1);
                detail.putExtra("video", video1);
                startActivity(detail);

            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a whole number. duration is in
        // seconds and also scales the progress bar in both timers.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the previous one cancelled itself when it saw the
                // flags. This one runs only for the time the last live tick recorded.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the countdown value and progressBar progress
                            int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                            textView.setText(String.valueOf(countdownValue));
                            // This uses the same 0-to-100 scaling as the initial timer below.
                            int progress = (int) (millisUntilFinished / (duration*10));  // Inverse progress
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancel the timer if paused or canceled
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Countdown finished
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // "voz" defaults to true when it was never stored, so speech stays on unless it
                // has been switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ForTTS);
                }
            }

        });

        // PAUSE ////////////////////////////////////////////////////////////////////////
        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ForTTS);
                }
                // The running timer keeps its tick loop until its next tick sees this flag and
                // cancels.
                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled is set as well as isPaused, so the current timer stops updating the
                // views before P13 replaces this screen.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.pausa);
                    String tempEj = ejercicio;
                    // The pausa string and the current exercise name are joined with no separator
                    // added here.
                    ttsManager.initQueue(ForTTS + tempEj);
                }
                // Fragment change
                loadFragment(new P13());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop this screen's timer before P14 takes its place, the same way the
                // back button does.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.pausa);
                    String tempEj = ejercicioNext;
                    ttsManager.initQueue(ForTTS + tempEj);
                }
                // Fragment change
                loadFragment(new P14());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The bar is rotated 180 degrees, so as progress falls the fill shrinks toward the
        // opposite edge.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS integration /////////////////////////////////////////////////////////////////
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: for example, timeSerie "30" gives 30000.
        long durationInMillis = duration * 1000;

        // Starts counting as soon as the view is created and ticks every 100 ms. It follows the
        // same flag rules as the timer that continuar builds.
        CountDownTimer initialCountDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown value and progressBar progress
                    int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                    // Integer division truncates, so 29950 ms shows 29.
                    textView.setText(String.valueOf(countdownValue));
                    // With duration 30, dividing by 300 maps 30000 ms to 100, 15000 ms to 50 and
                    // anything under 300 ms to 0.
                    int progress = (int) (millisUntilFinished / (duration*10));  // Inverse progress
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the timer if paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Countdown finished
                onCountdownFinish();
            }
        };
        initialCountDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This restarts the animation that onStop halted, for example after returning from
        // DetailActCls.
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
        // Setting the flag halts the countdown whenever the fragment leaves the foreground. Coming
        // back does not resume it; only continuar does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is set to 0 explicitly here, without relying on the last tick's value.
        progressBar.setProgress(0);

        // "pito" also defaults to true, so the whistle plays unless it has been switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ForTTS = getResources().getString(R.string.pausa);
            String tempEj = ejercicioNext;
            ttsManager.initQueue(ForTTS + tempEj);
        }

        // This advances to P14, the same screen the forward button opens.
        loadFragment(new P14());
    }

    /**
     * Replaces whatever fills content_main in the host activity and commits. getActivity() is
     * dereferenced, so the fragment must still be attached when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
