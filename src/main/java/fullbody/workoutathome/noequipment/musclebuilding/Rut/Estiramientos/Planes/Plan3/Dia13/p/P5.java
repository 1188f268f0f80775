/*
 * Runs the rest countdown for the exercise whose data sit in Dia13's ejercicio05, desc05, gif05
 * and video05 fields, and moves on to M5 when it ends. The view, button listeners and first timer
 * are all set up in onCreateView. Timers never stop one another directly: the listeners and
 * onPause raise isPaused or isCanceled, each tick checks those flags and cancels its own timer,
 * and timeRemaining carries the count left over to the timer that the play button creates.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M5;

public class P5 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * A fresh instance is built on every view creation, and it only speaks when the "voz"
     * preference allows.
     */
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    /**
     * Raised only by the two navigation buttons and lowered by play; a tick treats it the same way
     * as isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick and read when play starts the resumed timer; if play is
     * pressed before any tick, the resumed timer starts from 0.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name, used only in the voice prompt of the left button.
        ejercicio0Name = Dia13.ejercicio04;

        ejercicioName = Dia13.ejercicio05;
        ejercicioDesc = Dia13.desc05;
        ejercicioGif = Dia13.gif05;
        ejercicioVideo = Dia13.video05;

        // Encuentra tu TextView en el layout
        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        { // Cambiar icono e imagen
            ImageView ejer = view.findViewById(R.id.ejer5);
            ejer.setImageResource(R.drawable.ic_ejercicios); // establecer el ícono
            ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
            // Layout height in pixels; with the red tint it highlights the ejer5 indicator.
            ejer.getLayoutParams().height = 100;

            // Captured by the info listener so it sends the values read when the view was created.
            String finalTitulo = ejercicioName;
            String finalDesc = ejercicioDesc;
            String finalGif = ejercicioGif;
            String finalVideo = ejercicioVideo;

            LinearLayout linearLayout = view.findViewById(R.id.info);
            linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    gifImageView.stopAnimation(); // pausar animación de gif
                    // The countdown and GIF stay stopped after the detail activity closes until
                    // play is pressed.
                    isPaused = true; // pausar timer personalizado

                    Intent intent = new Intent(getContext(), DetailActCls.class);
                    intent.putExtra("titulo", finalTitulo);
                    intent.putExtra("desc", finalDesc);
                    intent.putExtra("gif", finalGif);
                    intent.putExtra("video", finalVideo);

                    startActivity(intent);
                }
            });

        }

        {
            TextView pausa = view.findViewById(R.id.textPausa);
            pausa.setText(R.string.preparate);

        }

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds; a non-numeric Dia13.timePause makes parseInt throw NumberFormatException
        // here.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so that it empties from the other side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A duration of 15 becomes 15000 ms here.
        long totalDuration = duration * 1000; // convert to milliseconds


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseText);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el CountDownTimer
                // Both flags are set so the running timer cancels on its next tick instead of
                // finishing and loading M5 over the screen chosen here.
                isCanceled = true; // Cancela el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Going back replaces this screen with a new M4.
                loadFragment(new M4());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausa el CountDownTimer
                isCanceled = true; // Cancela el CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M5());
            }
        });

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String pauseText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pauseText);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanuda el temporizador en la posición donde se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to a percentage: with duration 15, 15000 ms
                            // gives 15000 / 150 = 100 and 7500 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M5());
                    }
                }.start();
            }
        });

        // The initial timer covers the full rest length; after it cancels itself, only timers
        // created by the play button continue the count.
        new CountDownTimer(totalDuration, 100) {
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
                // An unset "pito" or "voz" preference counts as true.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Sets the bar to zero, since the final tick can leave a small value on it.
                progressBar.setProgress(0);
                loadFragment(new M5());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the animation restarts here; the countdown remains paused until play is pressed.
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
        // This flag pauses the timer on its next tick and nothing in onStart lowers it.
        isPaused = true; // Pausa el CountDownTimer
    }

    /**
     * Replaces whatever occupies content_main in the hosting activity with the given fragment;
     * both timers' finish steps and the navigation buttons go through it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
