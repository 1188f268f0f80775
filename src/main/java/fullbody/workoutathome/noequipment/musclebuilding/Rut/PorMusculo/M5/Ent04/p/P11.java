/*
 * Runs the rest countdown shown before the exercise held in M5_4Activity's ejercicio11 fields,
 * then hands over to M11. On creation it reads that exercise's name, description, GIF and video,
 * parses timePause as the rest length in seconds, and starts a timer that redraws the seconds and
 * progress on each tick. The button handlers, onPause and the timers communicate only through
 * isPaused, isCanceled and timeRemaining. Either flag stops a running timer at its next tick, and
 * continue restarts from the saved remaining time. The arrows and the timer's finish each swap
 * this fragment out of content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M11;

public class P11 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds of rest; it sets the first timer's length and is the divisor base for the progress
     * value.
     */
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; each tick checks it and cancels its own timer
     * when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows and lowered by continue; it keeps the timer from running on after
     * navigation.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last tick that ran; it stays 0 until the first tick and seeds
     * the timer started by continue.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the preceding exercise's name (ejercicio10), spoken by the back arrow.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_4Activity.ejercicio10;
        ejercicioName = M5_4Activity.ejercicio11;
        ejercicioDesc = M5_4Activity.desc11;
        ejercicioGif = M5_4Activity.gif11;
        ejercicioVideo = M5_4Activity.video11;

        final TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView imagenPausa = (ImageView) view.findViewById(R.id.ejer11);
        imagenPausa.setImageResource(R.drawable.ic_ejercicios);

        int colorFilter = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagenPausa.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        // A raw pixel height, so the displayed size differs across densities; ejer11 is the only
        // icon tinted and resized here.
        imagenPausa.getLayoutParams().height = 100;

        // Captured as finals so the info handler sends the values read at creation.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer stops while the detail screen is shown; coming back does not restart
                // it, the continue button does.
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


        TextView descanso = (TextView) view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // "voz" and "pito" are read with default true, so both are on until stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause holds anything but an integer.
        duration = Integer.parseInt(M5_4Activity.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // The 180 degree rotation flips the direction in which the bar empties.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converted to milliseconds in int arithmetic before widening; for example, 45 seconds
        // gives 45000.
        final long pause = duration * 1000;

        ImageView btnpause = (ImageView) view.findViewById(R.id.pausa);
        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag takes effect at the next tick; timeRemaining keeps the last completed
                // tick's value for continue.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView btnleft = (ImageView) view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags go up before navigation so the old timer stops at its next tick
                // instead of running on after the replacement.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back announces the exercise before this one and loads M10.
                loadFragment(new M10());
            }
        });

        ImageView btnright = (ImageView) view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Going forward skips the rest, announces this exercise and loads M11 without the
                // whistle.
                loadFragment(new M11());
            }
        });


        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first is required; otherwise the new timer would cancel on
                // its first tick.
                isCanceled = false;
                // For example, a pause with 8300 ms left starts a new timer of 8300 ms.
                long tiempo = timeRemaining;

                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still a share of the whole rest; with duration 45, 8300 / 450 gives
                            // 18.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // This finish loads M11 directly, with no whistle and no spoken name.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // This timer starts immediately at view creation.
        new CountDownTimer(pause, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For example, with duration 45 the value is 45000 / 450 = 100 at the start
                    // and 22500 / 450 = 50 halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is set to zero explicitly, because the final tick leaves a small
                // non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a stopped countdown waits for the continue button.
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
        // Stops the countdown whenever the fragment loses the foreground, so the rest cannot
        // finish unseen.
        isPaused = true;
    }

    /**
     * The swap is not added to the back stack, so the back key does not return to this rest
     * screen; the fragment must still be attached for getActivity() to return its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
