/*
 * Shows the fifth exercise of the Dia23 routine as a timed screen. It reads the name, description,
 * GIF and video from static fields of Dia23, plays the GIF and runs a countdown of Dia23.timeSerie
 * seconds. Each tick updates the label, the progress bar and timeRemaining, but only while
 * isPaused and isCanceled are both false; otherwise the timer cancels itself. The continue button
 * starts a fresh timer from timeRemaining. When time runs out, or an arrow is pressed, the screen
 * may whistle and speak, then puts P5 or P6 into R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P6;

public class M5 extends Fragment {

    /**
     * Series length in seconds, parsed from Dia23.timeSerie. It also scales the progress value:
     * with 30 s, each 300 ms left counts as one step.
     */
    private int duration; // Duration in seconds
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Name of the following exercise, spoken before moving on to P6.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer and listener here. Pause, info, both arrows and onPause set it to
     * true, and only the continue button sets it back to false.
     */
    private boolean isPaused = false;

    /**
     * Set only by the two arrows, so a timer still ticking after the screen is left cancels
     * itself.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by a tick. It stays 0 until the first tick and is the start
     * value for the timer made by the continue button.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Copied once when the view is created, so later changes to Dia23 do not reach this
        // screen.
        ejercicio = Dia23.ejercicio05;
        desc = Dia23.desc05;
        gif = Dia23.gif05;
        video = Dia23.video05;
        ejercicioNext = Dia23.ejercicio06;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF into GifImageView
        Glide.with(this).load(gif).into(gifImageView);


            // Local copies captured by the info listener; they keep the values read from Dia23
            // above.
            String titulo = ejercicio;
            String descripcion = desc;
            String gift = gif;
            String videos = video;

        // Obtener el ImageView por su ID y cambiar la imagen programáticamente
        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height of the ejer5 image's layout params to 100 pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown. The countdown
                // resumes only through the continue button.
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

        // Used only by listeners and onCountdownFinish, which all run after onCreateView returns.
        // A missing "voz" or "pito" key counts as enabled.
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

                // Resumes from the last ticked value. For example, paused at 12,400 ms in a 30 s
                // series, the new timer runs 12.4 s, the label shows 12, and progress starts at
                // 12400 / 300 = 41.
                long continueTime = timeRemaining;

                // Uses the same tick logic as the first timer, so pause and the arrows stop this
                // one too.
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

                // ttsManager is assigned later in onCreateView, but before any click can reach
                // this line.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak); // habla
                }
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only raises the flag and stops the GIF. The timer cancels itself on its next tick,
        // and timeRemaining keeps the last shown value.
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
        // Goes back to P5. The spoken text joins R.string.pausa with the current exercise name,
        // not the previous one.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P5());
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView imageRight = view.findViewById(R.id.right);
        // Skips ahead to P6 and makes the same announcement the end of the countdown makes.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P6());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar is drawn mirrored while its value falls toward 0.
        progressBar.setRotation(180);
        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        //Start the Speaker
        ttsManager = new TTSManager();
        // Every speaking handler calls initQueue on this field.
        ttsManager.init(getContext());

        // Initialize CountDownTimer
        long serieMillis = Long.valueOf(duration * 1000); // Convert serie duration to milliseconds

        // Ticks every 100 ms. The label uses integer division, so 29,950 ms left shows 29.
        new CountDownTimer(serieMillis, 100) { // Uso de 100ms para actualizar más suavemente la barra de progreso
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso y actualiza la barra
                    int progress = (int) (millisUntilFinished / (duration*10)); // Progreso inverso al tiempo
                    // Progress is ms left / (duration*10): 30,000 / 300 = 100 at the start and
                    // 15,000 / 300 = 50 halfway.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante global
                    timeRemaining = millisUntilFinished;
                } else {
                    // The flags are read only here, so a pause takes effect on the next tick.
                    cancel(); // Cancelar el temporizador cuando se pausa o cancela
                }
            }


                public void onFinish() {
                    // Reached only when this timer runs out without being cancelled.
                    onCountdownFinish();
                }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. isPaused stays as onPause left it, so the countdown waits for the
        // continue button.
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
        // Halts the countdown through the tick check and keeps timeRemaining for a later resume.
        isPaused = true;
    }

    /**
     * Both the first timer and any resumed timer end here. This method empties the bar, whistles
     * if "pito" is on and announces the next exercise if "voz" is on. It then moves to P6.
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
        loadFragment(new P6());
    }

    /**
     * Replaces the fragment in R.id.content_main without adding the transaction to the back stack.
     * The fragment must still be attached, because the call goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);

        fragmentTransaction.commit();
    }
}
