/*
 * Shows a rest screen before the exercise stored in Dia12.ejercicio14. It displays that exercise's
 * title and animated GIF, counts down the rest time from Dia12.timePause, and then replaces itself
 * with M14. The fields isPaused, isCanceled and timeRemaining are shared by the timer callbacks,
 * the button handlers and the lifecycle methods. Pausing only sets a flag: the running timer sees
 * it on its next tick and cancels itself, and Continuar starts a fresh timer from the last
 * remaining time. The left and right arrows jump at once to M13 or M14, and spoken cues follow the
 * "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.p;

import android.content.Context;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.Dia12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia12.w.M14;

/**
 * A simple {@link Fragment} subclass.
 */
public class P14 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from Dia12.timePause; it sets both the timer length and the
     * scale of the progress percentage.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; a running timer checks it on each
     * tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; Continuar restarts the countdown from
     * this value, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Set only by the arrow buttons; Continuar clears it again together with isPaused.
     */
    private boolean isCanceled = false;


    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the left arrow goes back.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P14() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Every exercise value is read from static fields of Dia12, so they must already be filled
        // when this view is created.
        ejercicio0Name = Dia12.ejercicio13;
        ejercicioName = Dia12.ejercicio14;
        ejercicioDesc = Dia12.desc14;
        ejercicioGif = Dia12.gif14;
        ejercicioVideo = Dia12.video14;


        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Find image and set drawable
        ImageView image = rootView.findViewById(R.id.ejer14);
        image.setImageResource(R.drawable.ic_ejercicios);

        Context context = getContext();
        int color = ContextCompat.getColor(context, R.color.color_rojo_dark);
        image.setColorFilter(color, PorterDuff.Mode.SRC_IN);

        // Fixed height in pixels, set on the layout params before the first layout pass.
        image.getLayoutParams().height = 100;

        //Send variable to next activity
        final String titulo2 = ejercicioName;
        final String desc2 = ejercicioDesc;
        final String gif2 = ejercicioGif;
        final String video2 = ejercicioVideo;
        // Attach event handlers to the LinearLayout elements
        LinearLayout buttonInfo = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown but never resumes it; after returning,
        // the user must press Continuar.
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop gif
                gifImageView.stopAnimation();
                // Pause
                isPaused = true;

                // Create a new intent to go to a new activity
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Put Strings to variable to the new activity
                intent.putExtra("titulo", titulo2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        TextView textP = rootView.findViewById(R.id.textPausa);
        String textPausa = getString(R.string.preparate);
        textP.setText(textPausa);

        // "voz" and "pito" are read from the default preferences, and each is treated as true when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number; the
        // value is taken as seconds.
        duration = Integer.parseInt(Dia12.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Initial timer length in milliseconds; for example, a timePause of "30" gives 30000.
        long millisUntilFinished = duration * 1000;

        //Boton Pausa
        ImageView buttonPausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises the flag, so the timer stops on its next tick and timeRemaining
        // keeps the value from the last tick before the press.
        buttonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Stop gif
                gifImageView.stopAnimation();
                // Pause
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textVoice = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textVoice);
                }

            }
        });

        ImageView left= (ImageView) rootView.findViewById(R.id.left);
        // Both flags are set so the running timer cancels itself on its next tick instead of
        // reaching onFinish and loading M14 after this jump.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause
                isPaused = true;
                // Set the isCanceled flag to true
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textVoice = ejercicio0Name;
                    ttsManager.initQueue(textVoice);
                }

                // Going back skips the rest entirely and replaces this screen with M13.
                Fragment newFragment = new M13();
                loadFragment(newFragment);
            }
        });

        ImageView right= (ImageView) rootView.findViewById(R.id.right);
        // Skips the rest of the pause: it announces the upcoming exercise and loads M14 straight
        // away, stopping the running timer the same way as the left arrow.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause
                isPaused = true;
                // Set the isCanceled flag to true
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)){
                    String textVoice = ejercicioName;
                    ttsManager.initQueue(textVoice);
                }

                Fragment newFragment = new M14();
                loadFragment(newFragment);
            }
        });

        //Boton Continuar
        ImageView buttonContinuar = rootView.findViewById(R.id.continuar);
        buttonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)){
                    String textVoice = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textVoice);
                }

                gifImageView.startAnimation();
                // Both flags must be false before the new timer starts, or it would cancel itself
                // on its first tick.
                isPaused = false;
                // Reset the isCanceled flag to false when start timer
                isCanceled = false;

                // Resumes from timeRemaining; if Continuar is pressed before any tick has run,
                // that value is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Whole seconds, truncated; for example, 2900 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of rest left: millis / (duration * 10) equals millis *
                            // 100 / (duration * 1000); with duration 30 and 15000 ms left, 15000 /
                            // 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Update the timeRemaining value
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first countdown, this finish plays no whistle, speaks nothing and
                    // leaves the progress bar as it was before loading M14.
                    public void onFinish() {
                        // Call loadFragment method to load next fragment
                        Fragment newFragment = new M14();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });

        // Start the initial pause countdown
        new CountDownTimer(millisUntilFinished, 100) {
            // Runs about every 100 ms; once either flag is set, the next tick cancels this timer
            // so its onFinish does not run, and the countdown continues only through a new timer
            // from Continuar.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timeRemaining value
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle and the voice cue each follow their own preference, and both are on
                // by default.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)){
                    String textVoice = ejercicioName;
                    ttsManager.initQueue(textVoice);
                }

                // Set the progress bar to 0
                progressBar.setProgress(0);

                // Call loadFragment method to load next fragment
                Fragment newFragment = new M14();
                loadFragment(newFragment);
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped after onPause until Continuar is
        // pressed.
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
        // Leaving the foreground stops the countdown on its next tick, keeping timeRemaining for
        // Continuar.
        isPaused = true;
    }


    /**
     * Replaces the fragment in R.id.content_main of the hosting activity; getActivity() must be
     * non-null, so the fragment has to be attached when a timer or button calls this.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
