/*
 * Runs the rest countdown shown before the sixth exercise of this day. It takes that exercise's
 * name, description, GIF and video from static fields of Dia06, and the pause length in seconds
 * from Dia06.timePause. onCreateView starts a timer that ticks every 100 ms and checks the shared
 * flags isPaused and isCanceled on each tick, so the buttons and onPause stop it just by setting a
 * flag. Continue starts a fresh timer from timeRemaining. When time runs out, or the right button
 * is pressed, M6 replaces this fragment in content_main; the left button goes back to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.Dia06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia06.w.M6;

public class ExercisePauseFragment6 extends Fragment {
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when the left button goes back;
     * the other four describe the exercise that follows this pause.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Only read inside timer ticks, so setting it takes effect at the next tick, up to 100 ms
     * later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last millisUntilFinished from a live tick and is what Continue restarts from; it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia06.ejercicio05;
        ejercicioName = Dia06.ejercicio06;
        ejercicioDesc = Dia06.desc06;
        ejercicioGif = Dia06.gif06;
        ejercicioVideo = Dia06.video06;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer6ImageView = view.findViewById(R.id.ejer6);
        ejer6ImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the sixth step marker and sets its height to 100 pixels; this runs before the
        // first layout pass, so no extra layout request is needed.
        ejer6ImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6ImageView.getLayoutParams().height = 100;

        // Local copies let the anonymous listener capture them, so the detail screen gets the
        // Dia06 values read when this view was built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen counts as a pause: the countdown cancels itself at its
                // next tick, and only Continue resumes it.
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);

                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", gif);
                myIntent.putExtra("video", video);

                startActivity(myIntent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Obtener la referencia a SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de pausa del día
        duration = Integer.parseInt(Dia06.timePause);

        // Obtener la referencia al ProgressBar y al TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains the other way as progress falls from 100 toward 0.
        progressBar.setRotation(180); // Rotar 180 grados
        textView = view.findViewById(R.id.timer);

        // Inicializar el sintetizador de voz
        ttsManager = new TTSManager();
        // The speech engine is set up before any listener can queue text; every spoken cue below
        // checks the "voz" preference, which defaults to true when unset.
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long minutesInMilli = duration * 1000;

        ImageView pausaButon = view.findViewById(R.id.pausa);
        pausaButon.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            gifImageView.stopAnimation();
            // Pausing only raises the flag; timeRemaining keeps the value from the last tick that
            // ran before the flag was seen.
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_weiter);
            }
        }
        });

        ImageView izquierdaButon = view.findViewById(R.id.left);
        izquierdaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            // Both flags are raised so the running timer cancels itself instead of updating views
            // after this fragment is replaced.
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                // Announces the previous exercise's name before going back to M5.
                String sn_ejercicio_anterior = ejercicio0Name;
                ttsManager.initQueue(sn_ejercicio_anterior);
            }

            loadFragment(new M5());
            }
        });

        ImageView derechaButon = view.findViewById(R.id.right);
        derechaButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_ejercicio_siguiente = ejercicioName;
                ttsManager.initQueue(sn_ejercicio_siguiente);
            }
            loadFragment(new M6());
            }
        });

        ImageView continekButon = view.findViewById(R.id.continuar);
        continekButon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded time. For example, if the pause stopped at 12400
                // ms, the new timer runs 12400 ms and first shows 12.
                long timeRemaining_1 = timeRemaining;

                new CountDownTimer(timeRemaining_1, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 30 the divisor is 300, so 30000 ms left gives 100,
                            // 15000 gives 50 and anything under 300 gives 0, since integer
                            // division truncates.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // Unlike the first timer, finishing here goes straight to M6 with no whistle
                    // or announcement.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Runs duration * 1000 ms, e.g. 30 s gives 30000. Integer.parseInt above throws
        // NumberFormatException if timePause is not a whole number.
        new CountDownTimer(minutesInMilli, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Seconds are truncated, so 12900 ms left displays 12.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle plays unless "pito" has been set false; it is on when the key is
                // absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_ejercicio_siguiente = ejercicioName;
                    ttsManager.initQueue(sn_ejercicio_siguiente);
                }
                // Empties the bar before the next exercise takes the container.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart () {
        super.onStart();
        // Only the GIF restarts here; isPaused keeps its value, so a countdown stopped by onPause
        // resumes only through Continue.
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
        // Leaving the screen, for example for the detail activity, makes the countdown cancel
        // itself at its next tick.
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main of the host activity without adding to the back stack,
     * so Back does not return to this pause.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
