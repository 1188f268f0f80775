/*
 * Runs one timed step of a workout sequence. It reads exercise 13's name, description, GIF and
 * video from static fields of Dia05, shows them, and counts down Dia05.timeSerie seconds on a
 * label and a progress bar. Both timers and all buttons share isPaused, isCanceled and
 * timeRemaining. Pause and info set isPaused, so the running timer cancels itself on its next
 * tick, and continuar starts a fresh timer from timeRemaining. The left arrow moves to P13; the
 * right arrow and the end of the countdown move to P14, each with optional whistle and spoken
 * cues.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia05.p.P14;

public class M13 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Every tick of either timer checks this flag first; once it is true, the next tick cancels
     * that timer instead of updating the screen.
     */
    private boolean isPaused;
    /**
     * Only the arrow buttons set this flag, so a timer still running after navigation stops on its
     * next tick. Continuar clears it again.
     */
    private boolean isCanceled;
    /**
     * Holds the last millisUntilFinished that a live tick wrote, and continuar restarts from it.
     * It stays 0 until the first tick has run.
     */
    private long timeRemaining;


    /**
     * Fragments need a public no-argument constructor for recreation. State starts unpaused with
     * no saved time, and there is no speech manager until onCreateView.
     */
    public M13() {
        this.ttsManager = null;
        isPaused = false;
        isCanceled = false;
        timeRemaining = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static Dia05 values are read at view creation, so they must be set before this
        // fragment is shown. Exercise 14's name is kept only for the spoken cue on leaving.
        ejercicio = Dia05.ejercicio13;
        desc = Dia05.desc13;
        gif = Dia05.gif13;
        video = Dia05.video13;
        ejercicioNext = Dia05.ejercicio14;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif source; onStart and onStop then start and stop its
        // animation.
        Glide.with(this).load(gif).into(gifImageView);
        // Final copies let the anonymous info listener capture the values it passes as extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView iv = view.findViewById(R.id.ejer13);
        iv.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this sets the view to 100 px before the first
        // layout pass.
        iv.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            // Pauses before opening the detail screen, so the timer cancels itself on its next
            // tick. Because onPause also sets isPaused, the countdown waits for continuar on
            // return.
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a positive whole number of seconds: parseInt throws on any other
        // text, and the tick handlers divide by duration * 10.
        duration = Integer.parseInt(Dia05.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            // Resumes by building a new timer from timeRemaining, because the old one has already
            // cancelled itself. Both flags are cleared so that this timer's ticks run.
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long tiempo = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Progress is the remaining share of the step in percent. With duration
                        // 30, 30000 ms gives 30000 / 300 = 100, and 15000 ms gives 50.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar la progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause takes effect here: the flags are only acted on at a tick, so
                            // stopping can lag by up to one 100 ms interval.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                // The voz preference defaults to true, so spoken cues are on until it is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // Only the flag is set here; the timer stops itself on its next tick, and
                // timeRemaining keeps the value for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set so that whichever timer is running stops on its next tick and
                // cannot call onCountdownFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                // Swaps in P13 and announces the current exercise's name.
                P13 fragment = new P13();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                // Swaps in P14, the same target that onCountdownFinish uses, and announces the
                // next exercise.
                P14 fragment = new P14();
                loadFragment(fragment);
            }
        });

        // Invertir el progreso de la progressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so the filled part shrinks from the opposite
        // side as progress falls from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The speech manager is created before the timer starts and before any click can reach it.
        // Every cue path calls ttsManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // The product is computed as an int and then widened to long; 30 seconds gives 30000 ms.
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        long countDownInterval = 100;

        // This first timer runs the full duration. Each resume creates its own timer from
        // timeRemaining.
        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar la progressBar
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
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF animation. The countdown stays paused until continuar is pressed.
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
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground,
        // including while DetailActCls is open.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Either timer's onFinish reaches this. It plays the whistle if the pito preference is on,
     * speaks the pause cue plus the next exercise's name if voz is on, then moves to P14.
     */
    private void onCountdownFinish() {
        // Restablecer la progressBar
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }
        P14 exercisePauseFragment = new P14();
        loadFragment(exercisePauseFragment);
    }

    /**
     * Replaces whatever is in content_main. getActivity is used directly, so this must only run
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
