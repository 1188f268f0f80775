/*
 * Runs the timed rest before the seventh Dia13 exercise. onCreateView fills the screen from
 * Dia13's static fields, wires the buttons and starts a countdown. When that countdown finishes it
 * whistles, speaks the exercise name and swaps in M7. The timers and buttons share isPaused,
 * isCanceled and timeRemaining: any tick that finds a flag set cancels its own timer, and the
 * continue button resumes by starting a fresh timer from timeRemaining. Speech and the whistle
 * each depend on a SharedPreferences flag that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M7;

/**
 * Rest screen shown before the seventh exercise of Dia13. It counts down Dia13.timePause seconds
 * and then replaces itself with M7. The left and right arrows jump to exercise six
 * or seven.
 */
public class ExercisePauseStepSevenFragment extends Fragment {
    /**
     * GIF of the upcoming exercise; onStart starts it, while the pause, info, onPause and onStop
     * paths stop it.
     */
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Rest length in whole seconds from Dia13.timePause; it also scales the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Name, description, video and GIF of the seventh exercise, all read from Dia13 in
     * onCreateView.
     */
    String ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif, ejercicio0Name;
    private TextView textView;
    /**
     * Created and initialised in onCreateView; every spoken prompt on this screen is queued
     * through it.
     */
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; a running timer
     * cancels itself on the first tick that sees it true.
     */
    private boolean isPaused = false;
    /**
     * Set by the arrows before they replace this fragment, so a timer still running cannot go on
     * to load M7 itself.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a running tick, which the continue timer starts from; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name. The left arrow speaks it before it
        // loads M6.
        ejercicio0Name = Dia13.ejercicio06;
        ejercicioName = Dia13.ejercicio07;
        ejercicioDesc = Dia13.desc07;
        ejercicioGif = Dia13.gif07;
        ejercicioVideo = Dia13.video07;
        TextView title = v.findViewById(R.id.titulo);

        title.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide loads the GIF source from Dia13.gif07 into the animated view.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = v.findViewById(R.id.ejer7);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // The red tint marks the seventh slot in the row of exercise indicators.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the slot is 100 px tall whatever the screen
        // density.
        ejerImage.getLayoutParams().height = 100;

        // Final locals captured by the info listener as the Intent extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        LinearLayout linearLayout = v.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details stops both the GIF and the countdown; nothing here restarts
                // them, so after returning the user must press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);

            }
        });

        TextView textV = v.findViewById(R.id.textPausa);
        textV.setText(R.string.preparate);

        // Initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Dia13.timePause);

        // Initialize ProgressBar and TextView
        progressBar = v.findViewById(R.id.progressBar);
        // Rotar 180 grados
        progressBar.setRotation(180f);

        textView = v.findViewById(R.id.timer);

        // Initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With timePause "30" this is 30000 ms, counted down in 100 ms ticks.
        long durationInMillis = duration * 1000;
        ImageView imageView = v.findViewById(R.id.pausa);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the running timer stops on its next tick, and
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;

                // Leer string si la opción está activada en SharedPreferences
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView img = v.findViewById(R.id.left);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are raised before loadFragment so the old countdown stops instead of
                // later loading M7 over M6.
                isCanceled = true;
                isPaused = true;


                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M6());


            }
        });

        ImageView img1 = v.findViewById(R.id.right);
        img1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The right arrow skips the rest of the pause and goes to M7, announcing the
                // exercise name.
                isCanceled = true;
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M7());


            }
        });

        ImageView img2 = v.findViewById(R.id.continuar);
        img2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }


                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks update the screen instead of
                // cancelling.
                isPaused = false;
                isCanceled = false;


                // Start the CountDownTimer with the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Show the remaining seconds and progress
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the share of the full rest still left, in percent. For
                            // example, duration 30 with 15000 ms left gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Store the remaining time in the timeRemaining variable
                            timeRemaining = millisUntilFinished;

                        } else {
                            // If the timer is paused or canceled, cancel the timer
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();

            }
        });

        // The main countdown starts as soon as the view is built and runs the whole rest unless a
        // flag stops it.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Show the remaining seconds and progress
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Store the remaining time in the timeRemaining variable
                    timeRemaining = millisUntilFinished;
                } else {
                    // If the timer is paused or canceled, cancel the timer
                    cancel();
                }
            }

            public void onFinish() {
                // "pito" controls the whistle and "voz" the spoken exercise name.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is emptied before the swap so it does not stop at the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M7());

            }
        }.start();

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Raising isPaused stops the countdown on its next tick while the fragment is in the
        // background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main; it needs getActivity() to be non-null, so the
     * fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
