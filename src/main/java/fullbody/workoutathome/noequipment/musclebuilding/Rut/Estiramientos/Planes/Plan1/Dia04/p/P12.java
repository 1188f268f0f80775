/*
 * Runs the rest countdown that comes before exercise 12 of the Dia04 plan, showing that exercise's
 * name, animated GIF and highlighted indicator. onCreateView builds the view, wires the buttons
 * and starts a CountDownTimer that ticks every 100 ms. On every tick the timer reads the shared
 * isPaused and isCanceled flags; if either is set, it cancels itself and keeps its last value in
 * timeRemaining. The play button starts a new timer from timeRemaining, and onPause sets isPaused
 * so that leaving the screen stops the count. Every move to another exercise screen goes through
 * loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ExerciseTimerFragment11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia04.fragments.ExerciseTimerFragment12;

/**
 * Rest screen shown before exercise 12 of this day. It counts down the rest time, then replaces
 * itself with ExerciseTimerFragment12. The arrows jump to ExerciseTimerFragment11 or
 * ExerciseTimerFragment12, and the info panel opens the exercise details.
 */
public class P12 extends Fragment {

    /**
     * Name of exercise 11, spoken by the left arrow; the four fields below describe exercise 12
     * and are copied from the Dia04 statics in onCreateView.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; it is also the divisor in the progress formula, so it has to be
     * nonzero.
     */
    private int duration;                 // inicializando el tiempo de descanso
    private TTSManager ttsManager = null; // inicializando voz referencial

    // usados para pause / resume del temporizador
    private boolean isPaused = false;
    /**
     * Only the arrows set isCanceled; both flags have the same effect in onTick, and play clears
     * both before it starts a new timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick, which is the start value for a resumed timer; it
     * stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // nombre anterior, actual, desc, gif
        ejercicio0Name = Dia04.ejercicio11;  // nombre ant
        ejercicioName = Dia04.ejercicio12;   // nombre act
        ejercicioDesc = Dia04.desc12;        // desc act
        ejercicioGif = Dia04.gif12;          // gif act
        ejercicioVideo = Dia04.video12;      // video act

        TextView title = view.findViewById(R.id.titulo); // titulo
        title.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView); // gif
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // resaltar el indicador del ejercicio actual
        ImageView reformatImg = view.findViewById(R.id.ejer12);
        reformatImg.setImageResource(R.drawable.ic_ejercicios);
        reformatImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels and is set on the layout params before the view is first laid
        // out, so the first layout already uses it.
        reformatImg.getLayoutParams().height = 100;

        // These locals are captured by the anonymous click listener below, which fixes the values
        // passed to the detail screen.
        String titulo = ejercicioName; // titulo
        String desc = ejercicioDesc;   // desc
        String gif = ejercicioGif;     // gif
        String video = ejercicioVideo; // video

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // pausando
                gifImageView.stopAnimation();
                // The timer is not stopped directly here; its next tick sees the flag and cancels
                // itself, so the count stays frozen until play is pressed.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView ent = view.findViewById(R.id.textPausa);
        ent.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia04.timePause must hold a whole number of seconds; Integer.parseInt throws
        // NumberFormatException otherwise.
        duration = Integer.parseInt(Dia04.timePause); // obteniendo tiempo global del User

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty toward the opposite end as the progress
        // value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the rest to milliseconds, e.g. 30 seconds gives 30000.
        long temporizador = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pausando
                gifImageView.stopAnimation();
                // Within about 100 ms the timer's onTick sees isPaused and cancels, leaving
                // timeRemaining at its last value for the play button.
                isPaused = true;

                // Voz pause
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView videoL = view.findViewById(R.id.left);
        videoL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With both flags set, this fragment's timer stops on its next tick instead of
                // counting on after the jump.
                isPaused = true;    // desactivar el timer anterior
                isCanceled = true;  // cancelando el timer anterior

                // voz nombre anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicio0Name;
                    ttsManager.initQueue(sound);
                }
                // The left arrow goes back to the previous exercise, ExerciseTimerFragment11, and
                // announces its name.
                loadFragment(new ExerciseTimerFragment11()); // cargando la vista respec
            }
        });

        ImageView videoR = view.findViewById(R.id.right);
        videoR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;    // desactivar el timer anterior
                isCanceled = true;  // cancelando el timer anterior

                // voz nameact
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // Skips the rest of the pause and opens exercise 12 at once, after announcing its
                // name.
                loadFragment(new ExerciseTimerFragment12()); // cargando la vista respec
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voz start
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }

                // resumir
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resuming timer
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the remaining share of the rest as a value that falls from 100
                            // to 0: with duration 30 and 15000 ms left, 15000 / 300 gives 50.
                            int progress = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle or voice. It
                        // only moves on to ExerciseTimerFragment12.
                        loadFragment(new ExerciseTimerFragment12()); // cargando la vista respec
                    }
                };
                timer.start();
            }
        });


        // The first timer starts as soon as the view is created and counts the full rest in 100 ms
        // steps.
        new CountDownTimer(temporizador, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 2900 ms displays as 2.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int)(l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }
            @Override
            public void onFinish() {
                // The whistle and the voice each depend on their own preference, and both are on
                // by default; the voice speaks the name of the exercise about to start.
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext()); }
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = ejercicioName;
                    ttsManager.initQueue(sound);
                }
                // The bar is cleared explicitly because the last tick can leave a small nonzero
                // value on it.
                progressBar.setProgress(0);

                loadFragment(new ExerciseTimerFragment12()); // cargando la vista respec
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; the timer stays paused until play is pressed.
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
        // Leaving the screen, including opening the detail activity, makes the running timer stop
        // on its next tick.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Replacing the content_main container removes this fragment, which calls onPause and sets
        // isPaused; the commit is carried out asynchronously.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
