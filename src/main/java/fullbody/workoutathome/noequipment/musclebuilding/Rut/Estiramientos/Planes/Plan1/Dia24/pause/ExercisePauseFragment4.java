/*
 * Runs a timed rest screen: it pulls the upcoming exercise's name, description, GIF and video from
 * static fields on Dia24, shows them, and starts a countdown as soon as the view is built. Every
 * control works through two shared flags, isPaused and isCanceled, which each timer tick checks; a
 * set flag makes the running timer cancel itself on its next tick. The last remaining time is kept
 * in timeRemaining, so the continue button can start a new timer from that point. Voice cues and
 * the whistle play only when the "voz" and "pito" default preferences are true, and both default
 * to true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M4;

/**
 * Pause screen shown before exercise 4 of Dia24. It counts down Dia24.timePause seconds, then
 * replaces itself with M4. The left arrow goes back to exercise 3 and the
 * right arrow skips straight to exercise 4.
 */
public class ExercisePauseFragment4 extends Fragment {

    /**
     * Created and initialised in onCreateView, then shared by every click handler and the
     * countdown's onFinish.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private android.widget.ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Set by the pause button, the info panel and onPause, and cleared only by the continue
     * button.
     */
    private boolean isPaused = false;
    /**
     * Set by either arrow before navigating, so a timer still running stops itself instead of
     * replacing the new screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia24's static fields each time the view is created, so the values are current
        // as of this screen opening.
        ejercicio0Name = Dia24.ejercicio03;
        ejercicioName = Dia24.ejercicio04;
        ejercicioDesc = Dia24.desc04;
        ejercicioGif = Dia24.gif04;
        ejercicioVideo = Dia24.video04;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the fourth step indicator with the exercise icon in color_rojo_dark; the
        // height of 100 is raw pixels because LayoutParams take pixels.
        ImageView imageView = v.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Copies captured by the info listener, which can only use final or effectively final
        // locals.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Stops the countdown before opening the detail screen; on return it stays stopped
                // until continue is pressed.
                isPaused = true;
                gifImageView.stopAnimation();
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string of seconds, or parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Half a turn makes the bar drain in the opposite direction.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, computed in int before widening to long; for example 30 becomes
        // 30000.
        long intervalTicks = duration * 1000;

        ImageView imagePausa = v.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer sees the flag on its next tick and cancels itself, leaving
                // timeRemaining at its last value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String bt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(bt);
                }
            }
        });

        ImageView ejercicioAtras = v.findViewById(R.id.left);
        ejercicioAtras.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running countdown cancels itself instead of finishing
                // into M4.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());
            }
        });

        ImageView ejercicioDerecha = v.findViewById(R.id.right);
        ejercicioDerecha.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());
            }
        });

        ImageView imageContinuar = v.findViewById(R.id.continuar);
        imageContinuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String bt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(bt);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // The timer resumes from the last recorded remaining time, shadowing the full
                // duration computed earlier.
                long intervalTicks = timeRemaining;

                new CountDownTimer(intervalTicks, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long segundos = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundos));
                            // Remaining time as a 0 to 100 share of the full pause: with duration
                            // 30, 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // This path goes straight to M4 without the whistle, the spoken name or
                        // the progress reset done by the first timer.
                        loadFragment(new M4());
                    }

                }.start();

            }
        });

        // The first countdown starts as soon as the view is built, covering the full pause.
        new CountDownTimer(intervalTicks, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long segundos = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Reached on the first tick after a pause or an arrow press, which stops this
                    // timer for good.
                    this.cancel();
                }
            }

            public void onFinish() {
                // The whistle and then the spoken next exercise name mark the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M4());

            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown, so it cannot navigate while the fragment is in
        // the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this only works while the fragment is attached;
        // the replace commits asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
