/*
 * Shows the rest screen before the fifth Dia24 exercise and drives it with a countdown timer that
 * steps through shared fields. isPaused and isCanceled are checked on every tick; the pause
 * button, the info panel, onPause and both arrows set them, and the running timer then cancels
 * itself. timeRemaining records the last unpaused tick so continue can launch a new timer for just
 * the time left. Spoken cues go through TTSManager when the "voz" preference is true, and the
 * closing whistle plays when "pito" is true; both are true when unset.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia24.w.M5;

/**
 * Pause screen shown before exercise 5 of Dia24. It counts down Dia24.timePause seconds, then
 * opens M5. The left arrow returns to exercise 4 and the right arrow skips
 * ahead.
 */
public class ExercisePauseFragment5 extends Fragment {

    /**
     * Initialised in onCreateView and shared by the click handlers and the countdown's finish
     * step.
     */
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private android.widget.ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Cleared only by continue; set by pause, info and onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrows so a timer still running cancels itself rather than opening M5 over the
     * chosen screen.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen while running; 0 until the first such tick.
     */
    private long timeRemaining = 0;
    /**
     * The previous exercise's name, spoken by the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflate, ViewGroup container, Bundle savedInstanceState) {
        View v = inflate.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 04 entry is the exercise before this one, and the 05 entries describe the one this
        // pause leads into.
        ejercicio0Name = Dia24.ejercicio04;
        ejercicioName = Dia24.ejercicio05;
        ejercicioDesc = Dia24.desc05;
        ejercicioGif = Dia24.gif05;
        ejercicioVideo = Dia24.video05;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth step indicator with the red-dark tinted exercise icon at a height of 100
        // pixels.
        ImageView imageView = v.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final locals so the anonymous info listener can capture them.
        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pauses the countdown first; after returning from the detail screen it resumes
                // only through continue.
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
        // Must parse as an integer number of seconds; otherwise parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(Dia24.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 20 seconds gives 20000 ms; the product is an int that is then
        // widened to long.
        long intervalTicks = duration * 1000;

        ImageView imagePausa = v.findViewById(R.id.pausa);
        imagePausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here directly; its next tick sees the flag and
                // cancels itself.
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
                // Setting both flags keeps the old countdown from later replacing M4 with M5.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M4());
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
                loadFragment(new M5());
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
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isCanceled = false;

                // Uses the time left at the last tick that ran unpaused instead of the full pause.
                long intervalTicks = timeRemaining;

                new CountDownTimer(intervalTicks, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long segundos = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(segundos));
                            // Scales the remaining time to 0 to 100: with duration 20 and 5000 ms
                            // left, 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Opens M5 with no whistle, voice cue or progress reset, unlike the first
                        // countdown's finish.
                        loadFragment(new M5());
                    }

                }.start();

            }
        });

        // The initial full-length countdown begins as soon as onCreateView runs.
        new CountDownTimer(intervalTicks, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long segundos = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(segundos));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Any paused or cancelled state ends this timer on its next tick.
                    this.cancel();
                }
            }

            public void onFinish() {
                // When the rest ends, the whistle and then the spoken exercise name come before
                // the switch to M5.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M5());

            }
        }.start();

        return v;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause is not resumed here.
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
        // Marks the countdown paused whenever the fragment leaves the foreground.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs an attached fragment for getActivity(); the replace in content_main is committed
        // asynchronously.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
