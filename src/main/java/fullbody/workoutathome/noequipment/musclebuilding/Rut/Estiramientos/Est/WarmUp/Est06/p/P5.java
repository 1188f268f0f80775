/*
 * Shows the countdown before exercise 05 of WaEnt06, with its title and GIF, and after
 * WaEnt06.timePause seconds may whistle and announce it before swapping in fragment M5. isPaused
 * and isCanceled are raised by the buttons and onPause and read by every timer tick, which cancels
 * its own timer once either is set; timeRemaining stores the last ticked milliseconds so continue
 * can start a fresh timer from that point. Left goes back to M4 and right skips ahead to M5, and
 * voice prompts and the whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.WaEnt06;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est06.w.M5;

public class P5 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Whole seconds of the pause; the progress divisor is derived from it.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Exercise 04's name, announced when the left button returns to M4; ejercicioName is exercise
     * 05, announced on the way to M5.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause, and lowered only by continue; any tick that
     * finds it raised cancels its timer.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with leaving the screen via left or right, and lowered again by
     * continue.
     */
    private boolean isCanceled = false;
    /**
     * Last unpaused tick's remaining milliseconds, 0 before any tick; the starting point for
     * continue.
     */
    private long timeRemaining = 0;

    public P5() {
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Copied from WaEnt06 static fields at each view creation.
        ejercicio0Name = WaEnt06.ejercicio04;
        ejercicioName = WaEnt06.ejercicio05;
        ejercicioDesc = WaEnt06.desc05;
        ejercicioGif = WaEnt06.gif05;
        ejercicioVideo = WaEnt06.video05;
//texto ej
        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the exercise GIF into the view, bound to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

// Obtén la referencia al ImageView
        ImageView imageView = view.findViewById(R.id.ejer5);
        // Establecer la imagen y cambiar el color a rojo
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // Tints the exercise icon in ejer5 with color_rojo_dark while keeping its shape.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Ajusta la altura del ImageView de forma programática
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in raw pixels, set on the params before the view's first layout.
        layoutParams.height = 100; // Establece la altura deseada en píxeles
        // Fixed copies captured by the info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gifUrl = ejercicioGif;
        final String videoUrl = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener (new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the countdown; when the user comes back, only continue
                // restarts it, though onStart resumes the GIF.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para enviar datos a la nueva actividad
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar datos a la nueva actividad
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        ((TextView) view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String duration = WaEnt06.timePause;
        // A timePause that is null or not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here.
        this.duration = Integer.parseInt(duration);

        this.progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the shrinking value is drawn from the opposite end.
        progressBar.setRotation(180); // Rotar la barra de progreso 180 grados

        this.textView = view.findViewById(R.id.timer);

//TTS
        ttsManager = new TTSManager();
        // The TTS helper is ready before any button or timer can queue speech.
        ttsManager.init(getContext());

        // For example timePause "30" becomes 30000 ms.
        long durationInMillis = this.duration * 1000;
        ImageView parar = (ImageView) view.findViewById(R.id.pausa);
        parar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the flag is all pause does; the running timer cancels itself at its next
                // tick with timeRemaining left at the last shown value.
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts play unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                String sn_pause = getResources().getString(R.string.sn_pause);
                ttsManager.initQueue(sn_pause);}
            }
        });

        ImageView izquierdaButton = (ImageView) view.findViewById(R.id.left);
        izquierdaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags go up before the swap so the running countdown stops updating at its
                // next tick.
                isCanceled = true; // Marca el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                // Speaks exercise 04's name, then returns to M4.
                ttsManager.initQueue(ejercicio0Name);}
                loadFragment(new M4());
            }
        });

        ImageView derechaButton = (ImageView) view.findViewById(R.id.right);
        derechaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marca el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                // Speaks exercise 05's name and moves to M5 without waiting for the countdown.
                ttsManager.initQueue(ejercicioName);}
                loadFragment(new M5());
            }
        });

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                String sn_weiter = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(sn_weiter);}

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A pause at 3200 ms means the new timer runs 3200 ms and the label first shows 3.
                long temporaryDurationInMillis = timeRemaining;// Inicia el contador desde donde se detuvo

                // Each tap builds another timer; its finish goes straight to M5 with no whistle or
                // speech.
                new CountDownTimer(temporaryDurationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si no está pausado y no está cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Hundredths of the pause still left: duration 20 gives divisor 200,
                            // so 5000 ms left gives 25.
                            int progress = (int) ((millisUntilFinished) / (P5.this.duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el temporizador
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // Begins counting the full pause as soon as the view is built.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si no está pausado y no está cancelado
                    // Whole seconds, rounded down: 999 ms shows 0.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (P5.this.duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // With no stored reference to the timer, this self-cancel is the only way
                    // pause, left and right stop it.
                    cancel(); // Cancela el temporizador
                }
            }

            public void onFinish() {
            // Whistle plays unless "pito" has been saved as false.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());}

                if (sharedPref.getBoolean("voz", true)) {
                ttsManager.initQueue(ejercicioName);}
                // Clears the bar before moving on to M5.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        // The GIF restarts on each return to view; the countdown flags are left as they are.
        super.onStart();
        // Llama a startAnimation cuando el fragmento se vuelve visible
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Llama a stopAnimation cuando el fragmento no es visible
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Going off screen also pauses the countdown until continue is tapped.
        isPaused = true;
    }

    /**
     * Puts the given fragment into content_main of the host activity; the transaction is not added
     * to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
