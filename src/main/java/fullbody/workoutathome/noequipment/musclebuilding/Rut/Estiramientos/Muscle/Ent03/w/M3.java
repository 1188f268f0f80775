/*
 * Runs one timed exercise screen: onCreateView reads the exercise texts and the shared series
 * length from M03Act's static fields, wires the buttons and starts a countdown that ticks every
 * 100 ms. Pausing never cancels a timer directly; handlers set isPaused or isCanceled, and the
 * running timer cancels itself on its next tick, leaving the last remaining time in timeRemaining.
 * The continue button starts a fresh timer from that value, so pause and resume share state only
 * through these three fields. Each way out, the natural end or the left and right buttons, swaps
 * content_main through loadFragment and may speak through ttsManager.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.M03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.pause.ExercisePauseThreeFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent03.p.P4;

/**
 * Fragment that runs the timed exercise built from the M03Act fields ending in 03, then shows P4
 * when the countdown ends or ExercisePauseThreeFragment/P4 on the left/right buttons.
 */
public class M3 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds, parsed from M03Act.timeSerie; it must be positive because each
     * tick divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Filled from M03Act in onCreateView; ejercicioNext is the name spoken when leaving forward to
     * P4.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, the left and right buttons and onPause; each
     * timer's onTick cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only just before swapping to another fragment, so a timer still running stops on its
     * next tick instead of updating views of the replaced screen.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick; the continue button restarts from it. It is 0
     * until the first tick runs, so resuming before any tick starts from 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M03Act.ejercicio03;
        desc = M03Act.desc03;
        gif = M03Act.gif03;
        video = M03Act.video03;
        ejercicioNext = M03Act.ejercicio04;

        TextView mTitle = rootView.findViewById(R.id.titulo);
        mTitle.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener; being effectively final they can be captured by the
        // anonymous class.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView usarImageView = rootView.findViewById(R.id.ejer3);
        int mImageResource = R.drawable.ic_tool_8;
        usarImageView.setImageResource(mImageResource);
        // LayoutParams height is in pixels and is set before the view is first laid out.
        usarImageView.getLayoutParams().height = 100;

        LinearLayout hideLayout = (LinearLayout) rootView.findViewById(R.id.info);
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown stays stopped after returning from DetailActCls until the continue
                // button is pressed; onStart restarts only the GIF.
                isPaused = true;
                // Create the intent to start the target Activity
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pass the text to the target Activity using extras
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);


                // Launch the target Activity
                startActivity(intent);
            }
        });

        // Referencia a SharedPreferences file
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Obtén la duración de cada ejercicio del archivo M03Act
        String time = M03Act.timeSerie;
        // Throws NumberFormatException if timeSerie is not a plain integer, so no view is
        // returned.
        duration = Integer.parseInt(time);

        final ImageView playPauseButton = rootView.findViewById(R.id.continuar);
        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Clearing both flags before starting lets the new timer's ticks run; the old
                // timer already cancelled itself when it saw a flag set.
                isPaused = false;
                isCanceled = false;
                // Reanuda la cuenta atrás con el tiempo restante
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            // The cancel happens here, inside the timer, up to one interval after
                            // the flag was set; returning early keeps timeRemaining at the value
                            // from the last running tick.
                            cancel(); // Stops the CountDownTimer if it is paused or canceled
                            return;
                        }

                        // Código para actualizar la interfaz de usuario con el temporizador
                        long millis = millisUntilFinished;
                        // Integer division truncates, so 4,900 ms left shows "4".
                        String timeLeft = String.valueOf(millis / 1000);
                        textView.setText(timeLeft);
                        // Actualiza la barra de progreso
                        int progressValue = (int) (millisUntilFinished / (duration * 10));
                        // The value is the percent of time left: with duration 30, 15,000 ms left
                        // gives 15000 / 300 = 50, so the bar starts near 100 and falls toward 0.
                        progressBar.setProgress(progressValue);

                        // Saves the timeRemaining variable to the remaining time in milliseconds
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // Código para realizar cuando el temporizador llegue a cero
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so speech is on unless it was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pauseTimeImageView = rootView.findViewById(R.id.pausa);
        pauseTimeImageView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        ImageView iv_repeat = rootView.findViewById(R.id.left);
        iv_repeat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap so the running timer stops itself instead of
                // driving this screen after it is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String iv = getResources().getString(R.string.pausa);
                    // Speaks the pausa string followed by the current exercise name, while the
                    // right button speaks the next one.
                    ttsManager.initQueue(iv + ejercicio);
                }
                Fragment fragment = new ExercisePauseThreeFragment();
                loadFragment(fragment);

            }
        });

        ImageView iv_repeat2 = rootView.findViewById(R.id.right);
        iv_repeat2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String iv = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(iv + ejercicioNext);
                }
                // Same destination as the natural end in onCountdownFinish, but without the
                // whistle or bar reset.
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while its value falls from 100 to 0.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        // Created after the listeners are set, which works because they read ttsManager only when
        // clicked, after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Cuenta hacia atrás con la duración de cada ejercicio para que se acabe
        long millisInFuture = duration * 1000;
        // millisInFuture is duration * 1000, e.g. 30 s gives 30,000 ms, about 300 ticks.
        long countDownInterval = 100;

        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel(); // Stops the CountDownTimer if it is paused or canceled
                    return;
                }

                // Código para actualizar la interfaz de usuario con el temporizador
                long millis = millisUntilFinished;
                String timeLeft = String.valueOf(millis / 1000);
                textView.setText(timeLeft);
                // Actualiza la barra de progreso
                int progressValue = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progressValue);

                // Saves the timeRemaining variable to the remaining time in milliseconds
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // Código para realizar cuando el temporizador llegue a cero
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the GIF; the countdown stays as the flags left it.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Sets isPaused, so after the app goes to the background the user must press continue to
     * resume the countdown.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener el movimiento del GifImageView
        gifImageView.stopAnimation();

        // Pausar el temporizador
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish; resets the bar, whistles if "pito" is on (default
     * true), announces ejercicioNext if "voz" is on, then shows P4.
     */
    private void onCountdownFinish() {
        // Código para realizar cuando el temporizador llegue a cero
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Sound Pito
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        Fragment fragment = new P4();
        loadFragment(fragment);
    }

    /**
     * Replaces whatever is in content_main without a back stack entry; getActivity() must be
     * non-null, so this only works while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
