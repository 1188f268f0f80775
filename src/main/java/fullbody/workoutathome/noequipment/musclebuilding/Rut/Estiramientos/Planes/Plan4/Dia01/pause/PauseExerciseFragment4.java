/*
 * Shows the rest countdown before this day's fourth exercise, then opens StretchExerciseFragment4
 * in R.id.content_main. onCreateView reads the fourth exercise's details, the third exercise's
 * name and the pause length from static Dia01 fields, fills the pause layout and starts a
 * countdown that ticks every 100 ms. The pause and info buttons and onPause set isPaused, and the
 * left and right buttons also set isCanceled; either flag makes the next tick cancel its timer.
 * Each live tick stores timeRemaining, which the continue button uses to start a second timer.
 * Left returns to M3, and speech and whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.workout.StretchExerciseFragment4;

public class PauseExerciseFragment4 extends Fragment {
    /**
     * Copied from Dia01 on each view creation; ejercicio0Name is the third exercise's name, spoken
     * only when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Pause length in seconds, also used to scale remaining milliseconds to bar progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Read by every tick of both timers; if either is true, that timer cancels itself instead of
     * drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the last live tick; it is 0 until a tick has run, and the continue
     * timer starts from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia01 statics must be filled before this fragment's view is inflated; they are read
        // only once.
        ejercicio0Name = Dia01.ejercicio03;
        ejercicioName = Dia01.ejercicio04;
        ejercicioDesc = Dia01.desc04;
        ejercicioGif = Dia01.gif04;
        ejercicioVideo = Dia01.video04;

        // Final snapshots captured by the info listener for the detail screen's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        TextView txtMenu = view.findViewById(R.id.titulo);
        txtMenu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the fourth step indicator; 100 is a raw pixel height, not density-scaled.
        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejer4.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops the GIF and sets isPaused, so the countdown stops at its
                // next tick; it resumes only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent preferencesIntent = new Intent(getContext(), DetailActCls.class);
                preferencesIntent.putExtra("titulo", titu);
                preferencesIntent.putExtra("desc", des);
                preferencesIntent.putExtra("gif", g);
                preferencesIntent.putExtra("video", v);
                startActivity(preferencesIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer string.
        duration = Integer.parseInt(Dia01.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar drains in reverse as progress decreases.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Init TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timePause of "15", for example, gives 15000 ms.
        long durationInMillis = 1000 * duration;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the running timer at its next tick, keeping the last saved timeRemaining.
                isPaused = true;
                // Leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Flags are set first so the running countdown cancels itself instead of updating
                // a view that is being replaced.
                isCanceled = true;
                // Leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                // Goes back to the third exercise.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Skips the remaining pause.
                loadFragment(new StretchExerciseFragment4());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                // Clears the flags before the new timer starts; otherwise its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the saved time, e.g. 7300 ms left gives a 7300 ms timer. Its
                // onFinish only changes fragment, with no whistle, speech or bar reset.
                CountDownTimer countDownTimer2 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Divides by the full pause, so the bar continues from its paused
                            // level.
                            int progress = (int) (millisUntilFinished/ (10 * duration));
                            progressBar.setProgress(progress);
                            // Save the remaining time
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Handle timer finish event
                        loadFragment(new StretchExerciseFragment4());
                    }
                };
                countDownTimer2.start();
            }
        });

        // Started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds rounded down: 2999 ms shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 15, 15000 ms gives 15000/150 = 100 and 3000 ms gives 20.
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);
                    // Save the remaining time
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Unset "pito" and "voz" keys count as enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    // Play the whistle sound using the SoundPool class
                    SoundPool.playWhistle(getContext());
                }
                // Leer en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Handle timer finish event
                progressBar.setProgress(0);
                loadFragment(new StretchExerciseFragment4());
            }
        };

        countDownTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; a countdown stopped by onPause waits for continuar.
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
        // Stops the countdown at its next tick while the screen is not in front.
        isPaused = true;
    }

    /**
     * Swaps R.id.content_main to the given fragment; getActivity() must be non-null, so call it
     * only while attached.
     */
    public void loadFragment(Fragment fragment) {
        // get the activity's FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The replacement is scheduled, not applied at once.
        fragmentTransaction.commit(); // save the changes
    }
}
