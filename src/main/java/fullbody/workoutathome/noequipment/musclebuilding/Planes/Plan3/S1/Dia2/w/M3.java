/*
 * Runs one timed exercise step. It reads the third exercise's name, description, GIF and video,
 * plus the fourth exercise's name, from static fields of Dia02ActTime, shows the GIF with Glide
 * and starts a countdown of timeSerie seconds as soon as the view is built. The buttons and the
 * timers share isPaused, isCanceled and timeRemaining: a set flag makes the running timer call
 * cancel() on its next tick, and continuar starts a new timer from the last stored timeRemaining.
 * When the countdown ends, or the right arrow is pressed, the next exercise is announced and P4
 * replaces this fragment; the left arrow goes to P3. The "voz" preference turns the spoken cues on
 * or off and "pito" does the same for the whistle, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M3 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * Set length in seconds, parsed from Dia02ActTime.timeSerie; it gives the first timer's length
     * and the base of the progress divisor.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is set by pause, info, onPause and the arrows, and isCanceled only by the arrows;
     * with either set, onTick cancels its timer instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar resumes from here, and it is 0 until
     * the first such tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step shows Dia02ActTime entry 03 and names entry 04 as the next one, so those
        // static fields must be filled before the view is built.
        ejercicio = Dia02ActTime.ejercicio03;
        desc = Dia02ActTime.desc03;
        gif = Dia02ActTime.gif03;
        video = Dia02ActTime.video03;
        ejercicioNext = Dia02ActTime.ejercicio04;
        TextView tvName = (TextView) view.findViewById(R.id.titulo);
        tvName.setText(ejercicio);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener; the extras carry the values as read at this point.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks this step's indicator ejer3 with ic_tool_8 at a layout height of 100 pixels.
        ImageView ejercicio13 = view.findViewById(R.id.ejer3);
        ejercicio13.setImageResource(R.drawable.ic_tool_8);
        ejercicio13.getLayoutParams().height = 100;

        LinearLayout info;
        info = view.findViewById(R.id.info);
        // Showing the details pauses the step, and on return the countdown waits for continuar;
        // the extras use the keys titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Detiene la animación del GIF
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a positive whole number of seconds: it is parsed here and used as a
        // divisor in onTick.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView sound = view.findViewById(R.id.continuar);
        // Resumes from the stored time rather than the full set; for example, a pause at 8,700 ms
        // leads to a new countdown from 8,700.
        sound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reanudar la animación del GIF
                gifImageView.startAnimation();

                // Restablecer el estado isPaused
                isPaused = false;
                isCanceled = false;
                long tempTimeRemaining = timeRemaining; // Variable temporal almacenada en el método

                // Crear una nueva instancia de temporizador con el tiempo restante
                CountDownTimer newTimer = new CountDownTimer(tempTimeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar la interfaz de usuario
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the set left: with duration 40 the divisor is 400, so
                            // 20,000 ms gives 50 and 40,000 ms gives 100.
                            long progress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progress);
                            // Actualizar timeRemaining
                            timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                        } else {
                            // Si el temporizador debe ser cancelado, asegúrate de cancelarlo
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                newTimer.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        // Pausing keeps timeRemaining; the current timer cancels on its next tick once isPaused is
        // true.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Detiene la animación del GIF
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                isPaused = true;
            }
        });
        ImageView sPause = view.findViewById(R.id.left);
        // The flags go up before the swap so this step's timer stops updating and cancels on its
        // next tick; the current exercise is announced, then P3 is shown.
        sPause.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                loadFragment(new P3());
            }
        });
        ImageView sPause2 = view.findViewById(R.id.right);
        // Acts like the end of the countdown without the whistle: it announces the next exercise
        // and shows P4.
        sPause2.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P4());
            }
        });

        // Both views are looked up before the timer starts because onTick writes to them; rotating
        // the bar by 180 degrees makes it empty the other way.
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Listeners read this field only when clicked, after onCreateView has returned, so it can
        // be created after they are registered.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds; for example, 40 becomes 40,000.
        int durationMillis = duration * 1000;

        // The first countdown starts right away with the same tick logic as the resume timer; the
        // text shows truncated whole seconds, so 8,700 ms shows 8.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar la interfaz de usuario
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);
                    // Actualizar timeRemaining
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                } else {
                    // Si el temporizador debe ser cancelado, asegúrate de cancelarlo
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();

            }
        };

        countDownTimer.start();
        return view;
    }
    /**
     * Restarts just the animation; isPaused is not cleared, so counting resumes only through
     * continuar.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    /**
     * Sets the pause flag so the running timer cancels on its next tick, with timeRemaining kept
     * for resuming.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF cuando el Fragment se pausa
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end of both timers: it empties the bar, whistles if pito is on, speaks the pausa text
     * and the next exercise's name if voz is on, then moves on to P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P4());

    }

    /**
     * Replaces the fragment in content_main; getActivity() is used directly, so the fragment must
     * still be attached, and commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
