/*
 * Runs the timed screen for the exercise stored as ejercicio15 in M3_5Activity, which has no
 * following exercise here. It loads the exercise data from M3_5Activity statics, plays the
 * animation, and counts down timeSerie seconds under the shared isPaused and isCanceled flags that
 * every tick checks. Pause, info, back and onPause set those flags, and continuar resumes from
 * timeRemaining. The forward button is hidden. When the count ends, the end text is shown and may
 * be spoken, and MFinal replaces the screen.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P15;

public class M15 extends Fragment {

    /**
     * There is no ejercicioNext field, because no later exercise is announced from this screen.
     */
    String ejercicio, desc, gif, video;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Initialised at the end of onCreateView, before any click handler can use it.
     */
    private TTSManager ttsManager = null;



    /**
     * Either flag makes the running timer cancel on its next tick. Both are cleared only by
     * continuar.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * The last live tick's remaining milliseconds, or 0 if no such tick has run; continuar uses it
     * as the new timer's length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This is a one-time read of the static exercise data for this view.
        ejercicio = M3_5Activity.ejercicio15;
        desc = M3_5Activity.desc15;
        gif = M3_5Activity.gif15;
        video = M3_5Activity.video15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        String title = ejercicio;
        titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The icon and a 100 px height are set through the LayoutParams object before layout.
        ImageView ejer15 = (ImageView) view.findViewById(R.id.ejer15);
        ejer15.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgload = ejer15.getLayoutParams();
        imgload.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        // The info listener captures these values as they were at creation.
        String video1 = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The flag lets the countdown stop on its next tick and keeps timeRemaining for
                // continuar.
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
        // parseInt throws NumberFormatException if timeSerie is not numeric; the seconds value
        // also scales the progress bar.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The earlier timer cancelled itself, so a new one is created for the remaining
                // time.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the countdown value and progressBar progress
                            int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                            textView.setText(String.valueOf(countdownValue));
                            // Same mapping as the initial timer: remaining milliseconds divided by
                            // duration times 10.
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

                // "voz" falls back to true, so speech is on unless it was switched off.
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
                // The tick loop notices this flag on its next tick and cancels.
                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags stop this screen's timer before P15 is loaded in its place.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.pausa);
                    String tempEj = ejercicio;
                    // The current exercise name is appended straight after the pausa string.
                    ttsManager.initQueue(ForTTS + tempEj);
                }
                // Fragment change
                loadFragment(new P15());

            }
        });

        // Last exercise: there is no next one
        ImageView right = (ImageView) view.findViewById(R.id.right);
        // GONE also removes the button from layout space, so no forward path exists from this
        // screen.
        right.setVisibility(View.GONE);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the fill drain toward the opposite edge.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS integration /////////////////////////////////////////////////////////////////
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "20" becomes 20000 ms.
        long durationInMillis = duration * 1000;

        // Starts counting as soon as the view exists and ticks every 100 ms under the shared flag
        // checks.
        CountDownTimer initialCountDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown value and progressBar progress
                    int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                    // Truncating division: 19950 ms shows 19.
                    textView.setText(String.valueOf(countdownValue));
                    // With duration 20, each unit is 200 ms: 20000 ms gives 100, 10000 ms gives
                    // 50, and under 200 ms gives 0.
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
        // This restarts the animation after onStop.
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
        // The countdown stays frozen after a return to the foreground until continuar is pressed.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // Shows the end string in place of the seconds and stops the animation before the screen
        // is replaced.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        // "pito" falls back to true, so the whistle plays unless it has been switched off.
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ForTTS = getResources().getString(R.string.end);
            // Only the end string is spoken here, with no exercise name.
            ttsManager.initQueue(ForTTS);
        }

        // MFinal is in this same package, so it needs no import.
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content_main fragment in the host activity and commits. The fragment must be
     * attached, since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
