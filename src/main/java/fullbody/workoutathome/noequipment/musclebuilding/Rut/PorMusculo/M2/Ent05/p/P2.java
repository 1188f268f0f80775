/*
 * Runs the rest countdown shown before the second exercise of this routine. It shows that
 * exercise's name and animation, counts down M2_5Activity.timePause seconds, then replaces itself
 * with the M2 fragment. One CountDownTimer built in onCreateView drives the countdown. The pause,
 * info, back and next buttons and onPause never stop it directly: they set isPaused or isCanceled,
 * and the timer checks those flags on each 100 ms tick before cancelling itself. timeRemaining
 * keeps the last ticked value, so the continue button can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M2;

public class P2 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Countdown length in whole seconds, parsed from M2_5Activity.timePause, which must be a
     * decimal integer or Integer.parseInt throws NumberFormatException; it is also the divisor in
     * the progress formula.
     */
    private int duration ;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Any running timer that sees this true on a tick cancels itself, so a pause takes effect
     * within one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and next buttons; continue clears it together with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and continue restarts from it: pausing with
     * 12,300 ms left resumes a new timer at 12,300 ms. It stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // Inflar el layout para este fragmento
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise's name, spoken by the back button; the other
        // four describe the exercise this rest leads into.
        ejercicio0Name = M2_5Activity.ejercicio01;
        ejercicioName = M2_5Activity.ejercicio02;
        ejercicioDesc = M2_5Activity.desc02;
        ejercicioGif = M2_5Activity.gif02;
        ejercicioVideo = M2_5Activity.video02;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //Aqui se define el gifImageView
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);

        // Glide loads the GIF from the gif02 string; onStart, onStop and the buttons then start
        // and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The ejer2 icon is tinted dark red and given a height of 100 px, set before the view is
        // first laid out.
        ImageView ejerciciosImage = (ImageView) view.findViewById(R.id.ejer2);
        ejerciciosImage.setImageResource(R.drawable.ic_ejercicios);
        ejerciciosImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        final int desiredHeight = 100;
        ejerciciosImage.getLayoutParams().height = desiredHeight;

        // Final copies so the anonymous info listener can send them as the titulo, desc, gif and
        // video extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen freezes the animation and pauses the countdown. On return,
        // onStart restarts the animation, but the countdown stays paused until continue is
        // pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent info;
                info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo",titu);
                info.putExtra("desc",des);
                info.putExtra("gif",g);
                info.putExtra("video",v);
                startActivity(info);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Inicializar el tiempo de duración del temporizador
        duration = Integer.parseInt(M2_5Activity.timePause);


        // Inicializar la barra de progreso y el texto del temporizador
        progressBar = view.findViewById(R.id.progressBar);
        // Girar la barra de progreso para que se vacíe en sentido contrario
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //llama el texto a voz
        ttsManager = new TTSManager();
        // One TTSManager per fragment instance, initialised before any button or timer can queue
        // speech.
        ttsManager.init(getContext());

        // Calcular el tiempo total del temporizador en milisegundos
        long totalMillis = duration * 1000;


        // Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only flags the pause; the running timer notices isPaused on its next tick and cancels,
        // leaving timeRemaining at that tick's value.
        pausa.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                gifImageView.stopAnimation();
                isPaused = true;

                boolean vozOnOff = sharedPref.getBoolean("voz", true);
                if (vozOnOff) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });

        // Botón ir al ejercicio anterior
        ImageView goAtras = view.findViewById(R.id.left);
        // Setting both flags makes the running timer cancel itself on its next tick instead of
        // counting on after the swap.
        goAtras.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                isPaused = true; isCanceled = true;

                boolean vozOnOff = sharedPref.getBoolean("voz", true);
                if (vozOnOff) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M1());
            }
        });

        // Botón ir al ejercicio
        ImageView goNext = view.findViewById(R.id.right);
        // Skips the rest: stops the countdown the same way as back, speaks the upcoming exercise's
        // name and loads M2 at once.
        goNext.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                isPaused = true;  isCanceled = true;

                boolean vozOnOff = sharedPref.getBoolean("voz", true);
                if (vozOnOff) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                loadFragment(new M2());

            }
        });

        // Botón continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // The old timer has already cancelled itself, so continue builds a new one from
        // timeRemaining. Both flags are cleared first so the new timer's ticks pass the check.
        continuar.setOnClickListener(new View.OnClickListener(){
            public void onClick(View view){

                // Reiniciar el temporizador desde el tiempo que le falta
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Establecer el tiempo de inicio del contador
                long startTime = timeRemaining;

                // Crear un nuevo CountDownTimer con el tiempo restante
                CountDownTimer timerCounter = new CountDownTimer(startTime, 100) {
                    // Uses the same update rule as the first timer, so the text and bar carry on
                    // from where they stopped.
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualizar el texto del temporizador y la barra de progreso
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is the milliseconds in one percent of the total, so
                            // the result falls from 100 to 0. With duration 30, 15,000 ms left
                            // gives 15,000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            // Guarda el valor actual de timeRemaining en una variable de instancia
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown that ends loads M2 directly, without the whistle or
                    // voice cue that the first timer's onFinish gives.
                    @Override
                    public void onFinish() {
                        // Código a ejecutar cuando se complete el temporizador
                        loadFragment(new M2());
                    }
                };
                timerCounter.start();
            }
        });


        // Crear el CountDownTimer con el tiempo total
        CountDownTimer timerCounter = new CountDownTimer(totalMillis, 100) {
            // The seconds shown are truncated, so 9,950 ms left displays 9.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del temporizador y la barra de progreso
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    // Guarda el valor actual de timeRemaining en una variable de instancia
                    timeRemaining = millisUntilFinished;
                } else {
                    // After this, timeRemaining is not updated again, so it keeps the value that
                    // continue will resume from.
                    cancel();
                }
            }

            // Reached only if the timer was never cancelled. The whistle and the exercise name
            // play if their preferences allow, then the bar is emptied and M2 replaces this
            // fragment.
            @Override
            public void onFinish() {
                // Código a ejecutar cuando se complete el temporizador
                boolean pitoOnOff = sharedPref.getBoolean("pito", true);
                if (pitoOnOff) {
                SoundPool.playWhistle(getContext());
                }

                boolean vozOnOff = sharedPref.getBoolean("voz", true);
                if (vozOnOff) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                // Volver a poner en cero la barra de progreso
                progressBar.setProgress(0);

                loadFragment(new M2());
            }
        };
        // Counting starts as soon as the view is created, before onStart runs.
        timerCounter.start();

        return view;
    }
    /**
     * Restarts only the animation; after onPause, the countdown stays paused until continue is
     * pressed.
     */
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

    /**
     * Leaving the foreground pauses the countdown through the same flag the pause button uses.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the host activity's content_main container without adding to
     * the back stack. getActivity() must be non-null, so it must be called while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment){
        // Cargar el fragmento
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
