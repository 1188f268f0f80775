/*
 * Runs the timed rest screen shown before exercise 10 of the Dia23 stretching day. onCreateView
 * copies that exercise's name, description, gif and video from static Dia23 fields, builds the
 * view and starts a countdown of Dia23.timePause seconds. The countdown, the button listeners and
 * the lifecycle callbacks share the isPaused, isCanceled and timeRemaining fields. Any pause sets
 * a flag that makes the running timer stop on its next tick, and the continue button starts a
 * fresh timer from the last saved time. When a timer finishes, or the left or right button is
 * pressed, loadFragment puts M9 or M10 in place of this screen in the activity's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise.M9;

public class P10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Read on every timer tick. If either one is true, the running timer calls cancel() instead of
     * updating, so the pause, info, left, right and onPause paths all stop the countdown this way.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; the continue button restarts the
     * countdown from this value.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia23.timePause, and also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left button goes back.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 09 name feeds the back button's announcement, while the 10 fields describe the
        // exercise that follows this pause.
        ejercicio0Name = Dia23.ejercicio09;
        ejercicioName = Dia23.ejercicio10;
        ejercicioDesc = Dia23.desc10;
        ejercicioGif = Dia23.gif10;
        ejercicioVideo = Dia23.video10;
        ((TextView) rootView.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView mImageView = rootView.findViewById(R.id.ejer10);
        mImageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the icon red with SRC_IN, so only its drawn pixels take the color. The height of
        // 100 is in pixels and is written straight into the view's existing layout params.
        mImageView.setColorFilter(ContextCompat.getColor(this.getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = mImageView.getLayoutParams();
        layoutParams.height = 100;

        // Final copies so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown first, so time does not run while
                // it is shown; the four extras carry this exercise's title, description, gif and
                // video.
                isPaused = true;
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        ((TextView) rootView.findViewById(R.id.textPausa)).setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Dia23.timePause must hold a decimal integer string, or parseInt throws
        // NumberFormatException and the view is never returned.
        duration = (Integer.parseInt(Dia23.timePause));
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, which flips the direction in which the bar fills and empties.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // Countdown length in milliseconds: a timePause of "10" gives 10000.
        long totalTime = duration * 1000;
        //FUNCION DE PAUSA
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The timer sees it on its next 100 ms tick and stops,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str_to_say = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str_to_say);
                }
            }
        });

        //BOTON PREVIO ATRAS
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so any tick still delivered finds them and
                // cancels the timer rather than updating this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str_to_say = ejercicio0Name;
                    ttsManager.initQueue(str_to_say);
                }
                loadFragment(new M9());
            }
        });
        //BOTON SKIP
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ends the pause early and announces the exercise that is about to start.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str_to_say = ejercicioName;
                    ttsManager.initQueue(str_to_say);
                }
                loadFragment(new M10());
            }
        });

        //BOTON CONTINUAR DESPUES DE PAUSA
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes by clearing both flags and starting a new timer, because the old one
                // called cancel() on the tick that saw the pause.
                if (sharedPref.getBoolean("voz", true)) {
                    String str_to_say = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str_to_say);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the saved remaining time, not the full duration, so the display
                // carries on where it stopped.
                long totalTime = timeRemaining;
                new CountDownTimer(totalTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // Progress counts down from 100. With duration 10, 7500 ms left gives
                            // 7500 / 100 = 75, and the text shows 7500 / 1000 = 7, since integer
                            // division drops the fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guardar el tiempo restante en milisegundos
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // A resumed countdown moves on to M10 without the whistle or spoken name
                        // that the first timer gives.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });
        // First countdown, started as soon as the view is built and ticking every 100 ms.
        new CountDownTimer(totalTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante en milisegundos
                } else {
                    // Once paused or cancelled, the timer cancels itself, and the text and bar
                    // keep their last values.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Sound and voice cues default to on: each plays when its preference, pito or voz,
                // is true or absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str_to_say = ejercicioName;
                    ttsManager.initQueue(str_to_say);
                }
                // Empties the bar before the next fragment replaces this one.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();
        return rootView;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif whenever the fragment becomes visible again. The countdown stays
        // stopped, because onPause already set isPaused, until continue is pressed.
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
        // Leaving the screen, for example for the detail activity, pauses the countdown as well as
        // the gif.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // The fragment must be attached, since getActivity() supplies the manager. replace removes
        // this fragment from content_main and adds the given one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
