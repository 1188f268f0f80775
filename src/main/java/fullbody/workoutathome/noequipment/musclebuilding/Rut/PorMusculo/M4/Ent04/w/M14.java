/*
 * Runs the timed screen for exercise 14: it takes exercise 14's title, description, gif and video
 * and exercise 15's title from static fields of M4_4Activity, then shows the title and gif and
 * counts down a set of timeSerie seconds. The running timer and the buttons talk only through
 * isPaused, isCanceled and timeRemaining: anything that pauses sets a flag the timer reads on its
 * next tick, and continue builds a new timer from the last remaining time. A finished countdown or
 * the right arrow moves on to P15, while the left arrow moves to P14, each with optional sound and
 * speech.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.M4_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M4.Ent04.p.P15;

public class M14 extends Fragment {

    /**
     * Set near the end of onCreateView; the handlers and onCountdownFinish that call it run only
     * after that.
     */
    private TTSManager ttsManager = null;

    /**
     * Seconds per set; progress is computed against it as well.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * True stops any active timer: it cancels on its next 100 ms tick without touching the views.
     */
    private boolean isPaused = false;
    /**
     * Only the two arrows set this, since both leave the screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds seen by a tick; 0 before the first tick.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext;
    String desc,gif,video;
    private GifImageView gifImageView;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read from the activity's static fields each time the view is created.
        ejercicio = M4_4Activity.ejercicio14;
        desc = M4_4Activity.desc14;
        gif = M4_4Activity.gif14;
        video = M4_4Activity.video14;

        // Used only to build the spoken cue for the next exercise.
        ejercicioNext = M4_4Activity.ejercicio15;

        TextView  titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Carga el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Locals copied so the anonymous click listener can capture them.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // Raw pixel height for the icon.
        params.height = 100;

        LinearLayout cardInfo = view.findViewById(R.id.info);
        cardInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View clickedView) {
                // The info card pauses the exercise before opening the detail screen, so the
                // countdown does not run on behind it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Extras keys read by the detail activity: titulo, desc, gif, video.
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                startActivity(intent);
            }
        });


        // Series duration in seconds comes from the activity
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String timeSerie = M4_4Activity.timeSerie;
        // A non-numeric timeSerie throws NumberFormatException here; "45" would give a 45-second
        // set.
        duration = Integer.parseInt(timeSerie);

        ImageView buttonContinue = view.findViewById(R.id.continuar);

        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Resume path: restarts the gif and clears both flags before the new timer's first
            // tick can see them.
            gifImageView.startAnimation();
                // Resume the countdown
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, e.g. 12300 ms if the pause came at 12.3 seconds left,
                // and finishes through onCountdownFinish like the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: 12300 / (30 * 10) = 41 for a 30-second set.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Speaks the continue cue only when "voz" is true or unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_weiter);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pause the countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.sn_pause);
                    String texto = vozPausa;
                    ttsManager.initQueue(texto);
                }
                // The flag is set after the cue; the timer stops at its next tick and
                // timeRemaining keeps its value for continue.
                isPaused = true;
            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the running timer cancel itself instead of updating a
                // screen that is about to be replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.pausa);
                    // The cue names the current exercise, since the left arrow goes back.
                    String texto = vozPausa+ejercicio;
                    ttsManager.initQueue(texto);
                }

                Fragment newFragment = new P14();
                loadFragment(newFragment);
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String vozPausa = getResources().getString(R.string.pausa);
                    // The cue names exercise 15, matching the end-of-countdown cue.
                    String texto = vozPausa+ejercicioNext;
                    ttsManager.initQueue(texto);
                }

                Fragment newFragment = new P15();
                loadFragment(newFragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);

        // Rotate the ProgressBar 180 degrees to reverse the progress direction
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Needs a context, so the fragment must be attached when the view is created.
        ttsManager.init(getContext());
        // Start the countdown
        new CountDownTimer(duration * 1000, 100) {
            // Initial timer: duration * 1000 ms in 100 ms ticks, e.g. 30000 ms for a 30-second
            // set.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division shows whole seconds, so 999 ms shows 0.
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
        // Resumes the gif only; the countdown stays paused until continue.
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
        // A paused fragment stops its countdown; the user restarts it with continue.
        isPaused = true;
    }

    /**
     * Reached only when a timer completes: it empties the bar, whistles if "pito" allows,
     * announces exercise 15 if "voz" allows, and shows P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String vozPausa = getResources().getString(R.string.pausa);
            String texto = vozPausa+ejercicioNext;
            ttsManager.initQueue(texto);
        }

        Fragment newFragment = new P15();
        loadFragment(newFragment);
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The new fragment takes over content_main, and this one is removed once the asynchronous
        // commit runs.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
