/*
 * Runs the "get ready" pause shown before one exercise of the Dia20 plan. It shows that exercise's
 * title and GIF and counts down Dia20.timePause seconds on a label and a progress bar. When the
 * countdown ends it whistles, speaks the exercise name and swaps an M8 fragment into content_main.
 * Timer ticks and click handlers share the isPaused and isCanceled flags, which each tick checks
 * first, and timeRemaining, which each tick writes and the continue button reads to start a fresh
 * countdown.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.exercise.M8;

public class P8 extends Fragment {

    /**
     * Name of the preceding exercise (Dia20.ejercicio07); only the left button reads it, speaking
     * it before going back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Pause length in seconds parsed from Dia20.timePause; also the divisor that scales remaining
     * milliseconds to the progress bar.
     */
    private int duration;
    /**
     * Set by pause, info, left, right and onPause, and read by every tick; a tick that sees it
     * true cancels its own timer, so counting stops within about 100 ms. Only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent tick of whichever timer ran last; continue restarts
     * from here. It stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio07;
        ejercicioName = Dia20.ejercicio08;
        ejercicioDesc = Dia20.desc08;
        ejercicioGif = Dia20.gif08;
        ejercicioVideo = Dia20.video08;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position in the row of exercise indicators: exercise icon, dark red tint and
        // a height of 100 pixels.
        ImageView ej = v.findViewById(R.id.ejer8);
        ej.setImageResource(R.drawable.ic_ejercicios);
        ej.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ej.getLayoutParams().height = 100;

        // Variables a enviar a la clase que vamos a ver la info
        final String titu = ejercicioName;
        // These final locals are captured by the info listener below, so the extras sent to
        // DetailActCls hold the values read at view creation.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                // Stop GIF
                gifImageView.stopAnimation();
                // The countdown halts while the detail screen is open and resumes only through the
                // continue button.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Enviar variables
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);

                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Pausa y cuenta regresiva
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, e.g. a timePause of "10" gives 10000.
        long tiempo = duration * 1000;

        // Detectar el boton de Pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Stop GIF
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on unless the "voz" preference is false; the same check guards every
                // announcement in this class.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Detectar el boton anterior
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Setting isCanceled as well makes the running timer cancel itself on its next
                // tick instead of counting on after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        // Detectar el boton siguiente
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());
            }
        });

        // Detectar el boton de continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // Continue GIF
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;

                // Get the timeRemaining
                long aux = timeRemaining;

                // A new timer is needed because the first one cancelled itself when paused. It
                // runs from the stored remaining time and, when done, loads M8 without the whistle
                // or announcement of the first timer.
                new CountDownTimer(aux, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Seconds are truncated, e.g. 9950 ms shows 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to percent: with duration 10, 10000 ms gives
                            // 10000 / 100 = 100 and 4500 ms gives 45.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }
                    }

                    public void onFinish() {
                        loadFragment(new M8());
                    }

                }.start();
            }
        });

        new CountDownTimer(tiempo, 100) {

            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // The last tick can leave the bar above zero, so it is emptied explicitly before
                // moving on.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return v;
    }


    /**
     * Restarts the GIF whenever the fragment becomes visible again; the countdown itself is not
     * restarted here.
     */
    @Override
    public void onStart() {
        super.onStart();
        // START GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // PAUSE GIF
        gifImageView.stopAnimation();
    }

    /**
     * Pausing the fragment, for example when DetailActCls opens, also pauses the countdown through
     * isPaused.
     */
    @Override
    public void onPause() {
        super.onPause();
        // PAUSE GIF
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever occupies content_main in the host activity. The fragment must be attached,
     * since getActivity() supplies the manager, and the commit is applied asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Pass the fragment to the FragmentManager
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }

}
