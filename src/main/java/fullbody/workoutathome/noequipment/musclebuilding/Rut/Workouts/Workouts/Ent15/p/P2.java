/*
 * Shows a timed rest screen before the exercise whose name, description, GIF and video come from
 * Ent15Activity's static ...02 fields, then replaces itself with the M2 fragment. onCreateView
 * reads the pause length, starts a countdown that updates the seconds label and circular bar, and
 * connects the pause, continue, info and navigation buttons. The handlers and lifecycle callbacks
 * control the running timer only by setting isPaused and isCanceled, which each tick checks, and
 * continue resumes from timeRemaining. Voice cues follow the "voz" preference and the end whistle
 * follows "pito", each on unless turned off.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.Ent15Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent15.w.M2;

public class P2 extends Fragment {
    // se encarga del texto 1,2,3, etc
    private TextView textView;
    // se encarga del relleno del circulo
    private ProgressBar progressBar;
    // duracion de la pausa en segundos
    private int duration;
    /**
     * Queried at the moment of each cue rather than cached as booleans.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Any tick that finds this true cancels its timer; set by pause, info, both navigation buttons
     * and onPause.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, just before replacing the fragment; continue
     * clears it.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time saved by an unpaused tick, in milliseconds; 0 if no such tick has run
     * yet.
     */
    private long timeRemaining = 0;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicio0Name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);

        // Name of the preceding exercise, announced when left returns to M1.
        ejercicio0Name = Ent15Activity.ejercicio01;
        ejercicioName = Ent15Activity.ejercicio02;

        ejercicioDesc = Ent15Activity.desc02;
        ejercicioGif = Ent15Activity.gif02;
        ejercicioVideo = Ent15Activity.video02;


        TextView titulo = (TextView) mView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = mView.findViewById(R.id.gifImageView);
        // Loads the exercise GIF; the animation itself is started and stopped by onStart, onStop
        // and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        ImageView ej1 = mView.findViewById(R.id.ejer2);
        ej1.setImageResource(R.drawable.ic_ejercicios);
        // Red tint on the ejer2 icon marks the current exercise.
        ej1.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams1 = ej1.getLayoutParams();
        // Height in pixels, applied when the view is first laid out.
        layoutParams1.height = 100;

        //get string from other clase
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoLayout = mView.findViewById(R.id.info);
        // Uses locals holding the values read at view creation. Tapping info halts the countdown;
        // returning restarts only the GIF through onStart, and the count waits for continue.
        infoLayout.setOnClickListener(view -> {
            gifImageView.stopAnimation();
            isPaused = true;

            Intent intent = new Intent(getContext(), DetailActCls.class);

            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif",g);
            intent.putExtra("video",v);

            startActivity(intent);
        });

        TextView textPausa = mView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Parsed from text as whole seconds, throwing NumberFormatException otherwise; "20" gives
        // 20 and a 20000 ms first timer.
        duration = Integer.parseInt(Ent15Activity.timePause);
        progressBar = mView.findViewById(R.id.progressBar);
        // Rotated half a turn so the circular fill begins on the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) mView.findViewById(R.id.timer);

        // TTS Voice
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duracion en milisegundos
        long totalTimeCountInMilliseconds = 1000 * duration;

        ImageView pausar = mView.findViewById(R.id.pausa);
        // The flag stops the timer at its next tick; the GIF stops immediately.
        pausar.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);
            }
        });

        ImageView left = mView.findViewById(R.id.left);
        // Raising both flags first lets the running countdown cancel itself on its next tick after
        // the screen changes.
        left.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicio0Name);
            }
            loadFragment(new M1());
        });

        ImageView right = mView.findViewById(R.id.right);
        // Leaves the pause early for M2 and speaks the upcoming exercise's name.
        right.setOnClickListener(v1 -> {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);
            }
            loadFragment(new M2());
        });


        // SI DEMOREO MAS DE UN SEGUNDO EN HACER CLIK EN CONTINUAR SE CUENTA BIEN EL RESTO
        ImageView continuar = mView.findViewById(R.id.continuar);
        // A fresh timer starts from timeRemaining because the earlier one cancelled itself; with
        // 7300 ms saved, counting resumes at 7300 ms and shows 7.
        continuar.setOnClickListener(v1 -> {
            if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);
            }
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Create a new CountDownTimer with the remaining time
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        // Mostrar el mensaje tick en el TextView en segundos
                        long secondsUntilFinished = millisUntilFinished / 1000;
                        textView.setText(String.valueOf(secondsUntilFinished));
                        // Actualizar la barra de progreso a medida que quede tiempo
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        // Percentage of the full pause still left, using the same formula as the
                        // first timer so the bar picks up where it stopped.
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                    } else {
                        cancel(); // Cancel the timer if paused or canceled
                    }
                }

                // Ends silently, with no whistle or name, unlike the first timer's finish.
                @Override
                public void onFinish() {
                    // si termina de contar mando al ejercicio
                    loadFragment(new M2());

                }
            }.start();
        });

        // Aca el timer que inicia el contador de inicio
        new CountDownTimer(totalTimeCountInMilliseconds, 100) {
            // Built with a 100 ms interval, so a pause between whole seconds saves a timeRemaining
            // close to the true value.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Mostrar el mensaje tick en el TextView en segundos
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    // Floored to whole seconds: 19900 ms shows 19, and the last second shows 0.
                    textView.setText(String.valueOf(secondsUntilFinished));
                    // Actualizar la barra de progreso a medida que quede tiempo
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // millis / (duration * 10) equals millis as a percent of duration * 1000; with
                    // duration 20 and 5000 ms left, 5000 / 200 = 25.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancel the timer if paused or canceled
                }
            }

            @Override
            public void onFinish() {
                // Only a countdown that runs out on its own plays the whistle and announces the
                // exercise.
                if (sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // si termina de contar cambio la progressBar a cero
                progressBar.setProgress(0);
                // lleva al fragmento del ejercicio
                loadFragment(new M2());
            }
        }.start();
        return mView;
    }

    // Animacion in Gif
    @Override
    public void onStart() {
        super.onStart();
        // Runs on each return to the foreground but does not clear isPaused, so a frozen count
        // stays frozen.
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
        // Going to the background freezes the countdown until continue is pressed.
        isPaused = true;
    }


    // se encarga de cargar el fragmente indicado
    public void loadFragment(Fragment fragmentClass) {
        // Swaps the given fragment into the host activity's content_main container, replacing this
        // one.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main,fragmentClass);
        fragmentTransaction.commit();
    }
}
