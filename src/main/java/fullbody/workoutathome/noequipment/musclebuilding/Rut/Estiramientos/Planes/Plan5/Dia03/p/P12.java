/*
 * Shows a countdown rest screen before the exercise stored in Dia03's twelfth fields (name,
 * description, GIF, video), and uses the eleventh name only for the back arrow. The timer started
 * in onCreateView counts down Dia03.timePause seconds and updates a text counter and a progress
 * bar. When it ends it can whistle and speak the exercise name, then swaps in M12. Every click
 * handler, both timers and onPause share the isPaused and isCanceled flags. A running timer checks
 * them on each tick and cancels itself, and timeRemaining lets the continue button start a new
 * timer from where counting stopped.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia03.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Filled from Dia03 in onCreateView; ejercicio0Name is spoken only when the left arrow is
     * pressed.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    /**
     * Pause length in whole seconds; also the base of the progress percentage below.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set true by pause, info, both arrows and onPause; only the continue button sets it back to
     * false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Flag para cancelar completamente
    /**
     * Written on each unpaused tick and read by the continue button as the length of its new
     * timer; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The previous entry's name, used only for the left arrow's speech.
        ejercicio0Name =  Dia03.ejercicio11;
        ejercicioName =  Dia03.ejercicio12;
        ejercicioDesc =  Dia03.desc12;
        ejercicioGif =  Dia03.gif12;
        ejercicioVideo =  Dia03.video12;

        ((TextView) v.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer12 marker red and sets its height to 100, which LayoutParams reads as
        // pixels.
        ImageView imageView = v.findViewById(R.id.ejer12);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Effectively final local copies so the anonymous listener below can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v1 = ejercicioVideo;

        LinearLayout l = v.findViewById(R.id.info);
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown, and nothing resumes it on
                // return, so the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        ((TextView) v.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is a plain integer string, e.g. "10" gives
        // 10 seconds.
        duration = Integer.parseInt(Dia03.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180f);
        textView = v.findViewById(R.id.timer);

        // Initialised before any handler below can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Se crea el CountDownTimer con el tiempo inicial
        long duracion = duration * 1000;
            // Pausing only sets the flag; the running timer sees it on its next tick and cancels
            // itself, so timeRemaining keeps the last shown value.
            ImageView imageView1 = v.findViewById(R.id.pausa);
            imageView1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gifImageView.stopAnimation();
                    isPaused = true;
                // Speech is on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
                }
            });

        ImageView left= v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching so the old timer cancels itself instead of
                // reaching onFinish and loading M12 over the new fragment.
                isPaused = true;
                isCanceled = true; // Se marca para cancelar completamente
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M11());
            }
        });

        ImageView right= v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead announces the current exercise name, the same one the normal
                // finish speaks.
                isPaused = true;
                isCanceled = true; // Se marca para cancelar completamente
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M12());
            }
        });

        ImageView imageView2 = v.findViewById(R.id.continuar);
        imageView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each press builds a new timer from timeRemaining after clearing both flags so
                // its ticks are not cancelled at once.
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Resetear el cancelado

                // Copied at press time, e.g. paused at 6400 ms of a 10 s pause, the new timer runs
                // 6.4 s.
                long tiempo = timeRemaining;
                // Reanuda el temporizador desde el tiempo restante
                new CountDownTimer(tiempo, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // millis / (duration * 10) is the percentage of the full pause left:
                            // with duration 10, 6400 ms gives 6400 / 100 = 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual
                        } else {
                            cancel(); // Cancela el temporizador si se ha pausado o cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, the resumed one moves on without whistle or
                        // speech.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is built, running duracion milliseconds with a 100 ms tick
        // interval.
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds left, so 6400 ms displays 6.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante actual
                } else {
                    cancel(); // Cancela el temporizador si se ha pausado o cancelado
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Empties the bar before this view is replaced.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a countdown paused by onPause stays paused until
        // continue is pressed.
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
        // Leaving the foreground pauses the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached, since it goes through getActivity(); the replace is not
        // added to the back stack, so Back does not return here.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
