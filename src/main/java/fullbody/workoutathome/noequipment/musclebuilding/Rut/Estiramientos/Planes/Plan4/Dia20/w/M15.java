/*
 * Runs the exercise taken from the Dia20 fields ending in 15, which has no following exercise: the
 * right arrow is hidden and finishing the time leads to MFinal. The GIF plays while a countdown of
 * Dia20.timeSerie seconds updates a text view and a progress bar on each tick. Pause, info, the
 * left arrow and onPause set shared flags that make the running timer cancel itself on its next
 * tick. Continuar clears them and starts a fresh timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia20.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    /**
     * Filled from Dia20 in onCreateView; with no next exercise there is no ejercicioNext here.
     */
    String gif, video, ejercicio, desc;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked by every timer tick; set by pause, info, the left arrow and onPause, cleared only by
     * continuar.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow, so the timer cannot finish and load MFinal after the fragment
     * was swapped for P15.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds from the last unpaused tick, used as the length of the timer
     * continuar starts; 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio15;
        desc = Dia20.desc15;
        gif = Dia20.gif15;
        video = Dia20.video15;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        // Locals captured by the info listener so DetailActCls gets the values read here.
        String titu = ejercicio;
        String des = desc;
        String gif_url = gif;
        String video_url = video;

        // Puts ic_tool_8 on the ejer15 image with a height of 100 px, as layout param heights are
        // pixels.
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Pauses the countdown while DetailActCls is shown; it stays paused after
                // returning until continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu); intent.putExtra("desc", des); intent.putExtra("gif", gif_url); intent.putExtra("video", video_url);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException on a non-numeric timeSerie; "20" yields a
        // 20-second run.
        duration = Integer.parseInt(Dia20.timeSerie);    // duration of the countdown in seconds


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags cleared so the new timer's ticks update the views; a second tap
                // starts another timer alongside this one.
                isCanceled = false;
                long timeRemainingToUse = timeRemaining;
                new CountDownTimer(timeRemainingToUse, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining share of the full run on a 0 to 100 scale: duration 20
                            // gives 20000 / 200 = 100 and 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A flagged tick cancels the timer; timeRemaining still holds the
                            // previous tick, which resume uses.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speaks the resume cue unless "voz" is saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);

                }
                // The timer stops on its next tick, leaving the countdown text at its last value.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Flags first, so the running timer cannot reach onCountdownFinish and load MFinal
                // after P15 is shown.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pause + ejercicio);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because no exercise follows this one, so forward navigation happens only through
        // the finish path.
        right.setVisibility(View.GONE);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Created before any click can run, because clicks arrive only after onCreateView returns.
        ttsManager.init(getContext());
        // Whole run in milliseconds: 20 seconds gives 20000.
        long millisInFuture = duration * 1000;

        // Counting starts as soon as the view is built.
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
        // Also pauses time when the fragment leaves the foreground; only continuar resumes it.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero unflagged: clears the bar, shows and speaks the end string,
     * stops the GIF, whistles if "pito" is on (default on), then loads MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.end);
            ttsManager.initQueue(pause);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the content of content_main without a back-stack entry; the fragment must be
     * attached for getActivity() to be non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
