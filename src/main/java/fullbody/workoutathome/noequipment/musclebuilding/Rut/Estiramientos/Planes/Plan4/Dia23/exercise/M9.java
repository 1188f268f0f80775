/*
 * Runs the ninth exercise of the day the same way as its neighbours. Title, description, GIF,
 * video and the next exercise's name come from static fields of Dia23, and a countdown of
 * Dia23.timeSerie seconds starts as soon as the view is built. The isPaused, isCanceled and
 * timeRemaining fields link the timers, the buttons and onPause: any timer that sees a flag set
 * cancels itself on its next tick, and play starts a new timer from the last saved remainder.
 * Finishing the countdown or pressing the right arrow loads P10, and the left arrow loads P9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia23.p.P9;

public class M9 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, by the info panel, by both arrows and by onPause. Each tick of any running
     * timer checks it and cancels that timer when it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows before they navigate away, and reset by play, so a later play can
     * run a timer again.
     */
    private boolean isCanceled = false;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Last remaining milliseconds seen on a live tick. Play uses it as the length of the new
     * timer, and it is 0 until the first tick arrives.
     */
    private long timeRemaining = 0;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Values are read from Dia23's static fields at view creation. Later changes to those
        // fields do not reach this screen.
        ejercicio = Dia23.ejercicio09;
        desc = Dia23.desc09;
        gif = Dia23.gif09;
        video = Dia23.video09;
        ejercicioNext = Dia23.ejercicio10;

        TextView Ejercicio =  view.findViewById(R.id.titulo);
        Ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copied into locals that the info panel's listener captures and forwards as intent extras
        // to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView9 = view.findViewById(R.id.ejer9);
        imageView9.setImageResource(R.drawable.ic_tool_8);
        // The height is in pixels and is applied before the view is laid out, so the first layout
        // uses it.
        imageView9.getLayoutParams().height = 100;

        LinearLayout bottomSheet = view.findViewById(R.id.info);
        bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                         // Showing the detail activity pauses the countdown. On return the user
                         // has to press play to continue.
                         gifImageView.stopAnimation();
                isPaused = true;

                Intent Ejercicio = new Intent(getContext(), DetailActCls.class);
                Ejercicio.putExtra("titulo", titu);
                Ejercicio.putExtra("desc", des);
                Ejercicio.putExtra("gif", g);
                Ejercicio.putExtra("video", v);
                startActivity(Ejercicio);



            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());



        // Parsed as whole seconds. A non-numeric timeSerie makes parseInt throw
        // NumberFormatException and view creation fails.
        duration = Integer.parseInt(Dia23.timeSerie);

        // Configurar el botón de Play
        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reinicia el estado de cancelación
                // Reads the saved remainder instead of restarting from duration. Example: paused
                // at 8300 ms, the new timer counts down from 8300.
                long timeRemaining = M9.this.timeRemaining;
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 at the full time down to 0. Example: duration
                            // 20 gives a divisor of 200, so 5000 ms left shows 25.
                            int progress = (int) (millisUntilFinished / (duration * 10)); // progress as a percentage of the full duration
                            progressBar.setProgress(progress);
                            M9.this.timeRemaining = millisUntilFinished; // Guarda el tiempo restante en la instancia
                        } else {
                            // Termina el temporizador si el estado es pausado o cancelado
                            cancel();
                        }
                    }

                    public void onFinish() {
                         onCountdownFinish();
                    }
                }.start();
                // Speech is gated by the voz preference, which defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);}
            }
        });


        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);}
                isPaused = true;

            }
        });

        ImageView pausaLeft = view.findViewById(R.id.left);
        pausaLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags first makes any running timer cancel itself on its next tick
                // rather than keep writing to this fragment's views after the replace.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name.
                    ttsManager.initQueue(pause+ejercicio);}
                loadFragment(new P9());
            }
        });

        ImageView pausaRight = view.findViewById(R.id.right);
        pausaRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces ejercicioNext, then loads P10, the same target that
                    // onCountdownFinish uses.
                    ttsManager.initQueue(pause+ejercicioNext);}
                loadFragment(new P10()); // Inicia el siguiente ejercicio
            }
        });

        // Setup the progress bar for countdown
        progressBar = view.findViewById(R.id.progressBar);
        // The rotation makes the bar drain in reverse as progress drops toward 0.
        progressBar.setRotation(180); // Rotate 180 degrees
        textView = view.findViewById(R.id.timer);

        // Initialize TTS Manager
        ttsManager = new TTSManager();
        // Initialised after the listeners are set up. They only use ttsManager on click, which
        // cannot happen before onCreateView returns.
        ttsManager.init(getContext());

        // Example: a timeSerie of "45" gives 45000 ms.
        long timerDuration = duration * 1000; // Convert seconds to milliseconds
        // The first timer starts automatically, so the exercise begins counting as soon as the
        // screen appears.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // progress as a percentage of the full duration
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante en la instancia
                } else {
                    // Termina el temporizador si el estado es pausado o cancelado
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }

        }.start();


        // Retorna la vista final
        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. The countdown remains stopped until play, since onPause already
        // set isPaused.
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
        // Pausing here means a backgrounded fragment's timer cancels at its next tick instead of
        // finishing and loading P10.
        isPaused = true;
    }


    /**
     * Reached through onFinish of whichever timer counts down to zero. The whistle is gated by
     * pito and the speech by voz, both defaulting to true, and then P10 replaces this fragment.
     */
    private void onCountdownFinish() {
        // Set the progress to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());}

        // Announce the next exercise
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause+ejercicioNext);}

        loadFragment(new P10());
    }

    /**
     * Swaps the fragment in content_main with no back-stack entry. It needs an attached fragment,
     * because getActivity() must not be null.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
