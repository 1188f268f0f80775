/*
 * Runs a countdown rest screen between the day's first and second exercises, reading the exercise
 * data and the rest length from static fields on Dia16. onCreateView wires every control and
 * starts the first timer. All timers share the isPaused, isCanceled and timeRemaining fields, so
 * any button or lifecycle callback that sets a flag makes the running timer cancel itself on its
 * next tick. The continue button builds a fresh timer from timeRemaining, and every change of
 * screen goes through loadFragment, which swaps the fragment held in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.fragments.ExerciseFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia16.w.M2;

/**
 * Rest screen shown before the second exercise of the day: counts down Dia16.timePause seconds and
 * then replaces itself with M2. Left goes back to ExerciseFragment, right skips ahead to M2.
 */
public class P2 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name holds the previous exercise's name, which is spoken when going back; the
     * other fields describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicio0Name, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * Set by the pause button, the info panel, onPause and both skip buttons, and cleared only by
     * the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by the two skip buttons and, like isPaused, makes the next onTick cancel the timer.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen by a live tick; the continue button restarts from it, so a
     * pause resumes where the display stopped rather than from the full rest.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //get exercise values of the day
        ejercicio0Name = Dia16.ejercicio01;
        ejercicioName = Dia16.ejercicio02;
        ejercicioDesc = Dia16.desc02;
        ejercicioGif = Dia16.gif02;
        ejercicioVideo = Dia16.video02;

        TextView viewEjercicio = view.findViewById(R.id.titulo);
        viewEjercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF into the view asynchronously; playback is started and stopped
        // separately through startAnimation and stopAnimation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_ejercicios);
        // Tints the second marker of the exercise strip red, and sets its height in pixels through
        // the existing layout params.
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Copied into final locals so the anonymous click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout lay = view.findViewById(R.id.info);
        lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {
                // Opening the detail screen pauses the GIF and the countdown; onPause also sets
                // isPaused, and on return only the continue button restarts the timer.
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

        TextView viewPausa = view.findViewById(R.id.textPausa);
        viewPausa.setText(R.string.preparate);

        // Supplies the "voz" and "pito" flags read below; each defaults to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //get pause duration of the day
        duration = Integer.parseInt(Dia16.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el TTS manager
        ttsManager = new TTSManager();
        // Initialised before any listener or timer callback can queue speech through it.
        ttsManager.init(getContext());

        // Iniciar el contador
        long millisInFuture = duration * 1000;
        // Ticks every 100 ms, so a pause flag takes effect within about one tick.
        long interval = 100;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Only the spoken cue depends on "voz"; the timer stops at its next tick because
                // isPaused is set.
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(queue);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name before ExerciseFragment
                    // replaces this screen.
                    String queue = ejercicio0Name;
                    ttsManager.initQueue(queue);
                }
                loadFragment(new ExerciseFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the upcoming exercise and opens M2 at once, without
                    // the whistle.
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(queue);
                }
                // Resuming clears both flags and starts a new timer from timeRemaining; the paused
                // timer cancelled itself once it saw the flag.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                CountDownTimer timer = new CountDownTimer(remainingTime, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Uses the same display rules as the initial timer below, but
                            // finishing here moves to M2 without the whistle or speech.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the remaining share scaled to 100. With a duration of
                            // 30, 15000 ms left gives 15000 / 300 = 50, and the full 30000 ms
                            // gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        CountDownTimer timer = new CountDownTimer(millisInFuture, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds, truncated, so 29900 ms displays as 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each live tick so the continue button can resume from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // When the rest runs out, the whistle and the voice are each gated by their own
                // preference before M2 takes over.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); //play alert
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String queue = ejercicioName;
                    ttsManager.initQueue(queue);
                }
                // Clears the bar, since the last tick may have left it slightly above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };

        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment starts again, even while the countdown stays
        // paused.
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
        // Leaving the screen by any route pauses the countdown; it resumes only through the
        // continue button.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
