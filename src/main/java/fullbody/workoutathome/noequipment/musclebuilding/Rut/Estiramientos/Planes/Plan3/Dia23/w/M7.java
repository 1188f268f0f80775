/*
 * Shows the seventh exercise of the Dia23 routine as a timed screen. It takes the name,
 * description, GIF and video from static fields of Dia23, runs the GIF and counts down
 * Dia23.timeSerie seconds. Ticks refresh the label, the bar and timeRemaining only while isPaused
 * and isCanceled are false; a tick that finds either flag set cancels its timer. The continue
 * button creates a new timer from timeRemaining. Ending the series or pressing an arrow can
 * trigger a whistle and speech, then places P7 or P8 in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P8;

public class M7 extends Fragment {

    /**
     * Series length in seconds, parsed from Dia23.timeSerie. It also sets the progress scale: with
     * 45 s, each step is 450 ms.
     */
    private int duration; // Duration in seconds
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Name of exercise eight, announced before P8 appears.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared pause flag. It is set by pause, info, the arrows and onPause, and is cleared only by
     * the continue button.
     */
    private boolean isPaused = false;

    /**
     * Set only by the arrows, so a timer still running after leaving the screen stops on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Most recent millisUntilFinished from a tick. It starts at 0 and is where the continue
     * button's timer begins.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from Dia23 once at view creation; later changes are not picked up.
        ejercicio = Dia23.ejercicio07;
        desc = Dia23.desc07;
        gif = Dia23.gif07;
        video = Dia23.video07;
        ejercicioNext = Dia23.ejercicio08;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF into GifImageView
        Glide.with(this).load(gif).into(gifImageView);


            // Captured by the info listener, holding the values loaded from Dia23 above.
            String titulo = ejercicio;
            String descripcion = desc;
            String gift = gif;
            String videos = video;

        // Obtener el ImageView por su ID y cambiar la imagen programáticamente
        ImageView imageView = view.findViewById(R.id.ejer7);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height of the ejer7 image's layout params to 100 pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening details pauses the countdown and stops the GIF until the continue button
                // is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titulo); // Pasar el titulo al Intent
                intent.putExtra("desc", descripcion); // Pasar el descrip al Intent
                intent.putExtra("gif", gift); // Pasar el gif al Intent
                intent.putExtra("video", videos); // Pasar el mp4 al Intent

                startActivity(intent);

            }
        });

        // Only listeners and onCountdownFinish use it, and they all run after onCreateView.
        // Missing "voz" or "pito" keys default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Get duration from Dia23
        duration = Integer.parseInt(Dia23.timeSerie);


// Agrega un OnClickListener al ImageView
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last tick. For example, 30,600 ms left in a 45 s series gives
                // a label of 30 and progress of 30600 / 450 = 68.
                long continueTime = timeRemaining;

                // Shares the first timer's flag test, so pause and the arrows stop it as well.
                new CountDownTimer(continueTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();

                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // ttsManager is created later in onCreateView, before any click can happen.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak); // habla
                }
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops the GIF and sets the flag. The timer cancels on its next tick, and timeRemaining
        // keeps the last shown value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                isPaused = true;
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView imageLeft = view.findViewById(R.id.left);
        // Back to P7. The spoken text joins R.string.pausa with this exercise's name.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P7());
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView imageRight = view.findViewById(R.id.right);
        // Forward to P8, announcing the next exercise as the end of the countdown does.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P8());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turned by 180 degrees, so the bar is drawn mirrored while its value falls.
        progressBar.setRotation(180);
        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        //Start the Speaker
        ttsManager = new TTSManager();
        // Sets up the speaker that each handler uses through initQueue.
        ttsManager.init(getContext());

        // Initialize CountDownTimer
        long serieMillis = Long.valueOf(duration * 1000); // Convert serie duration to milliseconds

        // Ticks every 100 ms. The label truncates, so 44,950 ms shows 44.
        new CountDownTimer(serieMillis, 100) { // Uso de 100ms para actualizar más suavemente la barra de progreso
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso y actualiza la barra
                    int progress = (int) (millisUntilFinished / (duration*10)); // Progreso inverso al tiempo
                    // Progress is ms left / (duration*10): 45,000 / 450 = 100 at the start and
                    // 22,500 / 450 = 50 at the midpoint.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante global
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags are checked only here, so a pause or an arrow stops the timer on
                    // the next tick.
                    cancel(); // Cancelar el temporizador cuando se pausa o cancela
                }
            }


                public void onFinish() {
                    // Called only when the timer ends without being cancelled.
                    onCountdownFinish();
                }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF but not the countdown, since isPaused stays set from onPause.
        gifImageView.startAnimation(); // Reanudar la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animación del GIF
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Pause GIF animation when the Fragment is paused
        // Stops counting through the tick check and keeps timeRemaining for the continue button.
        isPaused = true;
    }

    /**
     * End of a series for the first or any resumed timer. It clears the bar, whistles when "pito"
     * is on, speaks the next exercise name when "voz" is on, and then loads P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);


        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P8());
    }

    /**
     * Puts the given fragment in R.id.content_main without adding the transaction to the back
     * stack. The fragment has to be attached, because this goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);

        fragmentTransaction.commit();
    }
}
