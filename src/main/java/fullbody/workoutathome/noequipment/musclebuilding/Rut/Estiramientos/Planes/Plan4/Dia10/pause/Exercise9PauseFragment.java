/*
 * Counts down the rest before the ninth stretch of Dia10, then swaps in the M9 exercise screen.
 * onCreateView takes the name, description, GIF and video from static Dia10 fields, fills the
 * layout and starts a 100 ms CountDownTimer. The running timer and the button listeners
 * communicate only through isPaused, isCanceled and timeRemaining. A set flag makes the next tick
 * cancel the timer, and continuar resumes by creating a fresh timer from the stored remainder.
 * Navigation to M8 or M9 always goes through loadFragment, which replaces the content in
 * R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause;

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
import com.bumptech.glide.RequestManager;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.M9;

/**
 * Pause screen shown before the ninth stretch of this day. It counts down Dia10.timePause seconds,
 * then replaces itself with M9. The left arrow goes to
 * M8 and the right arrow skips straight to the ninth.
 */
public class Exercise9PauseFragment extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick. When it is true the tick cancels its timer; pause, info, the arrows and
     * onPause set it.
     */
    private boolean isPaused = false;
    /**
     * Raised together with isPaused by the left and right arrows just before they leave. Continuar
     * lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each tick that runs while not paused. Continuar reads it as the length of the
     * resumed countdown.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicioName;
    /**
     * Holds the previous exercise's name, spoken when the left arrow returns to M8.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public Exercise9PauseFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 08 precedes this pause and is only spoken by the left arrow. Exercise 09's
        // name, description, GIF and video fill this screen and the detail intent.
        ejercicio0Name = Dia10.ejercicio08;
        ejercicioName = Dia10.ejercicio09;
        ejercicioDesc = Dia10.desc09;
        ejercicioGif = Dia10.gif09;
        ejercicioVideo = Dia10.video09;

        // Local copies are effectively final, so the anonymous info listener can read them.
        String title = ejercicioName;
        String description = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        RequestManager glide = Glide.with(Exercise9PauseFragment.this);
        glide.load(ejercicioGif).into(gifImageView);

        ImageView img = view.findViewById(R.id.ejer9);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Gives the ejer9 icon the dark red tint and a fixed height of 100 pixels.
        img.getLayoutParams().height= 100;

        ((LinearLayout) view.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also freezes the GIF and sets isPaused, so the
                // countdown stops on its next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //cuenta regresiva
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless Dia10.timePause is a plain integer string
        // of seconds.
        duration = Integer.parseInt(Dia10.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar fills from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS init.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer

        long timerMilliseconds = duration * 1000;

        ((ImageView) view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech is on by default, because getBoolean falls back to true when "voz" is
                // unset.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ((ImageView) view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags first makes the old timer cancel itself on its next tick
                // instead of touching views of a replaced fragment.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M8());
            }
        });

        ((ImageView) view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The right arrow skips the rest of the countdown and jumps to M9 at once.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new M9());
            }
        });

        ((ImageView) view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Obtener el tiempo restante en milisegundos y recrear el CountDownTimer con ese tiempo restante
                long remainingMillis = timeRemaining;
                // Resumes with the remaining milliseconds stored by the last live tick. When it
                // ends it only loads M9, without the whistle or spoken name that the first timer's
                // onFinish gives.
                new CountDownTimer(remainingMillis, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if ((!isPaused) && (!isCanceled)) {
                            // Shows whole seconds left. Truncation means 4950 ms displays as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el tiempo restante en milisegundos
                            timeRemaining = millisUntilFinished;

                            // The result is the percentage of time left. With duration 20 and
                            // 15000 ms left, 15000 / (20 * 10) = 75.
                            Integer i = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(i);
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // Begins immediately with duration * 1000 ms, so a timePause of 15 runs 15000 ms in 100 ms
        // ticks.
        new CountDownTimer(timerMilliseconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if ((!isPaused) && (!isCanceled)) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;

                    Integer i = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(i);
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Plays the whistle unless the "pito" preference, which defaults to true, is
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Clears the bar so it reads empty before M9 takes over the container.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. isPaused is not reset, so a countdown stopped by
        // onPause waits for continuar.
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
        // Leaving the foreground sets isPaused, so the countdown cancels on its next tick rather
        // than finishing in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this is only called while attached. The transaction's
        // commit() is carried out later, not synchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
