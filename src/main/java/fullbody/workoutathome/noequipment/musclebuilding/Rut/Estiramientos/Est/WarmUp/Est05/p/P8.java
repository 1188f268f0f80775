/*
 * Shows a rest countdown before the next exercise of a warm-up sequence, taking the exercise
 * texts, GIF address, video and rest length from static fields of WaEnt05. A countdown started in
 * onCreateView refreshes a seconds label and a progress bar on a 100 ms interval. When it runs out
 * it may play a whistle and speak the exercise name, depending on the "pito" and "voz"
 * preferences, and then swaps in a new M8. Pause, info, the left and right buttons and onPause
 * stop the counting by raising the isPaused or isCanceled flags that each tick checks, while
 * timeRemaining keeps the last time shown. The continue button clears both flags and starts a new
 * countdown from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.WaEnt05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est05.exercise.M8;

/**
 * Its fields are shared by the click listeners, both countdown timers and the lifecycle callbacks,
 * so every handler sees the same pause state.
 */
public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause; a tick that sees it true cancels its own
     * timer instead of updating the display.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons, which leave this screen, so a pending tick stops
     * rather than writing to the old views.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from here, so the
     * value can lag the real time by up to one 100 ms tick.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicio0Name;
    String ejercicioGif;
    String ejercicioDesc;
    String ejercicioVideo;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 07's name is kept only so the left button can speak it; everything else on this
        // screen comes from entry 08.
        ejercicio0Name = WaEnt05.ejercicio07;
        ejercicioName = WaEnt05.ejercicio08;
        ejercicioDesc = WaEnt05.desc08;
        ejercicioGif = WaEnt05.gif08;
        ejercicioVideo = WaEnt05.video08;
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgTimer = view.findViewById(R.id.ejer8);
        imgTimer.setImageResource(R.drawable.ic_ejercicios);
        imgTimer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, so the icon is 100 px tall on every screen density.
        imgTimer.getLayoutParams().height = 100;

        // These final copies are what the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout layoutInfo = view.findViewById(R.id.info);
        layoutInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown stays paused after the detail screen opens until continue is
                // pressed; extras are keyed titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos al Intent si es necesario
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPreparate = view.findViewById(R.id.textPausa);
        textPreparate.setText(R.string.preparate);

        // The "voz" and "pito" lookups below default to true when the key was never stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Se define el tiempo
        duration = Integer.parseInt(WaEnt05.timePause);
        //Se crea el progreso
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as its value falls.
        progressBar.setRotation(180);
        //Se define el texto del progreso
        textView = view.findViewById(R.id.timer);

        // Every spoken prompt in this fragment goes through this one manager's initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //Se convierten segundos a milisegundos
        long timeInMilliseconds = duration * 1000;

        ImageView imgPausa = view.findViewById(R.id.pausa);
        imgPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is raised; the running timer cancels itself on its next tick,
                // leaving timeRemaining at the last shown value.
                isPaused = true;
                //Aquí se detiene el temporizador y se almacena el tiempo restante
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView imgLeft = view.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the replacement so the current countdown stops on
                // its next tick.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicio0Name;
                    ttsManager.initQueue(nombre_ejer);
                }
                // Speaks entry 07's name, then replaces this fragment with a new M7.
                loadFragment(new M7());
            }
        });

        ImageView imgRight = view.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicioName;
                    ttsManager.initQueue(nombre_ejer);
                }
                // Skips the rest of the pause and announces entry 08 before loading M8.
                loadFragment(new M8());
            }
        });

        //Después de pausar el tiempo se cuenta nuevamente
        ImageView imgContinuar = view.findViewById(R.id.continuar);
        imgContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_continue = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_continue);
                }
                gifImageView.startAnimation();
                //El usuario puede continuar con el temporizador
                isPaused = false;
                isCanceled = false;
                //El tiempo se actualiza
                long millis = timeRemaining;
                // A fresh timer is built from timeRemaining because the old one cancelled itself;
                // its onFinish only loads M8, without the whistle or name announcement of the
                // first timer.
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            //Se actualiza el texto del progreso
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //Se calcula el progreso actual
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Progress is scaled to the full duration, not the resumed remainder:
                            // resuming at 12000 ms of a 30 s pause starts the bar at 12000 / 300 =
                            // 40.
                            progressBar.setProgress(progress);
                            //Se actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else{
                            //El timer se cancela
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // Starts as soon as the view is created, counting down duration seconds.
        CountDownTimer countDownTimer = new CountDownTimer(timeInMilliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Seconds are shown truncated by integer division, so 14900 ms displays as 14 and
                // the final 999 ms show 0.
                if(!isPaused && !isCanceled){
                    //Se actualiza el texto del progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //Se calcula el progreso actual
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // With a 30 s pause, duration * 10 is 300, so 30000 ms left gives 100, 15000
                    // ms gives 50 and 0 ms gives 0; the value runs from 100 to 0 for any duration.
                    progressBar.setProgress(progress);
                    //Se actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else {
                    //El Timer se cancela
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String nombre_ejer = ejercicioName;
                    ttsManager.initQueue(nombre_ejer);
                }
                // The bar is emptied explicitly because the last tick may have left a small value,
                // e.g. 99 ms left with a 1 s pause gives 9.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };
        countDownTimer.start();

        return view;
    }

    //Método para el inicio de la animación del GIF
    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF restarts here; counting resumes only after continue is pressed.
        gifImageView.startAnimation();
    }

    //Método para liberar recursos cuando se detiene la actividad
    @Override
    public void onStop(){
        super.onStop();

        //Se detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    //Método para pausar la aniamción del GIF cuando se pausa la actividad
    @Override
    public void onPause(){
        super.onPause();
        //Se pausa la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground thus stops the countdown on its next tick as well as the
        // animation.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // getActivity() returns null once the fragment is detached, so this must run while it is
        // attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing content_main removes this fragment; commit schedules the change rather than
        // applying it at once.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
