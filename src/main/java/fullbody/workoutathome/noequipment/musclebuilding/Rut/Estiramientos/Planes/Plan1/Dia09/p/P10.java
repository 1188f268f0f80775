/*
 * Runs the rest countdown shown before the tenth exercise of this day's plan, with pause, resume,
 * skip-back and skip-forward controls. onCreateView reads the exercise's name, description, GIF
 * and video from static fields of Dia09, fills the view and starts a CountDownTimer of
 * Dia09.timePause seconds that ticks every 100 ms. Each timer and button handler shares isPaused,
 * isCanceled and timeRemaining: a pause stops the timer at its next tick, and continuar starts a
 * fresh timer from the saved remainder. When a countdown ends, or a skip button is pressed,
 * loadFragment swaps in the next screen.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia09.w.M9;

public class P10 extends Fragment{

    /**
     * Rest length in seconds, parsed from Dia09.timePause; also the divisor that scales progress
     * to 0–100.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Read by every running countdown's onTick; if this flag or isCanceled is true, that timer
     * cancels itself within 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused; continuar resumes from it, and it
     * stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    /**
     * Name of the previous exercise, spoken when the user steps back with the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @SuppressLint("CutPasteId")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 09 is the exercise before this rest and index 10 is the one it leads into.
        ejercicio0Name = Dia09.ejercicio09;
        ejercicioName = Dia09.ejercicio10;
        ejercicioDesc = Dia09.desc10;
        ejercicioGif = Dia09.gif10;
        ejercicioVideo = Dia09.video10;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //initialize UI elements
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView iv = rootView.findViewById(R.id.ejer10);
        iv.setImageResource(R.drawable.ic_ejercicios);
        // Marks the tenth exercise's indicator in red so the user sees where this rest falls in
        // the day.
        iv.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Height is in pixels and is set before the view is first laid out.
        iv.getLayoutParams().height = 100;

        // Copied into locals that the anonymous click listener below captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Halts the GIF and the countdown before the detail screen opens; onStart does not
                // clear isPaused, so after returning the countdown waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView text = (TextView) rootView.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        //initialize SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //get the pause duration from the day's plan
        duration = Integer.parseInt(Dia09.timePause);

        //initialize UI elements
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Progress falls from 100 to 0, so turning the bar 180 degrees makes it drain toward the
        // opposite end.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int arithmetic and then widened to long.
        long DURATION = duration * 1000;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so spoken prompts are on unless the user has turned them
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags makes any running countdown cancel at its next tick instead
                // of reaching onFinish and loading a second fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Steps back to M9, the screen for the previous exercise, after announcing that
                // exercise's name.
                Fragment desc0 = new M9();
                loadFragment(desc0);
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the pause and opens M10 at once.
                Fragment ex = new M10();
                loadFragment(ex);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The earlier timer has already cancelled itself, so a new one is built from the
                // saved remainder.
                long remaining = timeRemaining;

                new CountDownTimer(remaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to a 0–100 scale: with duration 30, 30000 /
                            // 300 = 100 at the start and 15000 / 300 = 50 halfway through.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                            // parar el timer y continuar cuando el usuario presione continuar
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that runs out goes straight to M10, without the
                        // whistle or spoken name.
                        Fragment desc = new M10();
                        loadFragment(desc);
                    }
                }.start();
            }
        });

        //initialize CountDownTimer
        new CountDownTimer(DURATION, 100) {
            // First countdown, started as soon as the view is built and running for the full rest
            // length.
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // cancel stops further ticks, so timeRemaining keeps the value of the last
                    // unpaused tick.
                    cancel();
                    // parar el timer y continuar cuando el usuario presione continuar
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle sounds unless the user has disabled it.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Ticks come every 100 ms, so the last one can leave the bar above zero; this
                // clears it.
                progressBar.setProgress(0);

                // Loads M10 after the whistle and the spoken exercise name.
                Fragment desc = new M10();
                loadFragment(desc);
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the foreground stops the countdown; onStart restarts only the GIF, so the timer
        // stays stopped until continuar is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replaces whatever fills content_main with the given fragment; commit schedules the swap
        // instead of running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
