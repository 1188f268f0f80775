/*
 * Runs one timed stretch exercise screen. onCreateView reads the fifth exercise's name,
 * description, gif and video from static fields of Dia08 and shows them. It then starts a
 * countdown of Dia08.timeSerie seconds that updates a seconds label and a progress bar every 100
 * ms. The pause button, the info button and onPause do not stop the timer directly; they set
 * isPaused, and the running timer cancels itself on its next tick, leaving the last shown time in
 * timeRemaining so the continue button can start a fresh timer from there. The left and right
 * buttons set isCanceled and swap in P5 or P6. A timer that runs out calls onCountdownFinish,
 * which whistles, speaks and moves on to P6, each sound gated by a default-on preference ("pito",
 * "voz").
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P6;

/**
 * No reference to the running CountDownTimer is kept, so buttons and lifecycle callbacks steer it
 * only through isPaused, isCanceled and timeRemaining, which its onTick reads and writes.
 */
public class M5 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Assigned near the end of onCreateView, after the listeners are attached; the listeners read
     * the field when clicked, which happens only after onCreateView has returned, so they see the
     * initialised manager.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Exercise length in whole seconds, parsed from Dia08.timeSerie; it sets the first timer's
     * length and is the divisor that scales the progress bar.
     */
    private int duration;
    /**
     * A timer whose tick finds this true cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons just before the fragment is replaced; the continue
     * button clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the views; it stays 0 until the first such
     * tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // ejercicioNext takes the sixth exercise's name so that the right button and the finish
        // path can announce what follows.
        ejercicio = Dia08.ejercicio05;
        desc = Dia08.desc05;
        gif = Dia08.gif05;
        video = Dia08.video05;
        ejercicioNext = Dia08.ejercicio06;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif value asynchronously; the animation itself is started in onStart and
        // stopped by pause, info, onStop and onPause.
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener, holding the values read when the view was
        // created.
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer5 = view.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_tool_8);
        // Highlights the ejer5 marker of the shared layout; the height is in pixels, not dp, so
        // its size on screen depends on density.
        ejer5.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown through the flag; returning does
                // not clear it, so the continue button must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo1);
                intent.putExtra("desc", desc1);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, which
        // aborts creation of the view.
        duration = Integer.parseInt(Dia08.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Utilizar el tiempo guardado en timeRemaining para continuar el temporizador
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de tiempo en el que se llama a onTick
                // A new timer is built from timeRemaining because the previous one cancelled
                // itself on the first tick that saw isPaused; both flags are cleared just above,
                // otherwise this timer would cancel itself on its first tick.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Si el temporizador no está en pausa ni cancelado, actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scaled by the full duration, not by timeRemaining, so a resumed bar
                            // continues from its current level instead of refilling.
                            int progress = (int)(millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else { // Si se pidió cancelación, parar esta instancia
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Llamar al método onCountdownFinish() cuando el temporizador ha finalizado
                        onCountdownFinish();
                    }
                }.start();
                // The spoken prompt is skipped only when "voz" is stored as false; a missing key
                // counts as true.
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of keeping on updating this screen after it is replaced.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String go = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // Announces the current exercise name, whereas the right button and
                    // onCountdownFinish announce ejercicioNext.
                    ttsManager.initQueue(go+siguiente);
                }
                loadFragment(new P5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String go = getResources().getString(R.string.pausa);
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(go+siguiente);
                }
                // Same destination as onCountdownFinish, so skipping ahead and letting the timer
                // run out both lead to P6; only the finish path whistles.
                loadFragment(new P6());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses its direction, so the falling progress value
        // shows as a bar draining from the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 30 gives 30000 ms; duration*1000 is computed as an int and then widened
        // to long.
        long millisInFuture = duration*1000;
        long countDownInterval = 100; // Intervalo de tiempo en el que se llama a onTick
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                //If the timer is not stopped
                if (!isPaused && !isCanceled) {
                    // Actualizar la vista del temporizador con los segundos restantes
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar la barra de progreso según el tiempo restante
                    int progress = (int)(millisUntilFinished / (duration*10));
                    // With duration 30 the bar reads 30000 / 300 = 100 at the start, 15000 / 300 =
                    // 50 halfway and 0 near the end; the label uses integer division, so 14999 ms
                    // shows as 14.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pidió cancelación, parar esta instancia
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Llamar al método onCountdownFinish() cuando el temporizador ha finalizado
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; if onPause set isPaused, the countdown stays stopped until
        // continue is pressed.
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
        // Leaving the screen pauses by flag, so the timer cancels on its next tick and
        // timeRemaining keeps the last shown time for the continue button.
        isPaused = true;
    }

    /**
     * Called from onFinish of whichever timer ran out. The progress reset, the whistle and the
     * announcement all happen before the fragment swap.
     */
    private void onCountdownFinish() {
        // Restablecer la barra de progreso a 0
        progressBar.setProgress(0);
        // Reproducir el sonido
        boolean isAudioEnable = sharedPref.getBoolean("pito", true);
        if(isAudioEnable)
            SoundPool.playWhistle(getContext());
        boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
        if(isVoiceEnable){
            String go = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(go+siguiente);
        }
        loadFragment(new P6());
    }

    //Load New Fragment
    public void loadFragment(Fragment fragment) {
        // getActivity() is used without a check, so this must run while the fragment is attached
        // to its activity.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement instead of running it at once, so the caller's
        // remaining code still runs on this fragment first.
        fragmentTransaction.commit();
    }
}
