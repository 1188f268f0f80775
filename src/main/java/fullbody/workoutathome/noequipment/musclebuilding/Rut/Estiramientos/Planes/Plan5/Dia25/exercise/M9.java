/*
 * Drives one timed exercise step: the name and image come from Dia25's fields suffixed 09, the
 * countdown runs Dia25.timeSerie seconds, and on finishing it whistles, speaks the next name and
 * replaces itself with a new P10 in content_main. Timers never keep a reference to each other;
 * they coordinate through isPaused, isCanceled and timeRemaining. A tick cancels its timer when
 * either flag is set, otherwise it updates the label and bar and stores the time left. Continue
 * builds a fresh timer from that stored value. Speech and whistle are gated by the "voz" and
 * "pito" preferences, which count as on when missing.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.exercise;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia25.p.P9;

public class M9 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, back, next and onPause; takes effect when the running timer's next
     * tick checks it.
     */
    private boolean isPaused = false;
    /**
     * Raised with isPaused when navigating away; continue lowers both.
     */
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds from the latest unpaused tick; 0 before any tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds from Dia25.timeSerie, used for the first countdown and the progress divisor.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root =  inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // The name suffixed 10 is kept only to be spoken when moving forward.
        ejercicio = Dia25.ejercicio09;
        desc = Dia25.desc09;
        gif = Dia25.gif09;
        video = Dia25.video09;
        ejercicioNext=Dia25.ejercicio10;

        ((TextView) root.findViewById(R.id.titulo)).setText(ejercicio);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Frozen copies for the info listener.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView imageView = root.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.height = 100;

        ((LinearLayout) root.findViewById(R.id.info)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown while the detail activity is shown; it stays stopped until
                // continue is tapped.
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // NumberFormatException if timeSerie is not an integer string; "45" gives a 45000 ms
        // countdown.
        duration = Integer.parseInt(Dia25.timeSerie);
        ((ImageView) root.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts from the stored time left; clearing the flags first keeps the new timer's
                // first tick from cancelling it.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450: 45000 ms shows 100, 9000 ms
                            // shows 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Not updated while paused, so it keeps the last value before the
                            // pause.
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    final String entradaVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(entradaVoz);
                }


            }
        });

        ((ImageView) root.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    final String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only isPaused is set here; the timer cancels on it just as on isCanceled.
                isPaused = true;
            }
        });
        //--------------------anterior
        ((ImageView) root.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any running timer cancels itself on its next tick once these are set.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken name is this step's own, then a new P9 replaces this fragment.
                    final String entradaVoz = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(entradaVoz);
                }

                loadFragment(new P9());
            }
        });
        //---------------------siguiente
        ((ImageView) root.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the same text as onCountdownFinish before moving to a new P10.
                    final String entradaVoz = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(entradaVoz);
                }
                loadFragment(new P10());
            }
        });
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating 180 degrees mirrors the bar so the decreasing value empties from the far side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Inicialización del TTSManager
        ttsManager = new TTSManager();
        // Created after the listeners reference it; clicks cannot arrive until onCreateView has
        // returned.
        ttsManager.init(getContext());
        // Iniciar el contador
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // Runs the full duration * 1000 ms at once; label and bar are already assigned.
        timer.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the animation; the countdown remains stopped if onPause raised isPaused.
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
        // Going to the background stops the countdown; only continue restarts it.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer: clears the bar, optionally whistles and announces the
     * next name, then moves to a new P10.
     */
    private void onCountdownFinish() {
        // Reiniciar la barra de progreso
        progressBar.setProgress(0);
        // Reproducir el sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            final String entradaVoz = getResources().getString(R.string.pausa) + ejercicioNext;
            // Procesar la entrada de voz
            ttsManager.initQueue(entradaVoz);
        }
        loadFragment(new P10());
    }
    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so call this only while attached; replace drops this
        // fragment from content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
