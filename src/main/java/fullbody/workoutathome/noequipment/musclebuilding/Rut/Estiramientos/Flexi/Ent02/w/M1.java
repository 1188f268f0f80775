/*
 * Drives one timed exercise screen: the first entry from FlexEnt02 is shown with its title and GIF
 * while a countdown of FlexEnt02.timeSerie seconds updates a seconds label and a progress bar.
 * Nothing outside a timer calls cancel on it. The handlers set the shared isPaused or isCanceled
 * flag, and the timer cancels itself on its next tick, leaving timeRemaining for continuar to
 * start a new timer from. When a countdown finishes or the right arrow is pressed, optional
 * whistle and voice cues play and content_main is replaced with P2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Exercise length in seconds, parsed from FlexEnt02.timeSerie.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick; either flag being true makes that timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last unpaused tick; 0 before any tick.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is read from FlexEnt02's static fields each time the view is built, so
        // this screen always shows entry 01 and announces entry 02 as next.
        ejercicio = FlexEnt02.ejercicio01;
        desc = FlexEnt02.desc01;
        gif = FlexEnt02.gif01;
        video = FlexEnt02.video01;
        ejercicioNext = FlexEnt02.ejercicio02;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Utilizar Glide para cargar el GIF en el GifImageView
        Glide.with(this)
                .load(gif)
                .into(gifImageView);
        // Copies captured by the info listener and sent as extras to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        ImageView ejeruno = view.findViewById(R.id.ejer1);
        ejeruno.setImageResource(R.drawable.ic_tool_8);
        ejeruno.getLayoutParams().height = 100;
        ejeruno.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown and the GIF before opening the detail screen; the timer is not
        // restarted on return.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String seriesString = FlexEnt02.timeSerie;

        // Throws NumberFormatException if timeSerie is not a decimal integer; a value of 0 would
        // make duration * 10 zero in the progress division.
        duration = Integer.parseInt(seriesString);
        // Configurar botones
        ImageView bcontinuar = view.findViewById(R.id.continuar);
        bcontinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Reanuda el contador desde el tiempo restante
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage: duration 20 gives a divisor of 200,
                            // so 20000 ms is 100 and 5000 ms is 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancela el contador si eso de arriba está pausado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();
                // Speech plays unless the voz preference is false.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView bpausa = view.findViewById(R.id.pausa);
        bpausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pausa);
                }
                // The flag alone stops the countdown; the running timer cancels at its next tick
                // and timeRemaining keeps the resume point.
                isPaused = true;
            }
        });

        // El primer ejercicio no tiene anterior: la flecha izquierda solo pausa
        ImageView bleft = view.findViewById(R.id.left);
        bleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(pausa);
                }
                isPaused = true;
            }
        });

        ImageView bright = view.findViewById(R.id.right);
        bright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel at its next tick, since this fragment
                // is about to be replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);

                    // The pausa string and the next exercise's name are joined with no separator.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar empty from the other end as progress falls.
        progressBar.setRotation(180);  // Ajusta el ángulo según tus preferencias
        textView = view.findViewById(R.id.timer);
        // Initialised before the first timer starts, since onCountdownFinish uses it when time
        // runs out.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a duration of 20 gives 20000 ms.
        int durationInMillis = duration * 1000;
        // Configurar el contador
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown waits for continuar.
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
        // Stops the countdown at its next tick whenever the fragment is paused.
        isPaused = true;
    }

    /**
     * Called from a timer's onFinish: it empties the bar, whistles if pito is not false, announces
     * the next exercise if voz is not false, then moves to P2.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);

            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P2());


    }

    /**
     * Replaces the fragment in content_main through the activity's support FragmentManager; it
     * needs the fragment attached so that getActivity() is non-null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
