/*
 * Runs a timed rest before the ninth exercise of Dia14, then hands off to M9. onCreateView reads
 * the day's static data, fills the screen and starts a 100 ms-tick countdown of Dia14.timePause
 * seconds. Each tick refreshes the timer text and progress bar and records timeRemaining. The
 * buttons and onPause coordinate only through the isPaused and isCanceled flags, which make a
 * running timer cancel itself. The continuar button builds a new timer from timeRemaining, while
 * left and right go to M8 or M9 via loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia14.exercise.M9;

/**
 * Rest screen shown before exercise 9 of Dia14. It counts down Dia14.timePause seconds, then
 * replaces itself with M9 in R.id.content_main.
 */
public class ExercisePauseFragment9 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Name of the exercise before this one, spoken when the left button returns to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest time in seconds from Dia14.timePause, reused as the divisor base for the progress
     * percentage.
     */
    private int duration;
    /**
     * Raised by pausa, info, left, right and onPause and lowered only by continuar; a timer that
     * sees it raised cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Raised by left and right so no timer keeps updating this fragment's views once it has been
     * replaced.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused time left in milliseconds and the starting point for continuar; it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values at index 08 describe the previous exercise and those at index 09 describe this
        // one, all read from Dia14's static fields.
        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo = Dia14.video09;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF from Dia14.gif09 is loaded by Glide; its animation is then driven by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ninth slot of the exercise strip in red; the height of 100 is in pixels.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100; //tamaño

        // Local copies so the anonymous info listener can capture them.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g =  ejercicioGif;
        String v =  ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The countdown pauses while the detail screen is open and stays paused afterwards
                // until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        TextView textView3 = view.findViewById(R.id.textPausa);
        textView3.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timePause makes Integer.parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia14.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar fills and empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown length in milliseconds, for example 20 seconds gives 20000.
        long millisTime = duration * 1000;

        // pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing here only flags the state; the timer stops itself on its next tick and
                // timeRemaining holds the resume point.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sd = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sd);
                }
            }
        });


        // Cambiar al fragmento anterior
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are raised before the swap so the live timer cancels rather than updating
                // views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sd = ejercicio0Name;
                    ttsManager.initQueue(sd);
                }

                loadFragment(new M8());
            }
        });

        // Cambiar al siguiente fragmento
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sd = ejercicioName;
                    ttsManager.initQueue(sd);
                }

                loadFragment(new M9());
            }
        });


        // continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh timer is created from timeRemaining instead of reusing the one
                        // that cancelled itself.
                        if (sharedPref.getBoolean("voz", true)) {
                            String sd = getResources().getString(R.string.sn_weiter);
                            ttsManager.initQueue(sd);
                        }

                        gifImageView.startAnimation();
                        isPaused = false;
                        isCanceled = false;

                        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                            @Override
                            public void onTick(long millisUntilFinishedResumes) {
                                // Mirrors the initial timer's tick and keeps refreshing
                                // timeRemaining so a later pause can still resume.
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinishedResumes / 1000));
                                    int status = (int) (millisUntilFinishedResumes / (duration * 10));
                                    progressBar.setProgress(status);
                                    timeRemaining = millisUntilFinishedResumes;
                                } else {
                                    cancel();
                                    return;
                                }
                            }

                            @Override
                            public void onFinish() {
                                // A resumed countdown ends by opening M9 directly, with no whistle
                                // or spoken cue.
                                loadFragment(new M9());
                            }
                        };
                        countDownTimer.start();
                    }
                }
        );

        // The initial countdown begins immediately on view creation with 100 ms ticks.
        CountDownTimer countDownTimer = new CountDownTimer(millisTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows whole seconds by truncating, so 4500 ms reads as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percentage left, because millis / (duration * 10) equals millis * 100 /
                    // (duration * 1000). With duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int status = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(status);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                    return;
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each play unless the "pito" or "voz" preference
                // is set to false; both default to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String sd = ejercicioName;
                    ttsManager.initQueue(sd);
                }

                // Clears the bar, since the final tick may have come while a little time remained.
                progressBar.setProgress(0);

                loadFragment((new M9()));
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown paused by onPause needs continuar to resume.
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
        // Stopping the screen halts the countdown on its next tick while keeping timeRemaining for
        // continuar.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main; it depends on getActivity(), so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
