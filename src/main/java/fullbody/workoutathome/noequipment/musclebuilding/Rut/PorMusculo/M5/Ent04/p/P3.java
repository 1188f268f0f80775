/*
 * Shows the rest countdown before exercise 03 of the M5_4Activity routine and then opens the M3
 * screen. Its layout and timing logic follow the same pattern as the exercise 02 rest screen, with
 * exercise 02 as the one before it and M2 as the back target. Exercise data and the rest length in
 * seconds are read from static fields of M5_4Activity when the view is created. Each timer tick
 * checks the shared pause and cancel flags and saves the milliseconds left in timeRemaining, which
 * the play button uses to start a fresh timer. Voice announcements follow the "voz" preference and
 * the end-of-rest whistle follows "pito".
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M3;

public class P3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; any running timer reads them on each tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds left from a tick; the play handler starts its new timer from this value.
     */
    private long timeRemaining = 0;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 02 is the previous one; its name is spoken when the back arrow is pressed.
        ejercicio0Name = M5_4Activity.ejercicio02;
        ejercicioName = M5_4Activity.ejercicio03;
        ejercicioDesc = M5_4Activity.desc03;
        ejercicioGif = M5_4Activity.gif03;
        ejercicioVideo= M5_4Activity.video03;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the third indicator (ejer3) in red, sized to 100 pixels high.
        ImageView dumbell = view.findViewById(R.id.ejer3);
        dumbell.setImageResource(R.drawable.ic_ejercicios);
        dumbell.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams=dumbell.getLayoutParams();
        layoutParams.height=100;
        // Copies captured by the listener below so the detail screen gets this exercise's title,
        // text, GIF and video.
        final String titu=ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout share = view.findViewById(R.id.info);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {

                gifImageView.stopAnimation();
                // Pausing here keeps the countdown from finishing and replacing the fragment while
                // the detail activity is open.
                isPaused = true;

                // Crea un nuevo Intent para DetailActCls
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });


        TextView textPause= view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a non-numeric value makes parseInt throw.
        duration = Integer.parseInt(M5_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds times 1000 gives milliseconds, e.g. 20 s gives 20000 ms.
        long totalDuration = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and stops
                // itself.
                isPaused = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nextText);
                }
            }
        });
        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                // Canceling stops the current timer before going back to the exercise 02 screen in
                // M2.
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicio0Name;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M2());
            }
        });
        final ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Jumps ahead to M3 at once, announcing exercise 03 instead of waiting out the
                // rest.
                isCanceled = true;

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                loadFragment(new M3());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nextText);
                }
                gifImageView.startAnimation();
                // Clearing both flags first keeps the new timer from canceling itself on its first
                // tick.
                isPaused = false;
                isCanceled = false;

                // A rest paused with 8300 ms left resumes for 8300 ms.
                long resumeDuration = timeRemaining;
                // reset the timer with the remaining duration
                (new CountDownTimer(resumeDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: with duration 20 the divisor is 200, so 10000 ms
                            // left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer goes to M3 without the whistle, voice cue or bar reset
                        // done by the first timer.
                        loadFragment(new M3());
                    }
                }).start();
            }
        });

        (new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                // Once canceled, this timer is never restarted; play creates a new one.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds left, truncated: 9999 ms shows as 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // Both cue preferences default to true when not yet stored.
                boolean pitoEnabled = sharedPref.getBoolean("pito", true);
                if (pitoEnabled) {
                    SoundPool.playWhistle(getContext());
                }
                boolean vozEnabled = sharedPref.getBoolean("voz", true);
                if (vozEnabled) {
                    String nextText = ejercicioName;
                    ttsManager.initQueue(nextText);
                }
                // Clears the bar, since the last tick can leave a small leftover value.
                progressBar.setProgress(0);
                loadFragment(new M3());
            }
        }).start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until play is pressed.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // En este momento, le decimos adios a la animation
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marking the fragment paused stops the countdown when it leaves the foreground.
        isPaused = true;
    }

    // Este metodo es el encharg. de cargar los fragmentos
    public void loadFragment(Fragment fragment) {
        // The transaction is committed asynchronously and needs an attached activity, since
        // getActivity() is null after detaching.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
