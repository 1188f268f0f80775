/*
 * Counts down a rest period before Dia10's tenth exercise, showing that exercise's title and gif
 * and a link to its details, then swaps itself for M10 in R.id.content_main. All timing is set up
 * in onCreateView: one timer starts at Dia10.timePause seconds, and each tick updates the text,
 * the progress bar and timeRemaining. The pause button, the info link, both arrows and onPause set
 * isPaused or isCanceled, which makes a running timer cancel itself on its next tick. Continue
 * clears both flags and starts a fresh timer from timeRemaining. Spoken prompts are gated by the
 * "voz" preference and the end whistle by "pito", and both default to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises.M9;

/**
 * Pause screen shown before exercise 10 of day 10; counts down the pause, then replaces itself
 * with M10 in R.id.content_main.
 */
public class PauseFragment10 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, parsed from Dia10.timePause. It sets the first timer's length and
     * is the divisor that turns remaining milliseconds into progress.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick. The pause button, the info link, both arrows and onPause set it, and
     * only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set this, so a timer still ticking stops instead of running on behind
     * the next screen.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick, and the value the continue button starts its
     * new timer from. It stays 0 until the first tick runs, so pressing continue before then
     * starts a zero-length timer.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the left arrow goes back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // All exercise data comes from static fields of Dia10 and is read each time the view is
        // created.
        ejercicio0Name = Dia10.ejercicio09;
        ejercicioName = Dia10.ejercicio10;
        ejercicioDesc = Dia10.desc10;
        ejercicioGif = Dia10.gif10;
        ejercicioVideo = Dia10.video10;

        final TextView tv0 = rootView.findViewById(R.id.titulo);
        tv0.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the gif from the URL string in Dia10.gif10, and onStart then starts its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer10);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Sets the icon height to 100 pixels before the view is first laid out, so the new height
        // is used from the start.
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);

        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v){
                // Opening the details also halts the countdown. On return the timer stays stopped
                // until continue is pressed, because onStart restarts only the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", title);
                info.putExtra("desc", description);
                info.putExtra("gif", gifUrl);
                info.putExtra("video", videoUrl);
                startActivity(info);
            }
        });


        final TextView tvP = rootView.findViewById(R.id.textPausa);
        tvP.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String dur = Dia10.timePause;
        // Throws NumberFormatException if Dia10.timePause is not a whole number. The value must
        // also be nonzero because it divides the tick time.
        duration = Integer.parseInt(dur);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Create an instance of TTSManager and initialize it
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds, for example a timePause of "20" gives 20000.
        long end = duration * 1000;

        ImageView tiempo = rootView.findViewById(R.id.pausa);
        tiempo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only sets the flag. The running timer sees it on its next tick and cancels,
                // which leaves timeRemaining at the last value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        ImageView iLeft = rootView.findViewById(R.id.left);
        iLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled too makes any live timer cancel itself on its next tick
                // instead of counting on behind the screen loaded here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to the previous exercise, M9, announcing its name first when "voz" is
                // on.
                loadFragment(new M9());  // Volver al ejercicio anterior
            }
        });
        ImageView iRight = rootView.findViewById(R.id.right);
        iRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and goes straight to exercise 10.
                loadFragment(new M10());  // Pasar al siguiente ejercicio
            }
        });
        ImageView btnContinue = rootView.findViewById(R.id.continuar);
        btnContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared before the new timer's first tick checks them, or it
                // would cancel at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Crear un nuevo contador con el tiempo restante cuando se presiona el botón
                long remaining = timeRemaining;
                // A separate timer object, since the first one has already cancelled itself on
                // pause. It ticks like the first one, but when it finishes it loads M10 without
                // the whistle or the spoken name.
                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same formula as the first timer, so the bar resumes where
                            // it stopped.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Crear el contador con el tiempo de pausa
        new CountDownTimer(end, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each tick checks both flags, so pausing or navigating stops this timer within
                // one 100 ms interval. The else branch is the only place it is cancelled.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Remaining time as a share of the full pause, by integer division. With
                    // duration 20 the divisor is 200, so 20000 ms gives 100, 5000 ms gives 25, and
                    // anything under 200 ms gives 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Reached only if no pause or navigation cancelled the timer first. It whistles,
                // speaks the next exercise's name, empties the bar and loads M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Clears whatever value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, including after returning from
        // the details screen.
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
        // Leaving the screen pauses the countdown as well, so the user must press continue to
        // resume it.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main with the given one. It must run while the
     * fragment is attached, because getActivity() is used directly.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
