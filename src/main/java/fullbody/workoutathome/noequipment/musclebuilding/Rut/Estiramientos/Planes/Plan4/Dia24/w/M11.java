/*
 * Drives the eleventh timed exercise of Dia24 with the same screen and controls as the other
 * steps, and flows on into P12. onCreateView loads the slot's name, GIF, description and video
 * from static Dia24 fields and starts a Dia24.timeSerie-second countdown. isPaused, isCanceled and
 * timeRemaining tie the timers, buttons and lifecycle together. Any flag set makes the running
 * timer cancel itself on its next tick, and continue starts a new one from the stored remainder.
 * The end of the countdown and the right arrow both announce ejercicio12 and swap in P12; the left
 * arrow announces the current exercise and returns to ExercisePause11Fragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.pause.ExercisePause11Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia24.p.P12;

/**
 * One instance per visit; each transition creates a fresh fragment, so state in these fields
 * starts over every time.
 */
public class M11 extends Fragment {
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Read on every tick; once either is true, the live timer cancels itself at its next 100 ms
     * tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time shown, in milliseconds; continue counts down from this value.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Seconds per exercise, parsed once. It also scales ticks into progress: 20 seconds gives a
     * divisor of 200.
     */
    private int duration;

    String desc;
    String gif;
    String ejercicio;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 11 data from Dia24, with slot 12's name kept for the closing announcement.
        ejercicio = Dia24.ejercicio11;
        desc = Dia24.desc11;
        gif = Dia24.gif11;
        video = Dia24.video11;
        ejercicioNext= Dia24.ejercicio12;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);


        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener, which needs effectively final locals.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v= video;


        ImageView plato = root.findViewById(R.id.ejer11);
        plato.setImageResource(R.drawable.ic_tool_8);
        // A raw pixel height, not scaled by density.
        plato.getLayoutParams().height = 100;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The details screen pauses the countdown; after returning, continue must be
                // pressed to go on.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);

                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, so the view is
        // never returned.
        duration = Integer.parseInt(Dia24.timeSerie); // Duración en segundos

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flags re-enables ticking for the new timer, which starts from
                // timeRemaining instead of the full length.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps milliseconds left to 0–100. For duration 20, 5000 ms left gives
                            // 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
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

                // The voz setting is read on each click, default true.
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    final String text2 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text2);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause only raises isPaused; the timer stops itself on its next tick, and
                // timeRemaining holds the frozen value.
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if(voz){
                    final String text3 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text3);
                }
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the switch, so this screen's timer cancels itself on
                // its next tick instead of running on.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    final String text5 = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text5);
                }
                // This goes back to ExercisePause11Fragment. The spoken text names the current
                // exercise, not the one
                // before.
                loadFragment(new ExercisePause11Fragment());
            }
        });


        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right arrow ends the exercise early with the same announcement and
                // destination as a finished countdown.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    final String text5 = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text5);
                }
                loadFragment(new P12());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // The half turn makes the falling value drain from the opposite end of the bar.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        // Ready before any click handler or onCountdownFinish can queue speech.
        ttsManager.init(getContext());

        // Timer para contar el tiempo inicial
        new CountDownTimer(duration * 1000, 100) {
            // This first timer covers the full duration * 1000 ms in 100 ms steps and writes to
            // textView and progressBar, which are bound above it.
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

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts when the screen returns, but the countdown waits for continue.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // The isPaused flag set below stays true until continue is pressed.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Pausar el temporizador cuando el fragmento se pone en pausa
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0); // Deja la barra de progreso en cero al finalizar
        // pito and voz default to true, so both cues sound unless switched off.
        boolean pito = sharedPref.getBoolean("pito", true);
        if(pito){
            SoundPool.playWhistle(getContext());
        }

        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            final String text5 = getResources().getString(R.string.pausa) +ejercicioNext ;
            ttsManager.initQueue(text5);
        }

        // Moves on to P12, which the right arrow also opens.
        loadFragment(new P12());
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this runs only while attached; replace puts the new
        // fragment in content_main in place of this one.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
