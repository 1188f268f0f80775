/*
 * Runs one timed exercise as a fragment. It shows the title and GIF held in Dia02ActTime's fields
 * numbered 11 and counts down the seconds in Dia02ActTime.timeSerie. Every tick shows whole
 * seconds and a percentage left, and stores the milliseconds left in timeRemaining. The shared
 * flags isPaused and isCanceled make the next tick cancel the running timer. Continue builds a new
 * timer from timeRemaining, while finishing or the arrows move to P11 or P12 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M11 extends Fragment {

    /**
     * Exercise data copied from Dia02ActTime in onCreateView. ejercicio is spoken by the back
     * arrow, and ejercicioNext by the forward arrow and the finish handler.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia02ActTime.timeSerie, used for the first timer's length and for
     * the progress percentage.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView; only tap handlers and onCountdownFinish use it.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Checked on every tick of both timers; true makes the tick cancel its timer. Set by info,
     * pause, both arrows and onPause, and cleared only by continue.
     */
    private boolean isPaused =false;
    /**
     * Set only by the arrows before navigating, and cleared by continue.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time written by an updating tick; continue restarts from it. It stays 0 until
     * such a tick runs.
     */
    private long timeRemaining = 0L;
    /**
     * Inflates the layout, reads the exercise data, wires the tap targets, then creates the speech
     * helper and starts the first countdown. progressBar and textView are found before that timer
     * starts, since its ticks use them.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once each time the view is created.
        ejercicio = Dia02ActTime.ejercicio11;
        desc = Dia02ActTime.desc11;
        gif = Dia02ActTime.gif11;
        video = Dia02ActTime.video11;
        ejercicioNext = Dia02ActTime.ejercicio12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for the info click handler.
        final String titulo_ = ejercicio;
        final String desc_ = desc;
        final String gif_ = gif;
        final String video_ = video;

        // ejer11 gets the ic_tool_8 drawable and a height of 100 pixels.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);
        ejer11.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);

        // Opening details stops the GIF and sets isPaused, so the timer cancels on its next tick.
        // The user must tap continue to resume after returning.
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_);
                intent.putExtra("desc", desc_);
                intent.putExtra("gif", gif_);
                intent.putExtra("video", video_);
                startActivity(intent);
            }
        });

        // The key "voz" gates the spoken messages and "pito" the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieString = Dia02ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer such
        // as "45".
        duration = Integer.parseInt(timeSerieString);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and starts a fresh timer for timeRemaining milliseconds,
        // ticking every 100 ms.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;



                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // update UI and timer variables
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // With duration 45, 45000 ms gives 45000 / 450 = 100 and 9000 ms gives
                            // 20, so the bar shows the percentage left. The text shows 9000 / 1000
                            // = 9.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a flag is set; timeRemaining keeps
                            // the value of the last updating tick.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer ends through the same handler as the first one.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speaks the sn_weiter string when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeMessage);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks sn_pause if allowed, and sets isPaused so the timer cancels
        // on its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(resumeMessage);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags stop the current timer at its next tick. Then pausa plus this exercise's name
        // is spoken and a new P11 replaces this fragment.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the running timer

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(resumeMessage + ejercicio);
                }
                Fragment fragment_nextEjercicio = new P11();
                loadFragment(fragment_nextEjercicio);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Like the back arrow, but it speaks the next exercise's name and loads P12, the same
        // screen reached when the countdown ends.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop the running timer

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(resumeMessage + ejercicioNext);
                }
                Fragment fragment_nextEjercicio = new P12();
                loadFragment(fragment_nextEjercicio);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the shrinking percentage drain toward the opposite end of
        // an unrotated bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, which is safe because they use it only when tapped.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set the total duration of the countdown
        long durationInMilliseconds = duration * 1000;
        // duración en milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            // For duration 45 this timer runs 45000 ms in 100 ms steps, using the same tick logic
            // as the continue timer.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // update UI and timer variables
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The countdown starts as soon as onCreateView returns the view.
        countDownTimer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF runs while the fragment is started, and onStop halts it.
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
        // Leaving the foreground pauses the countdown through isPaused; it stays paused until
        // continue is tapped.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Este metodo se encargará de proveer la lógica de la información de cuenta regresiva , y el efecto de sonido
     */
    private void onCountdownFinish() {
        // Finish handler: empties the bar, whistles if "pito" is on, speaks pausa plus the next
        // exercise if "voz" is on, and loads P12.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nextExercise + ejercicioNext);
        }
        loadFragment(new P12());
    }

    /**
     * @param fragment coloca el fragment dado en el contenedor principal de la actividad
     */

    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into the activity's content_main container; commit() schedules
        // the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
