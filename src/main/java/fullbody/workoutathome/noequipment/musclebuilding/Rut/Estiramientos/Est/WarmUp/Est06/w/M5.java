/*
 * Runs the timed screen for one warm-up exercise. It reads the exercise's title, description,
 * animation and video from static fields of WaEnt06, shows the animation, and counts down
 * WaEnt06.timeSerie seconds with a number and a progress bar. The timers and the click handlers
 * share the isPaused and isCanceled flags and timeRemaining. No timer is stopped from outside:
 * each one cancels itself on its next tick once either flag is set. Pausing keeps the remaining
 * time in timeRemaining, and continuar starts a fresh timer from it. When time runs out, or the
 * right arrow is pressed, P6 replaces this fragment; the left arrow loads P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p.P6;

// Timer Fragment
public class M5 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Set by pause, info, onPause and both arrows; every timer checks it on each tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, which leave the screen, so a timer still running stops at its
     * next tick.
     */
    private boolean isCanceled = false;
    String ejercicio, desc, gif, video;

    /**
     * Exercise length in seconds. It is also the scale for the progress value, so it must be
     * positive.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continuar restarts from this value,
     * which stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 05 is this screen's exercise, and slot 06 is the one whose name is spoken when
        // moving forward.
        ejercicio = WaEnt06.ejercicio05;
        desc = WaEnt06.desc05;
        gif = WaEnt06.gif05;
        video = WaEnt06.video05;
        ejercicioNext = WaEnt06.ejercicio06;

        TextView titleView = view.findViewById(R.id.titulo);
        titleView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the values as they were when the
        // view was built.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gif2 = gif;
        final String video2 = video;

        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8); // Configura la imagen del drawable
        // LayoutParams heights are in pixels, not dp, so this 100 does not scale with screen
        // density.
        ejer5.getLayoutParams().height = 100; // Configura el tamaño en píxeles

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Inicia la nueva actividad con los parámetros
                gifImageView.stopAnimation();
                // The running timer cancels itself on its next tick. Nothing clears isPaused on
                // return, so the countdown waits for continuar.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });

        // Used by the handlers and onCountdownFinish for the voice ("voz") and whistle ("pito")
        // switches. Both count as on when never written.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, so the
        // view would never be returned.
        duration = Integer.parseInt(WaEnt06.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Start the animation
                gifImageView.startAnimation();
                // Clearing both flags lets the new timer's ticks through; the old timer already
                // cancelled itself after the pause.
                isPaused = false;
                isCanceled = false;
                // Starts from timeRemaining, not duration. A 30 s exercise paused at 12400 ms
                // resumes from 12400 ms, while the bar still uses the full duration as its scale.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage. With duration 30 the divisor is 300,
                            // so 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // No reference to this timer is kept, so cancelling from inside the
                            // tick is the only way pause, info and the arrows stop it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) { // Verifica el estado del switch de voz
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop the animation
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) { // Verifica el estado del switch de voz
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                // The flag stops the timer only at its next tick, up to 100 ms later;
                // timeRemaining keeps the value from the last tick before that.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement so the running timer cancels itself
                // rather than reaching onCountdownFinish later.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    // Speaks the pausa text followed by this exercise's own name, while the right
                    // arrow and a finished countdown speak the next exercise's name.
                    ttsManager.initQueue(weiter+ejercicio);
                }
                P5 exercisePauseFragment = new P5();
                loadFragment(exercisePauseFragment);
            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(weiter+ejercicioNext);
                }
                // Opens the same P6 that a finished countdown opens, but without the whistle.
                P6 exercisePauseFragment = new P6();
                loadFragment(exercisePauseFragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite end as progress falls from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are registered; they only use it once clicked, and by then
        // it exists.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed as an int and then widened to long, so 30 seconds becomes 30000
        // ms.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, but the countdown does not
        // resume here.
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
        // Leaving the screen pauses the countdown. Only continuar clears the flag again.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick can leave the bar above 0: with duration 1 the divisor is 10, so a tick at
        // 80 ms shows 8.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) { // Verifica el estado del switch de pito
            // Plays only when the "pito" switch is on or has never been set.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String weiter = getResources().getString(R.string.pausa);
            ttsManager.initQueue(weiter+ejercicioNext);
        }
        P6 exercisePauseFragment = new P6();
        loadFragment(exercisePauseFragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this only works while the fragment is attached.
        // commit() schedules the replacement rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
