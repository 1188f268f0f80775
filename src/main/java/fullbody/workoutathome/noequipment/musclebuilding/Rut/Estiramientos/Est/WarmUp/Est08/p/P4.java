/*
 * Runs the rest countdown shown before the exercise held in WaEnt08's 04 fields. It reads that
 * exercise's name, description, animation and video from static fields of WaEnt08, and the rest
 * length from WaEnt08.timePause. onCreateView builds the screen and starts a timer that ticks
 * every 100 ms, updating the seconds label and progress bar and saving the time left in
 * timeRemaining. The pause, detail, left and right handlers and onPause only set the shared
 * isPaused or isCanceled flags, and a running timer reads these on its next tick to cancel itself.
 * Resume starts a new timer from timeRemaining, and loadFragment swaps in M4, or M3 for the left
 * button.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.WaEnt08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est08.w.M4;

public class P4 extends Fragment {

    /**
     * Name of the exercise before this one (WaEnt08.ejercicio03), spoken when the user steps back
     * with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in seconds. Besides setting the total time, it is the divisor that turns
     * milliseconds left into a progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer and handler. isPaused stops the running countdown on its next tick and
     * is cleared only by the resume button; isCanceled is set when leaving for another exercise.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the resume button starts its new
     * timer from this value, and it stays 0 until a tick has stored it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 03 fields are the previous exercise and the 04 fields are the one this rest leads
        // into; the title, animation and detail screen all show exercise 04.
        ejercicio0Name = WaEnt08.ejercicio03;
        this.ejercicioName = WaEnt08.ejercicio04;
        this.ejercicioDesc = WaEnt08.desc04;
        this.ejercicioGif = WaEnt08.gif04;
        this.ejercicioVideo = WaEnt08.video04;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        //------------------------------------------------------------------------------------------
        //|
        //|-----------------------------------------PREVIEW--------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        ImageView img1 = view.findViewById(R.id.ejer4);
        img1.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        img1.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        //Nuevo alto para la imagen
        img1.getLayoutParams().height = 100;
        // Click and go to detail
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and it does not restart on
                // return, so the user has to tap resume; onStart restarts only the animation.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });
        //------------------------------------------------------------------------------------------
        //|
        //|------------------------------------- txt PAUSA ------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        TextView tvPausa = view.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);

        //------------------------------------------------------------------------------------------
        //|
        //|-------------------------------------- PITADA y VOZ --------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string, which would stop the view from being created.
        duration = Integer.parseInt(WaEnt08.timePause);// Set it in seconds
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so as the progress value falls the bar empties
        // from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20 * 1000 = 20000 ms; the product is computed in
        // int before being widened to long.
        long totalTime = duration * 1000;

        //------------------------------------------------------------------------------------------
        //|
        //|------------------------------------------ PAUSA -------------------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pausing only sets the flag and speaks. The countdown running in the background notices
        // isPaused on its next tick, within about 100 ms, and cancels itself, leaving
        // timeRemaining at the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz00 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz00);
                }
            }
        });
        //------------------------------------------------------------------------------------------
        //|
        //|------------------------------------------ LEFT -------------------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        ImageView left = view.findViewById(R.id.left);
        // Going back sets both flags so the running timer cancels itself on its next tick rather
        // than counting on to its onFinish. It then announces the previous exercise and shows M3.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicio0Name;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M3());
            }
        });
        //------------------------------------------------------------------------------------------
        //|
        //|------------------------------------------ RIGHT -------------------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        ImageView right = view.findViewById(R.id.right);
        // Skipping ahead announces the upcoming exercise's name and shows M4 right away, with the
        // same flag handling as the left button.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voz = ejercicioName;
                    ttsManager.initQueue(voz);
                }
                loadFragment(new M4());
            }
        });
        //------------------------------------------------------------------------------------------
        //|
        //|------------------------------------------ RESUME -------------------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        final ImageView resume = view.findViewById(R.id.continuar);
        // Resume speaks its cue, restarts the animation, clears both flags and starts a fresh
        // timer for timeRemaining milliseconds.
        resume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String voz0 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz0);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // This timer's onTick repeats the main timer's logic, so both keep textView,
                // progressBar and timeRemaining in step, and a later pause stops it the same way.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the main timer: with duration 20, 10000 ms
                            // left gives 10000 / 200 = 50, half the starting value of 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();  // Stop the timer if paused
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When a resumed countdown runs out, it moves straight to M4 without the
                        // whistle or spoken name that the main timer's onFinish gives.
                        loadFragment(new M4());
                    }

                }.start();
            }
        });
        //------------------------------------------------------------------------------------------
        //|
        //|---------------------------------- COUNT DOWN TIMER -------------------------------------------
        //|
        //------------------------------------------------------------------------------------------
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress runs from 100 at the start down toward 0: with duration 20, 15000
                    // ms left gives 15000 / (20 * 10) = 75.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Stored only while running, so a pause or navigation freezes it at the last
                    // good value.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();  // Stop the timer if paused
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the voice each follow their own preference, "pito" and "voz",
                // and both default to on when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voz1 = ejercicioName;
                    ttsManager.initQueue(voz1);
                }
                // Empties the bar explicitly rather than relying on the value left by the last
                // tick.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the animation whenever the fragment becomes visible, including after returning
        // from the detail screen, though the countdown stays paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground pauses the countdown as well as the animation. Nothing in onStart
        // clears isPaused, so only the resume button restarts it.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It needs the fragment to still
     * be attached, since getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
