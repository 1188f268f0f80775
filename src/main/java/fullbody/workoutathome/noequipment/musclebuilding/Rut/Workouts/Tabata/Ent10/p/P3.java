/*
 * Runs the rest countdown shown before the third exercise of this Tabata session, taking the
 * exercise name, description, GIF and video from static fields on Tabata10Act. A countdown of
 * Tabata10Act.timePause seconds updates a number and a progress bar every 100 ms. When it ends it
 * whistles, speaks the exercise name and swaps in M3. The buttons share isPaused, isCanceled and
 * timeRemaining with the timers: pause and info stop the countdown at its next tick, play starts a
 * new timer from the saved time, and left and right jump to M2 or M3 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w.M3;

public class P3 extends Fragment {

    String ejercicioName;
    /**
     * Name of the preceding exercise, spoken when the user steps back to M2.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Each running timer checks this on every tick and cancels itself once it is true, so stopping
     * never needs a reference to the timer object.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons so a timer still running after navigation cancels itself; play
     * clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an active tick, kept so play can resume from it; it stays 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstances) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Index 02 is the previous exercise and 03 the one this rest leads into.
        ejercicio0Name = Tabata10Act.ejercicio02;
        ejercicioName = Tabata10Act.ejercicio03;
        ejercicioDesc = Tabata10Act.desc03;
        ejercicioGif = Tabata10Act.gif03;
        ejercicioVideo = Tabata10Act.video03;

        TextView textViewTitulo = v.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicioName);

        // Inicializa la vista GifImageView
        gifImageView = v.findViewById(R.id.gifImageView);

        // Carga el GIF utilizando Glide
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the third entry of the exercise row in dark red as the current position; the
        // height of 100 is in raw pixels, not dp.
        ImageView ejer1ImageView = v.findViewById(R.id.ejer3);
        ejer1ImageView.setImageResource(R.drawable.ic_ejercicios);
        int colorId = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejer1ImageView.setColorFilter(colorId, PorterDuff.Mode.SRC_IN);
        ejer1ImageView.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also halts the countdown, which does not resume by
                // itself on return; the user must press play.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        // Inicializa TextView y configura el texto
        TextView textViewPausa = v.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        // Preferencias de audio
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializa ProgressBar
        duration = Integer.parseInt(Tabata10Act.timePause);
        // duration, parsed above, is in whole seconds; a non-numeric timePause throws
        // NumberFormatException before any button is wired.
        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain from the other end as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Inicializa el TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duración de la pausa en milisegundos
        long DURATION_MILLIS = duration * 1000;

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice cues default to on when the "voz" preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);
                }

            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name because M2 is the screen about to load.
                    String atras = ejercicio0Name;
                    ttsManager.initQueue(atras);
                }

                // Both flags are set first so the countdown's next tick cancels it instead of
                // reaching onFinish on a replaced fragment.
                loadFragment(new M2());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String next = ejercicioName;
                    ttsManager.initQueue(next);
                }

                loadFragment(new M3());
            }
        });

        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Start a new CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {

                    // Counts from timeRemaining, not the full pause: paused at 7300 ms, it shows
                    // "7" and the bar resumes at 7300 / (duration * 10).
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcular el progreso y actualizar la barra de progreso
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            // Progress is the remaining share of the full pause in hundredths:
                            // with duration 20, 15000 ms left gives 15000 / 200 = 75.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // Finishing after a resume moves to M3 without the whistle or the spoken name.
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador
        new CountDownTimer(DURATION_MILLIS, 100) {

            // Whole seconds are shown rounded down, so 4900 ms left reads "4".
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso y actualizar la barra de progreso
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Pause is noticed here, so the countdown can run up to one more 100 ms tick
                    // after the press.
                    cancel();
                }
            }

            public void onFinish() {

                // The whistle follows the "pito" preference, on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave the bar above 0, so it is cleared explicitly.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays as isPaused left it.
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
        // Pausar la reproducción del GIF
        gifImageView.stopAnimation();
        // Whenever the fragment leaves the foreground, the countdown halts at its next tick and
        // waits for play.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Every exit from this rest screen, by timer or button, goes through this replacement of
        // content_main.
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
