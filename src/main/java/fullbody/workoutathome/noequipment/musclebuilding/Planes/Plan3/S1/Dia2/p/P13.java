/*
 * Runs the timed rest before exercise 13 of this day's routine, mirroring the previous step's
 * screen one position later. The exercise fields come from static values in Dia02ActTime. A
 * countdown started at view creation drives a seconds label and a 0–100 progress bar. The click
 * handlers and both timers coordinate through the shared isPaused and isCanceled flags, which each
 * tick checks before updating or cancelling itself. Finishing or skipping forward replaces the
 * screen with M13; the left button returns to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia2.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P13 extends Fragment {
    /**
     * Loaded from Dia02ActTime at view creation. ejercicio0Name is the previous exercise
     * (ejercicio12), announced only when moving back; the other four describe exercise 13.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    /**
     * Rest length in seconds, reused as the divisor that turns remaining milliseconds into
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal: the pause, info, left and right handlers and onPause set it, and only
     * continuar clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Variable para detectar cancelación
    /**
     * Remaining milliseconds recorded on the last active tick. It is the start value for the timer
     * continuar creates and is 0 before any tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Snapshot of the static values at creation; later writes to Dia02ActTime do not update
        // this screen.
        ejercicio0Name = Dia02ActTime.ejercicio12;
        ejercicioName = Dia02ActTime.ejercicio13;
        ejercicioDesc = Dia02ActTime.desc13;
        ejercicioGif = Dia02ActTime.gif13;
        ejercicioVideo = Dia02ActTime.video13;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights the ejer13 indicator with the tinted exercise icon; the height of 100 is in
        // pixels, not density-independent units.
        ImageView ejer = v.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100; // Establecer la altura en píxeles

        // Final locals captured by the info listener, fixed at their creation-time values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown while DetailActCls is shown; returning does not resume it
                // automatically.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v2);
                startActivity(intent);
            }
        });

        TextView textPausa = v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException and view creation
        // fails.
        duration = Integer.parseInt(Dia02ActTime.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the bar's fill direction.
        progressBar.setRotation(180);

        textView = v.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Iniciar el temporizador de pausa
        long timePause = duration * 1000;

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not cancelled here directly; it sees isPaused on its next tick,
                // within 100 ms, and cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicioName);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled keeps the still-running timer's onFinish from replacing M12
                // with M13 after navigating back.
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String e0name = ejercicio0Name;
                    ttsManager.initQueue(e0name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves to M13 early, announcing exercise 13 like a normal finish but without the
                // whistle.
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicioName);
                }

                // Both flags are cleared before the new timer starts, so its very first tick is
                // allowed to update the views.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Quitar la marca de cancelación

                // Continues from the saved value; with 8300 ms remaining the new timer runs 8300
                // ms and the label shows 8.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Calcula el tiempo restante en segundos y actualiza el TextView
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso actual y actualiza el ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualiza el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Si se pausa o se cancela, detén el temporizador
                            cancel();
                        }
                    }

                    // Ends by loading M13 only; there is no whistle, no announcement and no reset
                    // of the bar as in the first timer.
                    @Override
                    public void onFinish() {
                        // Esto se ejecuta cuando el temporizador llega a 0
                        loadFragment(new M13());
                    }
                };

                countDownTimer.start();
            }
        });



        // Uses timePause, duration * 1000 evaluated as int; a 45 s rest gives 45000 ms with ticks
        // every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timePause, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once either flag is set, the next tick calls cancel() instead of updating the
                // views, so timeRemaining keeps the last active value.
                if (!isPaused && !isCanceled) { // Verificar si no se cancela el temporizador
                    // Calcula el tiempo restante en segundos y actualiza el TextView
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calcula el progreso actual y actualiza el ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Si se pausa o se cancela, detén el temporizador
                    cancel();
                }
            }

            // The "pito" and "voz" preferences default to true when absent, so the whistle and
            // voice run unless switched off.
            @Override
            public void onFinish() {
                //reproducir silbato
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //en voz alta
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioName = P13.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Esto se ejecuta cuando el temporizador llega a 0
                progressBar.setProgress(0);
                // The bar is cleared first so it reads empty until the transaction replaces the
                // screen.
                loadFragment(new M13());
            }
        };

        // The countdown begins during onCreateView, before the fragment is shown.
        countDownTimer.start();


        return v;
    }

    /**
     * onStart resumes the animation only; the countdown waits for continuar.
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
     * Flags the timer to stop on its next tick whenever the fragment loses the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF al pausar
        isPaused = true; // Establece la variable isPaused a true al pausar
    }

    /**
     * Replaces the fragment in the activity's content_main container; the asynchronous commit()
     * means the swap happens after this call returns.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
