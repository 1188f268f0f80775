/*
 * Drives a countdown screen for exercise 11 taken from Dia15's static fields, with exercise 12's
 * name as the one announced next. Each timer polls the shared isPaused and isCanceled flags on
 * every tick and cancels itself when either is set. Before stopping, the timer stores the
 * remaining milliseconds in timeRemaining, and the continue button builds a new timer from that
 * value. Finishing the countdown, or pressing back or forward, replaces this fragment through
 * loadFragment. When the "voz" preference allows, the change is spoken.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p.P12;

public class M11 extends Fragment {
    String ejercicio,desc,gif,video,ejercicioNext;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Written by pause, info, navigation and onPause. Timers see it only on their next tick.
     */
    private boolean isPaused = false;
    /**
     * Set true only by the two navigation buttons and reset by continue; it makes leftover timers
     * cancel after the screen is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each unpaused tick. Continue starts from this value, and it
     * is 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Length of the exercise in seconds. It feeds both the starting timer and the progress
     * divisor.
     */
    private int duration;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads exercise 11's data and exercise 12's name once. Reassigning Dia15's fields later
        // leaves this view unchanged.
        ejercicio=Dia15.ejercicio11;desc=Dia15.desc11;gif=Dia15.gif11;video=Dia15.video11;ejercicioNext=Dia15.ejercicio12;
        String titu=ejercicio;String des=desc;String g=gif;String v=video;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);


        gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        ImageView ejercicioimg = (ImageView) view.findViewById(R.id.ejer11);
        ejercicioimg.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is a raw pixel value, not density-independent units.
        ejercicioimg.getLayoutParams().height = 100;
        // descripcion
        LinearLayout more = view.findViewById(R.id.info);
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen pauses the countdown by flag only; nothing restarts it on
                // return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true; // Detener el temporizador
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });
        // Parsed after the listeners exist but before any click can run them. A non-numeric
        // timeSerie throws NumberFormatException here.
        duration = Integer.parseInt(Dia15.timeSerie);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh timer is needed because the previous one cancelled itself. Both flags
                // are cleared first, or its own first tick would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled=false;
                // Reanudar el temporizador utilizando el último valor de tiempo restante
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto TextView y la ProgressBar con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 45 the divisor is 450, so 45000 ms gives 100, 22500
                            // gives 50, and anything under 450 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante actual
                            timeRemaining = millisUntilFinished;
                        }else{
                            // Stopping here leaves timeRemaining at the last unpaused tick's value
                            // for a later resume.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String manacho = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(manacho);
                }
                // The timer is not cancelled directly; it stops on its next tick when it sees the
                // flag.
                isPaused = true; // Detener el temporizador

            }
        });
        ImageView atras = view.findViewById(R.id.left);
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before replacing the fragment keeps a still-running timer
                // from updating views or finishing into P12.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String manacho = getResources().getString(R.string.pausa);
                    // Speaks the pausa string joined to this exercise's own name before going to
                    // P11.
                    ttsManager.initQueue(manacho+ejercicio);
                }
                loadFragment(new P11());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    String manacho = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(manacho+ejercicioNext);
                }
                loadFragment(new P12());
            }
        });
        // timer
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation mirrors the bar so it drains from the opposite side.
        progressBar.setRotation(180);
        textView=view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalDurationMillis = duration * 1000; // Convertir segundos a milisegundos

        // Starts only after textView, progressBar and ttsManager are set, because the ticks and
        // onCountdownFinish use them.
        new CountDownTimer(totalDurationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto TextView y la ProgressBar con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Porcentaje de tiempo restante
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante actual
                    timeRemaining = millisUntilFinished;
                }else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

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

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer stays stopped after the screen returns; onStart restarts only the animation.
        isPaused = true;
    }

    /**
     * Shared end step for both timers. It zeroes the bar, whistles if "pito" is on, speaks the
     * next name if "voz" is on (both default true), then shows P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String manacho = getResources().getString(R.string.pausa);
            ttsManager.initQueue(manacho+ejercicioNext);
        }

        loadFragment(new P12());
    }
    /**
     * Replaces the contents of R.id.content_main and commits. It needs the fragment attached,
     * since getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
