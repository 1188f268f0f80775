/*
 * Runs the 15th and final timed step of the cool-down sequence, with data read from the 15th
 * static fields of CoolEnt01. Like the earlier steps, it shows a title and animated GIF and counts
 * down CoolEnt01.timeSerie seconds. The timer polls isPaused and isCanceled on each 100 ms tick
 * and can be restarted from timeRemaining. There is no following step: the right arrow is hidden,
 * and the end of the count shows and speaks the end text before loading MFinal. The left arrow
 * still leads to P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.coolDownFragments.MFinal;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P15;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of the series; both the first timer's length and the progress divisor come from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * When set, the running timer cancels itself on its next tick, and only continue clears it
     * again.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left arrow, so the abandoned timer cannot reach onFinish and load MFinal
     * after P15.
     */
    private boolean isCanceled  = false;
    /**
     * Last live tick's remaining milliseconds; continue restarts the count from here.
     */
    private long timeRemaining = 0;
    /**
     * Unlike the earlier steps there is no next title, because no step follows this one.
     */
    String ejercicio,desc,gif,video;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=CoolEnt01.ejercicio15;
        desc=CoolEnt01.desc15;
        gif=CoolEnt01.gif15;
        video=CoolEnt01.video15;

        TextView titulo =(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView= (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView iv=(ImageView)view.findViewById(R.id.ejer15);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The count pauses while the detail screen is shown and resumes only through
                // continue.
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

        // timeSerie must parse as an int, otherwise parseInt throws NumberFormatException before
        // the view is returned.
        duration = (Integer.parseInt(CoolEnt01.timeSerie));

        // Configurar el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(view2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled  = false;
            // Both flags are cleared before the new timer starts, so its first tick does not
            // cancel it.
            resume();

            if (sharedPref.getBoolean("voz", true)) {
                String continuar = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(continuar);
            }
        });

        // Configurar el botón pausa
        ImageView pausarButton = view.findViewById(R.id.pausa);
        pausarButton.setOnClickListener(view2 -> {
            gifImageView.stopAnimation();
            if (sharedPref.getBoolean("voz", true)) {
                String pausar = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(pausar);
            }
            isPaused = true; // Marcar el temporizador como pausado
        });

        // Configurar el botón izquierdo
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(view2 -> {
            isPaused = true; // Marcar el temporizador como pausado
            // Setting both flags stops the running timer before it can call onCountdownFinish and
            // load MFinal over P15.
            isCanceled  = true; // Cancelar el temporizador
            if (sharedPref.getBoolean("voz", true)) {
                String pausaAlerta = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausaAlerta + ejercicio);
            }
            // Cargar el siguiente fragmento
            loadFragment(new P15());
        });

        // Configurar el botón derecho
        ImageView rightButton = view.findViewById(R.id.right);
        // With no following step to skip to, the right arrow is removed from the layout and gets
        // no listener.
        rightButton.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts at duration * 1000 ms with a tick every 100 ms; a duration of 20 gives 20000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20, 5000 ms left gives 5000 / 200 = 25, the percent of the
                    // series remaining.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the count at its next tick, and returning does not restart
        // it by itself.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);
        // The counter text is replaced by the end string, and the GIF is frozen before the whistle
        // and voice cue.
        textView.setText(R.string.end);
        gifImageView.stopAnimation();

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir sonido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Mensaje de voz
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }

        // The sequence leaves this step for MFinal instead of another timed fragment.
        loadFragment(new MFinal()); // Cargar el siguiente fragmento
    }

    private void resume() {
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Scaled by the full duration, so after a resume the bar keeps its place
                    // relative to the whole series.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();
    }
    @SuppressLint("ResourceType")
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Works only while attached, since getActivity is used. MFinal or P15 replaces
        // content_main with no back-stack entry.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
