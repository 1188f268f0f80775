/*
 * Runs one timed step of a cool-down sequence. It reads the 13th title, description, GIF and video
 * from static fields of CoolEnt01, shows the title and animated GIF, and counts down
 * CoolEnt01.timeSerie seconds with a text counter and a progress bar. The pause, continue and info
 * controls share the isPaused, isCanceled and timeRemaining fields with the running timer, which
 * checks the flags on every 100 ms tick and cancels itself. Continue then starts a fresh timer
 * from timeRemaining. When the count ends, or an arrow is pressed, the content_main container is
 * replaced with P13 or P14, after an optional whistle and spoken cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds. It is parsed once in onCreateView and used both to start the first
     * timer and to scale the progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause. A running timer reads it on its next tick and
     * cancels itself, so the count stays stopped until continue clears it and calls resume.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, so the abandoned timer stops on its next tick instead of reaching
     * onFinish and loading P14 over the fragment the arrow chose.
     */
    private boolean isCanceled  = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; resume starts its new timer from
     * this value.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video,ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio=CoolEnt01.ejercicio13;
        desc=CoolEnt01.desc13;
        gif=CoolEnt01.gif13;
        video=CoolEnt01.video13;
        ejercicioNext=CoolEnt01.ejercicio14;


        TextView titulo =(TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView= (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // The anonymous listener captures these locals, so the extras sent to DetailActCls are the
        // values read when the view is created.
        String titu=ejercicio;
        String des=desc;
        String g=gif;
        String v=video;

        ImageView iv=(ImageView)view.findViewById(R.id.ejer13);
        iv.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = iv.getLayoutParams();
        layoutParams.height = 100;
        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Marks the timer paused before the detail screen opens, so the count does not run
                // on behind it; after returning, the user resumes with continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // The "voz" and "pito" keys read later default to true, so spoken cues and the whistle
        // play unless they are turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a whole number as text, otherwise parseInt throws
        // NumberFormatException and the view is never returned.
        duration = (Integer.parseInt(CoolEnt01.timeSerie));

        // Configurar el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(view2 -> {
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled  = false;
            // The flags are cleared first so the new timer's first tick does not cancel it at
            // once.
            resume();

            if (sharedPref.getBoolean("voz", true)) {
                String continuar = getResources().getString(R.string.sn_weiter);
                // ttsManager is assigned further down in onCreateView; that works because click
                // listeners only run after this method has returned.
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
            // Both flags are set so the current timer stops on its next tick and cannot fire
            // onFinish after P13 has been loaded.
            isCanceled  = true; // Cancelar el temporizador
            if (sharedPref.getBoolean("voz", true)) {
                String pausaAlerta = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausaAlerta + ejercicio);
            }
            // Cargar el siguiente fragmento
            loadFragment(new P13());
        });

        // Configurar el botón derecho
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(view2 -> {

            isPaused = true; // Marcar el temporizador como pausado
            isCanceled  = true; // Cancelar el temporizador
            if (sharedPref.getBoolean("voz", true)) {
                String pausaAlerta = getResources().getString(R.string.pausa);
                ttsManager.initQueue(pausaAlerta + ejercicioNext);
            }

            // Cargar el siguiente fragmento
            loadFragment(new P14());

        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as its value
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first timer runs the full duration in milliseconds and ticks every 100 ms; a
        // duration of 30 starts it at 30000.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    // Integer division truncates, so 2999 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percent of the full series still left: with duration 30, 15000 ms
                    // left gives 15000 / (30 * 10) = 50.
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
        // Restarts only the GIF; after onPause the timer stays stopped until continue is pressed.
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
        // Stops the timer on its next tick whenever the fragment leaves the foreground, for
        // example when DetailActCls opens.
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir sonido
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            // Mensaje de voz
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }

        // Moves on to P14, the same target as the right arrow.
        loadFragment(new P14()); // Cargar el siguiente fragmento
    }

    private void resume() {
        CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled ) {
                    cancel(); // Pausar el temporizador
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is still scaled by the full duration, not by timeRemaining, so the
                    // bar carries on from where it stopped.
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
        // getActivity must be non-null, so this only works while the fragment is attached. The
        // transaction replaces whatever fills content_main and is not added to the back stack.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit(); // save the changes
    }
}
