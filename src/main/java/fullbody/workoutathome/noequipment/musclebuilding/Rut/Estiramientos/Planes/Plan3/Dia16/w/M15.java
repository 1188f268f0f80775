/*
 * Shows the final exercise of the Dia16 day, slot 15, as a Fragment with a 100 ms countdown of
 * Dia16.timeSerie seconds. The flow matches the earlier exercise screens: flags set by pause, info
 * and back make a running timer cancel itself on its next tick, and Continuar starts a new timer
 * from the saved remaining time. With no exercise after it, the forward button is hidden, and
 * finishing shows and speaks the end text before loading MFinal.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia16.exercise.MFinal;

public class M15 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds from Dia16.timeSerie, also used to scale remaining milliseconds
     * into a progress value.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * No next-exercise name is kept because nothing follows this screen.
     */
    String desc, gif, video, ejercicio;
    /**
     * A timer notices these flags only on its next tick, where it cancels itself.
     */
    private boolean isPaused = false; // Bandera para controlar cuando pausar
    private boolean isCanceled = false; // Bandera para controlar cuando cancelar
    /**
     * Remaining milliseconds from the last unpaused tick; Continuar resumes from here, and it is 0
     * until a tick runs.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // All content comes from the slot-15 fields of Dia16.
        ejercicio=Dia16.ejercicio15;
        desc=Dia16.desc15;
        gif=Dia16.gif15;
        video=Dia16.video15;

        TextView textViewTitulo = (TextView) view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);
        // Cargar el GIF con Glide
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Cargar la URL al GifImageView usando Glide
        Glide.with(this).load(gif).into(gifImageView);


        // These locals are captured by the info listener and hold the values present when the view
        // was built.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifSrc = gif;
        String videoSrc = video;

        ImageView imageViewEjercicio = (ImageView) view.findViewById(R.id.ejer15);
        imageViewEjercicio.setImageResource(R.drawable.ic_tool_8);
        // Establecer una altura fija
        int alturaPixels = 100;
        // The height of 100 is in raw pixels and is set on the existing layout params.
        ViewGroup.LayoutParams layoutParams = imageViewEjercicio.getLayoutParams();
        layoutParams.height = alturaPixels;

        LinearLayout linearInfo = (LinearLayout) view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer is paused while the detail screen is open and only Continuar restarts
                // it.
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
        // Throws NumberFormatException if timeSerie is not a decimal integer string.
        duration = Integer.parseInt(Dia16.timeSerie);
        ImageView imageViewContinuar = (ImageView) view.findViewById(R.id.continuar);
        imageViewContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a fresh timer from the saved time; the previous one has already cancelled
                // itself on seeing isPaused.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to 0 to 100: 60 seconds with 30000 ms left
                            // gives 30000 / 600 = 50.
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
                // Speech plays only while the "voz" preference is on, and it defaults to true.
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

                // Both flags are set so the live timer cancels on its next tick and cannot call
                // onCountdownFinish after the swap.
                isPaused = true;
                isCanceled = true;  // Bandera para cancelar el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    text += ejercicio;
                    ttsManager.initQueue(text);
                }
                // Back announces this exercise's name and loads P15.
                loadFragment(new P15());
            }
        });

        ImageView imageViewRight = (ImageView) view.findViewById(R.id.right);
        // Forward is hidden because this is the last exercise; nothing comes after it.
        imageViewRight.setVisibility(View.GONE);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar is drawn flipped and drains from the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // The TTS manager is created after the listeners are attached, which works because they
        // use it only on clicks after onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For timeSerie "30" this gives 30000 ms, and the label reads 29 after the first tick
        // because of integer division.
        long startTime = duration * 1000; // duración en milisegundos
        new CountDownTimer(startTime, 100) { // intervalo de 0.1 segundos
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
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
        // Only the GIF animation restarts here, not the timer.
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
        // Coming back does not clear this flag, so the timer waits for Continuar.
        isPaused = true; // Pausar el temporizador
    }


    /**
     * Runs when a timer reaches zero. It clears the bar, shows the end text, stops the GIF,
     * whistles if "pito" is on (default true), speaks the end text if "voz" is on, then loads
     * MFinal.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.end);
            ttsManager.initQueue(text);
        }
        loadFragment(new MFinal());
    }

    /**
     * Replaces the fragment in content_main with the given one; commit schedules the transaction
     * rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
