package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia5.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed exercise screen for the sixth exercise of this day: counts down from the series time,
 * shows the exercise GIF and moves to the rest fragment P7 when time runs out.
 */
public class M6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;


    private int duration;

    private GifImageView gifImageView;
    /**
     * Checked on every tick; once true, the running timer cancels itself and the continue button
     * starts a new one.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving for another fragment. The continue button clears it together with isPaused.
     */
    private boolean isCanceled = false;



    /**
     * Updated on each active tick, so continuing picks up from the last shown value and not from
     * the full duration.
     */
    private long timeRemaining = 0; // Variable para almacenar el tiempo restante del temporizador


    private SharedPreferences sharedPref;

    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The exercise data is read from static fields on Dia05ActTime. The sixth entry is shown
        // here, and the seventh is named when moving on.
        ejercicio =Dia05ActTime.ejercicio06;
        desc =Dia05ActTime.desc06;
        gif =Dia05ActTime.gif06;
        video =Dia05ActTime.video06;

        ejercicioNext= Dia05ActTime.ejercicio07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(gif).into(gifImageView); // Carga el archivo GIF en el ImageView utilizando Glide




        String title = ejercicio;
        String description = desc;
        String gifUrl = gif;
        String videoUrl = video;
        // Marks this exercise's slot (ejer6) in the day's progress row.
        ImageView tool_v = view.findViewById(R.id.ejer6);
        int endImage = R.drawable.ic_tool_8;
        tool_v.setImageResource(endImage);
        tool_v.getLayoutParams().height = 100;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detiene la animacion del GIF
                gifImageView.stopAnimation();

                // Actualiza el estado isPaused
                isPaused = true;
                // The countdown stays paused while the detail screen is open. Only the continue
                // button resumes it.
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                startActivity(intent);
            }
        });




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Series length in seconds. A non-numeric timeSerie throws NumberFormatException and the
        // screen is never built.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        // Agregar un listener al ImageView para manejar los clics
        ImageView imageView = view.findViewById(R.id.continuar);
        // Each press starts a new timer from timeRemaining. The old timer has already stopped
        // itself through the pause flag.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation(); // Reanudar la animacion del GIF

                // Reanudar el temporizador
                isPaused = false; // Marcar el temporizador como no pausado
                isCanceled = false; // Marcar el temporizador como no cancelado

                long remainingTime = timeRemaining;
                // Iniciar el temporizador con el tiempo restante
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long seconds = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(seconds));
                            // Gives a percentage of the full duration. With duration 30, 30000 ms
                            // / 300 = 100 at the start and 15000 ms / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Almacenar el tiempo restante
                        } else {
                            // The timer cannot be paused, so it stops for good here, and
                            // continuing means creating a new one.
                            cancel(); // Cancelar el temporizador si se ha marcado como cancelado
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Voice prompts default to on when the "voz" preference has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Agregar un listener al ImageView para manejar los clics
        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation(); // Detener la animacion del GIF

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(weiter);
                }


                // Marcar el temporizador como pausado
                isPaused = true;

            }
        });

        // Goes back to P6, the rest screen before this exercise, and announces the current
        // exercise again.
        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador, cargar el nuevo fragmento y cancelar el temporizador
                isPaused = true; // Marcar el temporizador como pausado
                // Both flags are set so that the timer still running stops on its next tick and
                // does not call onCountdownFinish after the fragment is replaced.
                isCanceled = true; // Marcar el temporizador como cancelado

                // Cargar el nuevo fragmento

                if (sharedPref.getBoolean("voz", true)) {
                    String uebung = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(uebung+ejercicio);
                }

                Fragment newFragment = new P6();
                loadFragment(newFragment);
            }
        });

        // Skips ahead to P7 and announces the next exercise, as when the time runs out.
        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausar el temporizador, cargar el nuevo fragmento y cancelar el temporizador
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true; // Marcar el temporizador como cancelado

                // Cargar el nuevo fragmento

                if (sharedPref.getBoolean("voz", true)) {
                    String uebung = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(uebung+ejercicioNext);
                }

                Fragment newFragment = new P7();
                loadFragment(newFragment);
            }
        });

        // These fields are assigned after the listeners above, which is fine because clicks and
        // ticks only reach them once onCreateView has returned.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it shrinks from the opposite end as the
        // percentage falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // duration * 1000 is int arithmetic, so the value is in milliseconds, for example 30 s
        // gives 30000.
        new CountDownTimer(duration * 1000, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long seconds = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(seconds));
                    int progress = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Store the remaining time
                } else {
                    cancel(); // Cancel the timer if it is marked as canceled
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

    /**
     * Leaving the screen pauses the countdown. Coming back only restarts the GIF, and the timer
     * waits for the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Runs when a timer reaches zero: it plays the whistle (preference "pito", default on),
     * announces the next exercise and opens P7.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String uebung = getResources().getString(R.string.pausa);
            ttsManager.initQueue(uebung+ejercicioNext);
        }
        Fragment newFragment = new P7();
        loadFragment(newFragment);

    }

    /**
     * Replaces whatever fragment is in content_main. It is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content_main container with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }



}
