/*
 * Shows exercise fourteen of the routine kept in static fields of M06Act, with a countdown of
 * M06Act.timeSerie seconds driven by a CountDownTimer created in onCreateView. The fields
 * isPaused, isCanceled and timeRemaining are shared between the click handlers, the lifecycle
 * callbacks and the timer. A handler only flips a flag, and the timer cancels itself on its next
 * tick. Continuar then starts a new timer for the stored time left. Finishing, or the left and
 * right buttons, optionally whistle and speak, then replace this fragment in content_main with P14
 * or P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent06.p.P15;

public class M14 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Seconds for this exercise. A zero value would make the progress division throw, so it must
     * be positive.
     */
    private int duration;
    String ejercicioNext;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * This flag is checked at the start of every tick. Setting it lets the timer cancel itself
     * within one 100 ms interval rather than stopping it directly.
     */
    private boolean isPaused = false; // Variable to track if the exercise is paused
    /**
     * Set by the left and right buttons when leaving this screen. It is reset only by continuar.
     */
    private boolean isCanceled = false; // Variable to track if the exercise is canceled
    /**
     * Time left at the last unpaused tick, in milliseconds. Continuar restarts from it, and it
     * remains 0 before the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These static M06Act fields must already be filled when the fragment is created.
        // ejercicioNext only feeds the spoken text.
        ejercicio = M06Act.ejercicio14;
        desc = M06Act.desc14;
        gif = M06Act.gif14;
        video = M06Act.video14;
        ejercicioNext = M06Act.ejercicio15;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals are captured by the anonymous info listener below.
        final String tituloStr = ejercicio;
        final String descStr = desc;
        final String gifStr = gif;
        final String videoStr = video;

        ImageView img = view.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_tool_8);
        // 100 is a raw pixel height set on the current layout params, with no dp conversion.
        img.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Pausar la animación
                // Opening the detail screen pauses the countdown, so it waits at timeRemaining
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
        // A null or non-numeric timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(timeMAct);

        // Agregar un OnClickListener al botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation(); // Iniciar la animación
                // Both flags are cleared and a new timer counts down only what was left at the
                // last unpaused tick. For example, 8700 ms left gives an 8700 ms countdown.
                isPaused = false; // Set the exercise to resumed state
                isCanceled = false; // Set the exercise to resumed state

                long millisInFuture = timeRemaining; // Time to remaining (in Milliseconds)
                long countDownInterval = 100; // Countdown interval (in Milliseconds)

                // This tick and finish logic duplicates the first timer below, so the two must
                // change together.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the timer text
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Update the progress bar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // millisUntilFinished / (duration * 10) is the percentage of time
                            // left. For example, with 45 s, 45000 ms left gives 100 and 9000 ms
                            // left gives 9000 / 450 = 20.
                            progressBar.setProgress(progress);
                            // Update the timer value
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The paused or cancelled timer stops itself here, and timeRemaining
                            // keeps its last unpaused value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // Natural completion leads to P15, the same screen the right button opens.
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the "voz" preference was never saved.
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
                // Only the flag changes. The timer halts itself on its next tick, and this
                // exercise stays on screen.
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
                // Both flags are raised before the fragment is swapped so the running timer stops
                // instead of counting on behind the new screen.
                isPaused = true; // Set the exercise to paused state
                isCanceled = true; // Set the exercise to canceled state
                if (sharedPref.getBoolean("voz", true)){
                    String activo = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string joined directly to this exercise's name.
                    String tts = activo + ejercicio;
                    ttsManager.initQueue(tts);
                }
                // Left leads to P14, the pause screen paired with this exercise.
                P14 stretchPauseFragment = new P14();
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
                    String tts = activo + ejercicioNext;
                    // Right announces the following exercise and abandons the rest of this
                    // countdown.
                    ttsManager.initQueue(tts);
                }
                P15 stretchPauseFragment = new P15();
                loadFragment(stretchPauseFragment);
            }
        });

        //ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation mirrors the bar, so it empties from the other end as the value
        // drops toward 0. The bar and the timer text must be assigned before the timer starts,
        // because each tick writes to them.
        progressBar.setRotation(180);

        // Inicializar TextView
        textView = view.findViewById(R.id.timer);

        // Inicializar TTSManager
        ttsManager = new TTSManager();
        // The listeners above use ttsManager but can only fire after onCreateView returns, by
        // which point it is initialised.
        ttsManager.init(getContext());


        // Iniciar countdown timer
        long millisInFuture = duration * 1000; // Conver segundos en milisegundos
        // The int product is widened to long, so 45 s becomes 45000 ms. The interval is 100 ms.
        long countDownInterval = 100; // Countdown interval (in milliseconds)

        // Crear el countdown timer
        new CountDownTimer(millisInFuture, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Whole seconds are shown by truncation, so 999 ms left displays "0".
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
        // Becoming visible restarts the animation even if the countdown is still paused.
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
        // Leaving the foreground pauses the countdown, which resumes only through continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The bar is forced to 0 because the last tick may have left it above 0.
        progressBar.setProgress(0);
        // The whistle follows the "pito" preference, which defaults to on.
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)){
            String activo = getResources().getString(R.string.pausa);
            String tts = activo + ejercicioNext;
            ttsManager.initQueue(tts);
        }
        // Load next fragment
        P15 stretchPauseFragment = new P15();
        // Completing the exercise moves on to P15.
        loadFragment(stretchPauseFragment);
    }

    public void loadFragment(Fragment fragment) {

        // This requires an attached fragment so getActivity() is non-null. The replace puts the
        // given fragment into content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // The transaction is committed asynchronously.
        transaction.commit();
    }
}
