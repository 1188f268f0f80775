/*
 * Runs a timed exercise step as a fragment, using Dia10's static fields with index 12 for the
 * exercise's name, description, GIF and video. It shows the name and GIF and counts down
 * Dia10.timeSerie seconds in 100 ms ticks on a label and a progress bar. Click handlers, lifecycle
 * callbacks and timers share isPaused and isCanceled; a timer cancels itself on the first tick
 * that finds either flag set, while timeRemaining stores the last ticked value for the continue
 * button to resume from. On finish or an arrow press it swaps itself for P12 or P13 in
 * content_main, after optional speech and, when time runs out, a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.p.P13;

public class M12 extends Fragment {
    /**
     * Seconds for this step, parsed from Dia10.timeSerie; the progress formula divides by it, so
     * it must be set before ticking starts.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Copied from Dia10's static fields in onCreateView; ejercicioNext only feeds the announcement
     * of the next step.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; the active timer checks it on every tick and
     * cancels itself, so the pause lands within about one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * The arrows set it along with isPaused; continue is the only place that resets both.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the latest unpaused tick, used by continue as the new start; 0
     * before any such tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Captured once at view creation; later edits to Dia10's statics are not seen here.
        ejercicio = Dia10.ejercicio12;
        desc = Dia10.desc12;
        gif = Dia10.gif12;
        video = Dia10.video12;
        ejercicioNext = Dia10.ejercicio13;
        TextView titulo = (TextView) view.findViewById(R.id.titulo);

        titulo.setText(ejercicio);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif value into the GifImageView; playback is switched on and off
        // separately with startAnimation and stopAnimation.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Final locals so the info listener can capture the values current at view creation.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;
        ImageView image = (ImageView) view.findViewById(R.id.ejer12);
        image.setImageResource(R.drawable.ic_tool_8);
        // Height in pixels written to the existing layout params before attachment, so the first
        // layout uses it.
        image.getLayoutParams().height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        // Pauses before opening the detail screen: the GIF stops and the timer cancels on its next
        // tick, keeping timeRemaining. The extras are keyed titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);

            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException on text that is not a plain decimal
        // integer, which aborts view creation.
        String time = Dia10.timeSerie;

        // Convertir la cadena a un número entero
        int seconds = Integer.parseInt(time);

        duration = seconds;
        ImageView continuar = (ImageView) view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Restarts from the last tick rather than the whole length; e.g. paused at 5,700
                // ms, the new timer runs 5,700 ms. The local shadows the field, so onTick reads
                // M12.this.duration.
                long duration = timeRemaining;
                new CountDownTimer(duration, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Evaluated before any update, so ticks after a pause or an arrow press
                        // leave the views and timeRemaining untouched.
                        if (isPaused||isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time on a scale where the full length is 100: milliseconds
                            // over seconds × 10. For 20 s, 5,000 ms left gives 5000 / 200 = 25,
                            // and the start gives 100.
                            int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Unset voz counts as true, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String digag = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(digag);
                }
            }
        });

        ImageView pause = (ImageView) view.findViewById(R.id.pausa);
        // Sets only the flag; the running timer stops on its next tick with timeRemaining
        // unchanged.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String digag = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(digag);
                }
                isPaused = true;
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        // Stops the current timer via both flags before the swap; the speech is the pausa string
        // followed directly by this step's name.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String digag = getResources().getString(R.string.pausa);
                    String digag1 = ejercicio;
                    ttsManager.initQueue(digag+digag1);
                }
                // Returns to P12, while the right arrow and the finish path go on to P13.
                loadFragment(new P12());
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        // Mirrors the left arrow but speaks ejercicioNext and opens P13, like onCountdownFinish
        // without the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String digag = getResources().getString(R.string.pausa);
                    String digag1 = ejercicioNext;
                    ttsManager.initQueue(digag+digag1);
                }
                loadFragment(new P13());
            }
        });
        // Looked up after the listeners yet before the first timer starts; onTick depends on them,
        // so that start must stay below.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation draws the bar mirrored, so it empties from the opposite end as the
        // value falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // Exists before the view is returned, so every listener above finds ttsManager ready when
        // clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds, with this.duration because the local hides the field; e.g. "20"
        // gives 20,000 ms.
        long duration = this.duration * 1000;
        // Starts counting right after view creation, using the same tick body as the continue
        // timer.
        new CountDownTimer(duration, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused||isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (M12.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }
    /**
     * Resumes the GIF only; a countdown halted by onPause still waits for continue.
     */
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
        // Detener la animación GIF
        gifImageView.stopAnimation();
        // Backgrounding, for instance opening the detail screen, pauses the countdown as the pause
        // button does, but with no speech.
        isPaused = true;
    }
    /**
     * Shared end for both timers: zeroes the bar, whistles if pito (default true), speaks pausa
     * and the next name if voz, then loads P13.
     */
    private void onCountdownFinish() {
        // The last tick may leave a nonzero value; e.g. with 3 s, a tick at 60 ms left gives 60 /
        // 30 = 2, so the bar is zeroed explicitly.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String digag = getResources().getString(R.string.pausa);
            String digag1 = ejercicioNext;
            ttsManager.initQueue(digag+digag1);
        }
        loadFragment(new P13());
    }

    /**
     * Puts the given fragment in place of whatever fills content_main, through the host activity's
     * manager; the fragment must be attached for getActivity() to provide it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
