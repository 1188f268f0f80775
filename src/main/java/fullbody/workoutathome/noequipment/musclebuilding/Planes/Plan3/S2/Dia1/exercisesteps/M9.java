/*
 * Runs the ninth exercise's timed step: name, description, GIF and video come from Dia01ActTime's
 * static fields, and a countdown of timeSerie seconds drives a text view and a progress bar. The
 * buttons and onPause talk to the timers only through the isPaused and isCanceled flags, which
 * every CountDownTimer checks on each 100 ms tick before updating views or cancelling itself.
 * timeRemaining carries the last ticked value so that continue can start a new timer where the old
 * one stopped. The left arrow loads P9, while the right arrow and the end of the countdown both
 * load P10 in R.id.content_main, each optionally announced by speech and, at the end, a whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Seconds per set from Dia01ActTime.timeSerie; it is both the first timer's length and the
     * divisor for the progress percentage.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private boolean isPaused = false; // variable para controlar si el contador está en pausa o no
    private boolean isCanceled = false; // variable para controlar si el contador ha sido cancelado
    /**
     * Updated only by ticks that ran unpaused; continue restarts from it, and it stays 0 until the
     * first tick.
     */
    private long timeRemaining = 0; // variable para almacenar el tiempo restante
    String ejercicio, ejercicioNext, desc, gif, video;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Taken from the static fields each time the view is created; ejercicioNext feeds the
        // spoken cue when leaving forward.
        ejercicio = Dia01ActTime.ejercicio09;
        desc = Dia01ActTime.desc09;
        gif = Dia01ActTime.gif09;
        video = Dia01ActTime.video09;
        ejercicioNext = Dia01ActTime.ejercicio10;

        //Titulo
        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Variables to hold data for DetailActCls
        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView imageView = rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);

        // Ajustar la altura del ImageView (en píxeles)
        int height = 100;
        // A height of 100 physical pixels, set on the view's own params object before it is first
        // laid out.
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = height;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and, through isPaused, the countdown;
                // nothing restarts it on return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un Intent para abrir DetailActCls.class
                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Agregar los extras
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Iniciar la actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timeSerie is not a plain decimal integer; a value of 0
        // would make every tick divide by zero.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // A new timer is built from the saved remainder on each press, not from the full
                // set.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 14500 ms left shows "14".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still left: duration 20 gives a divisor of 200,
                            // so 20000 ms gives 100, 10000 ms gives 50 and 150 ms gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                        } else {
                            // A set flag makes the timer stop itself here; nothing else holds a
                            // reference to it to cancel it.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el CountDownTimer
                countDownTimer.start();

                // Leer texto
                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(frase);
                }
            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String frase = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(frase);
                }

                // The running timer sees this flag and cancels on its next tick, so the stop lags
                // by up to one interval.
                isPaused = true;
            }
        });

        ImageView back = rootView.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flags are raised before the swap so the old timer stops itself rather than
                // touching views of the replaced fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String frase1 = getResources().getString(R.string.pausa);
                    String frase2 = ejercicio;
                    // The pausa string is joined directly to this exercise's name for a single
                    // spoken phrase.
                    ttsManager.initQueue(frase1 + frase2);
                }

                    loadFragment(new P9());


            }
        });

        ImageView next = rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String frase1 = getResources().getString(R.string.pausa);
                    String frase2 = ejercicioNext;
                    ttsManager.initQueue(frase1 + frase2);
                }

                loadFragment(new P10());
            }
        });

        // Inicializar la barra de progreso y el contador
        progressBar = rootView.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the bar shrinks from the other end as the percentage drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Inicializar el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Configurar el contador
        long millisInFuture = duration * 1000;
        long countDownInterval = 100;

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Iniciar el CountDownTimer
        countDownTimer.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause waits for the continue button.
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
        gifImageView.stopAnimation(); // detener la animación cuando la vista se oculta
        // Covers any loss of foreground, including opening the detail activity, by halting the
        // countdown on its next tick.
        isPaused = true; // establecer la variable "isPaused" en verdadero
    }


    private void onCountdownFinish() {
        // Clears the bar that the last tick may leave above 0. It then optionally whistles
        // ("pito") and speaks the next exercise ("voz"), both on by default, and moves to P10.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String frase1 = getResources().getString(R.string.pausa);
            String frase2 = ejercicioNext;
            ttsManager.initQueue(frase1 + frase2);
        }

        loadFragment(new P10());

    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so the fragment has to be attached; the given fragment
        // replaces this one in R.id.content_main.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
