/*
 * Shows a timed rest screen ahead of the sixth exercise, with its title and GIF read from Dia02's
 * static fields, and replaces itself with M6 in content_main when the time runs out. onCreateView
 * wires every control and starts a countdown whose ticks read the shared isPaused and isCanceled
 * flags. Once either flag is set, the running timer cancels itself, and timeRemaining keeps the
 * time left at the last accepted tick. The pause, detail, back and forward controls set those
 * flags; continuar clears them and starts a fresh timer from timeRemaining. Spoken cues and the
 * final whistle follow the voz and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M6;

public class P6 extends Fragment {
    /**
     * Rest length in whole seconds, parsed from Dia02.timePause; it also sets the divisor used to
     * turn the time left into a progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick; once it is true, the running timer cancels itself at its next tick
     * instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set by the back and forward controls, so a timer still ticking after the fragment is
     * replaced stops instead of touching its views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick, and the starting point for the timer that
     * continuar creates; it stays 0 until a tick is accepted.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the preceding exercise's name, spoken when stepping back to M5; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Copied from Dia02 each time the view is created, so they reflect whatever Dia02 holds at
        // that moment.
        ejercicio0Name = Dia02.ejercicio05;
        ejercicioName = Dia02.ejercicio06;
        ejercicioDesc = Dia02.desc06;
        ejercicioGif = Dia02.gif06;
        ejercicioVideo = Dia02.video06;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        // Inicializar GifImageView y cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewNumero = view.findViewById(R.id.ejer6);
        imageViewNumero.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape and alpha but paints it entirely in color_rojo_dark.
        imageViewNumero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Para ajustar la altura de la imagen desde el código
        ViewGroup.LayoutParams params = imageViewNumero.getLayoutParams();
        // This mutates the view's own LayoutParams before its first layout pass, so no
        // setLayoutParams call follows.
        params.height = 100; // Altura en píxeles


        // Final copies let the anonymous listener below capture the current values.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop gif
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is open; the user has to press
                // continuar to resume it.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String aux = Dia02.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, which
        // would abort view creation.
        duration = Integer.parseInt(aux);
        progressBar = view.findViewById(R.id.progressBar);
        // Flips the bar so it is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Initialized before any listener or timer callback can speak through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Duration in milliseconds
        long durationInMillis = duration * 1000;

        // Get references to each item in the linear layout
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the gif animation
                gifImageView.stopAnimation();

                // Set the isPaused flag to true
                isPaused = true;

                // Voice cues default to on when the voz preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag to true
                isPaused = true;
                // Setting isCanceled as well as isPaused makes any running timer cancel itself
                // rather than later load M6 over M5.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Goes back to M5, the screen whose name was just announced.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the rest of the pause and opens M6 at once.
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msj);
                }

                // RESTART the gif animation
                gifImageView.startAnimation();

                // Set the isPaused flag to false
                isPaused = false;
                // Both flags must be cleared before the new timer starts, or it would cancel
                // itself on its first tick.
                isCanceled = false;

                // Restart the countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //progressBar
                            long progress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stops ticking once a pause or cancel is flagged; timeRemaining keeps
                            // the last accepted value.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one only moves on to M6, with no
                        // whistle, no spoken name and no progress reset.
                        loadFragment(new M6());
                    }
                };

                countDownTimer.start();
            }
        });

        // Create a CountDownTimer that counts down from duration to 0
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Called every 100 ms
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2950 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //progressBar
                    long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer to prevent it from running in the background
                    this.cancel();
                }
            }

            public void onFinish() {
                // Called when time has run out
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle also defaults to on when pito has never been set.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Leaves the bar empty whatever value the last tick set.
                progressBar.setProgress(0);

                loadFragment(new M6());
            }
        };

        // The countdown begins as soon as the view is built, before onStart runs.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible again; the countdown resumes
        // only through continuar.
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
        // Makes the running timer cancel itself at its next tick once the fragment leaves the
        // foreground.
        isPaused = true;
    }


    /**
     * Replaces whatever occupies content_main; getActivity() returns null while the fragment is
     * detached, so calling this then would throw.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
