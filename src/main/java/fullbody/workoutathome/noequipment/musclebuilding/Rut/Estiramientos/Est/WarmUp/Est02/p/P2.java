/*
 * Runs a rest countdown before the exercise held in the 02 fields of WaEnt02, then replaces itself
 * with M2. It reads the exercise data from static fields on WaEnt02, shows the title and animated
 * GIF, and starts a timer of WaEnt02.timePause seconds. The click listeners and timers share
 * isPaused, isCanceled and timeRemaining: a running timer cancels itself on its next tick once
 * either flag is set, and the continue button starts a fresh timer from the last remembered time.
 * The back and forward buttons swap in M1 or M2 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.WaEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est02.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds, parsed from WaEnt02.timePause; it also scales the progress value.
     */
    private int duration;
    /**
     * Set by pause, info, back, forward and onPause; a timer checks it on every 100 ms tick and
     * cancels itself, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving through back or forward; continue clears both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue restarts the countdown from this
     * value, which stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    /**
     * Name of the previous exercise, spoken when the user goes back to M1.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //GET DATA
        ejercicio0Name = WaEnt02.ejercicio01;
        ejercicioName = WaEnt02.ejercicio02;
        ejercicioDesc = WaEnt02.desc02;
        ejercicioGif = WaEnt02.gif02;
        ejercicioVideo = WaEnt02.video02;
        //SET DATA
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicioIcon = view.findViewById(R.id.ejer2);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        // Marks the second entry of the exercise strip in dark red; the height of 100 is in pixels
        // and is written straight into the existing layout params.
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioIcon.getLayoutParams().height = 100;
        //OPEN DETAIL ACTIVITY
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also stops the countdown, which stays stopped on
                // return until continue is pressed.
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
        //TEXT
        TextView textPausa = view.findViewById(R.id.textPausa);
        int resourceId = R.string.preparate;
        textPausa.setText(resourceId);
        //PREFS
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //TIME
        duration = Integer.parseInt(WaEnt02.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains in the reverse direction as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        //SOUND
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        //COUNTDOWN TIME
        final long[] countDownTime = {duration * 1000};
        //BUTTONS
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voice cue plays unless the "voz" preference is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });
        //ANTERIOR
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before replacing the fragment makes the running timer cancel
                // itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M1());
            }
        });
        //SIGUIENTE
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M2());
            }
        });
        //CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is started because the old one cancelled itself; its length is the
                // time left at the last unpaused tick.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 10, 7500 ms left
                            // gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // Unlike the first timer's finish, this moves on to M2 without the whistle or
                    // voice cue.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        //COUNTDOWN
        new CountDownTimer(countDownTime[0], 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                }  else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // The whistle is gated by the "pito" preference, true by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Cleared because ticks come every 100 ms, so the last one can leave a nonzero
                // value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown is not resumed, so after returning the user
        // must press continue.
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
        // Leaving the foreground stops the countdown through the shared flag.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fragment fills content_main in the host activity; getActivity() is
        // dereferenced, so the fragment must still be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
