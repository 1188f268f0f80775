/*
 * Runs the rest countdown before the third exercise of the Dia11 stretching day and then replaces
 * itself with M3 in the activity's content_main container. onCreateView reads the exercise data
 * from static fields on Dia11, sets up the screen and starts a timer of Dia11.timePause seconds.
 * The click handlers steer that timer only through the shared isPaused and isCanceled flags: a
 * tick that sees either flag cancels the timer. Otherwise the tick saves the time left in
 * timeRemaining, from which the continue button starts a new timer. The "voz" and "pito"
 * preferences, true unless set, control speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.w.M3;

public class P3 extends Fragment {
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, onPause and both arrows; it is the only way the running countdown is
     * stopped.
     */
    private boolean isPaused = false;
    /**
     * Raised only when navigating away by arrow, so that no timer from this screen can later load
     * M3 on top of the new fragment.
     */
    private boolean isCanceled = false;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;

    /**
     * Remainder in milliseconds kept by the ticks; continue uses it as the new start value.
     */
    private long timeRemaining = 0;

    /**
     * Seconds of rest taken from Dia11.timePause; a zero here would make the progress divisor
     * zero.
     */
    private int duration;
    private SharedPreferences sharedPref;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise (the second) is kept only so the left arrow can announce it.
        ejercicio0Name = Dia11.ejercicio02;
        ejercicioName = Dia11.ejercicio03;
        ejercicioDesc = Dia11.desc03;
        ejercicioGif = Dia11.gif03;
        ejercicioVideo = Dia11.video03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the third icon of the step strip in dark red with a pixel height of 100.
        ImageView ejer = view.findViewById(R.id.ejer3);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        final String titu  = ejercicioName;
        final String des  = ejercicioDesc;
        final String g  = ejercicioGif;
        final String v  = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Stops the countdown and gif before showing the detail screen, which receives the
                // exercise under titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause does not hold a plain integer.
        duration = Integer.parseInt(Dia11.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn reverses the bar's direction, so it empties from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 15 seconds of rest become 15000 ms.
        long counterValue = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Pause leaves isCanceled false; only the flag check in onTick halts the timer,
                // within 100 ms.
                isPaused=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }


            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags first keeps the old timer from running on after M2 replaces
                // this screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0 = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0);
                }

                // The left arrow returns to M2 and speaks the second exercise's name.
                loadFragment(new M2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // The right arrow skips the rest, speaks this exercise's name and loads M3.
                loadFragment(new M3());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;

                // The saved remainder seeds a fresh timer, as the earlier one has already
                // cancelled itself.
                long timerPaused = timeRemaining;

                new CountDownTimer(timerPaused, 100) {

                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // currentProgress ranges from 100 to 0
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 15, 7500 ms left gives 7500 / 150 = 50 percent.
                            long currentProgress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) currentProgress);
                            // Update time remaining
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // This finish moves to M3 silently, without the whistle or announcement of the
                    // first timer.
                    public void onFinish() {
                        loadFragment(new M3());
                    }

                }.start();

            }
        });

        // First countdown, started as soon as the view is built, with a tick every 100 ms.
        new CountDownTimer(counterValue, 100) {

            public void onTick(long millisUntilFinished) {

                // currentProgress ranges from 100 to 0
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration * 10 ms make one percent: with duration 15, 15000 ms gives 100,
                    // 1500 ms gives 10, and the text then reads 1500 / 1000 = 1.
                    long currentProgress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) currentProgress);
                    // Update time remaining
                    timeRemaining = millisUntilFinished;
                }
            }

            // On a full rest, the whistle and the name of the coming exercise are played before
            // moving to M3.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }

                // Clears the bar, since the last tick may have left it just above zero.
                progressBar.setProgress(0);

                loadFragment(new M3());
            }

        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The gif animates again each time the fragment starts; several handlers and callbacks
        // stop it.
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
        // Backgrounding the screen pauses the countdown; returning does not restart it, so
        // continue is needed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment, because the manager comes from getActivity().
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // Replaces whatever is in content_main, including this fragment, with the given one.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
