/*
 * Runs the second exercise of a cooldown routine as a timed screen. It reads this exercise's name,
 * description, gif and video, plus the next exercise's name, from static fields of CoolEnt07, and
 * counts down CoolEnt07.timeSerie seconds. Pausing works through the shared flags isPaused and
 * isCanceled: each timer tick checks them and cancels its own timer, while timeRemaining keeps the
 * last tick so the continue button can start a fresh timer from that point. When the countdown
 * ends or the right button is pressed, P3 replaces this screen; the left button shows P2. Spoken
 * prompts and the whistle depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.CoolEnt07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est07.p.P3;

public class M2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;

    //Nombre del Ejercicio
    String ejercicio;

    //Nombre del Ejercicio siguiente
    String ejercicioNext;

    //Descripcion del Ejercicio
    String desc;

    //Gif del Ejercicio
    String gif;

    //Video del Ejercicio
    String video;

    //Activar y Desactivar el Sonido
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * Created in onCreateView before the first timer starts; click handlers and onCountdownFinish
     * use it only when they fire, which is after that.
     */
    private TTSManager ttsManager = null;
    /**
     * Exercise length in seconds, parsed from CoolEnt07.timeSerie; it sets the first timer's
     * length and the divisor that turns milliseconds left into progress.
     */
    private int duration;

    /**
     * Stop flags read on every timer tick: when either is true, the running timer cancels itself
     * on that tick instead of being cancelled from outside. The pause, info and navigation buttons
     * and onPause set isPaused; only the navigation buttons set isCanceled; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue uses it as the new timer's
     * length. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 02 of CoolEnt07 is this exercise and slot 03 the next one, matching the P2 and P3
        // screens that the navigation buttons open.
        ejercicio = CoolEnt07.ejercicio02;
        desc= CoolEnt07.desc02;
        gif= CoolEnt07.gif02;
        video= CoolEnt07.video02;
        ejercicioNext = CoolEnt07.ejercicio03;

        TextView msgTxtView = (v.findViewById(R.id.titulo));
        msgTxtView.setText(ejercicio);
        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide puts the gif into the GifImageView; starting and stopping its animation is done
        // separately by the lifecycle methods and buttons.
        Glide.with(M2.this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values it sends to the detail
        // screen.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v2=video;

        // Marks the ejer2 indicator with ic_tool_8 and a height of 100 pixels, changing the
        // LayoutParams in place before the view is first laid out.
        ImageView imgView = v.findViewById(R.id.ejer2);
        imgView.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = imgView.getLayoutParams();
        params.height = 100;


        LinearLayout boton1 = v.findViewById(R.id.info);

        // Opening the details pauses the exercise: the gif stops, and isPaused makes the timer
        // cancel itself on its next tick, so continue must be pressed after returning. The extras
        // titulo, desc, gif and video carry the current exercise to DetailActCls.
        boton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused=true;
                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // timeSerie must hold a whole number; Integer.parseInt throws NumberFormatException
        // otherwise, before the view is returned.
        duration = Integer.parseInt(CoolEnt07.timeSerie);

        ImageView btnSen = v.findViewById(R.id.continuar);
        // Resume clears both flags and starts a new 100 ms timer that runs for the time left at
        // the last tick. For example, pausing with 12,400 ms left gives a 12.4 s timer.
        btnSen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                long timeInMillis = timeRemaining;

                // Reanudar el temporizador
                new CountDownTimer(timeInMillis, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled)
                        {
                            // Actualizar el texto y progreso del temporizador
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress falls from 100 to 0. With duration 30 the divisor is 300,
                            // so 30,000 ms gives 100 and 15,000 ms gives 50; a resumed timer uses
                            // the same scale and continues from where it stopped.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // almacenar tiempo restante
                        } else {
                            cancel(); // detener temporizador si es necesario
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true))
                {

                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }

            }
        });


        // Botón de pausa
        ImageView btnPausa = v.findViewById(R.id.pausa);
        // Pause only stops the gif, speaks sn_pause and sets isPaused. The timer sees the flag on
        // its next tick and cancels itself, leaving timeRemaining at the last running tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true))
                {

                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        // Botón de retroceder
        ImageView btnLeft = v.findViewById(R.id.left);
        // Going back sets both flags so the pending timer stops itself, announces pausa followed
        // by this exercise's name, and shows P2.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y volver a la pausa previa a este ejercicio
                if (sharedPref.getBoolean("voz", true))
                {
                    String pausa = getResources().getString(R.string.pausa);
                    String next = ejercicio;
                    ttsManager.initQueue(pausa+next);
                }
                loadFragment(new P2());

            }
        });

        // Botón de avanzar
        ImageView btnRight = v.findViewById(R.id.right);
        // Going forward stops the timer the same way, but announces the next exercise and shows
        // P3, the same screen the finished countdown leads to.
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Detener el temporizador y avanzar a la pausa del siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String next = ejercicioNext;
                    ttsManager.initQueue(pause + next);
                }

                loadFragment(new P3());
            }
        });

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress drops.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown covers the full duration. For example, a timeSerie of "30" gives
        // 30,000 ms, with ticks every 100 ms.
        long timeInMillis = duration*1000;

        new CountDownTimer(timeInMillis, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled)
                {
                    // Actualizar el texto y progreso del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // almacenar tiempo restante
                } else {
                    cancel(); // detener temporizador si es necesario
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the screen comes back to the foreground. The timer stays
        // stopped until continue is pressed, because onPause left isPaused set.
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
        // Leaving the foreground pauses the exercise; the timer cancels itself on its next tick.
        isPaused = true;
    }

    /**
     * Called when a timer runs out: empties the bar, plays the whistle if "pito" is on, announces
     * the next exercise if "voz" is on, then moves to P3.
     */
    private void onCountdownFinish() {
        //Actualizar Barra de progreso
        progressBar.setProgress(0);
        // Silbato si está activado
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String pause = getResources().getString(R.string.pausa);
            String next = ejercicioNext;
            ttsManager.initQueue(pause+next);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces whatever is in content_main with the given fragment. getActivity() is read at click
     * or finish time, so the fragment must still be attached then.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
