/*
 * Runs a rest countdown of Dia09.timePause seconds while previewing exercise 08 of Dia09 (its
 * title, gif and a detail screen), then replaces the main content with M8. onCreateView builds the
 * view, wires every button and starts the first countdown. The listeners and lifecycle callbacks
 * never hold a timer; they only set the shared isPaused and isCanceled flags, and each running
 * timer checks them on every tick and cancels itself. timeRemaining carries the last live
 * remaining time over to the timer that the continue button starts. The left and right buttons
 * jump to M7 or M8, speaking a name first when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia09.w.M8;

public class P8 extends Fragment {

    /**
     * ejercicio0Name holds the name spoken when stepping back (Dia09.ejercicio07). The other four
     * describe the exercise shown on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every timer's onTick reads both flags, so setting either one stops the running countdown at
     * its next tick, within about 100 ms.
     */
    private boolean isPaused=false; // flag to indicate if the timer is paused
    private boolean isCanceled=false; // flag to indicate if the timer is canceled
    /**
     * Written on each live tick and read by continue. If continue is tapped before any tick has
     * run, the resumed timer starts from 0.
     */
    private long timeRemaining=0; // store the remaining time

    private ProgressBar progressBar;
    private TextView     textView;
    /**
     * Rest length in seconds, parsed from Dia09.timePause. It sets both the total milliseconds and
     * the progress scale.
     */
    private int duration;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia09.ejercicio07;
        ejercicioName = Dia09.ejercicio08;
        ejercicioDesc = Dia09.desc08;
        ejercicioGif = Dia09.gif08;
        ejercicioVideo = Dia09.video08;

        // Final copies so the anonymous info listener can capture them.
        final String nombre = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView imageJerImageView = view.findViewById(R.id.ejer8);
        imageJerImageView.setImageResource(R.drawable.ic_ejercicios);
        imageJerImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Sets the height as a pixel value in the layout params; it applies on the next layout
        // pass.
        imageJerImageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen pauses the countdown. onPause also sets isPaused, so
                // on return the timer stays stopped until continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", nombre);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());


        String t = Dia09.timePause;
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, and
        // the view is then never returned.
        duration = Integer.parseInt(t);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Total in milliseconds, for example 30 seconds gives 30000. The product is computed as an
        // int before it widens to long.
        long timer = duration * 1000;

        ImageView imPause =  (ImageView) view.findViewById(R.id.pausa);
        imPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stays on this screen. The running timer cancels itself on its next tick,
                // leaving timeRemaining at the last live value for continue.
                gifImageView.stopAnimation();
                isPaused = true; // set the flag to true
                if(sharedPref.getBoolean("voz",true)) {
                    String p = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(p);
                }
            }
        });

        ImageView imLeft = (ImageView) view.findViewById(R.id.left);
        imLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels itself instead of later reaching
                // onFinish and loading M8 over M7. The spoken name is the previous exercise's.
                isPaused = true; // set the flag to true
                isCanceled = true; // set the flag to true
                if(sharedPref.getBoolean("voz",true)) {
                    String q = ejercicio0Name;
                    ttsManager.initQueue(q);
                }
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        ImageView imRight = (ImageView) view.findViewById(R.id.right);
        imRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest and loads M8 at once. The running timer is stopped first, for the
                // same reason as the left button.
                isPaused = true; // set the flag to true
                isCanceled = true; // set the flag to true
                if(sharedPref.getBoolean("voz",true)) {
                    String q = ejercicioName;
                    ttsManager.initQueue(q);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });


        ImageView imContinuar = (ImageView) view.findViewById(R.id.continuar);
        imContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String x = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(x);
                }

                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it. The earlier timer has already cancelled itself on a tick after
                // the pause.
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining; // resume the countdown from the remaining time

                // Unlike the first timer, this resumed timer's onFinish plays no whistle and
                // speaks no name before loading M8.
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) { // check if the timer is paused or canceled
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent of time left: with duration 30, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int i = (int)(millisUntilFinished / (duration * 10)); // calculate the progress percentage
                            progressBar.setProgress(i); // set the progress to the progress bar
                            timeRemaining = millisUntilFinished; // store the remaining time
                        }
                    }
                    public void onFinish() {
                        Fragment fragment = new M8();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });


        // The first countdown starts as soon as the view is built, with a 100 ms step. Its ticks
        // refresh the seconds label, the bar and timeRemaining.
        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) { // check if the timer is paused or canceled
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int i = (int)(millisUntilFinished / (duration * 10)); // calculate the progress percentage
                    progressBar.setProgress(i); // set the progress to the progress bar
                    timeRemaining = millisUntilFinished;
                }
            }
            public void onFinish() {
                // "pito" and "voz" both default to true when unset, so the whistle and the voice
                // are on until turned off.
                if(sharedPref.getBoolean("pito",true) ) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String x = ejercicioName;
                    ttsManager.initQueue(x);
                }

                // Empties the bar before the fragment is swapped out.
                progressBar.setProgress(0);
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown resumes only through continue.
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
        // Any pause of the fragment, including the move to DetailActCls, stops the countdown, so
        // it cannot navigate while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. No back-stack entry is added,
     * so back does not return to this screen. commit() schedules the swap rather than running it
     * immediately.
     */
    public void loadFragment(Fragment fragment) {
        // Obtén una referencia al administrador de fragmentos
        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        // Inicia la transacción
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        // Reemplaza el contenido de la actividad principal con el nuevo Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);

        // Confirma la transacción
        fragmentTransaction.commit();
    }
}
