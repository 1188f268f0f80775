/*
 * Counts down the rest before a Dia20 stretch using the helper CountDownTimer at 100 ms ticks, and
 * drives the labels, gif and progress bar of the shared pause layout. Exercise data come from
 * Dia20's static fields: the 05 values describe the upcoming exercise, and ejercicio04 is the name
 * spoken when going back. Click handlers and lifecycle callbacks never hold a reference to the
 * timer. Instead they set isPaused or isCanceled, and the running timer cancels itself on its next
 * tick. Resuming starts a fresh timer from timeRemaining, the value recorded by the last tick that
 * was not paused.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.exercise.StretchTimerFragment5;

/**
 * Rest screen shown before the fifth exercise of Dia20; it counts down Dia20.timePause seconds,
 * then replaces itself with StretchTimerFragment5. Back goes to M4, next skips straight to
 * StretchTimerFragment5.
 */
public class P5 extends Fragment {

    /**
     * Set in onCreateView from Dia20. ejercicio0Name names the exercise spoken when the back
     * button leads to M4; the other four describe the upcoming exercise and are passed on to the
     * detail screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String  ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Seconds of rest parsed from Dia20.timePause. The progress formula divides by this value
     * times 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Each tick checks both flags. If either is true the timer calls cancel() on itself, so
     * nothing else needs a handle to the timer to stop it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick with the milliseconds left. It is 0 before the first tick and
     * is the start value for a resumed timer.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Static fields are read once, when the view is built.
        ejercicio0Name = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20.ejercicio04;
        ejercicioName = fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia20.Dia20.ejercicio05;
        ejercicioDesc = Dia20.desc05;
        ejercicioGif = Dia20.gif05;
        ejercicioVideo = Dia20.video05;


        TextView ejercicioLabel = v.findViewById(R.id.titulo);
        ejercicioLabel.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        // Glide fills the gif view from the string in ejercicioGif.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgnext = v.findViewById(R.id.ejer5);
        imgnext.setImageResource(R.drawable.ic_ejercicios);
        imgnext.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params use pixels, so this is a fixed 100 px height applied at the next layout
        // pass.
        imgnext.getLayoutParams().height = 100;


        //detallesss
            final String title = ejercicioName;
            final String description = ejercicioDesc;
            final String gif = ejercicioGif;
            final String video = ejercicioVideo;

            LinearLayout layoutinfo = v.findViewById(R.id.info);
            layoutinfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation();
                        // Viewing the details freezes both the gif and, at its next tick, the
                        // countdown.
                        isPaused = true;


                    Intent intent = new Intent(getContext(), DetailActCls.class);

                    intent.putExtra("titulo", title);
                    intent.putExtra("desc", description);
                    intent.putExtra("gif", gif);
                    intent.putExtra("video", video);
                    startActivity(intent);
                }
            });

        //fin de detalles


        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


            // Inicializar SharedPreferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener la duración de la pausa
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees reverses the side it drains from.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        // Initialised before any handler or timer callback queues speech.
        ttsManager.init(getContext());

        // Worked example: 25 seconds gives 25000 ms. The int product is widened to long only after
        // it is computed.
        long durationInMillis = duration * 1000;

        //pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                    isPaused = true;


                // With "voz" never stored, getBoolean returns true, so the spoken cue plays.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }

            }
        });

        //atras
        ImageView atras = v.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el contador antes de cambiar de fragmento
                isCanceled = true; // Cancelar el contador para evitar que se ejecute el onFinish

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                // Returns to M4 and reads out the name stored in ejercicio0Name.
                loadFragment(new M4());
            }
        });

        //next
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true; // Pausar el contador antes de cambiar de fragmento
                isCanceled = true; // Cancelar el contador para evitar que se ejecute el onFinish

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Skips the rest of the pause and opens StretchTimerFragment5 straight away.
                loadFragment(new StretchTimerFragment5());


            }
        });

        //continuar
        ImageView play = v.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }

                gifImageView.startAnimation();


                isPaused = false;
                isCanceled = false; // Asegurarse de que no está cancelado

                // Reiniciar el temporizador con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Pasar al ejercicio al terminar la pausa
                        loadFragment(new StretchTimerFragment5());
                    }
                }.start();
            }
        });



        // Starts right away during onCreateView, with a 100 ms tick interval.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle depends on "pito", which defaults to true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Asegurarse de que el progreso sea 0 cuando el temporizador termine
                progressBar.setProgress(0);

                // Pasar al ejercicio al terminar la pausa
                loadFragment(new StretchTimerFragment5());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart resumes only the gif animation; the countdown waits for the continue button.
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
        // Marking the screen paused when it leaves the foreground makes the running timer cancel
        // on its next tick.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment){

        // The replace is committed without a back-stack entry, so content_main now holds only the
        // new fragment and system back skips this screen.
        FragmentTransaction ft= getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
