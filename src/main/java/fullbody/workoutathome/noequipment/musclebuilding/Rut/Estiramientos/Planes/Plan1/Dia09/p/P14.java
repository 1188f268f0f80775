/*
 * Shows a countdown screen before an exercise, with that exercise's title, animated GIF and a
 * highlighted marker icon, and then replaces itself with an M14 fragment in the activity's
 * content_main container. onCreateView reads the exercise fields from static Dia09 values, starts
 * a CountDownTimer of Dia09.timePause seconds and wires the info, pause, back, forward and
 * continue buttons. The timers and listeners share isPaused, isCanceled and timeRemaining. Buttons
 * and onPause only set flags, a running timer cancels itself on its next tick, and continue starts
 * a new timer from timeRemaining. Speech and the whistle depend on the "voz" and "pito"
 * preferences, and both default to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M14;

public class P14 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by the pause, back, forward and info buttons and by onPause. Any running timer reads it
     * on its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and forward buttons, which leave this screen. The continue button
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused, which is where continue restarts. It
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    /**
     * Name of the preceding exercise, spoken when the back button is pressed.
     */
    String ejercicio0Name;

    String ejercicioName;String ejercicioDesc;
    String ejercicioGif;String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All five values are static Dia09 fields. This screen shows exercise 14 and keeps
        // exercise 13's name for the back button.
        ejercicio0Name = Dia09.ejercicio13;
        ejercicioName = Dia09.ejercicio14;
        ejercicioDesc = Dia09.desc14;
        ejercicioGif = Dia09.gif14;
        ejercicioVideo= Dia09.video14;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer14);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and replaces its colours with color_rojo_dark.
        imagen.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Height in pixels, set before the view is laid out so the first layout uses it.
        imagen.getLayoutParams().height = 100;

        // Final copies let the anonymous listener send the values read when the view was created.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video= ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the details sets isPaused, so the countdown cancels on its next tick and
                // stays stopped until continue is pressed.
                gifImageView.stopAnimation();
                isPaused=true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Pause length in whole seconds. A non-numeric value throws NumberFormatException here.
        duration = Integer.parseInt(Dia09.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds, for example 10 seconds gives 10000.
        long millsCD = duration * 1000;
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes. The timer stops at its next tick, at most about 100 ms
                // later, and timeRemaining keeps the last unpaused value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView retroceder = view.findViewById(R.id.left);
        retroceder.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Both flags are raised so the running timer cancels instead of firing onFinish
                // after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back by replacing this screen with a new M13.
                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        });

        ImageView adelantar = view.findViewById(R.id.right);
        adelantar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the countdown and opens M14 at once.
                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run, while a timer that has
                // already cancelled stays stopped. For example, pausing at 6400 ms resumes a count
                // from 6400 that shows 6, then 5, and so on.
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the full pause still left. With duration 10, 7500 ms
                            // remaining gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the first timer's finish, this one plays no whistle or speech
                        // before moving to M14.
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Main countdown, ticking every 100 ms from the full pause length.
        final CountDownTimer mCountDownTimer = new CountDownTimer(millsCD, 100) {

            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Seconds are truncated, so 7500 ms shows 7.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // On finish there is an optional whistle, then the next exercise's name is spoken,
                // the bar is emptied and M14 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {

                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        };

        // Starts as soon as the view is created, before onStart runs.
        mCountDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {

        super.onStart();
        // The GIF restarts on each return to view, but after onPause the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the screen stops the countdown through the shared flag.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. No back stack entry is added.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
