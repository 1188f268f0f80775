/*
 * Runs one timed exercise with a countdown that can be paused, resumed or left early. Two flags
 * coordinate this. The pause, info and left/right handlers and onPause only set isPaused or
 * isCanceled, and the running CountDownTimer cancels itself on its next 100 ms tick. Each tick
 * that is not stopped saves the milliseconds left in timeRemaining. The continue button then
 * starts a fresh timer from that value instead of restarting the old one. Voice prompts and the
 * whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.M02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent02.p.P9;

/**
 * A simple {@link Fragment} subclass.
 */
public class M8 extends Fragment {

    /**
     * Timed screen for exercise 08 of the M02Act routine. It counts down M02Act.timeSerie seconds
     * and then replaces itself with P9. Left opens P8 and right opens P9.
     */
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left, written on every tick that is not stopped.
     */
    private TextView textView;
    /**
     * Copied from M02Act's static fields when the view is created; later changes to those fields
     * are not seen here.
     */
    String ejercicio, desc, gif, video;
    String ejercicioNext;
    private int duration; // Duración en segundos del temporizador
    private GifImageView gifImageView;
    /**
     * Default shared preferences, read for the "voz" and "pito" switches on every prompt.
     */
    private SharedPreferences sharedPref;
    /**
     * Created near the end of onCreateView, before the view is returned, so it exists by the time
     * any button can be tapped.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every timer's onTick. Any handler that sets it true makes the current timer cancel
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving by the left or right button. The running timer then stops on its next tick
     * and does not reach onFinish, which would load P9 a second time.
     */
    private boolean isCanceled = false; // Variable para rastrear si el temporizador fue cancelado
    /**
     * Milliseconds left at the last tick that ran while not paused; continue passes this to a new
     * timer as its full length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M02Act.ejercicio08;
        desc = M02Act.desc08;
        gif = M02Act.gif08;
        video = M02Act.video08;
        ejercicioNext = M02Act.ejercicio09;

        TextView tituloText = view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from the gif string taken from M02Act.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // These locals are captured by the info listener below with the values read at creation.
        String finalEjercicio = ejercicio;
        String finalDesc = desc;
        String finalGifName = gif;
        String finalVideo = video;
        ImageView imageView7 = view.findViewById(R.id.ejer8);
        int drawableResourceId = R.drawable.ic_tool_8;
        imageView7.setImageResource(drawableResourceId);

        // Obtener LayoutParams de la imagen
        ViewGroup.LayoutParams layoutParams = imageView7.getLayoutParams();


        // LayoutParams height is in pixels, so the icon is 100 px tall whatever the screen
        // density.
        layoutParams.height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses both the animation and the timer; coming back
                // needs a tap on continue to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", finalEjercicio);
                intent.putExtra("desc", finalDesc);
                intent.putExtra("gif", finalGifName);
                intent.putExtra("video", finalVideo);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a plain integer number of seconds, or Integer.parseInt throws
        // NumberFormatException.
        duration = Integer.parseInt(M02Act.timeSerie);
        ImageView ivPlay = view.findViewById(R.id.continuar);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared so the new timer's ticks are not stopped at once. The old
                // timer has already cancelled itself on a stopped tick.
                isCanceled = false; // Restablecer el indicador de cancelación
                long remainingMillis = timeRemaining; // Usar el tiempo restante en lugar de duration
                // Starts a new timer whose full length is the saved remainder, ticking every 100
                // ms like the first one.
                new CountDownTimer(remainingMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Progress is a 0 to 100 value. For duration 30 the divisor is 300, so
                            // 30000 ms gives 100, 15000 ms gives 50 and 299 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Stops only this timer instance; resuming always builds a new one.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Announces the resume prompt when voice is on, which is the default.
                if (sharedPref.getBoolean("voz", true)) {
                    String comienzo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(comienzo);
                }

            }
        });

        ImageView ivPause = view.findViewById(R.id.pausa);
        ivPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Setting the flag is all the pause does to the timer; the actual stop happens on
                // its next tick.
                isPaused = true;
            }
        });

        ImageView ivLeft = view.findViewById(R.id.left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well stops the running timer before it can reach onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String joyas = getResources().getString(R.string.pausa);
                    String pause = ejercicio;
                    // The pause prompt and the current exercise name are joined with no separator
                    // between them.
                    ttsManager.initQueue(joyas + pause);
                }


                // Abrir el fragment de pausa

                loadFragment(new P8());

            }
        });

        ImageView ivRight = view.findViewById(R.id.right);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Same stop as the left button, so only this handler, not onFinish, loads P9.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String joyas = getResources().getString(R.string.pausa);
                    String pause = ejercicioNext;
                    // Announces the pause prompt followed by the next exercise's name.
                    ttsManager.initQueue(joyas + pause);
                }


                // Abrir el siguiente fragment

                loadFragment(new P9());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the falling progress value drains the bar from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is an int product, widened to long afterwards; for 30 seconds it gives
        // 30000.
        long durationMillis = duration * 1000; // Convertir a milisegundos la duración

        // This first timer starts as soon as the view is built, with no tap needed.
        new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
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
        // Only the animation restarts here; the timer stays paused until continue is tapped.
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
        // Leaving the screen pauses the timer too, so the count does not run in the background.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled. It moves on to P9.
     */
    private void onCountdownFinish() {
        // A tick can leave the bar just above zero, so it is cleared explicitly at the end.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            // The whistle plays when "pito" is on, which is the default.
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String joyas = getResources().getString(R.string.pausa);
            String pause = ejercicioNext;
            ttsManager.initQueue(joyas + pause);
        }

        // Moves on to P9, the same target as the right button.
        loadFragment(new P9());
    }

    //-----------------------------------------------------

    public void loadFragment(Fragment fragment){
        // Replaces content_main without adding to the back stack, so back does not return to this
        // exercise.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
