/*
 * Runs a rest countdown that leads into the exercise whose name, description, GIF and video come
 * from the Dia01ActTime fields ending in 10. The name from the field ending in 09 is used only
 * when the user steps back. onCreateView sets up the view, the text-to-speech helper and a 100 ms
 * countdown that starts at once. Every timer, and each button, reads and writes the shared fields
 * isPaused, isCanceled and timeRemaining. When a countdown ends, or when the left or right button
 * is pressed, loadFragment puts M10 or M9 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia1.exercise.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {
    private GifImageView gifImageView;
    /**
     * ejercicio0Name is spoken only when going back to M9, and ejercicioName is shown as the title
     * and spoken when moving forward.
     */
    String ejercicio0Name,ejercicioName;
    String ejercicioDesc,ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Any pause source sets this: the pause button, the info panel, onPause, or a navigation
     * click. A running timer stops itself on its next tick once it sees it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Track cancellation
    /**
     * Holds the milliseconds left at the last active tick, so a new timer can resume from there.
     * It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static fields are read once, when the view is built, so a change to them later does not
        // affect this screen.
        ejercicio0Name = Dia01ActTime.ejercicio09;
        ejercicioName = Dia01ActTime.ejercicio10;
        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer10);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels and is not scaled for screen density.
        image.getLayoutParams().height = 100;

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details stops the countdown in the same way as the pause button; the
                // user has to press continue to resume it.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is parsed as whole seconds, and a non-numeric value throws
        // NumberFormatException here. For example "20" gives duration 20.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar 180 degrees makes it drain from the opposite end as the remaining time
        // shrinks.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a duration of 20 gives 20000 ms.
        long durationMillis = duration * 1000;

        // Pause button
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the pause flag is set, so timeRemaining keeps the last ticked value for the
                // continue button.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });

        // Left button
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick instead of
                // later loading M10 over M9.
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicio0Name;
                    ttsManager.initQueue(txtToSpeak);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        // Right button
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicioName;
                    ttsManager.initQueue(txtToSpeak);
                }
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        // Continue button
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer tick. The new timer is built from
                // timeRemaining, so it resumes at the point where the last tick stopped.
                isCanceled = false;

                // Start countdown timer for continuation
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The same flags drive this timer, so pressing pause again cancels it, and
                        // a later continue starts yet another timer from the updated
                        // timeRemaining.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This gives the remaining time as a percentage of the full pause. For
                            // example, with duration 20, 10000 ms left gives 10000 / 200 = 50.
                            int sec = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(sec);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the main timer, finishing after a resume moves on without the
                        // whistle, the spoken name or resetting the bar.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Main countdown timer
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The display updates only while neither flag is set. The first tick that sees a
                // flag cancels this timer for good, and only the continue button starts counting
                // again.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int sec = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(sec);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both preference keys default to true, so the whistle and the voice play until
                // they are turned off.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String txtToSpeak = ejercicioName;
                    ttsManager.initQueue(txtToSpeak);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        // The countdown starts as soon as the view is created, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. isPaused stays set after onPause, so the countdown waits for
        // the continue button.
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
        // Leaving the foreground counts as a pause, so the countdown cannot finish and swap
        // fragments while the screen is hidden.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The replacement removes this fragment from content_main. The commit is applied
        // asynchronously by the fragment manager.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
