/*
 * Runs the rest countdown before the third exercise, reading its name, description, GIF and video
 * from CoolEnt09 statics, then replaces content_main with CoolDownExercise03Fragment. onCreateView
 * sets up the view, preferences and TTSManager, wires the buttons and starts the first timer.
 * Every tick updates the seconds text, the bar and timeRemaining unless isPaused or isCanceled is
 * set, in which case that timer cancels itself. Resuming creates a new timer from timeRemaining.
 * Previous opens CoolDownExercise02Fragment and next opens CoolDownExercise03Fragment directly.
 * Speech follows the "voz" preference and the whistle follows "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.CoolEnt09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.CoolDownExercise02Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est09.fragments.CoolDownExercise03Fragment;

/**
 * Pause screen shown before the third cool-down exercise: it counts down the rest time, then moves
 * on to CoolDownExercise03Fragment, with pause, resume, previous, next and detail controls.
 */
public class P3 extends Fragment {
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked at the start of each tick; pause, the detail screen and onPause stop the countdown
     * only through this flag.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when navigating away and lowered only by the continue button.
     */
    private boolean isCanceled = false;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds from CoolEnt09.timePause; non-numeric text makes parseInt throw, and the value must
     * be above 0 since it divides the remaining time for the bar.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Last remaining time in ms seen by a tick, the starting point for a resumed timer; 0 before
     * any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 02 name is spoken only when going back; the 03 fields fill this screen and the
        // detail intent.
        ejercicio0Name = CoolEnt09.ejercicio02;
        ejercicioName = CoolEnt09.ejercicio03;
        ejercicioDesc = CoolEnt09.desc03;
        ejercicioGif = CoolEnt09.gif03;
        ejercicioVideo = CoolEnt09.video03;

        TextView tex0 = view.findViewById(R.id.titulo);
        tex0.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded by Glide, while the start and stop of its animation are handled in
        // onStart, onStop and the listeners.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //marcar el ejercicio actual
        ImageView ImageView3 = view.findViewById(R.id.ejer3);
        // Marks the third position of the exercise row: red tint and a height of 100 pixels, set
        // while the view is still being created.
        ImageView3.setImageResource(R.drawable.ic_ejercicios);
        ImageView3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ImageView3.getLayoutParams().height = 100;

        // Copies captured by the info listener and sent as intent extras.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Open the exercise details
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pauses the countdown on its next tick before the detail activity opens; it
                // resumes only through the continue button.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        // Find TextView and set text
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" booleans, each read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //duracion pausa
        duration = Integer.parseInt(CoolEnt09.timePause); // en segundos
        // A 180-degree rotation mirrors the bar as its value drops.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        this.textView = view.findViewById(R.id.timer);

        // Initialize TTSManager
        ttsManager = new TTSManager();
        // Must be ready before the listeners or timers queue speech.
        ttsManager.init(getContext());

        // A 100 ms interval lets a flag change cancel the timer within one tick.
        long timeInterval = 100; //update interval (100 ms)
        // For example, a pause of 20 seconds gives 20000 ms.
        long totalDuration = duration * 1000; //duration in milliseconds

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is not cancelled here; its next tick sees the flag, stops, and leaves
                // timeRemaining for resume.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        // Replacing the main content with the previous exercise
        ImageView previousExerciseView = view.findViewById(R.id.left);
        previousExerciseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are set before leaving so the active countdown stops at its next tick
                // instead of also calling onFinish and loading CoolDownExercise03Fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicio0Name;
                    ttsManager.initQueue(ex);
                }
                // Goes back to the second exercise, speaking ejercicio0Name, which here is the 02
                // name.
                loadFragment(new CoolDownExercise02Fragment());
            }
        });

        // Replacing the main content with the next exercise
        ImageView nextExerciseView = view.findViewById(R.id.right);
        nextExerciseView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Setting both flags first keeps the still-running countdown from later calling
                // onFinish and replacing the fragment again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                // Opens the third exercise immediately, with no whistle.
                loadFragment(new CoolDownExercise03Fragment());
            }
        });

        // Resume the countdown from the remaining time
        ImageView continueTrainingView = view.findViewById(R.id.continuar);
        continueTrainingView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String continuone = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuone);
                }
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer run; the cancelled timer is never reused.
                isPaused = false;
                isCanceled = false;

                // For example, paused at 8700 ms: counting resumes from 8700 and shows 8, using
                // the same tick logic as the first timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, timeInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); //cancel the timer if it's paused or canceled
                            return;
                        }

                        textView.setText(String.valueOf(millisUntilFinished / 1000)); //convert milliseconds to seconds
                        int progress = (int) (millisUntilFinished / (duration * 10)); //calculate progress as a percentage
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        // Finishing the resumed timer loads the exercise without the whistle, the
                        // spoken name or zeroing the bar.
                        loadFragment(new CoolDownExercise03Fragment());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts immediately in onCreateView for the full rest length, ticking every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(totalDuration, timeInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checked before any update, so once a flag is set no further text, bar or
                // timeRemaining change happens.
                if (isPaused || isCanceled) {
                    cancel(); //cancel the timer if it's paused or canceled
                    return;
                }

                textView.setText(String.valueOf(millisUntilFinished / 1000)); //convert milliseconds to seconds
                // Maps remaining ms to a 0-100 value: with duration 20 the divisor is 200, so
                // 20000 ms gives 100 and 5000 ms gives 25, rounded down.
                int progress = (int) (millisUntilFinished / (duration * 10)); //calculate progress as a percentage
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            @Override
            public void onFinish() {
                // Each cue plays only if its preference is true or unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ex = ejercicioName;
                    ttsManager.initQueue(ex);
                }
                progressBar.setProgress(0);
                loadFragment(new CoolDownExercise03Fragment());
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes; the countdown restarts only when continue is pressed.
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
        // The flag makes the timer cancel on its next tick, so onFinish does not change fragments
        // while the screen is not in the foreground.
        isPaused = true;
    }

    // Method to replace the main content with the requested fragment
    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so the fragment has to be attached; the transaction
        // replaces whatever occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
