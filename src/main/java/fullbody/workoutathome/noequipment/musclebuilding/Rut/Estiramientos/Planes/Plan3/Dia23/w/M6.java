/*
 * Shows the sixth exercise of the Dia23 routine as a timed screen. It loads the name, description,
 * GIF and video from static fields of Dia23, animates the GIF and counts down Dia23.timeSerie
 * seconds. A tick updates the label, the bar and timeRemaining only while neither isPaused nor
 * isCanceled is set; otherwise it cancels its timer. The continue button restarts counting from
 * timeRemaining with a new timer. On finish, or on an arrow, the screen may whistle and speak,
 * then shows P6 or P7 in R.id.content_main.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia23.p.P7;

public class M6 extends Fragment {

    /**
     * Series length in seconds, parsed from Dia23.timeSerie. It is also the divisor scale for
     * progress: with 20 s, one step equals 200 ms.
     */
    private int duration; // Duration in seconds
    private ProgressBar progressBar;
    private TextView textView;

    private SharedPreferences sharedPref;
    /**
     * Name of exercise seven, spoken before P7 is shown.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Read by every tick. Pause, info, the arrows and onPause set it, and only the continue button
     * clears it.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the arrow buttons, so a timer left running after navigation stops on its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Latest millisUntilFinished from a tick. It is 0 before the first tick and seeds the continue
     * button's timer.
     */
    private long timeRemaining = 0;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are copied once per view creation, so later changes to Dia23 are not seen here.
        ejercicio = Dia23.ejercicio06;
        desc = Dia23.desc06;
        gif = Dia23.gif06;
        video = Dia23.video06;
        ejercicioNext = Dia23.ejercicio07;
        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        // Initialize GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        // Load GIF into GifImageView
        Glide.with(this).load(gif).into(gifImageView);


            // Locals captured by the info listener, holding what was read from Dia23 above.
            String titulo = ejercicio;
            String descripcion = desc;
            String gift = gif;
            String videos = video;

        // Obtener el ImageView por su ID y cambiar la imagen programáticamente
        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Sets the height of the ejer6 image's layout params to 100 pixels.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the countdown paused and the GIF stopped. Only
                // the continue button resumes them.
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

        // Read only from listeners and onCountdownFinish, after this method has returned. Absent
        // "voz" or "pito" keys count as true.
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

                // Restarts from the last tick. For example, with 8,300 ms left in a 20 s series,
                // the new timer shows 8 and starts progress at 8300 / 200 = 41.
                long continueTime = timeRemaining;

                // Same flag checks as the first timer, so pause and the arrows also stop this one.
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

                // ttsManager is set further down in onCreateView, which finishes before any click
                // can run.
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak); // habla
                }
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView pausa = view.findViewById(R.id.pausa);
        // Only raises the flag and stops the GIF. The timer cancels itself on its next tick,
        // leaving timeRemaining at the last displayed value.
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
        // Returns to P6. The announcement appends the current exercise name to R.string.pausa.
        imageLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P6());
            }
        });

// Agrega un OnClickListener al ImageView
        ImageView imageRight = view.findViewById(R.id.right);
        // Jumps to P7 with the same spoken text as the natural end of the series.
        imageRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Cancela el temporizador
                if (sharedPref.getBoolean("voz", true)) {
                    String toSpeak = getResources().getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P7());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated by 180 degrees, so the bar appears mirrored as its value drops.
        progressBar.setRotation(180);
        // Initialize TextView
        textView = view.findViewById(R.id.timer);

        //Start the Speaker
        ttsManager = new TTSManager();
        // Initializes the speaker that every handler uses through initQueue.
        ttsManager.init(getContext());

        // Initialize CountDownTimer
        long serieMillis = Long.valueOf(duration * 1000); // Convert serie duration to milliseconds

        // Ticks every 100 ms. Integer division in the label turns 19,900 ms into 19.
        new CountDownTimer(serieMillis, 100) { // Uso de 100ms para actualizar más suavemente la barra de progreso
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Actualiza el TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso y actualiza la barra
                    int progress = (int) (millisUntilFinished / (duration*10)); // Progreso inverso al tiempo
                    // Progress is ms left / (duration*10): 20,000 / 200 = 100 at the start and
                    // 5,000 / 200 = 25 near the end.
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante global
                    timeRemaining = millisUntilFinished;
                } else {
                    // Flags are only checked here, so stopping happens on the next tick rather
                    // than at once.
                    cancel(); // Cancelar el temporizador cuando se pausa o cancela
                }
            }


                public void onFinish() {
                    // Runs only when this timer reaches zero without being cancelled.
                    onCountdownFinish();
                }
        }.start();


        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Resumes the GIF only. isPaused keeps its value from onPause, so counting resumes only
        // through the continue button.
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
        // The countdown halts through the tick check, and timeRemaining is kept for resuming.
        isPaused = true;
    }

    /**
     * Common end of a series for the first and any resumed timer. It zeroes the bar, whistles when
     * "pito" is on, speaks the next exercise when "voz" is on, and loads P7.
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
        loadFragment(new P7());
    }

    /**
     * Swaps the fragment in R.id.content_main without adding the transaction to the back stack.
     * This needs an attached fragment, because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction =  getActivity().getSupportFragmentManager().beginTransaction();

        fragmentTransaction.replace(R.id.content_main,fragment);

        fragmentTransaction.commit();
    }
}
