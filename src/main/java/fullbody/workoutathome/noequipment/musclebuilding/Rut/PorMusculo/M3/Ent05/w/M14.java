/*
 * Runs one timed exercise screen for the exercise stored as ejercicio14 in M3_5Activity, with
 * ejercicio15 as the one that follows. It takes the exercise fields from M3_5Activity statics,
 * plays the animation, and counts down timeSerie seconds on a text and a progress bar. One pair of
 * flags, isPaused and isCanceled, is checked on every tick, so pausing, opening details, onPause
 * and navigation stop the count without holding the timer. Continuar starts a new timer from
 * timeRemaining. When the count ends or on navigation, cues may play and the screen is replaced by
 * P14 or P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent05.p.P15;

public class M14 extends Fragment {

    /**
     * Copied from M3_5Activity statics when the view is created; ejercicioNext is spoken only when
     * moving forward.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Assigned and initialised after the listeners are attached, which works because no listener
     * can run before onCreateView returns.
     */
    private TTSManager ttsManager = null;


    /**
     * Any timer that sees either flag set on a tick cancels itself. Only the continuar handler
     * clears both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the remaining milliseconds from the latest tick that passed the flag check. It is 0
     * until such a tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // These fields are read once here and are not re-read while the view exists.
        ejercicio = M3_5Activity.ejercicio14;
        desc = M3_5Activity.desc14;
        gif = M3_5Activity.gif14;
        video = M3_5Activity.video14;
        ejercicioNext = M3_5Activity.ejercicio15;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        String title = ejercicio;
        titulo.setText(title);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // The icon and a 100 px height are applied through the LayoutParams object before the
        // first layout pass.
        ImageView ejer14 = (ImageView) view.findViewById(R.id.ejer14);
        ejer14.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams imgload = ejer14.getLayoutParams();
        imgload.height = 100;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        // The listener captures these copies taken at creation time.
        String video1 = video;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // This only raises the flag; the running timer cancels on its next tick, and
                // timeRemaining keeps the point that continuar resumes from.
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
        // A non-numeric timeSerie makes parseInt throw NumberFormatException. The value is in
        // seconds and is shared by both timers for progress scaling.
        duration = Integer.parseInt(M3_5Activity.timeSerie);

        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // The old timer is already cancelled, so resuming means a fresh timer whose length
                // is the last recorded remainder.
                long remainingTime = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the countdown value and progressBar progress
                            int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                            textView.setText(String.valueOf(countdownValue));
                            // This uses the same 0-to-100 mapping as the initial timer.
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

                // Speech is on by default because the "voz" lookup falls back to true.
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
                // The countdown stops at its next tick rather than immediately.
                isPaused = true;

            }
        });


        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so this screen's timer stops touching its views before P14
                // replaces it.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.pausa);
                    String tempEj = ejercicio;
                    // The pausa text and the current exercise name are concatenated with no
                    // separator added here.
                    ttsManager.initQueue(ForTTS + tempEj);
                }
                // Fragment change
                loadFragment(new P14());

            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // As with the back button, both flags stop the timer before P15 loads.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ForTTS = getResources().getString(R.string.pausa);
                    String tempEj = ejercicioNext;
                    ttsManager.initQueue(ForTTS + tempEj);
                }
                // Fragment change
                loadFragment(new P15());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes the fill shrink toward the opposite edge as
        // progress drops.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // TTS integration /////////////////////////////////////////////////////////////////
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timeSerie "45" becomes 45000 ms.
        long durationInMillis = duration * 1000;

        // Ticks every 100 ms from view creation, under the same flag checks as the resumed timer.
        CountDownTimer initialCountDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the countdown value and progressBar progress
                    int countdownValue = (int) (millisUntilFinished / 1000);  // Convert milliseconds to seconds
                    // The seconds shown are truncated: 44999 ms displays 44.
                    textView.setText(String.valueOf(countdownValue));
                    // With duration 45, each unit of progress is 450 ms: 45000 ms gives 100, 22500
                    // ms gives 50, and under 450 ms gives 0.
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
        // This restarts the animation that onStop stopped.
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
        // A backgrounded screen keeps its countdown frozen until continuar is pressed, even after
        // it returns to the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed directly instead of relying on the final tick.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // "pito" falls back to true, so the whistle plays unless it has been switched off.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String ForTTS = getResources().getString(R.string.pausa);
            String tempEj = ejercicioNext;
            ttsManager.initQueue(ForTTS + tempEj);
        }

        // This moves on to P15, the same target as the forward button.
        loadFragment(new P15());
    }


    /**
     * Swaps the fragment in content_main in the host activity and commits. getActivity() is
     * dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
