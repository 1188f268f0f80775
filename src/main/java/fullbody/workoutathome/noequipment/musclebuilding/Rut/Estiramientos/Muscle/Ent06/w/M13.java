/*
 * Shows the fourteenth-from-last pattern's thirteenth exercise, whose title, description, GIF and
 * video come from static fields of M06Act, with a countdown whose length in seconds comes from
 * M06Act.timeSerie. The countdown is a CountDownTimer started when the view is created. Pausing,
 * opening details, leaving or backgrounding only set isPaused or isCanceled, and the running timer
 * cancels itself on its next tick. The continue button starts a fresh timer from timeRemaining.
 * When time runs out, or the user presses left or right, the fragment may whistle and speak, then
 * replaces itself in content_main with P13 or P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.M06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Exercise length in seconds. It must be positive, because it is multiplied into the starting
     * milliseconds and is also the divisor of the progress value.
     */
    private int duration;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Every tick of the running timer reads this flag. Setting it does not stop the timer at once;
     * the timer cancels itself on its next tick, about 100 ms later.
     */
    private boolean isPaused = false; // Variable to track if the exercise is paused
    /**
     * Set only by the left and right buttons before leaving for a pause screen. Only continuar
     * clears it again.
     */
    private boolean isCanceled = false; // Variable to track if the exercise is canceled
    /**
     * Milliseconds left at the last tick that ran unpaused. This is what continuar restarts from,
     * and it stays 0 until such a tick has happened.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data are read from static fields of M06Act, so they must be filled before
        // this fragment is created. ejercicioNext is used only in spoken announcements.
        ejercicio = M06Act.ejercicio13;
        desc = M06Act.desc13;
        gif = M06Act.gif13;
        video = M06Act.video13;
        ejercicioNext = M06Act.ejercicio14;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values as they are now.
        final String tituloStr = ejercicio;
        final String descStr = desc;
        final String gifStr = gif;
        final String videoStr = video;
        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);
        // The height is written in raw pixels into the existing layout params, with no dp
        // conversion.
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación
                // Opening the detail screen pauses the countdown, so it holds at timeRemaining
                // until continuar is pressed.
                isPaused = true; // Set the exercise to paused state
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloStr);
                intent.putExtra("desc", descStr);
                intent.putExtra("gif", gifStr);
                intent.putExtra("video", videoStr);
                startActivity(intent);
            }

        });

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el valor de la duración del ejercicio
        String timeMAct = M06Act.timeSerie; // Obtiene el tiempo
        // parseInt throws NumberFormatException when timeSerie is null or not a plain integer
        // string, so the view cannot be built without a numeric duration.
        duration = Integer.parseInt(timeMAct);

        // Agregar un OnClickListener al botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resuming clears both flags and counts down only the time left at the last
                // unpaused tick. For example, pausing with 12400 ms left restarts a 12400 ms
                // countdown.
                gifImageView.startAnimation(); // Iniciar la animación
                isPaused = false; // Set the exercise to resumed state
                isCanceled = false; // Set the exercise to resumed state

                long millisInFuture = timeRemaining; // Time to remaining (in Milliseconds)
                long countDownInterval = 100; // Countdown interval (in Milliseconds)

                // This timer repeats the tick and finish logic of the first timer below, so edits
                // must be made in both places.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the percentage of time left, because millis / (duration
                            // * 10) equals millis * 100 / (duration * 1000). For example, with 30
                            // s and 15000 ms left, 15000 / 300 gives 50.
                            progressBar.setProgress(progress);
                            // Update the timer value
                            timeRemaining = millisUntilFinished;
                        } else {
                           // Here pausing takes effect: the timer stops itself and leaves
                           // timeRemaining at the last unpaused value.
                           cancel();
                        }
                    }
                    public void onFinish() {
                        // Running out of time goes to the same place as the right button.
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true, so spoken cues are on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(tts);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag. The screen stays on this exercise, and the timer
                // stops itself on its next tick.
                gifImageView.stopAnimation(); // Detener la animación
                if (sharedPref.getBoolean("voz", true)){
                    String tts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(tts);
                }
                isPaused = true; // Set the exercise to paused state
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating so the running timer stops itself instead
                // of counting on after this fragment is replaced.
                isPaused = true; // Set the exercise to paused state
                isCanceled = true; // Set the exercise to canceled state
                if (sharedPref.getBoolean("voz", true)){
                    String activo = getResources().getString(R.string.pausa);
                    // The announcement is the pausa string joined directly to the current exercise
                    // name, with no separator added here.
                    String tts = activo + ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Left goes to P13, the pause screen paired with this same exercise.
                P13 stretchPauseFragment = new P13();
                loadFragment(stretchPauseFragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Set the exercise to paused state
                isCanceled = true; // Set the exercise to canceled state
                if (sharedPref.getBoolean("voz", true)){
                    String activo = getResources().getString(R.string.pausa);
                    // Right announces the next exercise and skips the rest of this countdown.
                    String tts = activo + ejercicioNext;
                    ttsManager.initQueue(tts);
                }
                P14 stretchPauseFragment = new P14();
                loadFragment(stretchPauseFragment);
            }
        });

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees mirrors the bar, so it shrinks from the opposite end as the
        // value falls from 100 toward 0. The bar and the timer text must be found before start()
        // below, because the first tick writes to both.
        progressBar.setRotation(180);

        // Inicializar TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // The TTS manager is created after the listeners that use it are registered. This works
        // because clicks only arrive after onCreateView returns.
        ttsManager.init(getContext());


        // Iniciar countdown timer
        long millisInFuture = duration * 1000; // Conver segundos en milisegundos
        // duration * 1000 is computed as an int and then widened, so 30 becomes 30000 ms. Ticks
        // come every 100 ms.
        long countDownInterval = 100; // Countdown interval (in milliseconds)

        // Crear el countdown timer
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // The shown seconds are truncated, so 2999 ms left displays "2".
                if (!isPaused && !isCanceled) {
                    // Update the timer text
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Update the progress bar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Update the timer value
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible, even while the countdown
        // stays paused.
        gifImageView.startAnimation(); // Iniciar la animación
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Parar la animación
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();// Pausar la animación
        // Backgrounding pauses the countdown. Nothing here resumes it on return; only continuar
        // does.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is zeroed explicitly because the last tick's value can still be above 0.
        progressBar.setProgress(0);
        // "pito" controls the whistle and, like "voz", is on by default.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String activo = getResources().getString(R.string.pausa);
            String tts = activo + ejercicioNext;
            ttsManager.initQueue(tts);
        }
        // Load next fragment
        P14 stretchPauseFragment = new P14();
        loadFragment(stretchPauseFragment);
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() must be non-null, so this works only while the fragment is attached. The
        // replace swaps whatever sits in content_main for the given fragment.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the transaction rather than running it immediately.
        transaction.commit();
    }
}
