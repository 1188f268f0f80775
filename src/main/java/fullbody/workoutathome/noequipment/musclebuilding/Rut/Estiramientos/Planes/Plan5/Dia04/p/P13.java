/*
 * Shows the rest screen before exercise 13 of Dia04 and counts down Dia04.timePause seconds before
 * replacing itself with the M13 fragment. The exercise's name, description, GIF and video are read
 * from static fields of Dia04. The click listeners and both countdown timers share isPaused,
 * isCanceled and timeRemaining. Pause, info, the arrows and onPause only raise flags, and a
 * running timer cancels itself on the next tick that sees one. Continue builds a new timer from
 * the saved timeRemaining. Spoken prompts depend on the "voz" preference and the end whistle on
 * "pito", both defaulting to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia04.w.M13;

public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds from Dia04.timePause; also the divisor base for the progress
     * percentage.
     */
    private int duration;
    /**
     * Raised by pause, info, both arrows and onPause. Each active tick checks it and cancels its
     * own timer, which is how the countdown stops.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons so a timer still running after navigation dies on its next
     * tick; Continue clears it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, which Continue uses as the new starting point.
     */
    private long timeRemaining = 0;
    /**
     * Name of exercise 12, announced when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Only this name refers to the previous exercise; the remaining fields describe exercise
        // 13.
        ejercicio0Name = Dia04.ejercicio12;
        ejercicioName = Dia04.ejercicio13;
        ejercicioDesc = Dia04.desc13;
        ejercicioGif = Dia04.gif13;
        ejercicioVideo = Dia04.video13;

        TextView txtTitulo = root.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer13 icon gets the ic_ejercicios drawable in color_rojo_dark and a height of 100
        // px set directly in its layout params.
        ImageView imageView = root.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Final snapshots for the info listener, taken when the view is created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Viewing details pauses the rest; it resumes only through Continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a plain integer makes Integer.parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 20 gives 20000 ms.
        final long durationInMills = duration * 1000;

        ImageView btnPause = root.findViewById(R.id.pausa);
        btnPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Just raises the flag; the active timer cancels on its next tick and
                // timeRemaining keeps the value last displayed.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the current timer cannot finish later and load a fragment
                // over the one opened here.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio0ame = ejercicio0Name;
                    ttsManager.initQueue(ejercicio0ame);
                }
                // Returns to M12 at once, abandoning the countdown.
                loadFragment(new M12());
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Reads the field through P13.this because this local shadows it; the spoken
                    // text is exercise 13's name.
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }

                // Skips the remaining rest and opens M13 immediately.
                loadFragment(new M13());
            }
        });

        ImageView btnContinuar = root.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clearing both flags before start() matters, otherwise the new timer's first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resume the countdown from where it was paused
                CountDownTimer receiverContinuous = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of rest left: with duration 20 and 5000 ms remaining, 5000 /
                            // (20 * 10) = 25.
                            int percentMills = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(percentMills);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This resumed finish only loads M13; there is no whistle, no announcement and
                    // no progress reset as in the first timer.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                };
                receiverContinuous.start();

            }
        });

        // Initial countdown over the whole rest at 100 ms ticks.
        CountDownTimer receiver = new CountDownTimer(durationInMills, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 1999 ms shows as 1.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int percentMills = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(percentMills);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stops only this timer; the last stored timeRemaining stays for Continue.
                    cancel();
                }

            }

            // Runs only when no flag interrupted the countdown before it reached zero.
            public void onFinish() {

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        };
        receiver.start();

        return root;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible, while the countdown stays paused
        // until Continue.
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
        // Any departure from the screen stops the countdown at its next tick, and returning leaves
        // it paused.
        isPaused = true;
    }

    /**
     * Replaces the content_main fragment in the host activity. getActivity() must be non-null, so
     * call it only while attached, and commit() only schedules the replacement.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();

    }

}
