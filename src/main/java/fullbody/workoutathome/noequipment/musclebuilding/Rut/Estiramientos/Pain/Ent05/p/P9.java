/*
 * Runs a rest countdown whose title, GIF and detail extras come from the PainEnt05 fields ending
 * in 09, and whose length is PainEnt05.timePause seconds. A CountDownTimer ticks every 100 ms and
 * updates the seconds label and a reversed progress bar. The buttons and onPause never touch the
 * timer directly: they set the shared isPaused/isCanceled flags, and the next tick cancels itself.
 * timeRemaining carries the last running value to the fresh timer that the continue button builds.
 * When the countdown ends, or an arrow is pressed, the content_main container is replaced with M8
 * or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.PainEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent05.w.M9;

public class P9 extends Fragment {

    /**
     * Rest length in whole seconds from PainEnt05.timePause; it also scales the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Spoken when the left arrow returns to M8; it holds PainEnt05.ejercicio08.
     */
    String ejercicio0Name;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Checked on every tick; once true, the running timer cancels itself within about 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Most recent millisUntilFinished while running; the continue button starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = PainEnt05.ejercicio08 ;
        ejercicioName = PainEnt05.ejercicio09;
        ejercicioDesc = PainEnt05.desc09 ;
        ejercicioGif = PainEnt05.gif09 ;
        ejercicioVideo = PainEnt05.video09 ;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Loads the GIF from PainEnt05.gif09; the lifecycle callbacks below start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights indicator ejer9 with the exercise icon tinted dark red and a height of 100
        // px.
        ImageView indicator = view.findViewById(R.id.ejer9);
        indicator.setImageResource(R.drawable.ic_ejercicios);
        indicator.setColorFilter(ContextCompat.getColor(
                getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        indicator.getLayoutParams().height = 100;

        // Final copies that the info click listener captures.
        final String sTitle =  ejercicioName;
        final String sDesc = ejercicioDesc ;
        final String sGif =  ejercicioGif ;
        final String sVideo = ejercicioVideo ;

        LinearLayout layout = view.findViewById(R.id.info);
        // Opening the detail screen pauses the countdown with the flag; after returning, the user
        // must press continue to resume.
        layout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", sTitle);
                intent.putExtra("desc", sDesc);
                intent.putExtra("gif", sGif);
                intent.putExtra("video", sVideo);
                startActivity(intent);
            }
        });

        TextView tvActivo = view.findViewById(R.id.textPausa);
        tvActivo.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not integer text.
        duration = Integer.parseInt(PainEnt05.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotation reverses the bar's direction, so it drains from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 45 gives 45000 ms.
        final long totalMilliseconds = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag so the timer cancels on its next tick, keeping
        // timeRemaining for resume; it speaks sn_pause unless "voz" is false (the default is
        // true).
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Both flags are set, so a still-running timer cancels itself instead of finishing later
        // and replacing M8 with M9.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Skips the rest and moves on to M9, speaking this exercise's name if voice is on.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M9());
            }
        });

        ImageView replay = view.findViewById(R.id.continuar);
        // A new timer is needed because the earlier one has cancelled itself; it counts down from
        // timeRemaining.
        replay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Create a new timer with the remaining time
                final CountDownTimer newTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The formula still uses the full duration, so with a duration of 45,
                            // 22500 ms maps to 50 and the bar continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the current remaining time
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // When the resumed countdown ends, it loads M9 directly, with no whistle
                        // or announcement.
                        loadFragment(new M9());
                    }
                };
                newTimer.start();
            }
        });

        // Create and start the timer
        final CountDownTimer timer = new CountDownTimer(totalMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Truncates to whole seconds: 44999 ms displays 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Example with duration 45: the divisor is 450, so 45000 ms gives 100 and 4500
                    // ms gives 10.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the current remaining time
                    timeRemaining = millisUntilFinished;
                } else {
                    // Stop the timer once paused or canceled
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays unless the "pito" preference is false (the default is true).
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the final tick may leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // The countdown begins immediately when the view is built.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown resumes only through the continue button.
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
        // Sets the flag so the countdown stops instead of finishing while the fragment is not
        // visible.
        isPaused = true;
    }

    // Método para cargar un fragmento
    public void loadFragment(Fragment fragment) {
        // Reemplaza el fragmento actual con el nuevo fragmento
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment occupies content_main; commit() schedules the transaction
        // asynchronously.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
