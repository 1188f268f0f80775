package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p.P3;

/**
 * exercise timer fragment.
 */
public class M2 extends Fragment {
    /**
     * Holds seconds as whole numbers; on each tick it is shown in seconds and drives the progress
     * bar as a percentage of this value.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Pause works by letting the next tick see this flag and cancel the running timer, so the
     * countdown stops within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving for another fragment, so the pending timer cancels
     * itself on its next tick instead of later calling onCountdownFinish.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds left, recorded only while the timer runs; the resume button starts a fresh
     * timer from this value.
     */
    private long timeRemaining = 0;
    String video, ejercicio, desc, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Each screen reads its own exercise slot from the activity's static fields; the next name
        // is used only for the spoken announcement.
        ejercicio = M3_2Activity.ejercicio02;
        desc = M3_2Activity.desc02;
        gif = M3_2Activity.gif02;
        video = M3_2Activity.video02;
        ejercicioNext = M3_2Activity.ejercicio03;

        // titulo del ejercicio
        TextView textTitulo = rootView.findViewById(R.id.titulo);
        textTitulo.setText(ejercicio);

        // gif con la imagen y descripcion del ejercicio
        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // variables final, para pasar a otra activity
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // icono del ejercicio
        ImageView ejer2 = rootView.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        // Height is in raw pixels, not dp, so the icon size varies with screen density.
        ejer2.getLayoutParams().height = 100;

        // icono info para pasar a la actividad con el detalle del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown; it only resumes when the user
                // presses continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        // configuracion del timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // The series time is a decimal string of seconds; a non-numeric value throws
        // NumberFormatException here and the view is never built.
        duration = Integer.parseInt(M3_2Activity.timeSerie);

        // icono para continuar el timer pausado
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // inicia el gif
                gifImageView.startAnimation();

                // inicia contador de tiempo
                isPaused = false;
                isCanceled = false;
                // A new timer is created on every resume because the previous one has already
                // cancelled itself on its tick.
                long millisInFuture = timeRemaining; // tiempo en milisegundos
                new CountDownTimer(millisInFuture, 100) { // contador de tiempo
                    public void onTick(long millisUntilFinished) { // cada 100 ms
                        if (!isPaused && !isCanceled) { // si no está en pausa
                            textView.setText(String.valueOf(millisUntilFinished / 1000)); // setea el texto con el tiempo restante
                            // Gives the percent left, for example 30 s: 30000 / (30 * 10) = 100 at
                            // the start, 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // calcula el progreso
                            progressBar.setProgress(progress); // setea el progreso
                            timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                        } else {
                            this.cancel(); // cancela el contador si está en pausa
                        }
                    }

                    public void onFinish() { // al finalizar el contador
                        onCountdownFinish(); // método privado para el onFinish with voice queue
                    }
                }.start(); // inicia el contador

                // voz al continuar
                if (sharedPref.getBoolean("voz", true)) { // si la opción de voz está activada
                    String italian = getResources().getString(R.string.sn_weiter); // obtiene la frase
                    // The listeners read the ttsManager field at click time, so it is set later in
                    // this method before any click can arrive.
                    ttsManager.initQueue(italian); // inicia la cola de voz
                }
            }
        });

        // icono para pausar el timer
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() { // al hacer click en el icono pausa
            @Override
            public void onClick(View v) {

                // detiene el gif
                gifImageView.stopAnimation();

                // voz al pausar
                if (sharedPref.getBoolean("voz", true)) { // si la opción de voz está activada
                    String italian = getResources().getString(R.string.sn_pause); // obtiene la frase
                    ttsManager.initQueue(italian); // inicia la cola de voz
                }

                // detiene el timer
                isPaused = true; // actualiza el estado
            }
        });

        // icono para ir a la pausa del ejercicio actual
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Going back leads to the pause screen of this same exercise, P2.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicio = M2.this.ejercicio;
                    ttsManager.initQueue(pausa + ejercicio);
                }
                P2 fragment = new P2();
                loadFragment(fragment);
            }
        });

        // icono para ir a la pausa del siguiente ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skipping forward announces the next exercise and opens its pause screen, P3, the
                // same target as a normal finish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    String ejercicioNext = M2.this.ejercicioNext;
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                P3 fragment = new P3();
                loadFragment(fragment);
            }
        });

        // configuracion de la barra de progreso
        progressBar = rootView.findViewById(R.id.progressBar); // obtiene la barra de progreso
        // Rotated so the bar empties in the opposite direction as the percentage falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer); // obtiene el texto del tiempo restante
        ttsManager = new TTSManager(); // inicia el TTS Manager
        ttsManager.init(getContext()); // inicia el TTS Manager
        // First run uses the full series time, for example 30 s gives 30000 ms; later runs start
        // from timeRemaining.
        long millisInFuture = duration * 1000; // tiempo en milisegundos
        new CountDownTimer(millisInFuture, 100) { // contador de tiempo
            public void onTick(long millisUntilFinished) { // cada 100 ms
                if (!isPaused && !isCanceled) { // si no está en pausa
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // setea el texto con el tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10)); // calcula el progreso
                    progressBar.setProgress(progress); // setea el progreso
                    timeRemaining = millisUntilFinished; // actualiza el tiempo restante
                } else {
                    this.cancel(); // cancela el contador si está en pausa
                }
            }

            public void onFinish() { // al finalizar el contador
                onCountdownFinish(); // método privado para el onFinish with voice queue
            }
        }.start(); // inicia el contador

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen counts as a pause, so returning needs a press on continue.
        isPaused = true;
    }

    /**
     * Runs only when a timer reaches zero without being paused or cancelled; plays the whistle and
     * voice if enabled, then moves on to P3.
     */
    private void onCountdownFinish() { // método privado para el onFinish with voice queue
        // Forces the bar to empty, since the last tick can leave it slightly above zero.
        progressBar.setProgress(0); // setea el progreso a 0

        if (sharedPref.getBoolean("pito", true)) { // si la opción de pito está activada
            SoundPool.playWhistle(getContext()); // reproduce el tono
        }

        // voz al finalizar
        if (sharedPref.getBoolean("voz",true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejercicioNext = this.ejercicioNext;
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        // continuar con el siguiente ejercicio
        P3 fragment = new P3();
        loadFragment(fragment);
    }

    // loader para Fragment
    public void loadFragment(Fragment fragment) {
        // Replacing content_main discards this fragment; it needs an attached activity, so it must
        // not run after the fragment is detached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
