/*
 * Runs the rest countdown that comes before the exercise held in Dia24's 06 fields, reading its
 * name, description, GIF, video and pause length from static fields on Dia24. onCreateView binds
 * the views and starts a timer that ticks every 100 ms to update a seconds label and a progress
 * bar. When that timer finishes it whistles, speaks the exercise name and replaces this fragment
 * with M6. The flags isPaused and isCanceled are the only way to stop a running timer: each tick
 * checks them and cancels itself. timeRemaining keeps the last time left, so the continue button
 * can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia24.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, taken from Dia24.timePause; each tick divides by duration * 10, so
     * this must stay non-zero.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and navigation buttons and by onPause; every running timer checks it
     * on each tick and cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so the timer left behind cancels instead of reaching
     * onFinish and replacing the screen a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds Dia24.ejercicio05 and is spoken when the left button goes back;
     * ejercicioName is the title and is spoken on forward moves.
     */
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle
                                     savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data is static on Dia24, so those fields must be filled before this view is
        // created.
        ejercicio0Name = Dia24.ejercicio05;
        ejercicioName = Dia24.ejercicio06;
        ejercicioDesc = Dia24.desc06;
        ejercicioGif = Dia24.gif06;
        ejercicioVideo = Dia24.video06;

        TextView ejercicioText = v.findViewById(R.id.titulo);
        ejercicioText.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide only loads the GIF here; playback is driven separately by startAnimation and
        // stopAnimation in the lifecycle methods and buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights this exercise's icon in the layout's row with a red tint at 100 pixels high;
        // SRC_IN colors only the icon's opaque pixels.
        ImageView ejer6 = v.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Local copies so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                // Setting the flag before opening the detail screen makes the countdown stop at
                // its next tick, so the rest does not run out while the details are shown.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausaText = v.findViewById(R.id.textPausa);
        pausaText.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string; "10"
        // gives 10 seconds, which becomes 10000 ms below.
        int seconds = Integer.parseInt(Dia24.timePause); // Parsear y asignar el valor a seconds
        duration = seconds;

        //ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        // Turns the bar half a turn, so it is drawn mirrored as its value falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //TTS Voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int before it is widened to long.
        long milliseconds = seconds * 1000;

        ImageView pausaButton = v.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                isPaused = true;
                // The "voz" preference, true by default, gates every spoken prompt in this
                // fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView leftButton = v.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the timer already running cancels
                // itself on its next tick instead of firing onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicio0Name;
                    ttsManager.initQueue(textToSpeak);
                }
                // Announces the previous exercise's name and goes back to M5.
                loadFragment(new M5());
            }
        });

        ImageView rightButton = v.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Skips the rest of the pause and moves straight to M6.
                loadFragment(new M6());
            }
        });

        ImageView continuarButton = v.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
                gifImageView.startAnimation(); // Iniciar la animación del GIF

                // Clearing both flags is what lets the new timer's ticks update the display.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than from the full pause; this timer's
                // onFinish goes straight to M6 without the whistle or spoken name the first timer
                // gives.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales progress to 0–100: with duration 10 the divisor is 100, so
                            // 7300 ms left gives 73, and the label above shows 7 by integer
                            // division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping here freezes both the display and timeRemaining at the last
                            // unpaused tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                countDownTimer.start();
            }
        });

        // The first countdown starts as soon as the view is built and runs for the whole pause
        // length.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The "pito" preference, true by default, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = ejercicioName;
                    ttsManager.initQueue(textToSpeak);
                }
                // Empties the bar, since the last tick may have left a small value on it.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays only while the fragment is started; onStop halts it.
        gifImageView.startAnimation(); // Iniciar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animación del GIF
        // Going into the background pauses the countdown, and nothing restarts it on resume, so
        // the user has to press continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached to an activity; it swaps the fragment shown in
        // R.id.content_main for the given one.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
