/*
 * Runs the rest countdown that leads into the third exercise of this day, showing that exercise's
 * title and GIF from Dia05's static fields. A timer started in onCreateView ticks every 100 ms and
 * updates the seconds label and progress bar. When the timer ends, it whistles and speaks the name
 * if enabled, then swaps in M3. Pause, info and leaving the screen set isPaused, rewind and
 * forward also set isCanceled, and each tick cancels the timer when either flag is set. Continue
 * builds a new timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia05.w.M3;

public class P3 extends Fragment {

    /**
     * Raised when navigating away by button, so the live timer drops out on its next tick rather
     * than finishing and loading M3 as well.
     */
    private boolean isCanceled = false;
    /**
     * Read by every tick of both timers; setting it stops the countdown within one 100 ms tick.
     */
    private boolean isPaused = false;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Dia05.timePause, reused as the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Last remaining time recorded by an unpaused tick; the resumed timer counts down from it.
     */
    private long timeRemaining = 0L;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name is kept only for the rewind announcement; the rest belong
        // to exercise 03.
        ejercicio0Name = Dia05.ejercicio02;
        ejercicioName = Dia05.ejercicio03;
        ejercicioDesc = Dia05.desc03;
        ejercicioGif = Dia05.gif03;
        ejercicioVideo = Dia05.video03;

        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this position in the step row (ejer3) with a red tint and a 100-pixel height.
        ImageView ejercicioIcono = (ImageView) view.findViewById(R.id.ejer3);
        ejercicioIcono.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioIcono.getLayoutParams().height = 100;

        // Final locals captured by the info listener.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details stops the countdown; the user must press continue afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds, for example 20 seconds becomes 20000.
        final long totalTime = duration * 1000;

        ImageView btnPause = (ImageView) view.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled directly; its next tick sees the flag and stops
                // itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView btnRewind = (ImageView) view.findViewById(R.id.left);
        btnRewind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags keeps the running timer from calling onFinish and loading M3
                // after M2 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the earlier exercise that rewind returns to.
                    String str = ejercicio0Name;
                    ttsManager.initQueue(str);
                }
               loadFragment (new M2());
            }
        });

        ImageView btnForward = (ImageView) view.findViewById(R.id.right);
        btnForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                loadFragment(new M3());
            }
        });

        ImageView btnCont = (ImageView) view.findViewById(R.id.continuar);
        btnCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Resuming builds a fresh timer from timeRemaining rather than restarting the
                // cancelled one.
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer timerCont = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText("" + millisUntilFinished / 1000);
                            // With duration 20 the divisor is 200, so 10000 ms left gives 50, half
                            // the full 100 at the start.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Goes to M3 silently; only the first timer plays the whistle and speaks the
                    // name.
                    public void onFinish() {
                        loadFragment (new M3());
                    }
                };
                timerCont.start();
            }
        });

        // Begins immediately on view creation.
        CountDownTimer timer = new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both sound preferences default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str = ejercicioName;
                    ttsManager.initQueue(str);
                }
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown waits for continue.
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
        // Backgrounding the fragment halts the countdown on its next tick.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content_main container of the host activity; the fragment must still be
     * attached, because getActivity() is dereferenced.
     */
    public void loadFragment (Fragment fragment) {
        FragmentTransaction trans = getActivity().getSupportFragmentManager().beginTransaction();
        trans.replace(R.id.content_main, fragment);
        trans.commit();
    }
}
