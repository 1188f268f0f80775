/*
 * Shows the seventh exercise of the day and counts it down. onCreateView pulls the exercise's
 * texts and media from Dia08's static fields, then starts a countdown of Dia08.timeSerie seconds
 * that updates a seconds label and a progress bar every 100 ms. Pause, info and onPause raise
 * isPaused, which makes the live timer cancel itself on its next tick; timeRemaining then holds
 * the last shown time for the continue button. The left button speaks the current name and opens
 * P7. The right button, or the timer ending via onCountdownFinish, speaks ejercicio08 and opens
 * P8. Voice and whistle depend on the "voz" and "pito" preferences, which default to true.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia08.p.P8;

/**
 * The buttons never hold a timer reference; they influence whichever timers exist only through the
 * shared flags and timeRemaining.
 */
public class M7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Initialised after the listeners are attached, which is fine because the listeners read it
     * only when a click arrives, after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private GifImageView gifImageView;
    /**
     * Parsed once from Dia08.timeSerie; the first timer's length and the progress divisor both
     * come from it.
     */
    private int duration;
    /**
     * Checked on every tick; when true, the ticking timer cancels itself rather than drawing.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons set it, right before the fragment swap; the continue button resets
     * it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time shown on screen, in milliseconds; 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia08.ejercicio07;
        desc = Dia08.desc07;
        gif = Dia08.gif07;
        video = Dia08.video07;
        // ejercicio08 is stored as the next name for the forward announcements.
        ejercicioNext = Dia08.ejercicio08;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // The image arrives asynchronously through Glide; the animation's running state is handled
        // in onStart, onStop, onPause and the buttons.
        Glide.with(this).load(gif).into(gifImageView);
        String titulo1 = ejercicio;
        String desc1 = desc;
        String gif1 = gif;
        String video1 = video;
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_tool_8);
        // Marks ejer7 in the shared layout with ic_tool_8 at a height of 100 pixels; each of these
        // fragments enlarges a different marker.
        ejer7.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen raises isPaused, and nothing lowers it on return
                // except the continue button.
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
        // A non-numeric timeSerie makes parseInt throw and view creation fail.
        duration = Integer.parseInt(Dia08.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer from cancelling itself on its
                // first tick.
                isCanceled = false;
                // Utilizar el tiempo guardado en timeRemaining para continuar el temporizador
                long millisInFuture = timeRemaining;
                long countDownInterval = 100; // Intervalo de tiempo en el que se llama a onTick
                // A fresh timer runs for timeRemaining milliseconds; the paused one had already
                // cancelled itself on the tick that saw isPaused.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Si el temporizador no está en pausa ni cancelado, actualizar la vista
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is the full duration, so a resumed bar continues from
                            // its paused level.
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
                // "voz" absent or true means the resume prompt is spoken.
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
                // The timer is stopped by flag on its next tick, so it stops updating this screen
                // once P7 replaces it.
                isPaused = true;
                isCanceled = true;
                boolean isVoiceEnable = sharedPref.getBoolean("voz", true);
                if(isVoiceEnable){
                    String go = getResources().getString(R.string.pausa);
                    // The backward prompt speaks ejercicio, the exercise on this screen.
                    String siguiente = ejercicio;
                    ttsManager.initQueue(go+siguiente);
                }
                loadFragment(new P7());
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
                // P8 is also where onCountdownFinish leads; only the timed finish plays the
                // whistle.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar runs the other way, so its falling value shows as draining.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A timeSerie of 20 gives 20000 ms; the int product is widened to long.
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
                    // With duration 20 the divisor is 200: 20000 / 200 = 100 at the start and 5000
                    // / 200 = 25 with a quarter left; 4999 ms shows 4 in the label.
                    progressBar.setProgress(progress);
                    // Saved only when the views were updated, so a pause keeps the time last
                    // displayed.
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
        // Restarts only the gif; a pause flag raised in onPause remains until continue is pressed.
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
        // timeRemaining is kept for resuming, while the running timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Called by the finishing timer's onFinish; it resets the bar and plays the whistle and
     * speech, in that order, and only then moves to P8.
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
        loadFragment(new P8());
    }

    //Load New Fragment
    public void loadFragment(Fragment fragment) {
        // The fragment has to be attached here, since getActivity() is dereferenced directly.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The swap is queued by commit(), so the calling handler finishes before P8 takes the
        // container.
        fragmentTransaction.commit();
    }
}
