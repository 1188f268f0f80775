/*
 * Drives the countdown screen for the Ent07 exercise stored in Ent07Activity's 08 fields. It shows
 * the name and GIF, then counts Ent07Activity.timeSerie seconds down in 100 ms ticks that refresh
 * the seconds label and the progress bar. The isPaused, isCanceled and timeRemaining fields link
 * the timers with the buttons. Pause, info and onPause only raise isPaused, and the live timer
 * notices it and cancels itself; continuar then starts a fresh timer for the stored remainder.
 * Finishing, or the right arrow, loads P9 and speaks the 09 exercise name; the left arrow loads
 * P8. The "pito" and "voz" preferences, true by default, gate the whistle and speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.Ent07Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent07.p.P9;

public class M8 extends Fragment {
    private TTSManager ttsManager = null;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Read by every tick; when it is set, that tick cancels the timer instead of updating the
     * views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag for cancellation
    /**
     * Updated on each unpaused tick so continuar can resume where the countdown stopped; it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from Ent07Activity statics, which must be set before this fragment is created; the
        // 09 name becomes the next-exercise announcement.
        ejercicio = Ent07Activity.ejercicio08;
        desc =  Ent07Activity.desc08;
        gif =  Ent07Activity.gif08;
        video =  Ent07Activity.video08;

        ejercicioNext= Ent07Activity.ejercicio09;
        TextView nameTj = view.findViewById(R.id.titulo);
        nameTj.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Locals captured by the info click listener; the detail Intent sends these four values.
        String ti =ejercicio;
        String de =desc;
        String gi = gif;
        String vi = video;
        ImageView tool = view.findViewById(R.id.ejer8);
        tool.setImageResource(R.drawable.ic_tool_8);

        // The value is in pixels because layout params take pixels, not density-independent units.
        int width = 100;
        tool.getLayoutParams().height = width;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ti);
                intent.putExtra("desc", de);
                intent.putExtra("gif", gi);
                intent.putExtra("video", vi);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; it must be a positive integer string, because parseInt throws on
        // anything else and 0 turns each percentage step into a division by zero.
        duration = Integer.parseInt(Ent07Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the timer
                long millisInFuture = timeRemaining;
                // Resuming builds a new timer, since the old one cancelled itself on seeing
                // isPaused. Its length is timeRemaining, for example 8,300 ms, while the
                // percentage still divides by the full duration.
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time to a 0 to 100 share; with duration 40
                            // and 20,000 ms left, 20000 / 400 = 50, so the bar is half full.
                            int percentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speak);
                }
                isPaused = true;
            }
        });

        ImageView pausaLeft = view.findViewById(R.id.left);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags makes the still-running timer cancel itself on its next tick
                // after the screen changes.
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicio;
                    ttsManager.initQueue(speak);
                }
                // Goes back to P8, speaking this exercise's name rather than the next one.
                loadFragment(new P8());
            }
        });

        ImageView pausaRight = view.findViewById(R.id.right);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Set the cancellation flag
                if (sharedPref.getBoolean("voz", true)) {
                    String speak = getResources().getString(R.string.pausa);
                    speak = speak + ejercicioNext;
                    ttsManager.initQueue(speak);
                }
                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // Set initial rotation of the progress bar
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int within = duration * 1000;
        // The first countdown starts straight away. The views, duration and ttsManager it uses are
        // all set above, so the order of these lines matters.
        new CountDownTimer(within, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a paused countdown stays stopped until continuar is pressed.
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
        // Any trip away from the foreground, such as the detail screen, stops the countdown at its
        // next tick.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero and leads to P9, the same target as the right arrow.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Reset the progress bar after the countdown is over
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String speak = getResources().getString(R.string.pausa);
            speak = speak + ejercicioNext;
            ttsManager.initQueue(speak);
        }

        loadFragment(new P9());
    }

    /**
     * The replace is not added to the back stack, so Back does not return here. It needs an
     * attached activity, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
