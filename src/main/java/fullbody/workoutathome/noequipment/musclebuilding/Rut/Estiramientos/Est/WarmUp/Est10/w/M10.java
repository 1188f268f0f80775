/*
 * Runs one timed warm-up exercise screen using slot 10 of WaEnt10's static exercise data, and
 * moves on to slot 11 when it ends. onCreateView fills in the title and GIF, wires the info,
 * resume, pause and arrow buttons, then starts a countdown of WaEnt10.timeSerie seconds. No click
 * cancels a timer directly. Clicks that should stop it set isPaused or isCanceled, and the running
 * timer checks those flags on each tick and cancels itself. Resume builds a fresh timer from
 * timeRemaining, which every tick updates. When a countdown ends, onCountdownFinish plays the
 * optional whistle, speaks the next exercise name and swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.WaEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est10.p.P11;

public class M10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Exercise length in seconds, parsed with Integer.parseInt from WaEnt10.timeSerie, which
     * throws on a non-numeric string. For example, "30" gives a 30 000 ms first countdown.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, both arrows and onPause. Every running timer reads it on its next tick
     * and cancels itself, so it must stay true until resume starts a new timer.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, always together with isPaused, and resume clears both. In onTick it
     * has the same effect as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that updated the display. Resume restarts from this
     * value, so a pause loses at most the time since that tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // definicion de variables
        ejercicio = WaEnt10.ejercicio10;
        desc = WaEnt10.desc10;
        gif = WaEnt10.gif10;
        video = WaEnt10.video10;
        ejercicioNext = WaEnt10.ejercicio11;

        TextView titulo = view.findViewById(R.id.titulo); //titulo del ejercicio
        titulo.setText(ejercicio);

        //gif del ejercicio
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // variables para el Detail
        String ejercicio = this.ejercicio;
        String desc = this.desc;
        String gif = this.gif;
        String video = this.video;

        // imagen de tool del paso actual
        ImageView img_step = view.findViewById(R.id.ejer10);
        // Gives the ejer10 view of the shared layout the ic_tool_8 icon and sets its height to 100
        // pixels.
        img_step.setImageResource(R.drawable.ic_tool_8);
        img_step.getLayoutParams().height = 100;


        // pulsar en la información
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details also pauses the countdown. The timer stops on its next tick
                // and timeRemaining keeps the remaining time for a later resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        // Both preference switches read here, "voz" for spoken cues and "pito" for the whistle,
        // default to true when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Cronómetro:
        duration = Integer.parseInt(WaEnt10.timeSerie);


        // Continuar el cronómetro después de una pausa
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared before the new timer starts; otherwise it would cancel
                // itself on its first tick. It runs from timeRemaining, not from the full
                // duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // <-- reinicia el valor
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // <-- revisa si es necesario cancelar
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the remaining time into a share of the full length. With
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50, and anything under 300 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved on every tick so that a pause at any moment leaves the resume
                            // point here.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView, but that happens before
                    // the view is returned, so no click can arrive while it is still null.
                    ttsManager.initQueue(sn_weiter);
                }
            }
        });


        //Pausar el cronómetro
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Pause only raises the flag. The timer stops itself on its next tick.
                isPaused = true;
            }
        });


        // FLECHA ATRAS:
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer stops itself instead of later
                // reaching onFinish and loading P11 over P10.
                isPaused = true;
                isCanceled = true; // <-- establece isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioStr = ejercicio;
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added.
                    ttsManager.initQueue(pause + ejercicioStr);
                }
                // Back leads to P10, while the forward arrow and the end of the countdown both
                // lead to P11.
                loadFragment(new P10());
            }
        });


        // FLECHA ADELANTE:
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // <-- establece isCanceled en true
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String ejercicioStr = ejercicioNext;
                    ttsManager.initQueue(pause + ejercicioStr);
                }
                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees flips how it is drawn, so it empties in the opposite
        // direction as progress drops from 100 toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

// inicializar el CountDownTimer
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // <-- revisa si es necesario cancelar
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // The countdown starts as soon as the view is built. The GIF animation is started
        // separately in onStart.
        countDownTimer.start();

        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // gifImageView was assigned in onCreateView, which runs before onStart.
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
        // Leaving the screen pauses the countdown. On return, onStart restarts only the animation,
        // so the timer waits for the resume button.
        isPaused = true;
    }


    /**
     * Runs when a countdown reaches its end: it resets the bar, then plays the whistle and speaks
     * the next name if enabled, and replaces this screen with P11.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);
        // Reproducir el sonido del pito si así ha sido configurado en ajustes
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String pause = getResources().getString(R.string.pausa);
            String ejercicioStr = ejercicioNext;
            ttsManager.initQueue(pause + ejercicioStr);
        }
        loadFragment(new P11());
    }


    // abrir otro fragment
    public void loadFragment(Fragment fragment) {
        // The replace is committed without addToBackStack, so the back key does not return to this
        // screen. getActivity() needs the fragment to still be attached.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
