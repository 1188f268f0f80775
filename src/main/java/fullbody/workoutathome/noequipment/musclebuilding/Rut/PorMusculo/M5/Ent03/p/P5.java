/*
 * Runs a rest countdown before the exercise stored in M5_3Activity's 05 fields: it shows that
 * exercise's name and GIF, counts down M5_3Activity.timePause seconds on a text view and a
 * progress bar, then replaces itself with a new M5 fragment in content_main. Buttons and timers
 * share isPaused and isCanceled, which a running timer checks each tick and cancels itself on, and
 * timeRemaining, which ticks write and Continue reads to start a new timer where the old one
 * stopped. Back loads M4 and Next loads M5 at once, and onPause stops the countdown when the
 * fragment leaves the foreground.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.M5_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent03.w.M5;

public class P5 extends Fragment {
    /**
     * Rest length in whole seconds from M5_3Activity.timePause; also the base of the progress
     * divisor.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Raised by Pause, Info, Back, Next and onPause; a running timer acts on it only at its next
     * tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by Back and Next as they leave; Continue lowers it.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, the starting point Continue hands to its new
     * timer.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the ejercicio04 name spoken by Back; the others describe the exercise this
     * rest precedes.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These static values are read once at view creation, so M5_3Activity must have set them
        // beforehand.
        ejercicio0Name = M5_3Activity.ejercicio04;
        ejercicioName = M5_3Activity.ejercicio05;
        ejercicioDesc = M5_3Activity.desc05;
        ejercicioGif = M5_3Activity.gif05;
        ejercicioVideo = M5_3Activity.video05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        //== CARGAR GIF ===
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //== ICONO DEL EJERCICIO EN ROJO ===
        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // The dark red tint replaces the colour of every opaque pixel of the ejer5 icon; its
        // height of 100 is in pixels.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        String strName = ejercicioName;
        String strDesc = ejercicioDesc;
        String strGif = ejercicioGif;
        String strVideo = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info pauses the countdown and opens DetailActCls with the keys titulo, desc, gif and
        // video; the countdown stays paused until Continue.
        info.setOnClickListener(view1 -> {
            gifImageView.stopAnimation();
            this.isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", strName);
            intent.putExtra("desc", strDesc);
            intent.putExtra("gif", strGif);
            intent.putExtra("video", strVideo);
            startActivity(intent);
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string.
        String strUnitDurat = M5_3Activity.timePause;
        // Obtener el valor de duración
        duration = Integer.parseInt(strUnitDurat);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties from the other end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializar el motor de Texto a Voz (TTS)
        ttsManager = new TTSManager();
        // Initialised before any listener or timer can call initQueue.
        ttsManager.init(getContext());

        // Tiempo total en milisegundos
        long totalTimeMs = duration * 1000;

        //=== BOTON PAUSAR ===
        ImageView btnpausa = view.findViewById(R.id.pausa);
        // Sets only the flag; the timer cancels itself at its next tick, so timeRemaining keeps
        // its last written value.
        btnpausa.setOnClickListener(v -> {
            gifImageView.stopAnimation();
            this.isPaused = true; // Pausar el temporizador
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(toSpeak);
            }
        });

        //=== BOTON ATRAS ===
        ImageView left = view.findViewById(R.id.left);
        // Back stops the countdown through both flags, speaks the ejercicio04 name and loads M4 at
        // once.
        left.setOnClickListener(view1 -> {
            this.isPaused = true; // Establecer el estado de pausa a true
            this.isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = ejercicio0Name;
                ttsManager.initQueue(toSpeak);
            }
            Fragment fragmentGame4 = new M4();
            loadFragment(fragmentGame4);
        });

        //=== BOTON SIGUIENTE ===
        ImageView right = view.findViewById(R.id.right);
        // Next stops the countdown, speaks the upcoming name and loads M5 without waiting.
        right.setOnClickListener(view12 -> {
            this.isPaused = true; // Establecer el estado de pausa a true
            this.isCanceled = true;
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = ejercicioName;
                ttsManager.initQueue(toSpeak);
            }
            Fragment fragmentGame5 = new M5();
            loadFragment(fragmentGame5);
        });

        //=== BOTON CONTINUAR ===
        ImageView btncontinuar = view.findViewById(R.id.continuar);
        // Continue lowers both flags and counts down from timeRemaining; paused at 7600 ms it
        // resumes showing 7. Its onFinish loads M5 with no whistle or speech.
        btncontinuar.setOnClickListener(v -> {
            if(sharedPref.getBoolean("voz", true)){
                String toSpeak = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(toSpeak);
            }
            gifImageView.startAnimation();
            this.isPaused = false; // Reanudar el temporizador
            this.isCanceled = false;

            // Reanudar desde el tiempo restante
            long remainingTime = timeRemaining;

            // Crear un temporizador de cuenta regresiva
            new CountDownTimer(remainingTime, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (isPaused || isCanceled) {
                        cancel(); // Detener el temporizador si se pausa o se cancela
                    } else {
                        // Actualizar el texto del temporizador
                        textView.setText(String.valueOf(millisUntilFinished / 1000));

                        // Calcular el progreso y actualizar la barra de progreso
                        int progress = (int) (millisUntilFinished / (duration * 10));  // Progreso en porcentaje en forma inversa
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                    }
                }

                @Override
                public void onFinish() {
                    Fragment timedExerciseFragment = new M5();
                    loadFragment(timedExerciseFragment);
                }
            }.start();
        });

        // Iniciar el temporizador
        new CountDownTimer(totalTimeMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Detener el temporizador si se pausa o se cancela
                } else {
                    // Actualizar el texto del temporizador
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcular el progreso y actualizar la barra de progreso
                    int progress = (int) (millisUntilFinished / (duration * 10));  // Progreso en porcentaje en forma inversa
                    // With duration 20, 5000 ms left gives 5000 / 200 = 25 and 20000 gives 100;
                    // the seconds label truncates, so 5999 ms reads 5.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                }
            }

            // An unpaused finish whistles unless pito is false, speaks the name unless voz is
            // false, empties the bar and loads M5.
            @Override
            public void onFinish() {
                //=== EMITIR SONIDO ===
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String toSpeak = ejercicioName;
                    ttsManager.initQueue(toSpeak);
                }
                progressBar.setProgress(0);
                Fragment gameFragment = new M5();
                loadFragment(gameFragment);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF when visible again but leaves the countdown as it was.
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
        // Pausing here means a user returning to the screen must press Continue to resume the
        // countdown.
        this.isPaused = true; // Pausar el temporizador
    }

    public void loadFragment (Fragment fragment){
        // Requires an attached fragment so getActivity() is non-null; commit queues the
        // replacement of content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
