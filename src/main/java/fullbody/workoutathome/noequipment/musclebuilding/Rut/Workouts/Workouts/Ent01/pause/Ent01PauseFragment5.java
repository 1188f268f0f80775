/*
 * Shows a timed rest screen for the exercise whose name, description, GIF and video are read from
 * Ent01Activity's static ...05 fields, then moves on to fragment M5. onCreateView wires every
 * control and starts one countdown at once. The tick callbacks, the click listeners and onPause
 * share isPaused, isCanceled and timeRemaining. Pausing makes the running timer cancel itself on
 * its next tick, and continuar starts a fresh timer from the saved remainder. The arrow buttons
 * set both flags and swap in M4 or M5, and the info area pauses before opening a detail activity.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.pause;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.Ent01Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent01.w.M5;

public class Ent01PauseFragment5 extends Fragment {

    /**
     * Animated preview of the exercise; onStart, onStop, onPause and the buttons start or stop its
     * animation.
     */
    private GifImageView gifImageView;
    //Timer
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Ent01Activity.timePause; also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Set by pause, info, the arrows and onPause; each running timer reads it on every tick and
     * cancels itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrow buttons and cleared again by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, kept so continuar can restart from there; it
     * stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is spoken by the left arrow; the other four describe the exercise shown, and
     * the detail screen receives them.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The exercise data is copied from Ent01Activity's static fields once, when the view is
        // created.
        ejercicio0Name = Ent01Activity.ejercicio04;
        ejercicioName = Ent01Activity.ejercicio05;
        ejercicioDesc = Ent01Activity.desc05;
        ejercicioGif = Ent01Activity.gif05;
        ejercicioVideo = Ent01Activity.video05;

        TextView textViewtitulo = view.findViewById(R.id.titulo);
        textViewtitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tint the ejer5 icon red-dark and give it a fixed height of 100 raw pixels, which is not
        // scaled by screen density.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Set your desired height in pixels
        int desiredHeight = 100;
        imageView.getLayoutParams().height = desiredHeight;

        // Final copies let the anonymous info listener below capture them.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF stops and a pause is flagged before the detail activity opens, so the
                // countdown halts on its next tick and needs continuar to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        TextView textViewPausa = view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Ent01Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the side the bar is drawn from, since the progress value
        // falls as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // initialize sound
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds: a 30-second pause gives 30000.
        long milisegundos = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only stops the GIF, sets the flag and may speak; the countdown cancels on its next
        // tick, and timeRemaining keeps the value to resume from.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(str);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before the fragment is replaced makes the running countdown
                // cancel itself at its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicio0Name;
                    ttsManager.initQueue(str2);
                }
                // Back arrow: it speaks the name held in ejercicio0Name and shows M4.
                loadFragment(new M4());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicioName;
                    ttsManager.initQueue(str2);
                }
                // Forward arrow: it skips the rest of the pause and goes straight to M5.
                loadFragment(new M5());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            // Resume: both flags are cleared and a new countdown starts from timeRemaining. Unlike
            // the first timer, its onFinish plays no whistle and speaks no name.
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String str = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(str);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer has been paused or canceled
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // This uses the same percent-left formula as the first timer below.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        CountDownTimer countDownTimer = new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Check if the timer has been paused or canceled
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                // millis / (duration * 10) gives the percent of the pause left: with duration 30,
                // 15000 ms / 300 = 50.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // The value is saved on every tick so that a pause can resume from here.
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {

                // A preference gates the whistle and another gates the spoken exercise name, and
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String str2 = ejercicioName;
                    ttsManager.initQueue(str2);
                }

                // The bar is emptied before the screen switches to M5.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a paused countdown still waits for continuar.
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
        // Pause solo lo pausa,  se mantiene los valores, solo que no sigue y
        // habria que continuar
        gifImageView.stopAnimation();
        // Flagging a pause here stops the countdown whenever the fragment pauses, for example when
        // the detail activity opens on top.
        isPaused = true;
    }
    public void loadFragment(Fragment fragment) {
        // Whatever is in content_main of the host activity is replaced; getActivity() must be
        // non-null, so the fragment has to be attached when this runs.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction  = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
