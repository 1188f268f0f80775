/*
 * Runs the final timed exercise of the set, using WaEnt10's entries numbered 15. A countdown of
 * WaEnt10.timeSerie seconds feeds the timer text and progress bar. The click handlers and
 * lifecycle callbacks stop it by setting the shared isPaused or isCanceled flag, which the
 * countdown checks on each tick before cancelling itself. continuar starts a new countdown from
 * timeRemaining. There is no next exercise: the right arrow is hidden, the left arrow loads P15,
 * and finishing shows the end text and loads MFinal.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.exercises.MFinal;

public class M15 extends Fragment {

    /**
     * Read from WaEnt10 in onCreateView. There is no field for a next exercise, since nothing
     * follows this one.
     */
    String ejercicio, desc, gif, video;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any tick that finds either flag set cancels the countdown instead of updating the view.
     * continuar is the only place that clears them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and where continuar resumes from. It is 0 until
     * a tick has run.
     */
    private long timeRemaining = 0L;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Seconds per set. It must be positive, because the tick code divides by duration * 10.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = WaEnt10.ejercicio15;
        desc = WaEnt10.desc15;
        gif = WaEnt10.gif15;
        video = WaEnt10.video15;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

// Bind to gifImageView using id
        gifImageView = v.findViewById(R.id.gifImageView);
// Load the GIF and bind it to the gifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener with the values read at view creation.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejerImage = v.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels on the layout params.
        ejerImage.getLayoutParams().height = 100;

        LinearLayout viewdetails = v.findViewById(R.id.info);
        viewdetails.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the set: the gif stops and the countdown ends on its
                // next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Holds "voz" and "pito", which switch speech and the whistle; both are on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not an integer.
        duration = Integer.parseInt(WaEnt10.timeSerie);
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts a new countdown from timeRemaining, because the paused one has cancelled
                // itself. For example, 4,200 ms left resumes at 4,200.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the set left: with duration 20, 5,000 ms remaining
                            // gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / ((duration) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause, info and left arrow take effect here on the next tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned below, before any click can run.
                    ttsManager.initQueue(textReady);
                }
            }
        });

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textReady);
                }
                isPaused = true;
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown on its next tick, then announces this exercise's name and
                // loads P15.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textReady = getResources().getString(R.string.pausa);
                    String textGo = ejercicio;
                    ttsManager.initQueue(textReady + textGo);
                }
                loadFragment(new P15());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        // Hidden, because no exercise follows this one.
        right.setVisibility(View.GONE);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation draws the bar mirrored as it drains.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // initialize tts engine
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Whole set in milliseconds: 20 seconds gives 20,000, with ticks requested every 100 ms.
        long millisInFuture = (duration) * 1000;
        // Timer
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, rounded down: 4,999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / ((duration) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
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
        // Restarts the gif only; a paused countdown waits for continuar.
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
        // Hiding the fragment pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier exercises, the end shows the end text and stops the gif before the
        // whistle and spoken end cue, then loads MFinal.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textReady = getResources().getString(R.string.end);
            ttsManager.initQueue(textReady);
        }

        loadFragment(new MFinal());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the contents of content_main. commit schedules the change rather than applying
        // it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
