/*
 * Runs one timed step of an exercise sequence: it shows exercise 13 from the static fields of
 * Dia16 with its title, animated GIF and a countdown of Dia16.timeSerie seconds, then moves on to
 * P14. Pause, play, info and the two arrow buttons steer the countdown through the shared isPaused
 * and isCanceled flags, which each timer tick reads and answers by cancelling itself.
 * timeRemaining carries the last ticked value, so play can start a fresh timer from there. Spoken
 * prompts go through TTSManager and the whistle through SoundPool, gated by the "voz" and "pito"
 * preferences, which count as on when unset. Each exit replaces this fragment in
 * R.id.content_main: P13 backwards, P14 forwards or on finish.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p.P14;

public class M13 extends Fragment {

    /**
     * Exercise 13's data as read from Dia16 in onCreateView.
     */
    String ejercicio, desc, gif, video;
    /**
     * Name of exercise 14, spoken when moving forward either by the right arrow or at the end of
     * the countdown.
     */
    String ejercicioNext;

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    /**
     * Checked on every tick of whichever timer is running; setting either one makes that timer
     * cancel itself on its next tick instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Only written inside onTick, so it lags the real countdown by up to one 100 ms interval and
     * stays 0 until the first tick arrives.
     */
    private long timeRemaining = 0; // Tiempo restante en milisegundos
    /**
     * Length of the step in whole seconds; also the base of the divisor that turns milliseconds
     * into a progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia16.ejercicio13;
        desc = Dia16.desc13;
        gif = Dia16.gif13;
        video = Dia16.video13;
        ejercicioNext = Dia16.ejercicio14;

        TextView ejer = view.findViewById(R.id.titulo);
        ejer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only fills the view; starting and stopping the animation is done through
        // gifImageView in the lifecycle and button handlers.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener; they hold the values as they were when the
        // view was created.
        final String tituloss = ejercicio;
        final String descrip = desc;
        final String gifss = gif;
        final String videos = video;

        ImageView ejerImg = view.findViewById(R.id.ejer13);
        ejerImg.setImageResource(R.drawable.ic_tool_8); // Imagen grabada de un drawable
        // Only the height changes, on the LayoutParams object returned here, which is edited in
        // place.
        ViewGroup.LayoutParams params = ejerImg.getLayoutParams();
        int height = 100; // Altura en píxeles
        params.height = height;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the animation and sets isPaused, so the
                // countdown halts on its next tick; on return onStart restarts the GIF, but the
                // timer waits for play.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloss);
                intent.putExtra("desc", descrip);
                intent.putExtra("gif", gifss);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a plain integer string, which aborts
        // view creation.
        duration = Integer.parseInt(Dia16.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                // Both flags are cleared before the new timer is built so that it does not cancel
                // itself on its first tick.
                isPaused = false;
                isCanceled = false;

                // Recuperar el tiempo restante

                long milisRestantes = timeRemaining;
                // Resumes from the last ticked value rather than the full duration: paused with 12
                // 400 ms left, the new timer runs 12 400 ms and its first ticks show "12".
                new CountDownTimer(milisRestantes, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0..100: with duration 30 the divisor is
                            // 300, so 30 000 ms gives 100 and 15 000 ms gives 50.
                            progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The resume prompt is spoken only when "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView stop = view.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Pausing leaves timeRemaining at its last ticked value so that play can carry on
                // from there.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Setting both flags before the swap stops the running timer's ticks from touching
                // the views of the fragment being replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.pausa);
                    String ejer = ejercicio;
                    // The prompt is the pausa string followed directly by the current exercise
                    // name, with no separator added here.
                    ttsManager.initQueue(txt + ejer);
                }
                // Goes back to P13 rather than restarting this exercise.
                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Same stop as the back arrow, but it announces exercise 14 and moves to P14 with
                // no whistle, unlike the end of the countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String txt = res.getString(R.string.pausa);
                    String ejer = ejercicioNext;
                    ttsManager.initQueue(txt + ejer);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties toward the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set, yet before any click can reach them, since clicks
        // are only delivered once the view is on screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer starts only here, after progressBar, textView and ttsManager exist,
        // because its callbacks and onCountdownFinish use all three; with duration 30 it runs 30
        // 000 ms in 100 ms steps.
        long milis = duration * 1000;
        new CountDownTimer(milis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 29 950 ms left shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    progressBar.setProgress((int) (millisUntilFinished / (duration * 10)));
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped until play is pressed, because
        // onPause has already set isPaused.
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
        // This flag is what halts the countdown when the screen is left, at the timer's next tick.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Shared end path for both timers: zeroes the bar, whistles if "pito" is on, announces
        // exercise 14 if "voz" is on and moves to P14.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            Resources res = getResources();
            String txt = res.getString(R.string.pausa);
            String ejer = ejercicioNext;
            ttsManager.initQueue(txt + ejer);
        }
        loadFragment(new P14());
    }

    public void loadFragment(Fragment fragment) {

        // Swaps whatever is in content_main for the given fragment; commit schedules the change
        // rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
