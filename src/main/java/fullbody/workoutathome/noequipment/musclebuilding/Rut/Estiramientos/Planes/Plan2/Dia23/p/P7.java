/*
 * Runs the rest countdown before this day's seventh exercise, using the same pause layout filled
 * from Dia23's seventh-exercise fields. A 100 ms CountDownTimer refreshes the seconds text and
 * progress bar and records timeRemaining. On reaching zero it optionally whistles and speaks the
 * name, then swaps in ExerciseFragment7. Pause, info, navigation buttons and onPause stop the
 * countdown only by setting isPaused or isCanceled, which the timer checks on each tick. Continue
 * clears both flags and starts a new timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseFragment6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia23.exercise.ExerciseFragment7;

/**
 * Rest screen shown before exercise 7 of this day; counts down Dia23.timePause seconds, then
 * replaces itself with ExerciseFragment7 in R.id.content_main.
 */
public class P7 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, from Dia23.timePause. It is reused as the divisor base when turning
     * remaining ms into progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Any true value makes the active timer cancel itself on its next tick. Nothing restarts it
     * except the continue button.
     */
    private boolean isPaused = false;
    /**
     * Marks that the user navigated to another exercise, so the stopped countdown is never revived
     * by this screen.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in ms. Continue resumes from it, and it is 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Previous exercise's name, announced by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    public P7() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Each value is copied once here, so this screen keeps showing what Dia23 held at creation
        // time.
        ejercicio0Name = Dia23.ejercicio06;
        ejercicioName  = Dia23.ejercicio07;
        ejercicioDesc = Dia23.desc07;
        ejercicioGif  = Dia23.gif07;
        ejercicioVideo  = Dia23.video07;
        TextView title = (view).findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView img = (view).findViewById(R.id.ejer7);
        img.setImageResource(R.drawable.ic_ejercicios);
        // Colours this position's marker and sets a height of 100 raw pixels through its layout
        // params.
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img.getLayoutParams().height = 100;

        // Effectively final locals so the info listener below can capture them.
        final String titu = ejercicioName;
        final String des=ejercicioDesc;
        final String g=ejercicioGif;
        final String v=ejercicioVideo;
        LinearLayout layout = view.findViewById(R.id.info);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stopping the countdown here keeps the rest from ending while DetailActCls covers
                // the screen. The user resumes it with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Default preferences supply the "voz" and "pito" switches, and both are treated as
        // enabled when absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Fails with NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree turn makes the bar empty toward the other side as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Speech must be initialized before the timer or any button can call initQueue.
        ttsManager.init(getContext());

        // For instance, timePause "30" gives 30000 ms.
        long time = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The flag alone stops the countdown: the timer cancels on its next tick and
                // timeRemaining holds the last displayed time.
                isPaused = true;

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting isCanceled as well stops the countdown from later reaching onFinish and
                // loading ExerciseFragment7 after the user has moved to ExerciseFragment6.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseFragment6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags make the running timer cancel itself, so its onFinish will not load
                // another ExerciseFragment7 after the skip.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // Skipping ahead announces this screen's upcoming exercise, the one
                    // ExerciseFragment7 shows.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new ExerciseFragment7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Clearing the flags first matters, because the new timer's first tick would
                // otherwise cancel it immediately.
                isPaused = false;
                isCanceled = false;

                // Reinicia el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress = ms left / (duration × 10). For duration 30 and 12000 ms
                            // left, that is 12000 / 300 = 40, falling from 100 toward 0.
                            int prog = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(prog);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new ExerciseFragment7());
                    }
                }.start();
            }
        });

        //Comienza el temporizador de la pausa
        new CountDownTimer(time, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Whole seconds by truncation, so 9900 ms left reads "9".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int prog = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle and spoken name belong only to the first timer's finish.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar empty, as the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment7());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // The GIF animates only while the fragment is started; onPause and onStop stop it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Pausing the host stops the countdown too, and onStart does not resume it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main in one commit. It needs an attached
     * fragment, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
