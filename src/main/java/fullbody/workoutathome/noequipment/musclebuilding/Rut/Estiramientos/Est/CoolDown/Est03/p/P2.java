/*
 * Runs the rest countdown through state shared by its callbacks. Click handlers and lifecycle
 * callbacks write isPaused, isCanceled and timeRemaining, and every CountDownTimer tick reads
 * them. onCreateView copies the exercise data from CoolEnt03 static fields, wires the buttons and
 * starts the first timer at once. Pausing, opening the info screen and onPause set isPaused, so
 * the running timer cancels itself on its next tick; continuar then starts a fresh timer from the
 * saved timeRemaining. When a timer finishes or an arrow is tapped, loadFragment swaps the next
 * screen into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.w.M2;

/**
 * Rest screen shown before exercise 02 of CoolEnt03. It counts down CoolEnt03.timePause seconds
 * and then replaces itself with M2. The left and right arrows jump to ExerciseFragment or M2.
 */
public class P2 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;

    /**
     * Rest length in whole seconds, parsed from CoolEnt03.timePause. It is also the base of the
     * progress divisor used in every tick.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Every tick checks isPaused and isCanceled. isPaused alone stops the countdown but keeps
     * timeRemaining for a resume. The arrows set both before leaving the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, and the starting point for continuar. It
     * stays 0 until the first tick.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // These are read from CoolEnt03 statics when the view is created, so they must already be
        // set there.
        ejercicio0Name = CoolEnt03.ejercicio01;
        ejercicioName = CoolEnt03.ejercicio02;
        ejercicioDesc = CoolEnt03.desc02;
        ejercicioGif = CoolEnt03.gif02;
        ejercicioVideo = CoolEnt03.video02;
        // Local copies that the info click listener captures, since an anonymous class can only
        // use effectively final locals.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        // Toolbar
        TextView toolbarTitle = view.findViewById(R.id.titulo);
        toolbarTitle.setText(ejercicioName);

        // Inicializar GifImageView

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //image
        ImageView ejercicio2Image = view.findViewById(R.id.ejer2);
        ejercicio2Image.setImageResource(R.drawable.ic_ejercicios);
        // Tints the indicator with id ejer2. The height set below is in raw pixels, not dp.
        ejercicio2Image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambia el color según sea necesario
        ViewGroup.LayoutParams layoutParams2 = ejercicio2Image.getLayoutParams();
        layoutParams2.height = 100; // Cambia el valor según sea necesario


        // Info clase

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen also pauses the countdown. The user resumes it with
                // continuar after returning.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        //texto

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(CoolEnt03.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so that the bar drains from the opposite side as the progress value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long. For example, 30 seconds gives
        // 30000 ms.
        long totalDuration = duration * 1000;

        ImageView gifPause = view.findViewById(R.id.pausa);
        gifPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when the voz preference has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(soundText);
                }
            }
        });
        //Navegación
        ImageView imageLeft = view.findViewById(R.id.left);
        imageLeft.setOnClickListener(new View.OnClickListener()  {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick. Otherwise
                // its onFinish could load M2 after the user has already navigated away.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText =ejercicio0Name;
                    ttsManager.initQueue(soundText);
                }
                // Goes back to the previous exercise screen.
                loadFragment(new ExerciseFragment());
            }
        });
        ImageView imageRight = view.findViewById(R.id.right);
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = ejercicioName;
                    ttsManager.initQueue(soundText);
                }
                loadFragment(new M2());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(soundText);
                }

                // Clearing the flags lets the new timer's ticks run. The earlier timer has already
                // cancelled itself on seeing isPaused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last tick's value, not the full duration. For example, pausing
                // with 6400 ms left restarts a 6400 ms countdown.
                long remainingTime = timeRemaining;

                new CountDownTimer(remainingTime, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full rest. With duration 20
                            // the divisor is 200, so 15000 ms left gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // A resumed timer that runs out goes straight to M2, with no whistle and no
                    // spoken name, unlike the first timer.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(totalDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The pito preference controls the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String soundText = ejercicioName;
                    ttsManager.initQueue(soundText);
                }
                // Empties the bar, because the last tick can leave it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF after onStop halted it, for example on return from the detail screen.
        // The countdown stays paused until continuar.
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
        // Leaving the foreground pauses the countdown, and nothing here resumes it automatically.
        isPaused = true;
    }
    /**
     * Replaces whatever fills content_main without adding the transaction to the back stack. The
     * fragment must still be attached, because getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
