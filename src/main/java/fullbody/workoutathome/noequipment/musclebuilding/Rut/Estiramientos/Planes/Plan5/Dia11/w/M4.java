/*
 * Fragment that runs one timed set for Dia11's fourth exercise and then hands off to P5. Its
 * fields come from Dia11's static values, and Dia11.timeSerie gives the set length in seconds. A
 * CountDownTimer polls isPaused and isCanceled every 100 ms, canceling itself if either is set,
 * and otherwise updates the seconds text and progress bar and saves the time left. Pause, info,
 * back, forward and onPause only set those flags. Continue clears them and starts a new timer from
 * the saved time. Speech follows the "voz" preference and the whistle follows "pito", both on
 * unless stored as false.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P5;

/**
 * Exercise screen for Dia11's fourth entry. Back goes to P4, while forward and completion both go
 * to P5.
 */
public class M4 extends Fragment {
    /**
     * Exercise GIF; onStart animates it, and pause, info, onPause and onStop halt it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Package-private copies of entry 04 from Dia11, plus entry 05's name for the spoken cue on
     * leaving.
     */
    String gif, video, desc, ejercicio, ejercicioNext;
    /**
     * Set length in seconds, also used to scale milliseconds left into the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every tick polls these; if either is true the timer cancels itself. The continue button
     * clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by a tick, used by the continue button; it is 0 before any
     * tick.
     */
    private long timeRemaining = 0;


    //this method create view for your Fragment
    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This screen shows entry 04 and announces entry 05 when leaving forward.
        ejercicio = Dia11.ejercicio04;
        desc = Dia11.desc04;
        gif = Dia11.gif04;
        video = Dia11.video04;
        ejercicioNext = Dia11.ejercicio05;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies captured by the info listener.
        final String title = ejercicio, description = desc, gifUrl = gif, videoUrl = video;
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Height is set in raw pixels and applied when the view is first laid out.
        imageView.getLayoutParams().height = 100;

        LinearLayout btnStart = view.findViewById(R.id.info);

        btnStart.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The countdown ends at its next tick and does not restart when DetailActCls
                // closes; the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timeSerie is a plain integer string.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each resume creates a new timer for the saved remainder; a pause at 5,600 ms
                // left resumes as a 5,600 ms countdown.
                long millisInFuture = timeRemaining;
                // Resume the countdown from the remaining time
                new CountDownTimer(millisInFuture, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            // Stop the timer
                            cancel();
                        } else {
                            // Shows whole seconds truncated, so 5,600 ms shows "5".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress starts at 100 and falls toward 0. With duration 40, 20,000
                            // ms left gives 20,000 / 400 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is spoken only when "voz" is not stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The timer cancels itself when its next tick reads this flag.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                // isCanceled also ends the countdown before the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The pausa text and the current exercise name are joined with no separator.
                    String exercise = ejercicio;
                    ttsManager.initQueue(text + exercise);
                }
                // Back goes to P4.
                loadFragment(new P4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the timer
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // Forward announces ejercicio05, the same cue that is given when the set ends.
                    String exercise = ejercicioNext;
                    ttsManager.initQueue(text + exercise);
                }
                loadFragment(new P5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The listeners read this field when clicked, so assigning it after them still gives them
        // the instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Create a new CountDownTimer that counts down from the series duration
        long millisInFuture = duration * 1000;
        // Started only once progressBar, textView and ttsManager are set, because the callbacks
        // use them.
        new CountDownTimer(millisInFuture, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    // Stop the timer
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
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
        // The GIF restarts on each onStart, but the countdown does not.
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
        // Leaves the countdown stopped after the fragment resumes, until the continue button is
        // pressed.
        isPaused = true;
    }

    /**
     * Called from onFinish. It empties the bar, plays the whistle and the next-exercise cue if
     * allowed, then replaces this screen with P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String exercise = ejercicioNext;
            ttsManager.initQueue(text + exercise);
        }
        loadFragment(new P5());
    }

    // This method is to replace fragments
    public void loadFragment(Fragment fragment) {
        // getActivity() is null after detach, which would throw here. commit is asynchronous, so
        // content_main changes on a later main-thread pass.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
