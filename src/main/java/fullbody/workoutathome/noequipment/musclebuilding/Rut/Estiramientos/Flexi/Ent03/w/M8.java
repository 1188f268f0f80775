/*
 * Shows FlexEnt03's eighth exercise with its GIF, title and a seconds counter, and wires five
 * controls around a cooperative timer. Info opens DetailActCls, pause and continue stop and
 * restart the count, and the two arrows stop the timer and then leave for P8 or P9. Data flows one
 * way: from FlexEnt03's static fields into this fragment's fields when the view is built, then
 * into the listeners, the Intent extras and the spoken prompts. A natural finish goes through
 * onCountdownFinish, which whistles, announces and loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P9;

/**
 * Timed screen for exercise 08 of FlexEnt03. It counts down FlexEnt03.timeSerie seconds, then
 * loads P9. Pausing is cooperative: the flags below are read on every tick, and resuming starts a
 * fresh timer from timeRemaining.
 */
public class M8 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Whole seconds from FlexEnt03.timeSerie. It serves as the full timer length and the base of
     * the percentage shown on the bar.
     */
    private int duration;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last time left seen by a live tick. It is 0 before the first tick, and the continue button
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    String desc,ejercicio,gif,video,ejercicioNext;
    private TTSManager ttSmanager = null;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = FlexEnt03.ejercicio08;
        desc = FlexEnt03.desc08;
        gif = FlexEnt03.gif08;
        video = FlexEnt03.video08;
        ejercicioNext = FlexEnt03.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These effectively final copies are captured by the info listener and sent as the
        // "titulo", "desc", "gif" and "video" extras.
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        // The ejer8 indicator gets the ic_tool_8 icon and 100 pixels of height. The view is not
        // attached yet, so this takes effect at its first layout.
        ImageView img = view.findViewById(R.id.ejer8);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Details act as a pause. isPaused makes the timer cancel on its next tick, so the
                // countdown does not run behind DetailActCls.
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
        // Throws NumberFormatException unless timeSerie is an integer. A value of zero would make
        // the progress divisor zero on the first tick.
        duration = Integer.parseInt(FlexEnt03.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new anonymous timer per press, started from timeRemaining. For example,
                // pausing with 7,300 ms left makes the new timer count down from 7,300 ms in 100
                // ms steps.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            int seconds = (int) (millisUntilFinished / 1000);
                            textView.setText(String.valueOf(seconds));

                            // Dividing by duration * 10 gives the percent left. With duration 20
                            // and 5,000 ms left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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
                // "voz" defaults to true when unset, so prompts play unless the user turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String strn = getResources().getString(R.string.sn_weiter);
                    ttSmanager.initQueue(strn);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String strn = getResources().getString(R.string.sn_pause);
                    ttSmanager.initQueue(strn);
                }
                // The timer is not stored, so it is stopped only by reading this flag on its next
                // tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer before leaving, so it never calls
                // onCountdownFinish after P8 replaces this screen. The prompt speaks this screen's
                // own exercise name, ejercicio, not the next one.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strn = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttSmanager.initQueue(strn + name);
                }
                // Load the new fragment
                loadFragment(new P8());
            }
        });

        // Handle right button click event
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as the left arrow, then the next exercise name is announced and P9
                // loads.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String strn = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttSmanager.initQueue(strn + name);
                }
                // Load the new fragment
                loadFragment(new P9());
            }
        });


        // Get reference to the progress bar and text view
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees, so the bar drains from the opposite side as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttSmanager = new TTSManager();
        // The TTS helper is created before the first timer starts. It is created after the
        // listeners are set, but clicks cannot arrive before onCreateView returns.
        ttSmanager.init(getContext());

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    int seconds = (int) (millisUntilFinished / 1000);
                    textView.setText(String.valueOf(seconds));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the CountDownTimer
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
        // Only the GIF restarts. A timer paused by onPause waits for the continue button.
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
        // The running timer cancels on its next tick, and timeRemaining keeps the resume point.
        isPaused = true;
    }

    // Call this method when the countdown finishes
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String strn = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttSmanager.initQueue(strn + name);
        }
        loadFragment(new P9());
    }
    /**
     * Replaces the content_main fragment of the host activity. getActivity() is null once
     * detached, so this must run while attached; commit() queues the change.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
