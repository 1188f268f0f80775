/*
 * Runs the timed screen for the second exercise of the M5_5Activity set. It reads that exercise's
 * data from static fields of M5_5Activity, shows its GIF, and counts down timeSerie seconds on a
 * label and a progress bar. Pausing works through the isPaused and isCanceled flags: each running
 * timer checks them on every tick and cancels itself if either is set, and timeRemaining keeps the
 * time left so continue can start a new timer from there. At zero, or on an arrow tap, the
 * fragment swaps itself for a new P2 or P3 and may whistle or speak, depending on the "pito" and
 * "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.M5_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent05.p.P3;

public class M2 extends Fragment {

    String ejercicio;
    private GifImageView gifImageView;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer only sees it on its next tick,
     * so it stops on that tick rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons, just before the fragment is replaced. Continue clears it
     * together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. It starts at 0, and the continue button
     * resumes from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static fields are read when the view is created, so M5_5Activity must fill them
        // before this screen appears. The 03 name is the one announced as the next exercise.
        ejercicio = M5_5Activity.ejercicio02;
        desc = M5_5Activity.desc02;
        gif = M5_5Activity.gif02;
        video = M5_5Activity.video02;
        ejercicioNext = M5_5Activity.ejercicio03;

        TextView txtNombreEjer = rootView.findViewById(R.id.titulo);
        txtNombreEjer.setText(ejercicio);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        ImageView imagen = (ImageView) rootView.findViewById(R.id.ejer2);
        imagen.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imagen.getLayoutParams();
        // The height is set to 100 px by editing the existing LayoutParams in place. The view has
        // not been laid out yet, so the new value applies at first layout.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused until
                // continue is tapped.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", ejercicio);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie is the series length in whole seconds. Integer.parseInt throws
        // NumberFormatException on non-integer text, and the ticks divide by duration * 10, so the
        // value must be positive.
        duration = Integer.parseInt(M5_5Activity.timeSerie);

        // boton continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The old timer has already cancelled itself, so resuming builds a new one from
                // timeRemaining. With 12400 ms saved, the label restarts at 12.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // This is the percent of the whole series still left. With duration 30
                            // the divisor is 300, so 15000 ms left gives 50, and the value falls
                            // from 100 toward 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts play unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // boton pausa
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The flag is set after the prompt is queued, but the timer still stops, because
                // it checks the flag on its next tick.
                isPaused = true;
            }
        });

        // boton <<--
        ImageView previous = rootView.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the replacement makes this screen's timer cancel
                // itself instead of later reaching onFinish.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the exercise name,
                    // with nothing added between them.
                    ttsManager.initQueue(text + ejercicio);
                }
                loadFragment(new P2());
            }
        });

        // boton -->>
        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text + ejercicioNext);
                }
                loadFragment(new P3());
            }
        });

        // ver el time serie
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it shrink from the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Count down timer
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The first countdown starts as soon as the view is built, with a 100 ms tick. For
        // example, 30 seconds becomes 30000 ms.
        long time = duration * 1000;
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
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
        // The GIF restarts in onStart, but the countdown stays paused until continue is tapped.
        isPaused = true;
    }

    /**
     * Reached from onFinish of whichever timer hits zero. It empties the bar, whistles unless
     * "pito" is false, names the next exercise unless "voz" is false, then moves to a new P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text + ejercicioNext);
        }
        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in the host activity's content_main container and commits.
     * getActivity() is dereferenced, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fm) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fm);
        fragmentTransaction.commit();
    }
}
