/*
 * Runs one timed exercise as a fragment. It shows the title and GIF held in Dia02ActTime's fields
 * numbered 12 and counts down the seconds in Dia02ActTime.timeSerie. Each tick writes the seconds
 * and percentage left and keeps the milliseconds left in timeRemaining. Setting isPaused or
 * isCanceled makes the next tick cancel the running timer, and continue starts a new one from
 * timeRemaining. The end of the countdown and the forward arrow load P13, and the back arrow loads
 * P12.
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
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M12 extends Fragment {

    /**
     * Exercise data copied from Dia02ActTime in onCreateView; the names are also used in spoken
     * messages.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia02ActTime.timeSerie, the first timer's length and the base of
     * the percentage.
     */
    private int duration;
    /**
     * Created late in onCreateView and used only from tap handlers and onCountdownFinish.
     */
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * A tick that sees this or isCanceled true cancels its timer. Set by info, pause, both arrows
     * and onPause, and reset only by continue.
     */
    private boolean isPaused =false;
    /**
     * Set only by the arrows just before navigating; continue resets it.
     */
    private boolean isCanceled = false;

    /**
     * Remaining milliseconds from the last updating tick, 0 before any; continue's timer starts
     * from it.
     */
    private long timeRemaining = 0L;
    /**
     * Order matters: progressBar and textView are looked up and ttsManager is created before the
     * first countdown starts at the end.
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read once per view creation from Dia02ActTime.
        ejercicio = Dia02ActTime.ejercicio12;
        desc = Dia02ActTime.desc12;
        gif = Dia02ActTime.gif12;
        video = Dia02ActTime.video12;
        ejercicioNext = Dia02ActTime.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info click handler.
        final String titulo_ = ejercicio;
        final String desc_ = desc;
        final String gif_ = gif;
        final String video_ = video;

        // ejer12 gets the ic_tool_8 drawable and a height of 100 pixels.
        ImageView ejer12 = view.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ejer12.getLayoutParams().height = 100;

        LinearLayout linear = view.findViewById(R.id.info);

        // Opening the detail screen stops the GIF and pauses the timer via isPaused. The four
        // values travel as extras to DetailActCls.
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

        // "voz" gates spoken messages and "pito" the whistle, both default true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeSerieString = Dia02ActTime.timeSerie;
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer such
        // as "20".
        duration = Integer.parseInt(timeSerieString);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears the flags and starts a new timer from timeRemaining with the same tick
        // logic.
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
                            // With duration 20, 20000 ms gives 20000 / 200 = 100 and 5000 ms gives
                            // 25; the text shows 5000 / 1000 = 5.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The first tick after a flag is set cancels the timer, leaving
                            // timeRemaining unchanged.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Resumed timers finish through the same handler.
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // Speaks sn_weiter when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String resumeMessage = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(resumeMessage);
                }

            }
        });
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause stops the GIF, may speak sn_pause, and sets isPaused so the timer cancels on its
        // next tick.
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
        // Stops the timer through both flags, speaks pausa plus this exercise's name if allowed,
        // and loads a new P12.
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
                Fragment fragment_nextEjercicio = new P12();
                loadFragment(fragment_nextEjercicio);
            }
        });
        ImageView right = view.findViewById(R.id.right);
        // Like the back arrow, but it names the next exercise and loads P13, the same target as
        // the finish handler.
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
                Fragment fragment_nextEjercicio = new P13();
                loadFragment(fragment_nextEjercicio);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the falling percentage drain toward the opposite end of an unrotated
        // bar.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners reach ttsManager only when tapped, after this line has run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // set the total duration of the countdown
        long durationInMilliseconds = duration * 1000;
        // duración en milisegundos

        CountDownTimer countDownTimer = new CountDownTimer(durationInMilliseconds, 100) {
            // For duration 20 this timer runs 20000 ms in 100 ms ticks, with the same logic as the
            // continue timer.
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
        // The countdown runs from the moment the view is built.
        countDownTimer.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF plays while the fragment is started; onStop stops it.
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
        // Pauses the countdown through isPaused; only continue resumes it.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Este metodo se encargará de proveer la lógica de la información de cuenta regresiva , y el efecto de sonido
     */
    private void onCountdownFinish() {
        // Empties the bar, whistles if "pito" is on, speaks pausa plus the next exercise if "voz"
        // is on, and loads P13.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) SoundPool.playWhistle(getContext());

        if (sharedPref.getBoolean("voz", true)) {
            String nextExercise = getResources().getString(R.string.pausa);
            ttsManager.initQueue(nextExercise + ejercicioNext);
        }
        loadFragment(new P13());
    }

    /**
     * @param fragment coloca el fragment dado en el contenedor principal de la actividad
     */

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container's fragment with the given one; commit() schedules
        // the change.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
