/*
 * Runs a timed screen for the exercise stored in M04Act's 04 fields. It reads that exercise's
 * name, description, GIF and video, plus the name stored in slot 05, then shows the title and
 * animation and counts down M04Act.timeSerie seconds. A CountDownTimer ticks every 100 ms while
 * isPaused and isCanceled are both false. Pausing only raises a flag: the next tick cancels the
 * timer, and Continue starts a fresh timer from timeRemaining. When the count ends or the right
 * arrow is pressed, the fragment may whistle and speak, then replaces itself in content_main with
 * P5; the left arrow shows P4 instead.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.pause.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.pause.P5;

public class M4 extends Fragment {

    // Intent
    String ejercicio;
    String desc;
    String gif;
    String video;

    /**
     * Name of the following exercise, appended to the spoken "pausa" string when leaving forward,
     * either by the right arrow or when the count ends.
     */
    String ejercicioNext;

    //TTSManger
    private TTSManager ttsManager = null;
    // GIF
    private GifImageView gifImageView;
    // Duration
    private int duration;
    // Progress Bar
    private ProgressBar progressBar;
    /**
     * Shows whole seconds left from millisUntilFinished / 1000, so 9999 ms remaining displays 9.
     */
    private TextView textView;
    // Preference
    private SharedPreferences sharedPref;
    // Pause
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still alive after navigation cancels itself on
     * its next tick; Continue clears it. timeRemaining below keeps the last millisUntilFinished a
     * running tick saw and becomes the length of the timer Continue starts.
     */
    private boolean isCanceled = false;
    // Timeremaining
    private long timeRemaining = 0;

    // Start
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View contentView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // All exercise data is read from static fields on M04Act, so they must be filled before
        // this view is created: slot 04 describes this screen and ejercicio05 is the next one.
        ejercicio = M04Act.ejercicio04;
        desc = M04Act.desc04;
        gif = M04Act.gif04;
        video = M04Act.video04;
        ejercicioNext = M04Act.ejercicio05;

        TextView titulo = contentView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        // Glide loads whatever gif value M04Act holds into the view; the animation is then started
        // and stopped by onStart, onStop, onPause and the buttons.
        gifImageView = contentView.findViewById(R.id.gifImageView);
        // Defina o gif como a origem para a GifImageView usando o Glide
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies let the anonymous info listener capture the values it hands to DetailActCls
        // under the keys titulo, desc, gif and video.
        final String titu  = ejercicio;
        final String des   = desc;
        final String g     = gif;
        final String v     = video;

        // Tool
        ImageView ejer4Fig = contentView.findViewById(R.id.ejer4);
        ejer4Fig.setImageResource(R.drawable.ic_tool_8);
        // Layout params heights are raw pixels, so the icon's size on screen changes with display
        // density.
        ejer4Fig.getLayoutParams().height = 100; // Defina a altura desejada em pixels

        // Info
        LinearLayout auxInfo = (LinearLayout) contentView.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the running timer cancels
        // on its next tick and stays stopped after returning until Continue is pressed.
        auxInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        // Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Duration
        duration = Integer.parseInt(M04Act.timeSerie);

        //Button
        ImageView btnWeiter = contentView.findViewById(R.id.continuar);
        // Continue clears both flags and starts a new CountDownTimer from timeRemaining, since the
        // paused timer has already cancelled itself.
        btnWeiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Continue GIF
                gifImageView.startAnimation();
                // Atualize a variável isPaused
                isPaused = false;
                isCanceled = false;
                // Reinicie o timer com o tempo restante
                long auxDuration = timeRemaining;
                // Same tick logic as the initial timer below; keep them matching, because both
                // write timeRemaining and drive the same bar and text.
                new CountDownTimer(auxDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of time left: millis / (duration * 10)
                            // equals millis * 100 / (duration * 1000). With duration 40 and 30000
                            // ms left it gives 75. A duration of 0 would make this an integer
                            // division by zero.
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            // Only tick values are saved, so resuming repeats up to 100 ms that
                            // had already run before the pause.
                            timeRemaining = millisUntilFinished;
                        }else{
                            // This is where a pause or navigation actually stops counting: the
                            // flag is checked here, and timeRemaining keeps the last value from a
                            // running tick.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so every announcement is spoken until the
                // user turns it off.
                if (sharedPref.getBoolean("voz",true)) {
                    // StringAuxilar
                    String auxContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(auxContinuar);
                }
            }
        });

        //Button
        ImageView btnPausa = contentView.findViewById(R.id.pausa);
        // Pause stops the GIF, may speak, and raises isPaused; the timer notices the flag within
        // one 100 ms tick.
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop GIF
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz",true)) {
                    // StringAuxilar
                    String auxPause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(auxPause);
                }
                // Update
                isPaused = true;
            }
        });

        // Button
        ImageView leftBtn = contentView.findViewById(R.id.left);
        // Back arrow raises both flags so this screen's timer cancels, speaks "pausa" followed by
        // this exercise's own name, then shows P4.
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Update
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String auxPausa  = getResources().getString(R.string.pausa);
                    String auxEjercicioNext = ejercicio;
                    ttsManager.initQueue(auxPausa + auxEjercicioNext);
                }
                loadFragment(new P4());
            }
        });

        //Button
        ImageView rightBtn = contentView.findViewById(R.id.right);
        // Forward arrow skips the rest of the count. It handles the flags like the back arrow, but
        // it announces ejercicioNext and shows P5, the same target onCountdownFinish uses.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz",true)) {
                    String auxPause  = getResources().getString(R.string.pausa);
                    String auxEjercicioNext = ejercicioNext;
                    ttsManager.initQueue(auxPause + auxEjercicioNext);
                }
                loadFragment(new P5());
            }
        });

        // These views and the TTS manager are assigned after the listeners are set. This works
        // because clicks and ticks run only after onCreateView returns. They must stay above the
        // timer start, since onTick writes to them.
        progressBar = contentView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains from the opposite side as progress falls toward 0.
        progressBar.setRotation(180);
        textView = contentView.findViewById(R.id.timer);
        // One TTSManager per created view, shared by every button and by onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds: a timeSerie of "40" gives 40000. Integer.parseInt
        // above throws NumberFormatException if timeSerie is not an integer string.
        long auxDuration = duration * 1000;
        // The first timer starts as soon as the view is built, so counting begins without any
        // button press.
        new CountDownTimer(auxDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes here; no timer is restarted, so after coming back to the
        // foreground the count waits for Continue.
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
        // Setting isPaused makes the live timer cancel on its next tick once the fragment leaves
        // the foreground.
        gifImageView.stopAnimation();
        // Update isPaused
        isPaused = true;
    }

    /**
     * Runs from a timer's onFinish. It empties the bar, whistles when "pito" is true (the
     * default), announces ejercicioNext when "voz" is on, then replaces this screen with P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext()); //Sound effect!!
        }

        if (sharedPref.getBoolean("voz",true)) {
            String auxPause  = getResources().getString(R.string.pausa);
            String auxEjercicioNext = ejercicioNext;
            ttsManager.initQueue(auxPause + auxEjercicioNext);
        }
        loadFragment(new P5());
    }

    /* Método responsável por trocar o fragmento exibido em content_main */
    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, because getActivity() supplies the fragment manager;
        // replace removes this fragment from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
