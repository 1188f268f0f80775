/*
 * Runs the rest screen between the exercises M2_5Activity names in ejercicio10 and ejercicio11,
 * showing the upcoming title and GIF above a countdown of timePause seconds. Both countdown timers
 * and all buttons share isPaused, isCanceled and timeRemaining. Any pause or skip sets a flag that
 * makes the live timer cancel itself on its next tick, and continue builds a new timer from the
 * saved remainder. A finished countdown, or the right arrow, puts M11 into content_main, and the
 * left arrow puts M10 there. The "voz" and "pito" default preferences gate the speech and the
 * whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M11;

public class P11 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds stored by the last unpaused tick, used as the start of a resumed
     * countdown. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in seconds, used for the initial timer and as the progress divisor.
     */
    private int duration;
    String ejercicioName;
    /**
     * Name spoken by the left arrow: the exercise before this rest.
     */
    String ejercicio0Name;
    String ejercicioDesc;
    String ejercicioVideo;
    String ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Static fields of M2_5Activity supply the names, description, GIF and video, read once
        // here.
        ejercicio0Name = M2_5Activity.ejercicio10;
        ejercicioName = M2_5Activity.ejercicio11;
        ejercicioDesc = M2_5Activity.desc11;
        ejercicioGif = M2_5Activity.gif11;
        ejercicioVideo = M2_5Activity.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Colours the eleventh icon in the strip dark red. The 100 height is pixels, not dp.
        ImageView ejer10 = view.findViewById(R.id.ejer11);
        ejer10.setImageResource(R.drawable.ic_ejercicios);
        ejer10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer10.getLayoutParams().height = 100;

        // Snapshot of the exercise data for the info listener's intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // The detail screen pauses both the GIF and the countdown; continue must be tapped
                // afterwards to resume.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String pause = M2_5Activity.timePause;
        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(pause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int product widened to long; a timePause of "20" gives 20000 ms.
        long durationInMillis = duration * 1000;

        ImageView boton_pause = view.findViewById(R.id.pausa);
        boton_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speaks the pause prompt only when "voz" is true or absent.
                if(sharedPref.getBoolean("voz", true)){
                    String snPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snPause);}
            }
        });

        ImageView boton_left = view.findViewById(R.id.left);
        boton_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the replace, so the running timer cancels itself on
                // its next tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioPause = ejercicio0Name;
                    ttsManager.initQueue(ejercicioPause);
                }
                loadFragment(new M10());
            }
        });

        ImageView boton_right = view.findViewById(R.id.right);
        boton_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // The right arrow announces the upcoming exercise and skips the rest of the pause.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioPause = ejercicioName;
                    ttsManager.initQueue(ejercicioPause);
                }
                loadFragment(new M11());
            }
        });

        ImageView boton_continuar = view.findViewById(R.id.continuar);
        boton_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String snWeiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snWeiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Each continue makes a new timer from timeRemaining. Paused at 8300 ms, it
                // resumes at 8300. On finish it loads M11 with no whistle or voice.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining percentage: with duration 20 and 5000 ms left, 5000 / (20
                            // * 10) = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                countDownTimer.start();
            }
        });

        // The initial countdown runs from creation at 100 ms ticks and writes timeRemaining while
        // unpaused.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // On natural completion, the whistle and the next exercise's name play when "pito"
                // and "voz" are true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioPause = ejercicioName;
                    ttsManager.initQueue(ejercicioPause);
                }
                // Clears the bar before moving to M11.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Backgrounding pauses the countdown through isPaused. Returning restarts only the
        // animation in onStart.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main fragment. It needs an attached fragment, because getActivity
        // is null after detach.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
