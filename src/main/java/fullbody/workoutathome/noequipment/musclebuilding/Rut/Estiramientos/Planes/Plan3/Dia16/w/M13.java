/*
 * Runs one timed exercise screen as a Fragment, built from the thirteenth set of exercise fields
 * held statically on Dia16. onCreateView fills the title and GIF, wires the buttons, and starts a
 * countdown of Dia16.timeSerie seconds that ticks every 100 ms to update the seconds label and
 * progress bar. Pausing only raises flags; a running timer checks them on its next tick and
 * cancels itself, and Continuar starts a fresh timer from the last remaining time. When a timer
 * reaches zero, or the user presses left or right, the fragment swaps itself for P13 or P14
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.pause.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P14;

public class M13 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from Dia16.timeSerie; it is also the divisor that turns
     * remaining milliseconds into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String desc, gif, video, ejercicio, ejercicioNext;
    /**
     * These flags are read only inside onTick, so raising either one stops a timer at its next
     * tick, up to 100 ms later, not at once.
     */
    private boolean isPaused = false; // Bandera para controlar cuando pausar
    private boolean isCanceled = false; // Bandera para controlar cuando cancelar
    /**
     * Milliseconds left as of the last tick that ran unpaused; Continuar restarts from this value,
     * and it stays 0 until the first such tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Slot 13 of Dia16 supplies this screen's content, while ejercicioNext comes from slot 14
        // and is only used in spoken announcements.
        ejercicio=Dia16.ejercicio13;
        desc=Dia16.desc13;
        gif=Dia16.gif13;
        video=Dia16.video13;
        ejercicioNext=Dia16.ejercicio14;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        // Cargar el GIF con Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar la URL al GifImageView usando Glide
        Glide.with(this).load(gif).into(gifImageView);


        // Local copies fixed at view creation are what the info listener captures and passes to
        // the detail screen.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifSrc = gif;
        String videoSrc = video;

        ImageView imageViewEjercicio = (ImageView) view.findViewById(R.id.ejer13);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        // Establecer una altura fija
        int alturaPixels = 100;
        // The height is set in raw pixels, not dp, directly on the existing layout params.
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        layoutParams.height = alturaPixels;

        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the timer; nothing resumes it
                // on return, so the user must press Continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifSrc);
                intent.putExtra("video", videoSrc);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must hold a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException here.
        duration = Integer.parseInt(Dia16.timeSerie);
        ImageView imageViewContinuar = (ImageView) view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes by starting a new timer from timeRemaining; the earlier timer has
                // already cancelled itself when it saw the paused flag.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a share of the duration: with duration 30 and
                            // 15000 ms left, 15000 / (30 * 10) = 50, so the value falls from 100
                            // at start to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);// Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The "voz" preference defaults to true, so speech is on unless the user has
                // turned it off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView imageViewPausa = (ImageView) view.findViewById(R.id.pausa);
        imageViewPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });
        ImageView imageViewLeft = (ImageView) view.findViewById(R.id.left);
        imageViewLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags are set so the running timer cancels at its next tick and does not
                // later call onCountdownFinish after this fragment is replaced.
                isPaused = true;
                isCanceled = true;  // Bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Going back announces the current exercise's name and loads P13.
                loadFragment(new P13());
            }
        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        imageViewRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skipping forward stops the timer the same way, announces the next exercise and
                // loads P14.
                isPaused = true;
                isCanceled = true;  // Bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicioNext;
                    ttsManager.initQueue(text);
                }
                loadFragment(new P14());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar, so as the progress value drops the fill shrinks
        // from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are attached; that is enough because the
        // listeners only use it on a click, after this method has returned.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // With timeSerie "30" this is 30000 ms; the first tick at about 29900 ms shows "29"
        // because the seconds are found by integer division.
        long startTime = duration * 1000; // duración en milisegundos
        new CountDownTimer(startTime, 100) { // intervalo de 0.1 segundos
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Unlike the Continuar timer, this one stores timeRemaining before updating
                    // the views; the stored value is the same.
                    timeRemaining = millisUntilFinished;
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                } else {
                    cancel(); // Cancelar el temporizador
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }
    // Iniciar la animación del GIF al iniciar el fragmento
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer stays stopped until Continuar is pressed.
        gifImageView.startAnimation();
    }

    // Detener la animación del GIF al detener el fragmento
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Detener la animación del GIF al pausar el fragmento
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Returning to the screen does not clear this flag, so the countdown stays halted until
        // Continuar.
        isPaused = true; // Pausar el temporizador
    }


    /**
     * Called by whichever timer reaches zero; the bar is set to 0 explicitly because the last tick
     * may leave a small value. It whistles if "pito" is on (default true), announces the next
     * exercise if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            text += ejercicioNext;
            ttsManager.initQueue(text);
        }
        loadFragment(new P14());
    }

    /**
     * Replaces whatever is in content_main with the given fragment; commit only schedules the
     * transaction, so the swap happens shortly after this call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }




}
