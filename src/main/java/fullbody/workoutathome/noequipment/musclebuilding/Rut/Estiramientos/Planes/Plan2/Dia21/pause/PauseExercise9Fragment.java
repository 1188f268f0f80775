/*
 * Runs the rest countdown before the ninth exercise of Dia21, reading its name, description, GIF
 * and video from Dia21's static fields and showing its title and animation. The seconds label and
 * progress bar are driven by a CountDownTimer that ticks every 100 ms. All listeners share two
 * flags, isPaused and isCanceled, and a running timer that finds either set cancels itself on the
 * next tick. timeRemaining holds where it stopped so the continue button can start a new timer
 * from that point. Spoken prompts and the final whistle depend on the "voz" and "pito"
 * preferences, and every way out calls loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia21.fragments.M9;

/**
 * Rest screen shown before exercise 9 of Dia21. It counts down Dia21.timePause seconds, then
 * replaces itself with M9; left returns to M8 and right skips ahead
 * at once.
 */
public class PauseExercise9Fragment extends Fragment {

    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Pause length in seconds parsed from Dia21.timePause; it has to be above zero since the
     * progress formula divides by duration * 10.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, onPause and navigation; each timer checks it per tick, so stopping
     * takes up to about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, so the old timer cancels rather than later loading M9 again
     * over a fragment already gone.
     */
    private boolean isCanceled = false;
    /**
     * Latest millisUntilFinished from a live tick, the starting length of the continue timer; 0
     * until the first tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of exercise 8, spoken only when left returns to M8.
        ejercicio0Name = Dia21.ejercicio08;
        ejercicioName = Dia21.ejercicio09;
        ejercicioDesc = Dia21.desc09;
        ejercicioGif = Dia21.gif09;
        ejercicioVideo = Dia21.video09;
        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks this exercise's slot: red tint, and height 100 pixels written into the existing
        // layout params.
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int height = 100; // specify the desired height in pixels
        layoutParams.height = height;
        // Final copies so the anonymous info listener can capture them.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the detail screen halts the countdown; coming back leaves it halted
                // until continuar.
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer string makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia21.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the other side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For instance a timePause of 15 yields 15000 ms.
        long timeInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts default to on if "voz" is absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the running timer at its next tick before the swap to
                // M8.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicio0Name;
                    ttsManager.initQueue(ej);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead stops the timer the same way and announces the exercise about to
                // start.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

                // With both flags cleared the new timer's ticks run; the timer that stopped stays
                // stopped and a new one begins at timeRemaining.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the UI with remaining time
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Share of the full pause still left: with duration 15, 6000 ms / 150
                            // gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle timer completion
                        Fragment fragment = new M9();
                        // This resumed timer only loads M9 when it ends; the whistle and spoken
                        // name belong to the first timer's onFinish.
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

// Create a countdown timer using CountDownTimer
        new CountDownTimer(timeInMilliseconds, 100) {
            // The first timer begins as soon as the view exists and spans the whole pause.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the UI with remaining time
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle defaults to on if "pito" is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ej = ejercicioName;
                    ttsManager.initQueue(ej);
                }

                // Handle timer completion
                progressBar.setProgress(0);
                // Moves on to exercise 9 once the pause has run out.
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stopped by onPause waits for continuar.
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
        // Pausing the fragment halts the countdown so it cannot expire and change fragments in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Swaps the fragment in content_main with no back stack entry, so Back skips this rest
        // screen; requires the fragment to be attached for getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
